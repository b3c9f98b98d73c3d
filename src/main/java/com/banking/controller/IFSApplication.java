package com.banking.controller;

import android.content.Context;
import android.content.res.Configuration;

import com.banking.R;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.crash.CRApplication;
import com.banking.model.datacontainer.ColorContainer;
import com.banking.pushcampaign.PushService;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.utils.CheckImageError;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

/**
 * Application class used by Android to extract global app state.
 *
 * This class is also the location for various app level initialisations.
 */
public class IFSApplication extends CRApplication {
	public static boolean demoMode = false;

	private static Context appContext;
	public ColorContainer colorContainer;

	/**
	 * Login image mode: 20 while a secure branding image is configured, else 10
	 */
	public static int loginImageMode = 10;

	/**
	 * Method called when the application is created
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that getAppContext works for everything initialised below.
		IFSApplication.appContext = getApplicationContext();

		DeviceUtils.checkAmazonDevice();

		DeviceUtils.setContext(getApplicationContext());
		// Initialised before the PreferenceStore writes that follow.
		PreferenceStore.init();

		DisplayRegistry.configureAll(IFSApplication.appContext);
		// Reset on every launch, together with FORCE_LOGOUT below, so these values never carry
		// over from a previous process.
		PreferenceStore.putInt("currentSelectedMenuId", 111);

		PreferenceStore.putBoolean("FORCE_LOGOUT", false);
		DeviceUtils.setDrsOverride(getApplicationContext().getResources().getBoolean(R.bool.phone_only));
		getApplicationContext().setTheme(R.style.applicationTheme);
		colorContainer = ColorContainer.getInstance();
		colorContainer.init(getApplicationContext());
		Configuration config = getBaseContext().getResources().getConfiguration();
		// Forces the app's supported locale over the system one for all resources loaded through
		// the base context.
		config.locale = DeviceUtils.getSupportedLocale();

		getBaseContext().getResources().updateConfiguration(config, getBaseContext()
				.getResources().getDisplayMetrics());

		PushService pushService = PushServiceProvider.getService(this);
		pushService.initialize(this);

		pushService.disableSession();
		pushService.setUnauthorizedListener((Context) this);


	}

	/**
	 * method to handle configuration change
	 *
	 * @param newConfig Configuration
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		// Works on a copy so the configuration passed in is not modified. super receives it before
		// the locale override.
		Configuration config = new Configuration(newConfig);
		super.onConfigurationChanged(config);
		// Reapplied on every configuration change, because the system resets the locale to its
		// own.
		config.locale = DeviceUtils.getSupportedLocale();
		getBaseContext().getResources().updateConfiguration(config, getBaseContext()
				.getResources().getDisplayMetrics());

		// Runs after the locale update so the reloaded messages use the supported locale.
		CheckImageError.reloadMessages(this);
	}

	/**
	 * Provide the application context statically
	 *
	 * @return Context of the application
	 */
	public static Context getAppContext() {
		return appContext;
	}
}
