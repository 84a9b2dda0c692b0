// Stand-in for Google sign-in's GoogleSignInOptions: keeps the server client id the builder is given.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions f = new GoogleSignInOptions(null);
    final String clientId;

    private GoogleSignInOptions(String clientId) {
        this.clientId = clientId;
    }

    public static class Builder {
        private String clientId;

        public Builder(GoogleSignInOptions options) {
            clientId = options.clientId;
        }

        /**
         * b() and d() add nothing here; each argument-free method of the library's builder
         * requests account data.
         */
        public Builder b() {
            return this;
        }

        public Builder d() {
            return this;
        }

        public Builder a(String serverClientId) {
            clientId = serverClientId;
            return this;
        }

        public Builder a(String serverClientId, boolean forceRefresh) {
            clientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(clientId);
        }
    }
}
