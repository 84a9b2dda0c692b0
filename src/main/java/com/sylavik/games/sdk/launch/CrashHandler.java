/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, builds a
 * text report (time, package name, SDK version tag, device model, brand and Android version, then
 * the stack trace) that a background thread appends to a crash log file. On each init, if that log
 * exists and FeatureFlags allows crash upload, another background thread reads it, sends it
 * through SdkApi.uploadCrash and deletes it only on success. init must run before any crash is
 * handled, because the report and the file path both read the stored context.
 */
package com.sylavik.games.sdk.launch;

import android.content.Context;
import android.text.TextUtils;

import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.util.FeatureFlags;
import com.sylavik.games.sdk.util.Logger;
import com.sylavik.games.sdk.util.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set only by init; before that recordCrash would fail on context.getPackageName().
     */
    private Context context;
    /**
     * The handler that was the default before init, reached only when the throwable is null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one object.
     */
    private static CrashHandler instance;

    private CrashHandler() {
    }

    /**
     * Reads the whole file in 1024-char chunks with the platform default charset; read returns -1
     * at end of file, which stops the loop. Any exception leaves the result null, which the upload
     * path treats like an empty log.
     */
    private String readFile(File file) {
        String result = null;
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            char[] buffer = new char[1024];
            StringBuilder sb = new StringBuilder();
            int len = 0;
            while ((len = input.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Uploads a crash log left by an earlier run and deletes it once sent
    private void uploadSavedCrash() {
        final File file = new File(FeatureFlags.getCrashDir(context), "ujoy_crash.log");
        // Nothing is started unless a log is present and upload is enabled.
        if (!file.exists() || !FeatureFlags.isCrashUploadEnabled(context))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = readFile(file);
                if (!TextUtils.isEmpty(data)) {
                    SdkApi.uploadCrash(data, new ResultCallback<String>() {
                        // On failure the file is kept, so the next init retries the upload.
                        @Override
                        public void onFailure(Throwable t, int errorNo) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            file.delete();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on its own unjoined thread, which is why uncaughtException sleeps before killing the
     * process. The file is opened in append mode, so crashes from several runs pile up in one log
     * until an upload succeeds; if the file can't be created the report is silently dropped.
     */
    private void writeCrashFile(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(FeatureFlags.getCrashDir(context), "ujoy_crash.log");
                    Logger.log("crash path:" + file.getAbsolutePath());
                    if (!file.exists()) {
                        boolean result = file.createNewFile();
                        if (!result)
                            return;
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file, true)) {
                        fileOutputStream.write(content.getBytes());
                        fileOutputStream.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns false only for a null throwable, so for any real crash the previous default handler
     * is never called.
     */
    private boolean handleThrowable(Throwable e) {
        if (e == null)
            return false;
        recordCrash(e);
        return true;
    }

    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Header example: "time:<formatted> ,packageName:com.x ,sdkVer:1.1.5", then
     * "{model:..,brand:..,android_version:..}" on its own line, then the full stack trace and a
     * trailing newline.
     */
    private void recordCrash(Throwable e) {
        e.printStackTrace();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        printWriter.close();

        String crashStr = writer.toString();
        StringBuilder sb = new StringBuilder();
        sb.append("time:").append(SdkUtils.formatTime(System.currentTimeMillis()));
        sb.append(" ,");
        sb.append("packageName:"
                + context.getPackageName());
        sb.append(" ,");
        sb.append("sdkVer:1.1.5");
        sb.append("\n");
        sb.append("{model:" + SdkUtils.getModel());
        sb.append(",brand:" + SdkUtils.getBrand());
        sb.append(",android_version:" + SdkUtils.getAndroidVersion() + "}");
        sb.append("\n");
        sb.append(crashStr);
        sb.append("\n");

        writeCrashFile(sb.toString());
    }

    public void init(Context context) {
        this.context = context;
        // Captured before replacing, otherwise this object would record itself as the previous
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Every init attempts to send the log left by an earlier crash.
        uploadSavedCrash();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The else branch also covers a null throwable when no previous handler exists; in both
        // cases the process is ended here.
        if (!handleThrowable(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Give the background writer time before the process is killed
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.logError("error : ", e);
            }
            // killProcess normally ends the process; System.exit is a second way out if it
            // returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
