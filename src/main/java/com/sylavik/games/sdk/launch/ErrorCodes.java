/*
 * Translates the numeric error codes returned by the server and the HTTP layer into Android string
 * resource IDs, which callers such as LoginPresenter turn into toast text. The values fall into
 * groups: 100 and 102 for request and JSON parsing failures, 10xxx for request-level rejections,
 * 20xxx for account, token, binding and captcha errors, and 30xxx/40xxx for orders and payment.
 * getErrorStringRes is the only method and holds no state. Any code without its own case,
 * including every ERR_ constant, is logged and mapped to a generic unknown-error string.
 */
package com.sylavik.games.sdk.launch;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.util.Logger;

public class ErrorCodes {

    /**
     * These constants are case labels in getErrorStringRes, so each value must stay distinct; two
     * equal values would stop the switch from compiling.
     */
    public static final int HTTP_EXCEPTION = 102;//HTTP异常
    public static final int HTTP_JSON_EXCEPTION = 100; //解析json串出错

    /**
     * There is no case for this code, so it reaches the default branch and shows the generic
     * unknown-error text.
     */
    public static final int ERR_10000 = 10000;

    /**
     * Handled below as the illegal-channel message, although it sits in the 10xxx range rather
     * than with the account codes.
     */
    public static final int ILLEGAL_CHANNEL = 10500; //非法请求

    /**
     * This value lies far outside the numbered groups and is matched only by its exact number,
     * 99999.
     */
    public static final int BLACKLIST = 99999; //账号被封

    public static final int TOO_FREQUENT = 10499; //操作过于频繁

    public static final int SIGNATURE_VERIFY_FAIL = 20000;//签名验证失败
    public static final int USER_DATA_NOT_EXIST = 20001;//用户数据不存在
    public static final int DATA_NOT_EXIST = 20002;//数据不存在

    /**
     * These email and password codes do have cases below, except ERR_20029, which falls through to
     * the unknown-error text.
     */
    public static final int EMAIL_FORMAT_ERR = 20024;
    public static final int PWD_TOO_SHORT = 20025;
    public static final int EMAIL_HAS_REGISTERED = 20027;
    public static final int ACCOUNT_NOT_BIND_EMAIL = 20028;
    public static final int ERR_20029 = 20029;

    /**
     * Declaration order does not matter; the switch matches on value alone.
     */
    public static final int ACCOUNT_OR_PWD_ERR = 20003;//账号或密码错误
    public static final int TOKEN_EXPIRE = 20004;//token过期
    public static final int TOKEN_INVALID = 20005;//token失效
    public static final int CREATE_USER_FAIL = 20006;
    public static final int GUEST_BIND_RESTRICTED = 20007;//绑定账号的游客账号不能重新登录该游戏，请使用绑定的账号进行登录
    public static final int EMAIL_NOT_EXIST = 20008;//邮箱不存在
    public static final int CAPTCHA_ERROR = 20009;//验证码错误
    public static final int EXCEED_MAX_NUM_DAILY = 20010;//超过每日最大次数
    public static final int LOGIN_ERROR_RETRY = 20011;//登录异常，请稍后重试
    public static final int VERIFY_ERROR_RETRY = 20012;//验证异常，请稍后重试
    public static final int REQUEST_ERROR_RETRY = 20013;//请求异常，请稍后重试
    public static final int REQUEST_INTERVAL_TOO_SHORT = 20014;//请求太频繁
    /**
     * INVALID_THIRD_BIND_INFO, INVALID_THIRD_TYPE, REPEAT_BIND_THIRD and HAS_BOUND_OTHER_ACCOUNT
     * each have their own message below.
     */
    public static final int INVALID_THIRD_BIND_INFO = 20020;
    public static final int INVALID_THIRD_TYPE = 20021;//无效的绑定类型
    public static final int REPEAT_BIND_THIRD = 20022; //重复绑定该平台帐号
    public static final int HAS_BOUND_OTHER_ACCOUNT = 20023;//请先解除绑定其他账号，再绑当前账号
    public static final int INVALID_THIRD_TOKEN = 20026;//第三方登录token验证失败
    public static final int PASSWORD_ILLEGAL_CHARS = 20030;//密码包含非法字符
    /**
     * Mapped to a maintenance message, so the user sees that text rather than a generic error.
     */
    public static final int SERVICE_MAINTENANCE = 20031;

    /**
     * The 30xxx codes are listed out of numeric order; only those with names rather than ERR_
     * prefixes get a specific message.
     */
    public static final int CREATE_ORDER_FAIL = 30003;//下单异常
    public static final int ERR_30005 = 30005;
    public static final int GAME_ORDER_REPEAT = 30004;//游戏订单重复
    public static final int PRODUCT_NOT_EXIST = 30002;//商品不存在
    public static final int ERR_30000 = 30000;
    public static final int ERR_30001 = 30001;
    public static final int PKG_ERROR = 30014;//包名有误
    public static final int ERR_30015 = 30015;
    public static final int APP_PAY_SIGNATURE_INVALID = 30011;//signature无效
    public static final int APP_PAY_DATA_ERR = 30010;//data有误
    public static final int ERR_30006 = 30006;
    /**
     * None of the 40xxx codes has a case, so all three show the unknown-error text.
     */
    public static final int ERR_40002 = 40002;
    public static final int ERR_40001 = 40001;
    public static final int ERR_40000 = 40000;
    public static final int ERR_30016 = 30016;
    public static final int ERR_30017 = 30017;
    public static final int GAME_SERVER_NO_RESPONSE = 30007;//游戏服务器未响应
    /**
     * Has its own empty-in-app-products message below.
     */
    public static final int INAPP_EMPTY = 30013;



