/*
 * Lets the user choose how a scheduled recurring subscription ends: on a picked date, after a
 * typed number of transfers, or only when cancelled. onActivityCreated reads the current
 * SRTEndConfigurationData and an optional start date from the host intent, then pre-fills the
 * matching row. Every choice goes through finishWithEndsConfig, which writes the key and value
 * into that same data object and returns it with RESULT_OK. The date path runs through host dialog
 * 100: createDialog builds a DatePickerDialog bounded by the start date (or tomorrow) and the end
 * of 2037, onDialogPrepared moves it to the saved end date, and dateSetListener checks the pick.
 * While the screen is resumed it listens on the event bus, and onConfirmationEvent reopens the
 * picker after the invalid-date warning is confirmed.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.banking.R;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.components.RangeInputFilter;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DialogConfirmationEvent;
import com.banking.model.datacontainer.SRTEndConfigurationData;
import com.banking.notifications.SubscriptionFrequencyCondition;
import com.banking.notifications.SubscriptionFrequencyCondition.LifeType;
import com.banking.tab.components.MyEditText;
import com.banking.tab.components.TextView;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SRTCreateSubscriptionEndsConfigurationFragment extends BaseScreenFragment {

    private RelativeLayout                                    endDateRow;
    private RelativeLayout                                    transfersRow;
    private RelativeLayout                                    cancelRow;
    private TextView                                          endDateText;
    /**
     * Subscription start date as "MMM dd, yyyy" text, or null when the host intent has no
     * STARTDATE extra; when set it becomes the picker's minimum date.
     */
    private String                                            startDate;
    /**
     * Taken from the host intent and sent back by finishWithEndsConfig with only its key and value
     * replaced, so any other data the caller put in it is returned as it came.
     */
    private SRTEndConfigurationData                           endConfig;
    private MyEditText                                        transfersInput;

    private final long                                        oneValue       = 1;
    private final long                                        ninetyNineValue= 99;

    /*
     * (non-Javadoc)
     * @see com.banking.controller.BaseScreenFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.srt_end_configuration_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cancel and transfers rows use this fragment's own onClick, while the end-date row
        // has a separate listener that opens dialog 100.
        cancelRow = (RelativeLayout) findViewInHost(R.id.when_cancel_row);
        cancelRow.setOnClickListener(this);

        endDateText = (TextView) findViewInHost(R.id.end_date_value);
        endDateRow = (RelativeLayout) findViewInHost(R.id.end_date_row);
        endDateRow.setOnClickListener(endDateClickListener);

        transfersRow = (RelativeLayout) findViewInHost(R.id.no_of_transfers_row);
        transfersRow.setOnClickListener(this);

        transfersInput = (MyEditText) findViewInHost(R.id.no_of_transfers_value);
        // Typed counts pass through RangeInputFilter, and editorActionListener submits the field
        // when Done or Enter is pressed.
        transfersInput.setFilters(new InputFilter[] { new RangeInputFilter() });
        transfersInput.clearFocus();
        transfersInput.setOnEditorActionListener(editorActionListener);

        Intent intent = getHostIntent();
        // Precondition: the caller must supply ENDCONFIGKEY, because its key is read on the next
        // line without a check.
        endConfig = (SRTEndConfigurationData) intent.getParcelableExtra("ENDCONFIGKEY");

        // The stored key decides which row is pre-filled; the no-end type falls to default and
        // leaves both fields as laid out.
        SubscriptionFrequencyCondition.LifeType endConfigKey = LifeType.fromValue(endConfig
                .getEndsConfigKey());

        switch (endConfigKey) {
        case SUBSCRIPTION_LIFETYPE_ENDDATE:
            endDateText.setText(endConfig.getEndsConfigValue());
            break;

        case SUBSCRIPTION_LIFETYPE_TRANSACTIONS:
            transfersInput.setText(endConfig.getEndsConfigValue());
            // Focus is cleared again after setText so the pre-filled field is not left focused
            // when the screen opens.
            transfersInput.clearFocus();
            break;

        default:
            break;
        }

        if (intent.hasExtra("STARTDATE")) {
            startDate = intent.getStringExtra("STARTDATE");
        }
    }

    @Override
    public void onResume() {
        // Registered only between onResume and onPause, so confirmation events cannot reopen the
        // picker while the screen is paused.
        DeviceUtils.getEventBus().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected final Dialog createDialog(int id) {
        // The id is recorded for every dialog, including those handed to the base class.
        lastDialogId = id;

        if (id != 100) {
            return super.createDialog(id);
        }

        // The picker always opens on today's date; onDialogPrepared moves it to the saved end date
        // when the end-date type is current.
        Date date = new Date();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        DatePickerDialog datePickerDialog = null;

        // On Kindle Fire the picker is wrapped in the platform device-default theme; on other
        // devices it uses the activity's theme.
        if (DeviceUtils.isKindleFire()) {
            datePickerDialog = new DatePickerDialog(
                    new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault),
                    dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        else {
            datePickerDialog = new DatePickerDialog(getActivity(),
                    dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        // The start date uses the same "MMM dd, yyyy" pattern that dateSetListener writes, so it
        // can be parsed back here; without a start date the earliest choice is the start of
        // tomorrow.
        if (startDate != null) {
            Date stdDate = DateUtils.parseDate(startDate, "MMM dd, yyyy");
            datePickerDialog.getDatePicker().setMinDate(stdDate.getTime());
        }
        else {
            datePickerDialog.getDatePicker().setMinDate(DateUtils.tomorrowStart().getTime());
        }

        // Latest selectable end date is Dec 31, 2037
        DatePicker dateP = datePickerDialog.getDatePicker();
        Calendar maxTile = new GregorianCalendar();
        maxTile.set(Calendar.DAY_OF_MONTH, 31);
        maxTile.set(Calendar.MONTH, 11);
        maxTile.set(Calendar.YEAR, 2037);

        // Time fields are zeroed so the maximum is midnight at the start of that day in the
        // default time zone, matching the midnight values built in dateSetListener.
        maxTile.set(Calendar.HOUR_OF_DAY, 0);
        maxTile.set(Calendar.MINUTE, 0);
        maxTile.set(Calendar.SECOND, 0);
        maxTile.set(Calendar.MILLISECOND, 0);

        long timeInMilliseconds = maxTile.getTime().getTime();
        dateP.setMaxDate(timeInMilliseconds);

        return datePickerDialog;
    }

    @Override
    protected final void onDialogPrepared(int id, Dialog dialog) {
        // Runs each time dialog 100 is shown, so reopening the picker always returns it to the
        // stored end date rather than the last scrolled position.
        if (id == 100) {
            DatePickerDialog dpDialog = (DatePickerDialog) dialog;

            if (endConfig.getEndsConfigKey().equals(LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.value)) {
                Calendar c = Calendar.getInstance();
                // The stored value is display text in the same pattern used when it was written,
                // and parseDate's result is used directly, so the value must match that pattern.
                c.setTimeInMillis(DateUtils.parseDate(
                        endConfig.getEndsConfigValue(),
                        "MMM dd, yyyy").getTime());
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                dpDialog.getDatePicker().updateDate(year, month, day);
            }
        }
    }

    /**
     * Otto calls this by reflection, which is why it is marked unused; any DialogConfirmationEvent
     * that arrives while registered, such as the one attached to the invalid-date warning, reopens
     * the picker.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        showHostDialog(100);
    }

    private final View.OnClickListener endDateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            showHostDialog(100);
        }
    };

    private final android.widget.TextView.OnEditorActionListener editorActionListener = new android.widget.TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
            // IME actions may arrive with a null event, hence the null check before reading the
            // key code. An empty field returns false so default handling continues, and a
            // non-empty count closes the screen and hides the keyboard.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                String numberOfTransfers = transfersInput.getText().toString();
                if (!TextUtils.isEmpty(numberOfTransfers)) {
                    finishWithEndsConfig(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString(),
                            numberOfTransfers);
                    hideKeyboard();
                    return true;
                }
            }
            return false;
        }
    };

    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int day) {
                // GregorianCalendar(year, month, day) gives local midnight of the picked day, with
                // the zero-based month the picker delivers.
                GregorianCalendar calendar = new GregorianCalendar(year, month, day);
                Date endDate = calendar.getTime();

                long minimum = dp.getMinDate();
                // Example: if the minimum is tomorrow at 00:00 and today is picked, today's
                // midnight is smaller, so the warning appears instead of finishing; picking
                // tomorrow gives equal millis and is accepted.
                if (calendar.getTimeInMillis() < minimum) {
                    String msg = DeviceUtils.getStringResource(R.string.invalid_date_message);
                    String title = DeviceUtils.getStringResource(R.string.Dialog_Information_Title);

                    ConfirmationDialogFragment dialog = ConfirmationDialogFragment
                            .newInstanceWithIcon(title,
                                    -1,
                                    msg,
                                    new DialogConfirmationEvent());
                    dialog.display(getFragmentManager(), getClass().getName());
                }
                else {
                    // Formatted with the same pattern that onDialogPrepared and createDialog
                    // parse, so the value can be read back the next time the picker opens.
                    String endDateStr = DateUtils.formatDate(endDate, "MMM dd, yyyy");
                    endDateText.setText(endDateStr);
                    finishWithEndsConfig(SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString(),
                            endDateStr);
                }
            }
        };

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Focuses the count field and forces the soft keyboard open; entry then finishes through
        // editorActionListener.
        case R.id.no_of_transfers_row:
            transfersInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(transfersInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                break;

        // No end date: the value sent back is the localized cancel label, so the caller can show
        // it as is.
        case R.id.when_cancel_row:
            finishWithEndsConfig(SubscriptionFrequencyCondition.LifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString(),
                    DeviceUtils.getStringResource(R.string.srt_when_cancel_label));
            break;
        }
    }

    /**
     * The end config key and value are sent back to the calling activity through 'data'.
     * 
     * @param endConfigKey the selected end type
     * @param endConfigValue the value shown for the selected end type
     */
    private void finishWithEndsConfig(String endConfigKey, String endConfigValue) {
        Intent data = new Intent();
        endConfig.setEndsConfigKey(endConfigKey);
        endConfig.setEndsConfigValue(endConfigValue);
        data.putExtra("ENDCONFIGKEY", endConfig);
        // The result is set before finishHost so it is attached when the host closes.
        getActivity().setResult(Activity.RESULT_OK, data);
        finishHost();
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED with an empty intent, so the caller's end configuration
        // stays unchanged, and returning true consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, data);
            finishHost();
            return true;
        }

        return super.onKeyDownHandled(keyCode, event);
    }

}
