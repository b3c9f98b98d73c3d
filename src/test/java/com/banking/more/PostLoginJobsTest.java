package com.banking.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.MessagesActivity;
import com.banking.activities.MySettingsActivity;
import com.banking.activities.PROfferDetailActivity;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.activities.SettingsActivity;
import com.banking.controller.IFSActivityController;
import com.banking.host.Host;
import com.banking.navigation.NavigationItem;
import com.banking.navigation.NavigationManager;
import com.banking.session.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 37, 35 and 42 after sign-in: messages, purchase rewards, settings. */
@RunWith(RobolectricTestRunner.class)
public class PostLoginJobsTest extends ServerTest {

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
		alert.sent = java.time.Instant.now().toString();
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

	/** Job 35: Rewards lists the server's offers; tapping a new one activates it and opens its details. */
	@Test
	public void rewardsActivateAnOffer() throws Exception {
		Host host = new Host();
		Activity rewards = drawer(host, home(host), "Rewards");
		host.run(1000);
		assertTrue(Host.texts(rewards).toString(), Host.texts(rewards).contains("Harbor Books"));
		ListView offers = rewards.findViewById(R.id.offerlist);
		View row = null;
		for (int i = 0; i < offers.getChildCount(); i++) {
			if (offers.getChildAt(i).findViewById(R.id.txt_offer_name) != null) {
				row = offers.getChildAt(i);
			}
		}
		offers.performItemClick(row, offers.getPositionForView(row), 0);
		Activity detail = host.runUntil(PROfferDetailActivity.class, 5000);
		assertTrue("reached " + detail + " after " + server.log(), detail instanceof PROfferDetailActivity);
		assertEquals("ACTIVATED", server.bank().offers.get(0).status);
	}

	/** Job 42: after a one-time code (the device is remembered) Settings asks before turning remember-device off, and opens My Settings. */
	@Test
	public void settingsRememberDeviceAndMySettings() throws Exception {
		Host host = new Host();
		Activity confirm = host.signIn("sam", "Harbor#2026", com.banking.activities.MFAConfirmIdActivity.class);
		confirm.findViewById(R.id.btn_txtme).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!server.bank().isWaitingForCode() && System.currentTimeMillis() < end) {
			host.run(100);
		}
		assertTrue(server.bank().enterOneTimeCode("135790"));
		Activity settings = drawer(host, home(host, host.runUntil(PostLoginConditionsActivity.class, 20000)), "Settings");
		assertTrue(settings instanceof SettingsActivity);
		CompoundButton remember = settings.findViewById(R.id.remember_device_switch);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.remember_device_row).getVisibility());
		if (!remember.isChecked()) {
			remember.performClick();
		}
		assertTrue(remember.isChecked());
		assertTrue(SessionState.shouldClearKeys());

		remember.performClick();
		host.runUntilDialog(2000);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains(settings.getString(R.string.remember_device_alert_message)));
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
		for (NavigationItem item : NavigationManager.getInstance().getItems()) {
			if (id.equalsIgnoreCase(item.getId())) {
				NavigationManager.getInstance().launchItem((IFSActivityController) from, item);
				host.run(500);
				return host.current();
			}
		}
		throw new AssertionError("no drawer item " + id);
	}

	/** Signs in as alex, declines the push-permission priming and waits for Home. */
	static Activity home(Host host) throws Exception {
		return home(host, host.signIn("alex", "Harbor#2026", PostLoginConditionsActivity.class));
	}

	static Activity home(Host host, Activity next) throws Exception {
		if (next instanceof PostLoginConditionsActivity) {
			next.findViewById(R.id.refuse_location_access_button).performClick();
		}
		Activity home = host.runUntil(AccountDetailActivity.class, 20000);
		assertTrue("reached " + home + " after " + server.log(), home instanceof AccountDetailActivity);
		host.run(1000);
		return home;
	}
}
