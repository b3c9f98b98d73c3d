/*
 * Runs at app start. On a fresh start it clears WebKit cookies and the session password, then
 * deletes a stored preference file, shows the app version in a toast and records in
 * PreferenceStore whether this is a new install or a relaunch. It registers on the event bus and
 * either delivers a cached DRS result or requests one through a shared Volley queue. The
 * DrsResponse subscriber stores the outcome, prepares tablet theming, starts
 * UnSecuredConfigService and may schedule navigation. navigateToLogin opens LoginActivity no
 * sooner than three seconds after onCreate, whether it is called from the handler or from
 * onMessageDispatched.
 */
package com.banking.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.IFSActivityController;
import com.banking.controller.IFSApplication;
import com.banking.listeners.MessageListener;
import com.banking.listeners.ResponseListener;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.services.UnSecuredConfigService;
import com.banking.session.SessionState;
import com.banking.tab.components.ReflectiveViewFactory;
import com.banking.utils.AppConstants;
import com.banking.utils.ConfigStorage;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.PromptCounts;
import com.di.mobilesdk.drs.DrsCache;
import com.di.mobilesdk.drs.DrsClient;
import com.di.mobilesdk.drs.DrsResponse;
import com.di.mobilesdk.events.BaseEvent;
import com.di.mobilesdk.events.NoDataEvent;
import com.di.mobilesdk.events.SuccessEvent;
import com.di.mobilesdk.errors.WrappedException;
import com.di.mobilesdk.network.HttpMethod;
import com.di.mobilesdk.network.RequestBuilder;
import com.di.mobilesdk.network.RequestConfig;
import com.di.mobilesdk.util.VersionUtils;

import java.io.File;
import java.util.HashMap;

public class SplashActivity extends IFSActivityController implements MessageListener ,ResponseListener
{
	/**
	 * Every message, whatever its what field, calls navigateToLogin with no message. That method
	 * posts back to this handler until three seconds have passed.
	 */
	public Handler handler =new Handler(){
		// Retries the navigation to the login screen
		@Override
		public final void handleMessage(Message msg) {
			navigateToLogin(null);
		}

	};

	@Override
	public final void handleResponseMessage(Message msg) {
	}

	@Override
	public final void onMessageDispatched(Message msg) {
		navigateToLogin(msg);

	}

	/**
	 * Static, so later splash instances reuse the client built with the first instance's context,
	 * event bus and headers.
	 */
	private static DrsClient drsClient;

	/**
	 * One request queue reused for the DRS lookup across splash creations.
	 */
	private static RequestQueue drsQueue;

	/**
	 * Base name of the shared preferences XML file that onCreate deletes.
	 */
	private final String securedPrefsName = "securedPreferenceFile";
	private Bus eventBus;


