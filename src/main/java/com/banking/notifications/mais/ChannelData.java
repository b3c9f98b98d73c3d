/*
 * Mutable pair of a destination id and an active flag, kept for one channel. The fields are
 * package-private, so code in this package can change them without going through the setters.
 */
package com.banking.notifications.mais;

/**
 * This is a class that required for saving data for every channel.
 */
public class ChannelData {
    String destinationId;
    boolean isActive;


    public ChannelData(String destinationId, boolean isActive) {
        this.destinationId = destinationId;
        this.isActive = isActive;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
