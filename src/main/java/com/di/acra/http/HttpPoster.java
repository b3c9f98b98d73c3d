/*
 * Posts a UTF-8 string body to a URL and returns the HTTP status code without reading the response
 * body. For HTTPS it first installs a TLS socket factory trusting the ACRA configuration's key
 * store. Headers are applied in two passes, built-in then caller-supplied. The public fields are
 * read during send, so set them before calling it.
 */
package com.di.acra.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.acra.ACRA;

public final class HttpPoster {

    public String username;
    public String password;

    /**
     * Milliseconds, as setConnectTimeout expects, so 3 * 1000 is three seconds; readTimeout uses
     * the same unit and default.
     */
    public int connectTimeout = 3 * 1000;

    public int readTimeout = 3 * 1000;

    public int send(URL formUri, String requestData, Map<String, String> customHeaders) throws IOException, GeneralSecurityException {

        HttpURLConnection conn = (HttpURLConnection) formUri.openConnection();

        if (conn instanceof HttpsURLConnection) {
            try {
                // Add SSL Socket Factory.
                HttpsURLConnection sslConn = (HttpsURLConnection) conn;
                // Trust managers come from the default-algorithm factory initialized with
                // ACRA.getConfig().keyStore(); no key managers are set and the default random source is
                // used.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ACRA.getConfig().keyStore());
                SSLContext context = SSLContext.getInstance("TLS");

                context.init(null, tmf.getTrustManagers(), null);

                SSLSocketFactory sf = context.getSocketFactory();
                sslConn.setSSLSocketFactory(sf);
            } catch (GeneralSecurityException e) {
                // Disconnects before rethrowing; the original security error is kept as the cause.
                conn.disconnect();
                throw new GeneralSecurityException("GeneralSecurityException", e);
            }
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("User-Agent", "Android");

        conn.setRequestProperty("Accept", "text/html,application/xml,application/json,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        conn.setRequestProperty("Content-Type", "application/json");

        // Add headers.
        final Map<String, String> headers = new HashMap<String, String>();

        // Add basic authentication header.
        if (username != null && password != null) {
            final String login = username + ":" + password;
            // NO_WRAP keeps the Base64 text on one line, since a line break would split the header
            // value.
            final String base64Login = new String(Base64.encode(login.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            headers.put("Authorization", "Basic " + base64Login);
        }

        //Authorization, only when no basic credentials are set, so it does not replace them
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // Runs after the Basic block, so it overwrites it whenever either value is empty but
            // non-null: username "" and password "x" first get a Basic header, then this fixed
            // value replaces it.
            headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        }

        //intuit_originatingip
        headers.put("intuit_originatingip", "1.1.1.1");

        //intuit_tid
        headers.put("intuit_tid", "1234");

        //intuit_offeringid
        headers.put("intuit_offeringid", "YOUR_OFFERING_ID");

        //intuit_sessionid
        headers.put("intuit_sessionid", "sessionId00001");

        //intuit_appid
        headers.put("intuit_appid", "YOUR_APP_ID");

         // Built-in headers go first; setRequestProperty replaces an existing value, so a custom
         // header with the same key wins.
         addHeaders(conn, headers);
         addHeaders(conn, customHeaders);

        byte[] requestDataBytes = requestData.getBytes("UTF-8");

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The length is the UTF-8 byte count, not the character count: "é" is one char but two
            // bytes, and writing a different number of bytes would make the request fail.
            conn.setFixedLengthStreamingMode(requestDataBytes.length);
            System.setProperty("http.keepAlive", "false");
            try {
                conn.connect();

                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                try {
                    out.write(requestDataBytes);
                    out.flush();
                } finally {
                    out.close();
                }

                // getResponseCode waits for the server's reply; the body is never read before the
                // finally block disconnects.
                int statusCode = conn.getResponseCode();

                return statusCode;
            } finally {
                conn.disconnect();
            }

    }

    private static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // A null connection or map, and any entry with a null or empty key or value, is skipped,
        // so a null custom-header map is accepted.
        if (conn != null && headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                final String key = e.getKey();
                final String value = e.getValue();

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    conn.setRequestProperty(key, value);
                }
            }
        }
    }
}
