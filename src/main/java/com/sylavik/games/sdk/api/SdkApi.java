/*
 * Wraps the SDK's server calls. Each method fills a string map with device, channel and game
 * values from PayState and, where a session is needed, the openId and token of SdkManager's
 * current login result; most then sign it with the game key and post it through
 * HttpUtil.postAsync. Replies are JSON with code, msg and data fields, where code 0 means success,
 * and postRequest and postLogin turn them into ResultCallback calls. autoLogin and createOrder
 * first run checkToken and send their real request only after it succeeds. uploadCrash is the only
 * call that waits for its reply on the calling thread.
 */
package com.sylavik.games.sdk.api;

import android.text.TextUtils;

import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.http.HttpCallback;
import com.sylavik.games.sdk.http.HttpClient;
import com.sylavik.games.sdk.http.HttpResponse;
import com.sylavik.games.sdk.http.HttpUtil;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.Logger;
import com.sylavik.games.sdk.util.RequestSigner;
import com.sylavik.games.sdk.util.SdkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {

    /**
     * 获取排队信息.
     */
    public static void fetchQueue() {
        // Sends only the device id, unsigned; the reply's data.queue value becomes PayState's pay
        // type, stamped with the current time. Transport failures and unparsable replies are
        // dropped silently and leave PayState unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", PayState.getDeviceId());
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(String resp) {
                Logger.log("queue result:" + resp);
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        JSONObject dataItem = jsonObject.getJSONObject("data");
                        if (dataItem != null) {
                            int queue = dataItem.getInt("queue");
                            PayState.setPayType(queue);
                            PayState.setTimestamp(System.currentTimeMillis());
                        }
                    }
                } catch (JSONException e) {
                    // 解析失败时忽略
                }
            }

            @Override
            public void onFailure(Throwable ex, int errorNo) {
            }
        };
        HttpUtil.postAsync(ApiUrls.queueUrl(), params, callback);
    }

    /**
     * 静默登录.
     *
     * @param type     类型
     * @param callback 回调
     */
    public static void autoLogin(final int type, final ResultCallback<LoginResult> callback) {
        // The map is built and signed once, before the token check, and that same map is then
        // posted to the auto-login URL; type is only passed through as the login mode of the
        // result.
        final HashMap<String, String> params = new HashMap<>();
        putSessionParams(params);
        putCommonParams(params);
        String signStr = RequestSigner.sign(params, PayState.getConfig().gameKey);
        params.put("signature", signStr);

        // 校验Token
        ResultCallback<String> afterTokenCheck = new ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                String loginUrl = ApiUrls.autoLoginUrl();
                postLogin(loginUrl, type, params, callback);
            }

            @Override
            public void onFailure(Throwable ex, int errorNo) {
                callback.onFailure(ex, errorNo);
            }
        };
        // A token-check failure reaches the caller with the check's own code, and the login
        // request is never sent.
        checkToken(afterTokenCheck);
    }

    /**
     * Token有效性校验.
     *
     * @param callback 回调
     */
    private static void checkToken(ResultCallback<String> callback) {
        // Same common and session fields as the auto-login request, signed the same way; the map
        // is a HashMap, so put order is not kept.
        HashMap<String, String> params = new HashMap<>();
        putCommonParams(params);
        putSessionParams(params);
        String signstr = RequestSigner.sign(params, PayState.getConfig().gameKey);
        params.put("signature", signstr);

        postRequest(ApiUrls.checkTokenUrl(), params, callback);
    }

    /**
     * Posts a new order after a successful token check and reports the server's orderId string
     * through onSuccess. The success path calls callback without a null check, so callers pass a
     * non-null callback.
     */
    public static void createOrder(OrderInfo orderInfo, final ResultCallback<String> callback) {
        final HashMap<String, String> params = new HashMap<>();
        putCommonParams(params);
        params.put("gameOrderId", orderInfo.getGameOrderId());
        putSessionParams(params);
        params.put("gameRoleId", orderInfo.getGameRoleId());
        params.put("gameServerId", String.valueOf(orderInfo.getGameServerId()));
        params.put("price", String.valueOf(orderInfo.getPrice()));
        params.put("productId", orderInfo.getProductId());
        String signstr = RequestSigner.sign(params, PayState.getConfig().gameKey);
        params.put("signature", signstr);
        // isAudit and extra are put after the signature, so they are sent but are not part of the
        // signed set.
        params.put("isAudit", String.valueOf(orderInfo.getAudit()));
        params.put("extra", orderInfo.getExtra());

        // Token校验
        ResultCallback<String> afterTokenCheck = new ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                String createUrl = ApiUrls.createOrderUrl();
                HttpCallback<String> callbackRequest = new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            String errorMsg = jsonObject.optString("msg");
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject dataItem = jsonObject.getJSONObject("data");
                                if (dataItem != null) {
                                    String orderId = dataItem.getString("orderId");
                                    callback.onSuccess(orderId);
                                }
                            } else {
                                // A non-zero code is passed on as-is with msg as the error text,
                                // while parse errors, including a missing data object or orderId,
                                // map to HTTP_EXCEPTION.
                                callback.onFailure(new Throwable(errorMsg), code);
                            }
                        } catch (Exception e) {
                            callback.onFailure(new Exception("httprequest fail"), ErrorCodes.HTTP_EXCEPTION);
                        }
                    }

                    @Override
                    public void onFailure(Throwable ex, int errorNo) {
                        if (callback != null) {
                            // Transport failures replace the original error number with
                            // HTTP_EXCEPTION, unlike the token-check failure below, which keeps
                            // its code.
                            callback.onFailure(ex, ErrorCodes.HTTP_EXCEPTION);
                        }
                    }
                };
                HttpUtil.postAsync(createUrl, params, callbackRequest);
            }

            @Override
            public void onFailure(Throwable ex, int errorNo) {
                if (callback != null) {
                    callback.onFailure(ex, errorNo);
                }
            }
        };
        checkToken(afterTokenCheck);
    }

    /**
     * 上传Crash数据.
     *
     * @param msg      消息
     * @param callback 回调
     */
    public static void uploadCrash(String msg, ResultCallback<String> callback) {
        // Blocks the calling thread on HttpClient.post; parameters are query-encoded and unsigned,
        // with a fixed version string.
        Map<String, String> params = new HashMap<>();
        params.put("gameId", PayState.getConfig().gameId);
        params.put("version", "1.1.5");
        params.put("type", PayState.getConfig().channel);
        params.put("message", msg);
        String crashUrl = ApiUrls.getLogstashUrl();
        try {
            String postData = SdkUtils.buildQuery(params);
            HttpResponse response = HttpClient.post(crashUrl, postData, null);
            // Only a 200 status with code 0 reaches the callback, passing the msg text; every
            // other outcome, including exceptions, produces no callback at all.
            if (response.getStatusCode() == 200) {
                String result = response.readBody();
                Logger.log("upload crash result:" + result);
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String errMsg = jsonObject.optString("msg");
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess(errMsg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码.
     *
     * @param old      旧密码
     * @param password 密码
     * @param callback 回调
     */
    public static void changePassword(String old, String password, ResultCallback<String> callback) {
        // passwordUrl(true) selects the password-change endpoint; both passwords are sent as given
        // and covered by the signature.
        final HashMap<String, String> params = new HashMap<>();
        putSessionParams(params);
        putCommonParams(params);
        params.put("oldPassword", old);
        params.put("newPassword", password);
        String signstr = RequestSigner.sign(params, PayState.getConfig().gameKey);
        params.put("signature", signstr);

        postRequest(ApiUrls.passwordUrl(true), params, callback);
    }

    /**
     * 发送Post请求.
     *
     * @param url      url
     * @param params   参数
     * @param callback 回调
     */
    public static void postRequest(String url, Map params, final ResultCallback<String> callback) {
        // Generic handling for replies whose success carries no data: onSuccess gets the msg text,
        // e.g. {"code":0,"msg":"ok"} gives "ok", while {"code":1001,"msg":"bad"} gives onFailure
        // with code 1001. Unparsable bodies map to HTTP_JSON_EXCEPTION, transport errors keep
        // their own number, and a null callback is allowed.
        HttpCallback<String> requestCallback = new HttpCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                Logger.log("result:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String errorMsg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");

                    if (callback != null) {
                        if (code == 0) {
                            callback.onSuccess(errorMsg);
                        } else {
                            callback.onFailure(new Throwable(errorMsg), code);
                        }
                    }
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onFailure(e, ErrorCodes.HTTP_JSON_EXCEPTION);
                    }
                }
            }

            @Override
            public void onFailure(Throwable ex, int errorNo) {
                if (null != callback) {
                    callback.onFailure(ex, errorNo);
                }
            }
        };
        HttpUtil.postAsync(url, params, requestCallback);
    }

    /**
     * 添加公共参数.
     *
     * @param params 参数
     */
    private static void putCommonParams(HashMap params) {
        params.put("deviceId", PayState.getDeviceId());
        params.put("channel", PayState.getConfig().channel);
        params.put("gameId", PayState.getConfig().gameId);
    }

    /**
     * 登录.
     *
     * @param binding  binding
     * @param register 注册
     * @param account  账号
     * @param pswd     密码
     * @param type     类型
     * @param callback 回调
     */
    public static void loginByType(boolean binding, boolean register, String account, String pswd, int type, ResultCallback<LoginResult> callback) {
        // binding decides both the extra fields and the target: true adds the session and posts to
        // the binding URL, false adds channelTag and posts to the login URL.
        HashMap<String, String> params = new HashMap<>();
        putCommonParams(params);
        params.put("account", account);
        if (binding) { // 绑定帐号
            putSessionParams(params);
        } else {
            params.put("channelTag", PayState.getConfig().channel);
        }
        // Type codes 2 to 5 each select a fixed type string; any other code, such as 1, sends no
        // type field.
        if (type == 2) {
            params.put("type", "google");
        } else if (type == 5) {
            params.put("type", "bindcode");
        } else if (type == 3) {
            params.put("type", "twitter");
        } else if (type == 4) {
            params.put("type", "ujoy");
        }
        String signstr = RequestSigner.sign(params, PayState.getConfig().gameKey);
        params.put("signature", signstr);
        // af_id, canRegister and password are put after signing, so they are sent unsigned.
        if (!binding && !TextUtils.isEmpty(PayState.getAppsFlyerUid())) {
            // 非绑定登录，添加af_id参数
            params.put("af_id", PayState.getAppsFlyerUid());
        }
        if (type == 4 && register) {
            // 允许注册
            params.put("canRegister", "1");
        }
        if (!TextUtils.isEmpty(pswd)) {
            try {
                // URL-encoded before posting, e.g. "a b&c" becomes "a+b%26c"; if encoding throws,
                // the password is left out and the request still goes out.
                params.put("password", URLEncoder.encode(pswd, "utf8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = null;
        if (binding) {
            url = ApiUrls.bindingUrl();
        } else {
            url = ApiUrls.loginUrl();
        }

        postLogin(url, type, params, callback);
    }

    /**
     * 获取域名信息.
     *
     * @param callback 回调
     */
    public static void fetchDomains(final ResultCallback<String> callback) {
        // Unsigned request for the domain data; onSuccess receives the reply's data object
        // serialized as a JSON string.
        HashMap<String, String> params = new HashMap<>();
        params.put("version", PayState.getConfig().apiVersion);
        params.put("gameId", PayState.getConfig().gameId);
        HttpCallback<String> requestCallback = new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("domain result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    if (code == 0) {
                        // A code-0 reply without a data object throws JSONException here and is
                        // reported as HTTP_JSON_EXCEPTION; callback is never null-checked in this
                        // method.
                        JSONObject dataItem = jsonObject.getJSONObject("data");
                        callback.onSuccess(dataItem.toString());
                    } else {
                        callback.onFailure(new Throwable(msg), code);
                    }
                } catch (JSONException e) {
                    callback.onFailure(e, ErrorCodes.HTTP_JSON_EXCEPTION);
                }
            }

            @Override
            public void onFailure(Throwable ex, int errorNo) {
                callback.onFailure(ex, errorNo);
            }
        };
        HttpUtil.postAsync(ApiUrls.routerUrl(), params, requestCallback);
    }

    /**
     * 访客登录.
     *
     * @param callback 回调
     */
    public static void guestLogin(ResultCallback<LoginResult> callback) {
        HashMap<String, String> params = new HashMap<>();
        putCommonParams(params);
        params.put("channelTag", PayState.getConfig().channel);
        String signstr = RequestSigner.sign(params, PayState.getConfig().gameKey);
        params.put("signature", signstr);
        if (!TextUtils.isEmpty(PayState.getAppsFlyerUid())) {
            // 访客登录，添加af_id参数
            params.put("af_id", PayState.getAppsFlyerUid());
        }

        // Guest logins are tagged with login mode 1.
        postLogin(ApiUrls.guestUrl(), 1, params, callback);
    }

    /**
     * 注册.
     *
     * @param email    邮箱
     * @param password 密码
     * @param callback 回调
     */
    public static void registerByEmail(String email, String password,
                                       ResultCallback<LoginResult> callback) {
        HashMap<String, String> params = new HashMap<>();
        putCommonParams(params);
        params.put("channelTag", PayState.getConfig().channel);
        params.put("email", email);
        // The password is sent raw and is covered by the signature here, unlike loginByType, which
        // URL-encodes it after signing.
        params.put("password", password);
        String signstr = RequestSigner.sign(params, PayState.getConfig().gameKey);
        params.put("signature", signstr);
        if (!TextUtils.isEmpty(PayState.getAppsFlyerUid())) {
            // 注册，添加af_id参数
            params.put("af_id", PayState.getAppsFlyerUid());
        }

        // Email registration is tagged with login mode 4.
        postLogin(ApiUrls.registerUrl(), 4, params, callback);
    }

    /**
     * 添加session参数.
     *
     * @param params 参数
     */
    private static void putSessionParams(HashMap params) {
        // Reads the current login result on each call, so the session sent is whatever SdkManager
        // holds at that moment.
        params.put("openId", SdkManager.getInstance().getLoginResult().getOpenId());
        params.put("token", SdkManager.getInstance().getLoginResult().getToken());
    }

    /**
     * Post请求登录.
     *
     * @param url      url
     * @param type     类型
     * @param params   参数
     * @param callback 回调
     */
    private static void postLogin(String url, final int type, HashMap params, final ResultCallback<LoginResult> callback) {
        HttpCallback<String> requestCallback = new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorMsg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        JSONObject dataItem = jsonObject.getJSONObject("data");
                        LoginResult item = null;
                        // An empty data object means no new session data, so the result SdkManager
                        // already holds is reused and its login mode is overwritten in place; a
                        // missing data object throws and is reported as HTTP_JSON_EXCEPTION.
                        if (dataItem != null && dataItem.length() > 0) {
                            item = new LoginResult();
                            item.parseJsonObject(dataItem);
                        } else {
                            item = SdkManager.getInstance().getLoginResult();
                        }

                        item.setLoginMode(type);

                        // This call sits inside the try, so an exception thrown by the caller's
                        // onSuccess is caught below and then delivered through onFailure with
                        // HTTP_JSON_EXCEPTION.
                        callback.onSuccess(item);
                    } else {
                        callback.onFailure(new Throwable(errorMsg), code);
                    }
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onFailure(e, ErrorCodes.HTTP_JSON_EXCEPTION);
                    }
                }
            }

            @Override
            public void onFailure(Throwable ex, int errorNo) {
                // Transport errors pass through with their own number; the callback must be
                // non-null here and on the success path.
                callback.onFailure(ex, errorNo);
            }
        };
        HttpUtil.postAsync(url, params, requestCallback);
    }
}
