/*
 * Loads one payee's payment rule from saved state, the intent or a new default, shows it as rows,
 * and lets each row change it. The account row and a recurring rule's amount are edited in dialogs
 * here. The other rows open configuration activities with the current rule, and onActivityResult
 * replaces the whole view model with the rule they return before showRule repaints. Server replies
 * reach handleResponseMessage with arg1 2002 and arg2 naming the request: funding accounts fill in
 * a default account, the payee rule lookup replaces a rule that has no id, and submit or delete
 * clear cached data and finish the host. newRule is saved with the rule, so after recreation save
 * still sends the same create flag and the delete button keeps its visibility.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayAutomaticPaymentAmountConfigurationActivity;
import com.banking.activities.BillPayAutomaticPaymentDateActivity;
import com.banking.activities.BillPayAutomaticPaymentEmailActivity;
import com.banking.activities.BillPayAutomaticPaymentEndConfigurationsActivity;
import com.banking.components.MoneyControl;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.FundingAccountDataContainer;
import com.banking.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.model.datacontainer.common.Money;
import com.banking.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayDeletePaymentRuleInfoObj;
import com.banking.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.model.request.beans.BillPaySubmitPaymentRuleInfoObj;
import com.banking.model.request.beans.FundingAccountsInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.BillPayUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.AutomaticPaymentViewModel;
import com.banking.viewmodel.PayeeItem;
import com.banking.viewmodel.PaymentRuleViewModel;

import java.util.List;

/**
 * Edits one payment rule of a payee: the funding account, the amount and pay date of an automatic
 * rule (or the amount and end of a recurring one) and the e-mail alerts, each set on its own
 * configuration screen (a recurring rule's amount in a dialog here). Save sends the rule (1086),
 * turn off deletes it (1087); either closes the screen with RESULT_OK.
 */
public class BillPayAutomaticPaymentFragment extends BaseScreenFragment {
	/**
	 * One code for each configuration screen; onActivityResult does not read them, since every
	 * screen returns its rule under the same extra.
	 */
	private static final int REQUEST_AMOUNT = 1;
	private static final int REQUEST_DATE = 2;
	private static final int REQUEST_END = 3;
	private static final int REQUEST_EMAIL = 4;

	/**
	 * Read from the intent on every creation, including after recreation; onSaveInstanceState
	 * stores only the rule and newRule.
	 */
	private Payee payee;
	/**
	 * Replaced rather than edited whenever a rule comes back from a configuration screen or the
	 * server. The listeners read this field when tapped, so they act on the rule current at that
	 * moment.
	 */
	private PaymentRuleViewModel viewModel;
	/** True when the payee had no rule and this screen creates one. */
	private boolean newRule;
	private TextView errorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Intent intent = getHostIntent();
		payee = intent.getParcelableExtra("selected_payee");
		PaymentRule rule;
		if (savedInstanceState != null) {
			rule = savedInstanceState.getParcelable("extra_payment_rule");
			newRule = savedInstanceState.getBoolean("extra_new_rule", false);
		} else {
			rule = intent.getParcelableExtra("KEY_PAYMENT_RULE");
			// A missing rule extra means this screen creates the rule. After recreation the saved
			// flag is used instead, because the saved rule may be that new default.
			newRule = rule == null;
			if (newRule) {
				// A payee with e-bills gets a rule that pays the bill; any other payee a recurring
				// payment.
				rule = new PayeeItem(payee).isEBillActive() ? BillPayUtils.buildDefaultAutomaticRule()
						: BillPayUtils.buildDefaultRecurringRule();
				// The default rule gets the payee's id before the view model wraps it.
				rule.setPayeeId(payee.getPayeeId());
			}
		}
		viewModel = new PaymentRuleViewModel(rule);
		if (!newRule && TextUtils.isEmpty(rule.getPaymentRuleId())) {
			// A rule built from the payee's own summary (one rule a payee) carries no id or alerts; the
			// payee's rule from the bank (1082) takes its place.
			sendRequest(new BillPayPaymentRulesInfoObj(payee.getPayeeId()));
		}

