/*
 * Reports whether a share succeeded or failed with a message.
 */
package com.sylavik.games.sdk;

/**
 * 分享回调
 */
public interface UjoyShareCallback {

    void shareSuccess();

    void shareFail(String msg);
}
