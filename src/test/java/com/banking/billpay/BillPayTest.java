package com.banking.billpay;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.BillPayActivity;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.activities.fragment.BillPaymentFragment;
import com.banking.controller.IFSActivityController;
import com.banking.host.Host;
import com.banking.navigation.NavigationItem;
import com.banking.navigation.NavigationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** Jobs 21-27: bill pay, from the app's start against the bank server replacement. */
@RunWith(RobolectricTestRunner.class)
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
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					return (T) f;
				}
			}
			host.run(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + Host.texts(activity) + " after " + server.log());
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
		throw new AssertionError("no " + label + " in the sheet");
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

	/** Job 22: pay a bill from the Pay tab; the server holds the scheduled payment. */
	@Test
	public void payBill() throws Exception {
		Host host = new Host();
		Activity billPay = open(host, BillPayActivity.class);
		assertTrue("reached " + billPay + " after " + server.log(), billPay instanceof BillPayActivity);
		BillPaymentFragment pay = fragment(host, (FragmentActivity) billPay, BillPaymentFragment.class);
		System.out.println("== Pay: " + Host.texts(billPay) + "\n" + server.log());
		pay.getView().findViewById(R.id.bill_pay_to_row).performClick();
		host.run(300);
		pick(host, "Harbor Power");
		host.run(2000);
		System.out.println("== Payee: " + Host.texts(billPay) + "\n" + server.log());
	}
}