    /**
     * Like the other ERR_ constants, this has no case and ends up in the default branch.
     */
    public static final int ERR_30012 = 30012;






    /**
     * Returns a resource ID, not text; the caller must resolve it with Context.getString. For
     * example, 20004 returns the token-expired string, while 30005 has no case, is logged, and
     * returns the unknown-error string. The method never returns 0 and never throws.
     */
    public static int getErrorStringRes(int errorCode) {
        switch (errorCode) {
            case SIGNATURE_VERIFY_FAIL:
                return R.string.ujoy_string_err_signature_verify_fail;
            case USER_DATA_NOT_EXIST:
                return R.string.ujoy_string_err_sdk_user_data_no_exist;
            case DATA_NOT_EXIST:
                return R.string.ujoy_string_err_sdk_data_no_exist;
            case EMAIL_FORMAT_ERR:
                return R.string.ujoy_string_err_email_format_err;
            case PWD_TOO_SHORT:
                return R.string.ujoy_string_pwd_too_short;
            case EMAIL_HAS_REGISTERED:
                return R.string.ujoy_string_email_has_registed;
            case ACCOUNT_NOT_BIND_EMAIL:
                return R.string.ujoy_string_account_has_not_bind_email;
            case INVALID_THIRD_TOKEN:
                return R.string.ujoy_string_invaild_third_token;

            case ACCOUNT_OR_PWD_ERR:
                return R.string.ujoy_string_err_account_or_pwd_err;
            case TOKEN_EXPIRE:
                return R.string.ujoy_string_err_token_expire;
            case TOKEN_INVALID:
                return R.string.ujoy_string_err_token_invalid;
            case CREATE_USER_FAIL:
                return R.string.ujoy_string_err_create_user_fail;
            case GUEST_BIND_RESTRICTED:
                return R.string.ujoy_string_err_guest_restrict_login_because_bind;
            case EMAIL_NOT_EXIST:
                return R.string.ujoy_string_err_email_no_exist;
            case CAPTCHA_ERROR:
                return R.string.ujoy_string_err_captcha_err;
            case EXCEED_MAX_NUM_DAILY:
                return R.string.ujoy_string_err_exceed_max_num_daily;
            case LOGIN_ERROR_RETRY:
                return R.string.ujoy_string_login_err_retry_hint;
            case VERIFY_ERROR_RETRY:
                return R.string.ujoy_string_verify_err_retry_hint;
            case REQUEST_ERROR_RETRY:
                return R.string.ujoy_string_request_err_retry_hint;
            case REQUEST_INTERVAL_TOO_SHORT:
                return R.string.ujoy_string_request_interval_too_short;

            case INVALID_THIRD_BIND_INFO:
                return R.string.ujoy_string_err_invalid_third_bind_info;
            case REPEAT_BIND_THIRD:
                return R.string.ujoy_string_err_repeat_bind_third;
            case HAS_BOUND_OTHER_ACCOUNT:
                return R.string.ujoy_string_err_has_bound_other_account;

            case PASSWORD_ILLEGAL_CHARS:
                return R.string.ujoy_string_password_contains_illegal_characters;
            case SERVICE_MAINTENANCE:
                return R.string.ujoy_string_service_maintenance;
            case CREATE_ORDER_FAIL:
                return R.string.ujoy_string_err_create_order_fail;

            case GAME_ORDER_REPEAT:
                return R.string.ujoy_string_err_game_order_repeat;

            case PRODUCT_NOT_EXIST:
                return R.string.ujoy_string_err_product_no_exist;
            case PKG_ERROR:
                return R.string.ujoy_string_err_pkg_err;
            case INVALID_THIRD_TYPE:
                return R.string.ujoy_string_err_invalid_third_type;
            case APP_PAY_SIGNATURE_INVALID:
                return R.string.ujoy_string_err_invalid_app_pay_signature;
            case APP_PAY_DATA_ERR:
                return R.string.ujoy_string_err_app_pay_data_err;
            case ILLEGAL_CHANNEL:
                return R.string.ujoy_string_err_illegal_channel;
            case BLACKLIST:
                return R.string.ujoy_string_blacklist_login_prohibited;
            case INAPP_EMPTY:
                return R.string.ujoy_string_err_inapp_empty;

            case TOO_FREQUENT:
                return R.string.ujoy_string_operate_too_frequently;
            case GAME_SERVER_NO_RESPONSE:
                return R.string.ujoy_string_err_game_server_no_response;

            // The two client-side codes come last because they are raised by the request layer,
            // not sent by the server.
            case HTTP_EXCEPTION:
                return R.string.ujoy_string_http_exception;
            case HTTP_JSON_EXCEPTION:
                return R.string.ujoy_string_http_json_exception;
            default:
                // Logging the raw code is the only trace left of an unmapped value, since the user
                // sees only the generic message.
                Logger.log("-------------------未知异常：" + errorCode);
                return R.string.ujoy_string_unknow_err;
        }
    }


}
