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
import com.banking.activities.fragment.BillPaySearchPayeeFragment;
import com.banking.activities.fragment.ScheduledPaymentsFragment;
import com.banking.activities.fragment.BillPaymentFragment;
import com.banking.host.DeviceDialogs;
import com.banking.host.Host;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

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

	/** Job 22: pay a bill from the Pay tab; the amount 0 shows the app's minimum, then the server holds the payment. */
	@Test
	public void payBill() throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		assertTrue("reached " + billPay + " after " + server.log(), billPay instanceof BillPayActivity);
		BillPaymentFragment pay = fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		View form = pay.getView();
		form.findViewById(R.id.bill_pay_to_row).performClick();
		host.run(300);
		pick(host, "Electric");
		host.run(1500);
		form.findViewById(R.id.bill_pay_date_row).performClick();
		host.run(300);
		RecyclerView options = (RecyclerView) dialog().findViewById(R.id.bottom_sheet_content);
		assertTrue(dialogTexts(), dialogTexts().contains("Overnight"));
		options.getChildAt(0).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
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

	/** Job 24: the payee list, a payee's details and history, a changed nickname, then the payee deleted. */
	@Test
	public void managePayees() throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		tab(host, billPay, 2);
		BillPayExistingPayeeFragment payees = fragment(host, (FragmentActivity) billPay, BillPayExistingPayeeFragment.class);
		host.run(500);
		ListView list = (ListView) payees.getView().findViewById(R.id.existing_payee_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity options = host.runUntil(BillPayPayeeOptionsActivity.class, 5000);
		host.run(1500);
		assertTrue(Host.texts(options).toString(), Host.texts(options).contains("Jordan Landlord"));
		shadowOf(options).clickMenuItem(R.id.payee_options_edit_item);
		Activity edit = host.runUntil(BillPayEditPayeeDetailsActivity.class, 5000);
		host.run(500);
		((EditText) edit.findViewById(R.id.edit_payee_nickname_editText)).setText("Landlord");
		edit.findViewById(R.id.edit_payee_fab_btn).performClick();
		host.run(1500);
		assertEquals("Landlord", payee("P3").nickname);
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

	/** Job 21: a customer not enrolled in bill pay gets the enrollment page; accepting it opens bill pay. */
	@Test
	public void enroll() throws Exception {
		server.bank().customerByName("alex").billPayEnrolled = false;
		Activity registration = open(host, BillPayRegistrationActivity.class);
		assertTrue("reached " + registration + " after " + server.log(), registration instanceof BillPayRegistrationActivity);
		WebView web = (WebView) registration.findViewById(R.id.billpay_registration_view);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server.baseUrl() + "web/billpay/08421/register?") && page.contains("productName=billpay"));
		// The page's form, as the web view sends it when the customer accepts the terms.
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		for (java.util.Map.Entry<String, String> h : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
			form.setRequestProperty(h.getKey(), h.getValue());
		}
		form.getOutputStream().write("accept=yes".getBytes("UTF-8"));
		String next = form.getHeaderField("Location");
		assertEquals("cma://BPReg-Success", next);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		Activity billPay = host.runUntil(BillPayActivity.class, 5000);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		assertTrue(server.bank().customerByName("alex").billPayEnrolled);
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

	/** Job 26: a payee's e-bill: open it, mark it paid, then stop e-bills. */
	@Test
	public void eBills() throws Exception {
		Activity options = payeeOptions("Water");
		options.findViewById(R.id.payee_details_ebill_status_container).findViewById(R.id.image_button).performClick();
		Activity ebill = host.runUntil(BillPayManageEBillActivity.class, 5000);
		host.run(1500);
		assertTrue(Host.texts(ebill).toString(), Host.texts(ebill).contains("$51.20"));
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

	/** Job 26: e-bill sign-up: the biller's form shows, an empty required field is refused, the filled form enrols. */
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
		((EditText) form.findViewById("accountNumber".hashCode())).setText("HP-7781");
		((EditText) form.findViewById("zip".hashCode())).setText("04101");
		((android.widget.CheckBox) form.findViewById("terms".hashCode())).setChecked(true);
		form.findViewById(R.id.ebill_enrollment_form_submit_button).performClick();
		host.run(1500);
		assertTrue("form still open after " + server.log(), form.isFinishing());
		assertTrue(payee("P2").ebillEnrolled);
	}

	/** Job 22: an overnight check asks for the check address (an empty field is refused); the payment is then cancelled from its confirmation. */
	@Test
	public void overnightCheckThenCancel() throws Exception {
		Activity billPay = open(host, BillPayActivity.class);
		View form = fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class).getView();
		form.findViewById(R.id.bill_pay_to_row).performClick();
		host.run(300);
		pick(host, "Electric");
		host.run(1500);
		form.findViewById(R.id.bill_pay_date_row).performClick();
		host.run(300);
		RecyclerView options = (RecyclerView) dialog().findViewById(R.id.bottom_sheet_content);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (textsOf(options.getChildAt(i)).toString().contains("Overnight")) {
				options.getChildAt(i).performClick();
			}
		}
		Activity address = host.runUntil(com.banking.activities.BillPayExpeditedCheckPaymentAddressActivity.class, 5000);
		host.run(500);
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
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity done = host.runUntil(BillPayConfirmationActivity.class, 10000);
		host.run(500);
		Bank.BillPayment made = server.bank().billPayments.get(server.bank().billPayments.size() - 1);
		assertEquals("OVERNIGHT_CHECK", made.deliveryMethod);
		assertEquals("SCHEDULED", made.status);
		done.findViewById(R.id.bill_pay_confirmation_screen_btn_cancel_payment).findViewById(R.id.terminal_button).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1500);
		assertEquals("CANCELED", made.status);
	}

	/** Job 27: a payee's automatic payment: the rule opens in the editor, is saved, then turned off. */
	@Test
	public void automaticPayments() throws Exception {
		Activity options = payeeOptions("Jordan Landlord");
		assertTrue(Host.texts(options).toString(), Host.texts(options).contains("On"));
		options.findViewById(R.id.payee_details_automatic_status_container).findViewById(R.id.image_button).performClick();
		Activity rule = host.runUntil(BillPayAutomaticPaymentActivity.class, 5000);
		host.run(1500);
		assertTrue(Host.texts(rule).toString(), Host.texts(rule).contains("$1,200.00"));
		rule.findViewById(R.id.bill_pay_automatic_payment_save).performClick();
		host.run(1500);
		assertTrue(server.log().toString(), server.log().contains("PUT /v1/billpay/payees/P3/paymentRules 200"));
		options = host.current();
		options.findViewById(R.id.payee_details_automatic_status_container).findViewById(R.id.image_button).performClick();
		rule = host.runUntil(BillPayAutomaticPaymentActivity.class, 5000);
		host.run(1500);
		rule.findViewById(R.id.bill_pay_automatic_payment_delete).performClick();
		host.run(1500);
		assertTrue(server.bank().paymentRules.isEmpty());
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
		add.findViewById(R.id.Btn_AddPayee).performClick();
		Activity options = host.runUntil(BillPayPayeeOptionsActivity.class, 5000);
		assertTrue("reached " + options + " after " + server.log(), options instanceof BillPayPayeeOptionsActivity);
		Bank.Payee added = server.bank().payees.get(server.bank().payees.size() - 1);
		assertEquals("Harbor Gym", added.name);
		assertEquals("GYM-100", added.accountNumber);
	}

	/** Job 25: a payee from the merchant directory: the search lists merchants; the picked one asks for account and billing ZIP; a refused account, then the payee added. */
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
		((EditText) add.findViewById(R.id.your_account_number)).setText("GAS-1");
		((EditText) add.findViewById(R.id.confirm_account_number)).setText("GAS-1");
		((EditText) add.findViewById(R.id.billingzipcode)).setText("04101");
		add.findViewById(R.id.Btn_AddPayee).performClick();
		host.run(1500);
		// The directory refuses the account format (a code the app has no text for): the app's own error shows and nothing is added.
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("We are unable to complete your request right now."));
		assertEquals(null, server.bank().payees.get(server.bank().payees.size() - 1).merchantId);
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		((EditText) add.findViewById(R.id.your_account_number)).setText("12345678");
		((EditText) add.findViewById(R.id.confirm_account_number)).setText("12345678");
		add.findViewById(R.id.Btn_AddPayee).performClick();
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
		Activity billPay = open(host, BillPayActivity.class);
		View form = fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class).getView();
		form.findViewById(R.id.bill_pay_to_row).performClick();
		host.run(300);
		pick(host, "Electric");
		host.run(1500);
		form.findViewById(R.id.bill_pay_date_row).performClick();
		host.run(300);
		((RecyclerView) dialog().findViewById(R.id.bottom_sheet_content)).getChildAt(0).performClick();
		host.run(300);
		java.time.LocalDate saturday = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.SATURDAY));
		AlertDialog picker = (AlertDialog) dialog();
		((DatePicker) picker.findViewById(R.id.bill_pay_date_picker)).updateDate(saturday.getYear(), saturday.getMonthValue() - 1, saturday.getDayOfMonth());
		host.run(300);
		assertTrue(dialogTexts(), dialogTexts().contains("Payment dates are not available right now. Please try again later."));
		assertFalse(picker.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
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
