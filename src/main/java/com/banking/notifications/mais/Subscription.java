/*
 * Maps one event subscription to and from XML through a shared Simple XML Persister, and answers
 * questions about it: which account its event conditions name, which channel its actions target,
 * and whether a next fulfillment date is set. Event conditions sit in a private EventConditions
 * wrapper around a key/value Entry list, and actions are a list of SubscriptionAction, each
 * holding its own attribute map. removeDestination edits the actions in place and drops actions
 * left with no contact ids. The copy constructor deep-copies conditions and actions, so a copy can
 * be edited without touching the source.
 */
package com.banking.notifications.mais;

import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.config.Entry;
import com.banking.notifications.channel.Destination;
import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.CapturingOutputStream;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@NamespaceList(
        {
                @Namespace(reference = "http://schema.fintech.example/domain/banking/messaging/v1"),
                @Namespace(reference = "http://schema.fintech.example/fs/common/v2", prefix = "ns2"),
                @Namespace(reference = "http://schema.fintech.example/domain/banking/Schedule/v1", prefix = "ns3")
        }
)
@Root(name = "Subscription", strict = false)
@Order(elements = {"id", "fiId", "fiCustomerId", "eventTypeId", "createdDateTime", "status", "subscriptionEventConditionsMap", "subscriptionActions"})
public class Subscription extends BaseDataContainer {

    // One Persister is shared by serializeSubscription and parseXmlSubscription.
    private static Serializer sSerializer = new Persister();

    public Subscription(String mFiId, String mFiCustomerId, String mEventTypeId,
                        List<Entry> eventConditions, List<SubscriptionAction> subscriptionActions) {
        // The id is left null here.
        this(null, mFiId, mFiCustomerId, mEventTypeId, eventConditions, subscriptionActions);
    }

    // Used by the Persister when reading. Actions start as an empty list, but conditions stay
    // null, so getEventConditions returns null until they are set or read.
    public Subscription() {
        mActions = new ArrayList<SubscriptionAction>();
    }

    @Root(name = "fulfillment", strict = false)
    public static class Fulfillment {

        public String getNextDate() {
            return mNextDate;
        }

        public void setNextDate(String mNextDate) {
            this.mNextDate = mNextDate;
        }

        public String getRemainingRuns() {
            return mRemainingRuns;
        }

        public void setRemainingRuns(String mRemainingRuns) {
            this.mRemainingRuns = mRemainingRuns;
        }

        public String getEndDate() {
            return mEndDate;
        }

        public void setEndDate(String mEndDate) {
            this.mEndDate = mEndDate;
        }

        /**
         * Every fulfillment element is optional, so any of these can stay null after a read.
         */
        @Element(name = "endDate", required = false)
        private String mEndDate;

        @Element(name = "nextDate", required = false)
        private String mNextDate;
        @Element(name = "remainingRuns", required = false)
        private String mRemainingRuns;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getStatus() { return mStatus;}

    public void setCreatedDateTime(String createdDateTime) {
        this.mCreatedDateTime = createdDateTime;
    }

