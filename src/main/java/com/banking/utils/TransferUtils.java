/*
 * Static helpers for the transfer screens. They read the user configuration to decide which
 * transfer features and loan overpayment options are offered, pull recipients and subscriptions
 * from the session, and turn scheduled-transfer data into localized labels and summaries. Display
 * text comes from string resources through DeviceUtils, so OverpaymentType labels and frequency
 * texts follow the app's resources. SubscriptionComparator falls back on getSubscriptionDateText
 * when next dates are missing. getRecurrenceSummary relies on formatDate and
 * localizeLastDayOfMonth to build its format arguments. The class holds no state of its own;
 * configuration and session data are read again on each call.
 */
package com.banking.utils;

import android.text.TextUtils;

import com.banking.R;
import com.banking.adapters.transfer.AccountTransferItem;
import com.banking.adapters.transfer.TransferItem;
import com.banking.adapters.transfer.TypedTransferItem;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.model.datacontainer.SRTConfigurationData;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientDataContainer;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.notifications.SubscriptionFrequencyCondition;
import com.banking.notifications.SubscriptionFrequencyCondition.ConditionKey;
import com.banking.notifications.SubscriptionFrequencyCondition.FrequencyOption;
import com.banking.notifications.SubscriptionFrequencyCondition.LifeType;
import com.banking.notifications.SubscriptionFrequencyCondition.TransferKey;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.mais.SubscriptionAction;
import com.banking.notifications.mais.Subscriptions;
import com.banking.session.SessionState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class TransferUtils {

	/**
	 * Transfer kind enumeration
	 */
	public static enum TransferKind {
		TRANSFER,
		LOC_PAYDOWN,
		LUCKY_TRANSFER,
		PAYOFF,
		TEST_TRANSFER,
		TEST_LOC_PAYDOWN,
		TEST_LUCKY_TRANSFER,
		TEST_PAYOFF
	}

	/**
	 * Loan payment type enumeration.
	 */
	public static enum LoanPaymentType {
		DEFAULT,
		MULTIPLE_PAYMENT,
		INTEREST_ONLY,
		PRINCIPAL_ONLY,
		EXCESS_TO_INTEREST,
		EXCESS_TO_PRINCIPAL,
		ESCROW_ONLY,
		FEES_ONLY
	}

	/**
	 * Amount shown on a transfer row, with its spoken description.
	 */
	public static final class AmountText {
		public final String text;
		public final String description;

		public AmountText(String text, String description) {
			this.text = text;
			this.description = description;
		}
	}

	/**
	 * Loan Overpayment type enumeration.
	 */
	public static enum OverpaymentType {
		/**
		 * The numbers beside the constants are the bits tested in overpaymentTypesForAccountType;
		 * REGULAR has no bit because it is always offered.
		 */
		REGULAR,				/* 0 */
		EXCESS_TO_PRINCIPAL,	/* 1 */
		EXCESS_TO_INTEREST,		/* 2 */
		PRINCIPAL_ONLY,			/* 4 */
		INTEREST_ONLY,			/* 8 */
		ESCROW_ONLY,			/* 16 */
		FEES_ONLY,				/* 32 */
		LOC_PAYDOWN,			/* 64 */
		PAYOFF;					/* 128 */

		/**
		 * toString returns localized resource text rather than the constant name, so code that
		 * needs a stable identifier must use name(); valueOf still matches on the name.
		 */
		@Override
		public String toString() {
			switch (this) {
			case REGULAR:
				return DeviceUtils.getStringResource(R.string.transfer_type_regular);
			case EXCESS_TO_PRINCIPAL:
				return DeviceUtils.getStringResource(R.string.transfer_type_extra_to_principal);
			case EXCESS_TO_INTEREST:
				return DeviceUtils.getStringResource(R.string.transfer_type_extra_to_interest);
			case PRINCIPAL_ONLY:
				return DeviceUtils.getStringResource(R.string.transfer_type_principal_only);
			case INTEREST_ONLY:
				return DeviceUtils.getStringResource(R.string.transfer_type_interest_only);
			case ESCROW_ONLY:
				return DeviceUtils.getStringResource(R.string.transfer_type_escrow_only);
			case FEES_ONLY:
				return DeviceUtils.getStringResource(R.string.transfer_type_fees_only);
			case LOC_PAYDOWN:
				return DeviceUtils.getStringResource(R.string.transfer_type_pay_in_full_without_close);
			case PAYOFF:
				return DeviceUtils.getStringResource(R.string.transfer_type_pay_in_full_and_close);
			default:
				return "";
			}
		}
	}

	/**
	 * Pair of string representing display text pair.
	 */
	public static final class TextPair {
		public final String key;
		public final String value;

		public TextPair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Subscriptions comparator.
	 */
	public static final class SubscriptionComparator implements Comparator {

		/**
		 * Amounts are compared as the raw TXNAMOUNT attribute strings through
		 * DeviceUtils.compareVersions, not parsed as numbers. Only the first action of each
		 * subscription takes part.
		 */
		private static int compareTxnAmounts(SubscriptionAction sub1, SubscriptionAction sub2) {
			return DeviceUtils.compareVersions(sub1.getAttribute(TransferKey.TXNAMOUNT.toString()),
					sub2.getAttribute(TransferKey.TXNAMOUNT.toString()));
		}

		/**
		 * @see Comparator#compare(Object, Object)
		 */
		@Override
		public int compare(Object object1, Object object2) {
			// Both arguments must be Subscription instances, or these casts throw
			// ClassCastException.
			Subscription sub1 = (Subscription) object1;
			Subscription sub2 = (Subscription) object2;

			boolean isNextDate =
					(sub1.isNextDateAvailable() && sub2.isNextDateAvailable());

			boolean isAmountAvailable =
					(sub1.getSubscriptionActions() != null &&
							sub1.getSubscriptionActions().get(0) != null &&
							sub2.getSubscriptionActions() != null &&
							sub2.getSubscriptionActions().get(0) != null);

			// Subscriptions that both have a next date sort ascending by that date, with equal
			// dates broken by amount. A subscription with a next date comes before one without, in
			// either argument order, which keeps the comparison antisymmetric.
			if (isNextDate) {
				// Both have next transfer dates. Compare both date and amount.
				if (sub1.getFulfillment().getNextDate().equals(sub2.getFulfillment().getNextDate())) {
					if (isAmountAvailable) {
						return compareTxnAmounts(sub1.getSubscriptionActions().get(0),
								sub2.getSubscriptionActions().get(0));
					}
					return 0;
				}
				// Compare next transfer dates.
				return sub1.getFulfillment().getNextDate().compareTo(sub2.getFulfillment().getNextDate());
			} else if (sub1.isNextDateAvailable() && !sub2.isNextDateAvailable()) {
				return -1;
			} else if (!sub1.isNextDateAvailable() && sub2.isNextDateAvailable()) {
				return 1;
			} else if (!isNextDate) {
				// No next dates available on either, compare last transfer/end/start dates then amounts.
				String sub1Date = getSubscriptionDateText(sub1);
				String sub2Date = getSubscriptionDateText(sub2);
				// The arguments are swapped, so the larger date text sorts first. This is a string
				// comparison of the text, not a date comparison. Because getSubscriptionDateText
				// returns "" when no date exists, subscriptions with no date at all sort after
				// those with one.
				int compareDate = sub2Date.compareTo(sub1Date);
				if (compareDate == 0 && isAmountAvailable) {
					return compareTxnAmounts(sub1.getSubscriptionActions().get(0),
							sub2.getSubscriptionActions().get(0));
				}
				return compareDate;
			}

			return 0;
		}
	}

	/**
	 * Get the string display value of the account based on nickname and description.
	 * @param account - account to display.
	 * @return String containing the account display name.
	 */
	public static String accountDisplayName(Account account) {
		// A null or empty nickname falls back to the account description.
		String nickname = account.getNickName();
		return (android.text.TextUtils.isEmpty(nickname) ? account.getDescription() : nickname);
	}

	/**
	 * Get the string display value of the recipient based on nickname and account number.
	 * @param recipient - recipient to display.
	 * @return String containing the recipient display name.
	 */
	public static String recipientDisplayName(IntraFIRecipientDataContainer recipient) {
		String nickname = recipient.getNickName();
		// A null or empty nickname falls back to the masked display account number.
		return (android.text.TextUtils.isEmpty(nickname) ? recipient.getDisplayAccountNumber() : nickname);
	}

	/**
	 * Returns list of overpayment types supported for the particular account type.
	 * @param productType - type of the account
	 * @return List of Overpayment types.
	 */
	public static List<OverpaymentType> overpaymentTypesForAccountType(String productType) {

		// Starts empty so that an account type with no configured mask returns an empty list,
		// without even REGULAR.
		List<OverpaymentType> payTypes = new ArrayList<OverpaymentType>();

		//get user's configuration for overpayments
		
		int payTypeBitmask = -1;
		Map<String, Integer> optionsByAccountType = 
			UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class).getLoanOverPayment().getOverpaymentOptionsByAccountType();
		// -1 stays in place when the map is absent or has no entry for this product type, and the
		// check below then returns the empty list.
		if (optionsByAccountType != null && optionsByAccountType.containsKey(productType)) {
			payTypeBitmask = optionsByAccountType.get(productType);
		}

		if (payTypeBitmask < 0) {
			return payTypes;
		}

		// Regular is always supported
		payTypes.add(OverpaymentType.REGULAR);

		// Go through bitmask and add all supported payment types
		if ( (payTypeBitmask & 1) == 1 )
			payTypes.add(OverpaymentType.EXCESS_TO_PRINCIPAL);
		// Each bit adds one type, in enum order. For example, a mask of 5 (bits 1 and 4) yields
		// REGULAR, EXCESS_TO_PRINCIPAL and PRINCIPAL_ONLY, and a mask of 0 yields only REGULAR.
		// Bits from 256 upward are ignored.
		if ( (payTypeBitmask & 2) == 2 )
			payTypes.add(OverpaymentType.EXCESS_TO_INTEREST);
		if ( (payTypeBitmask & 4) == 4 )
			payTypes.add(OverpaymentType.PRINCIPAL_ONLY);
		if ( (payTypeBitmask & 8) == 8 )
			payTypes.add(OverpaymentType.INTEREST_ONLY);
		if ( (payTypeBitmask & 16) == 16 )
			payTypes.add(OverpaymentType.ESCROW_ONLY);
		if ( (payTypeBitmask & 32) == 32 )
			payTypes.add(OverpaymentType.FEES_ONLY);
		if ( (payTypeBitmask & 64) == 64 )
			payTypes.add(OverpaymentType.LOC_PAYDOWN);
		if ( (payTypeBitmask & 128) == 128 )
			payTypes.add(OverpaymentType.PAYOFF);

		return payTypes;
	}

	/**
	 * Return whether Intra-FI Transfers is enabled 
	 */
	public static boolean isIntraFITransferEnabled() {
		TransferConfiguration.IntraFITransferConfiguration config = 
			UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class).getIntraFITransfer();
		// All three conditions must hold: the configuration exists, it is enabled, and it has a
		// non-empty add-recipient URL. A missing URL alone turns the feature off.
		boolean result = (config != null) && config.isEnabled() && !TextUtils.isEmpty(config.getAddRecipientURL());
		DeviceUtils.checkLogEnabled();
		return result;
	}

	/**
	 * Get all recipients
	 * 
	 * @return {@link IntraFIRecipientsDataContainer}
	 */
	public static IntraFIRecipientsDataContainer getIntraFIRecipients(){
		// Returns whatever the session stores under this class name, cast to the recipients
		// container.
		return (IntraFIRecipientsDataContainer) SessionState.getInstance()
				.getDataContainer(IntraFIRecipientsDataContainer.class.getName());
	}
	
	/**
	 * Wrap the accounts in account items and add them to the list.
	 * @param list - list of items.
	 * @param accounts - List of accounts to add to the list.
	 */
	public static void addAccountItems(List<TransferItem> list, List<Account> accounts) {
		// Appends one wrapper per account to the caller's list, in the accounts' order; earlier
		// entries are kept.
		for (Account account : accounts) {
			list.add(new AccountTransferItem(account));
		}
	}

	/**
	 * Create a new item with the given type and label and add it to the list.
	 * @param list - List of items
	 * @param type - Type of item
	 * @param label - Label of the item
	 */
	public static void addHeaderItem(List<TransferItem> list, int type, String label) {
		// TypedTransferItem takes the label first and the type second, the reverse of this
		// method's parameters.
		list.add(new TypedTransferItem(label, type));
	}

	/**
	 * Return whether scheduled and recurring transfers is enabled
	 */
	public static boolean isScheduledTransfersEnabled() {
		TransferConfiguration.ScheduledRecurringTransfersConfiguration config = 
			UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class).getScheduledRecurringTransfersConfiguration();
		// Reports the feature as disabled when the configuration block is absent.
		boolean result = (config != null) && config.isSRTEnabled();
		
		DeviceUtils.checkLogEnabled();
		
		return result;
	}

	/**
	 * Get list of subscriptions.
	 */
	public static Subscriptions getSubscriptions() {
		return (Subscriptions) SessionState.getInstance().getDataContainer(Subscriptions.class.getName());
	}

	/**
	 * Get the last transfer, end or start date of the subscription, or an empty string.
	 */
	public static String getSubscriptionDateText(Subscription subscription) {
		// Falls back from last transfer date to end date to start date. The result is "" rather
		// than null when none is set, so callers such as the comparator can call compareTo on it
		// directly.
		String value = subscription.getEventConditionEntry(ConditionKey.LASTTRANSFERDATE.toString());
		if (TextUtils.isEmpty(value)) {
			value = subscription.getEventConditionEntry(ConditionKey.ENDDATE.toString());
			if (TextUtils.isEmpty(value)) {
				value = subscription.getEventConditionEntry(ConditionKey.STARTDATE.toString());
			}
		}
		return (!TextUtils.isEmpty(value) ? value : "");
	}

	/**
	 * Retrieve the frequency label based on option.
	 */
	public static String frequencyLabel(FrequencyOption option) {
		String label;
		// option must not be null, since a switch on a null enum throws NullPointerException.
		// ONETIME and any option without its own case share the default repeat label.
		switch (option) {
		case DAILY:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_daily);
			break;
		case WEEKLY:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_weekly);
			break;
		case BIWEEKLY:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_bi_weekly);
			break;
		case EVERY4WEEKS:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_4_weeks);
			break;
		case EVERY8WEEKS:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_8_weeks);
			break;
		case MONTHLY:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_monthly);
			break;
		case MONTHLYTWICE:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_twice_monthly);
			break;
		case QUARTERLY:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_quarterly);
			break;
		case SEMIANNUALLY:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_semi_annually);
			break;
		case ANNUALLY:
			label = DeviceUtils.getStringResource(R.string.srt_frequency_annually);
			break;
		case ONETIME:
		default:
			label = DeviceUtils.getStringResource(R.string.srt_repeat_frequency_default_value);
			break;
		}

		return label;
	}

	/**
	 * Create the recurrence summary string from the SRTConfigurationData
	 */
	public static String getRecurrenceSummary(SRTConfigurationData config) {
		// Builds text from frequency and end rule: by end date, by transfer count, or open-ended.
		// Returns "" for frequencies not handled below and for DAILY without an end rule. A
		// missing end key counts as open-ended.
		String recurrenceString = "";
		String startDate = config.getStartDate();
		String repeatsOnValue = config.getRepeatsConfig().getRepeatsOnValue();
		String repeatsAndValue = config.getRepeatsConfig().getRepeatsAndValue();
		// A null key becomes "", so the endConfigKey.equals calls below cannot throw and an absent
		// key falls through to the open-ended branch.
		String endConfigKey = config.getEndConfig().getEndsConfigKey() != null ? config.getEndConfig().getEndsConfigKey() : "";
		String endConfigValue = config.getEndConfig().getEndsConfigValue();
		// The start date text is expected in this pattern wherever it is reformatted. ONETIME
		// passes startDate through unformatted.
		String dateInputFormat = "MMM dd, yyyy";
		int numTransfers = 0;

		switch (config.getRepeatFrequency()) {
		case ANNUALLY:
			if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_annually_by_end_date, 
						formatDate(startDate, dateInputFormat, "MMM dd"), endConfigValue);
			} else if (endConfigKey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
				numTransfers = DeviceUtils.parseIntOrDefault(endConfigValue);
				// numTransfers both selects the plural form and fills the count placeholder; for
				// example, 1 picks the singular wording and 3 the plural.
				recurrenceString = DeviceUtils.getQuantityString(R.plurals.srt_frequency_text_annually_by_transfers, 
						numTransfers, formatDate(startDate, dateInputFormat, "MMM dd"), numTransfers);
			} else {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_annually_by_no_end_date, 
						formatDate(startDate, dateInputFormat, "MMM dd"));
			}
			break;
		case ONETIME:
			recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_once_by_start_date, startDate);
			break;
		case WEEKLY:
		case BIWEEKLY:
		case EVERY4WEEKS:
		case EVERY8WEEKS:
			if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
				// Weekly-style frequencies pass repeatsOnValue as it is, without the
				// last-day-of-month localization used for the monthly cases.
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_weekly_by_end_date,
						repeatsOnValue ,endConfigValue);                        
			} else if (endConfigKey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
				numTransfers = DeviceUtils.parseIntOrDefault(endConfigValue);
				recurrenceString = DeviceUtils.getQuantityString(R.plurals.srt_frequency_text_weekly_by_transfers, 
						numTransfers, repeatsOnValue, numTransfers
						);
			} else {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_weekly_by_no_end_date, repeatsOnValue);
			}
			break;
		case MONTHLY:
			// A repeats-on value equal to the last-day-of-month text is swapped for its lower-case
			// form before it is formatted into the sentence.
			repeatsOnValue = localizeLastDayOfMonth(repeatsOnValue, true);
			if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_monthly_by_end_date, repeatsOnValue, endConfigValue);
			} else if (endConfigKey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
				numTransfers = DeviceUtils.parseIntOrDefault(endConfigValue);
				recurrenceString = DeviceUtils.getQuantityString(R.plurals.srt_frequency_text_monthly_by_transfers, 
						numTransfers, repeatsOnValue, numTransfers);
			} else {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_monthly_by_no_end_date, repeatsOnValue);
			}
			break;
		case MONTHLYTWICE:
			// Only the second day goes through localizeLastDayOfMonth; repeatsOnValue is used
			// unchanged.
			repeatsAndValue = localizeLastDayOfMonth(repeatsAndValue, true);
			if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_monthly_twice_by_end_date, 
						repeatsOnValue, repeatsAndValue, endConfigValue);
			} else if (endConfigKey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
				numTransfers = DeviceUtils.parseIntOrDefault(endConfigValue);
				recurrenceString = DeviceUtils.getQuantityString(R.plurals.srt_frequency_text_monthly_twice_by_transfers, 
						numTransfers, repeatsOnValue, repeatsAndValue, numTransfers);
			} else {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_monthly_twice_by_no_end_date, repeatsOnValue, repeatsAndValue);
			}
			break;
		case QUARTERLY:
		case SEMIANNUALLY:
			// The day number comes from the start date: a date on day 05 formats to "05", parses
			// to 5, and is passed to ordinalDay. These frequencies then reuse the monthly strings
			// and plurals.
			String ordinalDay = SubscriptionFrequencyCondition.ordinalDay(Integer.parseInt(formatDate(startDate, dateInputFormat, "dd")));
			ordinalDay = localizeLastDayOfMonth(ordinalDay, true);
			if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_monthly_by_end_date, ordinalDay, endConfigValue);
			} else if (endConfigKey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
				numTransfers = DeviceUtils.parseIntOrDefault(endConfigValue);
				recurrenceString = DeviceUtils.getQuantityString(R.plurals.srt_frequency_text_monthly_by_transfers, 
						numTransfers, ordinalDay, numTransfers);
			} else {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_monthly_by_no_end_date, ordinalDay);
			}
			break;
		case DAILY:
			if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
				recurrenceString = DeviceUtils.getString(R.string.srt_frequency_text_daily_by_end_date, endConfigValue);
			} else if (endConfigKey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
				// endConfigValue must be a decimal integer here, since Integer.parseInt throws
				// NumberFormatException otherwise.
				numTransfers = Integer.parseInt(endConfigValue);
				recurrenceString = DeviceUtils.getQuantityString(R.plurals.srt_frequency_text_daily_by_transfers, numTransfers, numTransfers);
			}
			break;
		default:
			break;
		}
		return recurrenceString;
	}

	/**
	 * Format date based on date text, input, and output format.
	 */
	public static String formatDate(String date, String inputFormat, String outputFormat) {
		// Parses the text with inputFormat and reformats the result with outputFormat, both
		// through DateUtils.
		return DateUtils.formatDate(DateUtils.parseDate(date, inputFormat), outputFormat);
	}

	/**
	 * Localize last day of month based.
	 */
	public static String localizeLastDayOfMonth(String dayOfMonth, boolean lowercase) {
		// With lowercase false, the input is returned unchanged even when it is the last-day text.
		if (isLastDayOfMonth(dayOfMonth) && lowercase) {
			return DeviceUtils.getStringResource(R.string.notification_last_day_of_month_lower_case);
		} else {
			return dayOfMonth;
		}
	}

	/**
	 * Check if this is the last day of the month.
	 */
	public static boolean isLastDayOfMonth(String dateStr) {
		// The match ignores case against the notification_last_day_of_month resource; null or
		// empty input gives false.
		return (!TextUtils.isEmpty(dateStr) && dateStr.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.notification_last_day_of_month)));
	}
}
