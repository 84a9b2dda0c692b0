/*
 * Sends form parameters by POST off the main thread and reports back on the UI thread. postAsync
 * encodes the map with SdkUtils.buildQuery and posts it through HttpClient on the HttpExecutor
 * thread. It reads the status before the body, then hands the outcome to the callback through
 * UiThread.
 */
package com.sylavik.games.sdk.http;

import com.sylavik.games.sdk.launch.ErrorCodes;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpUtil {

    public static void postAsync(final String url, final Map<String, String> params, final HttpCallback<String> callback) {

        SafeRunnable r = new SafeRunnable(new Runnable() {
            @Override
            public void run() {

                String query = null;
                // A null or empty map leaves query null, so HttpClient sends the POST with no
                // body.
                if (params != null && params.size() > 0) {
                    query = com.sylavik.games.sdk.util.SdkUtils.buildQuery(params);
                }

                try {
                    HttpResponse response = HttpClient.post(url, query, null);
                    final int statusCode = response.getStatusCode();
                    final String content = response.readBody();
                    if (callback != null) {
                        com.sylavik.games.sdk.util.UiThread.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only status 200 counts as success; any other code, for example
                                // 404, goes to onFailure with that code and the URL in the
                                // message.
                                if (HttpURLConnection.HTTP_OK == statusCode) {
                                    callback.onSuccess(content);
                                } else {
                                    callback.onFailure(new Exception("Url is:"+url), statusCode);
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    // A thrown exception reports ErrorCodes.HTTP_EXCEPTION instead of a status;
                    // with a null callback the request still runs and its result is dropped.
                    if (callback != null) {
                        com.sylavik.games.sdk.util.UiThread.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e, ErrorCodes.HTTP_EXCEPTION);
                            }
                        });
                    }
                }
            }
        });
        HttpExecutor.execute(r);
    }



}
