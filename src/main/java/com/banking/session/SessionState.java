package com.banking.session;

import android.app.Activity;
import android.os.Message;

import com.banking.adapters.OfferRedemptionAdapter;
import com.banking.components.BaseImageLoader;
import com.banking.keystore.VaultHelper;
import com.banking.listeners.IntentCallback;
import com.banking.listeners.NotificationCallbacks;
import com.banking.listeners.ResponseListener;
import com.banking.mcw.McwState;
import com.banking.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.model.datacontainer.AppSettingsDataContainer;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.LocationDataContainer;
import com.banking.model.datacontainer.LocationStatusDataContainer;
import com.banking.model.datacontainer.history.HistoryItem;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.BillPayBaseInfoObj;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This is the singleton class that tracks all of the data used by the
 * application for a single user session.
 */
public final class SessionState {

	/**
	 * Created on the first getInstance call. getInstance takes no lock.
	 */
	private static SessionState instance;

	private SessionState() {
	}

	public static SessionState getInstance() {
		if (instance == null) {
			instance = new SessionState();
		}

		return instance;
	}

	/**
	 * Clears all saved data in the current session, keeping only the location containers.
	 */
	public void reset() {
		// Fields not touched here survive a reset: oauthToken, oauthTokenSecret, encryptedUserName,
		// loginPassword, oauthTokenExpiry, eyeprintErrorDialogShown, mcwState, loggedIn, loginState,
		// activity, navigator, enabledFeatures, fiConfiguration and billPayRequestPages.
		userId = null;
		billPayLoginId = null;
		billPayEmail = null;
		intuitSessionId = null;
		locationCallback = null;
		history = null;
		selectedAccountIndex = 0;
		pendingToken = null;
		billPayResponseListener = null;
		lastRequestType = -1;
		checkImageSupported = false;
		prServedMarkerReset = false;
		paused = false;
		preferences = null;
		messageQueue.clear();
		pendingMessages.clear();
		if (headers != null) {
			headers.clear();
		}
		if (pendingViews != null) {
			pendingViews.clear();
		}
		errors.clear();
		// clearListeners cancels and detaches each loader but leaves them in the list.
		if (imageLoaders != null) {
			clearListeners();
		}
		if (infoObjects != null) {
			infoObjects.clear();
		}
		if (dataContainers != null) {
			// Only containers stored under persistentClassNames carry over. A new map replaces the
			// old one, so after a reset it holds at most those two entries.
			Map<String, BaseDataContainer> persistentContainers = new HashMap<String, BaseDataContainer>();
			for (int i = 0; i < persistentClassNames.length; i++) {
				if (dataContainers.containsKey(persistentClassNames[i])) {
					persistentContainers.put(persistentClassNames[i], dataContainers.get(persistentClassNames[i]));
				}
			}
			dataContainers.clear();
			dataContainers = persistentContainers;
		}
		// The stored flag is cleared here too, not just the in-memory state.
		PreferenceStore.putBoolean("hasActivePR", false);
		rdcSessionId = null;
		OfferRedemptionAdapter.clearInstance();
		secureConfigLoaded = false;
		setQbTokenStatus(-1);
		expeditedAddresses.clear();
	}

	/**
	 * These keys must match the names putDataContainer uses, which are the runtime class names. An
	 * instance of a subclass is stored under its own name and is not kept.
	 */
	private String[] persistentClassNames = {LocationDataContainer.class.getName(), LocationStatusDataContainer.class.getName()};

	public List<BaseImageLoader> imageLoaders = new ArrayList<BaseImageLoader>();

	public Map<Long, BaseInfoObj> infoObjects = new HashMap<Long, BaseInfoObj>();

	public int selectedAccountIndex = 0;

	public HashMap<String, String> headers = new HashMap<String, String>();

	public String intuitSessionId = null;

	/**
	 * The user's login information.
	 */
	public String userId = null, billPayLoginId = null, billPayEmail = null, encryptedUserName = null, loginPassword = null;

	public String oauthToken;
	public String oauthTokenSecret;

	/**
	 * E-mail address that the unsecured configuration request sends; null when none is known.
	 */
	public String mStrEmail;

	public McwState mcwState;
	public String oauthTokenExpiry;

	public boolean eyeprintErrorDialogShown;

	public int lastRequestType;

	public boolean prServedMarkerReset;

	public String rdcSessionId;

	private NamedPreferenceStore preferences;

	/**
	 * Tracks whether or not the current device supports check imaging.
	 */
	public boolean checkImageSupported;

	/**
	 * Tracks the current state of the login process: 0 when logged in, -1 otherwise.
	 */
	public int loginState = -1;

	public boolean loggedIn;

	/**
	 * Writes LOGIN_STATUS to preferences and keeps loginState in step with it: 0 when logged in,
	 * -1 otherwise.
	 */
	public void setLoggedIn(boolean yes) {
		loggedIn = yes;
		PreferenceStore.putBoolean("LOGIN_STATUS", yes);
		SessionState session = SessionState.getInstance();
		if (yes) {
			session.loginState = 0;
		} else {
			session.loginState = -1;
		}
	}

	public Activity activity;

	private List<HistoryItem> history;

	private String pendingToken;

	public IntentCallback navigator;

	public ResponseListener billPayResponseListener;

	public boolean paused = false;

	public ConcurrentLinkedQueue<Message> messageQueue = new ConcurrentLinkedQueue<Message>();

	public ConcurrentLinkedQueue<Message> pendingMessages = new ConcurrentLinkedQueue<Message>();

	private Map<Long, ResponseListener> pendingViews = new HashMap<Long, ResponseListener>();

