/*
 * Lets the user pick how a recurring rule ends, keeps that pick in endOption, and writes it into
 * the rule only when Back is pressed. onActivityCreated builds the view model from saved state or
 * the host intent, wires the three radio buttons and the date text, and preselects an option from
 * the rule. selectOption changes only the radio states and which input is shown. showDatePicker
 * stores a picked date on the recurring view model without touching the rule. applyChoice checks
 * the pick and copies it into the rule before the result intent is built, and onSaveInstanceState
 * copies a pending end date into the rule so it goes into the bundle.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.PaymentRuleViewModel;
import com.banking.viewmodel.RecurringPaymentViewModel.RecurringEndOption;

import java.util.Calendar;
import java.util.Date;

/**
 * Chooses how a recurring payment rule ends: when the user cancels it, after a number of payments
 * or on an end date. Back returns the edited rule as RESULT_OK under "KEY_PAYMENT_RULE", once the
 * choice is complete (a count above 0, an end date after the start date).
 */
public class BillPayAutomaticPaymentEndConfigurationsFragment extends BaseScreenFragment {
	private PaymentRuleViewModel viewModel;
	/**
	 * The option last passed to selectOption; applyChoice switches on it and onSaveInstanceState
	 * reads it.
	 */
	private RecurringEndOption endOption;
	private RadioButton cancelOption;
	private RadioButton numberOption;
	private RadioButton dateOption;
	private EditText numberInput;
	private TextView dateValue;
	private TextView errorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_end_configurations_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Saved state is read before the intent so an edit in progress survives recreation; the
		// saved rule may already hold a picked end date (see onSaveInstanceState).
		PaymentRule rule = savedInstanceState != null
				? (PaymentRule) savedInstanceState.getParcelable("extra_payment_rule")
				: (PaymentRule) getHostIntent().getParcelableExtra("KEY_PAYMENT_RULE");
		viewModel = new PaymentRuleViewModel(rule);

		cancelOption = (RadioButton) rootView.findViewById(R.id.end_option_i_cancel);
		numberOption = (RadioButton) rootView.findViewById(R.id.end_option_number_of_payments);
		dateOption = (RadioButton) rootView.findViewById(R.id.end_option_end_date);
		numberInput = (EditText) rootView.findViewById(R.id.end_number_of_payments_input);
		dateValue = (TextView) rootView.findViewById(R.id.end_date_value);
		errorText = (TextView) rootView.findViewById(R.id.end_configuration_error);

		// Each radio's label comes from the same option its click listener later passes to
		// selectOption.
		cancelOption.setText(DeviceUtils.getStringResource(RecurringEndOption.AUTO_PAY_I_CANCEL.labelResId));
		numberOption.setText(DeviceUtils.getStringResource(RecurringEndOption.AUTO_PAY_NUMBER_OF_PAYMENT.labelResId));
		dateOption.setText(DeviceUtils.getStringResource(RecurringEndOption.AUTO_PAY_END_DATE.labelResId));

