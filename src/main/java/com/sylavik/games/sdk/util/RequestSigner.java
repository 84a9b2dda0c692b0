/*
 * Produces the signature sent with a request's parameters. Sorting through a TreeMap makes the
 * result independent of the caller's map order.
 */
package com.sylavik.games.sdk.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按 key 排序拼接 k=v&k=v，末尾拼上密钥，取 MD5（小写十六进制）
 */
public class RequestSigner {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String order, so {b=2, a=1} with key K hashes "a=1&b=2K".
        // A null key makes the copy throw NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // 与 ParamsBuilder 一致，值为 null 的参数不发送，也不参与签名
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key follows the last pair with no separator; with no non-null values the digest is
        // over the key alone.
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02x always gives two digits; for
                // example -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
