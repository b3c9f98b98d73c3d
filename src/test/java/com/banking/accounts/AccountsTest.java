package com.banking.accounts;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.CheckImageDisplayActivity;
import com.banking.activities.LoginActivity;
import com.banking.activities.QuickAccessActivity;
import com.banking.activities.QuickBalanceActivity;
import com.banking.activities.QuickBalanceSettingsActivity;
import com.banking.activities.QuickBalanceSortingActivity;
import com.banking.activities.SSOBrowserActivity;
import com.banking.activities.SettingsActivity;
import com.banking.host.Host;
import com.banking.navigation.NavigationItem;
import com.banking.widget.QuickBalanceWidgetProvider;
import com.banking.widget.QuickBalanceWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.banking.host.FreshProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15, 16, 17, 13, 12, 14, demo mode and broker accounts (43) from the launcher, against the bank server replacement. */
@RunWith(FreshProcessRunner.class)
@Config(qualifiers = "h3000dp")
public class AccountsTest extends ServerTest {
	private final Host mHost = new Host();

	/** Job 15: after sign-in the accounts screen lists the customer's accounts with the server's balances. */
	@Test
	public void seeMyAccounts() throws Exception {
		Activity home = home(mHost, "alex", "Harbor#2026");
		mHost.run(2000);
		List<String> texts = Host.texts(home);
		assertTrue(texts.toString(), texts.contains("Everyday Checking *1001") && texts.contains("Rewards Card *1004"));
		assertTrue(texts.toString(), texts.contains("$2,540.25") && texts.contains("$8,200.00") && texts.contains("Jan 12, 2027"));
		// a phone shows the list alone, the history pane comes with a tap
		assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "Everyday Checking *1001"));
		// the action bar's items show their words, Messages with its count
		View messages = home.findViewById(R.id.app_header_notification);
		assertTrue(messages.isShown());
		assertEquals("Messages " + com.banking.controller.IFSActivityController.getNotificationBadgeCount(),
				((TextView) messages.findViewById(R.id.badge_word)).getText() + " " + ((TextView) messages.findViewById(R.id.counter)).getText());
		assertEquals("Log Out", ((TextView) home.findViewById(R.id.app_header_logout)).getText().toString());
	}

	/** Jobs 16 and 17: an account's history from the server, search, load more, then a check's images. */
	@Test
	public void historySearchAndCheckImage() throws Exception {
		Activity home = home(mHost, "alex", "Harbor#2026");
		mHost.run(2000);
		click(home, "Everyday Checking *1001");
		mHost.run(3000);
		List<String> texts = Host.texts(home);
		assertTrue(texts.toString(), texts.contains("Corner Grocery") && texts.contains("Payroll deposit"));
		assertTrue(server.log().toString(), server.log().toString().contains("/accounts/1001/transactions"));
		// the action bar shows Search and Log Out as words beside the whole title
		assertEquals("Search", ((TextView) home.findViewById(R.id.transaction_filter_widget)).getText().toString());
		assertEquals("Log Out", ((TextView) home.findViewById(R.id.app_header_logout)).getText().toString());
		java.util.ArrayList<View> title = new java.util.ArrayList<>();
		home.findViewById(R.id.action_bar).findViewsWithText(title, "Account Details", View.FIND_VIEWS_WITH_TEXT);
		assertEquals("title cut", 0, ((TextView) title.get(0)).getLayout().getEllipsisCount(0));

		android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) home.findViewById(R.id.transaction_search_view);
		search.setQuery("grocery", false);
		mHost.run(300);
		texts = Host.texts(home);
		assertTrue(texts.toString(), texts.contains("Corner Grocery") && !texts.contains("Payroll deposit"));
		search.setQuery("xylophone", false);
		mHost.run(300);
		assertTrue(Host.texts(home).toString(), Host.texts(home).contains("No transactions found"));
		search.setQuery("", false);
		mHost.run(300);
		texts = Host.texts(home);
		assertTrue(texts.toString(), texts.contains("Payroll deposit") && !texts.contains("No transactions found"));

		// back to the list; savings: the older transfer comes with the next 30 days ("load more")
		mHost.back(home);
		click(home, "Rainy Day Savings *1002");
		mHost.run(3000);
		assertTrue(Host.texts(home).toString(), Host.texts(home).contains("Transfer from Everyday Checking"));

		mHost.back(home);
		click(home, "Everyday Checking *1001");
		mHost.run(2000);
		click(home, "Check #1042");
		Activity check = mHost.runUntil(CheckImageDisplayActivity.class, 10000);
		assertTrue("reached " + check, check instanceof CheckImageDisplayActivity);
		mHost.run(2000);
		assertTrue(server.log().toString(), server.log().toString().contains("/checkImages 200"));
		assertTrue(Host.texts(check).toString(), Host.texts(check).contains("Check 1 of 1") && Host.texts(check).contains("Back of Check"));
		assertTrue(((android.widget.ImageView) check.findViewById(R.id.img_checkImage)).getDrawable() != null);
		// previous and next show their words; on the only check both are off and look it (not their enabled look)
		for (int arrow : new int[] {R.id.imgBtn_left, R.id.imgBtn_right}) {
			android.widget.ImageButton button = check.findViewById(arrow);
			android.graphics.drawable.StateListDrawable look = (android.graphics.drawable.StateListDrawable) button.getDrawable();
			assertTrue(!button.isEnabled() && look.getCurrent() instanceof android.graphics.drawable.BitmapDrawable && look.getCurrent() != look.getStateDrawable(1));
		}
	}

	/** Jobs 13, 12 and 14: set up quick balance and the order in Settings, then see balances signed out and on the widget. */
	@Test
	public void quickBalanceSetupSwipeAndWidget() throws Exception {
		Activity home = home(mHost, "alex", "Harbor#2026");
		mHost.run(2000);
		drawer(home, "Settings");
		Activity settings = mHost.runUntil(SettingsActivity.class, 5000);
		settings.findViewById(R.id.quick_balance_settings_row).performClick();
		Activity access = mHost.runUntil(QuickAccessActivity.class, 5000);
		access.findViewById(R.id.layout_qbsetting).performClick();
		Activity qb = mHost.runUntil(QuickBalanceSettingsActivity.class, 5000);
		qb.findViewById(R.id.btn_qb_switch).performClick();
		mHost.run(3000);
		assertTrue(server.log().toString(), server.log().toString().contains("POST /apigee/oauth2/token 200"));
		qb.finish();
		mHost.run(500);

		// order: switch the loan off in the sorting screen
		access.findViewById(R.id.qb_sort_option).performClick();
		Activity sort = mHost.runUntil(QuickBalanceSortingActivity.class, 5000);
		mHost.run(2000);
		assertEquals(java.util.Arrays.asList("Sort By"), menu(sort));
		shadowOf(sort).clickMenuItem(R.id.qb_start_sorting);
		mHost.run(500);
		assertEquals(java.util.Arrays.asList("Done"), menu(sort));
		String[] accounts = {"Everyday Checking", "Rainy Day Savings", "Auto Loan", "Rewards Card"};
		for (String account : accounts) {
			row(sort, account).findViewById(R.id.account_enabled_switch).performClick();
		}
		shadowOf(sort).clickMenuItem(R.id.qb_done_sorting);
		mHost.run(2000);
		assertTrue(Host.texts(sort).toString(), Host.texts(sort).contains("All accounts are hidden from quick balance."));
		// all but the loan come back
		shadowOf(sort).clickMenuItem(R.id.qb_start_sorting);
		mHost.run(500);
		for (String account : accounts) {
			if (!account.equals("Auto Loan")) {
				row(sort, account).findViewById(R.id.account_enabled_switch).performClick();
			}
		}
		shadowOf(sort).clickMenuItem(R.id.qb_done_sorting);
		mHost.run(2000);
		assertFalse(Host.texts(sort).toString(), Host.texts(sort).contains("All accounts are hidden from quick balance."));
		assertTrue(server.log().toString(), server.log().toString().contains("PUT /apigee/v1/fis/DI8421/users/100001/accountOrder 204"));

		// job 12: signed out, a downward swipe on the login screen shows the balances
		Activity login = mHost.start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		login = mHost.runUntil(LoginActivity.class, 10000);
		swipeDown(login);
		Activity quick = mHost.runUntil(QuickBalanceActivity.class, 5000);
		mHost.run(2000);
		List<String> texts = Host.texts(quick);
		assertTrue(texts.toString(), texts.contains("Everyday Checking") && texts.contains("$8,200.00") && !texts.contains("Auto Loan"));
		// amounts show with their labels; a row's Show Transactions brings that account's transactions
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Available", "Due date", "Show Transactions")));
		click(quick, "Show Transactions");
		mHost.run(2000);
		assertTrue(Host.texts(quick).toString(), Host.texts(quick).contains("Corner Grocery"));

		// job 14: the launcher places the widget; it shows the same accounts
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = widgets.createWidget(QuickBalanceWidgetProvider.class, R.layout.quick_balance_widget_layout);
		mHost.run(2000);
		View widget = widgets.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.quick_balance_content).getVisibility());
		// the refresh button shows its word
		android.widget.ImageView refresh = widget.findViewById(R.id.qb_widget_refresh);
		assertTrue(refresh.getVisibility() == View.VISIBLE && ((android.graphics.drawable.LayerDrawable) refresh.getDrawable()).getDrawable(1) instanceof android.graphics.drawable.BitmapDrawable);
		// the rows, as the launcher asks the app's RemoteViewsService for them
		Intent rows = new Intent(RuntimeEnvironment.getApplication(), QuickBalanceWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(QuickBalanceWidgetService.class, rows).create().get().onGetViewFactory(rows);
		factory.onCreate();
		factory.onDataSetChanged();
		assertEquals(3, factory.getCount());
		View first = factory.getViewAt(0).apply(RuntimeEnvironment.getApplication(), (ViewGroup) widget);
		assertEquals("Everyday Checking", ((TextView) first.findViewById(R.id.qb_widget_account_name)).getText().toString());
	}

	/** Demo mode: a username matching the FI's demo pattern signs in from the simulator's answers; its quick balance too. */
	@Test
	public void demoUserReachesAccounts() throws Exception {
		Activity home = home(mHost, "demo1", "anything1");
		mHost.run(2000);
		assertTrue(Host.texts(home).toString(), Host.texts(home).contains("Demo Everyday Checking *1001"));
		assertTrue(Host.texts(home).toString(), Host.texts(home).contains("Jan 5, 2027"));
		// the history's older 30-day windows bring nothing new: each transaction shows once
		click(home, "Demo Everyday Checking *1001");
		mHost.run(3000);
		assertEquals(Host.texts(home).toString(), 1, java.util.Collections.frequency(Host.texts(home), "Corner Grocery"));
		String calls = server.log().toString();
		assertFalse(calls, calls.contains("/accounts") || calls.contains("authTokens"));

		// jobs 13 and 12 in demo mode: quick balance, its order and the signed-out swipe run on the demo answers
		mHost.back(home);
		drawer(home, "Settings");
		mHost.runUntil(SettingsActivity.class, 5000).findViewById(R.id.quick_balance_settings_row).performClick();
		Activity access = mHost.runUntil(QuickAccessActivity.class, 5000);
		access.findViewById(R.id.layout_qbsetting).performClick();
		Activity qb = mHost.runUntil(QuickBalanceSettingsActivity.class, 5000);
		qb.findViewById(R.id.btn_qb_switch).performClick();
		mHost.run(3000);
		qb.finish();
		mHost.run(500);
		access.findViewById(R.id.qb_sort_option).performClick();
		Activity sort = mHost.runUntil(QuickBalanceSortingActivity.class, 5000);
		mHost.run(2000);
		assertTrue(Host.texts(sort).toString(), Host.texts(sort).contains("Demo Rainy Day Savings"));
		mHost.launch();
		swipeDown(mHost.runUntil(LoginActivity.class, 10000));
		Activity quick = mHost.runUntil(QuickBalanceActivity.class, 5000);
		mHost.run(2000);
		assertTrue(Host.texts(quick).toString(), Host.texts(quick).contains("$8,200.00"));
		assertFalse(server.log().toString(), server.log().toString().contains("/apigee/"));
	}

	/** Job 43 from Home: sam's brokerage account opens the broker's site in the in-app browser, signed on. */
	@Test
	public void brokerageAccountOpensBrokerSite() throws Exception {
		Activity home = samHome(mHost);
		mHost.run(1000);
		click(home, "Brokerage IRA *2006");
		Activity browser = mHost.runUntil(SSOBrowserActivity.class, 5000);
		assertTrue("reached " + browser, browser instanceof SSOBrowserActivity);
		mHost.run(500);
		WebView page = (WebView) browser.findViewById(R.id.sso_browser);
		assertEquals(server.baseUrl() + "web/broker/HB-77-2006?account=1006", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization").contains("oauth_signature"));
		String shown = loadPage(page);
		assertTrue(shown, shown.startsWith("200 ") && shown.contains("Account value $15230.40"));
		assertEquals(401, statusWithoutSession(page));
	}

	// --- rules and error paths the jobs rest on

	/** Job 13 signed out (Login, More, Settings): turning quick balance on asks to sign in first. */
	@Test
	public void turningQuickBalanceOnNeedsSignIn() throws Exception {
		mHost.launch();
		Activity login = mHost.runUntil(LoginActivity.class, 10000);
		click(login, "More");
		click(mHost.runUntil(com.banking.activities.MoreOptionsActivity.class, 5000), "Settings");
		mHost.runUntil(SettingsActivity.class, 5000).findViewById(R.id.quick_balance_settings_row).performClick();
		mHost.runUntil(QuickAccessActivity.class, 5000).findViewById(R.id.layout_qbsetting).performClick();
		mHost.runUntil(QuickBalanceSettingsActivity.class, 5000).findViewById(R.id.btn_qb_switch).performClick();
		assertTrue(Host.dialogTexts().toString(), mHost.runUntilDialog(3000) != null && Host.dialogTexts().contains("Log in to turn on quick balance."));
		assertFalse(server.log().toString(), server.log().toString().contains("/apigee/"));
	}

	/** Job 12 with a stored token that the server no longer accepts: the app says quick balance expired. */
	@Test
	public void refusedTokenShowsExpired() throws Exception {
		mHost.launch();
		Activity login = mHost.runUntil(LoginActivity.class, 10000);
		com.banking.utils.PreferenceStore.putString("qb_enabled_id", "100001");
		com.banking.utils.PreferenceStore.putString("qb_oauth_token", "revoked");
		com.banking.utils.PreferenceStore.putBoolean("is_quickbalance_on", true);
		swipeDown(login);
		Activity quick = mHost.runUntil(QuickBalanceActivity.class, 5000);
		mHost.run(2000);
		assertTrue(Host.texts(quick).toString(), Host.texts(quick).contains("Quick balance has expired. Log in to turn it on again."));
		assertTrue(server.log().toString(), server.log().contains("GET /apigee/v1/fis/DI8421/users/100001/accounts 401"));
	}

	/** Job 14 before job 13: the widget asks to turn quick balance on and offers the way into the app. */
	@Test
	public void widgetWithoutQuickBalanceAsksToTurnItOn() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = widgets.createWidget(QuickBalanceWidgetProvider.class, R.layout.quick_balance_widget_layout);
		mHost.run(500);
		View widget = widgets.getViewFor(id);
		assertEquals("Turn on quick balance in the app to use this widget.", ((TextView) widget.findViewById(R.id.qb_widget_message)).getText().toString());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.qb_widget_go_to_app).getVisibility());
	}

	// --- helpers: what a finger does on the screen

	/** Taps the row or button whose text starts with the text. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue("no " + text + " in " + Host.texts(activity), view != null);
		View child = view;
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			if (parent instanceof ListView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
			if (child.hasOnClickListeners()) {
				child.performClick();
				return;
			}
			child = (View) parent;
		}
		view.performClick();
	}

	/** The titles of the action bar items that show. */
	static List<String> menu(Activity activity) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		List<String> titles = new java.util.ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				titles.add(String.valueOf(menu.getItem(i).getTitle()));
			}
		}
		return titles;
	}

	/** The list row that shows the text. */
	static View row(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && String.valueOf(((TextView) view).getText()).startsWith(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the navigation drawer's item with the link id. */
	static void drawer(Activity activity, String linkId) {
		ListView list = (ListView) activity.findViewById(R.id.navlist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NavigationItem && linkId.equals(((NavigationItem) item).getId())) {
				View view = list.getAdapter().getView(i, null, list);
				list.performItemClick(view, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no drawer item " + linkId);
	}

	/** A short downward fling over the screen. */
	public static void swipeDown(Activity activity) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 500, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 600, 0));
	}
}
