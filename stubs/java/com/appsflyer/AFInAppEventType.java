// Stand-in for AppsFlyer's AFInAppEventType: the purchase event name.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
