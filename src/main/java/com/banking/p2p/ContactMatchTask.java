/*
 * Reconciles a batch of P2P contact entries against the backend contacts in contactsContainer, off
 * the main thread. doInBackground first drops entries whose contact token info repeats an earlier
 * one, ignoring case. If the entries field is non-empty, it then checks each remaining entry
 * against the backend contacts, by full name first and then by the token of the entry's own type.
 * A matched entry lends its local lookup key and image URI to the known entry indexed under the
 * matching contact's id, and the unmatched entries form the result that onPostExecute hands to
 * callback. Every loop checks isCancelled(), and a cancelled run yields null.
 */
package com.banking.p2p;

import android.os.AsyncTask;

import com.banking.listeners.ContactsListener;
import com.banking.model.datacontainer.p2p.P2PAccountToken;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PEmailToken;
import com.banking.model.datacontainer.p2p.P2PPhoneToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContactMatchTask extends AsyncTask
{
    /**
     * Must be set before execute, because both the matching loop and indexContactsById read
     * backend contacts from it.
     */
    public P2PContactsDataContainer contactsContainer;

    /**
     * Entries already known to the backend. Its size chooses the path in doInBackground, and
     * matched entries in it are updated in place.
     */
    public List<P2PContactEntry> entries;

    /**
     * Receives the result on the main thread. If it is null, the result is dropped.
     */
    public ContactsListener callback;

    @Override
    protected final Object doInBackground(Object[] objects)
    {
        List<P2PContactEntry> uniqueP2pContacts = null;
        List<P2PContactEntry> matchedContactEntries = null;
        P2PContactEntry[] contactEntries;
        List<P2PContactEntry> unmatchedContacts;
        Collection<P2PContactDataContainer> backendContacts;
        Map<String, P2PContactEntry> entryMap;
        P2PContactDataContainer contact;
        String contactId;
        P2PContactEntry entry;
        boolean isFirstName;
        boolean isLastName;
        boolean isTokenMatched;
        Iterator<P2PContactDataContainer> matchedIterator;

        int totalDataContacts = entries.size();
        // The execute arguments must arrive as a P2PContactEntry array, otherwise this cast
        // throws.
        contactEntries = (P2PContactEntry[])objects;
        int total = contactEntries.length;
        uniqueP2pContacts = new ArrayList<P2PContactEntry>();
        for (int i = 0; i < total && !isCancelled(); i++ )
        {
            addIfNew(contactEntries[i], uniqueP2pContacts);
        }
        // With no known entries there is nothing to match against, so the deduplicated list itself
        // becomes the result.
        if (totalDataContacts <= 0)
        {
            matchedContactEntries = isCancelled() ? null : uniqueP2pContacts;
        }
        else
        {
            unmatchedContacts = new ArrayList<P2PContactEntry>();
            backendContacts = contactsContainer.getContacts();
            // The index is built once, so each matched entry then costs a single map lookup.
            entryMap = indexContactsById();
            int matchedSize = uniqueP2pContacts.size();
            for (int i = 0; i < matchedSize && !isCancelled(); i++ )
            {
                entry = uniqueP2pContacts.get(i);
                matchedIterator = backendContacts.iterator();
                contactId = null;
                isTokenMatched = false;
                // Stops at the first backend contact that matches. contactId is rewritten on every
                // step, so after the loop it holds the matched contact's id, or null if nothing
                // matched.
                while (!isCancelled() && !isTokenMatched && matchedIterator.hasNext())
                {
                    contact = matchedIterator.next();
                    isFirstName = contact.getFirstName().equalsIgnoreCase(entry.getFirstName());
                    isLastName = contact.getLastName().equalsIgnoreCase(entry.getLastName());
                    // Equal first and last names, ignoring case, count as a match on their own, so
                    // the token comparison runs only when the names differ.
                    isTokenMatched = isFirstName && isLastName;
                    if (!isTokenMatched)
                    {
                        // Only tokens of the entry's own type are compared, and any other type
                        // never matches.
                        switch (entry.getType())
                        {
                            case PHONE_TOKEN:
                                isTokenMatched = matchesPhone(entry, contact.getPhoneTokens());
                                break;
                            case EMAIL_TOKEN:
                                isTokenMatched = matchesEmail(entry, contact.getEmailTokens());
                                break;
                            case ACCOUNT_TOKEN:
                                isTokenMatched = matchesAccount(entry, contact.getAccountTokens());
                                break;
                            default:
                                isTokenMatched = false;
                                break;
                        }
                    }
                    contactId = isTokenMatched ? contact.getId() : null;
                }

                if (!isTokenMatched)
                {
                    unmatchedContacts.add(entry);
                }
                else
                {
                    // The lookup key and image are copied onto the known entry for this contact
                    // id, which mutates an object held in entries. A contact with no indexed entry
                    // gets nothing copied.
                    P2PContactEntry contactEntry = entryMap.get(contactId);
                    if (contactEntry != null && entry != null)
                    {
                        contactEntry.setLocalLookup(entry.getLocalLookup());
                        contactEntry.setImageUri(entry.getImageUri());
                    }
                }
            }
            // Only entries that matched no backend contact are returned, and a cancelled run
            // returns null.
            matchedContactEntries = isCancelled() ? null : unmatchedContacts;
        }
        return matchedContactEntries;
    }

    @Override
    protected final void onPostExecute(Object entries)
    {
        List<P2PContactEntry> matches = (List<P2PContactEntry>) entries;
        // A cancelled task or a missing callback delivers nothing.
        if (isCancelled() || null == callback)
        {
            return;
        }
        callback.onContactsLoaded(matches);
    }

    private void addIfNew(final P2PContactEntry newContact, final List<P2PContactEntry> contacts)
    {
        boolean isExisting = false;
        Iterator<P2PContactEntry> contactIterator = contacts.iterator();
        while (!isExisting && !isCancelled() && contactIterator.hasNext())
        {
            String contactInfo = contactIterator.next().getContactTokenInfo();
            if (contactInfo.equalsIgnoreCase(newContact.getContactTokenInfo()))
            {
                isExisting = true;
            }
        }

        if (!isExisting)
        {
            contacts.add(newContact);
        }
    }

    /**
     * Keys each known entry by the id of the backend contact that contactsContainer returns for
     * the entry's own id. When two entries resolve to the same contact id, the later one wins.
     */
    private Map<String, P2PContactEntry> indexContactsById()
    {
        int P2PContactSize = entries.size();
        Map<String, P2PContactEntry> idIndex = new HashMap<String, P2PContactEntry>(P2PContactSize);
        for (int i = 0; i < P2PContactSize && !isCancelled(); i++ )
        {
            P2PContactEntry entry = entries.get(i);
            P2PContactDataContainer contact = contactsContainer.getContact(entry.getId());
            String id = contact.getId();
            idIndex.put(id, entry);
        }
        return idIndex;
    }

    private boolean matchesPhone(final P2PContactEntry contactEntry, final List<P2PPhoneToken> contactTokens)
    {
        Iterator<P2PPhoneToken> tokens = contactTokens.iterator();
        boolean result = false;
        // Both numbers go through P2PUtils.normalizePhoneNumber before an exact equals, so they
        // are compared in the same normalized form.
        String normalizedEntryPhone = P2PUtils.normalizePhoneNumber(contactEntry.getContactTokenInfo());
        while (!isCancelled() && !result && tokens.hasNext())
        {
            P2PPhoneToken token = tokens.next();
            String phoneNumber = token.getPhoneNumber();
            String normalizedPhone = P2PUtils.normalizePhoneNumber(phoneNumber);
            result = normalizedPhone.equals(normalizedEntryPhone);
        }
        return result;
    }

    private boolean matchesEmail(final P2PContactEntry contactEntry, final List<P2PEmailToken> contactTokens)
    {
        Iterator<P2PEmailToken>  contactTokenIterator;
        P2PEmailToken token;
        String email;
        boolean contactTokenMatch = false;
        contactTokenIterator = contactTokens.iterator();
        while (!isCancelled() && !contactTokenMatch && contactTokenIterator.hasNext())
        {
            token = contactTokenIterator.next();
            email = token.getEmail();
            // Tokens with a null email are skipped, and the comparison ignores case.
            if (email != null && email.equalsIgnoreCase(contactEntry.getContactTokenInfo()))
            {
                contactTokenMatch = true;
            }
        }
        return contactTokenMatch;
    }

    private boolean matchesAccount(final P2PContactEntry contactEntry, final List<P2PAccountToken> contactTokens)
    {
        Iterator<P2PAccountToken> contactTokenIterator;
        P2PAccountToken token;
        String accountNumber;
        boolean contactTokenMatch = false;
        contactTokenIterator = contactTokens.iterator();
        while (!isCancelled() && !contactTokenMatch && contactTokenIterator.hasNext())
        {
            token = contactTokenIterator.next();
            accountNumber = token.getAccountNumber();
            // Account numbers must be exactly equal, and null numbers are skipped.
            if (accountNumber != null && accountNumber.equals(contactEntry.getContactTokenInfo()))
            {
                contactTokenMatch = true;
            }
        }
        return contactTokenMatch;
    }
}
