// Stand-in for Google Play services' ApiException: a failed call with its status code a().
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int status;

    public ApiException(int status) {
        super("status " + status);
        this.status = status;
    }

    public int a() {
        return status;
    }
}
