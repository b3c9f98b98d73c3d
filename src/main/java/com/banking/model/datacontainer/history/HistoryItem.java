/*
 * Holds one account transaction parsed from an accountTransaction XML element, plus a check-image
 * flag that is set only in code. Getters format the parsed strings for display and accessibility.
 * A debit's amount gets a leading minus sign before currency formatting. getDisplayDescription
 * joins the check number, description and memo into one line. compareTo puts pending items first,
 * while equals and hashCode cover all eleven fields.
 */
package com.banking.model.datacontainer.history;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.common.Money;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import java.util.Date;

@Root(name = "accountTransaction", strict = false)
public class HistoryItem implements Comparable<HistoryItem> {

	@Element(name = "accountId", required = false)
	private String mAccountId;

	/**
	 * The amount element directly under the transaction, parsed into Money; it stays null until
	 * parsed or until setAmount is called.
	 */
	@Element(name = "amount", required = false)
	private Money mAmount;

	/**
	 * Reads the amount element nested under ledgerBalance, so it does not clash with mAmount.
	 */
	@Element(name = "amount", required = false)
	@Path ("ledgerBalance")
	private String mRunningBalance;

	@Element(name = "memo", required = false)
	private String mMemo;

	@Element(name = "description", required = false)
	private String mDescription;

	@Element(name = "checkNumberStr", required = false)
	private String mCheckNumber;

	@Element(name = "pending", required = false)
	private boolean mIsPending;

	@Element(name = "transactionDate", required = false)
	private String mTransactionDate;

	@Element(name = "creditTransaction", required = false)
	private boolean mIsCreditTransaction;

	@Element(name = "checkImageIdentifier", required = false)
	private String mStrCheckImageIdentifier;

	private static final String NEGATIVE_SIGN = "-";
	/**
	 * Not mapped to XML; it changes only through setHasCheckImage.
	 */
	private boolean mHasCheckImage;

	public HistoryItem() {
		// Empty constructor required for Simple Framework parser
	}

	/**
	 * @return AccountId
	 */
	public final String getAccountId() {
		return mAccountId;
	}

	/**
	 * @return running balance, or an empty string if none
	 */
	public String getAccountRunningBalance() {

		if (mRunningBalance != null) {
			return mRunningBalance;
		}
		return "";
	}

	/**
	 * @return Transaction Date
	 */
	public final String getTransactionDate() {
		return mTransactionDate;
	}

	/**
	 * @return Account memo
	 */
	public final String getMemo() {
		return mMemo;
	}

	/**
	 * @return Account description
	 */
	public final String getDescription() {
		return mDescription;
	}

	/**
	 * @return Account amount
	 */
	public final String getAmount() {
		// Requires an amount to have been parsed or set first, because mAmount is dereferenced
		// without a null check.
		return mAmount.getAmount();
	}

	/**
	 * @return is Credit or Debit
	 */
	public boolean isCreditTransaction() {
		return mIsCreditTransaction;
	}

	/**
	 * Set AccountId
	 */
	public final void setAccountId(final String accountId) {
		mAccountId = accountId;
	}

	/**
	 * Set description
	 */
	public final void setDescription(final String description) {
		mDescription = description;
	}

	/**
	 * Set amount
	 */
	public final void setAmount(final String amount) {
		// Creates the Money holder on first use, so an item built in code rather than parsed can
		// still carry an amount.
		if (mAmount == null) {
			mAmount = new Money();
		}
		mAmount.setAmount(amount);
	}

	/**
	 * @return isPending
	 */
	public final boolean isPending() {
		return mIsPending;
	}

	/**
	 * @return check number
	 */
	public String getCheckNumber() {
		return mCheckNumber;
	}

	/**
	 * @return check image identifier
	 */
	public String getCheckImageIdentifier() {
		return mStrCheckImageIdentifier;
	}

	public boolean hasCheckImage() {
		return mHasCheckImage;
	}

	public void setHasCheckImage(boolean hasCheckImage) {
		mHasCheckImage = hasCheckImage;
	}

	/**
	 * Pending items sort before posted ones. Two posted items are ordered by parsed transaction
	 * date through DeviceUtils.compareDates. Two pending items compare as 0, so the stable
	 * Collections.sort keeps them in arrival order. This ordering is not consistent with equals.
	 */
	@Override
	public int compareTo(HistoryItem item) {

		if (item.isPending() && !isPending()) {
			return 1;
		} else if (isPending() && !item.isPending()) {
			return -1;
		}

		// Only items with the same pending state reach this point. The condition is false only
		// when both are pending, so only posted pairs compare dates.
		if (!item.isPending() || !isPending()) {
			Date date1, date2;
			// Both dates are parsed on every comparison, so a sort of n items parses dates many
			// times.
			date1 = DateUtils.parseIsoDate(getTransactionDate());
			date2 = DateUtils.parseIsoDate(item.getTransactionDate());

			return DeviceUtils.compareDates(date1, date2);
		} else {
			return 0;
		}
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) {

			return true;
		}

		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// HistoryItem.
		if (o == null || getClass() != o.getClass()) {

			return false;
		}

