package com.banking.billpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayAddPayeeActivity;
import com.banking.activities.BillPayAutomaticPaymentActivity;
import com.banking.activities.BillPayConfirmationActivity;
import com.banking.activities.BillPayEditPaymentActivity;
import com.banking.activities.BillPayPaymentDetailsActivity;
import com.banking.activities.BillPayEditPayeeDetailsActivity;
import com.banking.activities.BillPayManageEBillActivity;
import com.banking.activities.BillPayPayeeHistoryActivity;
import com.banking.activities.BillPayPayeeOptionsActivity;
import com.banking.activities.BillPayRegistrationActivity;
import com.banking.activities.fragment.BillPayExistingPayeeFragment;
import com.banking.activities.fragment.BillPayPayeeFragment;
import com.banking.activities.fragment.BillPaySearchPayeeFragment;
import com.banking.activities.fragment.ScheduledPaymentsFragment;
import com.banking.activities.fragment.BillPaymentFragment;
import com.banking.host.DeviceDialogs;
import com.banking.host.Host;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.time.LocalDate;

import bankserver.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-27: bill pay, from the app's start against the bank server replacement. */
@RunWith(FreshProcessRunner.class)
@Config(shadows = DeviceDialogs.class)
public class BillPayTest extends ServerTest {
	private final Host host = new Host();

	/** Signs in as alex and taps the drawer's bill pay item. */
	static Activity open(Host host, Class<? extends Activity> expected) throws Exception {
		openDrawerItem(home(host, "alex", "Harbor#2026"), "BillPay");
		return host.runUntil(expected, 10000);
	}

