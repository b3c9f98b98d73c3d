/*
 * Drives the signed-out app against the test bank server, each test under FreshProcessRunner: it
 * launches the app with Host, reaches the login screen, and follows its More and Locations links,
 * a deep link and push broadcasts. Checks then read the intents the application started, the
 * server's request log, stored preferences, scheduled jobs and posted notifications. The Locations
 * tests share the static sHost, which openLocations sets and search and the list taps then use, so
 * openLocations must run first in such a test. The More tests find a row by its shown text through
 * tap and contains.
 */
package com.banking.more;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.LocationActivity;
import com.banking.activities.LocationDetailActivity;
import com.banking.activities.LoginActivity;
import com.banking.activities.MoreOptionsActivity;
import com.banking.host.Host;
import com.banking.pushcampaign.marketing.DeepLinkHandler;
import com.banking.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 36 and 41: what a signed-out user reaches from the login screen. */
@RunWith(FreshProcessRunner.class)
public class PreLoginJobsTest extends ServerTest {
	/**
	 * The Robolectric application; its shadow records the activities started and the permissions
	 * granted, which the More and Locations tests read and set.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** Job 11: the More menu lists the bank's pre-login links; web, email and call links hand on their intents. */
	@Test
	public void moreMenuOpensTheBanksLinks() throws Exception {
		Host host = new Host();
		host.launch();
		// Waits up to 10 s for the login screen after launch, then opens its More link.
		host.runUntil(LoginActivity.class, 10000).findViewById(R.id.more_link).performClick();
		Activity more = host.runUntil(MoreOptionsActivity.class, 5000);
		List<String> texts = Host.texts(more);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Settings", "Our website", "Call us", "Email us")));

		tap(more, "Our website");
		// Each call takes the next intent the application started, in order, so each tap's intent
		// is read right after that tap.
		Intent web = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(server.baseUrl() + "web/home", web.getDataString());

		tap(more, "Email us");
		Intent chooser = shadowOf(mApp).getNextStartedActivity();
		// The email row starts a chooser, and the send intent the check needs sits inside the
		// chooser's EXTRA_INTENT extra.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("help@harbor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Granted before the tap, so that the Call us row yields the ACTION_CALL intent checked
		// below.
		shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE);
		tap(more, "Call us");
		Intent call = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-0100", call.getDataString());

