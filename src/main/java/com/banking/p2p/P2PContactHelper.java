/*
 * Keeps up to five recently picked P2P contacts in a per-user preference store and rebuilds them
 * as entries. saveRecentEntry flattens an entry to an "id,tokenId,type,lookup" string, and
 * saveRecentSlot puts it in the slot already holding that id, else the first empty slot, else
 * shifts every slot down. loadRecentContacts reads the slots in order and matches each id against
 * the full contact list. It clears slots whose contact is gone and fills in the local lookup and
 * image, writing a slot back when a lookup is newly found.
 */
package com.banking.p2p;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.banking.keystore.VaultHelper;
import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PToken;
import com.banking.utils.DeviceUtils;
import com.banking.utils.NamedPreferenceStore;

import java.util.ArrayList;
import java.util.List;

public final class P2PContactHelper {
    /**
     * The index order of these keys is what saveRecentSlot treats as oldest to newest when it has
     * to shift.
     */
    public static final String[] recentKeys = new String[] {"p2precent0", "p2precent1", "p2precent2", "p2precent3", "p2precent4"};

    /**
     * Returns the slot index written. A missing lookup is stored as "0", which loadRecentContacts
     * turns back into null; e.g. id 42, token 7 and no lookup give "42,7,<type value>,0".
     */
    public static int saveRecentEntry(P2PContactEntry contact) {
        StringBuilder sb = new StringBuilder();
        sb.append(contact.getId());
        sb.append(',');
        sb.append(contact.getContactTokenId());
        sb.append(',');
        sb.append(contact.getType().value());
        sb.append(',');

        String lookup = contact.getLocalLookup();
        sb.append(lookup == null ? "0" : lookup);

        return saveRecentSlot(contact.getId(), sb.toString());
    }

    /**
     * Returns entries in slot order, skipping empty slots, records without four fields and
     * contacts with no best token; a null loader means no linking is tried, so only a stored
     * lookup can yield an image.
     */
    public static List<P2PContactEntry> loadRecentContacts(Context context, P2PContactsDataContainer allContacts, LocalContactLoader loader) {
        List<P2PContactEntry> recent = new ArrayList<>(recentKeys.length);

        for (String name : recentKeys) {
            NamedPreferenceStore prefs = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
            String key = prefs.getString(name);
            P2PContactEntry parsed = null;

            if (key != null) {
                String[] parts = key.split(",");

                if (4 == parts.length) {
                    P2PContactDataContainer cloud = allContacts.getContact(parts[0]);

                    if (cloud != null) {
                        P2PToken token = cloud.getBestToken();

                        if (token != null) {
                            parsed = P2PUtils.createContactEntry(cloud, token);

                            String lookup = parts[3];
                            if ("0".equals(lookup)) {
                                lookup = null;
                            }
                            parsed.setLocalLookup(lookup);
                            parsed.setCategory(P2PContactCategoryEnum.RECENT_CONTACT);
                        }
                    } else {
                        // The stored id no longer exists in the contact list, so the slot is freed
                        // for saveRecentSlot to reuse.
                        prefs.remove(name);
                    }
                }
            }

            if (parsed != null) {
                // try to fill in the blanks
                boolean lackLookup = TextUtils.isEmpty(parsed.getLocalLookup());
                boolean lackImage = TextUtils.isEmpty(parsed.getImageUri());
                boolean update;
                if (loader != null) {
                    // The slot is rewritten only when this linkEntry call supplies a lookup that
                    // was not stored, so later loads need not link it again.
                    if (lackLookup) {
                        loader.linkEntry(parsed);
                        lackLookup = TextUtils.isEmpty(parsed.getLocalLookup());
                        lackImage = TextUtils.isEmpty(parsed.getImageUri());
                        update = !lackLookup;
                    } else if (lackImage) {
                        loader.linkEntry(parsed);
                        lackImage = TextUtils.isEmpty(parsed.getImageUri());
                        update = false;
                    } else {
                        update = false;
                    }
                } else {
                    update = false;
                }
                // With a lookup but no image, the contacts provider is queried directly: the
                // thumbnail URI column where available, otherwise the contact's content URI.
                if (!lackLookup && lackImage) {
                    if (DeviceUtils.isHoneycombOrLater()) {
                        parsed.setImageUri(lookupPhotoThumbUri(context, parsed.getLocalLookup()));
                    } else {
                        parsed.setImageUri(lookupContactUri(context, parsed.getLocalLookup()));
                    }
                }
                if (update) {
                    // saveRecentSlot finds the same slot again by its id prefix and overwrites it
                    // in place.
                    saveRecentEntry(parsed);
                }
                recent.add(parsed);
            }
        }

        return recent;
    }

    /**
     * Matching on "id," keeps id 12 from matching a stored "123,..." record, and a matching slot
     * wins over an earlier empty one. Example: slots hold A..E and F is saved, so B..E move to
     * slots 0-3, F goes to slot 4 and A is dropped; saving C instead overwrites slot 2.
     */
    private static int saveRecentSlot(String pickedId, String value) {
        NamedPreferenceStore prefs = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
        String match = pickedId.concat(",");
        int reuse = -1;
        int available = -1;
        String[] existing = new String[recentKeys.length];

        for (int idx = 0; idx < recentKeys.length; ++idx) {
            // The scan stops at a match, so existing is filled completely only when nothing
            // matched, the one case that reads it below.
            if (-1 != reuse) {
                break;
            }

            existing[idx] = prefs.getString(recentKeys[idx]);
            if (null == existing[idx]) {
                if (-1 == available) {
                    available = idx;
                }
            } else if (existing[idx].startsWith(match)) {
                reuse = idx;
            }
        }

        if (-1 != reuse) {
            prefs.putString(recentKeys[reuse], value.toString());
            return reuse;
        } else if (-1 != available) {
            prefs.putString(recentKeys[available], value.toString());
            return available;
        }

        // all slots taken: drop the oldest and append the new value
        for (int s = 1; s < recentKeys.length; ++s) {
            // Every slot is non-null here, since an empty one would have been taken above.
            prefs.putString(recentKeys[s - 1], existing[s]);
        }
        prefs.putString(recentKeys[recentKeys.length - 1], value);
        return recentKeys.length - 1;
    }

    /**
     * Builds a content URI from the _ID of the contact found by lookup key; null when no row
     * matches or the query throws.
     */
    private static String lookupContactUri(Context ctx, String key) {
        try {
            Uri lookup = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key);
            Cursor cur = ctx.getContentResolver().query(lookup, new String[]{ContactsContract.Contacts._ID}, null, null, null);

            try {
                if (cur != null && cur.moveToFirst()) {
                    long contactId = cur.getLong(0);
                    return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId).toString();
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return null;
    }

    /**
     * Returns the PHOTO_THUMBNAIL_URI column of the contact found by lookup key, or null when
     * there is no row or no thumbnail; the cursor is closed in every case.
     */
    @SuppressLint("InlinedApi")
    private static String lookupPhotoThumbUri(Context ctx, String key) {
        Uri lookup = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key);
        Cursor cur = ctx.getContentResolver().query(lookup, new String[]{ContactsContract.Contacts.PHOTO_THUMBNAIL_URI}, null, null, null);
        String latest = null;

        try {
            if (cur != null && cur.moveToFirst()) {
               latest = cur.getString(0);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return latest;
    }
}
