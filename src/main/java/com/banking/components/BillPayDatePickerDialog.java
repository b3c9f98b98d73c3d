/*
 * Lets the user pick a bill payment date within a range and shows, for the picked day, the payment
 * and delivery dates that the business-date rules give it. newInstance puts the minimum, maximum
 * and initial dates in the arguments bundle and keeps the listener in a field. onCreateDialog
 * builds the picker from those arguments, preferring a saved selection over the initial date. Each
 * picker change and each resume goes through updateDisplay, which records selectedDate, shows or
 * hides the info rows and enables OK only on business days. OK passes the picker's year, month and
 * day to the listener and closes the dialog.
 */
package com.banking.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.utils.BusinessDateUtils;
import com.banking.utils.DeviceUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BillPayDatePickerDialog
    extends DialogFragment
    implements DatePicker.OnDateChangedListener
{

    private View modelRow;
    private View additionalInfoRow;
    private TextView additionalWarningView;
    private TextView modelDateView;
    private TextView modelLabelView;
    private TextView additionalInfoDateView;
    private DatePicker datePicker;
    private Date selectedDate;
    /**
     * This listener lives only in a field, not in the bundle, so a fragment the system recreates
     * through its no-argument constructor has it null; OK then only dismisses.
     */
    public DatePicker.OnDateChangedListener dateChangedListener;

    /**
     * minimumDate and maximumDate are epoch milliseconds and go unchanged to setMinDate and
     * setMaxDate.
     */
    public static BillPayDatePickerDialog newInstance(final long minimumDate, final long maximumDate, final Date initialDate,
                                                      final DatePicker.OnDateChangedListener listener)
    {
        final BillPayDatePickerDialog dialog = new BillPayDatePickerDialog();
        dialog.dateChangedListener = listener;
        final Bundle bundle = new Bundle();
        bundle.putLong("minimum_date", minimumDate);
        bundle.putLong("maximum_date", maximumDate);
        bundle.putSerializable("initial_date", initialDate);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The superclass dialog is discarded; the one returned is built by dialogBuilder below.
        super.onCreateDialog(savedInstanceState);

        Context dialogContext;
        // On Kindle Fire the builder and inflater get the device default theme wrapped around the
        // activity; elsewhere the activity's own theme applies.
        if (!DeviceUtils.isKindleFire())
        {
            dialogContext = getActivity();
        }
        else
        {
            dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault);
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogContext);
        final LayoutInflater inflater = LayoutInflater.from(dialogContext);
        final View dialogLayout = inflater.inflate(R.layout.bill_pay_date_picker_layout, null);

        datePicker = (DatePicker) dialogLayout.findViewById(R.id.bill_pay_date_picker);
        modelRow = dialogLayout.findViewById(R.id.bill_pay_date_picker_model_row);
        additionalInfoRow = dialogLayout.findViewById(R.id.bill_pay_date_picker_additional_info_row);
        additionalWarningView = (TextView) dialogLayout.findViewById(R.id.bill_pay_date_picker_additional_warning);
        modelDateView = (TextView) dialogLayout.findViewById(R.id.bill_pay_date_picker_model_date);
        modelLabelView = (TextView) dialogLayout.findViewById(R.id.bill_pay_date_picker_model_label);
        additionalInfoDateView = (TextView) dialogLayout.findViewById(R.id.bill_pay_date_picker_additional_info_date);

        final Bundle args = getArguments();

        // Initialize the date picker
        Date date = new Date();
        // Saved state wins over the arguments, so recreation keeps the user's last pick instead of
        // going back to initial_date; with neither, the current moment is used.
        if (savedInstanceState != null)
        {
            if (savedInstanceState != null && savedInstanceState.containsKey("selected_date"))
            {
                date = (Date) savedInstanceState.getSerializable("selected_date");
            }
        }
        else if (args != null && args.containsKey("initial_date"))
        {
            date = (Date) args.getSerializable("initial_date");
        }

        selectedDate = date;

        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(selectedDate);

        // Registering this as the listener sends every later change through onDateChanged and then
        // updateDisplay.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

        // Set minimum date
        datePicker.setMinDate(
            (args != null && args.containsKey("minimum_date")) ? args.getLong("minimum_date") : new Date().getTime());
        // Set maximum date
        final GregorianCalendar maximumCalendar = new GregorianCalendar();
        // Without arguments the range runs from now to the same day one year ahead.
        maximumCalendar.add(Calendar.YEAR, 1);
        datePicker.setMaxDate(
            (args != null && args.containsKey("maximum_date")) ? args.getLong("maximum_date") : maximumCalendar.getTime().getTime());

        dialogBuilder.setPositiveButton(DeviceUtils.getStringResource(R.string.AlertButton_OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dateChangedListener != null)
                {
                    // The month is the picker's zero-based value, so January arrives as 0.
                    dateChangedListener.onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                BillPayDatePickerDialog.this.dismiss();
            }
        });

        dialogBuilder.setNegativeButton(DeviceUtils.getStringResource(R.string.bill_pay_date_picker_cancel_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                BillPayDatePickerDialog.this.dismiss();
            }
        });

        dialogBuilder.setView(dialogLayout);
        // The builder and the fragment are both made non-cancelable, so back presses and outside
        // touches do not close it; only the two buttons do.
        dialogBuilder.setCancelable(false);
        setCancelable(false);

        return dialogBuilder.create();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The display is refreshed here, once the dialog is shown and its OK button exists for
        // setPositiveEnabled to find.
        updateDisplay(selectedDate);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // onCreateDialog reads this key back, so the last day shown survives recreation.
        outState.putSerializable("selected_date", selectedDate);
    }

    @Override
    public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
    {
        // GregorianCalendar takes the zero-based month and gives midnight local time of that day.
        updateDisplay(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
    }

    /**
     * A null date changes nothing. All three rows are hidden first, so each call starts from a
     * blank state before the branch for the chosen day shows its own rows.
     */
    private void updateDisplay(Date date)
    {
        if (date != null)
        {
            this.selectedDate = date;
            // The business-date lookup runs for every date but its result is read only on the
            // business-day branch.
            final BusinessDate businessDate = BusinessDateUtils.getBusinessDate(date.getTime());
            modelRow.setVisibility(View.GONE);
            additionalInfoRow.setVisibility(View.GONE);
            additionalWarningView.setVisibility(View.GONE);

            if (BusinessDateUtils.isBusinessDate(date))
            {
                setPositiveEnabled(true);
                // Show the dates for the current payment model
                final Date paymentDate = businessDate.getPaymentDate();
                modelRow.setVisibility(View.VISIBLE);
                final Date expectedDeliveryDate = businessDate.getExpectedDeliveryDate();
                final String dateLabel;
                // SEND_ON labels the main row with the payment date and adds the expected delivery
                // date in the extra row; any other model shows only the delivery date under a
                // deliver-by label.
                if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel())
                {
                    String paymentDateString;
                    if (paymentDate != null)
                    {
                        dateLabel = DeviceUtils.getStringResource(R.string.bill_pay_send_on);
                        paymentDateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(paymentDate);

                        modelLabelView.setText(dateLabel);
                        modelLabelView.setContentDescription(dateLabel);
                        modelDateView.setText(paymentDateString);
                        modelDateView.setContentDescription(paymentDateString);
                    }

                    if (expectedDeliveryDate != null)
                    {
                        additionalInfoRow.setVisibility(View.VISIBLE);

                        // The same string variable is reused for the delivery date.
                        paymentDateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(expectedDeliveryDate);
                        additionalInfoDateView.setText(paymentDateString);
                        additionalInfoDateView.setContentDescription(paymentDateString);
                    }
                }
                else
                {
                    if (expectedDeliveryDate != null)
                    {
                        dateLabel = DeviceUtils.getStringResource(R.string.bill_pay_deliver_by);
                        final String paymentDateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(expectedDeliveryDate);

                        modelLabelView.setText(dateLabel);
                        modelLabelView.setContentDescription(dateLabel);
                        modelDateView.setText(paymentDateString);
                        modelDateView.setContentDescription(paymentDateString);
                    }
                }
            }
            else
            {
                // A non-business day disables OK and shows the error text, so the listener can
                // only receive business days.
                setPositiveEnabled(false);
                additionalWarningView.setVisibility(View.VISIBLE);
                additionalWarningView.setText(DeviceUtils.getStringResource(R.string.bill_pay_business_date_error));
            }
        }
    }

    private void setPositiveEnabled(boolean enabled)
    {
        // getDialog is null before the dialog exists, which the null check covers; the cast holds
        // because onCreateDialog returns an AlertDialog.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null)
        {
            final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setEnabled(enabled);
        }
    }
}
