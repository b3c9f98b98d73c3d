package com.banking.more;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.PushNotificationActivity;
import com.banking.host.FreshProcessRunner;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 38: turning account alerts on and off, and changing an alert's threshold in the condition editor. */
@RunWith(FreshProcessRunner.class)
public class AlertSettingsTest extends ServerTest {

	/** High Balance is turned on (a new subscription for this device) and off again; Low Balance's threshold becomes 250. */
	@Test
	public void toggleAlertAndEditThreshold() throws Exception {
		Host host = new Host();
		Activity settings = PostLoginJobsTest.drawer(host, PostLoginJobsTest.home(host), "Settings");
		Activity alerts = openAlerts(host, settings);
		String device = deviceDestination();
		// With no condition edited the editor takes no room; the list has it.
		View editorLayout = alerts.findViewById(R.id.condition_editor_layout);
		assertEquals(0, ((View) editorLayout.getParent()).getHeight());

		row(alerts, "High Balance").findViewById(R.id.channel_switch).performClick();
		host.run(3000);
		Bank.Subscription high = subscription("HIGHBAL");
		assertTrue(server.log().toString(), high != null && device.equals(high.attributes.get("CONTACTID")));
		row(alerts, "High Balance").findViewById(R.id.channel_switch).performClick();
		host.run(3000);
		assertFalse(server.log().toString(), device.equals(high.attributes.get("CONTACTID")));

		row(alerts, "Low Balance").findViewById(R.id.condition_target).performClick();
		host.run(300);
		EditText editor = alerts.findViewById(R.id.condition_editor);
		assertEquals("100.00", editor.getText().toString().replace("$", ""));
		assertTrue(editorLayout.isShown());
		assertEquals("Low Balance", ((TextView) editorLayout.findViewById(R.id.event_type_text)).getText().toString());
		assertEquals("When balance is below", ((TextView) editorLayout.findViewById(R.id.condition_label)).getText().toString());
		editor.setText("250");
		editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
		host.run(3000);
		assertEquals("250.00", subscription("LOWBAL").conditions.get("THRESHOLD"));

		// Back on the screen later, it shows what the server holds.
		alerts.finish();
		host.run(300);
		alerts = openAlerts(host, host.current());
		assertTrue(Host.texts(alerts).toString(), Host.texts(alerts).contains("$250.00"));
		// The shown Low Balance row reads its label and amount together, on one line.
		ListView list = alerts.findViewById(R.id.notifications_settings_list);
		TextView label = null;
		for (int i = 0; i < list.getChildCount() && label == null; i++) {
			View shown = list.getChildAt(i).findViewById(R.id.event_type_text);
			if (shown != null && "Low Balance".contentEquals(((TextView) shown).getText())) {
				label = list.getChildAt(i).findViewById(R.id.condition_label);
			}
		}
		View amount = ((View) label.getParent()).findViewById(R.id.condition_target);
		assertEquals("When balance is below $250.00", label.getText() + " " + ((TextView) amount).getText());
		assertTrue(label.getRight() <= amount.getLeft() && label.getTop() == amount.getTop() && label.getParent() == amount.getParent());
		assertFalse(((CompoundButton) row(alerts, "High Balance").findViewById(R.id.channel_switch)).isChecked());
		assertTrue(((CompoundButton) row(alerts, "Low Balance").findViewById(R.id.channel_switch)).isChecked());
	}

	/** The editor keeps the threshold when the amount is left empty and refuses an amount it can't hold; a service that can't be reached gets the app's message. */
	@Test
	public void thresholdRulesAndUnreachableService() throws Exception {
		Host host = new Host();
		Activity alerts = openAlerts(host, PostLoginJobsTest.drawer(host, PostLoginJobsTest.home(host), "Settings"));
		int requests = server.log().size();

		row(alerts, "Low Balance").findViewById(R.id.condition_target).performClick();
		host.run(300);
		EditText editor = alerts.findViewById(R.id.condition_editor);
		editor.setText("");
		type(editor, "123456789");
		assertEquals("12345678", editor.getText().toString());
		editor.setText("");
		type(editor, "1.234");
		assertEquals("1.23", editor.getText().toString());
		editor.setText("");
		editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
		host.run(3000);
		assertEquals(View.GONE, alerts.findViewById(R.id.condition_editor_layout).getVisibility());
		assertEquals("100.00", subscription("LOWBAL").conditions.get("THRESHOLD"));
		assertEquals(server.log().subList(requests, server.log().size()).toString(), requests, server.log().size());
		assertTrue(Host.texts(alerts).contains("$100.00"));

		server.stop();
		row(alerts, "Low Balance").findViewById(R.id.channel_switch).performClick();
		host.runUntilDialog(15000);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains(alerts.getString(R.string.AlertMessage_NetworkErrorInternet)));
		Host.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		assertTrue("OK closes the alert settings", alerts.isFinishing());
		server = bankserver.BankServer.start(bankserver.BankServer.DEFAULT_PORT);
	}

	/** Types key by key, as the keyboard does. */
	private static void type(EditText editor, String keys) {
		for (char key : keys.toCharArray()) {
			editor.append(String.valueOf(key));
		}
	}

	private static Activity openAlerts(Host host, Activity settings) throws Exception {
		settings.findViewById(R.id.push_notification_settings_row).performClick();
		Activity alerts = host.runUntil(PushNotificationActivity.class, 3000);
		host.run(3000);
		return alerts;
	}

	/** The push destination that the alert settings registered for this device. */
	private static String deviceDestination() {
		for (Bank.Destination d : server.bank().destinations) {
			if ("PUSH".equals(d.protocol)) {
				return d.id;
			}
		}
		throw new AssertionError("no device destination after " + server.log());
	}

	private static Bank.Subscription subscription(String eventType) {
		for (Bank.Subscription s : server.bank().subscriptions) {
			if (eventType.equals(s.eventTypeId)) {
				return s;
			}
		}
		return null;
	}

	/** The first account's row for the alert, bound by the list's adapter as the list shows it when scrolled there. */
	private static View row(Activity alerts, String name) {
		ListView rows = alerts.findViewById(R.id.notifications_settings_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView type = row.findViewById(R.id.event_type_text);
			if (type != null && name.contentEquals(type.getText())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