		// Unlike the other rows, this one opens an activity inside the app, and the page's address
		// travels in the WEBVIEW_REQUEST_URL extra.
		tap(more, more.getString(R.string.forgot_password_label));
		Activity recover = host.runUntil(com.banking.activities.ForgotPasswordActivity.class, 3000);
		assertEquals(server.baseUrl() + "web/recover", recover.getIntent().getStringExtra("WEBVIEW_REQUEST_URL"));
	}

	/** Job 36: Locations link, a search sent to the server, the list of matches and one location's details. */
	@Test
	public void locationsSearchListAndDetails() throws Exception {
		Activity map = openLocations();
		// Host.texts lists the search field's hint wrapped in brackets, as the expected string
		// shows.
		assertTrue(Host.texts(map).toString(), Host.texts(map).contains("[" + map.getString(R.string.location_search_hint) + "]"));
		// the action bar's Messages item shows its word
		assertEquals("Messages", ((android.widget.TextView) map.findViewById(R.id.app_header_notification)).getText().toString());
		search(map, "Harbor");
		// Switches the screen from the map to the list of matches, using the Host that
		// openLocations set.
		sHost.tap(map.findViewById(R.id.map_action_list_location));
		ListView list = map.findViewById(R.id.map_locations_list);
		// Three adapter entries: the two locations matching "Harbor" plus one footer row.
		assertEquals("two matches and the footer", 3, list.getAdapter().getCount());
		// the list takes the screen below the search field and its buttons; Search This Area is for the map
		assertTrue("list " + list.getHeight() + " high " + Host.texts(map), list.getHeight() > map.getWindow().getDecorView().getHeight() / 2 && !Host.texts(map).contains("Search This Area"));
		assertTrue(server.log().toString(), server.log().contains("GET /v1/fis/DI8421/locations 200"));

		// The first child is the first match, whose details are checked next.
		sHost.tap(list.getChildAt(0));
		Activity detail = sHost.runUntil(LocationDetailActivity.class, 3000);
		assertTrue("reached " + detail, detail instanceof LocationDetailActivity);
		// the branch's phone and each day's own hours; a tap on the phone calls the branch
		assertTrue(Host.texts(detail).toString(), Host.texts(detail).containsAll(java.util.Arrays.asList("Harbor Main Branch", "100 Main St",
				"(207) 555-0100", "Saturday", "9:00 AM - 12:00 PM", "Sunday", "Closed")));
		// Granted first, so the tap on the contact area starts a direct call intent.
		shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.contact_layout).performClick();
		Intent call = shadowOf(mApp).getNextStartedActivity();
		assertTrue(call.getAction() + " " + call.getDataString(), Intent.ACTION_CALL.equals(call.getAction()) && call.getDataString().endsWith("555-0100"));
	}

	/** Job 36 rule: a blank search sends nothing and shows the app's message. */
	@Test
	public void blankLocationSearchIsRefused() throws Exception {
		Activity map = openLocations();
		// The log's size before the search; an unchanged size afterwards shows that no request
		// reached the server.
		int calls = server.log().size();
		search(map, "   ");
		assertEquals(calls, server.log().size());
		assertTrue(Host.dialogTexts().toString(), String.join(" ", Host.dialogTexts()).contains(mApp.getString(R.string.AlertMessage_Shouldbealphanumeric)));
	}

	/** Job 41: a deep link while signed out is kept, the login screen opens, and Home opens the link after sign-in. */
	@Test
	public void deepLinkWhileSignedOutOpensAfterSignIn() throws Exception {
		Host host = new Host();
		host.launch();
		host.runUntil(LoginActivity.class, 10000);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("banking://transfers"));
		ResolveInfo info = mApp.getPackageManager().resolveActivity(link, 0);
		link.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity deepLink = host.start(link);
		// Signed out, the link's activity finishes at once and hands over to a new login screen.
		assertTrue(deepLink.isFinishing());
		Activity login = host.runUntil(LoginActivity.class, 3000);
		assertTrue("reached " + login, login instanceof LoginActivity && login != deepLink);
		// The kept link is stored as text under LAST_UNAUTHORISED_DEEP_LINK and counts as fresh
		// right after it is kept.
		assertTrue(PreferenceStore.getString("LAST_UNAUTHORISED_DEEP_LINK").contains("banking://transfers"));
		assertTrue(DeepLinkHandler.isPendingDeepLinkFresh());

		((EditText) login.findViewById(R.id.Edt_UserId)).setText("alex");
		((EditText) login.findViewById(R.id.Edt_Password)).setText("Harbor#2026");
		login.findViewById(R.id.Btn_Login).performClick();
		// The post-login conditions screen comes before Home; refusing location access moves on,
		// and Home then replays the kept link.
		host.runUntil(com.banking.activities.PostLoginConditionsActivity.class, 20000).findViewById(R.id.refuse_location_access_button).performClick();
		Activity transfers = host.runUntil(com.banking.activities.TransferActivity.class, 20000);
		assertTrue("Home replays the link: reached " + transfers, transfers instanceof com.banking.activities.TransferActivity);
		// Once Home has opened the link, the stored entry is removed, so it is not replayed again.
		assertTrue(!PreferenceStore.containsKey("LAST_UNAUTHORISED_DEEP_LINK"));
	}

	/** Job 39: a push alert arrives while signed out: a notification shows, and tapping it opens the login screen. */
	@Test
	public void pushAlertNotificationOpensLogin() throws Exception {
		Host host = new Host();
		// A cloud messaging receive broadcast addressed to the app's own package, with the alert
		// text in the payload extra.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName())
				.setPackage(mApp.getPackageName()).putExtra("payload", "The balance of Everyday Checking is below 50.00.");
		mApp.sendBroadcast(push);
		host.run(200);
		// The receiver schedules a job rather than posting at once; running the scheduled jobs
		// makes the notification appear.
		host.runScheduledJobs();
		host.run(200);
		android.app.NotificationManager manager = (android.app.NotificationManager) mApp.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification shown = shadowOf(manager).getNotification(9999);
		assertEquals("The balance of Everyday Checking is below 50.00.", shadowOf(shown).getContentText().toString());

		// The notification's pending intent holds the intent a tap sends; starting it is what a
		// tap does.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		Activity landing = host.start(tap);
		assertTrue(landing instanceof com.banking.activities.PushNotificationLandingActivity);
		Activity login = host.runUntil(LoginActivity.class, 3000);
		assertTrue("reached " + login, login instanceof LoginActivity);
	}

	/** Job 39 rules: a push without a payload schedules nothing; a push of another type than a message shows nothing. */
	@Test
	public void pushWithoutPayloadOrOfAnotherTypeShowsNothing() throws Exception {
		Host host = new Host();
		android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) mApp.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
		mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName()).setPackage(mApp.getPackageName()));
		host.run(200);
		// With no payload extra, the receiver schedules no job at all.
		assertEquals(0, scheduler.getAllPendingJobs().size());

		mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName()).setPackage(mApp.getPackageName())
				.putExtra("message_type", "deleted_messages").putExtra("payload", "3"));
		host.run(200);
		// A deleted_messages push with a payload does schedule one job, but running it posts no
		// notification.
		assertEquals(1, scheduler.getAllPendingJobs().size());
		host.runScheduledJobs();
		android.app.NotificationManager manager = (android.app.NotificationManager) mApp.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
	}

	/** Job 41 rule: a link kept before sign-in is used for 300 seconds only. */
	@Test
	public void keptDeepLinkExpiresAfter300Seconds() {
		// The kept link's age decides freshness: 299000 ms (299 s) is within the 300 s limit,
		// 302000 ms (302 s) is past it.
		long now = System.currentTimeMillis();
		PreferenceStore.putString("LAST_UNAUTHORISED_DEEP_LINK", new com.google.gson.Gson().toJson(
				new com.banking.pushcampaign.marketing.PendingDeepLink("banking://billpay", now - 299000)));
		assertTrue(DeepLinkHandler.isPendingDeepLinkFresh());
		PreferenceStore.putString("LAST_UNAUTHORISED_DEEP_LINK", new com.google.gson.Gson().toJson(
				new com.banking.pushcampaign.marketing.PendingDeepLink("banking://billpay", now - 302000)));
		assertTrue(!DeepLinkHandler.isPendingDeepLinkFresh());
	}

	/**
	 * Shared by openLocations, search and the list taps; each openLocations call replaces it with
	 * a new Host.
	 */
	private static Host sHost;

	private Activity openLocations() throws Exception {
		sHost = new Host();
		sHost.launch();
		View link = sHost.runUntil(LoginActivity.class, 10000).findViewById(R.id.locations_link);
		// The Locations link must be visible on the login screen while signed out.
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		Activity map = sHost.runUntil(LocationActivity.class, 5000);
		sHost.run(500);
		return map;
	}

	private static void search(Activity map, String text) throws Exception {
		EditText field = map.findViewById(R.id.map_action_location_search);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Gives the app 2 s to send the query and show the server's answer, or to show its message
		// for a refused query.
		sHost.run(2000);
	}

	/** Taps the row of the More list that shows the label. */
	private static void tap(Activity more, String label) {
		ListView list = more.findViewById(R.id.more_options);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row is tapped only when its own text views show the label exactly; the first such
			// visible child wins, and its child index is passed as both position and id.
			if (Host.texts(more).contains(label) && contains(row, label)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// Reached when no visible row of the More list shows the label.
		throw new AssertionError("no row " + label);
	}

	/**
	 * Walks the view tree depth first and returns true when any TextView's whole text equals the
	 * label; views that are neither text nor groups count as no match.
	 */
	private static boolean contains(View view, String label) {
		if (view instanceof android.widget.TextView) {
			return label.contentEquals(((android.widget.TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}
}