		cancelOption.setOnClickListener(new OptionClickListener(RecurringEndOption.AUTO_PAY_I_CANCEL));
		numberOption.setOnClickListener(new OptionClickListener(RecurringEndOption.AUTO_PAY_NUMBER_OF_PAYMENT));
		dateOption.setOnClickListener(new OptionClickListener(RecurringEndOption.AUTO_PAY_END_DATE));
		// The date text is visible only while the end-date option is selected, and tapping it
		// reopens the picker.
		dateValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		// The rule decides the starting option: an end date, else a payment count, else none.
		Date endDate = viewModel.recurringViewModel.getEndDate();
		int payments = viewModel.recurringViewModel.rule.getNumberOfPayments();
		if (endDate != null) {
			selectOption(RecurringEndOption.AUTO_PAY_END_DATE);
		} else if (payments > 0) {
			// The count goes into the field before selectOption makes the field visible, because
			// selectOption never sets the field's text.
			numberInput.setText(Integer.toString(payments));
			selectOption(RecurringEndOption.AUTO_PAY_NUMBER_OF_PAYMENT);
		} else {
			selectOption(RecurringEndOption.AUTO_PAY_I_CANCEL);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only a pending date under the end-date option is copied into the rule, as an ISO date
		// string, before the rule is put in the bundle; a typed payment count is not written here.
		if (endOption == RecurringEndOption.AUTO_PAY_END_DATE && viewModel.recurringViewModel.endDate != null) {
			viewModel.recurringViewModel.rule.setEndDate(DateUtils.formatIsoDate(viewModel.recurringViewModel.endDate));
		}
		savedInstanceState.putParcelable("extra_payment_rule", viewModel.rule);
	}

	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		// Back is always consumed: an incomplete choice keeps the screen open with its error
		// shown, and a complete one returns the rule and finishes the host.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (applyChoice()) {
				Intent intent = new Intent();
				intent.putExtra("KEY_PAYMENT_RULE", viewModel.rule);
				getActivity().setResult(Activity.RESULT_OK, intent);
				finishHost();
			}
			return true;
		}
		return super.onKeyDownHandled(keyCode, event);
	}

	/**
	 * Changes only the widgets and endOption; the rule is left alone until applyChoice. The date
	 * text is refreshed and any earlier error is hidden on every call.
	 */
	private void selectOption(RecurringEndOption option) {
		endOption = option;
		cancelOption.setChecked(RecurringEndOption.AUTO_PAY_I_CANCEL == option);
		numberOption.setChecked(RecurringEndOption.AUTO_PAY_NUMBER_OF_PAYMENT == option);
		dateOption.setChecked(RecurringEndOption.AUTO_PAY_END_DATE == option);
		numberInput.setVisibility(RecurringEndOption.AUTO_PAY_NUMBER_OF_PAYMENT == option ? View.VISIBLE : View.GONE);
		dateValue.setVisibility(RecurringEndOption.AUTO_PAY_END_DATE == option ? View.VISIBLE : View.GONE);
		dateValue.setText(viewModel.recurringViewModel.getEndDateText());
		errorText.setVisibility(View.GONE);
	}

	/**
	 * Writes the chosen end into the rule. An incomplete choice shows its message and keeps the
	 * screen open.
	 */
	private boolean applyChoice() {
		switch (endOption) {
			case AUTO_PAY_NUMBER_OF_PAYMENT:
				// Example: "12" gives 12 and is accepted, while "0" or "-3" show the
				// required-number message.
				int payments = DeviceUtils.parseIntOrDefault(numberInput.getText().toString());
				if (payments <= 0) {
					showChoiceError(R.string.bill_pay_automatic_payment_end_number_required);
					return false;
				}
				// A count clears the end date both in the rule and on the view model, so the rule
				// does not leave with both ends set.
				viewModel.recurringViewModel.rule.setNumberOfPayments(payments);
				viewModel.recurringViewModel.rule.setEndDate(null);
				viewModel.recurringViewModel.endDate = null;
				return true;
			case AUTO_PAY_END_DATE:
				Date endDate = viewModel.recurringViewModel.endDate;
				Date startDate = DateUtils.parseIsoDate(viewModel.recurringViewModel.rule.getStartDate());
				// The end must fall strictly after the start, so an end equal to the start is
				// rejected and the day after is accepted. A start that does not parse skips the
				// comparison, and only a missing end is refused.
				if (endDate == null || (startDate != null && !endDate.after(startDate))) {
					showChoiceError(R.string.bill_pay_automatic_payment_end_date_required);
					return false;
				}
				// Only the end date is written here; the payment count already on the rule is left
				// as it was.
				viewModel.recurringViewModel.rule.setEndDate(DateUtils.formatIsoDate(endDate));
				return true;
			default:
				// Until-cancelled clears both ends; a count of 0 is what onActivityCreated reads
				// as no count.
				viewModel.recurringViewModel.rule.setEndDate(null);
				viewModel.recurringViewModel.rule.setNumberOfPayments(0);
				viewModel.recurringViewModel.endDate = null;
				return true;
		}
	}

	private void showChoiceError(int messageId) {
		errorText.setText(DeviceUtils.getStringResource(messageId));
		errorText.setVisibility(View.VISIBLE);
	}

	/**
	 * The picker opens on the pending end date, or on today when none is set.
	 */
	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		Date current = viewModel.recurringViewModel.endDate;
		if (current != null) {
			calendar.setTime(current);
		}
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// clear() drops the time of day, so the stored date is midnight of the picked day;
				// month arrives zero-based, as Calendar.set expects.
				picked.clear();
				picked.set(year, month, dayOfMonth);
				// Only the view model's date changes; it reaches the rule in applyChoice or
				// onSaveInstanceState.
				viewModel.recurringViewModel.endDate = picked.getTime();
				dateValue.setText(viewModel.recurringViewModel.getEndDateText());
				errorText.setVisibility(View.GONE);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Binds one option to its radio button, so all three radios share one click path into
	 * selectOption.
	 */
	private final class OptionClickListener implements View.OnClickListener {
		private final RecurringEndOption option;

		OptionClickListener(RecurringEndOption option) {
			this.option = option;
		}

		@Override
		public final void onClick(View view) {
			selectOption(option);
		}
	}
}
