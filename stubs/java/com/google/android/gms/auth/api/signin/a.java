// Stand-in marker for Google sign-in: PlatformFactory only tests that this class exists (Class.forName).
package com.google.android.gms.auth.api.signin;

public class a {
}
