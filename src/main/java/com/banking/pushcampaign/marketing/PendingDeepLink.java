/*
 * Holds a deep link URL and its capture time in milliseconds, stored as Gson JSON.
 */
package com.banking.pushcampaign.marketing;

public class PendingDeepLink {
    public final String url;
    final long timestamp; //timestamp in milliseconds

    public PendingDeepLink(String url, long timestamp) {
        this.url = url;
        this.timestamp = timestamp;
    }
}
