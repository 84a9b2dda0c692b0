// Stand-in for Helpshift's Support: once Core is installed, records each shown screen ("conversation",
// "faqs") in the static list shown.
package com.helpshift.support;

import android.app.Activity;

import com.helpshift.Core;

import java.util.ArrayList;
import java.util.List;

public class Support {
    private static final Support instance = new Support();
    public static final List<String> shown = new ArrayList<>();

    public static Support getInstance() {
        return instance;
    }

    public static void showConversation(Activity activity) {
        show("conversation");
    }

    public static void showFAQs(Activity activity) {
        show("faqs");
    }

    private static void show(String screen) {
        synchronized (Core.class) {
            if (Core.apiKey != null) {
                shown.add(screen);
            }
        }
    }
}
