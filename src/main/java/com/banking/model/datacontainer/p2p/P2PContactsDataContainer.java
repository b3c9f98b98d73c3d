package com.banking.model.datacontainer.p2p;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Not strict, so elements this class does not map are ignored when parsing.
 */
@Root(name = "Success", strict = false)
public class P2PContactsDataContainer extends BaseDataContainer {

    // ---------------------------------------------------------------------
    // REST VARIABLES
    // ---------------------------------------------------------------------

    @ElementList(name = "P2PContact", inline = true, required = false)
    @Path("ResponseCollection")
    private List<P2PContactDataContainer> mContacts = new ArrayList<P2PContactDataContainer>();

    // ---------------------------------------------------------------------
    // INSTANCE VARIABLES
    // ---------------------------------------------------------------------

    private Map<String, P2PContactDataContainer> mContactsMap = new HashMap<String, P2PContactDataContainer>();

    // ---------------------------------------------------------------------
    // GETTERS / SETTERS
    // ---------------------------------------------------------------------

    /**
     * @return the contacts
     */
    public Collection<P2PContactDataContainer> getContacts() {

        // Returns a read-only live view of the map values, not the parsed list. Later addContact
        // calls show up in it, and the order follows the HashMap, not the response.
        return Collections.unmodifiableCollection(mContactsMap.values());
    }

    /**
     * Adds the specified contact to the internal list of contacts (mapped and
     * keyed by id).
     * 
     * @param contact
     *            the contact
     */
    public void addContact(P2PContactDataContainer contact) {

        if (null != contact) {

            // Keyed by id, so a contact with an id already present replaces the earlier one. Null
            // contacts are skipped.
            mContactsMap.put(contact.getId(), contact);
        }
    }

    /**
     * @return the count
     */
    public int size() {

        return mContactsMap.size();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        return "P2PContactsDataContainer [contacts=" + mContactsMap + "]";
    }

    // ---------------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------------

    /**
     * Retrieves the contact container specified by the id param.
     * 
     * @param contactId
     *            Id for the desired contact container.
     * @return The contact container that has the specified id or null if no item
     *         found.
     */
    public P2PContactDataContainer getContact(String contactId) {

        // Returns null when no contact has that id.
        return mContactsMap.get(contactId);
    }

    // ---------------------------------------------------------------------
    // PRIVATE/PROTECTED METHODS
    // ---------------------------------------------------------------------

    /**
     * Used to populate maps after deserialization of the data.
     */
    @Commit
    private void build() {

        // Simple calls this after filling mContacts. Clearing first keeps contacts from an earlier
        // build out of the map. With duplicate ids in the response, the last one wins.
        mContactsMap.clear();

        for (P2PContactDataContainer contact : mContacts) {

            mContactsMap.put(contact.getId(), contact);
        }
    }

    /**
     * @return always true
     */
    public boolean hasValidData() {

        return true;
    }

}
