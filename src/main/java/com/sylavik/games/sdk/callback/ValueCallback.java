/*
 * Delivers a named event with an untyped payload to a listener.
 */
package com.sylavik.games.sdk.callback;

public interface ValueCallback {

    void onEvent(String type, Object data);
}
