package com.banking.billpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayConfirmationActivity;
import com.banking.activities.BillPayEditPaymentActivity;
import com.banking.activities.BillPayPaymentDetailsActivity;
import com.banking.activities.BillPayEditPayeeDetailsActivity;
import com.banking.activities.BillPayPayeeHistoryActivity;
import com.banking.activities.BillPayPayeeOptionsActivity;
import com.banking.activities.BillPayRegistrationActivity;
import com.banking.activities.fragment.BillPayExistingPayeeFragment;
import com.banking.activities.fragment.ScheduledPaymentsFragment;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.activities.fragment.BillPaymentFragment;
import com.banking.controller.IFSActivityController;
import com.banking.host.DeviceDialogs;
import com.banking.host.Host;
import com.banking.navigation.NavigationItem;
import com.banking.navigation.NavigationManager;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import bankserver.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-27: bill pay, from the app's start against the bank server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDialogs.class)
public class BillPayTest extends ServerTest {

	/** Signs in as alex and taps the drawer's bill pay item. */
	static Activity open(Host host, Class<? extends Activity> expected) throws Exception {
		Activity next = host.signIn("alex", "Harbor#2026", PostLoginConditionsActivity.class);
		if (next instanceof PostLoginConditionsActivity) {
			next.findViewById(R.id.refuse_location_access_button).performClick();
		}
		Activity home = host.runUntil(AccountDetailActivity.class, 20000);
		assertTrue("reached " + home + " after " + server.log(), home instanceof AccountDetailActivity);
		for (NavigationItem item : NavigationManager.getInstance().getItems()) {
			if ("BillPay".equalsIgnoreCase(item.getId())) {
				NavigationManager.getInstance().launchItem((IFSActivityController) home, item);
			}
		}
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
		Host host = new Host();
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
		System.out.println("== Done: " + Host.texts(done) + "\n" + server.log());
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
		Host host = new Host();
		Activity billPay = open(host, BillPayActivity.class);
		fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		tab(host, billPay, 1);
		ScheduledPaymentsFragment scheduled = fragment(host, (FragmentActivity) billPay, ScheduledPaymentsFragment.class);
		host.run(1000);
		ListView list = (ListView) scheduled.getView().findViewById(R.id.scheduled_payments_list_view);
		System.out.println("== Scheduled: " + Host.texts(billPay) + "\n" + server.log());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = host.runUntil(BillPayPaymentDetailsActivity.class, 5000);
		host.run(500);
		System.out.println("== Details: " + Host.texts(details));
		details.findViewById(R.id.edit_payment_btn).performClick();
		Activity edit = host.runUntil(BillPayEditPaymentActivity.class, 5000);
		host.run(1500);
		System.out.println("== Edit: " + Host.texts(edit) + "\n" + server.log());
		((EditText) edit.findViewById(R.id.bill_pay_amount_entry)).setText("110.00");
		edit.findViewById(R.id.update_payment_btn).performClick();
		host.run(300);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1500);
		System.out.println("== Edited: " + Host.texts(host.current()) + "\n" + dialogTexts());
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
		Host host = new Host();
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
		Host host = new Host();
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
}
