/*
 * Lets the user choose how an automatic bill payment's amount is set, from a list of payment
 * actions, and edit a fixed amount or an optional threshold amount inline before the rule goes
 * back to the caller. The payment rule comes from saved state or from the host intent and is
 * wrapped in a view model. The details object of that view model holds the options and the chosen
 * action, and every editor writes straight into it. Tapping an option either opens its editor or,
 * for full and minimum payments, finishes at once. Completing checks both amounts, reopening an
 * editor while one is out of range, and only then returns the rule with RESULT_OK. The
 * editorActiveOnReset flag carries an open editor across pause, resume and recreation.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.banking.R;
import com.banking.adapters.OptionAdapter;
import com.banking.components.KeyValuePair;
import com.banking.components.MoneyControl;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.BackPressListener;
import com.banking.listeners.RetryListener;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.model.datacontainer.common.Money;
import com.banking.model.datacontainer.payee.PaymentAction;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.viewmodel.AutomaticPaymentViewModel;
import com.banking.viewmodel.AutomaticPaymentViewModel.PaymentActionType;
import com.banking.viewmodel.PaymentRuleViewModel;

import java.util.List;

/*
 * Selects the amount of an automatic payment. Supports defaults and custom amounts.
 */

public class BillPayAutomaticPaymentAmountConfigurationFragment extends BaseScreenFragment
										implements OnItemClickListener
{
	/**
	 * Threshold row views: the row, its formatted read-only value, the switch that enables a
	 * threshold, and the inline money editor; all but the row are looked up through the host, not
	 * the fragment's own root view.
	 */
	private LinearLayout thresholdLayout;
	private TextView thresholdValue;
	private Switch thresholdSwitch;
	private MoneyControl thresholdAmountControl;
	/**
	 * Fixed-amount row views: container, inline money editor and formatted read-only value, all
	 * found in the fragment's layout.
	 */
	private LinearLayout amountEditorLayout;
	private MoneyControl fixedAmountControl;
	private TextView fixedAmountValue;
	
	/**
	 * Options for the list, taken from the rule details; every key is passed to
	 * PaymentActionType.valueOf, so each must be the name of a constant.
	 */
	private List<KeyValuePair> actions;
	private OptionAdapter actionAdapter;
	/**
	 * Details shared by every editor and listener; changes made here alter the rule that
	 * completeRuleSelection returns.
	 */
	private AutomaticPaymentViewModel.PaymentActionDetails ruleViewModel;
	private PaymentRuleViewModel paymentRuleModel;
	
	/**
	 * True when an editor was open as the fragment paused, so onResume reopens it instead of
	 * showing the read-only value; saved with the instance state and cleared at the end of each
	 * resume.
	 */
	private boolean editorActiveOnReset;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater wrappedInflater = createInflater(inflater);
		rootView =wrappedInflater.inflate(R.layout.automatic_payment_amount_fragment_layout, container, false); 
				
		return rootView;
	}
		
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		editorActiveOnReset = false;
		// Saved state wins over the launch intent, so amounts typed before a recreation are kept
		// rather than reloaded from the original extra.
		if(savedInstanceState != null){
			//retrieve payment rule 
			PaymentRule rule = savedInstanceState.getParcelable("KEY_PAYMENT_RULE");
			if(rule != null){
				paymentRuleModel = new PaymentRuleViewModel(rule);
			}
			editorActiveOnReset = savedInstanceState.getBoolean("EDITOR_ACTIVE_ON_RESET", false);
			
		}else{
			PaymentRule rule = getHostIntent().getParcelableExtra("KEY_PAYMENT_RULE");
			if(rule != null){
				paymentRuleModel = new PaymentRuleViewModel(rule);
			}			
		}
		
		// Without a rule no views are bound, and the view and model fields stay null.
		if(paymentRuleModel != null){
			ruleViewModel = paymentRuleModel.automaticViewModel.getDetails();			
			
			actions = ruleViewModel.options;
			
			View view = rootView;
			
			ListView options = (ListView) view.findViewById(R.id.amount_actions);		
			actionAdapter = new OptionAdapter(getActivity(), actions);
			options.setAdapter(actionAdapter);
			options.setOnItemClickListener(this);
			
			// The separator shows only when some option has an inline editor; a list holding just
			// PAY_FULL and PAY_MINIMUM hides it.
			View separator = findViewInHost(R.id.editor_separator);
			boolean hasEditor = false;
			for (KeyValuePair keyValuePair : actions) {
				PaymentActionType action = PaymentActionType.valueOf(keyValuePair.key);
				if(PaymentActionType.PAY_AMOUNT_DUE == action ||
					PaymentActionType.PAY_FIXED == action){
					hasEditor = true;
					break;
				}
			}
			if(hasEditor){
				separator.setVisibility(View.VISIBLE);
			}else{
				separator.setVisibility(View.GONE);
			}
			
			thresholdLayout = (LinearLayout) view.findViewById(R.id.threshold_parent);
			thresholdValue = (TextView) findViewInHost(R.id.threshold_value);
			thresholdSwitch = (Switch) findViewInHost(R.id.threshold_amount_switch);
			thresholdAmountControl = (MoneyControl) findViewInHost(R.id.threshold_amount);
			
			amountEditorLayout = (LinearLayout) view.findViewById(R.id.amount_editor_layout);		
			fixedAmountControl = (MoneyControl) view.findViewById(R.id.amount_money_control);
			fixedAmountValue = (TextView) view.findViewById(R.id.amount_value);

		}
	}
	
	/**
	 * Stores the rule as edited so far, plus whether an editor was open, under the same key the
	 * intent uses, so onActivityCreated reads both sources alike.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
				
		//Store user input parameters
		outState.putParcelable("KEY_PAYMENT_RULE", paymentRuleModel.rule);	
		outState.putBoolean("EDITOR_ACTIVE_ON_RESET", editorActiveOnReset);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Marks the option matching the rule's current action as selected and restores its row:
		// the editor if one was open at pause, otherwise the read-only value.
		for (KeyValuePair action : actions) {
			if(action.key.equals(ruleViewModel.paymentAction.getAction())){
				actionAdapter.setSelectedOption(action);
				PaymentActionType actionType = PaymentActionType.valueOf(action.key);
				switch (actionType) {
				case PAY_FIXED:					
					actionAdapter.setSelectedOption(action);
					// Here closeFixedAmountEditor serves to show the formatted stored amount and
					// make the row tappable, not to close a visible editor.
					if(!editorActiveOnReset){
						closeFixedAmountEditor();
					}else{
						showFixedAmountEditor(action);
					}
					break;

				case PAY_AMOUNT_DUE:
					if(!editorActiveOnReset){
						showThresholdOption(action, actionType);
					}else{
						showThresholdEditor();
					}
					break;
					
				default:
					break;
				}
			}
		}	
		
		// Cleared so a later resume with no editor open at pause shows the read-only state.
		editorActiveOnReset = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();		
		
		// Closing on pause writes any typed text into the rule and sets editorActiveOnReset for
		// the next resume.
		closeOpenEditors();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes actions directly, because the same list backs the adapter.
		KeyValuePair action = actions.get(position);		
		PaymentActionType actionType = PaymentActionType.valueOf(action.key);
		switch (actionType) {
		case PAY_FIXED:
			showFixedAmountEditor(action);
			break;

		case PAY_AMOUNT_DUE:
			showThresholdOption(action, actionType);
			break;

		// These actions carry no amount, so the rule is completed at once.
		case PAY_FULL:
		case PAY_MINIMUM:
			actionAdapter.setSelectedOption(action);
			ruleViewModel.setActionType(actionType);	
			completeRuleSelection();			
			break;

		default:
			break;
		}
	}
	
	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event){
		// Back is consumed and sent through the same checks as Done; while an amount is out of
		// range the screen stays open with that editor reopened.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			completeRuleSelection();
			return true;
		}
			
		return super.onKeyDownHandled(keyCode, event);				
	}
	
	private void completeRuleSelection(){
		// Editors are closed first so that typed text is stored in the rule before it is checked.
		closeOpenEditors();
		
		// reopen the fixed amount editor while its amount is not valid
		String fixedAmount = ruleViewModel.getRuleAmount();
		// A null fixed amount skips this check; a non-null one outside the bill pay limits reopens
		// the fixed editor and nothing is returned.
		if(fixedAmount != null && !BillPayUtils.isAmountWithinLimits(fixedAmount)){
			KeyValuePair fixedAction = findRuleAction(PaymentActionType.PAY_FIXED);
			if(fixedAction != null){
				showFixedAmountEditor(fixedAction);
			}
			return;
		}
		
		// reopen the threshold editor while the threshold is not valid
		if(!ruleViewModel.isLessAmountValid()){
			KeyValuePair amountDueAction = findRuleAction(PaymentActionType.PAY_AMOUNT_DUE);
			if(amountDueAction != null){
				showThresholdOption(amountDueAction, PaymentActionType.valueOf(amountDueAction.key));
				showThresholdEditor();
			}
			return;
		}
		
		// Only reached when both checks pass; the rule goes back under the key the caller used to
		// send it.
		Intent result = new Intent();
		result.putExtra("KEY_PAYMENT_RULE", paymentRuleModel.rule);
		getActivity().setResult(Activity.RESULT_OK, result);
		finishHost();
	}
	
	/**
	 * The visibility of each money control is the only record of which editor is open.
	 */
	private void closeOpenEditors(){
		if(thresholdAmountControl.getVisibility() == View.VISIBLE){
			closeThresholdEditor();
			editorActiveOnReset = true;
		}
			
		if(fixedAmountControl.getVisibility() == View.VISIBLE){
			closeFixedAmountEditor();
			editorActiveOnReset = true;
		}
	}
	
	/**
	 * Linear search comparing the enum name with each option key; returns null when the list lacks
	 * that action.
	 */
	private KeyValuePair findRuleAction(PaymentActionType paymentAction){
		for (KeyValuePair actionValue : actions) {
			if(paymentAction.name().equals(actionValue.key)){
				return actionValue;
			}
		}
		
		return null;				
	}
	
	private void showFixedAmountEditor(KeyValuePair action){
		
		thresholdLayout.setVisibility(View.GONE);
		
		// The option and action type are set before the editor opens, so the rule already carries
		// the fixed action even if the user leaves without typing.
		actionAdapter.setSelectedOption(action);
		ruleViewModel.setActionType(AutomaticPaymentViewModel.parseActionType(action.key));

		amountEditorLayout.setVisibility(View.VISIBLE);
		thresholdLayout.setVisibility(View.GONE);
		
		String initialLess = ruleViewModel.getRuleAmount();
		// An empty stored amount opens the editor at 0, bounded between 0 and the bill pay
		// maximum.
		initialLess = TextUtils.isEmpty(initialLess) ? "0" : initialLess;
		fixedAmountControl.setMinMaxFilter("0", BillPayUtils.getMaximumAmount());
		fixedAmountControl.setAmount(initialLess);
		fixedAmountControl.setVisibility(View.VISIBLE);
		fixedAmountValue.setVisibility(View.GONE);
		
		fixedAmountControl.requestFocus();
		// One listener handles Done or Enter, keyboard dismissal, focus loss, touches and row
		// clicks; closeFixedAmountEditor detaches the editor-action, dismiss and focus listeners
		// again.
		FixedAmountEditorListener editorClickListener = new FixedAmountEditorListener();
		fixedAmountControl.setOnEditorActionListener(editorClickListener);
		fixedAmountControl.setKeyBoardDismissListener(editorClickListener);
		fixedAmountControl.setOnFocusChangeListener(editorClickListener);		
		//Show keyboard		
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(fixedAmountControl, 0);
		fixedAmountControl.setViewTouchListener(editorClickListener);
		amountEditorLayout.setOnClickListener(editorClickListener);
	}
	
	/**
	 * Listener for the fixed-amount editor; it stores the amount on each way out, but only Done or
	 * Enter also tries to finish the screen.
	 */
	private final class FixedAmountEditorListener implements  OnClickListener, OnFocusChangeListener, 
	OnEditorActionListener, RetryListener, BackPressListener{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			//Listen for Done/Enter
			if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())){
				closeFixedAmountEditor();
				completeRuleSelection();
				return true;
			}
			
			return false;
		}
		
		@Override
		public boolean onKeyboardDismiss() {
			// Dismissing the keyboard stores the amount but does not try to finish the screen.
			closeFixedAmountEditor();
			return false;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				closeFixedAmountEditor();
			}
		}
		
		@Override
		public void onClick(View v) {			
			// Clicks and touches only bring the soft keyboard back for the visible editor.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(fixedAmountControl, 0);
		}

		@Override
		public void onViewTouched() {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(fixedAmountControl, 0);
		}		
	}
	
	/**
	 * Hides the fixed editor, copies its text into the rule and shows the stored amount as
	 * formatted read-only text.
	 */
	private void closeFixedAmountEditor(){		
		thresholdLayout.setVisibility(View.GONE);
		amountEditorLayout.setVisibility(View.VISIBLE);
		
		// The text is read before the listeners are removed and the control is hidden.
		String lessAmount = fixedAmountControl.getText().toString();
		fixedAmountControl.setOnEditorActionListener(null);	
		fixedAmountControl.setKeyBoardDismissListener(null);
		fixedAmountControl.setOnFocusChangeListener(null);
		fixedAmountControl.setOnTouchListener(null);	
		fixedAmountControl.setVisibility(View.GONE);
		
		AutomaticPaymentViewModel.PaymentActionDetails details = ruleViewModel;
		
		//Set up value in amount
		String decimalAmount = null;
		// Any failure to convert the text to a plain amount leaves the stored amount untouched
		// instead of throwing.
		try {
			decimalAmount = CurrencyFormatter.toPlainAmount(lessAmount);
		} catch (Throwable e) {
			decimalAmount = null;
		}
		
		if(!TextUtils.isEmpty(decimalAmount)){
			// Missing nested objects are created on demand so the amount has somewhere to live;
			// the currency code is set to USD each time.
			PaymentAction.CustomizedAutomaticPayment customAction = details.paymentAction.getCustomizedAutomaticPayment();
			if(customAction == null){
				customAction = new PaymentAction.CustomizedAutomaticPayment();
				details.paymentAction.setCustomizedAutomaticPayment(customAction);
			}
			
			Money amount = customAction.getRuleAmount();
			if(amount == null){
				amount = new Money();
				customAction.setRuleAmount(amount);
			}
			amount.setAmount(decimalAmount);
			amount.setCurrenyCode("USD");
		}


		// The shown value is read back from the rule, not from the text, so an unconvertible entry
		// shows the previous amount, or 0 when none was stored.
		String initialLess = ruleViewModel.getRuleAmount();
		initialLess = TextUtils.isEmpty(initialLess) ? "0" : initialLess;
		fixedAmountValue.setText(CurrencyFormatter.formatCurrency(initialLess));
		fixedAmountValue.setVisibility(View.VISIBLE);
		
		// Tapping the row later reopens the editor through ReselectActionListener.
		amountEditorLayout.setOnClickListener(new ReselectActionListener());
	}
	
	/**
	 * Reopens the editor for the option whose key matches the rule's current action; with no match
	 * nothing happens.
	 */
	private final class ReselectActionListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			//Search the selected payment action
			for (KeyValuePair action : actions) {
				if(action.key.equals(ruleViewModel.paymentAction.getAction())){
					showFixedAmountEditor(action);

					break;
				}
			}		
			
		}		
	}
	
	/**
	 * Shows the threshold row for the amount-due action; the switch starts on only when the rule
	 * already holds a threshold.
	 */
	private void showThresholdOption(KeyValuePair action, PaymentActionType actionType){
		
		amountEditorLayout.setVisibility(View.GONE);
		thresholdLayout.setVisibility(View.VISIBLE);
		
		actionAdapter.setSelectedOption(action);
		ruleViewModel.setActionType(actionType);	
		
		// On the first call no switch listener is attached yet, so this setChecked does not open
		// the editor.
		thresholdSwitch.setChecked(refreshThresholdValue());
		
		thresholdSwitch.setOnCheckedChangeListener(thresholdCheckedListener);
		
		// Resets the fixed option's text to the plain PAY_FIXED label from resources.
		KeyValuePair amountValue =  findRuleAction(PaymentActionType.PAY_FIXED);
		if(amountValue != null){
			amountValue.value = DeviceUtils.getStringResource(PaymentActionType.PAY_FIXED.labelResId);
		}							
	}
	
	/**
	 * Switching on opens the threshold editor; switching off clears the threshold in the rule and
	 * hides both value and editor.
	 */
	private CompoundButton.OnCheckedChangeListener thresholdCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				showThresholdEditor();
			}else{
				ruleViewModel.setLessAmount((String)null);
				refreshThresholdValue();
			}
		}
	};
	
	/**
	 * Returns whether the rule holds a threshold: a stored value such as 25 is shown formatted and
	 * makes the row tappable, while an empty one hides the value and removes the row's click
	 * handler.
	 */
	private boolean refreshThresholdValue(){
		amountEditorLayout.setVisibility(View.GONE);
		
		String lessAmount = ruleViewModel.getLessAmount();
		if(!TextUtils.isEmpty(lessAmount)){
			thresholdValue.setText(CurrencyFormatter.formatCurrency(lessAmount));
			thresholdValue.setVisibility(View.VISIBLE);
			thresholdAmountControl.setVisibility(View.GONE);
			thresholdLayout.setOnClickListener(thresholdClickListener);
			
			return true;
		}else{
			thresholdValue.setVisibility(View.GONE);
			thresholdAmountControl.setVisibility(View.GONE);
			thresholdLayout.setOnClickListener(null);
			return false;
		}
	
	}
	
	private View.OnClickListener thresholdClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showThresholdEditor();			
		}
	};
	
	/**
	 * An empty threshold is stored as 0 first, so the rule holds a value before anything is typed.
	 */
	private void showThresholdEditor(){
		amountEditorLayout.setVisibility(View.GONE);
		
		thresholdLayout.setVisibility(View.VISIBLE);
		
		String lessAmount = ruleViewModel.getLessAmount();
		if(TextUtils.isEmpty(lessAmount)){
			lessAmount = "0";
			ruleViewModel.setLessAmount("0");
		}

		thresholdValue.setVisibility(View.GONE);
		thresholdAmountControl.setVisibility(View.VISIBLE);
		thresholdAmountControl.setMinMaxFilter("0", BillPayUtils.getMaximumAmount());
		thresholdAmountControl.setAmount(lessAmount);
		
		thresholdAmountControl.requestFocus();
		// Same listener arrangement as the fixed editor; closeThresholdEditor detaches the
		// editor-action, dismiss and focus listeners.
		ThresholdEditorListener editorClickListener = new ThresholdEditorListener();
		thresholdAmountControl.setOnEditorActionListener(editorClickListener);
		thresholdAmountControl.setKeyBoardDismissListener(editorClickListener);
		thresholdAmountControl.setOnFocusChangeListener(editorClickListener);		
		//Show keyboard		
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(thresholdAmountControl, 0);
		thresholdAmountControl.setViewTouchListener(editorClickListener);
		thresholdLayout.setOnClickListener(editorClickListener);
		
	}
	
	/**
	 * Listener for the threshold editor, mirroring FixedAmountEditorListener.
	 */
	private final class ThresholdEditorListener implements OnClickListener, OnFocusChangeListener, 
												OnEditorActionListener, RetryListener, BackPressListener{

		@Override
		public void onClick(View v) {			
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(thresholdAmountControl, 0);
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				closeThresholdEditor();
			}
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			//Listen for Done/Enter
			if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) ){
				closeThresholdEditor();
				completeRuleSelection();
				return true;
			}
			
			return false;
		}
		
		@Override
		public boolean onKeyboardDismiss() {
			closeThresholdEditor();
			return false;
		}

		@Override
		public void onViewTouched() {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(thresholdAmountControl, 0);
		}
		
	}
	
	/**
	 * Hides the threshold editor, stores its text when enabled, refreshes the row and hides the
	 * keyboard.
	 */
	private void closeThresholdEditor(){
		thresholdAmountControl.setOnEditorActionListener(null);	
		thresholdAmountControl.setKeyBoardDismissListener(null);
		thresholdAmountControl.setOnFocusChangeListener(null);
		thresholdAmountControl.setOnTouchListener(null);	
		thresholdAmountControl.setVisibility(View.GONE);
		
		// Text is written back only while the switch is on, so this method never restores a
		// threshold the user turned off.
		if(thresholdSwitch.isChecked()){
			String lessAmount = thresholdAmountControl.getText().toString();		
			ruleViewModel.setLessAmount(lessAmount);
		}		
		
		refreshThresholdValue();
		
		// The keyboard is hidden via the host's input service using the control's window token.
		InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(thresholdAmountControl.getWindowToken(), 0);
	}
	
}
