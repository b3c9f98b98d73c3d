/*
 * Drives the home-screen balance widget. A system update or a broadcast reaches onUpdate, directly
 * or through onReceive, which checks connectivity, the quick-balance settings and a stored OAuth
 * token. It then either draws a message state or hands the token to AccountsLoadHandler. That
 * handler calls the accounts API, and its callbacks store the result in a
 * QuickBalanceWidgetDataContainer in SessionState and redraw the widget. showWidgetState draws
 * every state; on success it binds the list to QuickBalanceWidgetService, whose factory reads that
 * same container.
 */
package com.banking.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.activities.SplashActivity;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.Session;
import com.banking.apigeeconnectionmodule.api.TransactionListCallback;
import com.banking.config.FiConfigurationProvider;
import com.banking.connection.ConnectionFactory;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.QuickBalanceWidgetDataContainer;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.banking.utils.AppConstants.DeviceType;

import di.com.commonmodule.model.AccountBalance;

import java.util.ArrayList;
import java.util.Date;

public class QuickBalanceWidgetProvider extends AppWidgetProvider {

	/**
	 * Sent by the refresh button; onReceive treats it as a forced refetch.
	 */
	private static final String ACTION_UPDATE = "com.banking.widget.action.UPDATE";
	/**
	 * State codes passed to showWidgetState.
	 */
	private static final byte WIDGET_LOADING = 0x00;
	private static final byte WIDGET_SUCCESS = 0x01;
	private static final byte WIDGET_FAILURE = 0x02;
	private static final byte WIDGET_ENABLE = 0x03;

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		final boolean isNetworkAvailable = networkInfo != null
				&& networkInfo.isConnected();
		if (!isNetworkAvailable) {
			showWidgetState(
					context,
					WIDGET_FAILURE,
					appWidgetIds,
					DeviceUtils.getStringResource(R.string.AlertMessage_NetworkErrorInternet));
		} else {
			QuickBalanceManager qbManager = QuickBalanceManager.getInstance();
			// Both the quick-balance setup and the user's on flag are required; otherwise the
			// enable prompt is shown.
			final boolean isDeviceEnabled = qbManager.isQuickBalanceConfigured()
					&& PreferenceStore.getFlag("is_quickbalance_on");
			if (isDeviceEnabled) {
				// Drawn before the fetch starts and replaced later by the success or failure
				// state.
				showWidgetState(context, WIDGET_LOADING, appWidgetIds,
						DeviceUtils.getStringResource(R.string.qb_widget_loading));
				final String authToken = PreferenceStore
						.getString("qb_oauth_token");
				final boolean isWidgetEnabled = FiConfigurationProvider
						.getFiConfiguration(FISpecificConfiguration.class)
						.getQuickBalance().getQuickBalanceWidget().isEnabled();
				// The institution-level widget switch and a non-empty token are both needed;
				// missing either shows the disabled message.
				if (isWidgetEnabled && !TextUtils.isEmpty(authToken)) {
					// The Handler binds to the calling thread's looper, so the fetch runs after
					// onUpdate returns; what=1 is the only value handleMessage acts on.
					final Handler handler = new AccountsLoadHandler(context,
							appWidgetIds);
					handler.sendMessage(handler.obtainMessage(
							1, authToken));
				} else {
					DeviceUtils.checkLogEnabled();
					showWidgetState(context, WIDGET_FAILURE, appWidgetIds,
							DeviceUtils.getStringResource(R.string.qb_widget_disabled_message));
				}
			} else {
				showWidgetState(context, WIDGET_ENABLE, appWidgetIds,
						DeviceUtils.getStringResource(R.string.qb_widget_enable_message));
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass routes standard widget broadcasts to onUpdate, onDeleted and onEnabled;
		// the checks below add custom triggers.
		super.onReceive(context, intent);
		boolean fetchData = false;
		if (ACTION_UPDATE.equals(intent.getAction())) {
			fetchData = true;
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())
				|| Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			final QuickBalanceWidgetDataContainer dataContainer = (QuickBalanceWidgetDataContainer) SessionState
					.getInstance().getDataContainer(
							QuickBalanceWidgetDataContainer.class.getName());
			// No cached data (never loaded, or cleared) always triggers a fetch.
			if (dataContainer == null) {
				fetchData = true;
			} else {
				final long lastUpdatedTime = PreferenceStore
						.getLong("widgetLastUpdatedTime");
				final int refreshTime = Integer.parseInt(DeviceUtils
						.getStringResource(R.string.widget_refresh_time));
				// Integer minutes since the last success, e.g. 20 minutes gives 1,200,000 / 60000
				// = 20, which fetches when the refresh time is 15, while 14.9 minutes truncates to
				// 14 and keeps the data; Math.abs counts a clock set backwards as elapsed time
				// too.
				final int elapsedMinutes = (int) (Math.abs(System
						.currentTimeMillis() - lastUpdatedTime) / 60000L);
				fetchData = elapsedMinutes >= refreshTime;
			}
		}
		if (fetchData) {
			// Dropping the container means screen events keep refetching until a new result is
			// stored.
			clearWidgetData();
			final AppWidgetManager widgetManager = AppWidgetManager
					.getInstance(context);
			final int[] widgetIds = widgetManager
					.getAppWidgetIds(new ComponentName(context,
							QuickBalanceWidgetProvider.class));
			// Only instances of this provider are updated; with none, nothing is fetched.
			if (widgetIds != null && widgetIds.length > 0) {
				onUpdate(context, widgetManager, widgetIds);
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Removing a widget discards the cached balances.
		clearWidgetData();
	}

	private static void clearWidgetData() {
		SessionState.getInstance().removeDataContainer(
				QuickBalanceWidgetDataContainer.class.getName());
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		DeviceUtils.markFeatureKnown("quick_balance_widget_feature");
	}

	/**
	 * Builds a launcher-style intent for SplashActivity. With request code 0 and an equal intent,
	 * repeated calls refer to the same PendingIntent.
	 */
	private static PendingIntent createLaunchIntent(Context context) {
		final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launcherIntent.setComponent(new ComponentName(context.getPackageName(),
				SplashActivity.class.getName()));
		return PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Builds a fresh RemoteViews each time, so every update replaces the whole layout. A state
	 * outside the four codes matches no case and updates nothing.
	 */
	private static void showWidgetState(Context context, int state, int[] ids,
			String message) {
		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		final RemoteViews remoteViews = new  RemoteViews(
				context.getPackageName(), R.layout.quick_balance_widget_layout);
		// The list shows the empty view by itself whenever its adapter has no rows.
		remoteViews.setEmptyView(R.id.quick_balance_content,
				R.id.quick_balance_widget_empty);
		// Refresh taps come back to this provider as ACTION_UPDATE, where onReceive refetches.
		final Intent intent = new Intent(context, QuickBalanceWidgetProvider.class);
		intent.setAction(ACTION_UPDATE);
		remoteViews.setOnClickPendingIntent(R.id.qb_widget_refresh,
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		switch (state) {
		// Failure only adds tracking; its visibility settings are set again below.
		case WIDGET_FAILURE:
			Analytics.trackPage(TrackingPage.TRACK_WIDGET_LOAD_FAILURE);
			remoteViews.setViewVisibility(R.id.qb_widget_refresh, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.qb_widget_refresh_disabled,
					View.GONE);
			// falls through to show the message view
		case WIDGET_LOADING:
		case WIDGET_ENABLE:
			remoteViews.setViewVisibility(R.id.quick_balance_widget_empty,
					View.VISIBLE);
			remoteViews.setViewVisibility(R.id.quick_balance_content,
					View.GONE);
			remoteViews.setTextViewText(R.id.qb_widget_message, message);
			// While loading, a disabled refresh icon replaces the active one; every other message
			// state shows the active button.
			remoteViews
					.setViewVisibility(R.id.qb_widget_refresh,
							state == WIDGET_LOADING ? View.GONE : View.VISIBLE);
			remoteViews
					.setViewVisibility(
							R.id.qb_widget_refresh_disabled,
							state == WIDGET_LOADING ? View.VISIBLE : View.GONE);
			// The go-to-app button appears only in the enable state.
			remoteViews.setViewVisibility(R.id.qb_widget_go_to_app,
					state == WIDGET_ENABLE ? View.VISIBLE : View.GONE);
			// Matched by text, so only onError's no-accounts message makes the whole empty area
			// open the app; otherwise the launch intent goes on the go-to-app button.
			if (TextUtils.equals(message, DeviceUtils
					.getStringResource(R.string.qb_no_accounts_message))) {
				remoteViews.setOnClickPendingIntent(
						R.id.quick_balance_widget_empty,
						createLaunchIntent(context));
			} else {
				remoteViews.setOnClickPendingIntent(R.id.qb_widget_go_to_app,
						createLaunchIntent(context));
			}
			for (int id : ids) {
				appWidgetManager.updateAppWidget(id, remoteViews);
			}
			break;
		case WIDGET_SUCCESS:
			remoteViews.setViewVisibility(R.id.quick_balance_widget_empty,
					View.GONE);
			remoteViews.setViewVisibility(R.id.quick_balance_content,
					View.VISIBLE);
			// Stored first and then read back for display; this value is the baseline onReceive
			// measures the refresh interval from.
			PreferenceStore.putLong("widgetLastUpdatedTime",
					System.currentTimeMillis());
			final String lastUpdated = DateUtils.formatDate(new Date(
					PreferenceStore.getLong("widgetLastUpdatedTime")),
					"MM/dd/yyyy hh:mm aa");
			for (int id : ids) {
				// One service intent per widget. setData puts the extras into the URI, because
				// intent equality ignores extras and would otherwise let widgets share one
				// factory.
				final Intent serviceIntent = new Intent(context,
						QuickBalanceWidgetService.class);
				serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
				serviceIntent.setData(Uri.parse(serviceIntent
						.toUri(Intent.URI_INTENT_SCHEME)));
				remoteViews.setRemoteAdapter(R.id.quick_balance_widget_list,
						serviceIntent);
				remoteViews.setPendingIntentTemplate(
						R.id.quick_balance_widget_list, createLaunchIntent(context));
				remoteViews.setViewVisibility(R.id.qb_widget_last_updated,
						View.VISIBLE);
				remoteViews.setTextViewText(R.id.qb_widget_last_updated,
						DeviceUtils.getString(R.string.qb_widget_last_updated,
								new Object[]{lastUpdated}));
				remoteViews.setViewVisibility(R.id.qb_widget_refresh,
						View.VISIBLE);
				remoteViews.setViewVisibility(R.id.qb_widget_refresh_disabled,
						View.GONE);
				appWidgetManager.updateAppWidget(id, remoteViews);
				// This makes the factory run onDataSetChanged, which reads the container stored
				// just before this call.
				appWidgetManager.notifyAppWidgetViewDataChanged(id,
						R.id.quick_balance_widget_list);
			}
			Analytics.trackPage(TrackingPage.TRACK_WIDGET_LOAD_SUCCESS);
		}
	}

	/**
	 * Created for each load; it receives the fetch request as a message and the API result as
	 * callbacks.
	 */
	private static final class AccountsLoadHandler extends Handler
			implements TransactionListCallback {

		private final ApigeeService service;
		private final Context context;
		private final Session client;
		private final int[] appWidgetIds;

		public AccountsLoadHandler(Context context, int[] ids) {
			this.context = context;
			this.appWidgetIds = ids;
			// Each load gets a new session with freshly generated IDs.
			client = new Session(DeviceUtils.getLocalIpAddress(),
					DeviceUtils.generateUUID(), DeviceUtils.generateUUID());
			final QuickBalanceManager qbManager = QuickBalanceManager.getInstance();
			final String userMode = qbManager.getUserMode();
			service = ConnectionFactory.createConnection(userMode, DeviceUtils.getContext());
		}

		@Override
		public final void onListResult(ArrayList<AccountBalance> accountBalanceList) {
			final QuickBalanceWidgetDataContainer dataContainer = new QuickBalanceWidgetDataContainer(
					accountBalanceList);
			// Must come before showWidgetState, because the success redraw makes the factory read
			// this container.
			SessionState.getInstance().putDataContainer(dataContainer);
			showWidgetState(context, WIDGET_SUCCESS, appWidgetIds, null);
			if (service != null) {
				// After a result arrives, the connection's outstanding requests are cancelled.
				service.cancelAll(context);
			}
		}

		@Override
		public final void onError(ApigeeService.ErrorType errorType) {
			// Maps the error to a message: FORBIDDEN_ACCESS gives token expired, NO_ACCOUNTS gives
			// no accounts (which also makes the empty area open the app), and anything else gives
			// the disabled message.
			String errorMessage = DeviceUtils.getStringResource(R.string.qb_widget_disabled_message);
			if (errorType == ApigeeService.ErrorType.FORBIDDEN_ACCESS) {
				errorMessage = DeviceUtils.getStringResource(R.string.qb_oauth_token_expired_message);
			} else if (errorType == ApigeeService.ErrorType.NO_ACCOUNTS) {
				errorMessage = DeviceUtils.getStringResource(R.string.qb_no_accounts_message);
			}
			showWidgetState(context, WIDGET_FAILURE,
							appWidgetIds, errorMessage);
			if (service != null) {
				service.cancelAll(context);
			}
		}

		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				final String oauthToken = msg.obj.toString();
				// Starts as FAILURE, so an exception below still ends in the failure state.
				ApigeeService.ResultCode resultCode = ApigeeService.ResultCode.FAILURE;
				try {
					// Base URL plus the accounts path formatted with the institution ID and the
					// stored enabled ID.
					final String accountsUrl = DeviceUtils
							.getStringResource(R.string.apigee_base_url)
							+ DeviceUtils
									.getString(R.string.get_accounts_url,
											new Object[]{DeviceUtils.getStringResource(R.string.fiid),
											PreferenceStore
													.getString("qb_enabled_id")});
					resultCode = service.fetchData(
							context,
							client,
							DeviceUtils.getStringResource(R.string.intuit_offeringid_val),
							oauthToken,
							accountsUrl,
							DeviceUtils.getStringResource(R.string.fiid),
							PreferenceStore.getString("qb_enabled_id"),
							DeviceUtils.getUserAgent(DeviceType.WIDGET), this);
				} catch (Exception e) {
					DeviceUtils.checkLogEnabled();
				}
				// Any result other than SUCCESS shows failure at once; on SUCCESS the widget waits
				// for onListResult or onError.
				if (resultCode != ApigeeService.ResultCode.SUCCESS) {
					showWidgetState(context, WIDGET_FAILURE,
							appWidgetIds, DeviceUtils.getStringResource(R.string.qb_widget_disabled_message));
				}
			}
		}
	}
}
