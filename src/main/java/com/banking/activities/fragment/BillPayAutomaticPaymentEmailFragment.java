/*
 * Shows the bill-pay email address and one checkbox per payment alert, letting the user switch
 * each alert on or off in a payment rule. The rule comes from the host intent or saved state.
 * initWithRule wraps it in a PaymentRuleViewModel and builds the checkboxes from alertTypes and
 * the rule's current flags. Each AlertClickListener writes its checkbox state straight into the
 * rule, and pressing back returns the edited rule as an OK result before closing the host.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.PaymentRuleViewModel;
import com.banking.viewmodel.PaymentRuleViewModel.PaymentAlertType;

import java.util.ArrayList;

public class BillPayAutomaticPaymentEmailFragment extends BaseScreenFragment {
	private PaymentRuleViewModel viewModel;
	private ArrayList<PaymentAlertType> alertTypes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_email_fragment, container, false);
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
		} else {
			initWithRule((PaymentRule)savedInstanceState.getParcelable("extra_payment_rule"));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// The checkbox states live in the rule, so saving the rule is enough to restore them.
		savedInstanceState.putParcelable("extra_payment_rule", viewModel.rule);
	}
	
	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		// Back is the path shown here that hands the edited rule back to the caller.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("KEY_PAYMENT_RULE", viewModel.rule);
			getActivity().setResult(Activity.RESULT_OK, intent);
			finishHost();
			return true;
		}
		
		return super.onKeyDownHandled(keyCode, event);
	}
	
	private void initWithRule(PaymentRule rule) {
		viewModel = new PaymentRuleViewModel(rule);
		
		View headerChildrenLayout = findViewInHost(R.id.bill_pay_automatic_payment_email_header);
		ViewGroup optionLayout = (LinearLayout) findViewInHost(R.id.bill_pay_automatic_payment_email_options);
		
		// Set the email
		final String email = SessionState.getInstance().billPayEmail;
		// A null or empty email leaves the header text as the layout sets it.
		if (!TextUtils.isEmpty(email)) {
			TextView emailTextView = (TextView)headerChildrenLayout.findViewById(R.id.bill_pay_automatic_payment_email);
			emailTextView.setText(email);
			emailTextView.setContentDescription(email);
		}
		
		// Build the alert types; the last-payment alert only applies to recurring rules
		if (alertTypes == null || alertTypes.isEmpty()) {
			ArrayList<PaymentAlertType> types = new ArrayList<PaymentAlertType>();
			types.add(PaymentAlertType.WHEN_PAYMENT_SCHEDULED);
			types.add(PaymentAlertType.WHEN_PAYMENT_SENT);
			if (viewModel.rule.getRuleType() == PaymentRule.RuleType.RECURRING) {
				types.add(PaymentAlertType.BEFORE_LAST_PAYMENT);
			}
			alertTypes = types;
		}
		
		// Set up the alert options
		for (PaymentAlertType type : alertTypes) {
			CheckBox alertOption = (CheckBox)LayoutInflater.from(context).inflate(R.layout.bill_pay_automatic_payment_check_box_template, optionLayout, false);
			// The id is the hash of the label text, so each checkbox gets the same id whenever the
			// screen is rebuilt.
			alertOption.setId(DeviceUtils.getStringResource(type.labelResId).hashCode());
			alertOption.setText(DeviceUtils.getStringResource(type.labelResId));
			alertOption.setOnClickListener(new AlertClickListener(type));
			alertOption.setTag(type);
			// Initial state comes from the rule rather than from layout defaults.
			alertOption.setChecked(viewModel.isAlertEnabled(type));
			
			optionLayout.addView(alertOption);
		}
	}
	
	/**
	 * One listener per checkbox, bound to that checkbox's alert type.
	 */
	private final class AlertClickListener implements View.OnClickListener {
		private PaymentAlertType alertType;
		
		AlertClickListener(PaymentAlertType type) {
			this.alertType = type;
		}
		
		@Override
		public final void onClick(View view) {
			// Reads the state after the click has toggled it.
			boolean checked = ((CheckBox)view).isChecked();
			
			switch (alertType) {
				case WHEN_PAYMENT_SCHEDULED:
					viewModel.rule.setIsPaymentScheduledAlert(checked);
					break;
				case WHEN_PAYMENT_SENT:
					viewModel.rule.setIsPaymentSentAlert(checked);
					break;
				case BEFORE_LAST_PAYMENT:
					// The recurring check matches the rule type that adds this checkbox, and the
					// flag is written through recurringViewModel.rule.
					if (PaymentRule.RuleType.RECURRING == viewModel.rule.getRuleType()) {
						viewModel.recurringViewModel.rule.setIsModelExpirationAlert(checked);
					}
					break;
				default:
					break;
			}
		}
	}
}
