/*
 * Builds a parcelable model for the detail or result screen of one scheduled transfer row. The
 * private constructor turns a ScheduledTransferViewModel into ordered label/value rows, and
 * create() then adds a configured success message and, for SUCCESS or ERROR, two navigation button
 * intents. All three maps are LinkedHashMaps, so rows, buttons and labels keep the order in which
 * they were added. writeToParcel and the Parcel constructor must stay in step: accountId, title,
 * status name, then three count-prefixed maps.
 */
package com.banking.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.SRTEditSubscriptionActivity;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.LocalizationLabel;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.model.datacontainer.SRTConfigurationData;
import com.banking.model.datacontainer.SRTEndConfigurationData;
import com.banking.model.datacontainer.common.Account;
import com.banking.notifications.SubscriptionFrequencyCondition;
import com.banking.utils.AccountUtils;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;
import com.banking.utils.TransferUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SRTDetailsViewModel implements Parcelable {
	public String accountId;
	public AppConstants.ResultStatus status;
	public String title;
	/**
	 * Keyed by the string resource id of the row label. Putting an id that is already present
	 * replaces its value but keeps its first position.
	 */
	public LinkedHashMap<Integer, DataEntry> entries = new LinkedHashMap<Integer, DataEntry>();
	/**
	 * Keyed by the button label resource id; each Intent carries its background drawable id as an
	 * extra.
	 */
	public LinkedHashMap<Integer, Intent> buttonIntents = new LinkedHashMap<Integer, Intent>();
	public LinkedHashMap<String, LocalizationLabel> messageLabels = new LinkedHashMap<String, LocalizationLabel>();

	/**
	 * One display row: the main text plus an optional second line, which is null for single-value
	 * rows.
	 */
	public static class DataEntry implements Parcelable {
		public String text, detail;

		DataEntry(final String text, final String detail) {
			this.text = text;
			this.detail = detail;
		}

		DataEntry(final String text) {
			this.text = text;
			this.detail = null;
		}

		/**
		 * Reads in the same order writeToParcel writes: text, then detail.
		 */
		private DataEntry(final Parcel in) {
			this.text = in.readString();
			this.detail = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeString(text);
			dest.writeString(detail);
		}

		public static final Parcelable.Creator<DataEntry> CREATOR = new Creator<DataEntry>() {

			@Override
			public DataEntry createFromParcel(Parcel source) {
				return new DataEntry(source);
			}

			@Override
			public DataEntry[] newArray(int size) {
				return new DataEntry[size];
			}

		};
	}

	/**
	 * Adds a row showing the account's nickname and display number. If the id matches no known
	 * account, it shows the unknown-account string with a null detail instead.
	 */
	private void addAccountEntry(final int labelId, final String accountId) {
		String nickName = null;
		String accountNumber = null;
		final Account fromAccount = AccountUtils.findAccountById(accountId);
		if (null != fromAccount) {
			nickName = fromAccount.getNickName();
			accountNumber = fromAccount.getDisplayAccNumber();
		} else {
			// Only DETAILS is downgraded to UNEDITABLE; SUCCESS and ERROR results keep their
			// status even when an account is unknown.
			if (AppConstants.ResultStatus.DETAILS == status) {
				status = AppConstants.ResultStatus.UNEDITABLE;
			}
			nickName = DeviceUtils.getStringResource(R.string.unknown_account);
		}
		entries.put(labelId, new DataEntry(nickName, accountNumber));
	}

	/**
	 * Generate a SRTDetailsViewModel to use when displaying information about a row
	 * from the SRT table
	 * @param status
	 *               Enum value indicating what sort of data
	 *               this SRTDetailsViewModel will contain
	 * @param model
	 *                      a ScheduledTransferViewModel with data about an SRT row
	 * @return
	 *         an SRTDetailsViewModel
	 */
	public static SRTDetailsViewModel create(final AppConstants.ResultStatus status, final ScheduledTransferViewModel model) {
		final SRTDetailsViewModel detailsViewModel = new SRTDetailsViewModel(status, model);
		final LocalizationLabel successMessage =
				UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class).getSuccessMessage();
		// The custom message is stored only when the configured success message has content, so an
		// empty label never reaches the parcel.
		if (!"TS_CUSTOM_MSG_KEY".isEmpty() && !successMessage.isEmpty()) {
			detailsViewModel.messageLabels.put("TS_CUSTOM_MSG_KEY", successMessage);
		}

		// Result screens get two buttons: the summary button with the primary background, then
		// scheduled transfers with the secondary background, in that insertion order.
		if (AppConstants.ResultStatus.SUCCESS == status || AppConstants.ResultStatus.ERROR == status) {
			detailsViewModel.addButton(DeviceUtils.getContext(), R.string.Btn_GotoSummary,
					R.drawable.btnselection_primary,
					AccountDetailActivity.class);
			detailsViewModel.addButton(DeviceUtils.getContext(), R.string.btn_scheduled_transfers,
					R.drawable.btnselection_secondary, SRTEditSubscriptionActivity.class);

		}
		return detailsViewModel;
	}

	/**
	 * Because buttons are keyed by label id, adding a second button with the same label replaces
	 * the first.
	 */
	private void addButton(final Context context, final int labelId, final int drawableId, final Class activity) {
		final Intent i = new Intent(context, activity);
		i.putExtra("BUTTON_BACKGROUND_DRAWABLE", drawableId);
		buttonIntents.put(labelId, i);
	}

	private SRTDetailsViewModel(final AppConstants.ResultStatus status, final ScheduledTransferViewModel model) {
		// Stored start dates are parsed with this pattern and reformatted with one of the two
		// patterns below.
		final String SRT_REPEAT_DATE_FORMAT = "MMM dd, yyyy";
		final String SRT_REPEAT_DISPLAY_DATE_FORMAT = "MMM dd";
		final String SRT_REPEAT_SIMPLE_DATE_FORMAT = "dd";
		this.accountId = model.id;
		this.status = status;
		// Result screens use a fixed title; other statuses show the transfer's next date as the
		// title.
		this.title = (AppConstants.ResultStatus.SUCCESS == status || AppConstants.ResultStatus.ERROR == status)
				? DeviceUtils.getStringResource(R.string.terminal_success_screen_title)
				: model.nextDate;

		// status must be assigned before these calls, because addAccountEntry may change DETAILS
		// to UNEDITABLE.
		addAccountEntry(R.string.Transfer_from, model.fromAccountId);
		addAccountEntry(R.string.Transfer_to, model.toAccountId);
		final String amountStr = model.amount;

		entries.put(R.string.Transfer_amount, new DataEntry(amountStr));

		final SubscriptionFrequencyCondition.FrequencyOption frequency = model.frequency;
		final SRTConfigurationData config = model.configuration;
		final SRTEndConfigurationData endConfig = model.endConfig;

		entries.put(R.string.srt_repeats_label, new DataEntry(TransferUtils.frequencyLabel(frequency)));
		// One-time and daily transfers get no "on" row. The switch below reads the configuration's
		// own repeat frequency, not model.frequency, and any case that sets nothing leaves an
		// empty string.
		if (frequency != SubscriptionFrequencyCondition.FrequencyOption.ONETIME
				&& frequency != SubscriptionFrequencyCondition.FrequencyOption.DAILY) {
			String triggerValue = "";
			switch (config.getRepeatFrequency()) {
				case DAILY:
					break;
				case MONTHLYTWICE:
				case MONTHLY:
					triggerValue = config.getRepeatsConfig().getRepeatsOnValue();
					break;
				case WEEKLY:
				case BIWEEKLY:
				case EVERY4WEEKS:
				case EVERY8WEEKS:
					triggerValue = config.getRepeatsConfig().getRepeatsOnValue();
					break;
				case QUARTERLY:
				case SEMIANNUALLY:
					// Takes the day of month from the start date, so a day part of "05" parses to
					// 5. That number goes through ordinalDay and then the last-day-of-month
					// localization.
					triggerValue = TransferUtils.localizeLastDayOfMonth(
							SubscriptionFrequencyCondition.ordinalDay(Integer.parseInt(
									TransferUtils.formatDate(config.getStartDate(), SRT_REPEAT_DATE_FORMAT,
											SRT_REPEAT_SIMPLE_DATE_FORMAT))), false);
					break;
				case ANNUALLY:
					// Yearly transfers show month and day without the year.
					triggerValue = TransferUtils.formatDate(config.getStartDate(),
							SRT_REPEAT_DATE_FORMAT, SRT_REPEAT_DISPLAY_DATE_FORMAT);
					break;
			}

			// This row is added even when triggerValue stays empty.
			entries.put(R.string.srt_on_label, new DataEntry(triggerValue));
		}

		// Twice-monthly transfers need a second day row for the other date in the month.
		if (frequency == SubscriptionFrequencyCondition.FrequencyOption.MONTHLYTWICE) {
			entries.put(R.string.srt_and_label,
					new DataEntry(config.getRepeatsConfig().getRepeatsAndValue()));
		}

		// The end row depends on the end key. For an end date, the stored value is shown as is.
		// For a transfer count, the value is parsed, so "3" gives 3, which both picks the plural
		// form and fills it in. Any other key adds no end row.
		if (SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfig.getEndsConfigKey())) {
			entries.put(R.string.srt_ts_ends_label,
					new DataEntry(endConfig.getEndsConfigValue()));
		} else if (SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString()
				.equals(endConfig.getEndsConfigKey())) {
			final int transfersLimit = DeviceUtils.parseIntOrDefault(endConfig.getEndsConfigValue());
			entries.put(R.string.srt_ts_ends_label,
					new DataEntry(DeviceUtils.getQuantityString(R.plurals.srt_after_num_of_transfers_text, transfersLimit,
							transfersLimit)));
		}
		if (AppConstants.ResultStatus.SUCCESS == status || AppConstants.ResultStatus.ERROR == status) {
			final String nextDate = model.nextDate;
			// One-time transfers label the date as the transfer date; repeating ones label it as
			// the next transfer.
			final int label = (frequency != SubscriptionFrequencyCondition.FrequencyOption.ONETIME)
					? R.string.srt_next_transfer_label
					: R.string.srt_date_label;
			entries.put(label, new DataEntry(nextDate));
		}

		final String memo = model.memo;
		// TextUtils.isEmpty covers both null and "", so no memo row appears for either.
		if (!TextUtils.isEmpty(memo)) {
			entries.put(R.string.transfer_memo_label, new DataEntry(memo));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.accountId);
		dest.writeString(this.title);
		// Status is written by enum name and restored with valueOf, so it must be non-null here.
		dest.writeString(this.status.name());

		// The count comes before the pairs so the reader knows how many key/value reads to make.
		dest.writeInt(this.entries.size());
		for (final Map.Entry<Integer, DataEntry> entry : this.entries.entrySet()) {
			dest.writeInt(entry.getKey());
			dest.writeParcelable(entry.getValue(), flags);
		}

		dest.writeInt(this.buttonIntents.size());
		for (final Map.Entry<Integer, Intent> entry : this.buttonIntents.entrySet()) {
			dest.writeInt(entry.getKey());
			dest.writeParcelable(entry.getValue(), flags);
		}

		dest.writeInt(this.messageLabels.size());
		for (final Map.Entry<String, LocalizationLabel> entry : this.messageLabels.entrySet()) {
			dest.writeString(entry.getKey());

			final LocalizationLabel label = entry.getValue();
			// Each label is flattened to a size followed by string pairs, so LocalizationLabel
			// itself need not be Parcelable.
			dest.writeInt(label.size());

			for (final Map.Entry<String, String> labelEntry : label.entrySet()) {
				dest.writeString(labelEntry.getKey());
				dest.writeString(labelEntry.getValue());
			}
		}
	}

	private SRTDetailsViewModel(final Parcel in) {
		this.accountId = in.readString();
		this.title = in.readString();
		this.status = AppConstants.ResultStatus.valueOf(in.readString());

		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			final Integer key = in.readInt();
			// DataEntry is nested in this class, so this class's loader can load it.
			final DataEntry value = (DataEntry) in.readParcelable(this.getClass().getClassLoader());
			entries.put(key, value);
		}

		count = in.readInt();
		for (int i = 0; i < count; i++) {
			final Integer key = in.readInt();
			final Intent value = (Intent) in.readParcelable(Intent.class.getClassLoader());
			buttonIntents.put(key, value);
		}

		count = in.readInt();
		for (int i = 0; i < count; i++) {
			final String key = in.readString();
			final LocalizationLabel value = new LocalizationLabel();

			final int valueSize = in.readInt();
			for (int k = 0; k < valueSize; k++) {
				// Java evaluates arguments left to right, so the key is always read before its
				// value.
				value.put(in.readString(), in.readString());
			}
			messageLabels.put(key, value);
		}
	}

	/**
	 * Android uses this to rebuild the model from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<SRTDetailsViewModel> CREATOR = new Creator<SRTDetailsViewModel>() {

		@Override
		public SRTDetailsViewModel createFromParcel(final Parcel source) {
			return new SRTDetailsViewModel(source);
		}

		@Override
		public SRTDetailsViewModel[] newArray(final int size) {
			return new SRTDetailsViewModel[size];
		}
	};
}
