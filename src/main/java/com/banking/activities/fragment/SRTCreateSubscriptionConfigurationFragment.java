/*
 * Edits a scheduled recurring transfer's settings (frequency, start date, the day or days it
 * repeats on, and how it ends) and hands the result back to the calling activity. The working
 * SRTConfigurationData comes from the host intent's "CONFIGKEY" extra, from the saved-state bundle
 * after recreation, or from built-in defaults. Row clicks set pickerMode and open a bottom sheet
 * list, and each pick comes back through onValueSelected, which routes it by that mode. The start
 * date goes through a host-managed DatePickerDialog, and the end condition through a separate
 * activity started for a result. Done normalizes the repeat days and returns RESULT_OK with the
 * config, while Back returns RESULT_CANCELED.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.banking.R;
import com.banking.activities.SRTCreateSubscriptionEndsConfigurationActivity;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.adapters.StringListAdapter;
import com.banking.components.BottomSheetDialog;
import com.banking.components.DividerItemDecoration;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DialogConfirmationEvent;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.model.datacontainer.SRTConfigurationData;
import com.banking.model.datacontainer.SRTEndConfigurationData;
import com.banking.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.notifications.SubscriptionFrequencyCondition;
import com.banking.tab.components.TextView;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements OnStringSelectedListener so the StringListAdapter built in showPickerSheet can report
 * the tapped entry to onValueSelected.
 */
