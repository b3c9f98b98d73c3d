/*
 * Static helpers for P2P contacts: normalizing contact text, loading and scaling contact photos,
 * finding contacts and tokens in the session's P2PContactsDataContainer and building
 * P2PContactEntry objects. Lookups read their containers from SessionState on each call and return
 * null or zero when a container is absent. Entries built here get the POPMONEY_CONTACT category
 * and may then be linked to local contacts through a LocalContactLoader.
 */
package com.banking.p2p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PMitigationOptionsEnum;
import com.banking.model.datacontainer.p2p.P2PToken;
import com.banking.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.model.datacontainer.p2p.P2PUserStatusEnum;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Utility functions to assist the P2P feature.
 *
 */
public final class P2PUtils {

	/**
	 * Only phone tokens are changed: leading non-digits are dropped before formatting, e.g. "+1
	 * 555..." loses the "+"; other token types return info as given.
	 */
	public static String normalizeContactInfo(String info, P2PContactTokenTypeEnum type) {
		if (P2PContactTokenTypeEnum.PHONE_TOKEN == type) {
			// lop off leading non-numeric characters
			while (!TextUtils.isEmpty(info) && !Character.isDigit(info.charAt(0))) {
				info = info.substring(1);
			}
			
			info = DeviceUtils.formatPhoneNumber(info);
		}
		
		return info;
	}
	
	/**
	 * Reads the DATA15 blob of the first row at imageUri and decodes it, or returns null when
	 * there is no row or no blob, or the bytes don't decode. The bytes are held in memory, so
	 * decoding works after the cursor closes.
	 */
	public static Bitmap loadContactPhoto(Context ctx, String imageUri) {
        Uri uri = Uri.parse(imageUri);
        
        // locate the column that has the image data
        Cursor cur = ctx.getContentResolver().query(uri, new String[] {ContactsContract.Contacts.Data.DATA15}, null, null, null);
        ByteArrayInputStream stream = null;
        
        // load the image data
        try {
	        if (cur != null && cur.moveToFirst()) {
		        byte[] data = cur.getBlob(0);
		        if (data != null) {
		             stream = new ByteArrayInputStream(data);
		        }
	        }
        } finally {
            if (null != cur) {
            	cur.close();
            }
        }
        
        // convert the stream into an image 
        Bitmap bitmap = null;
        if (stream != null) {
        	bitmap = BitmapFactory.decodeStream(stream);
        }
		return bitmap;
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, float maxSize) {
		if (bitmap != null) {
	    	// Taking the smaller ratio fits the longer side to maxSize and keeps the aspect ratio:
	    	// 200x100 with maxSize 50 gives scale 0.25 and 50x25, while 20x10 is enlarged to
	    	// 50x25.
	    	float scale = maxSize / bitmap.getWidth();
	    	scale = Math.min(scale, maxSize / bitmap.getHeight());
	    	int width = Math.round(bitmap.getWidth() * scale);
	    	int height = Math.round(bitmap.getHeight() * scale);
	    	
	    	Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	    	bitmap = newBitmap;
		}
		
		return bitmap;
	}
	
	/**
	 * Larger intrinsic dimension; a drawable with no intrinsic size reports -1 for that side.
	 */
	public static float drawableSize(Drawable d) {
		return Math.max(d.getIntrinsicHeight(), d.getIntrinsicWidth());
	}

	/**
	 * Null or empty input gives "UNKNOWN". Otherwise separators are stripped and a result longer
	 * than ten characters that starts with 1 keeps only its last ten: "1 (555) 123-4567" becomes
	 * "5551234567".
	 */
	public static String normalizePhoneNumber(String info) {
		String raw;
		
		if (TextUtils.isEmpty(info)) {
			raw = "UNKNOWN";
		} else {
			raw = PhoneNumberUtils.stripSeparators(info);

			// drop a leading country code "1"
			int len = raw.length();
			if (10 < len && raw.startsWith("1")) {
				raw = raw.substring(len - 10);
			}
		}
		
		return raw;
	}
	
	/**
	 * Returns 0 when the session has no P2PFIDataContainer or the type is neither email nor phone.
	 */
	public static int getContactLimit(P2PContactTokenTypeEnum type) {
		int limit = 0;
    	P2PFIDataContainer features = (P2PFIDataContainer) SessionState.getInstance().getDataContainer(P2PFIDataContainer.class.getName());
    	
    	if (features != null) {
    		switch (type) {
    		case EMAIL_TOKEN:
    			limit = features.getActiveEmailLimit();
    			break;
    		case PHONE_TOKEN:
    			limit = features.getActivePhoneContactLimit();
    			break;
    		default:
    			break;
    		}
    	}
    	
    	return limit;
	}
	
