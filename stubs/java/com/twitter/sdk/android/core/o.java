// Stand-in marker for the Twitter kit: PlatformFactory only tests that this class exists (Class.forName).
package com.twitter.sdk.android.core;

public class o {
}
