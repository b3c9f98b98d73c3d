/*
 * Drives the app, run by FreshProcessRunner, against the bank server that ServerTest provides,
 * from sign-in through the Transfers screens. Each test checks what the screens show and also the
 * server's bank state: balances, account histories, recipients and subscriptions. Failure messages
 * include server.log(), so a failed request can be traced. The static helpers open, fill, pick,
 * row, texts and tapYes are shared with AppRatingTest. row, pick and tapYes act on
 * ShadowDialog.getLatestDialog(), so the sheet or dialog they expect must be the last one shown.
 * Every click is followed by host.run before the next lookup.
 */
package com.banking.transfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AddIntraFIRecipientActivity;
import com.banking.activities.SRTCreateSubscriptionConfigurationActivity;
import com.banking.activities.SRTEditSubscriptionActivity;
import com.banking.activities.SRTViewActivity;
import com.banking.activities.TransferActivity;
import com.banking.activities.TransferDetailActivity;
import com.banking.activities.fragment.TransferAmountFragment;
import com.banking.adapters.TransferAccountsAdapter;
import com.banking.controller.IFSActivityController;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Jobs 18-20: transfers, from the app's start against the bank server replacement. */
@RunWith(FreshProcessRunner.class)
public class TransfersTest extends ServerTest {

	/** Signs in as alex and taps the drawer's Transfers item. */
	static Activity open(Host host) throws Exception {
		openDrawerItem(home(host, "alex", "Harbor#2026"), "Transfers");
		// The result is checked with instanceof rather than assumed, so a failure names the screen
		// that was actually reached, along with the server log.
		Activity transfers = host.runUntil(TransferActivity.class, 10000);
		assertTrue("reached " + transfers + " after " + server.log(), transfers instanceof TransferActivity);
		host.run(500);
		return transfers;
	}

	/** The holder of the open account sheet's row whose texts contain the label (scrolled into view). */
	static RecyclerView.ViewHolder row(Host host, String label) throws Exception {
		// Account sheets use R.id.list; the schedule configuration sheet passes its own list id to
		// the overload below.
		return row(host, R.id.list, label);
	}