		errorText = (TextView) rootView.findViewById(R.id.bill_pay_automatic_payment_error);
		rootView.findViewById(R.id.bill_pay_automatic_payment_account_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseFundingAccount();
			}
		});
		// Kept as a plain listener so the amount row decides at tap time, when the view model may
		// have been replaced: automatic rules open the amount screen and recurring rules get the
		// dialog here.
		final View.OnClickListener amountConfiguration =
				new ConfigurationClickListener(BillPayAutomaticPaymentAmountConfigurationActivity.class, REQUEST_AMOUNT);
		rootView.findViewById(R.id.bill_pay_automatic_payment_amount_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewModel.automaticViewModel != null) {
					amountConfiguration.onClick(v);
				} else {
					enterRecurringAmount();
				}
			}
		});
		// Both the date and end rows are always wired; showRule hides whichever one does not apply
		// to the current rule.
		rootView.findViewById(R.id.bill_pay_automatic_payment_date_row).setOnClickListener(
				new ConfigurationClickListener(BillPayAutomaticPaymentDateActivity.class, REQUEST_DATE));
		rootView.findViewById(R.id.bill_pay_automatic_payment_end_row).setOnClickListener(
				new ConfigurationClickListener(BillPayAutomaticPaymentEndConfigurationsActivity.class, REQUEST_END));
		rootView.findViewById(R.id.bill_pay_automatic_payment_email_row).setOnClickListener(
				new ConfigurationClickListener(BillPayAutomaticPaymentEmailActivity.class, REQUEST_EMAIL));
		rootView.findViewById(R.id.bill_pay_automatic_payment_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRule();
			}
		});
		View deleteButton = rootView.findViewById(R.id.bill_pay_automatic_payment_delete);
		// Delete is shown only for a rule the payee already had, since the request sends the
		// rule's id.
		deleteButton.setVisibility(newRule ? View.GONE : View.VISIBLE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest(new BillPayDeletePaymentRuleInfoObj(payee.getPayeeId(), viewModel.rule.getPaymentRuleId()));
			}
		});

		// Accounts already in the session are linked right away; otherwise the funding-account
		// reply calls linkDefaultAccount and showRule in handleResponseMessage.
		if (getFundingAccounts() == null) {
			sendRequest(new FundingAccountsInfoObj());
		} else {
			linkDefaultAccount();
		}
		// The rows are painted now even while requests are pending, and each reply repaints them.
		showRule();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelable("extra_payment_rule", viewModel.rule);
		savedInstanceState.putBoolean("extra_new_rule", newRule);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, because every configuration screen returns its rule
		// under the same key. A cancel, or a result without that extra, keeps the current rule and
		// goes to the base class.
		if (Activity.RESULT_OK == resultCode && data != null && data.hasExtra("KEY_PAYMENT_RULE")) {
			viewModel = new PaymentRuleViewModel((PaymentRule) data.getParcelableExtra("KEY_PAYMENT_RULE"));
			showRule();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleResponseMessage(Message message) {
		// Only arg1 2002 with one of the listed request types is handled here; every other message
		// falls through to the base class.
		if (2002 == message.arg1) {
			switch (message.arg2) {
				case BaseRequestCreator.REQUEST_FUNDINGACC:
					dismissCurrentDialog();
					linkDefaultAccount();
					showRule();
					return;
				case BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE:
					dismissCurrentDialog();
					// Only the first rule of the reply is used; a missing or empty container keeps
					// the rule already shown.
					PaymentRulesDataContainer rules = BillPayUtils.getPaymentRulesContainer();
					if (rules != null && !rules.getPaymentRules().isEmpty()) {
						viewModel = new PaymentRuleViewModel(rules.getPaymentRules().get(0));
						showRule();
					}
					return;
				case BaseRequestCreator.REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE:
				case BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE:
					dismissCurrentDialog();
					// The payee's rules changed, so cached rules and payments are fetched again.
					BillPayUtils.clearPaymentRulesFor(payee.getPayeeId());
					BillPayUtils.clearPaymentData();
					// RESULT_OK carries no rule; the caller gets only the signal that something
					// changed.
					getActivity().setResult(Activity.RESULT_OK, new Intent());
					finishHost();
					return;
				default:
					break;
			}
		}
		super.handleResponseMessage(message);
	}

	/** The rule needs a funding account; a rule paying nothing is not sent either. */
	private void submitRule() {
		if (TextUtils.isEmpty(viewModel.rule.getAccountId())) {
			showRuleError(R.string.bill_pay_automatic_payment_account_required);
			return;
		}
		// Only automatic rules are checked for an amount, and a missing or pay-nothing action is
		// refused. Recurring rules are sent with whatever amount they hold.
		if (viewModel.automaticViewModel != null
				&& (viewModel.automaticViewModel.getActionType() == null
				|| AutomaticPaymentViewModel.PaymentActionType.PAY_NOTHING == viewModel.automaticViewModel.getActionType())) {
			showRuleError(R.string.bill_pay_automatic_payment_amount_required);
			return;
		}
		// The error text is hidden only once both checks pass, so a refused save keeps its message
		// on screen.
		errorText.setVisibility(View.GONE);
		sendRequest(new BillPaySubmitPaymentRuleInfoObj(payee.getPayeeId(), viewModel.rule, newRule));
	}

	private void showRuleError(int messageId) {
		errorText.setText(DeviceUtils.getStringResource(messageId));
		errorText.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null when the session holds no funding-account container, which onActivityCreated
	 * treats as a reason to request the accounts.
	 */
	private static List<FundingAccount> getFundingAccounts() {
		FundingAccountDataContainer container = (FundingAccountDataContainer) SessionState.getInstance()
				.getDataContainer(FundingAccountDataContainer.class.getName());
		return container != null ? container.getList() : null;
	}

	/** A rule without an account gets the default funding account. */
	private void linkDefaultAccount() {
		List<FundingAccount> accounts = getFundingAccounts();
		// An account already on the rule is kept, so a restored or edited rule is not overwritten.
		if (TextUtils.isEmpty(viewModel.rule.getAccountId()) && accounts != null && !accounts.isEmpty()) {
			FundingAccountDataContainer container = (FundingAccountDataContainer) SessionState.getInstance()
					.getDataContainer(FundingAccountDataContainer.class.getName());
			// A default position outside the list falls back to the first account. Example: with 3
			// accounts, -1 or 3 gives index 0 and 2 gives index 2.
			int position = container.getDefaultAccountPosition();
			viewModel.linkFundingAccount(accounts.get(position >= 0 && position < accounts.size() ? position : 0));
		}
	}

	private void chooseFundingAccount() {
		final List<FundingAccount> accounts = getFundingAccounts();
		// With no accounts loaded, tapping the account row does nothing.
		if (accounts == null || accounts.isEmpty()) {
			return;
		}
		// Names follow the order of accounts, so the tapped index maps straight back to its
		// account.
		String[] names = new String[accounts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = accountName(accounts.get(i));
		}
		new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				viewModel.linkFundingAccount(accounts.get(which));
				showRule();
			}
		}).show();
	}

	/** A recurring rule pays the amount typed here. */
	private void enterRecurringAmount() {
		final MoneyControl amount = new MoneyControl(getActivity());
		// The field accepts 0 up to the bill-pay maximum and starts with the rule's current
		// amount, or empty when the rule has none.
		amount.setMinMaxFilter("0", BillPayUtils.getMaximumAmount());
		Money current = viewModel.recurringViewModel.rule.getPaymentAmount();
		amount.setAmount(current != null ? current.getAmount() : null);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.automatic_payment_amount_title).setView(amount)
				.setNegativeButton(R.string.ActionSheetButton_Cancel, null)
				.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty field leaves the amount unchanged. Otherwise the typed text is
						// stored as given with currency code USD, and the view model's amount text
						// is cleared before the rows are repainted.
						if (!TextUtils.isEmpty(amount.getText())) {
							Money typed = new Money();
							typed.setAmount(amount.getText().toString());
							typed.setCurrenyCode("USD");
							viewModel.recurringViewModel.rule.setPaymentAmount(typed);
							viewModel.recurringViewModel.paymentAmountText = null;
							showRule();
						}
					}
				}).show();
	}

	private static String accountName(FundingAccount account) {
		// An empty nickname falls back to the account name; showRule applies the same rule to the
		// rule's own account fields.
		return TextUtils.isEmpty(account.getNickName()) ? account.getName() : account.getNickName();
	}

	/** Fills the rows from the rule; automatic rules have a pay date, recurring ones an end. */
	private void showRule() {
		PaymentRule rule = viewModel.rule;
		setRowText(R.id.bill_pay_automatic_payment_payee, new PayeeItem(payee).getSubtitle());
		setRowText(R.id.bill_pay_automatic_payment_account_value,
				TextUtils.isEmpty(rule.getAccountNickname()) ? rule.getAccountName() : rule.getAccountNickname());

		AutomaticPaymentViewModel automatic = viewModel.automaticViewModel;
		boolean isAutomatic = automatic != null;
		// Exactly one of the date and end rows is visible, chosen by whether the view model has an
		// automatic part.
		rootView.findViewById(R.id.bill_pay_automatic_payment_date_row).setVisibility(isAutomatic ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.bill_pay_automatic_payment_end_row).setVisibility(isAutomatic ? View.GONE : View.VISIBLE);
		if (isAutomatic) {
			AutomaticPaymentViewModel.PaymentActionType action = automatic.getActionType();
			setRowText(R.id.bill_pay_automatic_payment_amount_value,
					action != null ? DeviceUtils.getStringResource(action.labelResId) : "");
			String date;
			// Pay-on-arrival is checked before days before due, and 0 or less days means the due
			// date. Example: 3 days with no arrival flag gives the three-days-before-due label.
			if (automatic.rule.isPayWhenBillArrives()) {
				date = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_bill_arrival);
			} else if (automatic.rule.getDaysBeforeDueDate() > 0) {
				date = AutomaticPaymentViewModel.getDaysBeforeDueLabel(Integer.toString(automatic.rule.getDaysBeforeDueDate()));
			} else {
				date = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_due);
			}
			setRowText(R.id.bill_pay_automatic_payment_date_value, date);
		} else {
			setRowText(R.id.bill_pay_automatic_payment_amount_value, viewModel.recurringViewModel.getPaymentAmountText());
			setRowText(R.id.bill_pay_automatic_payment_end_value, viewModel.recurringViewModel.getEndConditionText());
		}
		// The alert row reads on when any one of the three alerts is set.
		boolean alerts = rule.isPaymentScheduledAlert() || rule.isPaymentSentAlert()
				|| viewModel.isAlertEnabled(PaymentRuleViewModel.PaymentAlertType.BEFORE_LAST_PAYMENT);
		setRowText(R.id.bill_pay_automatic_payment_email_value, DeviceUtils.getStringResource(alerts
				? R.string.bill_pay_payee_status_on_text : R.string.bill_pay_payee_status_off_text));
	}

	/**
	 * Ids not found in the layout are skipped, and the content description mirrors the text for
	 * screen readers.
	 */
	private void setRowText(int id, String text) {
		TextView view = (TextView) rootView.findViewById(id);
		if (view != null) {
			view.setText(text);
			view.setContentDescription(text);
		}
	}

	/** Opens a configuration screen with the rule; its result comes back in onActivityResult. */
	private final class ConfigurationClickListener implements View.OnClickListener {
		private final Class<?> screen;
		private final int requestCode;

		ConfigurationClickListener(Class<?> screen, int requestCode) {
			this.screen = screen;
			this.requestCode = requestCode;
		}

		@Override
		public final void onClick(View view) {
			// Each screen gets the rule as it is at tap time, under the same key that
			// onActivityResult reads back.
			Intent intent = new Intent(getHostContext(), screen);
			intent.putExtra("KEY_PAYMENT_RULE", viewModel.rule);
			startActivityForResult(intent, requestCode);
		}
	}
}
