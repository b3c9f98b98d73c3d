/*
 * Holds the recipient entries read from a "Recipients" XML element, keeps them sorted by nickname
 * and then account ID, and offers lookup, add and remove by recipient id. Every path goes through
 * getRecipients, which creates the list when the XML had none and sorts it in place, so size(),
 * getRecipient and the three id-based methods all see a non-null, freshly sorted list before
 * touching mRecipientList directly. An error flag is stored next to the list and read or written
 * only through its accessors.
 */
package com.banking.model.datacontainer.intraFI;

import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Recipients", strict = false)
public class IntraFIRecipientsDataContainer extends BaseDataContainer {

    /**
     * Inline list: each recipient element sits directly under the root with no wrapper, and the
     * field stays null when the XML has none until getRecipients creates it.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<IntraFIRecipientDataContainer> mRecipientList;

    /**
     * Has no XML annotation, so it changes only through setError.
     */
    private boolean mError = false;

    // Methods
    public List<IntraFIRecipientDataContainer> getRecipients() {
        // Replaces a missing list with an empty one so callers never get null; findRecipient,
        // addRecipient and removeRecipient rely on size() having run this first.
        if (mRecipientList == null) {
            mRecipientList = new ArrayList<>(0);
        }

        // Sort the list, which takes care of sorts by both nickname and account ID
        Collections.sort(mRecipientList);

        // Returns the backing list itself, so changes a caller makes to it change this container.
        return mRecipientList;
    }

    public boolean isError() {
        return mError;
    }

    public void setError(boolean error) {
        mError = error;
    }

    public int size() {
        return getRecipients().size();
    }

    public IntraFIRecipientDataContainer getRecipient(int index) {
        IntraFIRecipientDataContainer container = null;
        // An index at or past the end yields null instead of an exception; with three recipients,
        // index 3 returns null.
        if (size() > index) {
            container = getRecipients().get(index);
        }
        return container;
    }

    public IntraFIRecipientDataContainer findRecipient(String id) {
        IntraFIRecipientDataContainer foundRecipient = null;
        // A null or empty id, or an empty list, returns null without scanning; size() has also
        // just sorted the list.
        if (!TextUtils.isEmpty(id) && size() > 0) {
            Iterator<IntraFIRecipientDataContainer> iterator = mRecipientList.iterator();

            // Stops at the first match, so with duplicate ids the earliest one in sorted order is
            // returned.
            while (foundRecipient == null && iterator.hasNext()) {
                IntraFIRecipientDataContainer recipient = iterator.next();

                if (recipient.getId() != null && recipient.getId().equals(id)) {
                    foundRecipient = recipient;
                }
            }
        }
        return foundRecipient;
    }

    /**
     * Returns true when the recipient was added and false when one with the same id already
     * exists; a new recipient with a null id never matches, so it is always added.
     */
    public boolean addRecipient(IntraFIRecipientDataContainer newRec) {
        boolean foundRecipient = false;

        if (size() > 0) {
            String newID = newRec.getId();
            Iterator<IntraFIRecipientDataContainer> iterator = mRecipientList.iterator();

            // Go through each of the existing recipients. If any of them match the ID of the recipient that we're going to add, then this call to addRecipient is a no-op
            while (!foundRecipient && iterator.hasNext()) {
                IntraFIRecipientDataContainer recipient = iterator.next();
                if (recipient.getId() != null && recipient.getId().equals(newID)) {
                    foundRecipient = true;
                }
            }
        }

        if (!foundRecipient) {
            // Inserted at the front and then re-sorted; Collections.sort is stable, so among
            // recipients that compare equal the new one stays ahead.
            mRecipientList.add(0, newRec);

            Collections.sort(mRecipientList);
        }

        return !foundRecipient;
    }

    /**
     * Removes only the first recipient whose id equals the given id; a null id matches nothing and
     * returns false.
     */
    public boolean removeRecipient(String id){
        boolean foundRecipient = false;

        if (size() > 0) {
            Iterator<IntraFIRecipientDataContainer> iterator = mRecipientList.iterator();

            while (!foundRecipient && iterator.hasNext()) {
                IntraFIRecipientDataContainer recipient = iterator.next();
                if (recipient.getId() != null && recipient.getId().equals(id)) {
                    foundRecipient = true;
                    // Removing through the iterator keeps the ongoing iteration valid.
                    iterator.remove();
                }
            }
        }
        return foundRecipient;
    }

    @Override
    public String toString() {
        return "IntraFIRecipientsDataContainer{" +
                "mRecipientList=" + mRecipientList +
                ", mError=" + mError +
                '}';
    }
}
