/*
 * Holds a parsed list of Subscription objects read from a "Subscriptions" XML document, with the
 * lookups and edits the app runs on it. Most methods hold the per-instance MUTEX while they walk
 * or change the list. getSubscriptions hands out the live list without taking the lock. Lookups
 * return the first match in list order, and update replaces by id by removing the old entry and
 * appending the new one at the end. mError is a separate flag that is only set and read through
 * its accessors.
 */
package com.banking.notifications.mais;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.notifications.channel.Destination;
import com.banking.notifications.errors.RequestException;
import com.banking.notifications.request.OperationType;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "Subscriptions", strict = false)
public class Subscriptions extends BaseDataContainer {

    private static Serializer sSerializer = new Persister();
    /**
     * Replaces a null list with an empty one before returning it. It doesn't lock, and callers get
     * the live list.
     */
    public List<Subscription> getSubscriptions() {
        if(mSubscriptions == null)
            mSubscriptions = new ArrayList<Subscription>(0);
        return mSubscriptions;
    }

    /**
     * Returns ids in list order; a subscription without an id gives a null slot.
     */
    public String[] getSubscriptionIds() {
        String[] ids;
        synchronized (MUTEX) {
            ids = new String[mSubscriptions.size()];
            int i = 0;
            for (Subscription subscription : mSubscriptions) {
                ids[i] = subscription.getId();
                i++;
            }
        }
        return ids;
    }

    /**
     * Matches the event type by name, ignoring case, and then by ACCOUNT condition. Returns the
     * first subscription that passes both, or null. eventType must be non-null.
     */
    public Subscription getSubscription(String account, EventTypeEnum eventType) {
        String eventTypeString;
        Subscription result = null;
        eventTypeString = eventType.name();
        synchronized (MUTEX) {
            for (Iterator<Subscription> iterator = mSubscriptions.iterator(); result == null && iterator.hasNext();) {
                Subscription subscription = iterator.next();
                if (subscription.getEventTypeId().equalsIgnoreCase(eventTypeString)) {
                    if (subscription.isAccount(account)) {
                        result = subscription;
                    }
                }
            }
        }

        return result;
    }

    public Subscription getSubscriptionById(String id) {
        Subscription result = null;

        synchronized (MUTEX) {
            for (Iterator<Subscription> iterator = mSubscriptions.iterator(); result == null && iterator.hasNext(); ) {
                Subscription subscription = iterator.next();
                // Stops at the first subscription whose id equals id; each stored subscription
                // needs a non-null id, since it is the receiver of equals.
                if (subscription.getId().equals(id)) {
                    result = subscription;
                }
            }
        }

        return result;
    }

    /**
     * Removes only the first subscription with this id; if none matches, nothing changes.
     */
    public void removeSubscription(String id) {
        synchronized (MUTEX) {
            for (Iterator<Subscription> iterator = mSubscriptions.iterator(); iterator.hasNext(); ) {
                Subscription subscription = iterator.next();
                if (subscription.getId().equals(id)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Strips the address from every subscription and returns those that held it. Those
     * subscriptions are changed in place, and their actions left with no contacts are dropped.
     */
    public List<Subscription> removeDestination(String address) {
        List<Subscription> result = new ArrayList<Subscription>();
        synchronized (MUTEX) {
            for (Iterator<Subscription> iterator = mSubscriptions.iterator(); iterator.hasNext(); ) {
                Subscription subscription = iterator.next();
                if (subscription.removeDestination(address)) {
                    result.add(subscription);
                }
            }
        }
        return result;
    }

    /**
     * Drops the first stored subscription with the same id and appends the given one. The updated
     * subscription therefore moves to the end of the list, and an unknown id simply adds it.
     */
    public void update(Subscription subscription) {
        String id = subscription.getId();
        synchronized (MUTEX) {
            for (Iterator<Subscription> iterator = mSubscriptions.iterator(); iterator.hasNext(); ) {
                Subscription subscriptionInList = iterator.next();
                if (subscriptionInList.getId().equals(id)) {
                    iterator.remove();
                    break;
                }
            }
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Counts subscriptions, not actions: a subscription with several matching actions adds one.
     */
    public int getSubscriptionCountForDestination(Destination.Protocol protocol, String destination) {
        int result = 0;
        synchronized (MUTEX) {
            for (Iterator<Subscription> iterator = mSubscriptions.iterator(); iterator.hasNext();) {
                Subscription subscription = iterator.next();
                if (subscription.hasChannel(protocol, destination)) {
                     ++result;
                }
            }
        }

        return result;
    }

    public int size() {
        int size;
        synchronized (MUTEX) {
            size = mSubscriptions.size();
        }
        return size;
    }

    public void clear() {
        synchronized (MUTEX) {
            mSubscriptions.clear();
        }
    }

    public boolean isError() {
        return mError;
    }

    public void setError(boolean error) {
        this.mError = error;
    }

    @ElementList(entry = "subscription", inline = true, required = false)
    private List<Subscription> mSubscriptions;
    /**
     * Kept apart from the list and only changed through setError.
     */
    private boolean mError = false;
    /**
     * The per-instance lock that the list methods take.
     */
    private final Object MUTEX  = new Object();


    @Override
    public String toString() {
        String ret;
        synchronized (MUTEX) {
            ret = "Subscriptions{" +
                    "mSubscriptions=" + mSubscriptions.toString() +
                    '}';
        }
        return ret;
    }

    public Subscriptions() {
        mSubscriptions = new ArrayList<Subscription>();
    }

    /**
     * Parses a subscriptions XML.
     *
     * @param requestType The request the XML belongs to.
     * @param xml A XML string of subscriptions.
     * @return The parsed subscriptions.
     * @throws RequestException if the XML can't be parsed.
     */
    public static Subscriptions parseXmlSubscriptions(OperationType requestType, String xml)
            throws RequestException {
        try {
            return sSerializer.read(Subscriptions.class, xml);
        }
        catch (Exception exception) {
            // Any read failure is turned into a RequestException carrying the request type and the
            // cause.
            new StringBuilder("Failed to parse the subscriptions: ").append(exception.getMessage());
            DeviceUtils.checkLogEnabled();
            throw new RequestException(requestType, exception);
        }

    }
}
