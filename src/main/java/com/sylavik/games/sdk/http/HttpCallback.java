/*
 * Result listener for an asynchronous request: success with a response, or failure with a code.
 */
package com.sylavik.games.sdk.http;

public interface HttpCallback<T> {
    void onSuccess(T response);
    void onFailure(Throwable e, int responseCode);
}
