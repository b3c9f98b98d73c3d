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
	private final java.util.Set<ActivityController<? extends Activity>> mStopped = new java.util.HashSet<>();
	private final java.util.Map<Class<?>, ServiceController<? extends Service>> mServices = new java.util.HashMap<>();
	private int mStartId;
	/** Activities started for a result: the caller and the intent that started them. */
	private final java.util.Map<ActivityController<? extends Activity>, Object[]> mCallers = new java.util.HashMap<>();

	public Host() {
		// A device has an ANDROID_ID from its first boot; Robolectric's settings start empty.
		Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2e7b4a61");
		// Each test is a fresh process: Robolectric resets the framework, not the support library's broadcast manager.
		org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		// and a GPU with OpenGL ES 2.0, which the maps check asks for.
		android.content.pm.ConfigurationInfo gpu = new android.content.pm.ConfigurationInfo();
		gpu.reqGlEsVersion = 0x20000;
		shadowOf((android.app.ActivityManager) mApp.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
		// A phone with a SIM card.
		shadowOf(mApp.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
		shadowOf((android.telephony.TelephonyManager) mApp.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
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
		ActivityController<? extends Activity> reused = clearTop(intent, type);
		if (reused != null) {
			return reused.get();
		}
		// As on a device, the activities still resumed (the one on top, and one that finished to
		// start this one) pause before the next one resumes, and stop after.
		List<ActivityController<? extends Activity>> below = new ArrayList<>();
		for (ActivityController<? extends Activity> c : mActivities) {
			if (!c.get().isDestroyed() && !mStopped.contains(c)) {
				below.add(c.pause());
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		mActivities.add(controller);
		for (ActivityController<? extends Activity> c : below) {
			c.stop();
			mStopped.add(c);
		}
		return controller.get();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP, as a device does it: the activities above a running one of the type
	 * finish; a singleTop one gets the intent through onNewIntent, another one finishes too.
	 */
	private ActivityController<? extends Activity> clearTop(Intent intent, Class<? extends Activity> type) throws Exception {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			return null;
		}
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = mActivities.get(i);
			if (type.isInstance(c.get()) && !c.get().isFinishing() && !c.get().isDestroyed()) {
				for (int j = i + 1; j < mActivities.size(); j++) {
					mActivities.get(j).get().finish();
				}
				int mode = mApp.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
				if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					// the ones above pause and go first; then the activity gets the intent and resumes
					boolean stopped = mStopped.remove(c);
					settle();
					c.newIntent(intent);
					if (stopped) {
						c.restart().resume();
					}
					return c;
				}
				c.get().finish();
				return null;
			}
		}
		return null;
	}

	private ActivityController<? extends Activity> top() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity activity = mActivities.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return mActivities.get(i);
			}
		}
		return null;
	}

	/** Destroys the activities that finished and resumes the one that comes back on top. */
	private void settle() {
		for (ActivityController<? extends Activity> c : mActivities) {
			Activity activity = c.get();
			if (activity.isFinishing() && !activity.isDestroyed()) {
				if (!mStopped.remove(c)) {
					c.pause().stop();
				}
				Object[] caller = mCallers.remove(c);
				if (caller != null) {
					// As on a device, the result goes back to the activity that asked for it.
					shadowOf(((ActivityController<? extends Activity>) caller[0]).get()).receiveResult((Intent) caller[1],
							shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				c.destroy();
			}
		}
		ActivityController<? extends Activity> top = top();
		if (top != null && mStopped.remove(top)) {
			top.restart().resume();
		}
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
			// As on a device, a started service that has not stopped itself gets the next start too.
			ServiceController<? extends Service> controller = mServices.get(type);
			if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
				if (controller != null) {
					controller.destroy();
				}
				controller = Robolectric.buildService(type, service).create();
				mServices.put(type, controller);
			}
			controller.get().onStartCommand(service, 0, ++mStartId);
		}
		Intent next;
		List<Intent> forResult = new ArrayList<>();
		org.robolectric.shadows.ShadowActivity.IntentForResult asked;
		while (current() != null && (asked = shadowOf(current()).getNextStartedActivityForResult()) != null) {
			if (asked.requestCode >= 0) {
				forResult.add(asked.intent);
			}
		}
		while ((next = app.getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				ActivityController<? extends Activity> caller = top();
				start(next);
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
					// FLAG_ACTIVITY_FORWARD_RESULT: the finishing starter's result goes to the new activity's
					for (ActivityController<? extends Activity> c : new ArrayList<>(mCallers.keySet())) {
						if (c.get().isFinishing()) {
							mCallers.put(top(), mCallers.remove(c));
						}
					}
				}
				for (Intent i : forResult) {
					if (i == next || i.filterEquals(next)) {
						mCallers.put(top(), new Object[] {caller, next});
					}
				}
			}
		}
		settle();
	}

	/** Runs the jobs that the app scheduled, as the device's job scheduler does when they are due. */
	@SuppressWarnings("unchecked")
	public void runScheduledJobs() throws Exception {
		android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) mApp.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
		for (android.app.job.JobInfo job : scheduler.getAllPendingJobs()) {
			scheduler.cancel(job.getId());
			Class<? extends android.app.job.JobService> type = (Class<? extends android.app.job.JobService>) Class.forName(job.getService().getClassName());
			android.app.job.JobService service = Robolectric.buildService(type).create().get();
			service.onStartJob(new android.app.job.JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
		}
		step();
	}

	/** From the launcher: waits for the login screen, types the credentials and taps Log In. */
	public Activity signIn(String username, String password, Class<? extends Activity> expected) throws Exception {
		launch();
		Activity login = runUntil(com.banking.activities.LoginActivity.class, 10000);
		((android.widget.EditText) login.findViewById(com.banking.R.id.Edt_UserId)).setText(username);
		((android.widget.EditText) login.findViewById(com.banking.R.id.Edt_Password)).setText(password);
		login.findViewById(com.banking.R.id.Btn_Login).performClick();
		return runUntil(expected, 20000);
	}

	/** A finger's tap at the middle of the view, through its window (a disabled view takes none), then runs the app briefly. */
	public void tap(View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		run(300);
	}

	/** The device's Back key, then runs the app briefly. */
	public void back(Activity activity) throws Exception {
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		run(300);
	}

	/** The dialog shown last, or null. */
	public static android.app.Dialog dialog() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
	public static void clickDialogButton(int which) {
		((android.app.AlertDialog) dialog()).getButton(which).performClick();
	}

	/** Runs until a dialog with a button (not a progress dialog) shows, or the time is up; returns it or null. */
	public android.app.Dialog runUntilDialog(long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			step();
			android.app.Dialog dialog = dialog();
			if (dialog instanceof android.app.AlertDialog) {
				View button = ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					return dialog;
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** The texts that the screen shows, top to bottom. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts of the dialog shown last (none: empty). */
	public static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), out);
		}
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
