package com.banking.model.datacontainer.p2p;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Account information for a user. User can have multiple accounts.
 */
@Root(name = "P2PAccount", strict = false)
public class P2PAccountDataContainer extends P2PCommonObj implements Serializable {
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -2287093206268870213L;
	

	/**
	 * A balance at or below this amount counts as low. See hasLowBalance.
	 */
	private static final BigDecimal MIN_BALANCE = BigDecimal.TEN;

	/**
	 * The accounts legal name found during registration
	 */
	@Element(name = "name", required = false)
	private String mName;

	/**
	 * The accounts Nickname/DBA name found during registration
	 */
	@Element(name = "nickname", required = false)
	private String mNickname = "";

	/**
	 * Status of the account
	 */
	@Element(name = "status", required = false)
	private P2PAccountStatusTypeEnum mStatus;

	/**
	 * Flag indicting whether an account is default or not
	 */
	@Element(name = "default", required = false)
	private boolean mDefault;

	/**
	 * Stores the account number associated with the p2p account
	 */
	@Element(name = "accountNumber", required = false)
	private String mAccountNumber;

	@Element(name = "accountType", required = false)
	private P2PAccountTypeEnum mAccountType;

	/**
	 * Stores the availableBalance for being used to transfer money
	 */
	@Element(name = "availableBalance", required = false)
	private P2PMoney mAvailableBalance;

	/**
	 * Stores the display account number associated with the p2p account
	 */
	@Element(name = "displayAccountNumber", required = false)
	private String mDisplayAccountNumber = "";

	/**
	 * Stores the display primary member account number associated with the p2p account
	 */
	@Element(name = "displayPrimaryMemberNumber", required = false)
	private String mDisplayPrimaryMemberNumber = "";

	/**
	 * An inline list, so each transferSpeedOption element sits directly under P2PAccount with no
	 * wrapper. The field has no initializer and can be null.
	 */
	@ElementList(name = "transferSpeedOption", inline = true, required = false)
	private List<P2PTransferSpeedEnum> mTransferSpeedList;


	/**
	 * @return the Account Name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return Account's Nickname/DBAName
	 */
	public String getNickname() {
		return mNickname;
	}

	/**
	 * Used to determine the status of the account.
	 *
	 * @return Returns the status of the account
	 */
	public P2PAccountStatusTypeEnum getStatus() {
		return mStatus;
	}

	/**
	 * Returns a flag indicating if the account is the default account
	 *
	 * @return A flag indicating if the account is the default account
	 */
	public boolean isDefault() {
		return mDefault;
	}

	/**
	 * @return Account number
	 */
	public String getAccountNumber() {
		return mAccountNumber;
	}

	/**
	 * @return The accountType, e.g., Checking or Savings
	 */
	public P2PAccountTypeEnum getAccountType() {
		return mAccountType;
	}

	/**
	 * Get the account's available balance that is being used to transfer money
	 *
	 * @return The account's available balance
	 */
	public P2PMoney getAvailableBalance() {
		return mAvailableBalance;
	}

	/**
	 * @return The display account number
	 */
	public String getDisplayAccountNumber() {
		return mDisplayAccountNumber;
	}

	/**
	 * @return The display primary member account number
	 */
	public String getDisplayPrimaryMemberNumber() {
		return mDisplayPrimaryMemberNumber;
	}

	/**
	 * @return The number of transfer speed options supported by this account
	 */
	public int getTransferSpeedCount() {
		// A null list counts as zero options.
		return (mTransferSpeedList != null) ? mTransferSpeedList.size() : 0;
	}

	/**
	 * May return null. Unlike getTransferSpeedCount, this does not guard against it.
	 */
	public List<P2PTransferSpeedEnum> getTransferSpeedList() {
		return mTransferSpeedList;
	}

	/**
	 * @return true - if this account does not have the minimum balance needed to use Popmoney, otherwise false
	 */
	public boolean hasLowBalance() {
		// An account that fails the active checks, or has no balance, counts as low. A compareTo
		// result below 1 means the amount is at or below 10. 10.00 gives 0, because compareTo
		// ignores scale, so it is low. 10.01 gives 1, so it is not low.
		return (!meetsActiveStatusRequirements()
				|| (mAvailableBalance == null)
				|| (1 > mAvailableBalance.getAmount().compareTo(MIN_BALANCE))
		);
	}

	/**
	 * @return true - if the account's status is P2PAccountStatusTypeEnum.ACTIVE and has at least one transfer speed option, otherwise false
	 */
	public boolean meetsActiveStatusRequirements() {
		// Both checks must hold. An ACTIVE account with no transfer speed options is not counted
		// as active.
		return ((P2PAccountStatusTypeEnum.ACTIVE == mStatus) && (getTransferSpeedCount() > 0));
	}

	@Override
	public boolean hasValidData() {
        // Only status is required. Every other field may be missing and the data still passes.
        return mStatus != null;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("P2PAccountDataContainer [");
		builder.append(super.toString());
		builder.append(", name=");
		builder.append(mName);
		builder.append(", nickname=");
		builder.append(mNickname);
		builder.append(", status=");
		builder.append(mStatus);
		builder.append(", default=");
		builder.append(mDefault);
		builder.append(", accountNumber=");
		builder.append(mAccountNumber);
		builder.append(", accountType=");
		builder.append(mAccountType);
		builder.append(", availableBalance=");
		builder.append(mAvailableBalance);
		builder.append(", transferSpeedList=");
		builder.append(mTransferSpeedList);
		builder.append("]");
		return builder.toString();
	}
}
