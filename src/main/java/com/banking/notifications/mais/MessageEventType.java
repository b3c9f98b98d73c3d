package com.banking.notifications.mais;

import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Message event type.
 */
@NamespaceList({
        // The unprefixed namespace is the default; ns2 maps to NS2, which qualifies every element
        // below.
        @Namespace(reference = "http://schema.vendor.example/fs/common/v2"),
        @Namespace(prefix = "ns2", reference = MessageEventType.NS2)
})
@Root(name = "messageEventType", strict = false)
public class MessageEventType {
    // Every field is matched in this namespace through its own @Namespace annotation, so changing
    // it changes what all fields accept; Message binds ns2 to a different reference.
    static final String NS2 = "http://schema.vendor.example/domain/banking/messaging/v1";
    // strict = false on the root lets unknown elements through; only name is required, so a
    // document holding just a name still parses.
    private static Serializer sSerializer = new Persister();

    // Persister needs a no-argument constructor to create instances.
    public MessageEventType() {
    }

    // Builds an instance without XML; arguments map one-to-one onto the fields in the order
    // listed.
    public MessageEventType(String id,
                            String name,
                            String description,
                            String provider,
                            String workflow,
                            int priority,
                            String groupCode,
                            String displayName,
                            String status,
                            boolean fiEnabled,
                            String fiId,
                            String scope) {
        mId = id;
        mName = name;
        mDescription = description;
        mProvider = provider;
        mWorkflow = workflow;
        mPriority = priority;
        mGroupCode = groupCode;
        mDisplayName = displayName;
        mStatus = status;
        mFiEnabled = fiEnabled;
        mFiId = fiId;
        mScope = scope;
    }

    // Optional here, unlike in Message; a missing id stays null, and filterEventTypes in
    // MessageEventTypes never removes an entry with a null id.
    @Element(name = "id", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mId;

    // The only required element: a missing name makes the read fail, which surfaces as
    // RequestException.
    @Element(name = "name", required = true)
    @Namespace(reference = MessageEventType.NS2)
    private String mName;

    @Element(name = "description", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mDescription;

    @Element(name = "provider", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mProvider;

    @Element(name = "workflow", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mWorkflow;

    // An absent priority stays 0, which cannot be told apart from an explicit 0.
    @Element(name = "priority", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private int mPriority;

    @Element(name = "groupCode", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mGroupCode;

    @Element(name = "displayName", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mDisplayName;

    @Element(name = "status", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mStatus;

    // An absent fiEnabled stays false, the same as an explicit false.
    @Element(name = "fiEnabled", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private boolean mFiEnabled;

    @Element(name = "fiId", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mFiId;

    @Element(name = "scope", required = false)
    @Namespace(reference = MessageEventType.NS2)
    private String mScope;

    /**
     * Gets the id.
     *
     * @return The id.
     */
    public String getId() {
        return mId;
    }

    /**
     * Sets the id.
     *
     * @param id The id to set.
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name.
     *
     * @param name The name to set.
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Gets the description.
     *
     * @return The description.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Sets the description.
     *
     * @param description The description to set.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Gets the provider.
     *
     * @return The provider.
     */
    public String getProvider() {
        return mProvider;
    }

    /**
     * Sets the provider.
     *
     * @param provider The provider to set.
     */
    public void setProvider(String provider) {
        mProvider = provider;
    }

    /**
     * Gets the workflow.
     *
     * @return The workflow.
     */
    public String getWorkflow() {
        return mWorkflow;
    }

    /**
     * Sets the workflow.
     *
     * @param workflow The workflow to set.
     */
    public void setWorkflow(String workflow) {
        mWorkflow = workflow;
    }

    /**
     * Gets the priority.
     *
     * @return The priority.
     */
    public int getPriority() {
        return mPriority;
    }

    /**
     * Sets the priority.
     *
     * @param priority The priority to set.
     */
    public void setPriority(int priority) {
        mPriority = priority;
    }

    /**
     * Gets the group code.
     *
     * @return The group code.
     */
    public String getGroupCode() {
        return mGroupCode;
    }

    /**
     * Sets the group code.
     *
     * @param groupCode The group code to set.
     */
    public void setGroupCode(String groupCode) {
        mGroupCode = groupCode;
    }

    /**
     * Gets the display name.
     *
     * @return The display name.
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Sets the display name.
     *
     * @param displayName The display name to set.
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * Gets the status.
     *
     * @return The status.
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Sets the status.
     *
     * @param status The status to set.
     */
    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * Gets a value indicating whether FI is enabled.
     *
     * @return The FI enabled flag.
     */
    public boolean isFiEnabled() {
        return mFiEnabled;
    }

    /**
     * Sets the FI enabled flag.
     *
     * @param fiEnabled The flag to set.
     */
    public void setFiEnabled(boolean fiEnabled) {
        mFiEnabled = fiEnabled;
    }

    /**
     * The message event type scope.
     *
     * @return The scope.
     */
    public String getScope() {
        return mScope;
    }

    /**
     * Sets the message event type scope.
     *
     * @param scope The value to set.
     */
    public void setScope(String scope) {
        mScope = scope;
    }

    /**
     * Gets the FI id.
     *
     * @return The FI id.
     */
    public String getFiId() {
        return mFiId;
    }

    /**
     * Set the FI id.
     *
     * @param fiId The value to set.
     */
    public void setFiId(String fiId) {
        mFiId = fiId;
    }

    @Override
    public String toString() {
        // Lists every field; group code, display name and status are printed without quotes,
        // unlike the other strings.
        return "MessageEventType{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mProvider='" + mProvider + '\'' +
                ", mWorkflow='" + mWorkflow + '\'' +
                ", mPriority=" + mPriority +
                ", mGroupCode=" + mGroupCode +
                ", mDisplayName=" + mDisplayName +
                ", mStatus=" + mStatus +
                ", mFiEnabled=" + mFiEnabled +
                ", mFiId='" + mFiId + '\'' +
                ", mScope='" + mScope + '\'' +
                '}';
    }

    /**
     * Parses an XML string and gets the corresponding event type.
     *
     * @param requestId The operation the XML belongs to.
     * @param xml The XML string.
     * @return The corresponding event type.
     * @throws RequestException If the XML cannot be parsed.
     */
    public static MessageEventType parseXmlEventType(final OperationType requestId, final String xml)
            throws RequestException {
        try {
            // Any failure, including a missing name element, is rethrown as RequestException with
            // the operation type and the original exception as cause.
            MessageEventType messageEventType = sSerializer.read(MessageEventType.class, xml);

            return messageEventType;
        } catch (Exception e) {
            String formatString = "Failed to parse the event type: %s";

            String logMessage = String.format(Locale.US, formatString, e.getMessage());

            DeviceUtils.checkLogEnabled();

            throw new RequestException(requestId, e);
        }
    }
}
