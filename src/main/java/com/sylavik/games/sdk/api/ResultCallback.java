package com.sylavik.games.sdk.api;

/**
 * In SdkApi, code is either the server's "code" field or an ErrorCodes constant.
 */
public interface ResultCallback<T> {

    /**
     * 回调成功状态.
     *
     * @param result 结果
     */
    void onSuccess(T result);

    /**
     * 回调失败.
     *
     * @param error 错误
     * @param code  返回码
     */
    void onFailure(Throwable error, int code);
}
