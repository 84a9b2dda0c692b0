/*
 * Tests that an uncaught exception on a thread is written to ujoy_crash.log in the app's files
 * directory, with time, package, SDK version, device and stack trace. It also tests that the next
 * startSdk uploads the log to the server's crash list and deletes it, and that the log is kept
 * when there is no network or the upload is refused. The NoExit manager turns the process exit
 * into an exception so the test JVM keeps running.
 */
package com.sylavik.games.sdk.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylavik.games.sdk.SdkTestCase;
import com.sylavik.games.sdk.api.ApiUrls;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import org.junit.Test;

public class CrashHandlerTest extends SdkTestCase {

    /** Lets everything but System.exit, which CrashHandler calls after writing the log. */
    private static class NoExit extends SecurityManager {
        /**
         * Every other permission is allowed, so installing this manager does not block the test's
         * own file and thread work.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The exception stops the exit, so the crashing thread ends, join() returns and the
            // log can be read.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uncaughtExceptionIsWrittenAndUploadedAtNextInit() throws Exception {
        File log = new File(activity.getFilesDir(), "ujoy_crash.log");
        System.setSecurityManager(new NoExit());
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
        } finally {
            // Cleared in finally so that later tests run without NoExit even if join is
            // interrupted.
            System.setSecurityManager(null);
        }
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.startsWith("time:") && text.contains("packageName:" + activity.getPackageName())
                && text.contains("sdkVer:1.1.5") && text.contains("{model:")
                && text.contains("IllegalStateException: boom"));

        // sent is the crash count before this start, so crashes.get(sent) is the first report it
        // makes.
        int sent = server.crashes().size();
        startSdk();
        waitFor(() -> !log.exists());
        List<String> crashes = server.crashes();
        assertTrue(crashes.size() > sent && crashes.get(sent).contains("IllegalStateException: boom"));
    }

    @Test
    public void savedCrashIsKeptUntilTheUploadSucceeds() throws Exception {
        File log = new File(activity.getFilesDir(), "ujoy_crash.log");
        Files.write(log.toPath(), "time:1 ,crash".getBytes());
        // offline: not sent
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored for the second start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        startSdk();
        assertTrue(log.exists());
        // the server refuses it: kept
        shadowOf(cm).setActiveNetworkInfo(online);
        // The upload target is switched to a path the server refuses.
        setStatic(ApiUrls.class, "logstashUrl", "https://collection.sdkservice.example/v1/none");
        startSdk();
        // A refused upload changes nothing the test can wait for, so it sleeps a fixed 500 ms
        // before checking that the log still exists.
        Thread.sleep(500);
        assertTrue(log.exists());
    }

}
