/*
 * Wraps an opened HttpURLConnection so callers can read the status code and then the whole body as
 * UTF-8 text; reading the body also disconnects, so it is the last call on a response.
 */
package com.sylavik.games.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {
    private HttpURLConnection connection;

    public HttpResponse(HttpURLConnection connection) throws Exception {
        if (connection == null) {
            throw new IOException("HttpURLConnection is null");
        }
        this.connection = connection;
    }

    public void disconnect() {
        try {
            connection.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getStatusCode() throws Exception {
        return connection.getResponseCode();
    }

    /**
     * Copies the input stream in 1024-byte chunks and decodes it as UTF-8; any failure, such as
     * HttpURLConnection throwing from getInputStream on an error status, yields the empty string
     * instead of an exception.
     */
    public String readBody() throws Exception {
        String result = "";
        InputStream instream = null;
        ByteArrayOutputStream outstream = null;
        try {
            instream = connection.getInputStream();
            outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, count);
            }

            result = outstream.toString("UTF-8");
        } catch (Throwable e) {
            // 读取失败时返回空字符串
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (Throwable e2) {
                }
            }
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (Throwable e2) {
                }
            }
        }

        // Runs whether or not reading succeeded, so the connection is released either way.
        disconnect();

        return result;
    }

}
