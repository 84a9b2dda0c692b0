// Stand-in for AppsFlyer's AFInAppEventParameterName: the parameter names the purchase event uses.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String PRICE = "af_price";
    public static final String ORDER_ID = "af_order_id";
}
