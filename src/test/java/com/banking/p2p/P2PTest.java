package com.banking.p2p;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.P2PActivity;
import com.banking.activities.fragment.P2PActivitiesFragment;
import com.banking.activities.fragment.P2PContactEditFragment;
import com.banking.activities.fragment.P2PContactListFragment;
import com.banking.activities.fragment.P2PPaymentDetailFragment;
import com.banking.activities.fragment.P2PSendMoneyDetailsFragment;
import com.banking.activities.fragment.SendMoneyFragment;
import com.banking.host.DeviceTabHost;
import com.banking.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30-33: person-to-person payments, from the app's start against the bank server replacement. */
@RunWith(FreshProcessRunner.class)
@Config(shadows = {DeviceTabHost.class, DeviceTabHost.Spec.class})
public class P2PTest extends ServerTest {
	/** Each test is a new run of the app: the session the last one left ends, as at sign-out. */
	@After
	public void endSession() {
		com.banking.session.SessionState.getInstance().reset();
	}

	/** Signs in as alex and taps the drawer item with the given link id. */
	static Activity open(Host host, String drawerId, Class<? extends Activity> expected) throws Exception {
		Activity home = home(host, "alex", "Harbor#2026");
		host.run(1000);
		openDrawerItem(home, drawerId);
		return host.runUntil(expected, 10000);
	}

