package com.ujoy.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sylavik.games.sdk.R;
import com.ujoy.stub.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric (the Android host here) against the stand-in server,
 * plays the player's part (accepts the agreement) and waits for the login. Not a test.
 */
public class RunExample {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws InterruptedException {
            GameServer.start();
            Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            for (int i = 0; i < 300 && !GameActivity.events.contains("login_success")
                    && !GameActivity.events.contains("login_fail") && !GameActivity.events.contains("init_fail"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                View agree = activity.findViewById(R.id.ujoy_agreen_all);
                if (agree != null) {
                    agree.performClick();
                }
                Thread.sleep(100);
            }
        }
    }
}
