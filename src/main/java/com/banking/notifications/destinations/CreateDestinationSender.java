/*
 * Builds the sender for a create-destination call. The constructor tags the base sender with
 * OperationType.CREATE_DESTINATION and points its inherited handler at a high-priority POST
 * request config for the given URL. It keeps the new destination's details in public fields.
 */
package com.banking.notifications.destinations;

import com.android.volley.Request;
import com.banking.notifications.channel.Destination;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.NotificationSender;
import com.banking.notifications.request.OperationType;
import com.di.mobilesdk.network.HttpMethod;

import java.util.Map;

/**
 * Creates send request for creating a new notification destination.
 */
public final class CreateDestinationSender extends NotificationSender {

    /**
     * Nickname and category are not final, so they can be reassigned after construction; the other
     * three fields are fixed once the constructor sets them.
     */
    public String nickname;
    public final String contactInfo;
    public final Destination.Protocol protocol;
    public String category;
    public final String address;

    public CreateDestinationSender(String url,
                                   Map<String, String> headers,
                                   NotificationListener listener,
                                   String nickname,
                                   String category,
                                   String contactInfo,
                                   Destination.Protocol protocol,
                                   String address) {
        super(OperationType.CREATE_DESTINATION, headers, listener);
        // This is assigned after the super call, because that call takes no URL or method; this
        // sender always uses POST at high priority.
        handler = new com.di.mobilesdk.network.RequestConfig(url, HttpMethod.POST, Request.Priority.HIGH);

        this.nickname = nickname;
        this.category = category;
        this.contactInfo = contactInfo;
        this.protocol = protocol;
        this.address = address;
    }

    @Override
    public String toString() {
        // Only contact info and protocol are appended after the superclass text; nickname,
        // category and address never appear in this output.
        return "NSCreateDestinationSender{"
                + super.toString()
                + " mContactInfo='"
                + contactInfo
                + '\''
                + ", mProtocol="
                + protocol
                + '}';
    }
}
