/*
 * Wraps a platform DatePickerDialog in a fragment with optional minimum and maximum bounds.
 * newInstance stores the bounds and the initial date in the arguments. onCreateDialog picks the
 * starting date from saved state first, then from the initial date, then from today, and applies
 * any bounds that are set. onSaveInstanceState writes selectedDate back so that a recreated dialog
 * opens on the same date.
 */
package com.banking.activities.fragment.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

import com.banking.utils.DeviceUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment {
    /**
     * Set by newInstance or by the caller, and passed unchanged to DatePickerDialog. It is not
     * kept when the activity is recreated, so the caller sets it again on the restored picker.
     */
    public DatePickerDialog.OnDateSetListener onDateSetListener;
    /**
     * Assigned only in onCreateDialog; dates picked in the dialog go to onDateSetListener and do
     * not change this field.
     */
    private Date selectedDate;

    public static DatePickerDialogFragment newInstance(long minByDateLimit, long maxByDateLimit, Date date,
                                                       DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.onDateSetListener = onDateSetListener;
        Bundle args = new Bundle();
        args.putLong("minimum_date", minByDateLimit);
        args.putLong("maximum_date", maxByDateLimit);
        args.putSerializable("initial_date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // -1 means no bound. For example, newInstance(-1, max, date, listener) leaves the minimum
        // open and sets only the maximum.
        long minByDateLimit = -1L;
        long maxByDateLimit = -1L;

        if (getArguments() != null) {
            if (getArguments().containsKey("minimum_date")) {
                minByDateLimit = getArguments().getLong("minimum_date");
            }

            if (getArguments().containsKey("maximum_date")) {
                maxByDateLimit = getArguments().getLong("maximum_date");
            }
        }

        // Saved state takes priority over initial_date; a saved bundle without the key falls back
        // to today, not to initial_date.
        if (savedInstanceState != null) {
            if (savedInstanceState != null && savedInstanceState.containsKey("selected_date")) {
                selectedDate = (Date) savedInstanceState.getSerializable("selected_date");
            } else {
                selectedDate = new Date();
            }
        } else if (getArguments() != null && getArguments().containsKey("initial_date")) {
            selectedDate = (Date) getArguments().getSerializable("initial_date");
        } else {
            selectedDate = new Date();
        }

        Date date = selectedDate;
        ContextThemeWrapper dialogContext;
        // On Kindle Fire the activity is wrapped in the device-default theme; other devices use
        // the activity's own theme, since an Activity is itself a ContextThemeWrapper.
        if (!DeviceUtils.isKindleFire()) {
            dialogContext = getActivity();
        } else {
            dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog datePicker = new DatePickerDialog(dialogContext, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minByDateLimit != -1) {
            datePicker.getDatePicker().setMinDate(minByDateLimit);
        }
        if (maxByDateLimit != -1) {
            datePicker.getDatePicker().setMaxDate(maxByDateLimit);
        }
        datePicker.setTitle("");
        return datePicker;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreateDialog when the fragment is recreated.
        outState.putSerializable("selected_date", selectedDate);
    }

}
