/*
 * Sends integer action codes from a screen to its host activity.
 */
package com.sylavik.games.sdk.callback;

public interface ActionListener {

    void onAction(int type);
}
