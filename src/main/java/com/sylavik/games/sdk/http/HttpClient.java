/*
 * Thin static front end over HttpRequest: get and post go through the private request builder and
 * postWithHeaders through requestWithHeaders. Each builder sets the URL, switches to POST when
 * asked, and attaches the body, user agent and token only when they are non-empty. It then sends
 * synchronously and returns the HttpResponse. Because sending blocks the calling thread, HttpUtil
 * runs these calls on the HttpExecutor thread.
 */
package com.sylavik.games.sdk.http;

import android.text.TextUtils;

import java.util.Map;

public class HttpClient {

    public static HttpResponse get(String url, String userAgent) throws Exception {
        return request("get", url, null, userAgent, null);
    }

    public static HttpResponse post(String url, String body, String userAgent)
            throws Exception {
        return request("post", url, body, userAgent, null);
    }

    public static HttpResponse post(String url, String body, String userAgent, String token)
            throws Exception {
        return request("post", url, body, userAgent, token);
    }

    /**
     * Only the exact lowercase string "post" switches the method; any other value, including
     * "get", leaves HttpRequest's default. A null or empty body, user agent or token is skipped,
     * so post(url, null, ua) sends a POST with no body.
     */
    private static HttpResponse request(String method, String url, String body, String userAgent, String token)
            throws Exception {
        HttpRequest req = HttpRequest.create().setUrl(url);

        // method
        if (method.equals("post")) {
            req.setMethod(HttpRequest.METHOD_POST);
        }

        // body
        if (!TextUtils.isEmpty(body)) {
            req.setBody(body);
        }

        // user agent
        if (!TextUtils.isEmpty(userAgent)) {
            req.setUserAgent(userAgent);
        }

        // token
        if (!TextUtils.isEmpty(token)) {
            req.addHeader("token", token);
        }
        return req.send();
    }

    private static HttpResponse requestWithHeaders(
            String method,
            String url,
            String body,
            Map<String, String> headers,
            String userAgent,
            String token)
            throws Exception {
        HttpRequest req = HttpRequest.create().setUrl(url);

        // method
        if (method.equals("post")) {
            req.setMethod(HttpRequest.METHOD_POST);
        }

        // body
        if (!TextUtils.isEmpty(body)) {
            req.setBody(body);
        }

        // user agent
        if (!TextUtils.isEmpty(userAgent)) {
            req.setUserAgent(userAgent);
        }

        // token
        if (!TextUtils.isEmpty(token)) {
            req.addHeader("token", token);
        }

        // headers
        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                req.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return req.send();
    }

    public static HttpResponse postWithHeaders(String url, String body, Map<String, String> headers,
                                              String userAgent, String token) throws Exception {
        return requestWithHeaders("post", url, body, headers, userAgent, token);
    }
}
