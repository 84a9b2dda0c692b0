/*
 * Offers static shortcuts that build an HttpRequest from plain arguments and send it at once,
 * returning its HttpResponse. Every public method funnels into send or sendWithHeaders. Both set
 * the URL first, then copy over only the optional values that are non-empty, so a blank body, user
 * agent or content type leaves HttpRequest's own defaults in place.
 */
package com.sylavik.games.sdk.http;

import android.text.TextUtils;

import java.util.Map;

public class HttpHelper {
    public static HttpResponse post(String url, String data, String userAgent) throws Exception {
        return send("post", url, data, userAgent, null);
    }

    public static HttpResponse postWithContentType(String url, String data, String userAgent, String contentType) throws Exception {
        return send("post", url, data, userAgent, contentType);
    }

    private static HttpResponse send(String method, String url, String data, String userAgent, String contentType) throws Exception {
        HttpRequest request = HttpRequest.create().setUrl(url);
        // Only the exact string "post" switches the method; anything else, such as "get" from
        // getWithHeaders, keeps HttpRequest's default of GET.
        if (method.equals("post")) {
            request.setMethod(HttpRequest.METHOD_POST);
        }

        if (!TextUtils.isEmpty(data)) {
            request.setBody(data);
        }

        if (!TextUtils.isEmpty(userAgent)) {
            request.setUserAgent(userAgent);
        }

        // With no content type given, HttpRequest labels any body as UTF-8 JSON, which is what
        // post gets.
        if (!TextUtils.isEmpty(contentType)) {
            request.setContentType(contentType);
        }
        return request.send();
    }

    private static HttpResponse sendWithHeaders(String method, String url, String data, Map<String, String> headers, String userAgent, String contentType) throws Exception {
        HttpRequest request = HttpRequest.create().setUrl(url);
        if (method.equals("post")) {
            request.setMethod(HttpRequest.METHOD_POST);
        }

        if (!TextUtils.isEmpty(data)) {
            request.setBody(data);
        }

        if (!TextUtils.isEmpty(userAgent)) {
            request.setUserAgent(userAgent);
        }

        if (!TextUtils.isEmpty(contentType)) {
            request.setContentType(contentType);
        }

        // A null or empty map adds nothing, and addHeader itself drops entries with an empty key
        // or a null value.
        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry: headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return request.send();
    }

    public static HttpResponse postWithHeaders(String url, String data, Map<String, String> headers, String userAgent, String contentType) throws Exception {
        return sendWithHeaders("post", url, data, headers, userAgent, contentType);
    }

    public static HttpResponse getWithHeaders(String url, Map<String, String> headers) throws Exception {
        return sendWithHeaders("get", url, null, headers, null, null);
    }
}