public class SRTCreateSubscriptionConfigurationFragment extends BaseScreenFragment
      implements StringListAdapter.OnStringSelectedListener {
   /**
    * Dialog id passed to showHostDialog; createDialog and onDialogPrepared both switch on it, and
    * onConfirmationEvent uses it to reopen the picker.
    */
   private static final int DATE_PICKER_DIALOG_ID = 100;

   protected View configurationView;

   /**
    * Holds one of the PickerMode constants. The row listeners set it before showPickerSheet, which
    * uses it to pick the list, and onValueSelected uses it to decide which field the chosen value
    * fills.
    */
   private int pickerMode;
   /**
    * True only after the "and" row was tapped, so a REPEAT_AND choice for twice-monthly fills the
    * second day instead of the first. repeatOnListener and onValueSelected reset it to false.
    */
   private boolean selectingAndValue = false;

   private LinearLayout startDateRow;
   private RelativeLayout repeatFrequencyRow, endConfigurationRow, repeatOnRow,
         repeatAndRow;

   private TextView repeatFrequencyValue, repeatOnValue, repeatAndValue,
         dateLabel, dateValue, endsValue;

   private Button doneButton;

   /**
    * The object returned to the caller; repeatsConfig and endConfig below are taken from it in
    * onActivityCreated so edits to them land in it.
    */
   private SRTConfigurationData config;
   private SRTRepeatsConfigurationData repeatsConfig;
   private SRTEndConfigurationData endConfig;

   /**
    * The picker sheet currently open; the dismiss listener set in showPickerSheet puts it back to
    * null.
    */
   BottomSheetDialog bottomSheet;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      configurationView = createInflater(inflater).inflate(R.layout.srt_configuration_fragment_layout, container, false);

      return configurationView;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // components init
      this.endsValue = (TextView) findViewInHost(R.id.ends_value);
      this.repeatOnValue = (TextView) findViewInHost(R.id.repeat_on_value);
      this.repeatAndValue = (TextView) findViewInHost(R.id.repeat_and_value);
      this.doneButton = (Button) findViewInHost(R.id.srt_config_done_button);
      this.dateLabel = (TextView) findViewInHost(R.id.srt_config_date_label);
      this.dateValue = (TextView) findViewInHost(R.id.srt_config_date_value);
      this.repeatFrequencyValue = (TextView) findViewInHost(R.id.repeat_frequency_value);
      this.startDateRow = (LinearLayout) findViewInHost(R.id.srt_config_date_row);
      this.repeatOnRow = (RelativeLayout) findViewInHost(R.id.repeat_on_row);
      this.repeatAndRow = (RelativeLayout) findViewInHost(R.id.repeat_and_row);
      this.repeatFrequencyRow = (RelativeLayout) findViewInHost(R.id.repeat_frequency_row);
      this.endConfigurationRow = (RelativeLayout) findViewInHost(R.id.end_configuration_row);

      // Listeners
      this.startDateRow.setOnClickListener(dateListener);
      this.doneButton.setOnClickListener(doneListener);
      this.endConfigurationRow.setOnClickListener(endConfigListener);
      this.repeatOnRow.setOnClickListener(repeatOnListener);
      this.repeatAndRow.setOnClickListener(repeatAndListener);
      this.repeatFrequencyRow.setOnClickListener(frequencyListener);

      // Data extraction
      if (savedInstanceState == null) {
         Intent intent = this.getHostIntent();
         if(intent.hasExtra("CONFIGKEY")) {
            config = intent
                  .getParcelableExtra("CONFIGKEY");
         }
      } else {
         config = savedInstanceState
               .getParcelable("SAVE_CONFIG_DATA_KEY");
      }

      // Set default values
      if (config == null) {
         config = new SRTConfigurationData();
         repeatsConfig = new SRTRepeatsConfigurationData();
         endConfig = new SRTEndConfigurationData();

         config.setRepeatFrequency(SubscriptionFrequencyCondition.FrequencyOption.ONETIME);
         // Start dates are kept as "MMM dd, yyyy" strings; dateSetListener writes and
         // onDialogPrepared parses the same pattern, so all three must stay in step.
         config.setStartDate(DateUtils.formatDate(DateUtils.tomorrowStart(),
               "MMM dd, yyyy"));

         endConfig
               .setEndsConfigKey(SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE
                     .toString());
         endConfig.setEndsConfigValue(DeviceUtils
               .getStringResource(R.string.srt_when_cancel_label));
         config.setRepeatsConfig(repeatsConfig);
         config.setEndConfig(endConfig);
      }

      // Update UI values
      SubscriptionFrequencyCondition.FrequencyOption r_freq = config.getRepeatFrequency();
      this.repeatFrequencyValue.setText(r_freq.labelResId);
      // These fields are null on the intent and saved-state paths until here, and
      // updateRepeatViews reads both, so these assignments must come before that call.
      repeatsConfig = config.getRepeatsConfig();
      endConfig = config.getEndConfig();

      updateRepeatViews(r_freq);
   }

   @Override
   public void onResume() {
      // Register for events
      DeviceUtils.getEventBus().register(this);
      super.onResume();
   }

   @Override
   public void onPause() {
      // Unregister for events
      DeviceUtils.getEventBus().unregister(this);
      super.onPause();
   }

   /**
    * For the transactions life type the stored value is a count, shown with a plural string (value
    * "3" picks the form for 3). Any other key shows the stored value as is, such as the "when
    * cancel" label.
    */
   private void updateEndsLabel(SRTEndConfigurationData endConfig) {
      if (endConfig
            .getEndsConfigKey()
            .equals(SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS
                  .toString())) {
         int value = DeviceUtils.parseIntOrDefault(endConfig.getEndsConfigValue());
         this.endsValue.setText(DeviceUtils.getQuantityString(
               R.plurals.srt_after_num_of_transfers_text,
               value,
               new Object[]{value}));
      } else {
         this.endsValue.setText(endConfig.getEndsConfigValue());
      }
   }

   /**
    * Resets the date label, date value and end row, then shows or hides the two day rows for the
    * given frequency and fills them from repeatsConfig. The frequency is a parameter because
    * onValueSelected calls this before storing the new frequency in config.
    */
   private void updateRepeatViews(SubscriptionFrequencyCondition.FrequencyOption frequency) {
      // Init
      dateLabel.setText(DeviceUtils.getStringResource(R.string.srt_starts_label));
      dateValue.setText(config.getStartDate());
      endConfigurationRow.setVisibility(View.VISIBLE);

      switch (frequency) {
      // Switching to one time hides the end row and forces endConfig back to no end date, so any
      // end condition chosen earlier is dropped; the ends label refresh at the end of this method
      // shows the reset.
      case ONETIME:
         this.repeatOnRow.setVisibility(View.GONE);
         this.repeatAndRow.setVisibility(View.GONE);
         this.endConfigurationRow.setVisibility(View.GONE);
         dateLabel.setText(DeviceUtils.getStringResource(R.string.srt_date_label));
         endConfig
               .setEndsConfigKey(SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE
                     .toString());
         endConfig.setEndsConfigValue(DeviceUtils
               .getStringResource(R.string.srt_when_cancel_label));
         break;
      case DAILY:
         this.repeatOnRow.setVisibility(View.GONE);
         this.repeatAndRow.setVisibility(View.GONE);
         break;
      case WEEKLY:
      case BIWEEKLY:
      case EVERY4WEEKS:
      case EVERY8WEEKS:
         this.repeatOnRow.setVisibility(View.VISIBLE);
         this.repeatAndRow.setVisibility(View.GONE);
         this.repeatOnValue.setText(repeatsConfig.getRepeatsOnValue());
         break;
      case MONTHLY:
         this.repeatOnRow.setVisibility(View.VISIBLE);
         this.repeatAndRow.setVisibility(View.GONE);
         this.repeatOnValue.setText(repeatsConfig.getRepeatsOnValue());
         break;
      case MONTHLYTWICE:
         this.repeatOnRow.setVisibility(View.VISIBLE);
         this.repeatAndRow.setVisibility(View.VISIBLE);
         this.repeatOnValue.setText(repeatsConfig.getRepeatsOnValue());
         this.repeatAndValue.setText(repeatsConfig.getRepeatsAndValue());
         break;
      // Covers every frequency not listed above, such as QUARTERLY, SEMIANNUALLY and ANNUALLY,
      // which have no day rows.
      default:
         this.repeatOnRow.setVisibility(View.GONE);
         this.repeatAndRow.setVisibility(View.GONE);
         break;
      }
      updateEndsLabel(endConfig);
   }

   /**
    * Called by the sheet's adapter with the tapped label. It dismisses the sheet and then applies
    * the value according to pickerMode. The local repeatsConfig is read from config, so writes go
    * straight into the returned object.
    */
   @Override
   public final void onValueSelected(String value) {
      if (bottomSheet != null)
         bottomSheet.dismiss();

      SRTRepeatsConfigurationData repeatsConfig = config.getRepeatsConfig();

      switch (pickerMode) {
      // The label is turned back into the enum. The rows are updated first, still showing the old
      // repeat values, and then overwritten with the defaults for the new frequency below.
      case PickerMode.FREQUENCY:
         SubscriptionFrequencyCondition.FrequencyOption freq = SubscriptionFrequencyCondition.FrequencyOption
               .fromLabel(value);
         updateRepeatViews(freq);

         switch (freq) {
         case ONETIME:
            break;
         case WEEKLY:
         case BIWEEKLY:
         case EVERY4WEEKS:
         case EVERY8WEEKS:
            // Weekly-type frequencies default to the default weekday; the monthly ones below
            // default to month-day strings. pickerMode records the mode matching the new
            // frequency's day row.
            pickerMode = PickerMode.REPEAT_ON;
            this.repeatOnValue.setText(DeviceUtils
                  .getStringResource(R.string.srt_default_day));
            repeatsConfig.setRepeatsOnValue(DeviceUtils
                  .getStringResource(R.string.srt_default_day));
            break;
         case MONTHLY:
            pickerMode = PickerMode.REPEAT_AND;
            this.repeatOnValue.setText(DeviceUtils
                  .getStringResource(R.string.srt_on_default_value));
            repeatsConfig.setRepeatsOnValue(DeviceUtils
                  .getStringResource(R.string.srt_on_default_value));
            break;
         case MONTHLYTWICE:
            pickerMode = PickerMode.REPEAT_AND;
            this.repeatOnValue.setText(DeviceUtils
                  .getStringResource(R.string.srt_on_default_value));
            this.repeatAndValue.setText(DeviceUtils
                  .getStringResource(R.string.srt_and_default_value));
            repeatsConfig.setRepeatsOnValue(DeviceUtils
                  .getStringResource(R.string.srt_on_default_value));
            repeatsConfig.setRepeatsAndValue(DeviceUtils
                  .getStringResource(R.string.srt_and_default_value));
            break;
         default:
            break;
         }

         // The frequency is stored only after updateRepeatViews ran, so config still held the old
         // frequency during that call.
         this.repeatFrequencyValue.setText(value);
         config.setRepeatFrequency(freq);
         break;
      case PickerMode.REPEAT_ON:
         repeatsConfig.setRepeatsOnValue(value);
         this.repeatOnValue.setText(value);
         break;
      // For twice-monthly, the flag set by repeatAndListener decides which day is filled: tap the
      // "and" row, pick "15th", and it is stored as the and-value with the flag cleared. For any
      // other frequency the pick always fills the repeat-on value.
      case PickerMode.REPEAT_AND:
         if (config.getRepeatFrequency() == SubscriptionFrequencyCondition.FrequencyOption.MONTHLYTWICE) {
            if (selectingAndValue) {
               selectingAndValue = false;
               repeatsConfig.setRepeatsAndValue(value);
               this.repeatAndValue.setText(value);
            } else {
               repeatsConfig.setRepeatsOnValue(value);
               this.repeatOnValue.setText(value);
            }
         } else {
            repeatsConfig.setRepeatsOnValue(value);
            this.repeatOnValue.setText(value);
         }
         break;
      default:
         break;
      }

      config.setRepeatsConfig(repeatsConfig);
   }

   /**
    * Builds 31 entries, ordinalDay(1) through ordinalDay(31), for the month-day picker;
    * doneListener turns them back into numbers with parseOrdinalDay.
    */
   private static List<String> buildMonthDays() {
      List<String> days = new ArrayList<String>();

      for (int i = 1; i <= 31; i++)
         days.add(SubscriptionFrequencyCondition.ordinalDay(i));

      return days;
   }

   // /////////////////////////////////////////////////////////////////////////////////////////////////
   // Dialog Methods and Listeners
   // /////////////////////////////////////////////////////////////////////////////////////////////////

   private final View.OnClickListener repeatAndListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         selectingAndValue = true;
         pickerMode = PickerMode.REPEAT_AND;
         showPickerSheet();
      }
   };

   /**
    * Clears the flag so a month-day pick from this row fills the first day. Weekly-type and daily
    * frequencies get the weekday list; every other frequency gets the month-day list.
    */
   private final View.OnClickListener repeatOnListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         selectingAndValue = false;
         SubscriptionFrequencyCondition.FrequencyOption freq = config.getRepeatFrequency();

         switch (freq) {
         case WEEKLY:
         case BIWEEKLY:
         case EVERY4WEEKS:
         case EVERY8WEEKS:
         case DAILY:
            pickerMode = PickerMode.REPEAT_ON;
            break;
         case MONTHLY:
            pickerMode = PickerMode.REPEAT_AND;
            break;
         case MONTHLYTWICE:
            pickerMode = PickerMode.REPEAT_AND;
            break;
         default:
            pickerMode = PickerMode.REPEAT_AND;
            break;
         }

         showPickerSheet();
      }
   };

   private final View.OnClickListener frequencyListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         pickerMode = PickerMode.FREQUENCY;
         showPickerSheet();
      }
   };

   /**
    * Opens the host-managed dialog; createDialog builds it and onDialogPrepared applies the date
    * limits and the current start date.
    */
   private final View.OnClickListener dateListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         showHostDialog(DATE_PICKER_DIALOG_ID);
      }
   };

   /**
    * Normalizes the repeat days before returning. For twice-monthly, both days are parsed to
    * numbers. Equal days show a message and return without finishing, and out-of-order days are
    * swapped. For example, on "20th" and "5th" gives 20 > 5, so it is stored as on "5th" and
    * "20th".
    */
   private final View.OnClickListener doneListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         SRTRepeatsConfigurationData repeatsConfig = config.getRepeatsConfig();
         SubscriptionFrequencyCondition.FrequencyOption freq = config.getRepeatFrequency();

         if (freq == SubscriptionFrequencyCondition.FrequencyOption.MONTHLYTWICE) {
            int repeatsOnOrdinal = DeviceUtils.parseIntOrDefault(SubscriptionFrequencyCondition.parseOrdinalDay(repeatsConfig
                  .getRepeatsOnValue()));
            int repeatsAndOrdinal = DeviceUtils.parseIntOrDefault(SubscriptionFrequencyCondition.parseOrdinalDay(repeatsConfig
                  .getRepeatsAndValue()));

            if (repeatsOnOrdinal == repeatsAndOrdinal) {
               // Built with null instead of a DialogConfirmationEvent, unlike the date-range
               // messages whose event leads onConfirmationEvent to reopen the date picker.
               ConfirmationDialogFragment.newInstanceWithIcon(
                     DeviceUtils.getStringResource(R.string.Dialog_Information_Title),
                     -1,
                     DeviceUtils.getStringResource(R.string.srt_monthly_twice_equal_message),
                     null).display(getFragmentManager(), getClass().getName());
               return;
            } else if (repeatsOnOrdinal > repeatsAndOrdinal) {
               int temp = repeatsOnOrdinal;
               repeatsOnOrdinal = repeatsAndOrdinal;
               repeatsAndOrdinal = temp;
            }

            repeatsConfig.setRepeatsOnValue(SubscriptionFrequencyCondition.ordinalDay(repeatsOnOrdinal));
            repeatsConfig.setRepeatsAndValue(SubscriptionFrequencyCondition.ordinalDay(repeatsAndOrdinal));
         } else {
            // Frequencies with no day choice lose the repeat-on value; weekly-type and monthly
            // keep it. The and-value is cleared for every frequency except twice-monthly.
            if (freq == SubscriptionFrequencyCondition.FrequencyOption.ONETIME
                  || freq == SubscriptionFrequencyCondition.FrequencyOption.DAILY
                  || freq == SubscriptionFrequencyCondition.FrequencyOption.QUARTERLY
                  || freq == SubscriptionFrequencyCondition.FrequencyOption.SEMIANNUALLY
                  || freq == SubscriptionFrequencyCondition.FrequencyOption.ANNUALLY) {
               repeatsConfig.setRepeatsOnValue("");
            }

            repeatsConfig.setRepeatsAndValue("");
         }
         config.setRepeatsConfig(repeatsConfig);

         Intent data = new Intent();
         // Uses the same "CONFIGKEY" that onActivityCreated reads, so a returned config can be
         // passed straight back in on the next launch.
         data.putExtra("CONFIGKEY", config);

         getActivity().setResult(Activity.RESULT_OK, data);

         finishHost();
      }
   };

   // Listeners
   private final android.app.DatePickerDialog.OnDateSetListener dateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
         // The three-field GregorianCalendar constructor gives local midnight of the chosen day,
         // with monthOfYear zero-based as the DatePicker reports it. Its millis are checked
         // against the limits set in onDialogPrepared.
         GregorianCalendar cal = new GregorianCalendar(year, monthOfYear,
               dayOfMonth);
         final Date date = cal.getTime();

         if (cal.getTimeInMillis() < view.getMinDate()) {
            // The message carries a DialogConfirmationEvent; onConfirmationEvent subscribes to
            // that type and reopens the picker.
            ConfirmationDialogFragment.newInstanceWithIcon(DeviceUtils
                  .getStringResource(R.string.Dialog_Information_Title), -1,
                  DeviceUtils.getStringResource(R.string.invalid_date_message),
                  new DialogConfirmationEvent()).display(
                  getFragmentManager(), getClass().getName());
            return;
         } else if (cal.getTimeInMillis() > view.getMaxDate()) {
            ConfirmationDialogFragment.newInstanceWithIcon(DeviceUtils
                  .getStringResource(R.string.Dialog_Information_Title), -1,
                  DeviceUtils.getStringResource(R.string.invalid_date_message),
                  new DialogConfirmationEvent()).display(
                  getFragmentManager(), getClass().getName());
            return;
         }

         // Only an in-range date is formatted with the shared pattern, shown, and stored as the
         // start date.
         String chosenDate = DateUtils.formatDate(date, "MMM dd, yyyy");
         dateValue.setText(chosenDate);
         config.setStartDate(chosenDate);
      }
   };

   private final View.OnClickListener endConfigListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         // Sends the current end condition and start date. Request code 1 must match the check in
         // onActivityResult.
         Intent i = new Intent(context, SRTCreateSubscriptionEndsConfigurationActivity.class);
         i.putExtra("ENDCONFIGKEY", endConfig);
         i.putExtra("STARTDATE", config.getStartDate());
         startActivityForResult(i, 1);
      }
   };

   @Override
   protected final Dialog createDialog(int dialogId) {
      Dialog dialog;

      // Records the id in the base class's static lastDialogId before building the dialog.
      BaseScreenFragment.lastDialogId = dialogId;
      switch (dialogId) {
      case DATE_PICKER_DIALOG_ID:
         // The picker opens on today here; onDialogPrepared then moves it to the stored start
         // date.
         Date currentDate = new Date();
         GregorianCalendar cal = new GregorianCalendar();
         cal.setTime(currentDate);

         // On Kindle Fire the dialog is built in a context wrapped with the device default theme;
         // other devices use the activity's own theme.
         if (DeviceUtils.isKindleFire()) {
               ContextThemeWrapper darkContext = new ContextThemeWrapper(getActivity(),
                   android.R.style.Theme_DeviceDefault);
            dialog = new DatePickerDialog(
                   darkContext,
                  dateSetListener,
                  cal.get(Calendar.YEAR),
                  cal.get(Calendar.MONTH),
                  cal.get(Calendar.DAY_OF_MONTH));
         } else {
            dialog = new DatePickerDialog(
                  getActivity(),
                  dateSetListener,
                  cal.get(Calendar.YEAR),
                  cal.get(Calendar.MONTH),
                  cal.get(Calendar.DAY_OF_MONTH));
         }

         break;
      default:
         dialog = super.createDialog(dialogId);
         break;
      }

      return dialog;
   }

   @Override
   protected final void onDialogPrepared(int dialogId, Dialog dialog) {
      switch (dialogId) {
      case DATE_PICKER_DIALOG_ID:
         final DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
         Calendar cal = Calendar.getInstance();
         // Parses the stored start date with the same pattern used to write it, and splits it into
         // the year, month and day fields DatePicker expects.
         Date date = DateUtils.parseDate(config.getStartDate(), "MMM dd, yyyy");
         cal.setTimeInMillis(date.getTime());
         int year = cal.get(Calendar.YEAR), monthOfYear = cal
               .get(Calendar.MONTH), dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

         datePickerDialog.getDatePicker().setMinDate(0);
            // The earliest date allowed is the start of tomorrow, matching the default start date
            // built in onActivityCreated.
            datePickerDialog.getDatePicker().setMinDate(DateUtils.tomorrowStart().getTime());

         // When the transfer ends on a set date, the start may not be later than that date. The
         // one-year limit set first is then replaced by the parsed end date; otherwise the limit
         // stays one year from now.
         if (endConfig
               .getEndsConfigKey()
               .equals(SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.value)) {
            datePickerDialog.getDatePicker()
                  .setMaxDate(DateUtils.yearsFromNowStart(1).getTime());
            datePickerDialog
                  .getDatePicker()
                  .setMaxDate(
                        DateUtils.parseDate(endConfig.getEndsConfigValue(), "MMM dd, yyyy").getTime());
         } else {
            datePickerDialog.getDatePicker()
                  .setMaxDate(DateUtils.yearsFromNowStart(1).getTime());
            datePickerDialog.getDatePicker().setMaxDate(
                  datePickerDialog.getDatePicker().getMaxDate());
         }

         // Runs after the limits are set, so the picker shows the stored start date inside them.
         datePickerDialog.getDatePicker().updateDate(year, monthOfYear,
               dayOfMonth);
         break;
      default:
         break;
      }
   }

   /**
    * Called through the Otto bus only between onResume and onPause; it reopens the date picker
    * after an out-of-range date message.
    */
   @SuppressWarnings("UnusedDeclaration")

   @com.squareup.otto.Subscribe
   public void onConfirmationEvent(DialogConfirmationEvent event) {
      showHostDialog(DATE_PICKER_DIALOG_ID);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1) {
         switch (resultCode) {
         case Activity.RESULT_OK:
            endConfig = data.getParcelableExtra("ENDCONFIGKEY");
            this.updateEndsLabel(endConfig);
            config.setEndConfig(endConfig);
            break;
         default:
            break;
         }
      }
   }

   @Override
   public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         Intent data = new Intent();
         getActivity().setResult(Activity.RESULT_CANCELED, data);
         finishHost();

         return true;
      }

      return super.onKeyDownHandled(keyCode, event);
   }

   /**
    * Mode values also passed to StringListAdapter as its third argument.
    */
   public static final class PickerMode {
      public static final int FREQUENCY = 1, REPEAT_ON = 2, REPEAT_AND = 3;
   }


   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);

      // Only config is saved; pickerMode and selectingAndValue start again at their defaults after
      // recreation.
      savedInstanceState.putParcelable("SAVE_CONFIG_DATA_KEY", config);
   }

   /**
    * Builds the list and title for the current pickerMode, then shows a new bottom sheet whose
    * adapter reports picks back to onValueSelected. values is a raw List because it holds enum
    * values or strings depending on the mode.
    */
   private void showPickerSheet() {
      String title = "";
      List values = null;

      switch (pickerMode) {
      case PickerMode.FREQUENCY:
         List<String> configuredFrequencies = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class)
               .getScheduledRecurringTransfersConfiguration().getFrequencies();
         values = new ArrayList<SubscriptionFrequencyCondition.FrequencyOption>();
         // With no configured frequencies every enum value is offered. Otherwise ONETIME comes
         // first, then each configured code mapped with fromCode, so two codes give three entries.
         if (configuredFrequencies == null || configuredFrequencies.isEmpty()) {
            values = Arrays.asList(SubscriptionFrequencyCondition.FrequencyOption.values());
         } else {
            ((List<SubscriptionFrequencyCondition.FrequencyOption>) values).add(SubscriptionFrequencyCondition.FrequencyOption.ONETIME);
            for (String frequency : configuredFrequencies) {
               ((List<SubscriptionFrequencyCondition.FrequencyOption>) values).add(SubscriptionFrequencyCondition.FrequencyOption.fromCode(frequency));
            }
         }
         title = DeviceUtils.getStringResource(R.string.srt_repeats_label);
         break;
      case PickerMode.REPEAT_ON:
         values = Arrays.asList(SubscriptionFrequencyCondition.DayOfWeek.values());
         title = DeviceUtils.getStringResource(R.string.srt_on_label);
         break;
      case PickerMode.REPEAT_AND:
         values = buildMonthDays();
         title = DeviceUtils.getStringResource(R.string.srt_on_label);
         break;
      default:
         break;
      }

      bottomSheet = new BottomSheetDialog(getActivity());
      View sheetView = getLayoutInflater().inflate(R.layout.srt_config_bottomsheet, null);

      ((TextView) sheetView.findViewById(R.id.srt_config_sheet_header)).setText(title);
      RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.srt_config_sheet_list);

      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

      StringListAdapter stringListAdapter = new StringListAdapter(values, this, pickerMode);
      recyclerView.setAdapter(stringListAdapter);

      bottomSheet.setContentView(sheetView);
      bottomSheet.show();

      // Clearing the field on dismiss lets onValueSelected skip dismissing a sheet that is already
      // closed.
      bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialogInterface) {
            bottomSheet = null;
         }
      });
   }
}
