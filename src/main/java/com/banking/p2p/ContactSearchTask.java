/*
 * Searches the array of P2P contacts passed to execute for matches to query, building at most one
 * contact entry per matching contact. Only contacts with ACTIVE status are considered. The checks
 * run in a fixed order: names, then the contact's best token, then its active phone tokens, then
 * its active email tokens, and the first stage that hits ends the search for that contact. Entries
 * are built with P2PUtils.createContactEntry from whichever token that stage chooses, and
 * onPostExecute passes the list to listener.
 */
package com.banking.p2p;

import android.os.AsyncTask;

import com.banking.listeners.ContactPagingListener;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactStatusEnum;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PEmailToken;
import com.banking.model.datacontainer.p2p.P2PPhoneToken;
import com.banking.model.datacontainer.p2p.P2PToken;
import com.banking.model.datacontainer.p2p.P2PTokenStatusEnum;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactSearchTask extends AsyncTask
{
    /**
     * May be null, in which case results are discarded.
     */
    public ContactPagingListener listener;

    /**
     * Text looked for in names, in email addresses and in formatted phone numbers. It must be set
     * before execute.
     */
    public String query;

    @Override
    protected final Object doInBackground(Object[] objects)
    {
        int total;
        boolean wasFound;
        P2PContactEntry contactEntry;
        Iterator<P2PPhoneToken> phoneTokenInfos;
        Iterator<P2PEmailToken> emailTokenInfos;
        List<P2PContactEntry> contactEntries = null;
        P2PContactDataContainer[] p2PContacts = (P2PContactDataContainer[])objects;
        total = p2PContacts.length;
        contactEntries = new ArrayList<P2PContactEntry>();
        // Cancellation is checked only between contacts, so a contact already being examined is
        // always finished.
        for (int i = 0; i < total && !isCancelled(); i++ )
        {
            P2PContactDataContainer p2PContact = p2PContacts[i];
            if (P2PContactStatusEnum.ACTIVE != p2PContact.getStatus())
            {
                continue;
            }
            // First, last and full names are tried in turn with P2PUtils.containsIgnoreCase, and
            // any hit sets wasFound.
            if (P2PUtils.containsIgnoreCase(p2PContact.getFirstName(), query))
            {
                wasFound = true;
            }
            else if (P2PUtils.containsIgnoreCase(p2PContact.getLastName(), query))
            {
                wasFound = true;
            }
            else if (P2PUtils.containsIgnoreCase(p2PContact.getFullName(), query))
            {
                wasFound = true;
            }
            else
            {
                wasFound = false;
            }
            if (wasFound)
            {
                // A name hit with no best token adds nothing. The continue skips the token stages
                // either way, so the contact cannot be added twice.
                P2PToken bestToken = p2PContact.getBestToken();
                if (null != bestToken)
                {
                    contactEntry = P2PUtils.createContactEntry(p2PContact, bestToken);
                    contactEntries.add(contactEntry);
                }
                continue;
            }
            wasFound = false;
            P2PToken bestToken = p2PContact.getBestToken();
            // The best token is searched only if it is ACTIVE and of phone or email type. Phone
            // numbers are first passed through DeviceUtils.formatPhoneNumber and then checked with
            // a plain contains, so the query must appear in the formatted text exactly as typed.
            if (null != bestToken)
            {
                if (P2PTokenStatusEnum.ACTIVE == bestToken.getStatus())
                {
                    if (P2PContactTokenTypeEnum.PHONE_TOKEN == bestToken.getTokenType())
                    {
                        if (DeviceUtils.formatPhoneNumber(bestToken.getContactInfo()).contains(query))
                        {
                            wasFound = true;
                            contactEntry = P2PUtils.createContactEntry(p2PContact, bestToken);
                            contactEntries.add(contactEntry);
                        }
                    }
                    else if (P2PContactTokenTypeEnum.EMAIL_TOKEN == bestToken.getTokenType())
                    {
                        if (P2PUtils.containsIgnoreCase(bestToken.getContactInfo(), query))
                        {
                            wasFound = true;
                            contactEntry = P2PUtils.createContactEntry(p2PContact, bestToken);
                            contactEntries.add(contactEntry);
                        }
                    }
                }
            }
            // Runs when the best token is absent, inactive or of another type, or when it did not
            // contain the query.
            if (!wasFound)
            {
                phoneTokenInfos = p2PContact.getPhoneTokens().iterator();
                while (phoneTokenInfos.hasNext())
                {
                    P2PPhoneToken phoneTokenInfo = phoneTokenInfos.next();
                    if (P2PTokenStatusEnum.ACTIVE != phoneTokenInfo.getStatus())
                    {
                        continue;
                    }
                    if (DeviceUtils.formatPhoneNumber(phoneTokenInfo.getPhoneNumber()).contains(query))
                    {
                        wasFound = true;
                        // The entry uses the best token whenever that token is a phone token, even
                        // if a different phone token matched. For example, query "555" matching a
                        // secondary number still yields an entry for the best phone token.
                        // Otherwise the matching phone token itself is used.
                        if (null != bestToken)
                        {
                            if (P2PContactTokenTypeEnum.PHONE_TOKEN == bestToken.getTokenType())
                            {
                                contactEntry = P2PUtils.createContactEntry(p2PContact, bestToken);
                                contactEntries.add(contactEntry);
                            }
                            else
                            {
                                contactEntry = P2PUtils.createContactEntry(p2PContact, phoneTokenInfo);
                                contactEntries.add(contactEntry);
                            }
                            break;
                        }
                        contactEntry = P2PUtils.createContactEntry(p2PContact, phoneTokenInfo);
                        contactEntries.add(contactEntry);
                        // One hit is enough, and the break keeps the contact to a single entry.
                        break;
                    }
                }
            }
            // Email tokens are searched only when no phone token matched.
            if (!wasFound)
            {
                emailTokenInfos = p2PContact.getEmailTokens().iterator();
                while (emailTokenInfos.hasNext())
                {
                    P2PEmailToken emailTokenInfo = emailTokenInfos.next();
                    if (P2PTokenStatusEnum.ACTIVE != emailTokenInfo.getStatus())
                    {
                        continue;
                    }
                    if (P2PUtils.containsIgnoreCase(emailTokenInfo.getEmail(), query))
                    {
                        wasFound = true;
                        // Mirrors the phone stage: an email-type best token is preferred over the
                        // email token that matched.
                        if (null != bestToken)
                        {
                            if (P2PContactTokenTypeEnum.EMAIL_TOKEN == bestToken.getTokenType())
                            {
                                contactEntry = P2PUtils.createContactEntry(p2PContact, bestToken);
                                contactEntries.add(contactEntry);
                            }
                            else
                            {
                                contactEntry = P2PUtils.createContactEntry(p2PContact, emailTokenInfo);
                                contactEntries.add(contactEntry);
                            }
                            break;
                        }
                        contactEntry = P2PUtils.createContactEntry(p2PContact, emailTokenInfo);
                        contactEntries.add(contactEntry);
                        break;
                    }
                }
            }
        }
        return contactEntries;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        List<P2PContactEntry> contactEntries = (List<P2PContactEntry>)result;
        if (isCancelled() || null == listener)
        {
            return;
        }
        // Delivered on the main thread, tagged as ContactResultType.LOCAL_SEARCH.
        listener.onContactsPage(contactEntries, ContactResultType.LOCAL_SEARCH);
    }
}
