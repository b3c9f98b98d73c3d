/*
 * Builds a display model for one scheduled recurring transfer from a notification-service
 * Subscription, and lets Android pass it between components as a Parcelable. The public
 * constructor reads the subscription's first action and its event-condition entries. It fills
 * account labels, amount and next date, then SRTConfigurationData with the frequency, repeat
 * day(s), start date and end rule. From that configuration it picks a localized string or plural
 * template to produce the one-line summary. writeToParcel and the private Parcel constructor must
 * stay in the same field order, since each reads back exactly what the other wrote.
 */
package com.banking.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.R;
import com.banking.model.datacontainer.SRTConfigurationData;
import com.banking.model.datacontainer.SRTEndConfigurationData;
import com.banking.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.model.datacontainer.common.Account;
import com.banking.notifications.SubscriptionFrequencyCondition;
import com.banking.notifications.SubscriptionFrequencyCondition.DayOfWeek;
import com.banking.notifications.SubscriptionFrequencyCondition.FrequencyOption;
import com.banking.notifications.SubscriptionFrequencyCondition.LifeType;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.mais.SubscriptionAction;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.TransferUtils;

import java.util.Date;

/**
 * Immutable display fields are final; the selection flags and configuration objects stay mutable
 * so list UI can change them after construction.
 */
public class ScheduledTransferViewModel implements Parcelable {
	public final String id;
	/**
	 * Kept as an int flag (1 when the subscription reports no next date, 0 otherwise) and written
	 * to the parcel with writeInt.
	 */
	public final int nextDateMissing;
	public final String nextDate;
	public final String toAccountId;
	public final String toAccountLabel;
	public final String fromAccountId;
	public final String fromAccountLabel;
	/**
	 * Not final because the constructor can rewrite MONTHLY to MONTHLYTWICE after reading the
	 * days-of-month entry.
	 */
	SubscriptionFrequencyCondition.FrequencyOption frequency;
	public final String summary;
	public final String memo;
	public final String amount;

	/**
	 * Neither flag is set by either constructor path except the parcel one, so a freshly built
	 * model starts with both false; they survive parceling as single bytes.
	 */
	public boolean isSelected;
	public boolean isEnabled;
	/**
	 * The repeats and end configs below are filled first and then attached to this object, which
	 * the summary logic reads back.
	 */
	public SRTConfigurationData configuration=new SRTConfigurationData();
	private SRTRepeatsConfigurationData repeatsConfig = new SRTRepeatsConfigurationData();
	SRTEndConfigurationData endConfig = new SRTEndConfigurationData();

