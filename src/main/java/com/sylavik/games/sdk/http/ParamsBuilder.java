/*
 * Accumulates URL-encoded key=value pairs joined by '&' and can attach them to a URL.
 */
package com.sylavik.games.sdk.http;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    private StringBuffer builder;

    public ParamsBuilder() {
        builder = new StringBuffer();
    }

    /**
     * Adds '&' before every pair but the first; an empty value becomes "", so the key is still
     * sent as "key=". URLEncoder turns spaces into '+'.
     */
    private ParamsBuilder append(String key, String value) {
        try {
            if (builder.length() > 0) {
                builder.append('&');
            }
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));

        } catch (Throwable e) {
        }
        return this;
    }

    public ParamsBuilder addAll(HashMap<String, String> params) {
        if (params == null) {
            return this;
        }
        // Skips empty keys and null values; pair order follows the map's iteration order, which a
        // HashMap does not fix.
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                append(key, params.get(key));
            }
        }
        return this;
    }

    public ParamsBuilder addAll(Map<String, String> params) {
        if (params == null) {
            return this;
        }
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                append(key, params.get(key));
            }
        }
        return this;
    }

    public String appendTo(String url) {
        return url + (url.contains("?") ? "&" : "?") + toString();
    }

    @Override
    public String toString() {
        return builder.toString();
    }


}
