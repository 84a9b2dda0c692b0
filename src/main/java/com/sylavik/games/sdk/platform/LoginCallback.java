package com.sylavik.games.sdk.platform;

/**
 * Reports a platform login's id and token, or an error code and message.
 */
public interface LoginCallback {
    void onSuccess(String id, String token);

    void onError(int code, String msg);
}
