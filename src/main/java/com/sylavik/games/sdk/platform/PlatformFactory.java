/*
 * Maps integer platform types to a display name, a login handler, a payment handler and a runtime
 * check for each platform's library. Types 2 and 3 are logins, and PayConstants.PAY_GOOGLE is
 * billing. For an unknown type, each method returns an empty string, null or false, so callers
 * must check the result.
 */
package com.sylavik.games.sdk.platform;

import com.sylavik.games.sdk.launch.PayConstants;

public class PlatformFactory {

    // Type 2 is Google, 3 is Twitter, 6 is Google Play billing
    public static String getPlatformName(int type) {
        String name = "";
        switch (type) {
            case 2:
                name = "Google";
                break;
            case 3:
                name = "Twitter ";
                break;
            default:
                break;
        }
        return name;
    }

    public static PlatformLogin createLogin(int type) {
        // Any other type, including the billing type, yields null.
        PlatformLogin login = null;
        switch (type) {
            case 3:
                login = new TwitterLogin();
                break;
            case 2:
                login = new GoogleLogin();
                break;

            default:
                break;
        }
        return login;
    }

    public static PaymentHandler createPaymentHandler(int type) {
        PaymentHandler handler = null;
        // Any other type, such as the login types, yields null.
        if (type == PayConstants.PAY_GOOGLE) {
            handler = new GooglePlayBilling();
        }

        return handler;
    }

    // Checks whether the platform's library is present at runtime
    public static boolean isPlatformAvailable(int type) {
        boolean bAvailable = false;
        switch (type) {
            case 3: {
                // Class.forName throws when the class is absent, and the empty catch turns that
                // into false.
                try {
                    Class.forName("com.twitter.sdk.android.core.o");
                    bAvailable = true;
                } catch (Exception ex) {
                }
                break;
            }
            case 2: {
                try {
                    Class.forName("com.google.android.gms.auth.api.signin.a");
                    bAvailable = true;
                } catch (Exception ex) {
                }
                break;
            }
            // A case label needs PAY_GOOGLE to be a compile-time constant that differs from 2 and
            // 3.
            case PayConstants.PAY_GOOGLE: {
                try {
                    Class.forName("com.android.billingclient.api.b");
                    bAvailable = true;
                } catch (Exception ex) {
                }
                break;
            }

            default:
                bAvailable = false;
                break;
        }

        return bAvailable;
    }
}
