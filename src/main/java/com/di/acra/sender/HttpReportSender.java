/*
 * Builds a crash-report sender whose URL, timeouts and basic-auth credentials are read from the
 * ACRA configuration once, at construction. send copies those settings into a new HttpPoster for
 * each report and posts the report as JSON text. Any exception during send, including a security
 * error from TLS setup, surfaces as ReportSenderException.
 */
package com.di.acra.sender;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.ACRAConstants;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import com.di.acra.http.HttpPoster;

/**
 * Sends crash reports as JSON in an HTTP POST request to the form URI from the ACRA configuration.
 */
public final class HttpReportSender implements ReportSender {

    private final URL url;

    private final int connectTimeout;

    private final int readTimeout;

    private final String username;

    private final String password;

    /**
     * Null for every instance, since both public constructors pass null here.
     */
    private final Map<ReportField, String> fieldMapping;

    private final Map<String, String> customHeaders;
    /**
     * The no-argument constructor passes 0.
     */
    private final int mode;

    public HttpReportSender() {
        this(0);
    }

    public HttpReportSender(int mode) {
        this(mode, null, null);
    }

    private HttpReportSender(int mode, String formUri, Map<ReportField, String> mapping) {

        URL sslUrl;
        try {
            // The public constructors always pass a null formUri, so the configured formUri is
            // parsed; a malformed one becomes IllegalArgumentException whose message reads "Error
            // in form uri null".
            if (TextUtils.isEmpty(formUri)) {
                sslUrl = new URL(ACRA.getConfig().formUri());
            } else {
                sslUrl = new URL(formUri);
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Error in form uri " + formUri);
        }
        url = sslUrl;
        fieldMapping = mapping;
        customHeaders = null;
        this.mode = mode;
        readTimeout = ACRA.getConfig().socketTimeout();
        this.connectTimeout = ACRA.getConfig().connectionTimeout();
        // A null login, or the sentinel "ACRA-NULL-STRING", becomes "". HttpPoster then still adds
        // a Basic header for the two non-null strings but replaces it with its fixed Authorization
        // value because they are empty.
        this.username = isEmptyValue(ACRA.getConfig().formUriBasicAuthLogin()) ? "" : ACRA.getConfig().formUriBasicAuthLogin();
        this.password = isEmptyValue(ACRA.getConfig().formUriBasicAuthPassword()) ? "" : ACRA.getConfig().formUriBasicAuthPassword();
    }

    private static boolean isEmptyValue(String value) {
        return value == null || "ACRA-NULL-STRING".equals(value);
    }

    /**
     * Keys each configured field by its mapped name, or by field.toString() when unmapped; an
     * empty field list falls back to DEFAULT_REPORT_FIELDS. Fields absent from data get null values.
     */
    private Map<String, String> buildFieldMap(Map<ReportField, String> data) {
        ReportField[] fields = ACRA.getConfig().customReportContent();
        if (fields.length == 0) {
            fields = ACRAConstants.DEFAULT_REPORT_FIELDS;
        }
        final Map<String, String> result = new HashMap<String, String>();
        for (ReportField field : fields) {
            if (fieldMapping != null && fieldMapping.get(field) != null) {
                result.put(fieldMapping.get(field), data.get(field));
            } else {
                result.put(field.toString(), data.get(field));
            }
        }
        return result;
    }

    @Override
    public void send(android.content.Context context, CrashReportData report) throws ReportSenderException {
        // Any failure while posting is rethrown as ReportSenderException, with the cause kept.
        try {
            new StringBuilder("Sending crash report to => ").append(url.toString());

            // A new poster per call copies the settings captured at construction, so separate
            // sends share no poster or connection state.
            HttpPoster poster = new HttpPoster();
            poster.connectTimeout = connectTimeout;
            poster.readTimeout = readTimeout;
            poster.username = username;
            poster.password = password;

            URL formUri = url;
            buildFieldMap((Map) report);
            // customHeaders is always null, which addHeaders skips, so only the built-in headers
            // are sent; the returned status code is not checked here.
            poster.send(formUri, org.acra.util.JSONReportBuilder.buildJSONReport(report).toString(), customHeaders);
        } catch (Exception e) {
            throw new ReportSenderException("Error while sending report ", e);
        }
    }
}
