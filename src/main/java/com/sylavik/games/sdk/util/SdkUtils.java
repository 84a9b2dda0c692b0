/*
 * Gathers small helpers: toasts routed to the main thread through UiThread, detaching views,
 * checks on email, password and bind code input, building query and body strings, time conversion,
 * retry delays, resource lookup by a "R.type.name" string, and device fields from Build.
 */
package com.sylavik.games.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sylavik.games.sdk.http.ParamsBuilder;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * SDK 通用工具
 */
public class SdkUtils {

    // 密码：6-20 位字母、数字或常用符号（可打印 ASCII，不含空格）
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    // 绑定码：只含字母和数字
    private static final Pattern BIND_CODE = Pattern.compile("^[A-Za-z0-9]+$");

    public static void showToast(Context context, int resId) {
        // getString throws Resources.NotFoundException if resId is not a string resource.
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final String msg) {
        // A toast must be shown from the main thread; UiThread runs the task at once there, or
        // posts it from any other thread.
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void removeView(View view) {
        // A null view, or one with no ViewGroup parent (already removed, say), is left alone, so
        // repeated calls do no harm.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean containsItem(String[] items, String item) {
        // A null array gives false; List.contains compares with equals, so a null item matches a
        // null entry.
        return items != null && Arrays.asList(items).contains(item);
    }

    public static boolean isValidEmail(String email) {
        // The email pattern must match the whole string; null and empty give false before the
        // matcher runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // For example, "abc12" fails on length 5 and "abc 123" fails on the space, which is
        // outside 0x21-0x7E.
        return password != null && PASSWORD.matcher(password).matches();
    }

    // true：绑定码合法（不含非法字符），可以提交绑定
    public static boolean isBindCodeValid(String code) {
        // An empty code fails, because + needs at least one character.
        return code != null && BIND_CODE.matcher(code).matches();
    }

    public static String buildQuery(Map<String, String> params) {
        // Unlike toRequestBody, this string is built by ParamsBuilder from the same map.
        return new ParamsBuilder().addAll(params).toString();
    }

    // 原样拼接 k=v&k=v，不做 URL 编码
    public static String toRequestBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's own iteration order, and a null value is written as the text
        // null, so {a=null} gives "a=null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    // 服务端请求时间：Unix 秒
    public static long toServerTime(long millis) {
        // Integer division drops the remainder, so 12345 ms gives 12.
        return millis / 1000L;
    }

    public static String formatTime(long millis) {
        // Formats in the device's default time zone; a new formatter per call keeps the
        // non-thread-safe SimpleDateFormat from being shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    // 重试间隔（毫秒）：剩余次数 3、2、1 依次等待 1s、2s、3s
    public static long getRetryDelay(int retryCount) {
        // Math.max caps the result at 1 s from the bottom, so 4 or more still waits 1 s, while 0
        // gives 4 s.
        return Math.max(1, 4 - retryCount) * 1000L;
    }

    // name 形如 "R.string.channel"，资源名可能含 '.'，找不到时按 '_' 再查一次
    public static int getResourceId(Context context, String name) {
        // The limit of 3 keeps later dots inside parts[2]: "R.string.a.b" splits to [R, string,
        // a.b]. parts[0] is ignored, and a name with fewer than two dots throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.", 3);
        Resources res = context.getResources();
        int id = res.getIdentifier(parts[2], parts[1], context.getPackageName());
        if (id == 0) {
            // The second lookup turns a.b into a_b; if it also gives 0, the method returns 0.
            id = res.getIdentifier(parts[2].replace('.', '_'), parts[1], context.getPackageName());
        }
        return id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
