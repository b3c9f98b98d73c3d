/*
 * Shows a scrolling list of "new feature" entries, built from per-user preference flags, followed
 * by the alert messages held from the message center, or by a single placeholder when no alerts
 * are held. onResume reloads the flags, draws the list at once, and then asks the shared
 * MessageCenter for the last seven days of messages. Results come back through onMessages or
 * onError. Both call requestRefresh, which posts to a static RefreshHandler that rebuilds the list
 * on the looper thread. Tapping a feature entry records its key with DeviceUtils.markFeatureKnown,
 * and then either opens a settings screen or marks the entry read in place. The feature flags are
 * static, so all instances share them, and each run of loadFeatureFlags rewrites them.
 */
package com.banking.activities.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.activities.EyeprintSettingsActivity;
import com.banking.activities.FingerPrintSettingsActivity;
import com.banking.activities.MCWActivity;
import com.banking.activities.PRListActivity;
import com.banking.activities.PushNotificationActivity;
import com.banking.activities.QuickAccessActivity;
import com.banking.activities.QuickBalanceSettingsActivity;
import com.banking.activities.TransferActivity;
import com.banking.adapters.NotificationHistoryAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.controller.BaseScreenFragment;
import com.banking.controller.IFSActivityController;
import com.banking.keystore.VaultHelper;
import com.banking.model.datacontainer.common.BaseMessage;
import com.banking.model.datacontainer.common.LinkedActivityNotification;
import com.banking.model.datacontainer.common.NewFeatureMessage;
import com.banking.model.datacontainer.common.NotificationMessage;
import com.banking.notifications.MaisTaskManager;
import com.banking.notifications.MessageCenter;
import com.banking.notifications.MessageListener;
import com.banking.notifications.NotificationHelper;
import com.banking.notifications.errors.ResponseError;
import com.banking.notifications.errors.ResponseException;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.mais.EventTypeEnum;
import com.banking.notifications.mais.Message;
import com.banking.notifications.mais.requests.MaisGetMessagesRequest;
import com.banking.notifications.request.ErrorType;
import com.banking.notifications.request.OperationType;
import com.banking.utils.AppConstants;
import com.banking.utils.BillPayUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.PurchaseRewardsUtils;
import com.banking.utils.TransferUtils;
import com.banking.wearplugin.activities.AndroidWearSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification center: lists new feature messages and account alerts.
 */
public class MessagesFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener, MessageListener {
	/**
	 * Parsed alerts for the list. onMessages clears this and refills it on each delivery, and
	 * buildMessageList reads it. A message whose JSON cannot be parsed is left out.
	 */
	ArrayList<BaseMessage> alertMessages = new ArrayList<BaseMessage>();
	protected ListView listView;
	/**
	 * The list currently bound to the adapter. onItemClick looks up the tapped entry here by
	 * position, so it must be the same list the adapter shows. Each buildMessageList replaces it.
	 */
	protected List<BaseMessage> messages;
	private ArrayAdapter<BaseMessage> adapter;
	private MessageCenter messageClient;
	/**
	 * Context taken from the inflater in onCreateView. buildMessageList, onItemClick and
	 * onMessages use it for resources and the adapter, so they depend on onCreateView having run
	 * first.
	 */
	private Context layoutContext;
	/**
	 * Passed as the reload argument to fetchMessageHistory. It starts true, so the first resume
	 * asks for a reload. It turns false only after a request is served or sent without an
	 * exception, and it is kept in the saved instance state.
	 */
	private boolean loadData = true;
	/**
	 * All feature flags are static and shared by every instance. loadFeatureFlags resets them and
	 * sets them again on each resume.
	 */
	private static boolean pushNotificationFeature = false;
	private static boolean wearFeature = false;
	private static boolean eyeprintFeature = false;
	private static boolean fingerprintFeature = false;
	private static boolean quickBalanceFeature = false;
	private static boolean quickBalanceWidgetFeature = false;
	private static boolean quickBalanceSortFeature = false;
	private static boolean mcwFeature = false;
	private static boolean mySettingsFeature = false;
	private static boolean transactionsSearchFeature = false;
	private static boolean billPayFeature = false;
	private static boolean billPayEditFeature = false;
	private static boolean editRecurringTransferFeature = false;
	private static boolean editPayeeFeature = false;
	private static boolean externalBrokerFeature = false;
	private static boolean accountDetailFeature = false;
	private static boolean purchaseRewardFeature = false;
	/**
	 * False from the start of onResume until requestRefresh runs. RefreshHandler reads it to pick
	 * the outcome of code 102.
	 */
	private boolean dataReady = false;
	/**
	 * Static handler, created in onResume when null and cleared in onPause. While it is null,
	 * requestRefresh only sets dataReady and posts nothing.
	 */
	private static RefreshHandler refreshHandler = null;
	
