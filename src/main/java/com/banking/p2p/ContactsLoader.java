/*
 * Searches the device address book for phone or email entries that match a text fragment, using
 * two support-library cursor loaders. Loader id 1 queries phone data and id 2 queries email data,
 * both filtered by the same two LIKE arguments passed in the args bundle. When a cursor arrives,
 * its rows become local P2P contact entries. The loader is then destroyed, and the page is handed
 * to the listener with a result type that says which lookup produced it. The caller must set
 * loaderManager, context and resultListener before any loader starts.
 */
package com.banking.p2p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.banking.listeners.ContactPagingListener;
import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class ContactsLoader implements LoaderManager.LoaderCallbacks {
    @SuppressLint({"InlinedApi"})
    private static final String sortColumn = DeviceUtils.isHoneycombOrLater() ? "sort_key" : "display_name";
    @SuppressLint({"InlinedApi"})
    private static final String[] phoneProjection = {"_id", DeviceUtils.isHoneycombOrLater() ? "display_name" : "display_name", "lookup", "data1", DeviceUtils.isHoneycombOrLater() ? "photo_thumb_uri" : "photo_id", sortColumn};
    @SuppressLint({"InlinedApi"})
    private static final String phoneSelection = new StringBuilder("((data1 LIKE ?) OR (").append(DeviceUtils.isHoneycombOrLater() ? "display_name" : "display_name").append(" LIKE ? AND data1<>'')) AND in_visible_group=1").toString();
    @SuppressLint({"InlinedApi"})
    private static final String[] emailProjection = {"_id", DeviceUtils.isHoneycombOrLater() ? "display_name" : "data4", "lookup", DeviceUtils.isHoneycombOrLater() ? "data1" : "data1", DeviceUtils.isHoneycombOrLater() ? "photo_thumb_uri" : "photo_id", sortColumn};
    @SuppressLint({"InlinedApi"})
    private static final String emailSelection = new StringBuilder("((").append(DeviceUtils.isHoneycombOrLater() ? "data1" : "data1").append(" LIKE ?) OR (").append(DeviceUtils.isHoneycombOrLater() ? "display_name" : "data4").append(" LIKE ? AND ").append(DeviceUtils.isHoneycombOrLater() ? "data1" : "data1").append("<>'' )) AND in_visible_group=1").toString();
    public LoaderManager loaderManager;
    public Context context;
    public ContactPagingListener resultListener;

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        List<P2PContactEntry> phone_contacts;
        Cursor phoneCursor = (Cursor) data;
        switch (loader.getId()) {
            case 1:
                phone_contacts = readPhoneContacts(phoneCursor);
                this.loaderManager.destroyLoader(1);
                this.resultListener.onContactsPage(phone_contacts, ContactResultType.NAME_LOOKUP);
                return;
            case 2:
                List<P2PContactEntry> email_contacts = readEmailContacts(phoneCursor);
                this.loaderManager.destroyLoader(2);
                this.resultListener.onContactsPage(email_contacts, ContactResultType.DETAIL_LOOKUP);
                return;
            default:
                return;
        }
    }

    /**
     * Reports false before a loader manager has been set.
     */
    public final boolean isLoading() {
        if (this.loaderManager != null) {
            return this.loaderManager.hasRunningLoaders();
        }
        return false;
    }

    /**
     * Destroys both search loaders, whether or not they are running. loaderManager must be
     * non-null here.
     */
    public final void cancelLoaders() {
        this.loaderManager.destroyLoader(1);
        this.loaderManager.destroyLoader(2);
    }

    @Override
    public final void onLoaderReset(Loader arg0) {
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        CursorLoader cursorLoader;
        switch (loaderId) {
            case 1:
                cursorLoader = new CursorLoader(this.context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, phoneSelection, args.getStringArray("p2p_key_selectionArgs"), null);
                break;
            case 2:
                cursorLoader = new CursorLoader(this.context, ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, emailSelection, args.getStringArray("p2p_key_selectionArgs"), null);
                break;
            default:
                cursorLoader = null;
                break;
        }
        return cursorLoader;
    }

    /**
     * Wraps the fragment for a substring LIKE match, e.g. "ann" gives "%ann%". A null prefix
     * throws NullPointerException.
     */
    public static String likePattern(String prefix) {
        return "%".concat(prefix.concat("%"));
    }

    @SuppressLint({"InlinedApi"})
    private static List<P2PContactEntry> readPhoneContacts(Cursor cursor) {
        // Capacity is taken from the row count, but rows whose name yields no first word are
        // skipped, so the list can be shorter.
        List<P2PContactEntry> contacts = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                String fullName = cursor.getString(cursor.getColumnIndex(DeviceUtils.isHoneycombOrLater() ? "display_name" : "display_name"));
                String firstName = P2PUtils.firstWord(fullName);
                String lastName = P2PUtils.afterFirstSpace(fullName);
                // A name that P2PUtils.firstWord maps to null drops the whole row. That includes
                // the number and photo.
                if (firstName != null) {
                    P2PContactEntry contact = new P2PContactEntry();
                    // Local entries have no server id or token id yet, so both are set to "-1".
                    contact.setId("-1");
                    contact.setFirstName(firstName);
                    contact.setLastName(lastName);
                    contact.setLocalLookup(cursor.getString(cursor.getColumnIndex("lookup")));
                    contact.setContactTokenId("-1");
                    contact.setContactTokenInfo(cursor.getString(cursor.getColumnIndex("data1")));
                    contact.setType(P2PContactTokenTypeEnum.PHONE_TOKEN);
                    contact.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
                    if (DeviceUtils.isHoneycombOrLater()) {
                        contact.setImageUri(cursor.getString(cursor.getColumnIndex("photo_thumb_uri")));
                    } else {
                        try {
                            // The throwing lookup lets a cursor without the "photo_id" column fall
                            // through to the catch, leaving the image URI unset.
                            String photoId = cursor.getString(cursor.getColumnIndexOrThrow("photo_id"));
                            if (photoId != null) {
                                // Builds the image URI by appending the photo id to the Data
                                // content URI.
                                contact.setImageUri(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, photoId).toString());
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.getMessage();
                            DeviceUtils.checkLogEnabled();
                        }
                    }
                    contacts.add(contact);
                }
            } while (cursor.moveToNext());
        }
        return contacts;
    }

    @SuppressLint({"InlinedApi"})
    private static List<P2PContactEntry> readEmailContacts(Cursor cursor) {
        // Same conversion as readPhoneContacts, but the name column depends on the platform and
        // the token type is EMAIL_TOKEN.
        List<P2PContactEntry> contacts = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                String fullName = DeviceUtils.isHoneycombOrLater() ? cursor.getString(cursor.getColumnIndex("display_name")) : cursor.getString(cursor.getColumnIndex("data4"));
                String firstName = P2PUtils.firstWord(fullName);
                String lastName = P2PUtils.afterFirstSpace(fullName);
                if (firstName != null) {
                    P2PContactEntry contact = new P2PContactEntry();
                    contact.setId("-1");
                    contact.setFirstName(firstName);
                    contact.setLastName(lastName);
                    contact.setLocalLookup(cursor.getString(cursor.getColumnIndex("lookup")));
                    contact.setContactTokenId("-1");
                    contact.setContactTokenInfo(cursor.getString(cursor.getColumnIndex("data1")));
                    contact.setType(P2PContactTokenTypeEnum.EMAIL_TOKEN);
                    contact.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
                    if (DeviceUtils.isHoneycombOrLater()) {
                        contact.setImageUri(cursor.getString(cursor.getColumnIndex("photo_thumb_uri")));
                    } else {
                        try {
                            // Same pre-Honeycomb photo handling as readPhoneContacts: a missing
                            // column or null id leaves the image URI unset.
                            String photoId = cursor.getString(cursor.getColumnIndexOrThrow("photo_id"));
                            if (photoId != null) {
                                contact.setImageUri(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, photoId).toString());
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.getMessage();
                            DeviceUtils.checkLogEnabled();
                        }
                    }
                    contacts.add(contact);
                }
            } while (cursor.moveToNext());
        }
        return contacts;
    }


}
