/*
 * Holds the column names for a locally stored order record; OrderColumns also inherits _ID and
 * _COUNT from BaseColumns.
 */
package com.sylavik.games.sdk.launch;

import android.provider.BaseColumns;

public final class OrderContract {

    /**
     * A private constructor makes the contract a namespace of constants that cannot be
     * instantiated.
     */
    private OrderContract() {}

    /**
     * Static nested class, so the constants are referenced as OrderContract.OrderColumns.X.
     */
    public static class OrderColumns implements BaseColumns {
        public static final String ORDER_ID = "orderId";
        public static final String EVENT = "event";
        public static final String MODE = "mode";
        public static final String TYPE = "type";
        public static final String EVENT_TIME = "event_time";
        public static final String PURCHASE = "purcharse";
        public static final String BODY = "body";
        public static final String OS_PURCHASE_ID = "os_purchaseId";
        public static final String GP_PURCHASE_DATA = "gp_purchase_data";
        public static final String GP_DATA_SIGNATURE = "gp_data_signature";
        public static final String SDK_ORDER = "sdkOrder";
        public static final String OPEN_ID = "openid";
        public static final String ORDER_ID_LOWER = "orderid";
    }
}
