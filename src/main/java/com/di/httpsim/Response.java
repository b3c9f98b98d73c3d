/*
 * Carries the status code, body and header map of one simulated HTTP response, filled either
 * through the setters or by parse, which reads raw response text.
 */
package com.di.httpsim;

import java.util.HashMap;
import java.util.Map;

public class Response {

    private static final String LOG_TAG = "Response";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String TYPE_JSON = "application/json";

    private int mStatusCode;
    private String mBody;
    private Map<String, String> mHeaders;

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getBody() {
        return mBody;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setStatusCode(int sCode) {
        mStatusCode = sCode;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    /**
     * Resets all three fields first, so text that yields nothing usable still leaves status 500,
     * an empty body and no headers.
     */
    private void parse(String response) {
        mBody = "";
        mStatusCode = 500;
        mHeaders = new HashMap<String, String>();

        String str[] = response.split("\\r?\\n");

        if (str != null && str.length > 0) {
            String line = str[0];
            if (line != null && !line.equals("")) {
                String[] array = line.split(" ");
                try {
                    // For a first line such as "HTTP/1.1 404 Not Found", the second
                    // space-separated token gives 404; a missing or non-numeric token keeps 500.
                    mStatusCode = ((array != null) && (array.length > 1)) ?
                            Integer.parseInt(array[1]) : mStatusCode;
                } catch (NumberFormatException e) {
                    // Ignore
                }
            }
        }

        // Headers run until the first empty line; the body follows it
        int i = 1;
        for (; i < str.length; i++) {
            if (str[i].equals("")) {
                i++;
                break;
            }
            // A header line whose value holds another colon splits into more than two parts and is
            // skipped.
            String head[] = str[i].split(":");
            if (head != null && head.length == 2)
                mHeaders.put(head[0].trim(), head[1].trim());
        }

        // Body lines are joined with no separator, because the split already removed their line
        // breaks.
        for (; i < str.length; i++)
            mBody += str[i];

        String contentType = mHeaders.get(CONTENT_TYPE);
        // Only an application/json content type, compared without case, triggers this; it removes
        // every whitespace run in the body.
        if ((contentType != null) && (contentType.equalsIgnoreCase(TYPE_JSON)))
            mBody = mBody.replaceAll("\\s+", "");
    }
}
