// Stand-in for the Facebook SDK's AppEventsLogger (obfuscated name p): records every logged event in the static
// lists names / params (a purchase is "fb_mobile_purchase" with "_valueToSum" and "fb_currency" added).
package com.facebook.a;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class p {
    public static final List<String> names = new ArrayList<>();
    public static final List<Bundle> params = new ArrayList<>();

    public static p b(Context context) {
        return new p();
    }

    public void a(BigDecimal amount, Currency currency, Bundle parameters) {
        Bundle bundle = copy(parameters);
        bundle.putDouble("_valueToSum", amount.doubleValue());
        bundle.putString("fb_currency", currency.getCurrencyCode());
        log("fb_mobile_purchase", bundle);
    }

    public void a(String name, Bundle parameters) {
        log(name, copy(parameters));
    }

    private static Bundle copy(Bundle parameters) {
        return parameters == null ? new Bundle() : new Bundle(parameters);
    }

    private static synchronized void log(String name, Bundle bundle) {
        names.add(name);
        params.add(bundle);
    }
}
