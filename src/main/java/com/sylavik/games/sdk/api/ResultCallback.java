package com.sylavik.games.sdk.api;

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
     * @param errMsg 错误信息
     * @param resp   返回码
     */
    void onFailure(Throwable errMsg, int resp);
}
