package com.banking.controller;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.model.datacontainer.p2p.P2PAccountToken;
import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PEmailToken;
import com.banking.model.datacontainer.p2p.P2PPhoneToken;
import com.banking.p2p.ContactValidationResult;
import com.banking.p2p.P2PEditableToken;
import com.banking.p2p.P2PUtils;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Summary: A base class for P2P fragment controllers. The class contains methods controllers of contact-related fragments may choose to use
 * if needed. 
 */
public abstract class P2PContactFragmentController extends P2PBaseController {
	
	/**
     * A utility class for returning information about detected conflicts.
     * The class contains an indication of the conflict type, the contact 
     * and token IDs of the conflicting items (if known), and a list of 
     * other contacts that may conflict with the user's desired entry.
     */
    public static class ConflictError implements Parcelable {
        public ContactValidationResult type;
    	public P2PContactEntry entry;
        public String contactId;
        public String tokenId;
        public List<P2PContactEntry> entries;
        
        public ConflictError() {}
        
        public ConflictError(ContactValidationResult type, P2PContactEntry entry, String contactId, String tokenId) {
        	this.type = type;
            this.entry = entry;
            this.contactId = contactId;
            this.tokenId = tokenId;
        }
        
        /**
         * Fields are read back in the order writeToParcel writes them: type name, entry, contact
         * ID, token ID, entries array. A null or empty type string gives a null type.
         */
        public ConflictError(Parcel in) {
        	String type = in.readString();
        	if (!TextUtils.isEmpty(type)) {
        		this.type = ContactValidationResult.valueOf(type);
        	} else {
        		this.type = null;
        	}
        	this.entry = in.readParcelable(this.getClass().getClassLoader());
        	this.contactId = in.readString();
        	this.tokenId = in.readString();
        	Parcelable[] items = in.readParcelableArray(this.getClass().getClassLoader());
        	// An empty array comes back as a null list, so an empty non-null list and a null list
        	// are the same once parcelled.
        	if (items.length > 0) {
        		this.entries = new ArrayList<P2PContactEntry>(items.length);
        		for (Parcelable item : items) {
        			this.entries.add((P2PContactEntry)item);
        		}
        	} else {
        		this.entries = null;
        	}
        }
        
        public final boolean isValid() {
        	return (ContactValidationResult.VALID == this.type);
        }
        
        /**
         * Determines whether the current instance is associated with 
         * a higher severity error than the specified error.
         * 
         * @param error	The error to compare
         * 
         * @return <code>true</code> if the specified error has no type, or
         * if the current instance is assigned to an error with higher 
         * severity than the specified error
         */
        public final boolean outranks(ConflictError error) {
        	// An error with no type always ranks below this one. This instance's own type must be
        	// set.
        	return (null == error.type || this.type.severity > error.type.severity);
        }

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(this.type.name());	// Cannot be null
			out.writeParcelable(this.entry, 0);
			out.writeString(this.contactId);
			out.writeString(this.tokenId);
			// A null list is written as a zero-length array, which the Parcel constructor turns
			// back into null.
			P2PContactEntry[] items = new P2PContactEntry[null == this.entries ? 0 : this.entries.size()];
			if (null != this.entries) {
				this.entries.toArray(items);
			}
			out.writeParcelableArray(items, 0);
		}
		