	/** Runs until the activity holds a fragment of the type (a tab that has been set up). */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Host host, FragmentActivity activity, Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = find(activity.getSupportFragmentManager().getFragments(), type);
			if (found != null) {
				return found;
			}
			host.run(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + Host.texts(activity) + " after " + server.log());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f) && f.getView() != null) {
				return (T) f;
			}
			T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	static Bank.Payee payee(String id) {
		for (Bank.Payee p : server.bank().payees) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** Taps the row of the bottom sheet list whose text contains the label. */
	static void pick(Host host, String label) throws Exception {
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView list = (ListView) sheet.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && String.valueOf(textsOf(row)).contains(label)) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				host.run(300);
				return;
			}
		}
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(String.valueOf(textsOf(list.getAdapter().getView(i, null, list))));
		}
		throw new AssertionError("no " + label + " in the sheet " + rows);
	}

	static java.util.List<String> textsOf(View view) {
		java.util.List<String> out = new java.util.ArrayList<>();
		if (view instanceof android.widget.TextView) {
			out.add(String.valueOf(((android.widget.TextView) view).getText()));
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				out.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The dialog on top: an alert's (or a dialog fragment's) window. */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogTexts() {
		return String.valueOf(textsOf(dialog().getWindow().getDecorView()));
	}

	/** Opens the Pay tab, picks the payee Electric and taps the date row, which lists the delivery options; returns the form. */
	private View electricDateOptions() throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		assertTrue("reached " + billPay + " after " + server.log(), billPay instanceof BillPayActivity);
		View form = fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class).getView();
		form.findViewById(R.id.bill_pay_to_row).performClick();
		host.run(300);
		pick(host, "Electric");
		host.run(1500);
		form.findViewById(R.id.bill_pay_date_row).performClick();
		host.run(300);
		return form;
	}

	/**
	 * Job 22: pay a bill from the Pay tab; the amount 0 shows the app's minimum, then the server holds the payment, to
	 * arrive on the day the app showed (the bank's DELIVER_BY setting), sent the payee's lead days before.
	 */
	@Test
	public void payBill() throws Exception {
		View form = electricDateOptions();
		RecyclerView options = (RecyclerView) dialog().findViewById(R.id.bottom_sheet_content);
		assertTrue(dialogTexts(), dialogTexts().contains("Overnight"));
		options.getChildAt(0).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		String deliverBy = String.valueOf(((TextView) form.findViewById(R.id.bill_pay_date_value)).getText());
		form.findViewById(R.id.bill_pay_amount_row).performClick();
		form.findViewById(R.id.bill_pay_button).performClick();
		host.run(300);
		assertTrue(dialogTexts(), dialogTexts().contains("Please enter an amount of at least $1.00."));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) form.findViewById(R.id.bill_pay_amount_entry)).setText("25.50");
		form.findViewById(R.id.bill_pay_button).performClick();
		host.run(300);
		assertTrue(dialogTexts(), dialogTexts().contains("Electric"));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity done = host.runUntil(BillPayConfirmationActivity.class, 10000);
		host.run(500);
		assertTrue(Host.texts(done).toString(), Host.texts(done).contains("Your payment is scheduled."));
		assertTrue("reached " + done + " after " + server.log(), done instanceof BillPayConfirmationActivity);
		Bank.BillPayment made = server.bank().billPayments.get(server.bank().billPayments.size() - 1);
		assertEquals("P2", made.payeeId);
		assertEquals("SCHEDULED", made.status);
		assertEquals(0, new BigDecimal("25.50").compareTo(made.amount));
		assertEquals(deliverBy, DateFormat.getDateInstance(DateFormat.MEDIUM).format(java.sql.Date.valueOf(made.deliverBy)));
		assertTrue(made.date + " sends " + made.deliverBy, made.date.compareTo(made.deliverBy) < 0 && made.date.compareTo(LocalDate.now().toString()) >= 0);
	}

	/** Selects the bill pay screen's tab as a tap on it does. */
	static void tab(Host host, Activity billPay, int index) throws Exception {
		((AppCompatActivity) billPay).getSupportActionBar().getTabAt(index).select();
		host.run(1500);
	}

	/** Job 23: see the scheduled payments, open one, change its amount, then cancel it. */
	@Test
	public void scheduledPayments() throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		tab(host, billPay, 1);
		ScheduledPaymentsFragment scheduled = fragment(host, (FragmentActivity) billPay, ScheduledPaymentsFragment.class);
		host.run(1000);
		ListView list = (ListView) scheduled.getView().findViewById(R.id.scheduled_payments_list_view);
		assertTrue(textsOf(list).toString(), textsOf(list).contains("$96.40"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = host.runUntil(BillPayPaymentDetailsActivity.class, 5000);
		host.run(500);
		assertTrue(Host.texts(details).toString(), Host.texts(details).contains("C-BP1"));
		details.findViewById(R.id.edit_payment_btn).performClick();
		Activity edit = host.runUntil(BillPayEditPaymentActivity.class, 5000);
		host.run(1500);
		((EditText) edit.findViewById(R.id.bill_pay_amount_entry)).setText("110.00");
		edit.findViewById(R.id.update_payment_btn).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1500);
		assertEquals(0, new BigDecimal("110.00").compareTo(server.bank().billPayments.get(0).amount));
		details = host.current();
		details.findViewById(R.id.bill_pay_details_cancel_button).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1500);
		assertEquals("CANCELED", server.bank().billPayments.get(0).status);
	}

	/**
	 * Job 24: the payee list, a payee's details (a payee typed by hand shows its address) and history; its edit form
	 * holds the payee's name and address, refuses a new account number without its confirmation, then saves the
	 * nickname and account number; then the payee is deleted.
	 */
	@Test
	public void managePayees() throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		tab(host, billPay, 2);
		BillPayExistingPayeeFragment payees = fragment(host, (FragmentActivity) billPay, BillPayExistingPayeeFragment.class);
		host.run(500);
		ListView list = (ListView) payees.getView().findViewById(R.id.existing_payee_list);
		// Water's last payment shows the day it arrived, as its history does
		assertTrue(textsOf(list.getAdapter().getView(2, null, list)).toString(), textsOf(list.getAdapter().getView(2, null, list)).contains("Last payment $48.15 on Dec 5, 2026"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity options = host.runUntil(BillPayPayeeOptionsActivity.class, 5000);
		host.run(1500);
		assertTrue(Host.texts(options).toString(), Host.texts(options).contains("Jordan Landlord"));
		assertTrue(Host.texts(options).toString(), Host.texts(options).toString().contains("22 Elm St"));
		// Each status reads after its own label.
		java.util.List<String> details = Host.texts(options);
		assertEquals("Not available", details.get(details.indexOf("eBill") + 1));
		assertEquals("On", details.get(details.indexOf("Automatic Payment") + 1));
		shadowOf(options).clickMenuItem(R.id.payee_options_edit_item);
		Activity edit = host.runUntil(BillPayEditPayeeDetailsActivity.class, 5000);
		host.run(500);
		assertTrue(Host.texts(edit).toString(), Host.texts(edit).containsAll(java.util.Arrays.asList("Jordan Landlord", "22 Elm St", "Harbor", "04102")));
		((EditText) edit.findViewById(R.id.edit_payee_nickname_editText)).setText("Café Landlord");
		((EditText) edit.findViewById(R.id.edit_payee_account_number_editText)).setText("APT-5C");
		host.tap(edit.findViewById(R.id.edit_payee_fab_btn));
		android.support.design.widget.TextInputLayout confirm = edit.findViewById(R.id.edit_payee_confirm_account_number_layout);
		assertEquals("The account numbers must match.", String.valueOf(confirm.getError()));
		assertEquals("APT-4B", payee("P3").accountNumber);
		((EditText) edit.findViewById(R.id.edit_payee_confirm_account_number_editText)).setText("APT-5C");
		host.tap(edit.findViewById(R.id.edit_payee_fab_btn));
		host.run(1500);
		assertEquals("Café Landlord", payee("P3").nickname);
		assertEquals("APT-5C", payee("P3").accountNumber);
		options = host.current();
		options.findViewById(R.id.payment_view_all).performClick();
		Activity history = host.runUntil(BillPayPayeeHistoryActivity.class, 5000);
		host.run(1000);
		assertTrue(Host.texts(history).toString(), Host.texts(history).contains("No payment history"));
		history.finish();
		host.run(300);
		options = host.current();
		shadowOf(options).clickMenuItem(R.id.payee_options_delete_item);
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity back = host.runUntil(BillPayActivity.class, 5000);
		assertTrue("reached " + back, back instanceof BillPayActivity);
		assertEquals("DELETED", payee("P3").status);
	}

	/**
	 * Job 21: a customer not enrolled in bill pay (sam) gets the enrollment page; sending it without the terms fails,
	 * accepting them enrols sam (the page acts for the session that opened it) and opens bill pay, which shows none
	 * of alex's payees or payments.
	 */
	@Test
	public void enroll() throws Exception {
		server.bank().customerByName("sam").mfa = false;
		openDrawerItem(home(host, "sam", "Harbor#2026"), "BillPay");
		Activity registration = host.runUntil(BillPayRegistrationActivity.class, 10000);
		assertTrue("reached " + registration + " after " + server.log(), registration instanceof BillPayRegistrationActivity);
		WebView web = (WebView) registration.findViewById(R.id.billpay_registration_view);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server.baseUrl() + "web/billpay/08421/register?") && page.contains("productName=billpay"));
		assertEquals("cma://BPReg-Fail", postPage(web, "accept="));
		String next = postPage(web, "accept=yes");
		assertEquals("cma://BPReg-Success", next);
		assertTrue(server.bank().customerByName("sam").billPayEnrolled);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		Activity billPay = host.runUntil(BillPayActivity.class, 5000);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		host.run(1000);
		// sam pays from sam's own checking account
		assertTrue(Host.texts(billPay).toString(), Host.texts(billPay).contains("x2005"));
		tab(host, billPay, 1);
		fragment(host, (FragmentActivity) billPay, ScheduledPaymentsFragment.class);
		host.run(1000);
		assertFalse(Host.texts(billPay).toString(), Host.texts(billPay).toString().contains("$96.40"));
		tab(host, billPay, 2);
		fragment(host, (FragmentActivity) billPay, BillPayPayeeFragment.class);
		host.run(500);
		assertFalse(Host.texts(billPay).toString(), Host.texts(billPay).toString().contains("Electric"));
	}

	/** Opens the Payees tab and a payee's options screen. */
	Activity payeeOptions(String name) throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		tab(host, billPay, 2);
		BillPayExistingPayeeFragment payees = fragment(host, (FragmentActivity) billPay, BillPayExistingPayeeFragment.class);
		host.run(500);
		ListView list = (ListView) payees.getView().findViewById(R.id.existing_payee_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (textsOf(list.getAdapter().getView(i, null, list)).toString().contains(name)) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		Activity options = host.runUntil(BillPayPayeeOptionsActivity.class, 5000);
		host.run(1000);
		return options;
	}

	/** Job 26: a payee's e-bill due today is due, not overdue: open it, mark it paid, then stop e-bills. */
	@Test
	public void eBills() throws Exception {
		server.bank().ebills.get(0).dueDate = java.time.LocalDate.now().toString();
		Activity options = payeeOptions("Water");
		options.findViewById(R.id.payee_details_ebill_status_container).findViewById(R.id.image_button).performClick();
		Activity ebill = host.runUntil(BillPayManageEBillActivity.class, 5000);
		host.run(1500);
		assertTrue(Host.texts(ebill).toString(), Host.texts(ebill).contains("$51.20"));
		assertEquals("Payment due", ((android.widget.TextView) ebill.findViewById(R.id.ebill_payment_status)).getText().toString());
		ebill.findViewById(R.id.ebill_view_bill_button).performClick();
		host.run(1000);
		assertTrue(server.log().toString(), server.log().contains("GET /v1/billpay/ebills/E1/statement 200"));
		ebill.findViewById(R.id.file_ebill_button).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1500);
		assertEquals("FILED_MARKED_PAID", server.bank().ebills.get(0).status);
		options = host.current();
		options.findViewById(R.id.payee_details_ebill_status_container).findViewById(R.id.image_button).performClick();
		ebill = host.runUntil(BillPayManageEBillActivity.class, 5000);
		host.run(1500);
		shadowOf(ebill).clickMenuItem(R.id.ebill_stop_bill_item);
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1500);
		assertFalse(payee("P1").ebillEnrolled);
	}

	/** Job 26: e-bill sign-up: the biller's form shows, an empty required field is refused, a date is picked, the filled form enrols. */
	@Test
	public void eBillEnrollment() throws Exception {
		Activity options = payeeOptions("Electric");
		options.findViewById(R.id.payee_details_ebill_status_container).findViewById(R.id.image_button).performClick();
		Activity form = host.runUntil(com.banking.activities.BillPayEBillEnrollmentActivity.class, 5000);
		host.run(1500);
		assertTrue(Host.texts(form).toString(), Host.texts(form).contains("Enter the details on your Harbor Power bill."));
		form.findViewById(R.id.ebill_enrollment_form_submit_button).performClick();
		host.run(300);
		android.support.design.widget.TextInputLayout account = (android.support.design.widget.TextInputLayout)
				form.getWindow().getDecorView().findViewWithTag("accountNumber".hashCode());
		assertEquals("This field is required.", String.valueOf(account.getError()));
		// a date picked after the screen is recreated with the picker open reaches its field
		form.findViewById("startDate".hashCode()).performClick();
		host.run(300);
		form.recreate();
		host.run(1000);
		form = host.current();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
		picker.getDatePicker().updateDate(2030, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertTrue(String.valueOf(((EditText) form.findViewById("startDate".hashCode())).getText()).contains("May 17"));
		((EditText) form.findViewById("accountNumber".hashCode())).setText("HP-7781");
		((EditText) form.findViewById("zip".hashCode())).setText("04101");
		((android.widget.CheckBox) form.findViewById("terms".hashCode())).setChecked(true);
		form.findViewById(R.id.ebill_enrollment_form_submit_button).performClick();
		host.run(1500);
		assertTrue("form still open after " + server.log(), form.isFinishing());
		assertTrue(payee("P2").ebillEnrolled);
	}

	/**
	 * Job 22: an overnight check asks for the check address (an empty field is refused); the bank keeps the address and
	 * the option's fee, and the check arrives the next business day; the payment is then cancelled from its confirmation.
	 */
	@Test
	public void overnightCheckThenCancel() throws Exception {
		View form = electricDateOptions();
		RecyclerView options = (RecyclerView) dialog().findViewById(R.id.bottom_sheet_content);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (textsOf(options.getChildAt(i)).toString().contains("Overnight")) {
				options.getChildAt(i).performClick();
			}
		}
		Activity address = host.runUntil(com.banking.activities.BillPayExpeditedCheckPaymentAddressActivity.class, 5000);
		host.run(500);
		assertEquals("[[Address], [Address Line 2 (optional)], [City], [ZIP Code], [Phone Number], Done, Overnight Check Address, Messages, Log Out]", Host.texts(address).toString());
		assertEquals("State", String.valueOf(((android.support.design.widget.TextInputLayout) address.findViewById(R.id.overnight_check_address_state_layout)).getHint()));
		((EditText) address.findViewById(R.id.overnight_check_address_line1)).setText("");
		address.findViewById(R.id.overnight_check_address_done_button).performClick();
		android.support.design.widget.TextInputLayout line1 = address.findViewById(R.id.overnight_check_address_line1_layout);
		assertEquals("This field is required.", String.valueOf(line1.getError()));
		((EditText) address.findViewById(R.id.overnight_check_address_line1)).setText("9 Pier Rd");
		((EditText) address.findViewById(R.id.overnight_check_address_city)).setText("Harbor");
		((EditText) address.findViewById(R.id.overnight_check_address_state)).setText("ME");
		((EditText) address.findViewById(R.id.overnight_check_address_zip)).setText("04101");
		((EditText) address.findViewById(R.id.overnight_check_address_phone)).setText("2075550112");
		address.findViewById(R.id.overnight_check_address_done_button).performClick();
		host.run(1000);
		assertTrue(address.isFinishing());
		form.findViewById(R.id.bill_pay_amount_row).performClick();
		((EditText) form.findViewById(R.id.bill_pay_amount_entry)).setText("80.00");
		form.findViewById(R.id.bill_pay_button).performClick();
		host.run(300);
		String confirm = dialogTexts();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity done = host.runUntil(BillPayConfirmationActivity.class, 10000);
		host.run(500);
		Bank.BillPayment made = server.bank().billPayments.get(server.bank().billPayments.size() - 1);
		// the confirm dialog and the confirmation show the one delivery date
		String deliverBy = DateFormat.getDateInstance(DateFormat.MEDIUM).format(java.sql.Date.valueOf(made.deliverBy));
		assertTrue(deliverBy + " " + confirm + Host.texts(done), confirm.contains(deliverBy) && Host.texts(done).contains(deliverBy));
		assertEquals("OVERNIGHT_CHECK", made.deliveryMethod);
		assertEquals("SCHEDULED", made.status);
		assertEquals(0, new BigDecimal("14.95").compareTo(made.fee));
		assertEquals("9 Pier Rd", made.checkAddress.get("address1"));
		assertEquals("04101", made.checkAddress.get("postalCode"));
		LocalDate sent = LocalDate.parse(made.date);
		assertEquals(sent.plusDays(sent.getDayOfWeek() == java.time.DayOfWeek.FRIDAY ? 3 : 1).toString(), made.deliverBy);
		done.findViewById(R.id.bill_pay_confirmation_screen_btn_cancel_payment).findViewById(R.id.terminal_button).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1500);
		assertEquals("CANCELED", made.status);
	}

	/**
	 * Job 27: a payee's automatic payment (one rule a payee): the rule opens in the editor; it is to end after a number of
	 * payments (0 is refused) with an e-mail when a payment is sent; saved, reopened as the bank holds it, then turned off
	 * by its id. The payee has no e-bills: its new rule pays the amount typed for it (none typed, the bank refuses it).
	 */
	@Test
	public void automaticPayments() throws Exception {
		Activity options = payeeOptions("Jordan Landlord");
		assertTrue(Host.texts(options).toString(), Host.texts(options).contains("On"));
		Activity rule = openRule();
		assertTrue(Host.texts(rule).toString(), Host.texts(rule).contains("$1,200.00"));
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_end_row));
		Activity end = host.runUntil(com.banking.activities.BillPayAutomaticPaymentEndConfigurationsActivity.class, 5000);
		host.run(500);
		host.tap(end.findViewById(R.id.end_option_number_of_payments));
		((EditText) end.findViewById(R.id.end_number_of_payments_input)).setText("0");
		host.back(end);
		assertTrue(Host.texts(end).toString(), Host.texts(end).contains("Please enter the number of payments."));
		((EditText) end.findViewById(R.id.end_number_of_payments_input)).setText("6");
		host.back(end);
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_email_row));
		Activity email = host.runUntil(com.banking.activities.BillPayAutomaticPaymentEmailActivity.class, 5000);
		host.run(500);
		host.tap(email.findViewById("When a payment is sent".hashCode()));
		host.back(email);
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_save));
		host.run(1500);
		assertTrue(server.log().toString(), server.log().contains("PUT /v1/billpay/payees/P3/paymentRules 200"));
		Bank.PaymentRule saved = server.bank().paymentRules.get(0);
		assertEquals(6, saved.numberOfPayments);
		assertTrue(saved.sentAlert);
		assertFalse(saved.scheduledAlert);
		rule = openRule();
		assertTrue(Host.texts(rule).toString(), Host.texts(rule).contains("On"));
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_save));
		host.run(1500);
		assertTrue(saved.sentAlert);
		host.tap(openRule().findViewById(R.id.bill_pay_automatic_payment_delete));
		host.run(1500);
		assertTrue(server.log().toString(), server.log().contains("DELETE /v1/billpay/payees/P3/paymentRules/R1 200"));
		assertTrue(server.bank().paymentRules.isEmpty());

		rule = openRule();
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_save));
		assertTrue(Host.dialogTexts().toString(), host.runUntilDialog(3000) != null && Host.dialogTexts().contains("The amount must be more than zero."));
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(server.bank().paymentRules.isEmpty());
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_amount_row));
		java.util.ArrayList<View> amount = new java.util.ArrayList<>();
		Host.dialog().getWindow().getDecorView().findViewsWithText(amount, "0.00", View.FIND_VIEWS_WITH_TEXT);
		((EditText) amount.get(0)).setText("85.00");
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_save));
		host.run(1500);
		assertEquals(0, new java.math.BigDecimal("85.00").compareTo(server.bank().paymentRules.get(0).amount));
	}

	/** Taps the automatic payment row of the payee's options screen, which opens the payee's rule in the editor. */
	private Activity openRule() throws Exception {
		host.current().findViewById(R.id.payee_details_automatic_status_container).findViewById(R.id.image_button).performClick();
		Activity rule = host.runUntil(BillPayAutomaticPaymentActivity.class, 5000);
		host.run(1500);
		return rule;
	}

	/**
	 * Job 27 with several rules a payee: an e-bill payee's new rule pays the minimum due when the bill arrives; the
	 * payee's rule list shows it, and its Turn Off deletes it by its id.
	 */
	@Test
	public void automaticPaymentRules() throws Exception {
		server.bank().userConfig.getAsJsonObject("billPay").addProperty("supportsMultiplePaymentRules", true);
		Activity options = payeeOptions("Water");
		options.findViewById(R.id.payee_details_automatic_status_container).findViewById(R.id.image_button).performClick();
		Activity rule = host.runUntil(BillPayAutomaticPaymentActivity.class, 5000);
		host.run(1500);
		// The amount screen: the amount due (the new rule's choice) with its switch, which opens the highest amount to pay.
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_amount_row));
		Activity amount = host.runUntil(com.banking.activities.BillPayAutomaticPaymentAmountConfigurationActivity.class, 5000);
		host.run(500);
		TextView threshold = amount.findViewById(R.id.threshold_amount_switch);
		assertEquals("Only if the amount is no more than", threshold.getText().toString());
		host.tap(threshold);
		TextView most = amount.findViewById(R.id.threshold_amount);
		assertTrue(most.isShown() && "Highest amount to pay".equals(String.valueOf(most.getHint())));
		assertFalse(amount.findViewById(R.id.amount_money_control).isShown());
		host.tap(threshold);
		// The rule's option is the one row shown chosen (light blue); a tap on the minimum due picks it.
		ListView amounts = amount.findViewById(R.id.amount_actions);
		for (int i = 0; i < amounts.getChildCount(); i++) {
			View row = amounts.getChildAt(i);
			java.util.List<String> texts = textsOf(row);
			assertEquals(texts.contains("The amount due") ? 0xFFBBDEFB : 0, ((android.graphics.drawable.ColorDrawable) row.getBackground().getCurrent()).getColor());
			if (texts.contains("The minimum due")) {
				amounts.performItemClick(row, i, i);
			}
		}
		host.run(500);
		assertTrue(amount.isFinishing());
		// 3 days before the due date; reopened, an empty count is asked for again, and the 2 then typed is kept
		daysBefore(rule, "3");
		daysBefore(rule, "", "2");
		assertTrue(Host.texts(rule).toString(), Host.texts(rule).contains("2 days before the due date"));
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_date_row));
		Activity date = host.runUntil(com.banking.activities.BillPayAutomaticPaymentDateActivity.class, 5000);
		host.run(500);
		ListView dates = date.findViewById(R.id.bill_pay_automatic_payment_date_options);
		for (int i = 0; i < dates.getCount(); i++) {
			if (textsOf(dates.getAdapter().getView(i, null, dates)).contains("When the bill arrives")) {
				dates.performItemClick(dates.getChildAt(i), i, i);
			}
		}
		host.run(500);
		assertTrue(Host.texts(rule).toString(), Host.texts(rule).contains("When the bill arrives"));
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_save));
		host.run(1500);
		Bank.PaymentRule made = server.bank().paymentRules.get(server.bank().paymentRules.size() - 1);
		assertEquals("P1", made.payeeId);
		assertTrue(made.payWhenBillArrives);
		assertEquals("PAY_MINIMUM", made.amountType);
		options = host.current();
		options.findViewById(R.id.payee_details_automatic_status_container).findViewById(R.id.image_button).performClick();
		host.run(1500);
		options.findViewById(R.id.payee_details_automatic_status_container).findViewById(R.id.image_button).performClick();
		Activity list = host.runUntil(com.banking.activities.ScheduledAutomaticPaymentActivity.class, 5000);
		host.run(1500);
		assertTrue(Host.texts(list).toString(), Host.texts(list).containsAll(java.util.Arrays.asList("Pay the minimum due", "When the bill arrives")));
		android.widget.ImageView newRule = list.findViewById(R.id.new_automatic_payment_btn);
		assertEquals(R.drawable.word_new, shadowOf(newRule.getDrawable()).getCreatedFromResId());
		host.tap(list.findViewById(R.id.auto_pay_turn_off));
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		host.run(1500);
		assertTrue(server.log().toString(), server.log().contains("DELETE /v1/billpay/payees/P1/paymentRules/" + made.id + " 200"));
		assertFalse(server.bank().paymentRules.contains(made));
	}

	/** Opens the rule's date screen, taps its last option (days before the due date) and confirms each count in turn in the dialog it asks with. */
	private void daysBefore(Activity rule, String... counts) throws Exception {
		host.tap(rule.findViewById(R.id.bill_pay_automatic_payment_date_row));
		Activity date = host.runUntil(com.banking.activities.BillPayAutomaticPaymentDateActivity.class, 5000);
		host.run(500);
		ListView dates = date.findViewById(R.id.bill_pay_automatic_payment_date_options);
		int last = dates.getCount() - 1;
		dates.performItemClick(dates.getChildAt(last), last, last);
		for (String count : counts) {
			host.run(300);
			((EditText) Host.dialog().findViewById(R.id.text_input)).setText(count);
			Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		}
		host.run(500);
	}

	/** Opens bill pay's Payees tab and types the text into its search box. */
	private BillPaySearchPayeeFragment searchPayees(String text) throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		tab(host, billPay, 2);
		BillPaySearchPayeeFragment search = fragment(host, (FragmentActivity) billPay, BillPaySearchPayeeFragment.class);
		((EditText) search.getView().findViewById(R.id.find_payee_search_editor)).setText(text);
		return search;
	}

	/** Job 25: a payee typed by hand from the Payees tab's search box; the server holds it. */
	@Test
	public void addPayee() throws Exception {
		BillPaySearchPayeeFragment search = searchPayees("Harbor Gym");
		host.run(1500);
		search.getView().findViewById(R.id.add_payee_button).performClick();
		Activity add = host.runUntil(BillPayAddPayeeActivity.class, 5000);
		host.run(500);
		((EditText) add.findViewById(R.id.your_account_number)).setText("GYM-100");
		((EditText) add.findViewById(R.id.confirm_account_number)).setText("GYM-100");
		((EditText) add.findViewById(R.id.payee_address1)).setText("5 Dock St");
		((EditText) add.findViewById(R.id.payee_city)).setText("Harbor");
		((EditText) add.findViewById(R.id.payee_state)).setText("ME");
		((EditText) add.findViewById(R.id.payee_zipcode)).setText("04101");
		((EditText) add.findViewById(R.id.payee_phone)).setText("2075550150");
		host.tap(add.findViewById(R.id.Btn_AddPayee));
		Activity options = host.runUntil(BillPayPayeeOptionsActivity.class, 5000);
		assertTrue("reached " + options + " after " + server.log(), options instanceof BillPayPayeeOptionsActivity);
		Bank.Payee added = server.bank().payees.get(server.bank().payees.size() - 1);
		assertEquals("Harbor Gym", added.name);
		assertEquals("GYM-100", added.accountNumber);
	}

	/**
	 * Job 25: a payee from the merchant directory: the search lists merchants; the picked one asks for account and
	 * billing ZIP (no error shows before anything is typed); a refused account, then the payee added by a tap.
	 */
	@Test
	public void addMerchantPayee() throws Exception {
		BillPaySearchPayeeFragment search = searchPayees("Harbor");
		host.run(3000);
		ListView merchants = (ListView) search.getView().findViewById(R.id.merchant_search_list);
		java.util.List<String> names = new java.util.ArrayList<>();
		for (int i = 0; i < merchants.getCount(); i++) {
			names.add(String.valueOf(merchants.getItemAtPosition(i)));
		}
		assertEquals("after " + server.log(), java.util.Arrays.asList("Harbor Gas Company", "Harbor Cable"), names);
		merchants.performItemClick(null, 0, 0);
		Activity add = host.runUntil(BillPayAddPayeeActivity.class, 5000);
		host.run(500);
		assertTrue(Host.texts(add).toString(), Host.texts(add).contains("Harbor Gas Company"));
		assertFalse(Host.texts(add).toString(), Host.texts(add).toString().contains("Please enter"));
		((EditText) add.findViewById(R.id.your_account_number)).setText("GAS-1");
		((EditText) add.findViewById(R.id.confirm_account_number)).setText("GAS-1");
		((EditText) add.findViewById(R.id.billingzipcode)).setText("04101");
		host.tap(add.findViewById(R.id.Btn_AddPayee));
		host.run(1500);
		// The directory refuses the account format (a code the app has no text for): the app's own error shows and nothing is added.
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("We are unable to complete your request right now."));
		assertEquals(null, server.bank().payees.get(server.bank().payees.size() - 1).merchantId);
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		((EditText) add.findViewById(R.id.your_account_number)).setText("12345678");
		((EditText) add.findViewById(R.id.confirm_account_number)).setText("12345678");
		host.tap(add.findViewById(R.id.Btn_AddPayee));
		Activity options = host.runUntil(BillPayPayeeOptionsActivity.class, 5000);
		assertTrue("reached " + options + " after " + server.log(), options instanceof BillPayPayeeOptionsActivity);
		Bank.Payee added = server.bank().payees.get(server.bank().payees.size() - 1);
		assertEquals("MR1", added.merchantId);
		assertEquals("12345678", added.accountNumber);
	}

	// Rules and error paths the jobs rest on.

	/** A day the bill pay service does not pay on (a weekend) is refused by the date picker. */
	@Test
	public void weekendDateRefused() throws Exception {
		View form = electricDateOptions();
		((RecyclerView) dialog().findViewById(R.id.bottom_sheet_content)).getChildAt(0).performClick();
		host.run(300);
		java.time.LocalDate saturday = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.SATURDAY));
		AlertDialog picker = (AlertDialog) dialog();
		((DatePicker) picker.findViewById(R.id.bill_pay_date_picker)).updateDate(saturday.getYear(), saturday.getMonthValue() - 1, saturday.getDayOfMonth());
		host.run(300);
		assertTrue(dialogTexts(), dialogTexts().contains("Payment dates are not available right now. Please try again later."));
		assertFalse(picker.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
	}

	/**
	 * Bill pay data that changed after the app loaded it (a scheduled payment that the bank sent when its day came) is
	 * not fresh: opening bill pay again waits and asks once more, then opens.
	 */
	@Test
	public void changedDataAskedAgain() throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		host.run(1500);
		int asked = java.util.Collections.frequency(server.log(), "GET /v1/billpay/dataChanges 200");
		server.bank().billPayments.get(0).date = LocalDate.now().minusDays(1).toString();
		host.back(billPay);
		openDrawerItem(host.current(), "BillPay");
		billPay = host.runUntil(BillPayActivity.class, 10000);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		assertEquals("PROCESSED", server.bank().billPayments.get(0).status);
		assertEquals(server.log().toString(), asked + 2, java.util.Collections.frequency(server.log(), "GET /v1/billpay/dataChanges 200"));
	}

	/** Not enrolled, with no enrollment page configured: the app says bill pay is not set up and leaves. */
	@Test
	public void notEnrolledWithoutPage() throws Exception {
		server.bank().customerByName("alex").billPayEnrolled = false;
		server.bank().userConfig.getAsJsonObject("billPay").remove("registration");
		Activity billPay = open(host, BillPayActivity.class);
		host.run(1500);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains("Bill pay is not set up for your account."));
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		assertTrue(billPay.isFinishing());
	}
}