	public NotificationCallbacks locationCallback;

	private Map<String, BaseDataContainer> dataContainers = new HashMap<String, BaseDataContainer>();

	private final Map<Integer, ErrorDataContainer> errors = new HashMap<Integer, ErrorDataContainer>();

	public ArrayList<String> enabledFeatures = new ArrayList<String>();

	public boolean secureConfigLoaded;

	private int qbTokenStatus = -1;

	public FIConfigurationDataContainer fiConfiguration;

	private static final Object lock = new Object();

	public List<List<BillPayBaseInfoObj>> billPayRequestPages;

	public Map<String, ExpeditedCheckPaymentAddress> expeditedAddresses = new ConcurrentHashMap<String, ExpeditedCheckPaymentAddress>();

	/**
	 * Access to errors goes through its own monitor in setError and getError.
	 */
	public void setError(int field, ErrorDataContainer errorObject) {
		synchronized (errors) {
			errors.put(field, errorObject);
		}
	}

	public ErrorDataContainer getError(int field) {
		synchronized (errors) {
			return errors.get(field);
		}
	}

	public void setFiConfiguration(FIConfigurationDataContainer dataContainer) {
		// Writes go through a static lock shared by every instance.
		synchronized (lock) {
			fiConfiguration = dataContainer;
		}
	}

	/**
	 * Store a container keyed by its class name.
	 *
	 * @param dataContainer BaseDataContainer
	 */
	public void putDataContainer(BaseDataContainer dataContainer) {
		// The key is the runtime class name, so lookups must pass getName() of the same concrete
		// class. Storing a second container of that class replaces the first.
		dataContainers.put(dataContainer.getClass().getName(), dataContainer);
	}

	/**
	 * Retrieve a BaseDataContainer stored under the given class name.
	 *
	 * @param lastActivity The class name of the container.
	 * @return Returns BaseDataContainer
	 */
	public BaseDataContainer getDataContainer(String lastActivity) {
		return dataContainers.get(lastActivity);
	}

	public void removeDataContainer(String dataContainer) {
		dataContainers.remove(dataContainer);
	}

	public void putInfoObj(BaseInfoObj infoObj, long view) {
		infoObjects.put(view, infoObj);
	}

	public void putView(long request, ResponseListener view) {
		// -1 marks a request with no id; such a request is never stored.
		if (request != -1L) {
			new StringBuilder("    ").append(request).append("      ").append(view);
			DeviceUtils.checkLogEnabled();
			pendingViews.put(request, view);
		}
	}

	public boolean hasView(long request) {
		return pendingViews.containsKey(request);
	}

	public ResponseListener getView(long request) {
		return pendingViews.get(request);
	}

	public void removeView(long request) {
		if (pendingViews != null) {
			ResponseListener view = pendingViews.remove(request);
			if (view != null) {
				String.valueOf(view);
				DeviceUtils.checkLogEnabled();
			}
		}
	}

	public static boolean isRegDDDisplayed() {
		AppSettingsDataContainer appSettingsDataContainer = AppSettingsDataContainer.getInstance();
		// The null checks must come before equalsIgnoreCase. The result is true only when the flag
		// text is "true" in any case and RegDD text is present.
		return appSettingsDataContainer != null && appSettingsDataContainer.getDisplayRegDD() != null &&
				appSettingsDataContainer.getRegDDText() != null &&
				appSettingsDataContainer.getDisplayRegDD().equalsIgnoreCase("true");
	}

	/**
	 * Gets the clear keys flag of the default user; true when no preference file exists.
	 *
	 * @return the clear keys flag
	 */
	public static boolean shouldClearKeys() {
		// The preferences file is named by hashDefaultUser. Without that file, the answer defaults
		// to true.
		String file = VaultHelper.hashDefaultUser();
		if (NamedPreferenceStore.preferenceFileExists(file)) {

			// This also yields true when the file exists but has no clearKeys entry.
			return new NamedPreferenceStore(file).getBoolean("clearKeys", true);
		}

		return true;
	}

	/**
	 * Sets the clear keys flag of the default user.
	 *
	 * @param clearKeys1 the flag to set
	 */
	public static void setClearKeys(boolean clearKeys1) {
		String file = VaultHelper.hashDefaultUser();
		// This creates or updates the default user's preference file, so later shouldClearKeys
		// calls read this value instead of the default.
		new NamedPreferenceStore(file).putBoolean("clearKeys",
				clearKeys1);
	}

	/**
	 * Clear listener and loaders
	 */
	public void clearListeners() {
		if (imageLoaders != null) {
			for (BaseImageLoader loader : imageLoaders) {
				loader.cancel();
				loader.clear();
				loader.setListener(null);
			}
		}
	}

	/**
	 * Update checkImageSupported flag based on platform settings
	 *
	 */
	public void refreshCheckImageSupported() {
		new StringBuilder("----1::resetCheckImageSupported()").append(checkImageSupported);
		DeviceUtils.checkLogEnabled();
		// reset sets this flag to false; call this method to recompute it from the platform
		// setting.
		checkImageSupported = DeviceUtils.isCheckImagingEnabled();
		new StringBuilder("----2::resetCheckImageSupported()").append(checkImageSupported);
		DeviceUtils.checkLogEnabled();
	}

	/**
	 * reset also writes qbTokenStatus through setQbTokenStatus, so every access holds the
	 * instance monitor.
	 */
	public synchronized int getQbTokenStatus() {
		return qbTokenStatus;
	}

	public synchronized void setQbTokenStatus(int qbTokenStatus) {
		this.qbTokenStatus = qbTokenStatus;
	}
}
