package com.banking;

import android.app.Activity;
import android.webkit.WebView;

import com.banking.activities.AccountDetailActivity;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.controller.IFSActivityController;
import com.banking.host.FreshProcessRunner;
import com.banking.host.Host;
import com.banking.navigation.NavigationItem;
import com.banking.navigation.NavigationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import bankserver.BankServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app: each test is a fresh app process (FreshProcessRunner) against
 * a fresh bank server replacement on the port that the settings name.
 */
@RunWith(FreshProcessRunner.class)
public abstract class ServerTest {
	protected static BankServer server;

	@Before
	public void startServer() throws Exception {
		server = BankServer.start(BankServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in from the launcher, declines the push-permission priming (the bank's configuration turns it on) and waits for Home. */
	protected static Activity home(Host host, String username, String password) throws Exception {
		return home(host, host.signIn(username, password, PostLoginConditionsActivity.class));
	}

	/** From the screen that sign-in reached: declines the push-permission priming if it shows, then waits for Home. */
	protected static Activity home(Host host, Activity next) throws Exception {
		if (next instanceof PostLoginConditionsActivity) {
			next.findViewById(R.id.refuse_location_access_button).performClick();
		}
		Activity home = host.runUntil(AccountDetailActivity.class, 20000);
		assertTrue("reached " + home + " after " + server.log(), home instanceof AccountDetailActivity);
		return home;
	}

	/** Signs in as sam, who is asked for a one-time code, and waits for Home. */
	protected static Activity samHome(Host host) throws Exception {
		Activity confirm = host.signIn("sam", "Harbor#2026", com.banking.activities.MFAConfirmIdActivity.class);
		confirm.findViewById(R.id.btn_txtme).performClick();
		until(host, "code asked", () -> server.bank().isWaitingForCode());
		assertTrue(server.bank().enterOneTimeCode("135790"));
		Activity home = home(host, host.runUntil(com.banking.activities.PostLoginConditionsActivity.class, 20000));
		host.run(1000);
		return home;
	}

	/** Runs the app until the check gives a value (not null, not false), for about ten seconds at most; returns the value. */
	protected static <T> T until(Host host, String what, Callable<T> check) throws Exception {
		for (int i = 0; i < 500; i++) {
			T value = check.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			host.run(20);
		}
		throw new AssertionError("no " + what + " on " + host.current() + " " + Host.texts(host.current()) + " after " + server.log());
	}

	/** Opens the drawer item with the link id, as IFSActivityController's drawer does. */
	protected static void openDrawerItem(Activity from, String id) {
		for (NavigationItem item : NavigationManager.getInstance().getItems()) {
			if (id.equalsIgnoreCase(item.getId())) {
				NavigationManager.getInstance().launchItem((IFSActivityController) from, item);
				return;
			}
		}
		throw new AssertionError("no drawer item " + id);
	}

	/**
	 * Stands in for the browser engine: loads the page with the headers the app gave the WebView,
	 * posts its form with the page's cookie and returns where the page sends it next.
	 */
	protected static String postPage(WebView web, String form) throws Exception {
		java.net.HttpURLConnection page = open(web);
		String cookie = page.getHeaderField("Set-Cookie");
		page.disconnect();
		return post(shadowOf(web).getLastLoadedUrl(), cookie == null ? null : cookie.split(";")[0], form);
	}

	/** Posts a form as a web page does, with the page's cookie if any; returns where the server sends the page next (null: the page answers itself). */
	protected static String post(String url, String cookie, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		c.getOutputStream().write(form.getBytes("UTF-8"));
		String location = c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
		c.disconnect();
		return location;
	}

	/** Loads the page as the browser engine does, with the headers the app gave the WebView; returns its status and text. */
	protected static String loadPage(WebView web) throws Exception {
		java.net.HttpURLConnection page = open(web);
		java.io.InputStream in = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream();
		return page.getResponseCode() + " " + new String(in.readAllBytes(), "UTF-8");
	}

	/** Opens the WebView's last page with the headers the app gave it. */
	private static java.net.HttpURLConnection open(WebView web) throws Exception {
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		for (java.util.Map.Entry<String, String> h : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
			page.setRequestProperty(h.getKey(), h.getValue());
		}
		return page;
	}

	/** The status of the page loaded without the app's headers (no session). */
	protected static int statusWithoutSession(WebView web) throws Exception {
		return ((java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection()).getResponseCode();
	}

	/** Posts the page's form and hands the page's redirect to the WebView's client, as a WebView does with a link it is to follow. */
	protected static void submitPage(WebView web, String form) throws Exception {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, postPage(web, form));
	}
}
