// Stand-in for Google sign-in's GoogleSignInStatusCodes: a(code) describes a status code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static String a(int code) {
        switch (code) {
            case 7:
                return "Network error";
            case 12500:
                return "Sign in failed";
            case 12501:
                return "Sign in cancelled";
            case 12502:
                return "Sign in already in progress";
            // Unlike the library, unlisted codes get no common-status-code name here.
            default:
                return "Unknown status code: " + code;
        }
    }
}
