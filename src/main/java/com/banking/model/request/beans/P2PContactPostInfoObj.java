package com.banking.model.request.beans;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.p2p.P2PAccountToken;
import com.banking.model.datacontainer.p2p.P2PAddress;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PEmailToken;
import com.banking.model.datacontainer.p2p.P2PEmailTypeEnum;
import com.banking.model.datacontainer.p2p.P2PPhoneToken;
import com.banking.model.datacontainer.p2p.P2PPhoneTypeEnum;
import com.banking.model.datacontainer.p2p.P2PTokenStatusEnum;
import com.banking.model.request.BaseRequestCreator;
import com.banking.p2p.P2PUtils;

public class P2PContactPostInfoObj extends P2PBaseInfoObj {
	/**
	 * Bundle keys that setData reads; callers must store values under these exact names.
	 */
	public static final String P2P_KEY_CONTACT_ID = "p2p_key_contact_id";
	public static final String P2P_KEY_CONTACT_FIRSTNAME = "p2p_key_contact_firstname";
	public static final String P2P_KEY_CONTACT_LASTNAME = "p2p_key_contact_lastname";
	public static final String P2P_KEY_CONTACT_NICKNAME = "p2p_key_contact_nickname";
	public static final String P2P_KEY_CONTACT_DEFAULT_TOKEN = "p2p_key_contact_default_token";
	public static final String P2P_KEY_CONTACT_DEFAULT_TOKEN_TYPE = "p2p_key_contact_default_token_type";
	public static final String P2P_KEY_CONTACT_ADDRESS1 = "p2p_key_contact_address1";
	public static final String P2P_KEY_CONTACT_ADDRESS2 = "p2p_key_contact_address2";
	public static final String P2P_KEY_CONTACT_ADDRESS3 = "p2p_key_contact_address3";
	public static final String P2P_KEY_CONTACT_CITY = "p2p_key_contact_city";
	public static final String P2P_KEY_CONTACT_STATE = "p2p_key_contact_state";
	public static final String P2P_KEY_CONTACT_POSTALCODE = "p2p_key_contact_postalcode";
	public static final String P2P_KEY_CONTACT_TOKENS = "p2p_key_contact_tokens";
	
	protected String mFICustomerId;
	private P2PContactDataContainer mContact;
	
