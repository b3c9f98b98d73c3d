package com.banking.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.MessagesActivity;
import com.banking.activities.MySettingsActivity;
import com.banking.activities.PROfferDetailActivity;
import com.banking.activities.SettingsActivity;
import com.banking.controller.IFSActivityController;
import com.banking.host.Host;
import com.banking.session.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import com.banking.host.FreshProcessRunner;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 37, 35, 42, 38, 40, 43 and 44 after sign-in: messages, rewards, settings, alert settings, marketing opt-in, SSO, the watch. */
@RunWith(FreshProcessRunner.class)
public class PostLoginJobsTest extends ServerTest {

	/** Each test starts from the bank's data as shipped. */
	@org.junit.Before
	public void freshBank() throws Exception {
		server = bankserver.BankServer.start(bankserver.BankServer.DEFAULT_PORT);
	}

	/** Job 37: the bell opens Messages with the feature tips and the alerts the server sent. */
	@Test
	public void messagesShowTipsAndAlertHistory() throws Exception {
		Host host = new Host();
		Activity home = home(host);
		Bank.Notice alert = new Bank.Notice();
		alert.id = "N1";
		alert.customerId = server.bank().customerByName("alex").id;
		alert.value = "{\"alertType\":\"LOWBAL\",\"data\":{\"accountNickName\":\"Everyday Checking\",\"displayAccountNumber\":\"*1001\","
				+ "\"balance\":\"20.00\"},\"defaultText\":{\"title\":\"LOWBAL\",\"body\":\"Low balance\"}}";
		alert.sent = java.time.ZonedDateTime.now(java.time.ZoneId.of("America/New_York"))
				.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
		server.bank().notices.add(alert);

		shadowOf(home).clickMenuItem(R.id.app_header_notification);
		Activity messages = host.runUntil(MessagesActivity.class, 5000);
		host.run(2000);
		String shown = Host.texts(messages).toString();
		assertTrue(shown, shown.contains("Purchase Rewards"));
		assertTrue(shown, shown.contains("Low Balance"));
		assertTrue(shown, shown.contains("Everyday Checking *1001"));
		assertTrue(server.log().toString(), server.log().contains("GET /v1/notifications/users/08421/messages 200"));
	}

	/**
	 * Job 35: Rewards lists the server's offers; a tap on a sort option sorts them; an expired one is refused; tapping a new
	 * one activates it and opens its details.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rewardsActivateAnOffer() throws Exception {
		// an offer redeemed yesterday on the device's calendar, whose cash back the list sums up
		server.bank().offers.get(2).paidDate = java.time.ZonedDateTime.now().minusDays(1)
				.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
		// an offer that comes without its optional type
		server.bank().offers.get(0).offerType = null;
		Host host = new Host();
		Activity rewards = drawer(host, home(host), "Rewards");
		host.run(1000);
		assertTrue(Host.texts(rewards).toString(), Host.texts(rewards).containsAll(java.util.Arrays.asList("Harbor Books", "Fuel Stop", "Sort By", "Cash back", "$4.00")));
		sortBy(host, rewards, "Merchant name");
		java.util.List<String> texts = Host.texts(rewards);
		assertTrue(texts.toString(), Host.dialog() == null && texts.contains("Merchant name A to Z") && texts.indexOf("Fuel Stop") < texts.indexOf("Harbor Books"));
		sortBy(host, rewards, "Date received");
		texts = Host.texts(rewards);
		assertTrue(texts.toString(), texts.contains("Date received oldest first") && texts.indexOf("Harbor Books") < texts.indexOf("Fuel Stop"));
		rewards.findViewById(R.id.cashback_layout).performClick();
		Activity cashBack = host.runUntil(com.banking.activities.PRCashBackActivity.class, 3000);
		host.run(500);
		assertTrue(Host.texts(cashBack).toString(), Host.texts(cashBack).containsAll(java.util.Arrays.asList("Dockside Cafe", "$4.00")));
		cashBack.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		rewards = host.runUntil(com.banking.activities.PRListActivity.class, 3000);
		host.run(1000);
		// An offer that expired meanwhile is refused by the server, and the app shows why.
		String expiry = server.bank().offers.get(0).expiryDate;
		server.bank().offers.get(0).expiryDate = java.time.LocalDate.now().minusDays(1).toString();
		tapOffer(rewards);
		host.run(3000);
		assertTrue(Host.dialogTexts() + " " + server.log(), String.join(" ", Host.dialogTexts()).contains("This offer has expired."));
		assertEquals("NEW", server.bank().offers.get(0).status);
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		server.bank().offers.get(0).expiryDate = expiry;

		tapOffer(rewards);
		Activity detail = host.runUntil(PROfferDetailActivity.class, 5000);
		assertTrue("reached " + detail + " after " + server.log(), detail instanceof PROfferDetailActivity);
		assertEquals("ON_CARD", server.bank().offers.get(0).status);
	}

	/** Job 42: after a one-time code (the device is remembered) Settings asks before turning remember-device off, and opens My Settings. */
	@Test
	public void settingsRememberDeviceAndMySettings() throws Exception {
		Host host = new Host();
		Activity home = samHome(host);
		Activity settings = drawer(host, home, "Settings");
		assertTrue(settings instanceof SettingsActivity);
		CompoundButton remember = settings.findViewById(R.id.remember_device_switch);
		assertTrue(Host.texts(settings).toString(), Host.texts(settings).containsAll(java.util.Arrays.asList("Account Alerts", "Remember this device", "Quick Balance")));
		if (!remember.isChecked()) {
			remember.performClick();
		}
		assertTrue(remember.isChecked());
		assertTrue(SessionState.shouldClearKeys());

		// Cancel keeps the device remembered
		remember.performClick();
		host.runUntilDialog(2000);
		Host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		host.run(300);
		assertTrue(remember.isChecked() && SessionState.shouldClearKeys());
		remember.performClick();
		host.runUntilDialog(2000);
		// the question and its button say what the answer does
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().containsAll(java.util.Arrays.asList("Do you want to stop remembering this device?", "Forget Device")));
		assertTrue("turning off waits for the answer", SessionState.shouldClearKeys());
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		assertFalse(remember.isChecked());
		assertFalse(SessionState.shouldClearKeys());