	/** Opens pay-people with contacts permission given and the device contacts in place. */
	static P2PActivity openP2P(Host host) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		DeviceContacts contacts = DeviceContacts.install();
		contacts.add("Jamie Cole", null, "jamie@example.com");
		contacts.add("Robin Park", "5555550123", null);
		Activity p2p = open(host, "P2P", P2PActivity.class);
		assertTrue("reached " + p2p + " after " + server.log(), p2p instanceof P2PActivity);
		return (P2PActivity) p2p;
	}

	static Fragment tab(P2PActivity p2p) {
		return p2p.getFragment().currentTab();
	}

	/** The words on a tab's indicator (its one text). */
	static String label(View tab) {
		return ((android.widget.TextView) ((android.view.ViewGroup) tab).getChildAt(0)).getText().toString();
	}

	/** Taps the first shown view whose text is the given one (or its clickable parent). */
	static boolean clickText(android.view.View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			android.view.View target = view;
			while (!target.isClickable() && target.getParent() instanceof android.view.View) {
				target = (android.view.View) target.getParent();
			}
			return target.performClick();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits for the Pay tab's contact list (its add button hides once the contacts are loaded). */
	static void contactList(Host host, final P2PActivity p2p) throws Exception {
		until(host, "contact list", () -> tab(p2p) instanceof P2PContactListFragment && !p2p.findViewById(R.id.p2p_add_contact_button).isShown());
	}

	/** Types the name into the contact search and waits for the matching contacts; returns their list. */
	static ListView find(Host host, final P2PActivity p2p, String name) throws Exception {
		((EditText) p2p.findViewById(R.id.Edt_Who)).setText(name);
		return until(host, "matches", () -> {
			ListView l = (ListView) p2p.findViewById(R.id.p2pContactList);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
		});
	}

	/** Picks the contact found by the name, enters the amount and confirms the payment. */
	static void pay(Host host, final P2PActivity p2p, String name, String amount) throws Exception {
		final ListView list = find(host, p2p, name);
		list.performItemClick(null, 0, 0);
		until(host, "send money", () -> tab(p2p) instanceof SendMoneyFragment);
		host.run(300);
		((EditText) p2p.findViewById(R.id.p2p_amount_control)).setText(amount);
		p2p.findViewById(R.id.Btn_SendMoney).performClick();
		host.run(1500);
		p2p.findViewById(R.id.Btn_SendMoney).performClick();
		Dialog confirm = until(host, "confirm dialog", () -> ShadowDialog.getLatestDialog());
		confirm.findViewById(R.id.p2p_confirm_popup_confirm_btn).performClick();
	}

	/** Job 31: types a name, picks the contact, enters an amount, confirms; the bank holds the payment. */
	@Test
	public void sendMoneyToContact() throws Exception {
		Host host = new Host();
		final P2PActivity p2p = openP2P(host);
		contactList(host, p2p);
		// the amount as the control shows it, with its currency sign
		pay(host, p2p, "Jamie", "$20.00");
		until(host, "payment details", () -> tab(p2p) instanceof P2PSendMoneyDetailsFragment);
		assertTrue(Host.texts(p2p).toString(), Host.texts(p2p).contains("Jamie Cole") && Host.texts(p2p).contains("$20.00"));
		Bank.P2PPayment sent = server.bank().p2pPayments.get(server.bank().p2pPayments.size() - 1);
		assertEquals("C1", sent.contactId);
		assertEquals(0, new BigDecimal("20.00").compareTo(sent.amount));

		// "Send More" opens pay-people afresh; a second payment reaches the bank too.
		p2p.findViewById(R.id.Btn_SendMore).performClick();
		final P2PActivity again = (P2PActivity) host.runUntil(P2PActivity.class, 5000);
		assertTrue(again != p2p);
		contactList(host, again);
		pay(host, again, "Jamie", "21.00");
		until(host, "second payment", () -> new BigDecimal("21.00").equals(server.bank().p2pPayments.get(server.bank().p2pPayments.size() - 1).amount));
	}

	/**
	 * Job 32: the completed payment's details offer no cancel and Back returns to the list; the
	 * pending payment's details cancel it: the bank marks it cancelled and the list no longer shows it pending.
	 */
	@Test
	public void cancelPendingPayment() throws Exception {
		Bank.P2PPayment pending = new Bank.P2PPayment();
		pending.id = "PP9";
		pending.customerId = "100001";
		pending.contactId = "C2";
		pending.fromAccountId = "1001";
		pending.amount = new BigDecimal("15.00");
		pending.fee = BigDecimal.ZERO;
		pending.date = "2026-12-15";
		pending.status = "PENDING";
		pending.token = "5555550188";
		server.bank().p2pPayments.add(pending);
		Host host = new Host();
		final P2PActivity p2p = openP2P(host);
		contactList(host, p2p);
		// The tabs stand side by side above the payments' place, Pay chosen; a finger's tap on Activity chooses it.
		android.widget.TabWidget tabs = (android.widget.TabWidget) p2p.findViewById(android.R.id.tabs);
		View pay = tabs.getChildTabViewAt(0), activity = tabs.getChildTabViewAt(1);
		assertEquals("Pay Activity", label(pay) + " " + label(activity));
		int[] content = new int[2], at = new int[2];
		p2p.findViewById(R.id.realtabcontent).getLocationInWindow(content);
		activity.getLocationInWindow(at);
		assertTrue(pay.isShown() && activity.isShown() && pay.getHeight() > 0 && pay.getTop() == activity.getTop() && pay.getRight() <= activity.getLeft() && at[1] + activity.getHeight() <= content[1]);
		assertTrue(pay.isSelected() && !activity.isSelected());
		host.tap(activity);
		assertTrue(activity.isSelected() && !pay.isSelected());
		final ListView list = until(host, "payments", () -> {
			ListView l = (ListView) p2p.findViewById(R.id.payment_history_list);
			return l != null && l.isShown() && l.getAdapter() != null && l.getAdapter().getCount() > 1 ? l : null;
		});
		assertTrue(Host.texts(p2p).toString(), Host.texts(p2p).contains("Pat Morgan  $15.00"));
		list.performItemClick(null, 1, 0);
		until(host, "details", () -> tab(p2p) instanceof P2PPaymentDetailFragment && Host.texts(p2p).contains("Completed"));
		assertFalse(Host.texts(p2p).toString(), p2p.findViewById(R.id.Btn_CancelPayment).isShown());
		host.back(p2p);
		final ListView again = until(host, "list again", () -> tab(p2p) instanceof P2PActivitiesFragment ? (ListView) p2p.findViewById(R.id.payment_history_list) : null);
		again.performItemClick(null, 0, 0);
		until(host, "cancel button", () -> p2p.findViewById(R.id.Btn_CancelPayment) != null && p2p.findViewById(R.id.Btn_CancelPayment).isShown());
		p2p.findViewById(R.id.Btn_CancelPayment).performClick();
		until(host, "cancellation", () -> "CANCELLED".equals(pending.status));
		until(host, "list without the payment", () -> tab(p2p) instanceof P2PActivitiesFragment && !Host.texts(p2p).contains("Pat Morgan  $15.00"));
	}

	/** Job 31: a contact from the bank is edited; a blank last name is refused, then the change reaches the bank. */
	@Test
	public void editBankContact() throws Exception {
		Host host = new Host();
		final P2PActivity p2p = openP2P(host);
		contactList(host, p2p);
		final ListView list = find(host, p2p, "Pat");
		list.getAdapter().getView(0, null, list).findViewById(R.id.edit_arrow_btn).performClick();
		until(host, "contact", () -> tab(p2p) instanceof P2PContactEditFragment);
		p2p.findViewById(R.id.p2p_edit_contact_button).performClick();
		host.run(300);
		((EditText) p2p.findViewById(R.id.edit_lastname)).setText("");
		p2p.findViewById(R.id.p2p_edit_contact_button).performClick();
		host.run(1000);
		assertFalse(server.log().toString(), server.log().toString().contains("PUT "));
		((EditText) p2p.findViewById(R.id.edit_lastname)).setText("Morgan-Lee");
		p2p.findViewById(R.id.p2p_edit_contact_button).performClick();
		until(host, "saved", () -> "Morgan-Lee".equals(server.bank().p2pContacts.get(1).lastName));
	}

	/** Job 31 rules: a phone-book contact is added to the bank's contacts first; an amount of 0 is not sent. */
	@Test
	public void phoneContactIsAddedAndZeroAmountRefused() throws Exception {
		Host host = new Host();
		final P2PActivity p2p = openP2P(host);
		contactList(host, p2p);
		assertTrue(Host.texts(p2p).toString(), Host.texts(p2p).contains("[Name, email or mobile number]"));
		final ListView list = find(host, p2p, "Robin");
		list.performItemClick(null, 0, 0);
		until(host, "send money", () -> tab(p2p) instanceof SendMoneyFragment);
		host.run(300);
		// Each row says what it is, and a tap on what it shows opens it: the account's line opens the account choice.
		assertTrue(Host.texts(p2p).toString(), Host.texts(p2p).containsAll(java.util.Arrays.asList("Pay From", "Deliver", "Message")));
		host.tap(p2p.findViewById(R.id.p2p_from_top_line));
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains("Pay From"));
		// the choice shows its title and accounts in the window, and a tap on an account picks it
		View account = ((ListView) Host.dialog().findViewById(R.id.list)).getChildAt(0);
		assertTrue(Host.dialog().findViewById(R.id.title).getGlobalVisibleRect(new android.graphics.Rect()) && account.getGlobalVisibleRect(new android.graphics.Rect()));
		host.tap(account);
		assertTrue(Host.dialog() == null && Host.texts(p2p).contains("x1001 Everyday Checking"));
		Bank.Contact added = server.bank().p2pContacts.get(server.bank().p2pContacts.size() - 1);
		assertEquals("Robin", added.firstName);
		assertEquals("5555550123", added.phone);
		int payments = server.bank().p2pPayments.size();
		p2p.findViewById(R.id.Btn_SendMoney).performClick();
		host.run(1000);
		assertTrue(Host.texts(p2p).toString(), Host.texts(p2p).contains("Minimum amount is $1.00"));
		assertEquals(payments, server.bank().p2pPayments.size());
	}

	/** Job 30: sam, not enrolled, sees the enroll screen; the bank's page enrolls sam (not the bank's first customer) and pay-people opens. */
	@Test
	public void enrollThroughBankPage() throws Exception {
		Host host = new Host();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		DeviceContacts.install();
		openDrawerItem(samHome(host), "P2P");
		Activity unregistered = host.runUntil(com.banking.activities.P2PUnregisteredActivity.class, 10000);
		assertTrue("reached " + unregistered + " after " + server.log(), unregistered instanceof com.banking.activities.P2PUnregisteredActivity);
		unregistered.findViewById(R.id.Btn_P2PEnroll).performClick();
		Activity registration = host.runUntil(com.banking.activities.P2PRegistrationActivity.class, 5000);
		android.webkit.WebView web = (android.webkit.WebView) registration.findViewById(R.id.p2p_registration_view);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8421/web/p2p/register?source=ANDROID"));
		assertEquals("cma://P2PReg-Fail", postPage(web, "accept="));
		assertFalse(server.bank().customerByName("sam").p2pEnrolled);
		submitPage(web, "accept=yes");
		final P2PActivity p2p = (P2PActivity) host.runUntil(P2PActivity.class, 10000);
		assertTrue(server.bank().customerByName("sam").p2pEnrolled);
		// sam's pay-people shows none of alex's contacts and payments
		contactList(host, p2p);
		((EditText) p2p.findViewById(R.id.Edt_Who)).setText("Jamie");
		host.run(1500);
		ListView found = (ListView) p2p.findViewById(R.id.p2pContactList);
		assertTrue(server.log().toString(), found.getAdapter() == null || found.getAdapter().getCount() == 0);
		p2p.selectActivitiesTab();
		host.run(1500);
		String shown = Host.texts(p2p).toString();
		assertFalse(shown, shown.contains("Jamie") || shown.contains("Pat Morgan"));
	}

	/** Job 33: the bank holds a large payment; a text with a one-time code to the customer's phone releases it. */
	@Test
	public void heldPaymentConfirmedByCode() throws Exception {
		Host host = new Host();
		final P2PActivity p2p = openP2P(host);
		contactList(host, p2p);
		pay(host, p2p, "Jamie", "600.00");
		Activity oob = host.runUntil(com.banking.activities.P2POOBActivity.class, 10000);
		assertTrue("reached " + oob + " after " + server.log(), oob instanceof com.banking.activities.P2POOBActivity);
		Bank.P2PPayment held = server.bank().p2pPayments.get(server.bank().p2pPayments.size() - 1);
		assertEquals("ON_HOLD", held.status);
		until(host, "destinations", () -> oob.findViewById(R.id.btn_txtme));
		oob.findViewById(R.id.btn_txtme).performClick();
		Activity polling = host.runUntil(com.banking.activities.P2POOBPollingActivity.class, 10000);
		assertTrue("reached " + polling + " after " + server.log(), polling instanceof com.banking.activities.P2POOBPollingActivity);
		until(host, "code sent", () -> server.bank().enterHighRiskCode("246810"));
		until(host, "payment released", () -> "PENDING".equals(held.status));
		until(host, "payment details", () -> host.current() == p2p && tab(p2p) instanceof P2PSendMoneyDetailsFragment);
	}
}
