package com.banking.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: it launches the manifest's launcher activity, runs the
 * activities and services that the app starts, as a device would, and reads what the screen shows.
 */
public class Host {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();

	public Host() {
		// A device has an ANDROID_ID from its first boot; Robolectric's settings start empty.
		Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2e7b4a61");
	}

	/** Launches the manifest's launcher activity. */
	public Activity launch() throws Exception {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		return start(launch);
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		mActivities.add(controller);
		return controller.get();
	}

	/** The activity on top: the last one started that has not finished. */
	public Activity current() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity activity = mActivities.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	/** Lets the app run for up to maxMillis: main looper, started services, started activities. */
	public void run(long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			step();
			Thread.sleep(20);
		}
	}

	/** Runs until the top activity is of the given class, or the time is up. */
	public Activity runUntil(Class<? extends Activity> type, long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			step();
			Activity top = current();
			if (top != null && type.isInstance(top)) {
				return top;
			}
			Thread.sleep(20);
		}
		return current();
	}

	@SuppressWarnings("unchecked")
	private void step() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		ShadowApplication app = shadowOf(mApp);
		Intent service;
		while ((service = app.getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
			ServiceController<? extends Service> controller = Robolectric.buildService(type, service).create();
			controller.get().onStartCommand(service, 0, 1);
		}
		Intent next;
		while ((next = app.getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				start(next);
			}
		}
	}

	/** The texts that the screen shows, top to bottom. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				out.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