		settings.findViewById(R.id.my_settings_row).performClick();
		Activity mySettings = host.runUntil(MySettingsActivity.class, 3000);
		WebView page = findWebView(mySettings.getWindow().getDecorView());
		assertEquals(server.baseUrl() + "web/mysettings", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().toString(), !shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());
		// the page saves sam's e-mail (not the bank's first customer's), after refusing one that is not an address
		postPage(page, "email=sam.lee");
		assertEquals("sam@example.com", server.bank().customerByName("sam").email);
		postPage(page, "email=sam.lee%40example.com");
		assertEquals("sam.lee@example.com", server.bank().customerByName("sam").email);
		assertEquals("alex@example.com", server.bank().customerByName("alex").email);
		// a post with no session acts for nobody
		java.net.HttpURLConnection anon = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "web/mysettings").openConnection();
		anon.setDoOutput(true);
		anon.getOutputStream().write("email=x%40example.com".getBytes("UTF-8"));
		assertEquals(401, anon.getResponseCode());
		assertEquals("alex@example.com", server.bank().customerByName("alex").email);
	}

	/** Jobs 38 and 40: the alert settings register this device with the notification service, list the server's alerts, and keep the marketing opt-in. */
	@Test
	public void pushAlertSettingsAndMarketingOptIn() throws Exception {
		Host host = new Host();
		Activity settings = drawer(host, home(host), "Settings");
		settings.findViewById(R.id.push_notification_settings_row).performClick();
		Activity alerts = host.runUntil(com.banking.activities.PushNotificationActivity.class, 3000);
		host.run(4000);
		String shown = Host.texts(alerts).toString();
		assertTrue(shown + " " + Host.dialogTexts(), shown.contains("Low Balance") && shown.contains("$100.00"));
		Bank.Destination device = null;
		for (Bank.Destination d : server.bank().destinations) {
			if ("PUSH".equals(d.protocol) && "100001".equals(d.customerId)) {
				device = d;
			}
		}
		assertTrue("device registered after " + server.log(), device != null && !device.contactInfo.isEmpty());

		ListView rows = alerts.findViewById(R.id.notifications_settings_list);
		CompoundButton marketing = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("Marketing Messages".contentEquals(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.event_type_text)).getText())) {
				marketing = rows.getChildAt(i).findViewById(R.id.channel_switch);
			}
		}
		assertFalse(marketing.isChecked());
		marketing.performClick();
		host.run(2000);
		assertEquals("Y", server.bank().customerByName("alex").disclosures.get("PUSH_MKT_SETTING"));
	}

	/** Job 44: the wear permission is turned on in Settings; the watch's balance screen shows the balances the phone fetched. */
	@Test
	public void watchShowsBalancesFromThePhone() throws Exception {
		Host host = new Host();
		Activity home = home(host);
		// before the phone allows it, the watch offers to turn it on
		Activity offer = host.start(new android.content.Intent(android.content.Intent.ACTION_MAIN).setClass(home, com.banking.AccountsListActivity.class));
		host.run(5000);
		assertTrue(Host.texts(offer).toString(), Host.texts(offer).containsAll(java.util.Arrays.asList("See your balances on your watch.", "Turn On")));
		offer.finish();
		Activity settings = drawer(host, home, "Settings");
		settings.findViewById(R.id.quick_balance_settings_row).performClick();
		host.run(1000);
		host.current().findViewById(R.id.android_wear_layout).performClick();
		Activity wear = host.runUntil(com.banking.wearplugin.activities.AndroidWearSettingsActivity.class, 2000);
		// a token the bank refuses (the session has lapsed there) leaves the watch off
		com.banking.session.SessionState session = com.banking.session.SessionState.getInstance();
		String signed = session.oauthToken;
		session.oauthToken = "lapsed";
		wear.findViewById(R.id.btn_qb_switch).performClick();
		host.run(3000);
		assertTrue(server.log().toString(), server.log().contains("POST /apigee/oauth2/token 401"));
		assertFalse(((android.widget.CompoundButton) wear.findViewById(R.id.btn_qb_switch)).isChecked());
		session.oauthToken = signed;
		wear.findViewById(R.id.btn_qb_switch).performClick();
		host.run(3000);
		assertTrue(server.log().toString(), server.log().contains("POST /apigee/oauth2/token 200"));

		Activity watch = host.start(new android.content.Intent(android.content.Intent.ACTION_MAIN)
				.setClass(wear, com.banking.AccountsListActivity.class));
		host.run(5000);
		assertTrue(Host.texts(watch) + " after " + server.log(), Host.texts(watch).containsAll(java.util.Arrays.asList("Everyday Checking", "2540.25")));
		assertTrue(server.log().contains("GET /apigee/v1/fis/DI8421/users/100001/accounts 200"));

		// one account's transactions, back, then the next account's: only its own name shows
		watch.findViewById(R.id.balanceCardFrame).performClick();
		host.run(3000);
		assertTrue(Host.texts(host.current()).toString(), Host.texts(host.current()).contains("Corner Grocery"));
		assertEquals(android.view.View.GONE, host.current().findViewById(R.id.loadingPanel).getVisibility());
		host.current().onBackPressed();
		host.run(2000);
		((android.support.wearable.view.GridViewPager) watch.findViewById(R.id.pager)).setCurrentItem(1, 0);
		host.run(500);
		watch.findViewById(R.id.balanceCardFrame).performClick();
		host.run(3000);
		java.util.List<String> texts = Host.texts(host.current());
		assertTrue(texts.toString(), java.util.Collections.frequency(texts, "Rainy Day Savings") == 1 && texts.contains("Interest") && !texts.contains("Everyday Checking"));
		// and the error card, should one show, names this account too
		assertEquals("Rainy Day Savings", ((android.widget.TextView) host.current().findViewById(R.id.error_card_account_name)).getText().toString());
	}

	/** Job 43: the drawer's SSO link opens the partner page in the in-app browser with the OAuth-signed headers. */
	@Test
	public void ssoLinkOpensPartnerPageSigned() throws Exception {
		Host host = new Host();
		drawer(host, home(host), "partner");
		Activity browser = host.runUntil(com.banking.activities.SSOBrowserActivity.class, 3000);
		assertTrue("reached " + browser, browser instanceof com.banking.activities.SSOBrowserActivity);
		host.run(500);
		WebView page = findWebView(browser.getWindow().getDecorView());
		assertEquals(server.baseUrl() + "web/partner", shadowOf(page).getLastLoadedUrl());
		java.util.Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
		assertEquals("100001", headers.get("guid"));
		assertTrue(headers.toString(), headers.get("Authorization").contains("oauth_signature"));
		// the browser's bar, below the page, names its buttons
		assertTrue(Host.texts(browser).toString(), Host.texts(browser).containsAll(java.util.Arrays.asList("Back", "Forward", "Refresh")));
		assertTrue(browser.findViewById(R.id.sso_browser_refresh).getGlobalVisibleRect(new android.graphics.Rect()));
		// the partner answers the signed request for the customer it names, and no request without it
		String shown = loadPage(page);
		assertTrue(shown, shown.startsWith("200 ") && shown.contains("Alex Rivera"));
		assertEquals(401, statusWithoutSession(page));
	}

	/** Taps the rewards list's Sort By, then the option that shows the label. */
	private static void sortBy(Host host, Activity rewards, String label) throws Exception {
		host.tap(rewards.findViewById(R.id.sortby_layout));
		java.util.ArrayList<View> option = new java.util.ArrayList<>();
		Host.dialog().getWindow().getDecorView().findViewsWithText(option, label, View.FIND_VIEWS_WITH_TEXT);
		host.tap(option.get(0));
	}

	private static void tapOffer(Activity rewards) {
		ListView offers = rewards.findViewById(R.id.offerlist);
		for (int i = 0; i < offers.getChildCount(); i++) {
			View row = offers.getChildAt(i);
			if (row.findViewById(R.id.txt_offer_name) != null) {
				offers.performItemClick(row, offers.getPositionForView(row), 0);
				return;
			}
		}
		throw new AssertionError("no offer row");
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the drawer item with the link id, as IFSActivityController's drawer does. */
	static Activity drawer(Host host, Activity from, String id) throws Exception {
		openDrawerItem(from, id);
		host.run(500);
		return host.current();
	}

	/** Signs in as alex, declines the push-permission priming and waits for Home. */
	static Activity home(Host host) throws Exception {
		Activity home = home(host, "alex", "Harbor#2026");
		host.run(1000);
		return home;
	}
}