    public String getCreatedDateTime() {
        return mCreatedDateTime;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getFiId() {
        return mFiId;
    }

    public void setFiId(String mFiId) {
        this.mFiId = mFiId;
    }

    public  String getFiCustomerId() {
        return mFiCustomerId;
    }

    public void setFiCustomerId(String mFiCustomerId) {
        this.mFiCustomerId = mFiCustomerId;
    }

    public String getEventTypeId() {
        return mEventTypeId;
    }

    public void setEventType(String mEventTypeId) {
        this.mEventTypeId = mEventTypeId;
    }

    // Returns the wrapper's live list, so changes to it change this subscription. The result is
    // null only when no conditions were ever set or read.
    public List<Entry> getEventConditions() {
        if (mEventConditions != null)
            return mEventConditions.getEntries();
        return null;
    }

    public void setEventConditions(List<Entry> mEventConditions) {
        // The list is wrapped, not copied, and a null list becomes an empty one inside
        // EventConditions.
        this.mEventConditions = new EventConditions(mEventConditions);
    }

    public List<SubscriptionAction> getSubscriptionActions() {
        return mActions;
    }

    public void setSubscriptionActions(List<SubscriptionAction> subscriptionActions) {
        this.mActions = subscriptionActions;
    }

    public EventTypeEnum getEventType() {
        // Null or empty ids give null without calling fromString.
        if (TextUtils.isEmpty(mEventTypeId)) return null;
        return EventTypeEnum.fromString(mEventTypeId);
    }
    // Turns both a missing key and an empty value into "", so callers never get null.
    // mEventConditions must be set first, since it is dereferenced with no check.
    public String getEventConditionEntry(String key) {
        if (!TextUtils.isEmpty(mEventConditions.getEntry(key)))
            return mEventConditions.getEntry(key);
        return "";
    }

    public Fulfillment getFulfillment() { return mFulfillment; }

    // Walks the condition entries until an ACCOUNT entry's value equals accountId; with several
    // ACCOUNT entries, the first match wins. accountId is the receiver of equals, so it must be
    // non-null once an ACCOUNT entry is reached. No conditions gives false.
    public boolean isAccount(String accountId) {
        List<Entry> entries = getEventConditions();
        boolean result = false;
        if (entries != null) {
            for (Iterator<Entry> iterator = entries.iterator(); !result && iterator.hasNext();) {
                Entry entry = iterator.next();
                if ("ACCOUNT".equals(entry.getKey()))
                    result = accountId.equals(entry.getValue());
            }
        }
        return result;
    }

    // True as soon as any one action matches both the protocol and the address; the loop stops at
    // that action.
    public boolean hasChannel(Destination.Protocol protocol, String address) {
        List<SubscriptionAction> actions = getSubscriptionActions();
        boolean result = false;
        if (actions != null) {
            for (Iterator<SubscriptionAction> iterator = actions.iterator(); !result && iterator.hasNext(); ) {
                SubscriptionAction action = iterator.next();
                result = action.isChannel(protocol, address);
            }
        }
        return result;
    }

    // Every action is visited, so the address is removed from all of them, and `|=` keeps true
    // once any removal happened. An action with an empty contact list is then dropped, even if it
    // held no match this time. Example: actions with "a,b" and "b" minus "b" leave one action "a"
    // and return true.
    public boolean removeDestination(String address) {
        List<SubscriptionAction> actions = getSubscriptionActions();
        boolean result = false;
        if (actions != null) {
            for (Iterator<SubscriptionAction> iterator = actions.iterator(); iterator.hasNext(); ) {
                SubscriptionAction action = iterator.next();
                result |= action.removeDestination(address);
                // iterator.remove is used because removing from the list directly while looping
                // over it would break the iteration.
                if (action.hasNoDestinations()) iterator.remove();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "mId='" + mId + '\'' +
                ", mFiId='" + mFiId + '\'' +
                ", mFiCustomerId='" + mFiCustomerId + '\'' +
                ", mEventTypeId='" + mEventTypeId + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mCreatedDateTime='" + mCreatedDateTime + '\'' +
                ", mEventConditions=" + mEventConditions +
                ", mActions=" + mActions.toString() +
                '}';
    }

    public boolean isNextDateAvailable() {
        // True only when a fulfillment element was read and its nextDate is non-empty.
        return (mFulfillment !=null && !TextUtils.isEmpty(mFulfillment.getNextDate()));
    }

    // Elements without required = false (fiId, fiCustomerId, eventTypeId) must be present for a
    // read to succeed.
    @Element(name = "id", required = false)
    private String mId;
    @Element(name = "fiId")
    private String mFiId;
    @Element(name = "fiCustomerId")
    private String mFiCustomerId;

    @Element(name = "eventTypeId")
    private String mEventTypeId;
    @Element(name = "updateDateTime", required = false)
    private String mUpdateDateTime;
    @Element(name = "createdDateTime", required = false)
    private String mCreatedDateTime;
    @Element(name = "status", required = false)
    private String mStatus;

    @Element(name = "fulfillment", required = false)
    private Fulfillment mFulfillment;
    // Written under the element name subscriptionEventConditionsMap, with entries under a nested
    // "map" list.
    @Element(name = "subscriptionEventConditionsMap", required = false)
    private EventConditions mEventConditions;
    @ElementList(name = "subscriptionActions", required = false)
    private List<SubscriptionAction> mActions;

    public Subscription(String id, String mFiId, String mFiCustomerId, String mEventTypeId, List<Entry> eventConditions,
                        List<SubscriptionAction> subscriptionActions) {
        this.mId = id;
        this.mFiId = mFiId;
        this.mFiCustomerId = mFiCustomerId;
        this.mEventTypeId = mEventTypeId;
        this.mEventConditions = new EventConditions(eventConditions);
        this.mActions = subscriptionActions;
    }


    // Copies the id, the two fi fields, the event type, the conditions and the actions. Status,
    // the timestamps and the fulfillment stay null. The source must have both conditions and
    // actions, because both lists are read for their size.
    public Subscription(Subscription original) {
        mId = original.mId;
        mFiId = original.mFiId;
        mFiCustomerId = original.mFiCustomerId;
        mEventTypeId = original.mEventTypeId;
        mEventConditions = copyEventConditions(original.getEventConditions());
        mActions = copySubscriptionActions(original.getSubscriptionActions());
    }

    // Each action is rebuilt through its copy constructor, so the copy shares no attribute lists
    // with the source.
    private static List<SubscriptionAction> copySubscriptionActions(List<SubscriptionAction> original) {
        List<SubscriptionAction> copy = new ArrayList<SubscriptionAction>(original.size());
        for (SubscriptionAction action : original) {
            copy.add(new SubscriptionAction(action));
        }
        return copy;
    }

    // A new Entry is built for each pair, so edits to the copied list or its entries leave the
    // source unchanged.
    private static EventConditions copyEventConditions(List<Entry> original) {
        List<Entry> copy = new ArrayList<Entry>(original.size());
        for (Entry entry : original) {
            copy.add(new Entry(entry.getKey(), entry.getValue()));
        }
        return new EventConditions(copy);
    }

    public static String serializeSubscription(Subscription subscription) throws Exception
    {
        CapturingOutputStream captuering = new CapturingOutputStream();
        // Writes the whole object graph, including actions and conditions, as XML into the
        // capturing stream; any serializer failure is thrown to the caller.
        sSerializer.write(subscription, captuering);
        return captuering.buffer.toString();
    }

    /**
     * Parses a subscription XML.
     *
     * @param requestType The request the XML belongs to.
     * @param xml A XML string of a subscription.
     * @return The parsed subscription.
     * @throws RequestException if the XML can't be parsed.
     */
    public static Subscription parseXmlSubscription(OperationType requestType, String xml)
            throws RequestException {
        try {
            // Any parse failure, including a missing required element, lands in the catch below.
            return sSerializer.read(Subscription.class, xml);
        }
        catch (Exception exception) {
            new StringBuilder("Failed to parse the subscription: ").append(exception.getMessage());
            DeviceUtils.checkLogEnabled();
            // Wraps the cause with the request type, so callers only have to handle
            // RequestException.
            throw new RequestException(requestType, exception);
        }
    }

    // Holds the condition key/value pairs. The annotated constructor parameter lets the Persister
    // build it straight from the "map" list.
    @Root(name="subscriptionEventConditionsMap", strict = false)
    private static class EventConditions {
        public EventConditions(
                @ElementList(name = "map") List<Entry> entries) {
            // A null list becomes an empty one, so getEntries and getEntry never hit a null list.
            this.entries = entries == null ? new ArrayList<Entry>() : entries;
        }

        public List<Entry> getEntries() {
            return entries;
        }

        @ElementList(name = "map")
        @Namespace(reference = "http://schema.fintech.example/fs/common/v2", prefix = "ns2")
        private List<Entry> entries;

        @Override
        public String toString() {
            return "EventConditions{" +
                    "entries=" + entries +
                    '}';
        }

        /**
         * Linear scan that stops at the first entry whose key equals key and returns its value.
         * Returns null when no entry matches.
         */
        public String getEntry(String key) {
            Entry ret = null;
            for (Iterator<Entry> iterator = entries.iterator(); ret == null && iterator.hasNext();) {
                Entry entry = iterator.next();
                if (entry.getKey().equals(key)) {
                    ret = entry;
                }
            }
            return ret != null ? ret.getValue() : null;
        }
    }
}