	static RecyclerView.ViewHolder row(Host host, int listId, String label) throws Exception {
		// Precondition: the sheet is the most recently shown dialog. If any other dialog opens
		// after it, the search runs in the wrong view tree.
		Dialog sheet = ShadowDialog.getLatestDialog();
		RecyclerView list = (RecyclerView) sheet.findViewById(listId);
		List<String> seen = new java.util.ArrayList<>();
		// Each position is scrolled to and given 60 ms before its holder is looked up. A position
		// whose holder is still null is skipped, so its texts never reach seen.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			host.run(60);
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			if (holder != null) {
				List<String> texts = texts(holder.itemView);
				seen.addAll(texts);
				// The match is a substring test on the joined texts, so the first row containing
				// the label wins. For example, "Savings" would pick the first row with any savings
				// account in it.
				if (texts.toString().contains(label)) {
					return holder;
				}
			}
		}
		// seen holds the texts of every row that was visited, in order, so the error shows what
		// the sheet held.
		throw new AssertionError("no " + label + " in the sheet " + seen + " after " + server.log());
	}

	/** Taps the row of the open account sheet whose texts contain the label. */
	static void pick(Host host, String label) throws Exception {
		row(host, label).itemView.performClick();
		host.run(300);
	}

	/**
	 * Collects the texts of the view and its descendants depth-first, in child order. For example,
	 * the from row gives [From, Everyday Checking, $2,540.25].
	 */
	static List<String> texts(View view) {
		List<String> out = new java.util.ArrayList<>();
		// A view that is not VISIBLE contributes nothing, and neither do its children, because the
		// recursion stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof android.widget.TextView) {
			// String.valueOf turns a null text into "null" instead of throwing.
			out.add(String.valueOf(((android.widget.TextView) view).getText()));
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Fills the transfer form: from, to, amount; then taps the transfer button. */
	static void fill(Host host, Activity screen, String from, String to, String amount) throws Exception {
		// Order matters: the source sheet opens and is picked from before the destination sheet
		// opens. Each pick reads the latest dialog.
		screen.findViewById(R.id.tr_from_row).performClick();
		host.run(300);
		pick(host, from);
		screen.findViewById(R.id.tr_to_row).performClick();
		host.run(1000);
		pick(host, to);
		// The amount row is tapped before its EditText is set, and only then is the transfer
		// button pressed. Callers expect the button to lead to a confirmation dialog or a next
		// screen.
		screen.findViewById(R.id.tr_amount_row).performClick();
		((EditText) screen.findViewById(R.id.tfrAmntEditTxt)).setText(amount);
		screen.findViewById(R.id.Btn_TransferAmt).performClick();
		host.run(1500);
	}

	static void tapYes(Host host) throws Exception {
		// Precondition: the latest dialog is an AlertDialog with a positive button. Any other
		// dialog type fails the cast.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(300);
	}

	/**
	 * Linear search over the server's accounts by id. An id that is not found fails the test with
	 * that id as the message.
	 */
	static Bank.Account account(String id) {
		for (Bank.Account a : server.bank().accounts) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		throw new AssertionError(id);
	}

	/** Job 18: move 125.50 from checking to savings; both balances move and both get a history row. */
	@Test
	public void moveMoneyBetweenMyAccounts() throws Exception {
		Host host = new Host();
		Activity transfers = open(host);
		fill(host, transfers, "Everyday Checking", "Rainy Day Savings", "125.50");
		// Each row of the form says what it is and holds the account chosen for it.
		assertEquals("[From, Everyday Checking, $2,540.25]", texts(transfers.findViewById(R.id.tr_from_row)).toString());
		assertEquals("[To, Rainy Day Savings, $8,200.00]", texts(transfers.findViewById(R.id.tr_to_row)).toString());
		List<String> confirm = Host.dialogTexts();
		// Only the first nine dialog texts are compared.
		assertEquals("[Confirm Transfer, From, Everyday Checking, x1001, To, Rainy Day Savings, x1002, Amount, $125.50]", confirm.subList(0, 9).toString());
		tapYes(host);
		Activity done = host.runUntil(TransferDetailActivity.class, 10000);
		assertTrue("reached " + done + " after " + server.log(), done instanceof TransferDetailActivity);
		host.run(500);
		assertTrue(Host.texts(done).toString(), Host.texts(done).contains("$125.50"));
		// 2540.25 − 125.50 = 2414.75 and 8200.00 + 125.50 = 8325.50. setScale(2) is needed because
		// BigDecimal.equals also compares scale, so 2414.75 would not equal 2414.750.
		assertEquals(new BigDecimal("2414.75"), account("1001").balance.setScale(2));
		assertEquals(new BigDecimal("8325.50"), account("1002").balance.setScale(2));
		// Index 0 must be the new entry in each history, debited from the source and credited to
		// the destination.
		assertEquals(new BigDecimal("-125.50"), account("1001").history.get(0).amount.setScale(2));
		assertEquals(new BigDecimal("125.50"), account("1002").history.get(0).amount.setScale(2));

		// "Make another": the form comes back with the balances the bank now holds.
		done.findViewById(R.id.Btn_MakeTransfer).performClick();
		Activity again = host.runUntil(TransferActivity.class, 10000);
		host.run(1000);
		again.findViewById(R.id.tr_from_row).performClick();
		host.run(300);
		// The from sheet of the new form must show the balance the bank now holds, not the one the
		// first form showed.
		assertTrue(server.log().toString(), texts(row(host, "Everyday Checking").itemView).contains("$2,414.75"));
	}

	/** Job 19: add a recipient through the bank's page, remove another one, and pay the new one. */
	@Test
	public void payAnotherMember() throws Exception {
		Host host = new Host();
		Activity transfers = open(host);
		transfers.findViewById(R.id.tr_from_row).performClick();
		host.run(300);
		pick(host, "Everyday Checking");
		// The form body is URL-encoded, so "Jamie+Lee" arrives as the name "Jamie Lee" that the To
		// row then shows.
		addRecipient(host, transfers, "name=Jamie+Lee&accountNumber=000987650077&accountType=CHECKING");
		// After the page is submitted, the app must be back on the same transfers activity, with
		// the new recipient already chosen as the destination.
		assertTrue(Host.texts(transfers) + " after " + server.log(), host.current() == transfers
				&& texts(transfers.findViewById(R.id.tr_to_row)).toString().equals("[To, Jamie Lee]"));

		// Swipe Morgan Rivera's row to the left, tap its remove button and confirm.
		transfers.findViewById(R.id.tr_to_row).performClick();
		host.run(500);
		RecyclerView.ViewHolder morgan = row(host, "Morgan Rivera");
		// The swipe is simulated by calling the fragment's onSwiping, with a negative dX for
		// leftward, and then the adapter's onItemSwiped directly. No touch events are dispatched.
		TransferAmountFragment form = (TransferAmountFragment) ((com.banking.controller.IFSActivityController) transfers).getFragment(R.id.transfer_fragment_id);
		form.onSwiping(morgan, -200f, 1);
		RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		((TransferAccountsAdapter) list.getAdapter()).onItemSwiped(morgan, 16);
		host.run(300);
		// The row is looked up again after the swipe, so the remove button comes from the current
		// holder.
		host.tap(row(host, "Morgan Rivera").itemView.findViewById(R.id.recipient_remove_btn));
		host.run(300);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("Morgan Rivera"));
		tapYes(host);
		host.run(1500);
		// One recipient at the start, plus the one added, minus the one removed, leaves 1, and it
		// must be the new one.
		assertEquals(server.log().toString(), 1, server.bank().intraFiRecipients.size());
		assertEquals("Jamie Lee", server.bank().intraFiRecipients.get(0).name);
		// The destination sheet is still open; dismissing it returns to the form, where the To row
		// keeps the new recipient.
		ShadowDialog.getLatestDialog().dismiss();
		host.run(300);

		transfers.findViewById(R.id.tr_amount_row).performClick();
		((EditText) transfers.findViewById(R.id.tfrAmntEditTxt)).setText("40.00");
		transfers.findViewById(R.id.Btn_TransferAmt).performClick();
		host.run(1500);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("Jamie Lee"));
		tapYes(host);
		Activity done = host.runUntil(TransferDetailActivity.class, 10000);
		assertTrue("reached " + done + " after " + server.log(), done instanceof TransferDetailActivity);
		// The recipient's account receives 40.00, and checking drops from 2540.25 to 2500.25.
		assertEquals(new BigDecimal("40.00"), server.bank().intraFiRecipients.get(0).balance.setScale(2));
		assertEquals(new BigDecimal("2500.25"), account("1001").balance.setScale(2));
	}

	/** The To row's "Add Recipient" opens the bank's page, whose form is sent as the web view does. */
	private static void addRecipient(Host host, Activity transfers, String form) throws Exception {
		transfers.findViewById(R.id.tr_to_row).performClick();
		host.run(1000);
		// "Add Recipient" is an entry in the destination sheet, picked like an account row.
		pick(host, "Add Recipient");
		Activity add = host.runUntil(AddIntraFIRecipientActivity.class, 5000);
		assertTrue("reached " + add + " after " + server.log(), add instanceof AddIntraFIRecipientActivity);
		host.run(300);
		// The form string is submitted through the page's WebView. The wait after it covers the
		// return to the transfers screen.
		submitPage((WebView) add.findViewById(R.id.add_recipient_view), form);
		host.run(1500);
	}

	/** Job 19 for another customer: sam sees only sam's recipients, and the one sam adds on the bank's page is sam's. */
	@Test
	public void recipientsBelongToTheCustomer() throws Exception {
		Host host = new Host();
		openDrawerItem(samHome(host), "Transfers");
		Activity transfers = host.runUntil(TransferActivity.class, 10000);
		host.run(500);
		addRecipient(host, transfers, "name=Jamie+Lee&accountNumber=000987650077&accountType=CHECKING");
		assertEquals(server.log().toString(), "[To, Jamie Lee]", texts(transfers.findViewById(R.id.tr_to_row)).toString());
		// Index 1 because the new recipient follows the one recipient already on the server. Its
		// customerId must be the signed-in customer's.
		assertEquals(server.bank().customerByName("sam").id, server.bank().intraFiRecipients.get(1).customerId);
		transfers.findViewById(R.id.tr_to_row).performClick();
		host.run(1000);
		boolean others = true;
		// row throws AssertionError when no row holds the label, so catching it turns "absent"
		// into others = false.
		try {
			row(host, "Morgan Rivera");
		} catch (AssertionError none) {
			others = false;
		}
		assertFalse("alex's recipient in sam's sheet", others);
	}

	/** Swipes the list's row that shows the text from right to left, as a finger does. */
	static void swipeLeft(Host host, android.widget.ListView list, String text) throws Exception {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).toString().contains(text)) {
				// Screen coordinates: y is the row's vertical centre, and x is 10 px inside the
				// list's right edge. For example, a list at y 100 and a row with top 50 and height
				// 80 give y = 190.
				int[] at = new int[2];
				list.getLocationOnScreen(at);
				float y = at[1] + row.getTop() + row.getHeight() / 2f;
				float x = at[0] + list.getWidth() - 10f;
				// Down, then move 150 px left at 20 ms, then up 300 px left at 40 ms, all sharing
				// downTime 0.
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 150, y, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x - 300, y, 0));
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the list");
	}

	/**
	 * Like swipeLeft, this only searches rows currently laid out as children, so the row must be
	 * on screen.
	 */
	static View listRow(android.widget.ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).toString().contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no " + text + " in " + texts(list));
	}

	/** Job 20: the scheduled list, a new monthly transfer, its details, a change, and cancelling it. */
	@Test
	public void scheduleRecurringTransfer() throws Exception {
		Host host = new Host();
		Activity transfers = open(host);
		((android.support.v7.app.AppCompatActivity) transfers).getSupportActionBar().setSelectedNavigationItem(1);
		host.run(1500);
		android.widget.ListView list = (android.widget.ListView) transfers.findViewById(R.id.schedule_transfer_list);
		assertTrue(texts(list) + " after " + server.log(), texts(list).toString().contains("$100.00"));

		transfers.findViewById(R.id.schedule_transfer_btn).performClick();
		Activity create = host.runUntil(SRTEditSubscriptionActivity.class, 5000);
		assertTrue("reached " + create + " after " + server.log(), create instanceof SRTEditSubscriptionActivity);
		host.run(300);
		// The same fill helper works on the create screen. There the transfer button leads to the
		// configuration activity instead of a confirmation.
		fill(host, create, "Everyday Checking", "Rainy Day Savings", "60.00");
		Activity config = host.runUntil(SRTCreateSubscriptionConfigurationActivity.class, 5000);
		assertTrue("reached " + config + " after " + server.log(), config instanceof SRTCreateSubscriptionConfigurationActivity);
		config.findViewById(R.id.repeat_frequency_row).performClick();
		host.run(300);
		// The configuration sheet uses its own list id, hence the three-argument row.
		row(host, R.id.srt_config_sheet_list, "Monthly").itemView.performClick();
		host.run(300);
		config.findViewById(R.id.srt_config_done_button).performClick();
		host.run(500);
		assertTrue(host.current() + "", host.current() == create);
		create.findViewById(R.id.Btn_TransferAmt).performClick();
		host.run(500);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("$60.00"));
		assertEquals("Schedule Transfer", Host.dialogTexts().get(0));
		tapYes(host);
		Activity made = host.runUntil(SRTViewActivity.class, 10000);
		assertTrue("reached " + made + " after " + server.log(), made instanceof SRTViewActivity);
		// The two subscriptions already present plus the new one make 3, so the new one is at
		// index 2.
		assertEquals(server.log().toString(), 3, server.bank().subscriptions.size());
		Bank.Subscription saved = server.bank().subscriptions.get(2);
		// Attributes are stored as strings without a currency sign.
		assertEquals("60.00", saved.attributes.get("TXNAMOUNT"));
		assertEquals("1001", saved.attributes.get("FROMACCT"));
		assertEquals("MONTHLY", saved.conditions.get("FREQUENCY"));
		// Finishing the view screen returns to the transfers list, which must then show the new
		// $60.00 entry.
		made.finish();
		host.run(1500);
		assertTrue(texts(list) + " after " + server.log(), texts(list).toString().contains("$60.00"));

		// The adapter position is the child index plus the first visible position. For example,
		// child 1 with first visible position 3 gives position 4.
		list.performItemClick(listRow(list, "$60.00"), list.indexOfChild(listRow(list, "$60.00")) + list.getFirstVisiblePosition(), 0);
		Activity details = host.runUntil(SRTViewActivity.class, 5000);
		assertTrue(Host.texts(details).toString(), Host.texts(details).toString().contains("$60.00"));
		// The next date heads the rows, each under its label.
		assertEquals(Host.texts(details).toString(), "From", Host.texts(details).get(1));

		// Change the amount from the details screen.
		host.tap(details.findViewById(R.id.edit_transfer_btn));
		Activity edit = host.runUntil(SRTEditSubscriptionActivity.class, 5000);
		assertTrue("reached " + edit + " after " + server.log(), edit instanceof SRTEditSubscriptionActivity);
		host.run(300);
		((EditText) edit.findViewById(R.id.tfrAmntEditTxt)).setText("75.00");
		edit.findViewById(R.id.update_transfer_fab).performClick();
		host.run(500);
		assertEquals("Update Transfer", Host.dialogTexts().get(0));
		tapYes(host);
		host.run(1500);
		// Confirming the update must return to the same details activity, which now shows $75.00.
		assertTrue(host.current() + " after " + server.log(), host.current() == details);
		assertEquals(server.log().toString(), "75.00", server.bank().subscriptions.get(2).attributes.get("TXNAMOUNT"));
		assertTrue(Host.texts(details).toString(), Host.texts(details).toString().contains("$75.00"));
		// Back is sent as a down/up pair of key events to leave the details screen.
		details.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		details.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		host.run(1500);

		// After the swipe, clicking the same row must open a cancel confirmation with more than
		// one text. Confirming it brings the list back to 2 subscriptions.
		swipeLeft(host, list, "$75.00");
		View swiped = listRow(list, "$75.00");
		list.performItemClick(swiped, list.indexOfChild(swiped) + list.getFirstVisiblePosition(), 0);
		host.run(300);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().size() > 1);
		tapYes(host);
		host.run(1500);
		assertEquals(server.log().toString(), 2, server.bank().subscriptions.size());
		assertFalse(texts(list).toString().contains("$75.00"));
	}

	/**
	 * The rules the jobs rest on, in one session: the form's own checks (nothing goes to the bank
	 * until they pass), the bank's page refusing a recipient, and a loan payment's extra-payment option.
	 */
	@Test
	public void transferRules() throws Exception {
		Host host = new Host();
		Activity transfers = open(host);
		// No source yet: the button opens the source sheet instead of sending anything.
		transfers.findViewById(R.id.Btn_TransferAmt).performClick();
		host.run(300);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("Rainy Day Savings"));
		pick(host, "Everyday Checking");

		// Each case gives the destination, the amount and the expected message. 2540.26 is one
		// cent above checking's 2540.25, and the third case picks the source account itself as
		// destination.
		String[][] cases = {
				{"Rainy Day Savings", "0", "Please enter an amount of at least $0.01."},
				{"Rainy Day Savings", "2540.26", "The amount is more than the available balance."},
				{"Everyday Checking", "10.00", "Please select a different account."},
		};
		for (String[] c : cases) {
			transfers.findViewById(R.id.tr_to_row).performClick();
			host.run(500);
			pick(host, c[0]);
			transfers.findViewById(R.id.tr_amount_row).performClick();
			((EditText) transfers.findViewById(R.id.tfrAmntEditTxt)).setText(c[1]);
			transfers.findViewById(R.id.Btn_TransferAmt).performClick();
			host.run(500);
			assertTrue(c[1] + ": " + Host.dialogTexts(), Host.dialogTexts().contains(c[2]));
			// The error dialog is dismissed so that the next case's sheet becomes the latest
			// dialog.
			ShadowDialog.getLatestDialog().dismiss();
			host.run(200);
		}
		// None of the three cases may reach the transfer request on the server, so checking keeps
		// 2540.25.
		assertFalse(server.log().toString(), server.log().toString().contains("/transfers "));
		assertEquals(new BigDecimal("2540.25"), account("1001").balance.setScale(2));

		// The bank's page refuses a recipient without a valid account number: the list stays as it was.
		addRecipient(host, transfers, "name=Jamie+Lee&accountNumber=12&accountType=CHECKING");
		assertTrue(host.current() + "", host.current() == transfers);
		assertEquals(1, server.bank().intraFiRecipients.size());
		assertFalse(server.log().toString(), server.log().toString().contains("intraFiRecipients/IR"));

		// A payment to the auto loan asks how an extra payment is applied, and the confirmation names the choice.
		transfers.findViewById(R.id.tr_to_row).performClick();
		host.run(500);
		pick(host, "Auto Loan");
		// Picking the loan shows a payment type row, which starts at "Regular payment".
		assertTrue(Host.texts(transfers).toString(), Host.texts(transfers).contains("Regular payment"));
		transfers.findViewById(R.id.tr_transfer_type).performClick();
		host.run(300);
		android.widget.ListView options = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The options list is scanned for "Extra to principal", and its item is clicked with a
		// view built by the adapter from a null convertView.
		for (int i = 0; i < options.getCount(); i++) {
			if ("Extra to principal".equals(String.valueOf(options.getItemAtPosition(i)))) {
				options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
			}
		}
		host.run(300);
		transfers.findViewById(R.id.tr_amount_row).performClick();
		((EditText) transfers.findViewById(R.id.tfrAmntEditTxt)).setText("500.00");
		transfers.findViewById(R.id.Btn_TransferAmt).performClick();
		host.run(1500);
		// The confirmation must name the chosen option before the payment is sent.
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains("Extra to principal"));
		tapYes(host);
		Activity done = host.runUntil(TransferDetailActivity.class, 10000);
		assertTrue("reached " + done + " after " + server.log(), done instanceof TransferDetailActivity);
		assertEquals(new BigDecimal("8850.80"), account("1003").balance.setScale(2));
	}
}
