// Stand-in for Google Play services' location request (priority, number of updates, expiry).
package com.google.android.gms.location;

import android.os.SystemClock;

public final class LocationRequest {
    private int priority = 102;
    private int numUpdates = Integer.MAX_VALUE;
    private long expirationTime = Long.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        // No check here; Play services rejects a count of zero or less with
        // IllegalArgumentException.
        this.numUpdates = numUpdates;
        return this;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    /** The request ends this many milliseconds from now. */
    public LocationRequest setExpirationDuration(long millis) {
        long now = SystemClock.elapsedRealtime();
        expirationTime = millis > Long.MAX_VALUE - now ? Long.MAX_VALUE : Math.max(0L, now + millis);
        return this;
    }

    public long getExpirationTime() {
        return expirationTime;
    }
}