	private final MobileCashUtils utilsHelper = new MobileCashUtils();
    /**
     * Cached feature entries. A null value makes buildMessageList rebuild them from the current
     * flags. openFeature sets it to null, and it is kept across recreation as a parcelable list.
     */
    private ArrayList<BaseMessage> newFeatureMessages;

	/**
	 * Handles two message codes on the looper of the thread that created it. Code 101 rebuilds the
	 * list. Code 102 calls navigateBack(true) when a refresh was already requested, and
	 * retryRequest otherwise. It keeps a strong reference to the fragment it was made with.
	 */
	private static final class RefreshHandler extends Handler {
		
		private final MessagesFragment fragment;

		RefreshHandler(MessagesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void handleMessage(android.os.Message message) {
			if (fragment != null) {
				if (101 == message.what) {
					fragment.buildMessageList();
				} else if (102 == message.what) {
					// Code 102 is handled only after the current looper task ends, so a
					// requestRefresh that runs in between makes it take the navigateBack branch.
					if (fragment.dataReady) {
						fragment.navigateBack(true);
					} else {
						fragment.retryRequest();
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Captured before inflation, because every later resource lookup in this class goes
		// through it.
		layoutContext = inflater.getContext();
		rootView = inflater.inflate(R.layout.notification_center_layout, container, false);
		// On recreation the cached feature entries are restored. buildMessageList then reuses them
		// as they are, even if the flags have changed.
		if (savedInstanceState != null) {
			loadData = savedInstanceState.getBoolean("LOAD_DATA");
			newFeatureMessages = savedInstanceState.getParcelableArrayList("NEW_FEATURE_NOTIFICATIONS");
		}
		return rootView;
	}

	@Override
	public void onSaveInstanceState(final Bundle bundle) {
		bundle.putBoolean("LOAD_DATA", loadData);
        bundle.putParcelableArrayList("NEW_FEATURE_NOTIFICATIONS", newFeatureMessages);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the static handler makes requestRefresh drop refresh requests that come after
		// the pause. Messages already queued on the old handler are still handled.
		refreshHandler = null;
		if (messageClient != null) {
			// Detaches this fragment from the shared MessageCenter before the reference is
			// dropped, so its callbacks stop reaching a paused fragment.
			messageClient.clearListener();
			messageClient = null;
		}
		navigateBack(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flags must be fresh before buildMessageList runs, because a rebuild of the feature
		// entries reads them.
		loadFeatureFlags();
		// Draws the list at once with the cached feature entries and whatever alerts are already
		// held, before any fetch.
		buildMessageList();
		if (refreshHandler == null) {
			refreshHandler = new RefreshHandler(this);
		}
		// Reset before code 102 is posted. The queued 102 therefore retries unless requestRefresh
		// runs first. For example, a pending request throws NOT_READY, the catch calls onError,
		// which calls requestRefresh and sets this true, and the queued 102 then navigates back.
		dataReady = false;
		try {
			messageClient = MessageCenter.getInstance(layoutContext, this);
			refreshHandler.sendEmptyMessage(102);
			if (messageClient != null) {
				MessageCenter center = messageClient;
				boolean reload = loadData;
				// Pending requests count as not ready. The outer catch turns this into an
				// error event and a refresh, so the feature messages still show.
				if (center.getPendingCount() != 0) {
					DeviceUtils.checkLogEnabled();
					throw new ResponseException(ResponseError.Code.NOT_READY, "Notification is not in a ready state.");
				}
				try {
					// The request window starts seven days before the current local time, written
					// as a string in the pattern shown.
					org.joda.time.MutableDateTime since = new org.joda.time.MutableDateTime();
					since.addDays(-7);
					MaisGetMessagesRequest request = NotificationHelper.fetchMessageHistory(center.institutionId,
							center.customerId, since.toString("yyyy-MM-dd'T'HH:mm:ss-Z"), reload, center.eventListener);
					// Reuse the cached messages unless a reload was requested
					if (center.messages != null && !request.forceReload) {
						center.fetchMessages();
					} else {
						// The chained assignment stores the next value of the shared atomic
						// counter both in the request and in requestId.
						int requestId = request.trackingId = MessageCenter.requestCounter.getAndIncrement();
						new StringBuilder("Sending: ").append(request.toString());
						DeviceUtils.checkLogEnabled();
						// The set is shared with MessageCenter, so the add happens while holding
						// its lock.
						synchronized (center.pendingRequests) {
							center.pendingRequests.add(Integer.valueOf(requestId));
							new StringBuilder("Add Tracking: ").append(center.pendingRequests.size());
							DeviceUtils.checkLogEnabled();
						}
						MaisTaskManager taskManager = center.store;
						// The task is made through the manager instance and registered under its
						// tracking id before it runs, so a lookup by that id finds it once it
						// starts.
						MaisTaskManager.MaisTask task = taskManager.new MaisTask(request);
						synchronized (taskManager.activeTasks) {
							taskManager.activeTasks.put(request.trackingId, task);
						}
						task.execute(new OperationType[]{OperationType.GET_MESSAGES});
					}
				} catch (Exception e) {
					new StringBuilder().append(e.getClass().getName()).append(' ').append(e.getMessage());
					DeviceUtils.checkLogEnabled();
					// Any failure while building, serving or sending the request is wrapped as
					// REQUEST_FAILED and handled by the outer catch. loadData then stays true, so
					// the next resume asks for a reload again.
					throw new ResponseException(ResponseError.Code.REQUEST_FAILED, e);
				}
				// Reached only after the request was served or sent without an exception.
				loadData = false;
			} else {
				// Without a client, a refresh still rebuilds the list so the feature entries and
				// held alerts show.
				requestRefresh();
			}
		} catch (ResponseException re) {
			re.getMessage();
			DeviceUtils.checkLogEnabled();
			// The error event carries id -1 and no request. onError already calls requestRefresh,
			// so this path posts codes 102 and 101 twice and the list is rebuilt twice.
			onError(new NotificationErrorEvent(-1, OperationType.GET_MESSAGES, null, ErrorType.UNKNOWN_ERROR, re));
			requestRefresh();
		}
	}

	/**
	 * Recomputes the static feature flags for the default user. A feature is on only when its key
	 * is listed in the user's "user_new_feature" preference and DeviceUtils.shouldShowFeature returns
	 * false for it. An empty user hash or a missing preference leaves every flag false.
	 */
	public static void loadFeatureFlags() {
		// Set the feature statuses for Settings and QBL
		pushNotificationFeature = false;
        eyeprintFeature = false;
        quickBalanceFeature = false;
		wearFeature = false;
		fingerprintFeature = false;
		quickBalanceWidgetFeature = false;
		mcwFeature = false;
		quickBalanceSortFeature = false;
		mySettingsFeature = false;
		transactionsSearchFeature = false;
		billPayFeature = false;
		billPayEditFeature = false;
		editRecurringTransferFeature = false;
		editPayeeFeature = false;
		externalBrokerFeature = false;
		accountDetailFeature = false;
		purchaseRewardFeature = false;

		// Feature lists are synced before the preference is read, because shouldShowFeature is
		// checked against them below.
		DeviceUtils.syncFeatureLists();
		final String userHash = VaultHelper.hashDefaultUser();
		if (!TextUtils.isEmpty(userHash)) {
			NamedPreferenceStore userPref = new NamedPreferenceStore(userHash);
			List<String> featureList = null;
			if (userPref.getString("user_new_feature") != null) {
				// The value is split on commas with no trimming.
				// "wear_feature,fingerprint_feature" gives two keys, but "wear_feature,
				// fingerprint_feature" gives " fingerprint_feature", which matches nothing. A
				// repeated key just sets the same flag again.
				featureList = Arrays.asList(userPref.getString("user_new_feature").split(","));
			}
			if (featureList != null) {
				for (final String s : featureList) {
					if (s.equals("push_notification_feature") && !DeviceUtils.shouldShowFeature(s)) {
						pushNotificationFeature = true;
					}
					if (s.equals("eyeprint_feature") && !DeviceUtils.shouldShowFeature(s)) {
						eyeprintFeature = true;
					}
					if (s.equals("quick_balance_feature") && !DeviceUtils.shouldShowFeature(s)) {
						quickBalanceFeature = true;
					}
					// The widget flag also requires DeviceUtils.isAmazon() to be false.
					if (s.equals("quick_balance_widget_feature") && !DeviceUtils.shouldShowFeature(s) && !DeviceUtils.isAmazon()) {
						quickBalanceWidgetFeature = true;
					}
					if (s.equals("quick_balance_sort_feature") && !DeviceUtils.shouldShowFeature(s)) {
						quickBalanceSortFeature = true;
					}
					if (s.equals("wear_feature") && !DeviceUtils.shouldShowFeature(s)) {
						wearFeature = true;
					}
					if (s.equals("fingerprint_feature") && !DeviceUtils.shouldShowFeature(s)) {
						fingerprintFeature = true;
					}
					// The flag for the mobile cash feature also requires
					// DeviceUtils.isMobileCashEnabled().
					if (s.equals("mcw_feature") && DeviceUtils.isMobileCashEnabled() && !DeviceUtils.shouldShowFeature(s)) {
						mcwFeature = true;
					}
					if (s.equals("my_settings_feature") && !DeviceUtils.shouldShowFeature(s)) {
						mySettingsFeature = true;
					}
					if (s.equals("transactions_search_feature") && !DeviceUtils.shouldShowFeature(s)) {
						transactionsSearchFeature = true;
					}
					if (s.equals("bill_pay_feature") && !DeviceUtils.shouldShowFeature(s)) {
						billPayFeature = true;
					}
					if (s.equals("bill_pay_edit_payment_feature") && !DeviceUtils.shouldShowFeature(s)) {
						billPayEditFeature = true;
					}
					if (s.equals("edit_recurring_transfer_feature") && !DeviceUtils.shouldShowFeature(s)) {
						editRecurringTransferFeature = true;
					}
					if (s.equals("edit_payee_feature") && !DeviceUtils.shouldShowFeature(s)) {
						editPayeeFeature = true;
					}
					if (s.equals("external_broker_feature") && !DeviceUtils.shouldShowFeature(s)) {
						externalBrokerFeature = true;
					}
					if (s.equals("account_detail_feature") && !DeviceUtils.shouldShowFeature(s)) {
						accountDetailFeature = true;
					}
					if (s.equals("purchase_reward_feature") && !DeviceUtils.shouldShowFeature(s)) {
						purchaseRewardFeature = true;
					}

				}
			}
		}
	}

	/**
	 * Builds the feature entries in a fixed order when the cache is empty, then adds the alerts or
	 * a placeholder, binds a new adapter, and clears the pending notification state. It runs from
	 * onResume and from RefreshHandler code 101. A flag change has no effect while
	 * newFeatureMessages is non-null.
	 */
	protected final void buildMessageList() {
		// The list view is looked up again on every build, so the latest host view is always used.
		listView = (ListView) findViewInHost(R.id.listNotificationList);
		ArrayList<BaseMessage> messageList = new ArrayList<BaseMessage>();

		// Build the new feature messages once
		if (newFeatureMessages == null) {
			newFeatureMessages = new ArrayList<BaseMessage>();
			if (pushNotificationFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.notification_center_pn_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_pn_text));
				newFeatureMessages.add(baseMessage);
			}
			if (fingerprintFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.finger_print_text));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_fingerprint_text));
				newFeatureMessages.add(baseMessage);
			}
			if (eyeprintFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.notification_center_eyeprint_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_eyeprint_text));
				newFeatureMessages.add(baseMessage);
			}
			if (quickBalanceFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.qb_text));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_quickbalance_text));
				newFeatureMessages.add(baseMessage);
			}
			if (quickBalanceWidgetFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.qb_widget_title));
				baseMessage.setNotificationText(DeviceUtils.getStringResource(R.string.notification_center_widget_text));
				newFeatureMessages.add(baseMessage);
			}
			if (quickBalanceSortFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.notification_center_quickbalance_sort_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_quickbalance_sort_text));
				newFeatureMessages.add(baseMessage);
			}
			if (wearFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.android_wear_text));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_wear_text));
				newFeatureMessages.add(baseMessage);
			}
			if (mcwFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.notification_center_mcw_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_mcw_text));
				newFeatureMessages.add(baseMessage);
			}
			if (mySettingsFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(DeviceUtils.getMySettingsTitle());
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.my_settings_text));
				newFeatureMessages.add(baseMessage);
			}
			if (transactionsSearchFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.transactions_search_feature_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.transactions_search_feature_text));
				newFeatureMessages.add(baseMessage);
			}
			// This entry does not depend on a flag. It is a LinkedActivityNotification that
			// onItemClick opens through its intent. Its timestamp is taken when the cache is
			// built, not when the list is drawn.
			if (DeviceUtils.isMobileCashEnabled() && MobileCashUtils.hasPendingMcwTransaction()) {
				BaseMessage baseMessage = new LinkedActivityNotification(MCWActivity.class, new Date().toString());
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.notification_center_mcw_pending_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.notification_center_mcw_pending_text));
				newFeatureMessages.add(baseMessage);
			}
			// The flag alone is not enough: bill pay must also be enabled overall. The same holds
			// for the edit-payment entry below.
			if (BillPayUtils.isBillPayEnabled() && billPayFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.bill_pay_feature_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.bill_pay_feature_text));
				newFeatureMessages.add(baseMessage);
			}
			if (BillPayUtils.isBillPayEnabled() && billPayEditFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.bill_pay_edit_pay_feature_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.bill_pay_edit_pay_feature_text));
				newFeatureMessages.add(baseMessage);
			}
			// Needs three conditions together: scheduled transfers enabled, the flag set, and
			// transfers enabled on the device.
			if (TransferUtils.isScheduledTransfersEnabled() && editRecurringTransferFeature
					&& DeviceUtils.isTransferEnabled()) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.edit_recurring_transfer_feature_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.edit_recurring_transfer_feature_text));
				newFeatureMessages.add(baseMessage);
			}
			if (editPayeeFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.edit_payee_feature_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.edit_payee_feature_text));
				newFeatureMessages.add(baseMessage);
			}
			if (externalBrokerFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.external_account_feature_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.external_account_feature_text));
				newFeatureMessages.add(baseMessage);
			}
			if (accountDetailFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.account_detail_feature_title));
				baseMessage.setNotificationText(layoutContext.getResources().getString(R.string.account_detail_feature_text));
				newFeatureMessages.add(baseMessage);
			}
			if (purchaseRewardFeature) {
				NewFeatureMessage baseMessage = new NewFeatureMessage();
				baseMessage.setNotificationCategory(layoutContext.getResources().getString(R.string.purchase_rewards_title));
				// The offer count picks the plural form and also fills the number into the text.
				int offerCount = PurchaseRewardsUtils.getOfferCount();
				baseMessage.setNotificationText(DeviceUtils.getQuantityString(R.plurals.purchase_rewards_feature_text, offerCount,
						new Object[]{Integer.valueOf(offerCount)}));
				newFeatureMessages.add(baseMessage);
			}
		}

		// Feature entries always come before alerts in the list.
		messageList.addAll(newFeatureMessages);

		// When no alerts are held, a single NO_MESSAGES_NOTIFICATION placeholder is added instead,
		// so the list is never empty. onItemClick ignores this placeholder.
		if (alertMessages != null && !alertMessages.isEmpty()) {
			messageList.addAll(alertMessages);
		} else {
			BaseMessage baseMessage = new BaseMessage(AppConstants.NotificationType.NO_MESSAGES_NOTIFICATION);
			baseMessage.setNotificationText(DeviceUtils.getStringResource(R.string.no_notification));
			messageList.add(baseMessage);
		}

		messages = messageList;
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(this);
		// A new adapter is made on every build, and dismissFeature refreshes whichever adapter is
		// current.
		adapter = new NotificationHistoryAdapter(layoutContext, messages);
		listView.setAdapter(adapter);
		listView.setContentDescription("\u00A0");
		// Showing the list clears the controller's notification count and cancels the system
		// notification with id 9999.
		IFSActivityController.clearNotificationCount();

		final NotificationManager manager = (NotificationManager) getHostSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(9999);
		}
	}

    /**
     * Routes a tap by message type. A NEW_FEATURE entry is matched by comparing its category with
     * each feature's title string, in the order of the checks, and the first match wins. A linked
     * entry starts its own intent. Alerts and the placeholder do nothing. A position past the end
     * of messages is ignored.
     */
    @Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (position < messages.size()) {
            BaseMessage baseMessage = messages.get(position);
            AppConstants.NotificationType messageType = baseMessage.getMessageType();

            if (AppConstants.NotificationType.NEW_FEATURE == messageType) {
                if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.notification_center_pn_title))) {
                    openFeature("push_notification_feature", new Intent(context, PushNotificationActivity.class));
                    Analytics.trackEvent(AnalyticsEvent.PUSH_NOTIFICATION_ENABLE_SUCCESS);
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.notification_center_eyeprint_title))) {
                    openFeature("eyeprint_feature", new Intent(context, EyeprintSettingsActivity.class));
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.qb_text))) {
                    openFeature("quick_balance_feature", new Intent(context, QuickBalanceSettingsActivity.class));
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.qb_widget_title))) {
                    // The widget entry has no screen to open, so the tap only marks it read in
                    // place.
                    dismissFeature("quick_balance_widget_feature", baseMessage);
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.notification_center_quickbalance_sort_title))) {
                    openFeature("quick_balance_sort_feature", new Intent(context, QuickAccessActivity.class));
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.android_wear_text))) {
                    openFeature("wear_feature", new Intent(context, AndroidWearSettingsActivity.class));
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.finger_print_text))) {
                    openFeature("fingerprint_feature", new Intent(context, FingerPrintSettingsActivity.class));
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.notification_center_mcw_title))) {
                    openFeature("mcw_feature", new Intent(context, MCWActivity.class));
                } else if (baseMessage.getNotificationCategory().equals(DeviceUtils.getMySettingsTitle())) {
                    dismissFeature("my_settings_feature", baseMessage);
                } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.transactions_search_feature_title))) {
                    dismissFeature("transactions_search_feature", baseMessage);
                } else {
                // Bill Pay
                    if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.bill_pay_feature_title))) {
						openFeature("bill_pay_feature", new Intent(context, BillPayActivity.class));
                    } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.bill_pay_edit_pay_feature_title))) {
						openFeature("bill_pay_edit_payment_feature", new Intent(context, BillPayActivity.class));
                    } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.edit_recurring_transfer_feature_title))
                            && DeviceUtils.isTransferEnabled()) {
						openFeature("edit_recurring_transfer_feature", new Intent(context, TransferActivity.class));
                    } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.edit_payee_feature_title))) {
						dismissFeature("edit_payee_feature", baseMessage);
                    } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.external_account_feature_title))) {
						dismissFeature("external_broker_feature", baseMessage);
                    } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.account_detail_feature_title))) {
						dismissFeature("account_detail_feature", baseMessage);
                    } else if (baseMessage.getNotificationCategory().equals(layoutContext.getResources().getString(R.string.purchase_rewards_title))) {
                        openFeature("purchase_reward_feature", new Intent(context, PRListActivity.class));
                    }
                }
            } else if (AppConstants.NotificationType.LINKED_ACTIVITY_NOTIFICATION == messageType) {
                // A null intent from the linked entry means the tap is ignored.
                Intent intent = ((LinkedActivityNotification) baseMessage).getIntent(context);
                if (intent != null) {
                    startActivity(intent);
                }
            }
	    }
	}

	/**
	 * Marks the entry read on the same object held in the cached feature list, so the read state
	 * lasts through later rebuilds until openFeature clears the cache. The feature key is recorded
	 * as known.
	 */
	private void dismissFeature(String featureKey, BaseMessage baseMessage) {
		baseMessage.setUnreadState(false);
		DeviceUtils.markFeatureKnown(featureKey);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clearing the cache makes the next buildMessageList, run from onResume when the user comes
	 * back, rebuild the entries from freshly loaded flags. The key is recorded before the activity
	 * starts.
	 */
	private void openFeature(String featureKey, Intent intent) {
		newFeatureMessages = null;
		DeviceUtils.markFeatureKnown(featureKey);
		startActivity(intent);
	}

	@Override
	public final void onError(NotificationErrorEvent e) {
        e.toString();
        DeviceUtils.checkLogEnabled();
        // The error is posted on the event bus first. The refresh then shows the feature
        // entries with whatever alerts are already held.
        DeviceUtils.getEventBus().post(e);
		requestRefresh();
        // The shared MessageCenter is released only while this fragment still holds a client, and
        // that reference is dropped first, so one client is released at most once.
        if (messageClient != null) {
            messageClient = null;
            MessageCenter.release();
        }
	}

	@Override
	public final void onMessages(List<Message> list) {
		if (alertMessages != null) {
			alertMessages.clear();
		}
        for (Message message : list) {
			boolean unread = message.isUnread();

			try {
				JSONObject jsonObject = message.getJsonValue();
				String sentDateTime = message.getSentDateTime();

				String title = "";
				String bodyText = "";

				// getString throws JSONException when the key is missing, which sends this message
				// to the catch below.
				String subject = jsonObject.getString("alertType");

				if(EventTypeEnum.fromString(subject) != EventTypeEnum.UNKNOWN) {
					if(jsonObject.has("data")) {
						// A personal reminder puts the account nickname into the event name
						// format, for example nickname "Savings" fills the format's placeholder.
						// Without a nickname, a fixed alternative title is used.
						if(EventTypeEnum.fromString(subject) == EventTypeEnum.PRSNL) {
							if(jsonObject.getJSONObject("data").has("accountNickName")) {
								title = String.format(NotificationHelper.getEventName(EventTypeEnum.fromString(subject), layoutContext),
										jsonObject.getJSONObject("data").getString("accountNickName"));
							} else {
								title = DeviceUtils.getStringResource(R.string.notifications_prsnl_name_alt);
							}
						} else {
							title = NotificationHelper.getEventName(EventTypeEnum.fromString(subject), layoutContext);
						}

						bodyText = buildEventText(EventTypeEnum.fromString(subject), jsonObject);
					}
				} else {
					if(jsonObject.has("defaultText")) {
						JSONObject defaultText = jsonObject.getJSONObject("defaultText");
						title = defaultText.getString("title");
						bodyText = defaultText.getString("body");
					}
				}


				// Each alert is stored with the ALERT type and the message's sent time, with its
				// unread state copied over.
				NotificationMessage notificationMessage = new NotificationMessage(AppConstants.NotificationType.ALERT, sentDateTime);
				notificationMessage.setNotificationCategory(title);
				notificationMessage.setNotificationText(bodyText);
				notificationMessage.setUnreadState(unread);
				alertMessages.add(notificationMessage);
			} catch (JSONException e) {
				DeviceUtils.checkLogEnabled();
			}

		}
		requestRefresh();
	}

	/**
	 * dataReady is set before posting, so the queued code 102 navigates back instead of retrying.
	 * Code 102 is posted before 101, and the looper handles them in that order.
	 */
	private void requestRefresh() {
		dataReady = true;
		if (refreshHandler != null) {
			refreshHandler.sendEmptyMessage(102);
			refreshHandler.sendEmptyMessage(101);
		}
	}

	/**
	 * Formats the body for a known event from the fields in "data". When a required field is
	 * missing, it falls back to the "defaultText" body. Both objects must be present: if
	 * "defaultText" is missing, the lookup throws before the switch and the result is "", even
	 * when "data" is complete. Any JSON failure returns whatever result held at that moment.
	 */
	private static String buildEventText(EventTypeEnum eventType, JSONObject notificationObj) {
		String result = "";

		try {
			final JSONObject jsonObject = notificationObj.getJSONObject("data");
			final JSONObject defaultText = notificationObj.getJSONObject("defaultText");

			// Each balance, check, payment, reminder and maturity case needs its own set of keys
			// and falls back to the default body. The large transaction cases have no fallback and
			// return "" when their keys are missing.
			switch(eventType) {
				case LOWBAL:
					if (jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber") && jsonObject.has("balance")) {
						result = String.format(DeviceUtils.getStringResource(R.string.low_balance_text),
								jsonObject.getString("accountNickName"), jsonObject.get("displayAccountNumber"), jsonObject.getString("balance"));
					} else {
						result = defaultText.getString("body");
					}

					break;
				case HIGHBAL:
					if (jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber") && jsonObject.has("balance")) {
						result = String.format(DeviceUtils.getStringResource(R.string.high_balance_text),
								jsonObject.getString("accountNickName"), jsonObject.get("displayAccountNumber"), jsonObject.getString("balance"));
					} else {
						result = defaultText.getString("body");
					}

					break;
				case PERBAL:
					if (jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber") && jsonObject.has("balance")) {
						result = String.format(DeviceUtils.getStringResource(R.string.per_balance_text),
								jsonObject.getString("accountNickName"), jsonObject.get("displayAccountNumber"), jsonObject.getString("balance"));
					} else {
						result = defaultText.getString("body");
					}

					break;
				case CHECKCLR:
					if (jsonObject.has("checkId") && jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber")) {
						result = String.format(DeviceUtils.getStringResource(R.string.check_clear_text),
								jsonObject.getString("checkId"), jsonObject.get("accountNickName"), jsonObject.getString("displayAccountNumber"));
					} else {
						result = defaultText.getString("body");
					}
					break;
				case PAYDUE:
					if (jsonObject.has("paymentAmount") && jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber") && jsonObject.has("paymentDueDate")) {
						result = String.format(DeviceUtils.getStringResource(R.string.loan_pay_due_text),
								jsonObject.getString("paymentAmount"), jsonObject.getString("accountNickName"), jsonObject.getString("displayAccountNumber"), jsonObject.getString("paymentDueDate"));
					} else {
						result = defaultText.getString("body");
					}

					break;
				case PAYOVERDUE:
					if (jsonObject.has("paymentAmount") && jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber")) {
						result = String.format(DeviceUtils.getStringResource(R.string.loan_pay_over_due_text),
								jsonObject.getString("paymentAmount"), jsonObject.getString("accountNickName"), jsonObject.getString("displayAccountNumber"));
					} else {
						result = defaultText.getString("body");
					}

					break;
				case PRSNL:
					if (jsonObject.has("displayAccountNumber") && jsonObject.has("userMessage")) {
						result = String.format(DeviceUtils.getStringResource(R.string.personal_reminder_text),
								jsonObject.getString("displayAccountNumber"),
								jsonObject.getString("userMessage"));
					} else {
						result = defaultText.getString("body");
					}

					break;
				case MATURE:
					if (jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber") && jsonObject.has("maturityDate")) {
						result = String.format(DeviceUtils.getStringResource(R.string.mature_text),
								jsonObject.getString("accountNickName"),
								jsonObject.getString("displayAccountNumber"),
								jsonObject.getString("maturityDate"));
					} else {
						result = defaultText.getString("body");
					}

					break;
				case LRGWDRWL:
				case LRGDPST:

					// Withdrawal and deposit share the logic below and differ only in the header
					// format chosen here.
					String typeStr = eventType == EventTypeEnum.LRGWDRWL ?
							DeviceUtils.getStringResource(R.string.large_withdrawal_text) :
							DeviceUtils.getStringResource(R.string.large_deposit_text);

					if (jsonObject.has("accountNickName") && jsonObject.has("displayAccountNumber")) {
						if (jsonObject.has("transactions")) {
							result = String.format(typeStr, jsonObject.getString("accountNickName"), jsonObject.getString("displayAccountNumber"));

							JSONArray transactions = null;
							// If "transactions" is present but is not an array, only the header
							// line is returned.
							try {
								transactions = jsonObject.getJSONArray("transactions");
							} catch (JSONException e) {
								DeviceUtils.checkLogEnabled();
								return result;
							}
							// Append one line per transaction
							for (int x = 0; x < transactions.length(); x++) {
								JSONObject tmp = transactions.getJSONObject(x);
								String transText = tmp.getString("description") + " " + tmp.getString("value");

								result = result + "\n" + transText;
							}

						} else {
							result = String.format(typeStr, jsonObject.getString("accountNickName"), jsonObject.getString("displayAccountNumber"));
						}

					} else {
						result = "";
					}
					break;
				// Any other event type has no formatted body and yields "".
				default:
					result = "";
			}


		} catch (JSONException e) {
			DeviceUtils.checkLogEnabled();
		}

		return result;
	}
}
