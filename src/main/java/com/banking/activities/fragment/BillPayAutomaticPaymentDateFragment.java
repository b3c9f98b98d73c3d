/*
 * Lets the user choose when an automatic bill payment is made: on the due date, when the bill
 * arrives, or a chosen number of days before the due date. The payment rule comes from the host
 * intent or from saved state. initWithRule wraps it in a PaymentRuleViewModel, builds the option
 * list and wires the list view, and onActivityCreated then highlights the option that matches the
 * rule. Tapping an option writes the choice into the rule, returns the rule as an OK result and
 * closes the host; tapping the days-before option first asks for a number. The days-before
 * option's label, the model's day count and selectedDays are kept in step by updateDaysBeforeDue,
 * and that label is how the code recognises the days-before option.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.banking.R;
import com.banking.activities.fragment.dialogs.InputDialogFragment;
import com.banking.adapters.OptionAdapter;
import com.banking.components.KeyValuePair;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.viewmodel.AutomaticPaymentViewModel;
import com.banking.viewmodel.PaymentRuleViewModel;

import java.util.ArrayList;
import java.util.List;

public class BillPayAutomaticPaymentDateFragment extends BaseScreenFragment {
	PaymentRuleViewModel viewModel;
	/**
	 * Built by initWithRule. The days-before entry's value is relabelled in place, so code finds
	 * that entry by comparing against the label for selectedDays.
	 */
	ArrayList<KeyValuePair> options = new ArrayList<KeyValuePair>();
	/**
	 * Days before due, as text, kept matching the days-before entry's label and saved across
	 * recreation.
	 */
	String selectedDays;
	private OptionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_date_fragment, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState == null) {
			Intent intent = getHostIntent();
			if (intent != null && intent.hasExtra("KEY_PAYMENT_RULE")) { 
				initWithRule((PaymentRule)intent.getParcelableExtra("KEY_PAYMENT_RULE"));
			}
			
			//select the current selection
			AutomaticPaymentViewModel model = viewModel.automaticViewModel;
			List<KeyValuePair> options = this.options;
			int index = -1;
			
			// Pay-on-arrival wins over a day count. For example, 3 days with arrival off gives the
			// label for "3", the same label the days-before entry was built with, so the loop
			// below finds it.
			String selectedTitle = null;
			if (model.rule.isPayWhenBillArrives()) {
				selectedTitle = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_bill_arrival);
			} else if (model.rule.getDaysBeforeDueDate() > 0){
				selectedTitle = AutomaticPaymentViewModel.getDaysBeforeDueLabel(Integer.toString(model.rule.getDaysBeforeDueDate()));
			} else {
				selectedTitle = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_due);
			}
			
			for (int i = 0; i < options.size(); i++) {
				KeyValuePair option = options.get(i);
				if(TextUtils.equals(selectedTitle, option.value)) {
					index = i;
					break;
				}
			}
			
			// The index stays -1 when no entry matches, for example when the due-date option is
			// not offered, and selectOption ignores it.
			selectOption(index);
		} else {
			// initWithRule rebuilds the options from the saved rule's days, then the saved days
			// text relabels the entry. A missing key gives "", which fails to parse and leaves the
			// label alone.
			initWithRule((PaymentRule)savedInstanceState.getParcelable("extra_payment_rule"));
			selectOption(savedInstanceState.getInt("extra_selected_position"));
			updateDaysBeforeDue(savedInstanceState.getString("extra_selected_days", ""));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putString("extra_selected_days", selectedDays);
		savedInstanceState.putParcelable("extra_payment_rule", viewModel.rule);
		
		OptionAdapter adapter = this.adapter;
		int selectedOptionPosition = -1;
		// Finds the position of the adapter's selected option, or -1 if none is selected, which
		// selectOption ignores on restore.
		for (int i = 0, length = adapter.getCount(); i < length; i++) {
			KeyValuePair option = adapter.getOption(i);
			if (option != null) {
				if (option.equals(adapter.selected)) {
					selectedOptionPosition = i;
					break;
				}
			}
		}
		savedInstanceState.putInt("extra_selected_position", selectedOptionPosition);
	}
	
	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		// Closes the host without setting a result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishHost();
			return true;
		}
		
		return super.onKeyDownHandled(keyCode, event);
	}
	
	private void initWithRule(PaymentRule rule) {
		// A null rule leaves the view model, options and adapter unset.
		if (rule != null) {
			viewModel = new PaymentRuleViewModel(rule);
			selectedDays = Integer.toString(viewModel.automaticViewModel.rule.getDaysBeforeDueDate());
			
			// Options are only built when the list is empty, so a repeated call keeps the labels
			// it already has.
			if (options.isEmpty()) {
				AutomaticPaymentViewModel model = viewModel.automaticViewModel;
				ArrayList<String> labels = new ArrayList<String>();
				
				// The order is due date (if allowed), arrival, then days-before (if allowed).
				// Positions shift when options are disallowed, so the code matches entries by
				// label, not by index.
				if (BillPayUtils.allowsPayOnDueDate()) {
					labels.add(DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_due));
				}
				labels.add(DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_bill_arrival));
				if (BillPayUtils.allowsDaysBeforeDueDate()) {
					labels.add(AutomaticPaymentViewModel.getDaysBeforeDueLabel(Integer.toString(model.rule.getDaysBeforeDueDate())));
				}
				
				for (String label : labels) {
					options.add(new KeyValuePair(label));
				}
			}
			
			ListView listView = (ListView) rootView.findViewById(R.id.bill_pay_automatic_payment_date_options);
			adapter = new OptionAdapter(getActivity(), options);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override 
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position >= 0 && position < options.size()) {
						KeyValuePair option = options.get(position);
						// This is the days-before entry. Its position is handed to the dialog so
						// the selection is applied only after valid input.
						if (isOptionSelected(option)) {
							showPriorToDueDialog(DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_prior_to_due_title), position);
						} else {
							// Empty text fails to parse, so the days-before option's label, the
							// model and selectedDays keep their values.
							updateDaysBeforeDue("");
							BillPayAutomaticPaymentDateFragment.this.selectOption(position);
							applySelection(position);
						}
					}
				}
			});
		}
	}
	
	final void selectOption(final int index) {
		if (index >= 0 && index < options.size()) {
			KeyValuePair option = adapter.getOption(index);
			adapter.setSelectedOption(option);
		}
	}
	
	/**
	 * Relabels the days-before option with daysValue and updates the model and selectedDays, only
	 * when it parses. Returns false for non-numeric input, including "".
	 */
	private boolean updateDaysBeforeDue(String daysValue) {
		AutomaticPaymentViewModel model = viewModel.automaticViewModel;
		final String selectedTitle = AutomaticPaymentViewModel.getDaysBeforeDueLabel(selectedDays);
		
		boolean result = true;
		
		// Only the entry labelled for the current selectedDays is changed. If no entry matches,
		// for example when days-before is not offered, nothing changes and true is still returned.
		for (KeyValuePair option : options) {
			if (selectedTitle.equals(option.value)) {
				try {
					// The parse runs first, so a failure leaves the model, label and selectedDays
					// all unchanged. Example: with selectedDays "2" and input "4", the model gets
					// 4, the entry gets the label for "4", and selectedDays becomes "4".
					model.setDaysBeforeDue(Integer.parseInt(daysValue));
					option.value = AutomaticPaymentViewModel.getDaysBeforeDueLabel(daysValue);
					selectedDays = daysValue;
				} catch (NumberFormatException e) {
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * True only for the days-before entry, identified by its label for selectedDays.
	 */
	private boolean isOptionSelected(KeyValuePair option) {
		final String selectedTitle = AutomaticPaymentViewModel.getDaysBeforeDueLabel(selectedDays);
		return selectedTitle.equals(option.value);
	}
	
	private void showPriorToDueDialog(final String title, final int position) {
		InputDialogFragment.Params params = new InputDialogFragment.Params(title, new InputDialogFragment.InputListener() {
			@Override
			public final void onInput(final String result) {
				// Input that does not parse reopens the dialog with the same title and position.
				if (updateDaysBeforeDue(result)) {
					BillPayAutomaticPaymentDateFragment.this.selectOption(position);
					applySelection(position);
				} else {
					showPriorToDueDialog(DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_prior_to_due_title), 
							position);
				}
			}
		});
		// Prefills the dialog with the current day count.
		params.defaultValue = selectedDays;
		params.filters = new InputFilter[]{	new InputFilter() {
			@Override
			public final CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				// Text is accepted only into an empty field, and only if it is a run of characters
				// found in "12345". Typing "3" into an empty field is kept, while a second digit
				// is rejected because dest is no longer empty.
				if (source != null && dest.length() <= 0 && "12345".contains(source)) 
        	    {
        	    	return source;
        	    }
        	    return "";
			}
		}};
		params.inputType = InputType.TYPE_CLASS_NUMBER;
		params.positiveLabel = DeviceUtils.getStringResource(R.string.AlertButton_Yes);
		params.negativeLabel = DeviceUtils.getStringResource(R.string.AlertButton_No);
		params.hint = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_prior_to_due_hint);
		params.cancelable = false;
		
		InputDialogFragment.newInstance(params).show(getActivity().getSupportFragmentManager(),
				BillPayAutomaticPaymentDateFragment.class.getSimpleName());
	}
	
	private void applySelection(int position) {
		KeyValuePair option = options.get(position);
		AutomaticPaymentViewModel model = viewModel.automaticViewModel;
		// Arrival sets the pay-on-arrival flag. The due-date entry resets the day count to 0. For
		// the days-before entry, updateDaysBeforeDue has already stored the day count.
		if (DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_bill_arrival).equals(option.value)) {
			model.rule.setPayWhenBillArrives(true);
		} else if (!isOptionSelected(option)) {
			model.setDaysBeforeDue(0);
		}
		
		Intent intent = new Intent();
		// The whole rule is returned under the same key this fragment reads from its host intent.
		intent.putExtra("KEY_PAYMENT_RULE", viewModel.rule);
		getActivity().setResult(Activity.RESULT_OK, intent);
		finishHost();
	}
}