		public static final Creator<ConflictError> CREATOR = new Creator<ConflictError>() {
			@Override
			public ConflictError createFromParcel(Parcel in) {
				return new ConflictError(in);
			}
			
			@Override
			public ConflictError[] newArray(int size) {
				return new ConflictError[size];
			}
		};
    	
    }
	
    protected P2PActivity activity;
    protected Dialog dialog;
    protected ConflictError conflict;
    
    @Override
    public void onPause() {
    	super.onPause();
    	// A dialog still showing at pause is dismissed, but its conflict is kept.
    	if (null != this.dialog && this.dialog.isShowing()) {
    		this.dialog.dismiss();
    	} else {
    		// The conflict is only kept while its dialog is showing.
    		this.conflict = null;
    	}
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	this.conflict = null;
    	this.dialog = null;
    }
    
    /**
     * Performs a local validation of the contact entry.  This 
     * method tests for incomplete and invalid contact information and 
     * does not perform remote or local store lookups
     * 
     * @param entry	The contact entry to test
     * 
     * @return A container with the validation result value, the entry 
     * 		   that was tested, and the contact and token ID values (in
     * 		   that order)
     */
    protected static ConflictError validateEntry(P2PContactEntry entry) {
    	boolean invalid = false;
		ConflictError result = new ConflictError(ContactValidationResult.VALID, entry, "-1", "-1");
		// Checks run in order and the first failure wins. A null entry is reported as a first-name
		// error.
		if (null == entry) {
			result.type = ContactValidationResult.FIRST_NAME;
		} else if (TextUtils.isEmpty(entry.getFirstName())) {
			result.type = ContactValidationResult.FIRST_NAME;
		} else if (TextUtils.isEmpty(entry.getLastName())) {
			result.type = ContactValidationResult.LAST_NAME;
		} else if (TextUtils.isEmpty(entry.getContactTokenInfo())) {
			result.type = ContactValidationResult.TOKEN_REQUIRED;
		} else {
			switch (entry.getType()) {
				case EMAIL_TOKEN:
					String email = entry.getContactTokenInfo();
					invalid = (null == email || !Patterns.EMAIL_ADDRESS.matcher(email).matches());
					break;
					
				case PHONE_TOKEN:
					String phone = P2PUtils.normalizePhoneNumber(entry.getContactTokenInfo());
					// The phone number is valid only when exactly 10 characters remain after
					// normalizing.
					invalid = (10 != phone.length());
					break;
				
				case ACCOUNT_TOKEN:
					// The account number itself was already found non-empty above, so only the
					// extended info is required here.
					invalid = TextUtils.isEmpty(entry.getExtendedContactTokenInfo());
					break;
				
				// Any other token type is rejected.
				default:
					invalid = true;
					break;
			}
			if (invalid) {
				result.type = ContactValidationResult.INVALID_TOKEN;
			}
		}
		return result;
    }
    
    /**
     * Parses the contact input and adjusts the contact entry structure with the token information.  
     * Numeric input or input matching a phone number is stored as a phone token, anything else 
     * as an e-mail token.
     * 
     * @param entry	The entry to operate against
     * @param token	The phone, email, or account number input to parse
     * 
     * @return The same entry with the updated contact information.
     */
    public static P2PContactEntry applyTokenInput(P2PContactEntry entry, String token) {
    	// A null or empty token is stored as an e-mail token with that value. The entry must not
    	// be null.
    	boolean phone = (null != token && !token.isEmpty());
    	if (phone) {
    		phone = Patterns.PHONE.matcher(token).matches();
    		if (!phone) {
	    		// The parse accepts digit strings the pattern rejects, e.g. "12345". Values
	    		// outside the long range throw and stay e-mail.
	    		try {
	    			Long.valueOf(token);
	    			phone = true;
	    		} catch (NumberFormatException e) {
	    			// OK, it wasn't numeric
	    		}
    		}
    	}
    	if (phone) {
    		entry.setContactTokenInfo(token);
    		entry.setType(P2PContactTokenTypeEnum.PHONE_TOKEN);
    	} else {
    		entry.setContactTokenInfo(token);
    		entry.setType(P2PContactTokenTypeEnum.EMAIL_TOKEN);
    	}
    	return entry;
    }
    
    /**
     * Determines whether the specified entry conflicts with the data in the
     * specified model. Token conflicts are only checked for edited entries;
     * if none is found, the names of the other contacts are checked.
     * 
     * @param entry	The entry to test
     * @param model	The model to operate against
     * 
     * @return A ConflictError object representing the results of the conflict detection.
     */
    protected static ConflictError findConflict(P2PContactEntry entry, P2PContactsDataContainer model) {
    	
    	ContactValidationResult type = ContactValidationResult.VALID;
		ConflictError result = new ConflictError(type, entry, "-1", "-1");
		// A null entry or model yields VALID with both IDs "-1".
		if (null != entry && null != model) {
	    	
			// After the loops this holds the last contact examined. That is the conflicting
			// contact if one was found, otherwise the last contact in the model.
			P2PContactDataContainer contact = null;
			Iterator<P2PContactDataContainer> contacts = model.getContacts().iterator();
    		// Token checks stop at the first contact that yields a non-VALID type, and run only
    		// for edited entries.
    		while (contacts.hasNext() && ContactValidationResult.VALID == type) {
	    		contact = contacts.next();
	    		type = ContactValidationResult.VALID;
    			if (null != entry && entry.isEdited() && null != contact) {
		    		
		    		// Tokens with the entry's own token ID are skipped.
		    		String tokenId = entry.getContactTokenId();
	    			switch (entry.getType()) {
	    				case EMAIL_TOKEN:
	    					Iterator<P2PEmailToken> eitr = contact.getEmailTokens().iterator();
	    					while (eitr.hasNext() && ContactValidationResult.VALID == type) {
	    						P2PEmailToken token = eitr.next();
	    						if (!token.getId().equals(tokenId)) {
		    						if (P2PUtils.isSameIgnoreCase(entry.getContactTokenInfo(), token.getEmail())) {
		    							result.tokenId = token.getId();
		    							type = ContactValidationResult.DUPLICATE_EMAIL;
		    						}
	    						}
	    					}
	    					break;
	    					
    					case PHONE_TOKEN:
	    					Iterator<P2PPhoneToken> pitr = contact.getPhoneTokens().iterator();
	    					// Only the entry side is normalized; stored numbers are compared as
	    					// they are.
	    					String phone = P2PUtils.normalizePhoneNumber(entry.getContactTokenInfo());
	    					while (pitr.hasNext() && ContactValidationResult.VALID == type) {
	    						P2PPhoneToken token = pitr.next();
	    						if (!token.getId().equals(tokenId)) {
		    						if (P2PUtils.isSameIgnoreCase(phone, token.getPhoneNumber())) {
		    							result.tokenId = token.getId();
		    							type = ContactValidationResult.DUPLICATE_PHONE;
		    						}
	    						}
	    					}
	    					break;
	    					
    					case ACCOUNT_TOKEN:
	    					Iterator<P2PAccountToken> aitr = contact.getAccountTokens().iterator();
	    					while (aitr.hasNext() && ContactValidationResult.VALID == type) {
	    						P2PAccountToken token = aitr.next();
	    						if (!token.getId().equals(tokenId)) {
		    						// An account counts as a duplicate only when both the account
		    						// number and the routing number match.
		    						if (P2PUtils.isSameIgnoreCase(entry.getContactTokenInfo(), token.getAccountNumber()) &&
		    							P2PUtils.isSameIgnoreCase(entry.getExtendedContactTokenInfo(), token.getRoutingNumber())) { 
		    							result.tokenId = token.getId();
		    							type = ContactValidationResult.DUPLICATE_ACCOUNT;
		    						}
	    						}
	    					}
	    					break;
	    			}
	    			
	    			// Now handle name conflicts
		    		if (ContactValidationResult.VALID != type && !TextUtils.equals(entry.getId(), contact.getId())) {
		    			if (P2PUtils.isSameIgnoreCase(entry.getFirstName(), contact.getFirstName()) &&
		    				P2PUtils.isSameIgnoreCase(entry.getLastName(), contact.getLastName())) {
		    				if (ContactValidationResult.DUPLICATE_PHONE == type) {
		    					type = ContactValidationResult.DUPLICATE_NAME_AND_PHONE;
		    				} else if (ContactValidationResult.DUPLICATE_EMAIL == type) {
		    					type = ContactValidationResult.DUPLICATE_NAME_AND_EMAIL;
		    				} else {
		    					type = ContactValidationResult.DUPLICATE_NAME;
		    				}
			    		}
		    		}
		    		
    			}
	    	}
	    	
	    	// Name-only conflicts are checked only when no token conflict was found, and never
	    	// against the contact with the entry's own ID.
	    	if (ContactValidationResult.VALID == type) {
	    		contacts = model.getContacts().iterator();
	    		while (contacts.hasNext() && ContactValidationResult.VALID == type) {
		    		contact = contacts.next();
		    		type = ContactValidationResult.VALID;
	    			if (null != entry && null != contact && !contact.getId().equals(entry.getId())
	    					&& P2PUtils.isSameIgnoreCase(entry.getFirstName(), contact.getFirstName())
	    					&& P2PUtils.isSameIgnoreCase(entry.getLastName(), contact.getLastName())) {
	    				type = ContactValidationResult.DUPLICATE_NAME;
	    			}
	    		}
	    	}
	    	
	    	// With an empty model no contact is examined and the contact ID stays "-1". Otherwise
	    	// it is set even when the result is VALID.
	    	if (null != contact) {
		    	// A name duplicate for an entry whose ID is not "-1" is reported as a contact ID
		    	// conflict instead.
		    	if (ContactValidationResult.isNameDuplicate(type) && !"-1".equals(entry.getId()) && !contact.getId().equals(entry.getId())) {
	    			type = ContactValidationResult.CONFLICTING_CONTACT_ID;
		    	}
		    	result.contactId = contact.getId();
	    	}
	    	
	    	result.type = type;
    	}
    	
    	return result;
    }
    
    /**
     * Convenience method for building a new contact entry object 
     * representing the supplied field values.
     * 
     * @param info	The field values containing existing contact info
     * @param key	The ID to supply to the contact entry object
     * @param first	The first name
     * @param last	The last name
     * @param category	The contact category
     * @param lookup	The local contact lookup key
     * @param image		The local image URI
     * 
     * @return A new contact entry object
     */
    protected static P2PContactEntry buildContactEntry(
    		P2PEditableToken info, String key, String first, String last, 
    		P2PContactCategoryEnum category, String lookup, String image) {
        	// The info argument must not be null.
        	P2PContactEntry entry = new P2PContactEntry();
		entry.setId(key);
		entry.setFirstName(first);
		entry.setLastName(last);
		// ID could be temporary for a new contact
		String id = info.id;
		// Token IDs starting with "-" are stored as null, e.g. "-3" becomes null. The token
		// reference lookup below then runs with a null token ID.
		entry.setContactTokenId((null != id && id.startsWith("-") ? null : id));
		entry.setContactTokenInfo(info.contactInfo);
		entry.setType(info.tokenType);
		entry.setCategory(category);
		entry.setLocalLookup(lookup);
		entry.setImageUri(image);
    	entry.setTokenReference(
    			P2PUtils.findContactToken(key, entry.getContactTokenId()));
    	entry.setEdited(info.changed);
    	return entry;
    }
    
    /**
     * Display the conflict dialog for the specified error and remember
     * the error as the source of the dialog.
     * 
     * @param error	The ConflictError object. The ConflictError.type field provides
     * 						information about the conflict type.
     */
	protected final void showConflictDialog(ConflictError error) {
		Typeface font = FontUtils.loadFontByIndex(this.context, 13);
		int theme = (DeviceUtils.isPreHoneycomb() ? R.style.p2p_edit_alert_popup_v10 : R.style.p2p_signon_alert_popup);
		Dialog dialog = new Dialog(this.getActivity(), theme);
		dialog.setCancelable(true);
		
		// Configure the view
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle(R.string.p2p_merge_title);
		dialog.setContentView(R.layout.p2p_merge_rename_alert_dialog_layout);
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_dialog_alert_holo_light);
		
		ContactValidationResult type = error.type;
		
		TextView message = (TextView)dialog.findViewById(R.id.p2p_merge_message);
		message.setTypeface(font);
		if (ContactValidationResult.isEmailDuplicate(type)) {
			message.setText(R.string.p2p_merge_email_msg);
		} else if (ContactValidationResult.isPhoneDuplicate(type)) {
			message.setText(R.string.p2p_merge_phone_msg);
		} else {
			String[] data = new String[2];
			if (null != error.entry) {
				data[0] = error.entry.getFirstName();
				data[1] = error.entry.getLastName();
			} else {
				data[0] = DeviceUtils.getStringResource(R.string.p2p_merge_fallback_formatarg_0);
				data[1] = DeviceUtils.getStringResource(R.string.p2p_merge_fallback_formatarg_1);
			}
			String text = DeviceUtils.getString(R.string.p2p_merge_name_msg, data);
			message.setText(text);
		}
		
		// Configure the Merge button
		TextView merge = (TextView)dialog.findViewById(R.id.p2p_merge_pos_btn);
		// Merge is offered only for name duplicates; otherwise the button is removed from the
		// layout.
		if (ContactValidationResult.isNameDuplicate(type)) {
			merge.setTypeface(font);
			merge.setText(R.string.p2p_merge_btn);
			merge.setOnClickListener(createButtonListener(dialog, error));
		} else {
			merge.setVisibility(View.GONE);
		}
		
		// Configure the Rename or View button
		TextView rename = (TextView)dialog.findViewById(R.id.p2p_rename_neu_btn);
		rename.setTypeface(font);
		// The neutral button reads Rename for name or contact ID conflicts and View otherwise.
		// Both go to onRenameSelected.
		if (ContactValidationResult.isNameDuplicate(type) || ContactValidationResult.CONFLICTING_CONTACT_ID == type) {
			rename.setText(R.string.p2p_rename_btn);
		} else {
			rename.setText(R.string.p2p_view_btn);
		}
		rename.setOnClickListener(createButtonListener(dialog, error));
		
		// Configure the Cancel button (negative button)
		TextView cancel = (TextView)dialog.findViewById(R.id.p2p_merge_neg_btn);
		cancel.setTypeface(font);
		cancel.setText(R.string.p2p_merge_cancel_btn);
		cancel.setOnClickListener(createButtonListener(dialog, error));
		
		// Set the view size
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Starts from the dialog's current window attributes so that only the size changes.
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	dialog.getWindow().setAttributes(lp);
		
    	// Show the dialog
		dialog.show();
		// Stored only after show(), so onPause sees a showing dialog and keeps this conflict.
		this.dialog = dialog;
		this.conflict = error;
	}
	
	/**
	 * Called when the merge button is selected.
	 */
	protected void onMergeSelected(ConflictError error) {
		// The base handlers drop the stored dialog and conflict.
		this.conflict = null;
		this.dialog = null;
	}
	
	/**
	 * Called when the rename or view button is selected.
	 */
	protected void onRenameSelected(ConflictError error) {
		this.conflict = null;
		this.dialog = null;
	}
	
	/**
	 * Called when the cancel button is selected.
	 */
	protected void onViewSelected(ConflictError error) {
		this.conflict = null;
		this.dialog = null;
	}
	
	/**
     * Creates a custom listener for an onscreen dialog button.
     * 
     * @param dialog	The dialog containing the click target
     * @param error		The error object pertaining to the conflict
     * 
	 * @return A new listener
	 */
	private View.OnClickListener createButtonListener(final Dialog dialog, final ConflictError error) {
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// The dialog is dismissed before the handler runs. A click from any other view ID
				// only dismisses it.
				dialog.dismiss();
				switch (id) {
					case R.id.p2p_merge_pos_btn:
						onMergeSelected(error);
						break;
					case R.id.p2p_rename_neu_btn:
						onRenameSelected(error);
						break;
					case R.id.p2p_merge_neg_btn:
						onViewSelected(error);
						break;
				}
			}
		};
		return l;
	}
    
}
