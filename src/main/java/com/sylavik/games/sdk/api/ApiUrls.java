package com.sylavik.games.sdk.api;

import android.text.TextUtils;

import com.sylavik.games.sdk.bean.ServerConfig;

public class ApiUrls {

    // 服务器地址
    private static String baseUrl = "";
    // Crash上传服务器
    private static String logstashUrl = "";
    // 事件上传服务器
    private static String eventUrl = "";
    // 游戏隐私协议
    private static String privacyUrl;
    // 用户协议
    private static String agreementUrl;
    // 渠道ID
    private static int channelId;
    // 客服渠道
    private static String supportId;
    // SDK版本
    private static String sdkVersion;
    private static int appId;
    // 重试次数
    private static int retryLimit;
    private static String[] routeHosts;
    private static String[] extraHosts;
    private static String[] logHosts;
    private static String[] eventHosts;
    private static String[] cdnHosts;

    /**
     * 获取SDK版本.
     */
    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 获取appId.
     */
    public static int getAppId() {
        return appId;
    }

    /**
     * 获取Channel ID.
     */
    public static int getChannelId() {
        return channelId;
    }

    /**
     * 获取协议连接.
     */
    public static String agreementUrl() {
        return TextUtils.isEmpty(agreementUrl) ? "http://useragreement-kr.sdkservice-kr.example/" : agreementUrl;
    }

    /**
     * 获取隐私协议连接.
     */
    public static String privacyUrl() {
        return TextUtils.isEmpty(privacyUrl) ? "http://privacypolicy-kr.sdkservice-kr.example/" : privacyUrl;
    }

    /**
     * 获取客服渠道ID.
     */
    public static String getSupportId() {
        return supportId == null ? "helpshift" : supportId;
    }

    /**
     * 获取重试次数.
     */
    public static int getRetryLimit() {
        return retryLimit;
    }

    /**
     * 自动登录接口地址.
     */
    public static String autoLoginUrl() {
        return resolveBaseUrl() + "/login/auto";
    }

    /**
     * 获取CDN域名数组.
     */
    public static String[] getCdnHosts() {
        return cdnHosts;
    }

    /**
     * 获取路由域名数组.
     */
    public static String[] getRouteHosts() {
        return routeHosts;
    }

    /**
     * 获取额外域名数组.
     */
    public static String[] getExtraHosts() {
        return extraHosts;
    }

    /**
     * 获取日志域名数组.
     */
    public static String[] getLogHosts() {
        return logHosts;
    }

    /**
     * 获取事件域名数组.
     */
    public static String[] getEventHosts() {
        return eventHosts;
    }

    /**
     * 解析接口地址.
     */
    public static String resolveBaseUrl() {
        String url = "https://api.sdkservice.example/v2";
        if (!TextUtils.isEmpty(baseUrl)) {
            url = baseUrl;
        }
        return url;
    }

    /**
     * 排队接口地址.
     */
    public static String queueUrl() {
        return "https://gateway.sdkservice.example/v1/queue";
    }

    /**
     * 登录接口地址.
     */
    public static String loginUrl() {
        return resolveBaseUrl() + "/user/login";
    }

    /**
     * 访客登录接口地址.
     */
    public static String guestUrl() {
        return resolveBaseUrl() + "/login/guest";
    }

    /**
     * 注册接口地址.
     */
    public static String registerUrl() {
        return resolveBaseUrl() + "/login/register";
    }

    /**
     * 修改密码或手机号地址.
     */
    public static String passwordUrl(boolean isChange) {
        return resolveBaseUrl() + (isChange ? "/user/chgPwd" : "/user/chgMobile");
    }

    /**
     * 取回密码地址.
     */
    public static String forgetUrl() {
        return resolveBaseUrl() + "/user/forget";
    }

    /**
     * 取回密码邮件地址.
     */
    public static String forgetMailUrl() {
        return resolveBaseUrl() + "/user/forgetMail";
    }

    /**
     * 账户信息地址.
     */
    public static String userInfoUrl(boolean modify) {
        return resolveBaseUrl() + (modify ? "/user/modify" : "/user/info");
    }

    /**
     * 绑定接口地址.
     */
    public static String bindingUrl() {
        return resolveBaseUrl() + "/user/binding";
    }

    /**
     * Token有效性校验地址.
     */
    public static String checkTokenUrl() {
        return resolveBaseUrl() + "/user/checkToken";
    }

    /**
     * 创建订单地址.
     */
    public static String createOrderUrl() {
        return resolveBaseUrl() + "/trade/create";
    }

    /**
     * Google支付结果上报地址.
     */
    public static String googleCompleteUrl() {
        return resolveBaseUrl() + "/trade/complete/google";
    }

    /**
     * OneStore支付结果上报地址.
     */
    public static String onestoreCompleteUrl() {
        return resolveBaseUrl() + "/trade/complete/onestore";
    }

    /**
     * 取消订单地址.
     */
    public static String cancelUrl() {
        return resolveBaseUrl() + "/trade/cancel";
    }

    /**
     * 路由接口地址.
     */
    public static String routerUrl() {
        return "https://gateway.sdkservice.example/v1/router";
    }

    /**
     * 更新域名地址.
     */
    public static void applyConfig(ServerConfig config) {
        if (config != null) {
            sdkVersion = config.sdkOnlineVersion;
            channelId = config.apiStatus;
            baseUrl = config.domain + "/" + config.apiVersion;
            eventUrl = config.collection;
            logstashUrl = config.logstash;
            privacyUrl = config.urlPrivacyPolicy;
            agreementUrl = config.urlUserAgreement;
            supportId = config.defaultCustomerServiceChannel;
            appId = config.thresholdMax;

            cdnHosts = config.closeAdChannels;
            routeHosts = config.closePayChannels;
            extraHosts = config.closeCommunityChannels;
            logHosts = config.closeLoginChannels;
            eventHosts = config.closeShareChannels;
            retryLimit = config.thresholdMin;
        }
    }

    /**
     * 获取上传Crash地址.
     */
    public static String getLogstashUrl() {
        return logstashUrl();
    }

    /**
     * 获取上传Event地址.
     */
    public static String getEventsUrl() {
        return TextUtils.isEmpty(eventUrl) ? "https://collection.sdkservice.example/v1/events" : eventUrl + "s";
    }

    /**
     * 上传Crash地址.
     */
    public static String logstashUrl() {
        return TextUtils.isEmpty(logstashUrl) ? "https://collection.sdkservice.example/v1/logstash" : logstashUrl;
    }

    /**
     * 上传Event地址.
     */
    public static String eventUrl() {
        return TextUtils.isEmpty(eventUrl) ? "https://collection.sdkservice.example/v1/event" : eventUrl;
    }
}
