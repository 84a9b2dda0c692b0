// Stand-in for the Twitter kit's Result: the value a call gave, in field a.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T a;

    public Result(T a) {
        this.a = a;
    }
}
