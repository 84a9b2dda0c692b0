package com.ujoy.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavik.games.sdk.callback.ValueCallback;
import com.sylavik.games.sdk.launch.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Example game Activity doing the host's part: starts the SDK, asks for a quick login once it is
 * ready, prints what the SDK reports and hands activity results on to it.
 */
public class GameActivity extends Activity {
    public static final List<String> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Quick login is asked for only after init_success arrives, so it never runs before the
        // SDK has finished starting.
        SdkManager.init(this, "{}", new ValueCallback() {
            @Override
            public void onEvent(String type, Object data) {
                System.out.println(type + " " + data);
                events.add(type);
                if ("init_success".equals(type)) {
                    SdkManager.quickLogin();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK whatever its request code, so the SDK can finish flows it
        // started from this activity.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
