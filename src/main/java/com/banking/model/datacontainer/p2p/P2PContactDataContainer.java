package com.banking.model.datacontainer.p2p;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * A P2PContactDataContainer stores the information about the P2PPayment contact.
 */
@Namespace(reference = "http://www.fintech.example/p2p/cdm/v1")
@Root(name = "P2PContact", strict = false)
public class P2PContactDataContainer extends P2PCommonObj {

	/**
	 * The User's first name.
	 */
	@Element(name = "firstName", required = false)
	private String mFirstName;

	/**
	 * The User's last name.
	 */
	@Element(name = "lastName", required = false)
	private String mLastName;

	/**
	 * The fullName of the user designed to be displayed to the UI.
	 */
	@Element(name = "fullName", required = false)
	private String mFullName;

	/**
	 * The user's nickname.
	 */
	@Element(name = "nickname", required = false)
	private String mNickname;

	/**
	 * Status of the Popmoney contact
	 */
	@Element(name = "status", required = false)
	private P2PContactStatusEnum mStatus;

	/**
	 * The user's address associated with this contact.
	 */
	@Element(name = "address", required = false)
	private P2PAddress mAddress;

	/** List of account tokens associated with this contact. */
	@ElementList(name = "P2PAccountToken", inline = true, required = false)
	private List<P2PAccountToken> mAccountTokens = new ArrayList<>();

	/** List of email tokens associated with this contact. */
	@ElementList(name = "P2PEmailToken", inline = true, required = false)
	private List<P2PEmailToken> mEmailTokens = new ArrayList<>();

	/** List of phone tokens associated with this contact. */
	@ElementList(name = "P2PPhoneToken", inline = true, required = false)
	private List<P2PPhoneToken> mPhoneTokens = new ArrayList<>();

	@Element(name = "lastPaidDate", required = false)
	private Date mLastPaidDate;

	@Element(name = "lastPaidAmount", required = false)
	private P2PMoney mLastPaidAmount;

	/**
	 * This field and the next two are not bound from XML. build and the add methods derive them
	 * from the token lists.
	 */
	private P2PToken mDefaultToken;

	private P2PToken mBestToken;

	/**
	 * Keyed by token id. A later token with the same id replaces the earlier entry.
	 */
	private Map<String, P2PToken> mTokenIdToTokenMap = new HashMap<>();

