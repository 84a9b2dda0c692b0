// Stand-in marker for Google Play Billing: PlatformFactory only tests that this class exists (Class.forName).
package com.android.billingclient.api;

public class b {
}
