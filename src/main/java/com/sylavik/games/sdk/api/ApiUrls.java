/*
 * Holds the endpoint addresses and server-driven switches the SDK reads at runtime, as static
 * state shared by every caller. Until applyConfig receives a server config, each URL getter falls
 * back to a built-in default address. Until then the numeric fields stay 0 and the closed-channel
 * arrays stay null. After applyConfig, most endpoints are built by appending a fixed path to the
 * configured base, while the queue and router addresses never change.
 */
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
    // 接口状态
    private static int apiStatus;
    // 客服渠道
    private static String customerServiceChannel;
    // SDK线上版本
    private static String sdkOnlineVersion;
    /**
     * Both thresholds are copied straight from the server config by applyConfig and stay 0 until
     * then.
     */
    private static int thresholdMax;
    private static int thresholdMin;
    // 关闭的渠道
    private static String[] closedPayChannels;
    private static String[] closedCommunityChannels;
    private static String[] closedLoginChannels;
    private static String[] closedShareChannels;
    private static String[] closedAdChannels;

    /**
     * 获取SDK线上版本.
     */
    public static String getSdkOnlineVersion() {
        return sdkOnlineVersion;
    }

    /**
     * 获取THRESHOLD_MAX.
     */
    public static int getThresholdMax() {
        return thresholdMax;
    }

    /**
     * 获取接口状态.
     */
    public static int getApiStatus() {
        return apiStatus;
    }

    /**
     * 获取协议连接.
     */
    public static String agreementUrl() {
        // A null or empty configured link falls back to the built-in agreement address, so callers
        // always get a non-empty string.
        return TextUtils.isEmpty(agreementUrl) ? "http://useragreement-kr.sdkservice-kr.example/" : agreementUrl;
    }

    /**
     * 获取隐私协议连接.
     */
    public static String privacyUrl() {
        return TextUtils.isEmpty(privacyUrl) ? "http://privacypolicy-kr.sdkservice-kr.example/" : privacyUrl;
    }

    /**
     * 获取客服渠道.
     */
    public static String getCustomerServiceChannel() {
        // Only null falls back to the default channel name; an empty string set by the config is
        // returned unchanged.
        return customerServiceChannel == null ? "helpshift" : customerServiceChannel;
    }

    /**
     * 获取THRESHOLD_MIN.
     */
    public static int getThresholdMin() {
        return thresholdMin;
    }

    /**
     * 自动登录接口地址.
     */
    public static String autoLoginUrl() {
        return resolveBaseUrl() + "/login/auto";
    }

    /**
     * 获取关闭的广告渠道.
     */
    public static String[] getClosedAdChannels() {
        return closedAdChannels;
    }

    /**
     * 获取关闭的支付渠道.
     */
    public static String[] getClosedPayChannels() {
        return closedPayChannels;
    }

    /**
     * 获取关闭的社区渠道.
     */
    public static String[] getClosedCommunityChannels() {
        return closedCommunityChannels;
    }

    /**
     * 获取关闭的登录渠道.
     */
    public static String[] getClosedLoginChannels() {
        return closedLoginChannels;
    }

    /**
     * 获取关闭的分享渠道.
     */
    public static String[] getClosedShareChannels() {
        return closedShareChannels;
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
        // Fixed address, not affected by applyConfig, so the queue lookup works before any server
        // config has arrived.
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
        // true selects the password-change path, false the mobile-change path.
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
        // Fixed like queueUrl; fetchDomains posts to this address.
        return "https://gateway.sdkservice.example/v1/router";
    }

    /**
     * 更新域名地址.
     */
    public static void applyConfig(ServerConfig config) {
        // A null config is ignored and leaves every earlier value in place; otherwise every field
        // is overwritten, even with null or 0, so a partial config clears earlier values.
        if (config != null) {
            sdkOnlineVersion = config.sdkOnlineVersion;
            apiStatus = config.apiStatus;
            baseUrl = config.domain + "/" + config.apiVersion;
            eventUrl = config.collection;
            logstashUrl = config.logstash;
            privacyUrl = config.urlPrivacyPolicy;
            agreementUrl = config.urlUserAgreement;
            customerServiceChannel = config.defaultCustomerServiceChannel;
            thresholdMax = config.thresholdMax;

            closedAdChannels = config.closeAdChannels;
            closedPayChannels = config.closePayChannels;
            closedCommunityChannels = config.closeCommunityChannels;
            closedLoginChannels = config.closeLoginChannels;
            closedShareChannels = config.closeShareChannels;
            thresholdMin = config.thresholdMin;
        }
    }

    /**
     * 获取上传Crash地址.
     */
    public static String getLogstashUrl() {
        // Same value as logstashUrl().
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
