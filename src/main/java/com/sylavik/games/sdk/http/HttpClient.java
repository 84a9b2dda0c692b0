package com.sylavik.games.sdk.http;

import android.text.TextUtils;

import java.util.Map;

public class HttpClient {

    public static HttpResponse get(String url, String header) throws Exception {
        return request("get", url, null, header, null);
    }

    public static HttpResponse post(String url, String body, String header)
            throws Exception {
        return request("post", url, body, header, null);
    }

    public static HttpResponse post(String url, String body, String header, String token)
            throws Exception {
        return request("post", url, body, header, token);
    }

    private static HttpResponse request(String method, String url, String body, String header, String token)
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

        // header
        if (!TextUtils.isEmpty(header)) {
            req.setUserAgent(header);
        }

        // token
        if (!TextUtils.isEmpty(token)) {
            req.addHeader("token", token);
        }
        return req.send();
    }

    private static HttpResponse requestWithParams(
            String method,
            String url,
            String body,
            Map<String, String> params,
            String header,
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

        // header
        if (!TextUtils.isEmpty(header)) {
            req.setUserAgent(header);
        }

        // token
        if (!TextUtils.isEmpty(token)) {
            req.addHeader("token", token);
        }

        if (!TextUtils.isEmpty(token)) {
            req.addHeader("token", token);
        }
        // params
        if (params == null || params.size() == 0) {
        } else {
            for (Map.Entry<String, String> param : params.entrySet()) {
                req.addHeader(param.getKey(), param.getValue());
            }
        }
        return req.send();
    }

    public static HttpResponse postWithParams(String url, String body, Map<String, String> params,
                                              String header, String token) throws Exception {
        return requestWithParams("post", url, body, params, header, token);
    }
}
