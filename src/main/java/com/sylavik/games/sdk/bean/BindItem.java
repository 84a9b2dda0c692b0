/*
 * Plain data for one UserBindAdapter row: type, bound state and resource ids.
 */
package com.sylavik.games.sdk.bean;

public class BindItem {

    public int type;
    public boolean bound;
    public int iconResId;
    public int textResId;
}
