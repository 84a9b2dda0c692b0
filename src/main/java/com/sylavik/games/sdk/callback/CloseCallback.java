/*
 * Tells a host that a view has closed.
 */
package com.sylavik.games.sdk.callback;

public interface CloseCallback {

    void onClose();
}
