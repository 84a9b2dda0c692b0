// Stand-in for the Facebook SDK's settings class (obfuscated name B): records the last value given to each of
// the three switches a(boolean), b(boolean), c(boolean) in the fields of the same name.
package com.facebook;

public class B {
    public static volatile boolean a;
    public static volatile boolean b;
    public static volatile boolean c;

    public static void a(boolean value) {
        a = value;
    }

    public static void b(boolean value) {
        b = value;
    }

    public static void c(boolean value) {
        c = value;
    }
}