	private SessionState session = SessionState.getInstance();
	/**
	 * Recorded at the end of onCreate. navigateToLogin compares against it plus 3000 ms.
	 */
	private long startTime;
	/**
	 * Starts false for each new splash instance and becomes true after LoginActivity is started.
	 */
	private boolean launched;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash_activity_layout);

		actionBarWrapper.setHomeAsUp(false);

		// A null bundle means a fresh start, not recreation from saved state, so cookies and the
		// password are cleared once per launch.
		if (null == savedInstanceState) {
			// Remove all the cookie stores from the WebKit.
			CookieSyncManager.createInstance(SplashActivity.this);
			CookieManager.getInstance().removeAllCookie();
			// Synch all the cookies to disk.
			CookieSyncManager.getInstance().sync();

			// Remove the stored branch code from the SessionState.
			final SessionState session = SessionState.getInstance();
			session.loginPassword = null;
		}

		// Check if the secured preference file exists on the phone and delete
		// it.
		File file = new File("/data/data/" + getPackageName()
		+ "/shared_prefs/" + securedPrefsName + ".xml");
		// If file exists, then delete it.
		if (file.exists()) {
			file.delete();
		}

		// If the version cannot be read, the toast is skipped and startup continues.
		try {
			Toast.makeText(SplashActivity.this,"Version "+VersionUtils.getAppVersion(SplashActivity.this), Toast.LENGTH_SHORT).show();
		} catch (WrappedException e) {
			DeviceUtils.checkLogEnabled();
		}

		// When no version is stored, the state is app_relaunch if any of the listed keys is
		// present, since the store already holds data. For example, a store holding only "save"
		// gives app_relaunch, and an empty store gives new_install. The current version is saved
		// in both cases.
		if (!PreferenceStore.containsKey("CMA_APP_VERSION")) {
			boolean flag = false;
			if (PreferenceStore
					.containsKey("rememberDevice")
					|| PreferenceStore
					.containsKey("tabletDrs")
					|| PreferenceStore
					.containsKey("drsResponse")
					|| PreferenceStore
					.containsKey("RDC_flash_mode")
					|| PreferenceStore
					.containsKey("hasActivePR")
					|| PreferenceStore
					.containsKey("LOGIN_STATUS")
					|| PreferenceStore
					.containsKey("save")
					|| PreferenceStore
					.containsKey("unsecureConfigStatus")
					|| PreferenceStore
					.containsKey("updateAcc"))
				flag = true;

			if (flag)
				PreferenceStore.putString("app_state",
						"app_relaunch");
			else
				PreferenceStore.putString("app_state",
						"new_install");
			PreferenceStore.putString("CMA_APP_VERSION",
					DeviceUtils.getAppVersionName());
		} else if (PreferenceStore.containsKey("CMA_APP_VERSION")
				&& !PreferenceStore.getString("CMA_APP_VERSION")
				.equals(DeviceUtils.getAppVersionName())) {
			PreferenceStore.putString("CMA_APP_VERSION",
					DeviceUtils.getAppVersionName());
			PreferenceStore.putString("app_state",
					"app_relaunch");
		}

		// Register this activity for events
		eventBus = DeviceUtils.getEventBus();
		// Registration comes before the DRS lookup below, which may deliver a cached result within
		// this same call.
		eventBus.register(this);

		// Set-up variables for DrsClient
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("intuit_appid",
				getResources().getString(R.string.intuit_appid_drs));
		headers.put("intuit_offeringid",
				getResources().getString(R.string.intuit_offeringid_drs));
		headers.put("intuit_app_secret",
				getResources().getString(R.string.intuit_app_secret_drs));
		// A new UUID is generated on each creation. It reaches the client only when the client is
		// built for the first time.
		headers.put("intuit_tid", DeviceUtils.generateUUID());

		// Instantiate DrsClient
		if (drsClient == null) {
			drsClient = new DrsClient(SplashActivity.this, eventBus, getResources().getString(R.string.drs_url), headers);
		}

		// Use the cached DRS result if there is one, otherwise request it
		DrsClient client = drsClient;
		DrsCache cache = client.cache;
		String userAgent = client.userAgent;
		// The cache is keyed by the client's user agent, and the empty default means nothing is
		// cached.
		String cached = cache.getPreferences().getString(userAgent, "");
		if (!TextUtils.isEmpty(cached)) {
			client.deliverResult(DrsClient.parseResult(cached));
		} else {
			// The user agent is added to the client's own headers map, so it stays there for later
			// requests.
			client.headers.put("user-agent", client.userAgent);
			RequestConfig config = new RequestConfig(client.url, HttpMethod.GET, Request.Priority.IMMEDIATE);
			if (drsQueue == null) {
				drsQueue = com.android.volley.toolbox.Volley.newRequestQueue(client.context);
			}
			RequestBuilder request = new RequestBuilder(config, drsQueue);
			request.tag = "DrsCall";
			request.contentType = "application/json; charset=UTF-8";
			request.headers = client.headers;
			// Five-second timeout. The response goes to client.listener, not to this activity.
			request.timeoutMs = 5000;
			request.execute(client.listener);
		}
		// Taken after the request is sent, so the three-second minimum counts from the end of
		// onCreate.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.start(SplashActivity.this);
		// This pairs with the unregister in onPause. Any IllegalArgumentException from the bus is
		// ignored.
		try {
			// Already registered when coming straight from onCreate.
			eventBus.register(this);
		} catch (IllegalArgumentException e) {
			// Ignored
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.flush();

		try {
			eventBus.unregister(this);
		} catch (IllegalArgumentException e) {
			// Ignored
		}

		// Replaces the activity that DrsResponse stored under appStartTime with null.
		session.putView(AppConstants.appStartTime, null);
	}

	/*
	 * Handles the result of the Drs call
	 */
	@Subscribe
	public void DrsResponse(BaseEvent event) {

		// The client's static last result is reset before any event type is handled.
		DrsClient.lastResult = new NoDataEvent();

		// Only SUCCESS_EVENT records a DRS answer and sets the tablet flag from the TABLET
		// capability. No-data and error events record a failed response and leave the tablet flag
		// as it was.
		switch (event.getType()) {
		case NO_DATA_EVENT:
			DeviceUtils.setDrsResponse(false);
			break;

		case SUCCESS_EVENT:
			SuccessEvent successEvent = (SuccessEvent) event;
			DrsResponse response = successEvent.payload;
			DeviceUtils.setDrsResponse(true);
			String result = response.capabilityMap
					.get("TABLET");
			DeviceUtils.setTabletDrs(DrsResponse.parseBoolean(result));
			break;

		case ERROR_EVENT:
			DeviceUtils.setDrsResponse(false);
			break;

		default:
			break;
		}

		// On a device that qualifies for a tablet layout, the app context falls back to the
		// platform theme when the tablet layout is not used. Otherwise the app-wide inflater gets
		// a ReflectiveViewFactory, but only when it has no factory, because LayoutInflater allows
		// a factory to be set just once.
		if (DeviceUtils.checkTabletLayout(getApplicationContext())) {
			if (!DeviceUtils.shouldUseTabletLayout()) {
				getApplicationContext().setTheme(android.R.style.Theme);
			} else {
				final LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (inflater.getFactory() == null) {
					inflater.setFactory(new ReflectiveViewFactory());
				}
			}
		}

		Analytics.configure(SplashActivity.this);
		session.putView(AppConstants.appStartTime, SplashActivity.this);
		// The login image mode is reset to 10 before the config service starts.
		IFSApplication.loginImageMode = 10;
		startService(new Intent(SplashActivity.this,
				UnSecuredConfigService.class));
		// Navigation is scheduled here only when a config timestamp is stored. Otherwise only
		// onMessageDispatched starts it.
		if (ConfigStorage.hasConfigTimestamp())
			handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected final void applyTheme() {
	}

	/*
	 * Back or home key: drop the pending navigation and close the splash
	 * screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Removing message 0 cancels any pending retry, so login does not open after the splash
		// closes. Returning true keeps the key from the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			handler.removeMessages(0);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Synchronized with the launched flag so LoginActivity is started at most once, whether called
	 * from the handler or onMessageDispatched.
	 */
	private synchronized void navigateToLogin(Message msg) {
		if(!launched){
			// For example, a call 1.2 s after onCreate ends posts a retry 3 s later, so login
			// opens at about 4.2 s. A call at 3.5 s opens it at once.
			if ((startTime+3000) <= System.currentTimeMillis()) {
				// if enabled to invoke app rating
				if (FiConfigurationProvider.getFiConfiguration(
						FISpecificConfiguration.class).getAppRatings()
						.isEnabled()) {
					if (PreferenceStore.getString("consumer_secret") != null) {
						PromptCounts.promptsLoaded = true;
					} else {
						PromptCounts.promptsLoaded = false;
					}
				}
				Context context = DeviceUtils.getContext();
				Intent intent = new Intent(context, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Handler retries pass null and add no extra. A dispatched message goes along as
				// the error extra unless its arg1 is 2002.
				if (msg != null && msg.arg1 != 2002)
					intent.putExtra("KEY_ERROR_ON_UNSECURED_CONFIG", msg);
				startActivity(intent);
				// Set while the lock is held, so any later handler message or dispatch finds the
				// flag true and does nothing.
				launched=true;
				finish();
			} else {
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}
}
