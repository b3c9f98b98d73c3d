package com.banking.notifications.mais;

import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Holds the Customer Alert Message data.
 */
@NamespaceList({
        // The unprefixed namespace becomes the default one; ns2 is declared, but no field here is
        // bound to it.
        @Namespace(reference = "http://schema.vendor.example/fs/common/v2"),
        @Namespace(prefix = "ns2", reference = "http://schema.vendor.example/domain/banking/messaging/v2")
})
@Root(name = "message", strict = false)
public class Message {

    // One Persister is shared by every parse in this class; strict = false on the root lets
    // unknown elements through instead of failing the read.
    private static Serializer sSerializer = new Persister();

    // Required: XML without an id or value element fails to parse.
    @Element(name = "id", required = true)
    private String mId;

    @Element(name = "value", required = true)
    private String mValue;

    @Element(name = "fiId", required = false)
    private String mFIId;

    @Element(name = "endUser", required = false)
    private String mEndUser;

    // Stays false when the element is absent from the XML.
    @Element(name = "unread", required = false)
    private boolean mUnread;

    @Element(name = "sentDateTime", required = false)
    private String mSentDateTime;

    // Persister needs a no-argument constructor to create instances.
    public Message() {
    }

    /**
     * Gets the alert id.
     *
     * @return The id.
     */
    public String getId() {
        return mId;
    }

    /**
     * Sets the alert id.
     *
     * @param id The id to set.
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * Gets the alert value.
     *
     * @return The value.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Gets the alert value as a JSONObject.
     *
     * @return The value.
     */
    public JSONObject getJsonValue() throws JSONException {
        // Parses the stored string on every call, so edits to the returned object do not change
        // this message; invalid JSON throws JSONException.
        return new JSONObject(mValue);
    }

    /**
     * Sets the alert value.
     *
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * Gets the FI id.
     *
     * @return The FI id.
     */
    public String getFIId() {
        return mFIId;
    }

    /**
     * Sets the FI id.
     *
     * @param FIId The FI id to set.
     */
    public void setFIId(String FIId) {
        this.mFIId = FIId;
    }

    /**
     * Gets the end user.
     *
     * @return The end user.
     */
    public String getEndUser() {
        return mEndUser;
    }

    /**
     * Sets the end user.
     *
     * @param endUser The end user to set.
     */
    public void setEndUser(String endUser) {
        this.mEndUser = endUser;
    }

    /**
     * Sets the unread flag.
     *
     * @param unread The unread flag to set.
     */
    public void setUnread(boolean unread) {
        this.mUnread = unread;
    }

    /**
     * Gets the unread flag.
     *
     * @return The unread flag.
     */
    public boolean isUnread() {
        return mUnread;
    }

    /**
     * Gets the sent date.
     *
     * @return The sent date.
     */
    public String getSentDateTime() {
        return mSentDateTime;
    }

    /**
     * Sets the sent date.
     *
     * @param sentDateTime The sent date to set.
     */
    public void setSentDateTime(String sentDateTime) {
        this.mSentDateTime = sentDateTime;
    }

    @Override
    public String toString() {
        // The unread flag and sent date are left out of this string.
        return "Message{" +
                "mId='" + mId + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mFIId='" + mFIId + '\'' +
                ", mEndUser='" + mEndUser + '\'' +
                '}';
    }

    /**
     * Parses an XML string and gets the corresponding message.
     *
     * @param requestId The operation the XML belongs to.
     * @param xml The XML string.
     * @return The corresponding message.
     * @throws RequestException If the XML cannot be parsed.
     */
    public static Message parseXmlMessage(final OperationType requestId, final String xml) throws RequestException {
        try {
            // Any failure, including a missing id or value element, is rethrown as
            // RequestException carrying the operation type and the original exception as cause.
            return sSerializer.read(Message.class, xml);
        } catch (Exception e) {
            String formatString = "Failed to parse the message: %s";

            String logMessage = String.format(Locale.US, formatString, e.getMessage());

            DeviceUtils.checkLogEnabled();

            throw new RequestException(requestId, e);
        }
    }
}