	/**
	 * Creates a new P2PContactDataContainer
	 */
	public P2PContactDataContainer() {
		super();
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getFullName() {
		if (TextUtils.isEmpty(mFullName)) {
			// The name is built once and cached. For example, "Ann" and "Lee" give "Ann Lee", and
			// later calls to the name setters do not change it.
			mFullName = new StringBuilder(mFirstName != null ? mFirstName : "").append(' ').append(mLastName).toString();
		}
		return mFullName;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickName) {
		mNickname = nickName;
	}

	public P2PContactStatusEnum getStatus() {
		return mStatus;
	}

	public void setStatus(P2PContactStatusEnum status) {
		mStatus = status;
	}

	public P2PAddress getAddress() {
		return mAddress;
	}

	public void setAddress(P2PAddress address) {
		mAddress = address;
	}

	public List<P2PAccountToken> getAccountTokens() {
		return mAccountTokens;
	}

	/**
	 * A null token is ignored. Otherwise the token is listed and indexed, which may change the
	 * default or best token.
	 */
	public void addAccountToken(P2PAccountToken token) {
		if (token != null) {
			mAccountTokens.add(token);
			mapToken(token);
		}
	}

	public List<P2PEmailToken> getEmailTokens() {
		return mEmailTokens;
	}

	public void addEmailToken(P2PEmailToken token) {
		if (token != null) {
			mEmailTokens.add(token);
			mapToken(token);
		}
	}

	public List<P2PPhoneToken> getPhoneTokens() {
		return mPhoneTokens;
	}

	public void addPhoneToken(P2PPhoneToken token) {
		if (token != null) {
			mPhoneTokens.add(token);
			mapToken(token);
		}
	}

	public boolean hasDefaultToken() {
		return (mDefaultToken != null);
	}

	/**
	 * A default token always takes precedence over the best token.
	 */
	public P2PToken getBestToken() {
		if (mDefaultToken != null) {
			return mDefaultToken;
		}
		return mBestToken;
	}


	public P2PToken getContactToken(String contactTokenId) {
		// A null id returns null, so a token mapped under a null id cannot be reached here.
		return (contactTokenId != null) ? mTokenIdToTokenMap.get(contactTokenId) : null;
	}

	public P2PToken getContactTokenFromContactInfo(String contactInfo) {
		// Returns null when there is neither a default nor a best token, without searching the
		// map.
		P2PToken token = getBestToken();
		if (token == null) {
			return null;
		}
		if (TextUtils.equals(token.getContactInfo(), contactInfo)) {
			return token;
		}  
		token = null;
		// Map iteration order is unspecified. If several tokens share the same contact info, any
		// one of them may be returned.
		Iterator<P2PToken> iterator = mTokenIdToTokenMap.values().iterator();
		while ((token == null) && iterator.hasNext()) {
			P2PToken currToken = iterator.next();
			if (TextUtils.equals(currToken.getContactInfo(), contactInfo)) {
				token = currToken;
			}
		}

		return token;
	}

	public void setDefaultToken(final String tokenId) {
		// An unknown or null id leaves the current default unchanged.
		P2PToken newDefaultToken = getContactToken(tokenId);
		if (newDefaultToken != null) {
			if (mDefaultToken != null) {
				// Clears the old default's flag. The new token's flag is set below, and the best
				// token is left as it is.
				mDefaultToken.setDefault(false);
			}
			newDefaultToken.setDefault(true);
			mDefaultToken = newDefaultToken;
		}
	}

	/**
	 * @param tokenType
	 *              Instance of {@link P2PContactTokenTypeEnum} from which the count of tokens of this type associated with this contact is to be obtained.  For any type other than
	 *              account, email or phone, the total token count (a sum of all token types associated with the contact) is returned.
	 *
	 * @return A non-negative integer representing the number of tokens of this type associated with this contact.  A value of zero will be returned if tokens of this type are not currently
	 *         associated with the contact.
	 */
	public int getP2PTokenCount(P2PContactTokenTypeEnum tokenType) {
		int result;
		// tokenType must not be null, because switching on a null enum throws
		// NullPointerException.
		switch (tokenType) {
			case ACCOUNT_TOKEN:
				result = mAccountTokens.size();
				break;
			case EMAIL_TOKEN:
				result = mEmailTokens.size();
				break;
			case PHONE_TOKEN:
				result = mPhoneTokens.size();
				break;
			default:
				result = (mAccountTokens.size() + mEmailTokens.size() + mPhoneTokens.size());
				break;
		}
		return result;
	}

	@Override
	public boolean hasValidData() {
        return mStatus != null;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("P2PContactDataContainer [");
		builder.append(super.toString());
		builder.append(", firstName=");
		builder.append(mFirstName);
		builder.append(", lastName=");
		builder.append(mLastName);
		builder.append(", fullName=");
		builder.append(mFullName);
		builder.append(", nickname=");
		builder.append(mNickname);
		builder.append(", status=");
		builder.append(mStatus);
		builder.append(", address=");
		builder.append(mAddress);
		builder.append(", accountTokens=");
		builder.append(mAccountTokens);
		builder.append(", emailTokens=");
		builder.append(mEmailTokens);
		builder.append(", phoneTokens=");
		builder.append(mPhoneTokens);
		builder.append(", lastPaidDate=");
		builder.append(mLastPaidDate);
		builder.append(", lastPaidAmount=");
		builder.append(mLastPaidAmount);
		builder.append(", defaultToken=");
		builder.append(mDefaultToken);
		builder.append(", bestToken=");
		builder.append(mBestToken);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Simple calls this after deserialization. Tokens filled from XML bypass the add methods, so
	 * the id map and the default and best tokens are rebuilt here.
	 */
	@Commit
	private void build() {
		// The map is cleared first so that a repeated call leaves no stale ids.
		mTokenIdToTokenMap.clear();
		for (P2PAccountToken token : mAccountTokens) {
			mapToken(token);
		}
		for (P2PPhoneToken token : mPhoneTokens) {
			mapToken(token);
		}
		for (P2PEmailToken token : mEmailTokens) {
			mapToken(token);
		}
	}

	private void mapToken(P2PToken token) {
		mTokenIdToTokenMap.put(token.getId(), token);
		// Only ACTIVE tokens can become default or best. Tokens with other statuses are still
		// indexed by id.
		if (P2PTokenStatusEnum.ACTIVE == token.getStatus()) {
			if (token.isDefault()) {
				mDefaultToken = token;
				// Once a default exists, best is cleared and no later non-default token sets it
				// again.
				mBestToken = null;
			} else {
				// Account tokens never become best.
				if (!hasDefaultToken() && P2PContactTokenTypeEnum.ACCOUNT_TOKEN != token.getTokenType()) {
					if (mBestToken == null) {
						mBestToken = token;
					} else {
						// Any token typed PHONE_TOKEN is cast to P2PPhoneToken. A phone replaces a
						// non-phone best, and a non-mobile phone replaces a non-mobile phone best.
						// A mobile phone that is best stays best. Otherwise the first eligible
						// token stays best. For example, email, then non-mobile A, then non-mobile
						// B leaves B as best.
						if (P2PContactTokenTypeEnum.PHONE_TOKEN == mBestToken.getTokenType()) {
							if ((P2PPhoneTypeEnum.MOBILE != ((P2PPhoneToken) mBestToken).getType())
									&& (P2PContactTokenTypeEnum.PHONE_TOKEN == token.getTokenType())
									&& (P2PPhoneTypeEnum.MOBILE != ((P2PPhoneToken) token).getType())) {
								mBestToken = token;
							}
						} else if (P2PContactTokenTypeEnum.PHONE_TOKEN == token.getTokenType()) {
							mBestToken = token;
						}
					}
				}
			}
		}
	}
}