	/**
	 * Assumes the subscription has at least one action; only the action at index 0 supplies
	 * accounts, memo and amount.
	 */
	public ScheduledTransferViewModel(Subscription subscription) {
		this.id = subscription.getId();
		SubscriptionAction action = (SubscriptionAction) subscription.getSubscriptionActions().get(0);
		// When no next date exists, the displayed date falls back to the text from
		// TransferUtils.getSubscriptionDateText, parsed with the legacy Date(String) constructor.
		this.nextDateMissing = subscription.isNextDateAvailable() ? 0 : 1;
		if (this.nextDateMissing == 0) {
			Date next = DateUtils.parseIsoDate(subscription.getFulfillment().getNextDate());
			this.nextDate = DateUtils.formatMediumDate(next);
		}
		else {
			String startDate = com.banking.utils.TransferUtils.getSubscriptionDateText(subscription);
			this.nextDate = DateUtils.formatMediumDate(new Date(startDate));
		}
		this.toAccountId = action.getAttribute(SubscriptionFrequencyCondition.TransferKey.TOACCT.toString());

		Account to = AccountUtils.findAccountById(this.toAccountId);
		// An id with no matching account gives an empty label rather than null; otherwise nickname
		// and display number are joined by one space.
		this.toAccountLabel = (to != null ? to.getNickName() + ' ' + to.getDisplayAccNumber() : "");
		this.fromAccountId = action.getAttribute(SubscriptionFrequencyCondition.TransferKey.FROMACCT.toString());
		Account from = AccountUtils.findAccountById(this.fromAccountId);
		this.fromAccountLabel = (from != null ? from.getNickName() + ' ' + from.getDisplayAccNumber() : "");
		this.memo = action.getAttribute(SubscriptionFrequencyCondition.TransferKey.MEMO.toString());
		// The raw TXNAMOUNT attribute is formatted for display here; the unformatted value is not
		// kept.
		this.amount = DeviceUtils.formatCurrency(action.getAttribute(SubscriptionFrequencyCondition.TransferKey.TXNAMOUNT.toString()));
		String frequencyConfig = subscription.getEventConditionEntry(SubscriptionFrequencyCondition.ConditionKey.FREQUENCY.toString());
		String lifeTypeConfig = subscription.getEventConditionEntry(SubscriptionFrequencyCondition.ConditionKey.LIFETYPE.toString());
		String startDateConfig = subscription.getEventConditionEntry(SubscriptionFrequencyCondition.ConditionKey.STARTDATE.toString());

		// The FREQUENCY entry must exactly match a FrequencyOption constant name, or Enum.valueOf
		// throws and construction fails.
		frequency = SubscriptionFrequencyCondition.FrequencyOption.valueOf(frequencyConfig);
		// Life type is matched case-insensitively against three keys; any other value leaves
		// endConfig's key unset, which later makes the summary use the no-end-date text.
		if (SubscriptionFrequencyCondition.LifeTypeKey.NOENDDATE.toString().equalsIgnoreCase(lifeTypeConfig)) {
			endConfig
					.setEndsConfigKey(SubscriptionFrequencyCondition.LifeTypeKey.NOENDDATE.toString());
			endConfig.setEndsConfigValue(DeviceUtils.getStringResource(R.string.srt_when_cancel_label));
		} else if (SubscriptionFrequencyCondition.LifeTypeKey.ENDDATE.toString().equalsIgnoreCase(
				lifeTypeConfig)) {
			endConfig
					.setEndsConfigKey(SubscriptionFrequencyCondition.LifeTypeKey.ENDDATE.toString());
			String endDateString = subscription.getEventConditionEntry(SubscriptionFrequencyCondition.LifeTypeKey.ENDDATE.toString());
			endConfig.setEndsConfigValue(com.banking.utils.TransferUtils.formatDate(endDateString,
					"MM/dd/yyyy",
					"MMM dd, yyyy"));
		} else if (SubscriptionFrequencyCondition.LifeTypeKey.NUMBEROFEXECUTIONS.toString()
				.equalsIgnoreCase(lifeTypeConfig)) {
			endConfig.setEndsConfigKey(SubscriptionFrequencyCondition.LifeTypeKey.NUMBEROFEXECUTIONS
					.toString());
			// Once the schedule has a next date, the count shown is the fulfillment's remaining
			// runs; before that it is the configured total number of executions.
			String numOfExecStr = subscription.isNextDateAvailable() ?
					subscription.getFulfillment().getRemainingRuns() :
					subscription
					.getEventConditionEntry(SubscriptionFrequencyCondition.LifeTypeKey.NUMBEROFEXECUTIONS.toString());
			endConfig.setEndsConfigValue(numOfExecStr);
		}

		// Only week-based and monthly frequencies get a repeats-on value here; DAILY, ANNUALLY,
		// QUARTERLY and SEMIANNUALLY leave repeatsConfig as constructed.
		switch (frequency) {
			case WEEKLY:
			case BIWEEKLY:
			case EVERY4WEEKS:
			case EVERY8WEEKS:
				// The DAYOFWEEK entry is a code converted through DayOfWeek.fromCode, and the
				// enum's toString is what gets stored and shown.
				repeatsConfig.setRepeatsOnValue(
						DayOfWeek.fromCode(subscription.getEventConditionEntry(SubscriptionFrequencyCondition.ConditionKey.DAYOFWEEK.toString())).toString());
				break;
			case MONTHLY:
				String dayInMonthStr = subscription
						.getEventConditionEntry(SubscriptionFrequencyCondition.ConditionKey.DAYSOFMONTH
								.toString());

				// A comma after the first character marks two days, e.g. "1,15": onDt = 1 and
				// andDt = 15, each turned into ordinal text, and frequency becomes MONTHLYTWICE.
				if (dayInMonthStr.indexOf(",") > 0) {
					frequency = SubscriptionFrequencyCondition.FrequencyOption.MONTHLYTWICE;

					String[] numberOfDays = dayInMonthStr
							.split(",");

					int onDt = DeviceUtils.parseIntOrDefault(numberOfDays[0]);
					int andDt = DeviceUtils.parseIntOrDefault(numberOfDays[1]);
					String onDtText = SubscriptionFrequencyCondition.ordinalDay(onDt);
					String andDtText = SubscriptionFrequencyCondition.ordinalDay(andDt);

					repeatsConfig.setRepeatsOnValue(onDtText);
					repeatsConfig.setRepeatsAndValue(andDtText);
				} else {
					repeatsConfig.setRepeatsOnValue(SubscriptionFrequencyCondition.ordinalDay(
							DeviceUtils.parseIntOrDefault(dayInMonthStr)));
				}
				break;

		}
		// Uses the possibly rewritten frequency, so the summary switch below sees MONTHLYTWICE
		// rather than MONTHLY for two-day schedules.
		configuration.setRepeatFrequency(frequency);
		configuration.setEndConfig(endConfig);
		configuration.setRepeatsConfig(repeatsConfig);

		// STARTDATE arrives as MM/dd/yyyy and is stored as "MMM dd, yyyy"; the ANNUALLY and
		// QUARTERLY branches parse it back with that second pattern.
		configuration.setStartDate(com.banking.utils.TransferUtils.formatDate(startDateConfig,
				"MM/dd/yyyy",
				"MMM dd, yyyy"));
		String startDate = configuration.getStartDate();

		String rDate = configuration.getRepeatsConfig().getRepeatsOnValue();
		String rAndDate = configuration.getRepeatsConfig().getRepeatsAndValue();
		// Defaults to an empty string so the equals calls in each branch below can run even when
		// no life type matched.
		String endConfigkey = configuration.getEndConfig().getEndsConfigKey() != null ? configuration.getEndConfig().getEndsConfigKey() : "";
		String endConfigVal = configuration.getEndConfig().getEndsConfigValue();

		FrequencyOption freq = configuration.getRepeatFrequency();
		String listText = "";

		// Each frequency has three templates: one with the end date, a plural one with the
		// transfer count, and a fallback for no end. Frequencies not listed here leave the summary
		// empty.
		switch (freq) {
			case DAILY:
				if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_daily_end_date,
							endConfigVal);
				} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
					// The parsed count is passed twice: once to pick the plural form and once as
					// the format argument shown in the text.
					int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
					listText = DeviceUtils.getQuantityString(
							R.plurals.srt_list_frequency_text_daily_number_of_transfers,
							numOfTxs, numOfTxs);
				} else {
					listText = DeviceUtils.getStringResource(R.string.srt_list_frequency_text_daily_no_end_date);
				}

				break;
			case WEEKLY:
				if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_weekly_end_date,
							rDate, endConfigVal);
				} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
					int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
					listText = DeviceUtils.getQuantityString(
							R.plurals.srt_list_frequency_text_weekly_number_of_transfers,
							numOfTxs, rDate, numOfTxs);
				} else {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_weekly_no_end_date,
							rDate);
				}
				break;
			case BIWEEKLY:
			case EVERY4WEEKS:
			case EVERY8WEEKS:
				if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
					// intervalOf takes the enum name and supplies the interval number placed
					// before the weekday in the multi-week templates.
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_multi_weekly_end_date,
							FrequencyOption.intervalOf(configuration.getRepeatFrequency().name()), rDate,
							endConfigVal);
				} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
					int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
					listText = DeviceUtils.getQuantityString(
							R.plurals.srt_list_frequency_text_multi_weekly_number_of_transfers,
							numOfTxs, FrequencyOption.intervalOf(configuration
									.getRepeatFrequency().name()),
							rDate, numOfTxs);
				} else {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_multi_weekly_no_end_date,
							FrequencyOption.intervalOf(configuration.getRepeatFrequency().name()),
							rDate);
				}
				break;
			case MONTHLYTWICE:
				// Only the second day goes through localizeLastDayOfMonth, so a last-day value in
				// that position can read differently from the first day.
				String rDateText = TransferUtils.localizeLastDayOfMonth(rAndDate, true);
				if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_monthly_twice_end_date,
							rDate, rDateText, endConfigVal);
				} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
					int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
					listText = DeviceUtils.getQuantityString(
							R.plurals.srt_list_frequency_text_monthly_twice_number_of_transfers,
							numOfTxs, rDate,
							rDateText, numOfTxs);
				} else {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_monthly_twice_no_end_date,
							rDate, rDateText);
				}
				break;
			case MONTHLY:
				// A monthly day that TransferUtils treats as the last day of the month switches to
				// the end-of-month templates, which take no day argument.
				if (TransferUtils.isLastDayOfMonth(rDate)) {
					if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
						listText = DeviceUtils.getString(
								R.string.srt_list_frequency_text_monthly_eom_end_date,
								endConfigVal);
					} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
						int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
						listText = DeviceUtils.getQuantityString(
								R.plurals.srt_list_frequency_text_monthly_eom_number_of_transfers,
								numOfTxs,
								numOfTxs);
					} else {
						listText = DeviceUtils
								.getStringResource(R.string.srt_list_frequency_text_monthly_eom_no_end_date);
					}
				} else {
					if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
						listText = DeviceUtils.getString(
								R.string.srt_list_frequency_text_monthly_end_date,
								rDate,
								endConfigVal);
					} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
						int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
						listText = DeviceUtils.getQuantityString(
								R.plurals.srt_list_frequency_text_monthly_number_of_transfers,
								numOfTxs,
								rDate, numOfTxs);
					} else {
						listText = DeviceUtils.getString(
								R.string.srt_list_frequency_text_monthly_no_end_date,
								rDate);
					}
				}
				break;
			case ANNUALLY:
				// Annual schedules show the start date trimmed to month and day, reparsed from the
				// "MMM dd, yyyy" form set above.
				String anDate = com.banking.utils.TransferUtils.formatDate(startDate,
						"MMM dd, yyyy",
						"MMM dd");
				if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_annually_end_date,
							anDate,
							endConfigVal);
				} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
					int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
					listText = DeviceUtils.getQuantityString(
							R.plurals.srt_list_frequency_text_annually_number_of_transfers,
							numOfTxs, anDate, numOfTxs);
				} else {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_annually_no_end_date,
							anDate);
				}
				break;
			case QUARTERLY:
			case SEMIANNUALLY:
				// Quarterly and semiannual schedules derive their day from the start date's
				// two-digit day, parsed to an int, turned into ordinal text and localized for the
				// last-day case.
				String day = com.banking.utils.TransferUtils.formatDate(startDate,
						"MMM dd, yyyy",
						"dd");

				String quartr = TransferUtils.localizeLastDayOfMonth(SubscriptionFrequencyCondition.ordinalDay(Integer
						.parseInt(day)), true);

				if (LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigkey)) {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_multi_monthly_end_date,
							FrequencyOption.intervalOf(configuration.getRepeatFrequency().name()),
							quartr, endConfigVal);
				} else if (endConfigkey.equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
					int numOfTxs = DeviceUtils.parseIntOrDefault(endConfigVal);
					listText = DeviceUtils.getQuantityString(
							R.plurals.srt_list_frequency_text_multi_monthly_number_of_transfers,
							numOfTxs, FrequencyOption.intervalOf(configuration
									.getRepeatFrequency().name()),
							quartr, numOfTxs);
				} else {
					listText = DeviceUtils.getString(
							R.string.srt_list_frequency_text_multi_monthly_no_end_date,
							FrequencyOption.intervalOf(configuration.getRepeatFrequency().name()),
							quartr);
				}
				break;
		}
		// Assigned once after the switch so the final field is definitely set on every path,
		// including frequencies with no case.
		this.summary = listText;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeInt(nextDateMissing);
		out.writeString(nextDate);
		out.writeString(toAccountId);
		out.writeString(toAccountLabel);
		out.writeString(fromAccountId);
		out.writeString(fromAccountLabel);
		// The enum travels as its name and is restored with valueOf, so renaming a constant breaks
		// reading older parcels.
		out.writeString(frequency.name());
		out.writeString(summary);
		out.writeString(memo);
		out.writeString(amount);
		out.writeParcelable(configuration, flags);
		out.writeParcelable(repeatsConfig, flags);
		out.writeParcelable(endConfig, flags);
		// Booleans are stored as one byte each, 1 for true and 0 for false.
		out.writeByte((byte) (isSelected ? 1 : 0));
		out.writeByte((byte) (isEnabled ? 1 : 0));
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; reading out of order would shift
	 * every later value.
	 */
	private ScheduledTransferViewModel(Parcel in) {
		id = in.readString();
		nextDateMissing = in.readInt();
		nextDate = in.readString();
		toAccountId = in.readString();
		toAccountLabel = in.readString();
		fromAccountId = in.readString();
		fromAccountLabel = in.readString();
		frequency = SubscriptionFrequencyCondition.FrequencyOption.valueOf(in.readString());
		summary = in.readString();
		memo = in.readString();
		amount = in.readString();
		// Each nested Parcelable is read with its own class loader so the platform can find its
		// Creator.
		configuration = in.readParcelable(SRTConfigurationData.class.getClassLoader());
		repeatsConfig = in.readParcelable(SRTRepeatsConfigurationData.class.getClassLoader());
		endConfig = in.readParcelable(SRTEndConfigurationData.class.getClassLoader());
		isSelected = in.readByte() != 0;
		isEnabled = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		// Zero declares that no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * Android locates this static CREATOR field by name to rebuild single instances and arrays
	 * from a Parcel.
	 */
	public static final Creator<ScheduledTransferViewModel> CREATOR = new Creator<ScheduledTransferViewModel>() {
		@Override
		public ScheduledTransferViewModel createFromParcel(Parcel in) {
			return new ScheduledTransferViewModel(in);
		}

		@Override
		public ScheduledTransferViewModel[] newArray(int size) {
			return new ScheduledTransferViewModel[size];
		}
	};
}
