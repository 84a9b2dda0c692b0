// Stand-in for the Twitter kit's TwitterCore: e() the instance, f() its session manager, whose b() is the
// active session (set by a successful TwitterAuthClient sign-in, or by a test with a(session)).
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager sessions = new SessionManager();

    public static TwitterCore e() {
        return instance;
    }

    public SessionManager f() {
        return sessions;
    }

    public static class SessionManager {
        private TwitterSession active;

        public synchronized TwitterSession b() {
            return active;
        }

        public synchronized void a(TwitterSession session) {
            active = session;
        }
    }
}