	/**
	 * Returns null when the contact book is absent from the session or has no contact with
	 * objectId.
	 */
	public static P2PToken findContactToken(String objectId, String tokenName) {
		P2PContactsDataContainer book = (P2PContactsDataContainer) SessionState.getInstance().getDataContainer(P2PContactsDataContainer.class.getName());
		
		if (book != null) {
			P2PContactDataContainer contact = book.getContact(objectId);
			if (contact != null) {
				return contact.getContactToken(tokenName);
			}
		}
		
		return null;
	}
	
	public static P2PContactDataContainer findContact(String objectId) {
		P2PContactDataContainer target = null;
		P2PContactsDataContainer book = (P2PContactsDataContainer) SessionState.getInstance().getDataContainer(
				P2PContactsDataContainer.class.getName());

		if (book != null) {
			target = book.getContact(objectId);
		}

		return target;
	}
	
	/**
	 * A null token means the model's best token is used, so the model must then have one.
	 * loadRecentContacts replaces the POPMONEY_CONTACT category with RECENT_CONTACT.
	 */
	public static P2PContactEntry createContactEntry(P2PContactDataContainer model, P2PToken token) {
		P2PContactEntry p2pContact = new P2PContactEntry();
		p2pContact.setId(model.getId());
		p2pContact.setFirstName(model.getFirstName());
		p2pContact.setLastName(model.getLastName());
		
		// fill in the token details
		if (token == null) {
			token = model.getBestToken();
		}
		p2pContact.setContactTokenId(token.getId());
		p2pContact.setContactTokenInfo(P2PUtils.normalizeContactInfo(token.getContactInfo(), token.getTokenType()));
		p2pContact.setType(token.getTokenType());
		p2pContact.setTokenReference(token);
		
		p2pContact.setCategory(P2PContactCategoryEnum.POPMONEY_CONTACT);
		return p2pContact;
	}
	
	/**
	 * Returns what linkEntry returns, which may be a different object; a null loader or entry
	 * passes entry through unchanged.
	 */
	public static P2PContactEntry processEntry(P2PContactEntry entry, LocalContactLoader imageLoader) {
		if (imageLoader != null && entry != null) {
			entry = imageLoader.linkEntry(entry);
		}
		return entry;
	}

	/**
	 * False when either string is null or empty; both sides are lowercased with the default locale
	 * before the substring test.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean containsIgnoreCase(String orig, String match) {
		boolean hasMatch = !TextUtils.isEmpty(orig) && !TextUtils.isEmpty(match);

		if (hasMatch) {
			hasMatch = orig.toLowerCase().contains(match.toLowerCase());
		}

		return hasMatch;
	}

	/**
	 * False if either is null; two empty strings count as the same.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isSameIgnoreCase(String first, String second) {
		boolean same = first != null && second != null;

		if (same) {
			same = first.equalsIgnoreCase(second);
		}

		return same;
	}

	/**
	 * Null for null or empty input, "" when there is no space, else everything after the first
	 * space: "Ann Marie Lee" gives "Marie Lee".
	 */
	public static String afterFirstSpace(String name) {
		String remainder = null;

		if (!TextUtils.isEmpty(name)) {
			int pos = name.indexOf(' ');

			if (pos >= 0) {
				remainder = name.substring(pos + 1, name.length());
			} else {
				remainder = "";
			}
		}

		return remainder;
	}

	/**
	 * Null for null or empty input; a space at index 0 is not a break, so " Ann" comes back whole.
	 */
	public static String firstWord(String name) {
		String first = null;

		if (!TextUtils.isEmpty(name)) {
			first = name;
			int pos = first.indexOf(' ');

			if (pos > 0) {
				first = first.substring(0, pos);
			}
		}

		return first;
	}

	public static boolean hasMobileMitigation(P2PUserDataContainer statusUser) {
        boolean hasIt = false;

        // only an on-hold user offering the MOBILE mitigation option qualifies
        if (statusUser != null && P2PUserStatusEnum.ON_HOLD == statusUser.getStatus()) {
        	List<P2PMitigationOptionsEnum> mitigations = statusUser.getMitigationOptions();
        	
        	if (mitigations != null && !mitigations.isEmpty()) {
        		Iterator<P2PMitigationOptionsEnum> currentOption = mitigations.iterator();

        		while (!hasIt && currentOption.hasNext()) {
        			P2PMitigationOptionsEnum option = currentOption.next();
        			if (P2PMitigationOptionsEnum.MOBILE == option) {
        				hasIt = true;
        			}
        		}
        	}
        }
        
        return hasIt;
	}

	/**
	 * If the best token is null, createContactEntry looks it up again and the same precondition
	 * applies.
	 */
	public static P2PContactEntry createBestContactEntry(P2PContactDataContainer model) {
		P2PToken token = model.getBestToken();

		P2PContactEntry p2pContact = createContactEntry(model, token);
		return p2pContact;
	}
}