	public P2PContactPostInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_POST_CONTACT);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

	public void setFICustomerId(String strFICustomerId) { 
		mFICustomerId = strFICustomerId; 
	}

	public String getFICustomerId() { 
		return mFICustomerId;
	}

	@Override
	public void setData(Bundle data) {
		// Runs first so getData returns this same Bundle.
		super.setData(data);
		
		mContact = new P2PContactDataContainer();
		mContact.setId(data.getString(P2P_KEY_CONTACT_ID));
		mContact.setFirstName(data.getString(P2P_KEY_CONTACT_FIRSTNAME));
		mContact.setLastName(data.getString(P2P_KEY_CONTACT_LASTNAME));
		mContact.setNickname(data.getString(P2P_KEY_CONTACT_NICKNAME));
		
		if (data.getString(P2P_KEY_CONTACT_ADDRESS1) != null) {
			P2PAddress address = new P2PAddress();
			address.setAddress1(data.getString(P2P_KEY_CONTACT_ADDRESS1));
			address.setAddress2(data.getString(P2P_KEY_CONTACT_ADDRESS2));
			address.setAddress3(data.getString(P2P_KEY_CONTACT_ADDRESS3));
			address.setCity(data.getString(P2P_KEY_CONTACT_CITY));
			address.setState(data.getString(P2P_KEY_CONTACT_STATE));
			address.setPostalCode(data.getString(P2P_KEY_CONTACT_POSTALCODE));
			mContact.setAddress(address);
		}
		
		String strDefaultToken = data.getString(P2P_KEY_CONTACT_DEFAULT_TOKEN);
		// Null becomes empty so the factories can call equals on it without a null check.
		if (strDefaultToken == null) strDefaultToken = "";
		
		String strDefaultTokenType = data.getString(P2P_KEY_CONTACT_DEFAULT_TOKEN_TYPE);
		P2PContactTokenTypeEnum nDefaultTokenType = null;
		// A missing or empty type leaves the type null, which skips phone normalization below.
		if (!TextUtils.isEmpty(strDefaultTokenType)) nDefaultTokenType = P2PContactTokenTypeEnum.fromValue(strDefaultTokenType);
		
		String strDefaultNormalizedPhone = "";
		// Phone tokens are compared in normalized form, so the default is normalized the same way;
		// for any other default type, phones are compared with an empty string.
		if (P2PContactTokenTypeEnum.PHONE_TOKEN == nDefaultTokenType) {
			strDefaultNormalizedPhone = P2PUtils.normalizePhoneNumber(strDefaultToken);
		}
		
		// The tokens array is required: a missing key returns null and the loop throws, and each
		// element must be a P2PContactEntry.
		Parcelable[] parcelables = data.getParcelableArray(P2P_KEY_CONTACT_TOKENS);
		for (Parcelable parcelable : parcelables) {
			P2PContactEntry entry = (P2PContactEntry) parcelable;
			
			// Account and email tokens compare against the raw default, phone tokens against the
			// normalized one; a type with no case adds nothing.
			switch (entry.getType()) {
				case ACCOUNT_TOKEN:
					mContact.addAccountToken(makeAccountToken(entry, strDefaultToken));
					break;
				case EMAIL_TOKEN:
					mContact.addEmailToken(makeEmailToken(entry, strDefaultToken));
					break;
				case PHONE_TOKEN:
					mContact.addPhoneToken(makePhoneToken(entry, strDefaultNormalizedPhone));
					break;
			}
		}
	}
	
	public P2PContactDataContainer getContact() {
		return mContact;
	}
	
	/**
	 * Stores the normalized number, marks it default when it equals the already-normalized
	 * default, and fixes status STATUS and type MOBILE for every phone.
	 */
	protected static P2PPhoneToken makePhoneToken(P2PContactEntry entry, String strDefaultToken) {
		String strNormalizedPhone = P2PUtils.normalizePhoneNumber(entry.getContactTokenInfo());
		
		P2PPhoneToken phone = new P2PPhoneToken();
		phone.setId(entry.getContactTokenId());
		phone.setDefault(strDefaultToken.equals(strNormalizedPhone));
		phone.setPhoneNumber(strNormalizedPhone);
		phone.setStatus(P2PTokenStatusEnum.STATUS);
		phone.setType(P2PPhoneTypeEnum.MOBILE);
		
		return phone;
	}
	
	/**
	 * The value is used unchanged; matching the default makes the token default and PRIMARY,
	 * otherwise SECONDARY, so with default A the entries A and B become PRIMARY and SECONDARY.
	 */
	protected static P2PEmailToken makeEmailToken(P2PContactEntry entry, String strDefaultToken) {
		String strNormalizedEmail = entry.getContactTokenInfo();
		
		P2PEmailToken email = new P2PEmailToken();
		email.setId(entry.getContactTokenId());
		email.setDefault(strDefaultToken.equals(strNormalizedEmail));
		email.setEmail(strNormalizedEmail);
		email.setStatus(P2PTokenStatusEnum.STATUS);
		email.setType(strDefaultToken.equals(strNormalizedEmail) ? P2PEmailTypeEnum.PRIMARY : P2PEmailTypeEnum.SECONDARY);
		
		return email;
	}
	
	/**
	 * The extended info becomes the routing number; only the account number is compared with the
	 * default.
	 */
	protected static P2PAccountToken makeAccountToken(P2PContactEntry entry, String strDefaultToken) {
		String strAccountNumber = entry.getContactTokenInfo();
		
		P2PAccountToken account = new P2PAccountToken();
		account.setId(entry.getContactTokenId());
		account.setDefault(strDefaultToken.equals(strAccountNumber));
		account.setAccountNumber(strAccountNumber);
		account.setRoutingNumber(entry.getExtendedContactTokenInfo());
		account.setStatus(P2PTokenStatusEnum.STATUS);
		
		return account;
	}
}
