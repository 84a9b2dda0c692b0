/*
 * Holds the settings of one HTTPS request, filled in through chained setters after create();
 * send() opens the connection and hands it to HttpResponse. connect() applies timeouts, method,
 * headers and body to a fresh HttpsURLConnection and installs an SSL socket factory and a hostname
 * verifier. On a 3xx response with a Location header it replaces the URL and calls itself once
 * more. The followedRedirect flag lives on the instance, so one request object follows at most one
 * such manual redirect in its lifetime.
 */
package com.sylavik.games.sdk.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builds and sends an HTTPS request.
 */
public class HttpRequest {

    public static String METHOD_HEAD = "HEAD";
    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";

    private HttpsURLConnection connection;
    private URL url;
    private int connectTimeout = 10000;
    private int readTimeout = 15000;
    private boolean useCaches = false;
    private boolean followedRedirect = false;
    private String method = METHOD_GET;
    private String host;
    private String body = null;
    private String userAgent = null;
    private String contentType = null;
    /**
     * Only entries that passed addHeader's checks are stored here, so every key is non-empty and
     * every value non-null.
     */
    private Map<String, String> headers = new ConcurrentHashMap<String, String>();

    private String urlString;

    //create request instance
    public static HttpRequest create() {
        return new HttpRequest();
    }

    //private constructor
    private HttpRequest() {
    }

    public HttpRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpRequest setHost(String host) {
        this.host = host;
        return this;
    }

    public HttpRequest setUrl(String url) throws MalformedURLException {
        // If new URL throws MalformedURLException, neither field changes, so url and urlString
        // stay in step.
        this.url = new URL(url);
        urlString = url;
        return this;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Set if use response cache, default is not used.
     */
    public HttpRequest setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
        return this;
    }

    /**
     * Set read timeout of http request, default is 15s.
     *
     * @param readTimeout read timeout with millisecond
     */
    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Set connection timeout, default is 10s.
     *
     * @param connectTimeout connection timeout with millisecond
     */
    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            headers.put(key, value);
        }

        return this;
    }

    /**
     * Send the http request.
     */
    public HttpResponse send() throws Exception {
        if (url == null) {
            throw new IOException("URL is empty");
        }
        connect();

        return new HttpResponse(connection);
    }

    private void connect() throws Exception {
        try {
            // The cast accepts only HttpsURLConnection, so a plain http URL fails here with a
            // ClassCastException, which the catch below wraps.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(useCaches);
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(true);

            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }

            // Custom headers are applied after User-Agent, so a "User-Agent" entry in the map
            // replaces the setUserAgent value, while setHost below overrides any "Host" entry.
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            // Any method other than these three leaves doOutput at the platform default.
            if (METHOD_GET.equals(method) || METHOD_HEAD.equals(method)) {
                connection.setDoOutput(false);
            } else if (METHOD_POST.equals(method)) {
                connection.setDoOutput(true);
            }

            if (host != null) {
                connection.setRequestProperty("Host", host);
            }
            // This must run before the body is written or the response code is read, because both
            // of those open the connection, and SSL settings only apply before that point.
            configureSsl(connection);

            if (body != null) {
                connection.setRequestProperty("Content-type", contentType != null ? contentType : "application/json;charset=UTF-8");
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }

            // For a request without a body, reading the response code is what actually sends it.
            if (connection.getResponseCode() >= 300 && connection.getResponseCode() < 400) {
                String location = connection.getHeaderField("Location");
                if (TextUtils.isEmpty(location)) {
                    location = connection.getHeaderField("location");
                }

                // Follow a single redirect only
                if (!followedRedirect && !TextUtils.isEmpty(location)) {
                    // The recursive call keeps every setting, including method and body, so a
                    // redirected POST is resent as a POST with the same body on a new connection
                    // that replaces the old one.
                    followedRedirect = true;
                    setUrl(location);
                    connect();
                }
            }
        } catch (Throwable th) {
            // Every failure, checked or not, reaches the caller as a plain Exception whose cause
            // is the original Throwable.
            throw new Exception(th);
        }
    }

    public void configureSsl(HttpsURLConnection connection) throws Exception {
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // null trust managers fall back to the platform's default certificate validation
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sc = sslContext.getSocketFactory();

            // The verifier checks against host when setHost was called, so setHost must come
            // before send(); with host null, the name from the URL is used.
            connection.setHostnameVerifier(new HostHeaderVerifier(host));
            connection.setSSLSocketFactory(sc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Checks the certificate against the Host header when one is set, else against the URL host.
    private static class HostHeaderVerifier implements HostnameVerifier {
        private final String expectedHost;

        HostHeaderVerifier(String expectedHost) {
            this.expectedHost = expectedHost;
        }

        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier()
                    .verify(expectedHost != null ? expectedHost : s, sslSession);
        }
    }
}