		HistoryItem that = (HistoryItem) o;

		if (mIsPending != that.mIsPending) {
			return false;
		}

		if (mIsCreditTransaction != that.mIsCreditTransaction) {
			return false;
		}

		if (mHasCheckImage != that.mHasCheckImage) {
			return false;
		}

		// Each reference field is null-safe: two nulls match, and a null never matches a non-null
		// value.
		if (mAmount != null ? !mAmount.equals(that.mAmount) : that.mAmount != null) {
			return false;
		}

		if (mMemo != null ? !mMemo.equals(that.mMemo) : that.mMemo != null) {
			return false;
		}

		if (mAccountId != null ? !mAccountId.equals(that.mAccountId) : that.mAccountId != null) {
			return false;
		}

		if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null) {
			return false;
		}

		if (mCheckNumber != null ? !mCheckNumber.equals(that.mCheckNumber) : that.mCheckNumber != null) {
			return false;
		}

		if (mStrCheckImageIdentifier != null ? !mStrCheckImageIdentifier.equals(that.mStrCheckImageIdentifier)
				: that.mStrCheckImageIdentifier != null) {

			return false;
		}

		if (mTransactionDate != null ? !mTransactionDate.equals(that.mTransactionDate)
				: that.mTransactionDate != null) {

			return false;
		}

		if (mRunningBalance != null ? !mRunningBalance.equals(that.mRunningBalance) : that.mRunningBalance != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {

		// Hashes the same eleven fields that equals compares, so equal items get equal hashes.
		int result = (mAmount != null ? mAmount.hashCode() : 0);
		result = 31 * result + (mMemo != null ? mMemo.hashCode() : 0);
		result = 31 * result + (mAccountId != null ? mAccountId.hashCode() : 0);
		result = 31 * result + (mIsPending ? 1 : 0);
		result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
		result = 31 * result + (mCheckNumber != null ? mCheckNumber.hashCode() : 0);
		result = 31 * result + (mStrCheckImageIdentifier != null ? mStrCheckImageIdentifier.hashCode() : 0);
		result = 31 * result + (mTransactionDate != null ? mTransactionDate.hashCode() : 0);
		result = 31 * result + (mIsCreditTransaction ? 1 : 0);
		result = 31 * result + (mRunningBalance != null ? mRunningBalance.hashCode() : 0);
		result = 31 * result + (mHasCheckImage ? 1 : 0);

		return result;
	}

	public final String getDisplayAmount() {

		// The sign comes first, then formatting; for example a debit of "12.50" is passed to
		// formatCurrency as "-12.50".
		return DeviceUtils.formatCurrency(getSignedAmount());
	}

	public final String getAccessibilityAmount() {

		// Prepends the localized amount label to the accessibility-formatted signed amount.
		return DeviceUtils.getStringResource(R.string.amount_accessibility) + AccessibilityUtils.formatCurrency(getSignedAmount());
	}

	public final String getDisplayBalance() {

		// When no ledgerBalance was parsed, an empty string is what gets formatted.
		return DeviceUtils.formatCurrency(getAccountRunningBalance());
	}

	public final String getAccessibilityBalance() {

		return DeviceUtils.getStringResource(R.string.running_balance_accessibility) + AccessibilityUtils.formatCurrency(getAccountRunningBalance());
	}

	/**
	 * Generates displayable description for account history transaction. Combines account memo and description fields if applicable with addition of
	 * formatted check number if applicable.
	 *
	 * @return displayable account description
	 */
	public final String getDisplayDescription() {

		final String memo = getMemo();
		final String memoDelimiter = " / ";
		// The " / " delimiter is added only when a memo is present, so a memo alone yields " /
		// ATM" even with no description.
		final String memoStr = (TextUtils.isEmpty(memo) || memo.equalsIgnoreCase("null")) ? "" : memoDelimiter + memo;
		String descriptionStr = getDescription();
		descriptionStr = (TextUtils.isEmpty(descriptionStr) || descriptionStr.equalsIgnoreCase("null")) ? "" : descriptionStr;
		final String checkNumber = getCheckNumber();
		// A check number that is empty or the text null adds nothing; otherwise it is inserted
		// through the CheckNum_Text string resource.
		final String checkNumberStr = (!TextUtils.isEmpty(checkNumber) && !checkNumber.equalsIgnoreCase("null"))
				? DeviceUtils.getString(R.string.CheckNum_Text, new Object[]{getCheckNumber()})
				: "";

		// The parts are joined in a fixed order, for example a check part, then "Deposit", then "
		// / ATM".
		return checkNumberStr + descriptionStr + memoStr;
	}

	/**
	 * Returns this transaction's "signed" amount, where a prepended negative sign signifies a debit (non-credit) transaction.
	 *
	 * @return this transaction's "signed" amount
	 */
	private String getSignedAmount() {

		// Credits return the raw amount text; every other transaction is treated as a debit.
		if (isCreditTransaction()) {
			return getAmount();
		}

		return NEGATIVE_SIGN + getAmount();
	}

}
