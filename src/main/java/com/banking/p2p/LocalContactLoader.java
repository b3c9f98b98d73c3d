/*
 * Reads the device's address book through a CursorLoader and keeps two indexes of the resulting
 * entries, one by lowercased full name and one by contact lookup key. linkEntry uses them to
 * attach a local lookup key and image URI to P2P contact entries. restoreState starts the work: it
 * either rebuilds the indexes from a parcelable array saved under contactLinksKey or starts loader
 * 0, whose onLoadFinished converts the rows, destroys the loader and swaps in new indexes. Until
 * one of those paths completes, both maps are null and linkEntry returns entries unchanged. The
 * maps are replaced as a pair, never edited, under a lock on the disabled object that linkEntry
 * also locks.
 */
package com.banking.p2p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public final class LocalContactLoader implements LoaderManager.LoaderCallbacks
{
    /**
     * Bundle key under which restoreState looks for a saved P2PContactEntry array.
     */
    public static String contactLinksKey = "p2p_key_contact_links";

    /**
     * The sort order and projected columns use the newer contact columns when DeviceUtils reports
     * Honeycomb or later, and DISPLAY_NAME and PHOTO_ID otherwise.
     */
    @SuppressLint("InlinedApi")
    private static final String sortColumn = DeviceUtils.isHoneycombOrLater() ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME;

    @SuppressLint("InlinedApi")
    private static final String[] projection={ BaseColumns._ID, DeviceUtils.isHoneycombOrLater() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY, DeviceUtils.isHoneycombOrLater() ? ContactsContract.Contacts.PHOTO_THUMBNAIL_URI : ContactsContract.Contacts.PHOTO_ID, sortColumn };

    /**
     * Keeps only contacts that have a non-empty display name and are in a visible group.
     */
    @SuppressLint("InlinedApi")
    static final String selection = new StringBuilder().append(DeviceUtils.isHoneycombOrLater() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME).append("<>'' AND ").append(ContactsContract.Contacts.IN_VISIBLE_GROUP).append("=1").toString();

    private Context context;

    private LoaderManager loaderManager;

    /**
     * Keyed by lowercased full name. When two contacts share a name, the one read later wins.
     */
    private Map<String, P2PContactEntry> entriesByName = null;

    /**
     * Keyed by the contact's lookup key. updateIndexes replaces the whole map rather than editing
     * it.
     */
    public Map<String, P2PContactEntry> entriesByLookup = null;

    private Boolean disabled;

    public LocalContactLoader(final Context context, final LoaderManager lm)
    {
        this.loaderManager = lm;
        this.context = context;
        disabled = false;
    }

    public final void restoreState(final Bundle bundle)
    {
        P2PContactEntry[] contacts = null;
        // A saved array rebuilds the indexes without querying the device.
        if (bundle != null)
        {
            Parcelable[] parcelingEntries = bundle.getParcelableArray(contactLinksKey);
            if (parcelingEntries != null)
            {
                contacts = new P2PContactEntry[parcelingEntries.length];
                for (int i = 0; i < parcelingEntries.length; i++ )
                {
                    // Each saved element must be a P2PContactEntry, otherwise this cast throws.
                    contacts[i] = (P2PContactEntry)parcelingEntries[i];
                }
                updateIndexes(contacts);
            }
        }
        // With no bundle or no saved array, the device query starts, provided a LoaderManager was
        // given.
        if (contacts == null && null != loaderManager && !disabled)
        {
            Bundle noBundle = new Bundle();
            loaderManager.initLoader(0, noBundle, this);
        }
    }

    /**
     * Tries the lookup key first and the full name second. For example, an entry whose stale key
     * "k1" is missing from entriesByLookup has that key cleared, and then entriesByName.get("ann
     * lee") for full name "Ann Lee" supplies a fresh key and image.
     */
    public final P2PContactEntry linkEntry(final P2PContactEntry entry)
    {
        if (null == entry || disabled)
        {
            return entry;
        }
        synchronized (disabled)
        {
            if (LocalContactLoader.hasText(entry.getLocalLookup()) && entry != null && entriesByLookup != null)
            {
                String lookupKey = entry.getLocalLookup();
                P2PContactEntry linkContact = entriesByLookup.get(lookupKey);
                if (null != linkContact)
                {
                    entry.setLocalLookup(linkContact.getLocalLookup());
                    entry.setImageUri(linkContact.getImageUri());
                }
                else
                {
                    // Clearing the key lets the name lookup below run for this entry.
                    entry.setLocalLookup(null);
                }
            }
            if (!LocalContactLoader.hasText(entry.getLocalLookup()) && entry != null && entriesByName != null)
            {
                String fullname = entry.getFullName();
                if (!TextUtils.isEmpty(fullname))
                {
                    fullname = fullname.toLowerCase();
                    P2PContactEntry linkContact = entriesByName.get(fullname);
                    if (null != linkContact)
                    {
                        entry.setLocalLookup(linkContact.getLocalLookup());
                        entry.setImageUri(linkContact.getImageUri());
                    }
                }
            }
        }
        return entry;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle)
    {
        Loader<Cursor> loader = null;
        // Only id 0 is handled, and any other id yields null.
        if (id == 0)
        {
            loader = new CursorLoader(context, ContactsContract.Contacts.CONTENT_URI, projection, selection, null, sortColumn);
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data)
    {
        Cursor cursor = (Cursor)data;
        P2PContactEntry[] contactEntries = null;
        if (loader.getId() == 0)
        {
            contactEntries = readContacts(cursor);
            // The cursor is fully read before the loader is destroyed, since destroying a
            // CursorLoader releases its cursor. Destroying it also stops later contact changes
            // from triggering further loads.
            loaderManager.destroyLoader(0);
            updateIndexes(contactEntries);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader)
    {
    }

    private void updateIndexes(P2PContactEntry[] contactEntries)
    {
        // New maps are filled first and assigned together under the lock, so linkEntry sees either
        // the old pair or the new pair. A null array installs two empty maps.
        Map<String, P2PContactEntry> tempEntriesByName = new HashMap<String, P2PContactEntry>();
        Map<String, P2PContactEntry> tempEntriesByLookup = new HashMap<String, P2PContactEntry>();
        if (null != contactEntries && !disabled)
        {
            for (P2PContactEntry entry : contactEntries)
            {
                String fullname = entry.getFullName();
                String lookup = entry.getLocalLookup();
                if (!TextUtils.isEmpty(fullname))
                {
                    fullname = fullname.toLowerCase();
                    tempEntriesByName.put(fullname, entry);
                }
                if (LocalContactLoader.hasText(lookup))
                {
                    tempEntriesByLookup.put(lookup, entry);
                }
            }
        }

        if (!disabled)
        {
            synchronized (disabled)
            {
                entriesByName = tempEntriesByName;
                entriesByLookup = tempEntriesByLookup;
            }
        }
    }

    private static boolean hasText(final String string)
    {
        return !TextUtils.isEmpty(string);
    }

    @SuppressLint("InlinedApi")
    private static P2PContactEntry[] readContacts(Cursor cursor)
    {
        // The array is sized to the row count, but rows whose first name comes back null are
        // skipped. So i counts only filled slots, and any slots after them stay null.
        P2PContactEntry[] contactEntries = new P2PContactEntry[cursor.getCount()];
        P2PContactEntry contactEntry;
        String firstName;
        String lastName;
        String fullName;
        String photoId;
        String columnId;
        int i = 0;
        if (cursor.moveToFirst())
        {
            do
            {
                columnId = DeviceUtils.isHoneycombOrLater() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME;
                fullName = cursor.getString(cursor.getColumnIndex(columnId));
                // First and last names come from P2PUtils.firstWord and afterFirstSpace applied to
                // the display name.
                firstName = P2PUtils.firstWord(fullName);
                lastName = P2PUtils.afterFirstSpace(fullName);
                if (firstName != null)
                {
                    contactEntry = new P2PContactEntry();
                    // Local entries carry id "-1" and the LOCAL_CONTACT category.
                    contactEntry.setId("-1");
                    contactEntry.setFirstName(firstName);
                    contactEntry.setLastName(lastName);
                    contactEntry.setLocalLookup(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                    contactEntry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
                    // On Honeycomb or later the thumbnail URI column is read directly. Otherwise
                    // an image URI is built by appending PHOTO_ID to the contacts content URI.
                    if (DeviceUtils.isHoneycombOrLater())
                    {
                        columnId = ContactsContract.Contacts.PHOTO_THUMBNAIL_URI;
                        contactEntry.setImageUri(cursor.getString(cursor.getColumnIndex(columnId)));
                    }
                    else
                    {
                        try
                        {
                            photoId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID));
                            if (photoId != null)
                            {
                                Uri photoUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, photoId);
                                contactEntry.setImageUri(photoUri.toString());
                            }
                        }
                        catch (IllegalArgumentException ex)
                        {
                            // If the PHOTO_ID column is missing, the entry is still kept, without
                            // an image URI.
                            ex.getMessage();
                            DeviceUtils.checkLogEnabled();
                        }
                    }
                    contactEntries[i] = contactEntry;
                    i++;
                }
            }
            while (cursor.moveToNext());
        }

        return contactEntries;
    }
}
