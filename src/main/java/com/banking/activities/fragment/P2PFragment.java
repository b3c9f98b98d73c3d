/*
 * Runs the P2P payments screen as two tabs, pay and activities, each holding a controller
 * fragment, and maps each P2PState given to handleUserState onto loading, a blocking dialog, or a
 * jump to another activity. Within a tab, replaceTab, restorePreviousTab and instantiateTab swap
 * controllers and keep a per-tab stack of class names for back navigation. setDialogState records
 * the dialog in pendingDialog, and createDialog later builds it from that field. startLoading and
 * stopLoading toggle the waiting flag, which gates retries and pending errors. Tab tags, back
 * stacks, per-class arguments, access state and waiting survive recreation through
 * onSaveInstanceState and onActivityCreated.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.P2PActivity;
import com.banking.activities.P2PRegistrationActivity;
import com.banking.activities.P2PUnregisteredActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.controller.P2PBaseController;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.p2p.LocalContactLoader;
import com.banking.p2p.P2PManager.P2PState;
import com.banking.p2p.P2PTabHost;
import com.banking.p2p.PaymentOutcome;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * This fragment represents the P2P component of the application.
 */
public class P2PFragment extends BaseScreenFragment {

	/**
	 * Holds both tabs; null before onActivityCreated and after onDestroyView, which currentTab
	 * checks for.
	 */
	public P2PTabHost tabHost;
	/**
	 * Created in onActivityCreated; its contact entries are written into the saved state under
	 * LocalContactLoader.contactLinksKey.
	 */
	public LocalContactLoader dataManager;
	/**
	 * Argument bundles keyed by controller class name, not by tab; one bundle is reused for every
	 * instance of that class.
	 */
	public Map<String, Bundle> tabArguments;
	/**
	 * One stack per tab tag holding class names of controllers to return to, with the most recent
	 * on top.
	 */
	public Map<String, Stack<String>> tabBackStacks;
	/**
	 * One of the DialogState codes; anything other than NONE blocks startLoading and any further
	 * setDialogState.
	 */
	int pendingDialog = DialogState.NONE;
    /**
     * Non-null only while a support call is being tracked; cleared in onResume and onDestroy.
     */
    CallStateListener callStateListener;

	private FragmentManager fragmentManager;
	/**
	 * Set to ACTIVITY_ONLY whenever createAlertDialog builds a dialog with a neutral button, which
	 * every hold, low-balance and no-account dialog does.
	 */
	private AccessState accessState = AccessState.FULL;
	/**
	 * True between startLoading and stopLoading; persisted across recreation.
	 */
	private boolean waiting;
	/**
	 * Kept in a field so the number survives the wait for a permission result before
	 * startCallStateListener dials it.
	 */
	private String supportPhoneNumber;

	enum AccessState {
		FULL,
		ACTIVITY_ONLY
	}
	
	/**
	 * Int codes for the dialog createDialog builds for id 104, starting at 1 with NONE.
	 */
	static final class DialogState {
		public static final int NONE = 1;
		public static final int NO_DATA = 2;
		public static final int CUSTOMER_SERVICE_HOLD = 3;
		public static final int MOBILE_HOLD = 4;
		public static final int WEB_HOLD = 5;
		public static final int SUSPENDED = 6;
		public static final int NO_ACCOUNT = 7;
		public static final int LOW_BALANCE = 8;

		/**
		 * Private so that getAllValues can hand out copies instead.
		 */
		private static final int[] allValues = {NONE, NO_DATA, CUSTOMER_SERVICE_HOLD, MOBILE_HOLD, WEB_HOLD, SUSPENDED, NO_ACCOUNT, LOW_BALANCE};

		/**
		 * Returns a clone, so a caller that edits the result does not change the shared array.
		 */
		public static int[] getAllValues() {
			return allValues.clone();
		}
		
		protected DialogState() {}
	}	

	/**
	 * Reacts to switching between the P2P tabs.
	 */
	final class TabChangeListener implements TabHost.OnTabChangeListener {
		@Override
		public final void onTabChanged(String tabId) {
			// The tag comparison ignores case here, unlike the pay-tab test below.
			if (tabId.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag))) {
				// Entering the activities tab clears any cached payments and removes the container
				// from the session, so the list is loaded again rather than reused.
				final P2PPaymentsDataContainer p2pPaymentsDataContainer = (P2PPaymentsDataContainer) SessionState.getInstance().getDataContainer(P2PPaymentsDataContainer.class.getName());
				if (p2pPaymentsDataContainer != null) {
					p2pPaymentsDataContainer.getPayments().clear();
				}
				SessionState.getInstance().removeDataContainer(P2PPaymentsDataContainer.class.getName());
			} else if ((AccessState.ACTIVITY_ONLY == accessState) && DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag).equals(tabId)) {
				((P2PActivity) getActivity()).dataManager.initialize();
			}
		}
	}

	/**
	 * Listens for call state changes.
	 */
	final class CallStateListener extends PhoneStateListener {

		/**
		 * Records that a call went off hook, so an idle notification can be told apart from one
		 * that arrives before any call has started.
		 */
		boolean offHook = false;

		@Override
		public final void onCallStateChanged(final int state, final String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				offHook = true;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// IDLE only ends listening once OFFHOOK has been seen, so listening stops after a
				// call was placed and then ended.
				if (offHook) {
					stopCallListening();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			default:
				DeviceUtils.checkLogEnabled();
				break;
			}
		}
		
		/** Unregisters the phone state listener. */
		public final void stopCallListening() {
			((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * Called with each P2P state; each outcome opens a dialog, starts or stops loading, refreshes
	 * the current controller or leaves the screen.
	 */
	public final void handleUserState(final P2PState state) {
		final String tabId = DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag);

		Analytics.start(getActivity());
		// Hold, no-account and low-balance states show their dialog only when the activities tab
		// is not current, so a user already there keeps seeing their history.
		switch(state) {

		case INVALID_P2P_USER:
			setDialogState(DialogState.NO_DATA);
			break;
		case REGISTERED_P2P_USER_TC_INCOMPLETE:
			Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_REGISTRATION_TC);
			stopLoading();
			final Intent registrationIntent = new Intent(getHostContext(), P2PRegistrationActivity.class);
			registrationIntent.putExtra("REGISTRATION_TYPE", "AGREEMENT_NOT_ACCEPTED");
			startActivity(registrationIntent);
			finishHost();
			break;
		case UNREGISTERED_P2P_USER:
			Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_UNREGISTERED);
			stopLoading();
			startActivity(new Intent(getHostContext(), P2PUnregisteredActivity.class));
			finishHost();
			break;
		case ON_HOLD_P2P_USER:
			if (!tabId.equals(tabHost.getCurrentTabTag())) {
				Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_ON_HOLD_CUSTOMER_SERVICE);
				setDialogState(DialogState.CUSTOMER_SERVICE_HOLD);
			}
			break;
		case ON_HOLD_MOBILE_P2P_USER:
			if (!tabId.equals(tabHost.getCurrentTabTag())) {
				Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_ON_HOLD_MOBILE);
				setDialogState(DialogState.MOBILE_HOLD);
			}
			break;
		case ON_HOLD_WEB_P2P_USER:
			if (!tabId.equals(tabHost.getCurrentTabTag())) {
				Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_ON_HOLD_WEB);
				setDialogState(DialogState.WEB_HOLD);
			}
			break;
		case ON_HOLD_CUSTOMER_SERVICE_P2P_USER:
			if (!tabId.equals(tabHost.getCurrentTabTag())) {
				Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_ON_HOLD_CUSTOMER_SERVICE);
				setDialogState(DialogState.CUSTOMER_SERVICE_HOLD);
			}
			break;
		case SUSPENDED_P2P_USER:
			Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_SUSPENDED);
			setDialogState(DialogState.SUSPENDED);
			break;
		case INVALID_P2P_ACCOUNTS:
			setDialogState(DialogState.NO_DATA);
			break;
		case NO_P2P_ACCOUNTS:
			if (!tabId.equals(tabHost.getCurrentTabTag())) {
				setDialogState(DialogState.NO_ACCOUNT);
			}
			break;
		case LOW_BALANCE_P2P_ACCOUNTS:
			if (!tabId.equals(tabHost.getCurrentTabTag())) {
				setDialogState(DialogState.LOW_BALANCE);
			}
			break;
		case INVALID_P2P_FI:
			setDialogState(DialogState.NO_DATA);
			break;
		case INVALID_P2P_CONTACTS:
			setDialogState(DialogState.NO_DATA);
			break;
		// Ends the wait and lets the visible controller reload its data.
		case VALID_P2P_ACCOUNTS_AND_CONTACTS:
			stopLoading();
			final P2PBaseController controller = currentTab();
			if (controller != null) {
				controller.onRefresh();
			}
			break;
		// Each of these states is an in-progress load; startLoading ignores the call if already
		// waiting or a dialog is pending.
		case VALID_P2P_USER:
		case LOADING_P2P_USER:
		case ACTIVE_P2P_USER_AND_FI:
		case LOADING_P2P_FI:
		case LOADING_P2P_DATA_REFRESH:
		case LOADING_P2P_ACCOUNTS_AND_CONTACTS:
		case ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS:
		case ON_HOLD_MOBILE_P2P_USER_IN_OOB:
			startLoading();
			break;
		default:
			break;
		}

		// Paired with Analytics.start at the top, so pages tracked in any branch are sent
		// together.
		Analytics.flush();
	}

	/**
	 * Dispatches the request to be handled by the current P2P controller.
	 * @param responseType response type to be handled by a nested fragment
	 * @param data intent with request data
	 * @return a boolean value indicating whether the controller actually handled request
	 */
	public final boolean dispatchRequest(final PaymentOutcome responseType, final Intent data) {
		// Returns false when no controller is attached, for example after the view is destroyed.
		final P2PBaseController controller = currentTab();
		return (controller != null) && controller.handleP2PIntent(responseType, data);
	}

	@Override
	public final boolean handlePendingError() {
		// No pending error dialog is shown while a P2P load is already in progress.
		if (waiting) {
			return false;
		}
		return super.handlePendingError();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Tab controllers live in the child manager, so every findFragmentByTag in this class
		// looks there.
		fragmentManager = getChildFragmentManager();
		rootView = createInflater(inflater).inflate(R.layout.p2p_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Rebuilt on every creation and then refilled from the saved state if present.
		tabArguments = new HashMap<String, Bundle>();

		// Only these two tags get back stacks; any other tag gets null from the map, which the
		// stack code treats as no history.
		tabBackStacks = new HashMap<String, Stack<String>>(2);
		tabBackStacks.put(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag), new Stack<String>());
		tabBackStacks.put(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag), new Stack<String>());

		// The loader's own saved entries are restored here; onSaveInstanceState writes them back.
		dataManager = new LocalContactLoader(getActivity(), getLoaderManager());
		dataManager.restoreState(savedInstanceState);

		Class<?> tabClass = P2PContactListFragment.class;
		String tabId = DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag);
		Class<?> activityTabClass = P2PActivitiesFragment.class;

		// Without saved state the pay tab shows the contact list and the activities tab shows the
		// activities list.
		if (null != savedInstanceState) {
			tabId = savedInstanceState.getString("p2p_key_current_tab_tag");

			for (final Map.Entry<String, Stack<String>> entry : tabBackStacks.entrySet()) {
				final Stack<String> tabStack = entry.getValue();
				final String[] stackData = savedInstanceState.getStringArray(entry.getKey());
				if (null != stackData) {
					tabStack.addAll(Arrays.asList(stackData));
				}
			}

			// Saved state is expected to contain the access state name; valueOf throws if it is
			// missing or unknown.
			accessState = AccessState.valueOf(savedInstanceState.getString("p2p_key_access_state"));

			// The key list names which bundles to read; a key whose bundle is absent is skipped.
			for (final String key : savedInstanceState.getStringArray("p2p_key_bundle_map")) {
				final Bundle bundle = savedInstanceState.getBundle(key);

				if (null != bundle) {
					tabArguments.put(key, bundle);
				}
			}

			// Restore current screen
			try {
				final String tabClassName = savedInstanceState.getString("p2p_key_current_tab_class");

				if (null != tabClassName) {
					// Only the current tab's class is saved, so the saved class replaces the
					// default for that tab only; the other tab starts from its default.
					if (DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag).equals(tabId)) {
						tabClass = Class.forName(tabClassName);
					} else {
						activityTabClass = Class.forName(tabClassName);
					}
				}
			} catch (final ClassNotFoundException cnfe) {
				DeviceUtils.checkLogEnabled();
			}

			// Restoring waiting as true means startLoading will not trigger another retry, and
			// handlePendingError stays blocked until stopLoading runs.
			waiting = savedInstanceState.getBoolean("p2p_key_is_waiting");
		}

		requestLogoutVisibility(0);

		// The layout must use the standard tabhost id and a realtabcontent container for the tab
		// fragments.
		tabHost = (P2PTabHost) rootView.findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

		final TabHost.TabSpec p2pPayTab = tabHost.newTabSpec(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag));
		final View payIndicatorView = createTabIndicator(R.string.p2p_pay_tab_label);
		p2pPayTab.setIndicator(payIndicatorView);
		// Arguments are fetched by class name, so a restored class gets back the bundle it had
		// before recreation.
		tabHost.addTab(p2pPayTab, tabClass, getTabArguments(tabClass.getName()));
		
		final TabHost.TabSpec activitiesTab = tabHost.newTabSpec(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag));
		final View indicatorView = createTabIndicator(R.string.p2p_activities_tab_label);
		activitiesTab.setIndicator(indicatorView);
		tabHost.addTab(activitiesTab, activityTabClass, getTabArguments(activityTabClass.getName()));

		// Selecting the saved tab before adding the listener keeps the restore from running the
		// tab-change side effects.
		tabHost.setCurrentTabByTag(tabId);
		tabHost.setOnTabChangedListener(new TabChangeListener());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen after a support call ends call tracking, even if the call never
		// went idle.
		if (null != callStateListener) {
			callStateListener.stopCallListening();
			callStateListener = null;
		}
	}

	@Override
	public final void onPrepareFragment() {
		super.onPrepareFragment();
		final P2PBaseController controller = currentTab();
		if (controller != null) {
			controller.onPrepareFragment();
		}
	}

	/** @return the currently selected controller. */
	public final P2PBaseController currentTab() {
		// The controller is looked up by the current tab tag, which is also its fragment tag.
		return tabHost == null ? null : (P2PBaseController) fragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());
	}

	/** Shows P2P tabs if tabs were previously hidden. */
	public final void showTabs() {
		((TabWidget) rootView.findViewById(android.R.id.tabs)).setVisibility(TabWidget.VISIBLE);
	}

	/** Hides all tabs. */
	public final void hideTabs() {
		((TabWidget) rootView.findViewById(android.R.id.tabs)).setVisibility(TabWidget.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so currentTab and its callers see no controller once the view is gone.
		tabHost = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the telephony service from holding a listener for a destroyed
		// fragment.
		if (null != callStateListener) {
			callStateListener.stopCallListening();
			callStateListener = null;
		}
	}

	@Override
	public final void onDialogDismissed() {
		super.onDialogDismissed();
		final P2PBaseController controller = currentTab();
		if (controller != null) {
			controller.onDialogDismissed();
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Requires tabHost and a controller under the current tag, so it expects the view to still
		// exist.
		final String currentTabTag = tabHost.getCurrentTabTag();

		outState.putString("p2p_key_current_tab_tag", currentTabTag);
		outState.putString("p2p_key_access_state", accessState.name());

		// Save current screen
		outState.putString("p2p_key_current_tab_class", ((P2PBaseController) fragmentManager
				.findFragmentByTag(currentTabTag)).getClass().getName());

		// Each stack is stored under its tab tag; toArray writes bottom to top, and addAll on
		// restore keeps that order, so the top stays on top.
		for (final Map.Entry<String, Stack<String>> entry : tabBackStacks.entrySet()) {
			final Stack<String> tabStack = entry.getValue();
			final String[] stackData = new String[tabStack.size()];
			tabStack.toArray(stackData);
			outState.putStringArray(entry.getKey(), stackData);
		}

		// The key array is saved so onActivityCreated knows which bundles to read back.
		final Set<String> keys = tabArguments.keySet();
		final String[] keyArray = new String[keys.size()];
		keys.toArray(keyArray);

		outState.putStringArray("p2p_key_bundle_map", keyArray);

		for (final Map.Entry<String, Bundle> entry : tabArguments.entrySet()) {
			final Bundle bundle = entry.getValue();
			outState.putBundle(entry.getKey(), bundle);
		}
		// Contact entries are saved as an array of their values.
		if (this.dataManager != null) {
			final LocalContactLoader loader = this.dataManager;
			if (loader.entriesByLookup != null && outState != null) {
				final Parcelable[] parcelables = new Parcelable[loader.entriesByLookup.size()];
				loader.entriesByLookup.values().toArray(parcelables);
				outState.putParcelableArray(LocalContactLoader.contactLinksKey, parcelables);
			}
		}
		outState.putBoolean("p2p_key_is_waiting", waiting);
	}

	@Override
	protected final Dialog createDialog(final int id) {
        // Recorded for every id, including those handled by the superclass.
        BaseScreenFragment.lastDialogId = id;
		// Only id 104, the one setDialogState shows, is built here; others go to the base class.
		if (104 != id) {
			return super.createDialog(id);
		}

		Dialog dialog = null;
		int theme = 0;
		Typeface typeface;

		// With pendingDialog still NONE or unknown no case matches and null is returned.
		switch (pendingDialog) {
		case DialogState.NO_DATA:
			typeface = FontUtils.loadFontByIndex(this.context, 13);
			final int p2pSignOnPopupTheme = DeviceUtils.isPreHoneycomb() ? R.style.p2p_signon_popup_v10
					: R.style.p2p_signon_popup;
			dialog = new Dialog(getActivity(), p2pSignOnPopupTheme);
			dialog.setContentView(R.layout.p2p_signon_popup_nodata_layout);

			// Non-cancelable, so the OK button is the only way out, and it leaves P2P for the
			// account details screen.
			dialog.setCancelable(false);

			((TextView) dialog.findViewById(R.id.p2p_signon_message)).setTypeface(typeface);

			final TextView okBtn = (TextView) dialog.findViewById(R.id.p2p_signon_ok_btn);
			okBtn.setTypeface(typeface);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(final View v) {
					dismissCurrentDialog();
					pendingDialog = DialogState.NONE;
					startActivity(new Intent(context, AccountDetailActivity.class));
					finishHost();
				}
			});

			// The window is set to wrap its content so the popup is sized to the layout rather
			// than the theme default.
			final WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();

			windowLayoutParams.copyFrom(dialog.getWindow().getAttributes());
			windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(windowLayoutParams);
			break;
		// For the alert dialogs that follow, -1 hides that element; a neutral button also switches
		// accessState to ACTIVITY_ONLY while the dialog is built.
		case DialogState.LOW_BALANCE:
			dialog = this.createAlertDialog(R.string.p2p_low_balance_alert_title,
					-1,
					-1,
					R.string.p2p_low_balance_alert_neutral_button,
					R.string.p2p_low_balance_alert_negative_button);
			break;
		case DialogState.NO_ACCOUNT:
			dialog = this.createAlertDialog(R.string.p2p_no_account_alert_title,
					-1,
					-1,
					R.string.p2p_no_account_alert_neutral_button,
					R.string.p2p_no_account_alert_negative_button);
			break;
		// Only this hold dialog has a positive button, which calls customer support.
		case DialogState.CUSTOMER_SERVICE_HOLD:
			dialog = this.createAlertDialog(R.string.p2p_user_restricted_hold_alert_title,
					-1,
					R.string.p2p_user_restricted_hold_alert_positive_button,
					R.string.p2p_user_restricted_hold_alert_neutral_button,
					R.string.p2p_user_restricted_hold_alert_negative_button);
			break;
		case DialogState.MOBILE_HOLD:
			dialog = this.createAlertDialog(R.string.p2p_user_mobile_hold_alert_title,
					R.string.p2p_user_mobile_hold_alert_message,
					-1,
					R.string.p2p_user_mobile_hold_alert_neutral_button,
					R.string.p2p_user_mobile_hold_alert_negative_button);
			break;
		case DialogState.WEB_HOLD:
			dialog = this.createAlertDialog(R.string.p2p_user_web_hold_alert_title,
					R.string.p2p_user_web_hold_alert_message,
					-1,
					R.string.p2p_user_web_hold_alert_neutral_button,
					R.string.p2p_user_web_hold_alert_negative_button);
			break;
		// Built by hand instead of through createAlertDialog, so it offers a call button but no
		// neutral button and leaves accessState unchanged.
		case DialogState.SUSPENDED:
			typeface = FontUtils.loadFontByIndex(this.context, 13);
			theme = DeviceUtils.isPreHoneycomb() ? R.style.p2p_signon_alert_popup_v10 : R.style.p2p_signon_alert_popup;
			dialog = new Dialog(getActivity(), theme);

			dialog.setCancelable(false);

			dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			dialog.setTitle(R.string.p2p_user_suspened_alert_title);
			dialog.setContentView(R.layout.p2p_signon_suspended_dialog_layout);
			dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_dialog_alert_holo_light);

			final TextView message = (TextView) dialog.findViewById(R.id.p2p_suspended_message);
			message.setTypeface(typeface);

			final TextView okView = (TextView) dialog.findViewById(R.id.p2p_suspened_cancel_btn);
			okView.setTypeface(typeface);
			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					dismissCurrentDialog();
					pendingDialog = DialogState.NONE;
					startActivity(new Intent(context, AccountDetailActivity.class));
					finishHost();
				}
			});

			final TextView callButton = (TextView) dialog.findViewById(R.id.p2p_suspened_call_btn);
			callButton.setTypeface(typeface);
			// callCustomerSupport dismisses this dialog itself and falls back to account details
			// if no call can be made.
			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					callCustomerSupport();
				}
			});

			final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			windowParams.copyFrom(dialog.getWindow().getAttributes());
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(windowParams);
			break;
		default:
			break;
		}

		return dialog;
	}

	@Override
	public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
		// Looked up directly, so this assumes tabHost is present when keys arrive.
		final P2PBaseController controller = (P2PBaseController) fragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());

		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The controller gets first chance at Back; restorePreviousTab runs only if it
			// declines, and returning true in either case stops Back from leaving the screen.
			if ((null != controller && controller.shouldInterceptBack()) || restorePreviousTab()) {
				handled = true;
			}
		} else if (null != controller) {
			handled = controller.onKeyDownHandled(keyCode, event);
		}

		// Unhandled keys fall through to the base class.
		return handled || super.onKeyDownHandled(keyCode, event);
	}

	@Override
	public final boolean onKeyEvent(final KeyEvent event) {
		final BaseScreenFragment screen = (BaseScreenFragment) fragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());
		// Parsed as (screen present and handled) or base handling, so the base class sees the
		// event only when the tab screen did not consume it.
		return (null != screen) && screen.onKeyEvent(event) || super.onKeyEvent(event);
	}

	/**
	 * Swaps the controller shown in tabId for a new instance of replacingClass, with data merged
	 * into that class's stored arguments.
	 */
	public final void replaceTab(final String tabId, final Class<?> replacingClass, final Bundle data, final boolean disableCurrent) {
		final P2PBaseController currentController = (P2PBaseController) fragmentManager.findFragmentByTag(tabId);
		if (null != currentController) {
			// Replacing a screen with its own class is refused, since the back stack and argument
			// bundle are keyed by class name.
			if (currentController.getClass().getName().equals(replacingClass.getName())) {
				throw new UnsupportedOperationException("Can not replace current fragment with an instance of the same class.");
			}
			// The outgoing controller is marked not busy before the swap; restorePreviousTab marks
			// it busy instead.
			currentController.setBusy(false);
		}
		final P2PBaseController newController = instantiateTab(tabId, replacingClass.getName(), data);

		// With disableCurrent the outgoing class is pushed so Back can return to it; without it
		// the outgoing screen is dropped with no way back.
		if (disableCurrent && (null != currentController)) {
			final Class<? extends P2PBaseController> currentControllerClass = currentController.getClass();
			final Stack<String> tabBackStack = tabBackStacks.get(tabId);
			if ((null != tabBackStack) && (null != currentControllerClass)) {
				tabBackStack.push(currentControllerClass.getName());
			}
		}

		// currentController may be null here when no controller was tagged with tabId.
		tabHost.swapTab(tabId, currentController, newController);
	}

	/**
	 * Pops the current tab's stack and shows that class again; returns false with nothing changed
	 * when the stack is empty or missing.
	 */
	public final boolean restorePreviousTab() {
		final String tabId = tabHost.getCurrentTabTag();
		DeviceUtils.checkLogEnabled();
		String backifyName = null;
		final Stack<String> tabBackStack = tabBackStacks.get(tabId);

		// Example: after replaceTab pushed the contact list and showed a payment form, this pops
		// the contact list class and the stack becomes empty.
		if ((null != tabBackStack) && !tabBackStack.isEmpty()) {
			backifyName = tabBackStack.pop();
		}

		DeviceUtils.checkLogEnabled();

		final boolean hasChanged = backifyName != null;
		if (hasChanged) {
			// The outgoing controller is found by tab tag and may be null.
			final P2PBaseController controller = (P2PBaseController) fragmentManager.findFragmentByTag(tabId);
			if (null != controller) {
				controller.setBusy(true);
			}
			// A null tab id skips back-stack cleanup, and the null data leaves the class's stored
			// arguments as they were.
			final P2PBaseController backifyController = instantiateTab(null, backifyName, null);
			tabHost.swapTab(tabId, controller, backifyController);
		}

		return hasChanged;
	}

	/**
	 * Creates and stores an empty bundle on first use, so every later call for the same class
	 * returns the same instance.
	 */
	private Bundle getTabArguments(final String tag) {
		Bundle bundle = tabArguments.get(tag);
		if (null == bundle) {
			bundle = new Bundle();
			tabArguments.put(tag, bundle);
		}

		return bundle;
	}

	/**
	 * Builds a controller of className with that class's stored arguments after merging data into
	 * them.
	 */
	private P2PBaseController instantiateTab(final String tabId, final String className, final Bundle data) {
		final Stack<String> tabBackStack = tabBackStacks.get(tabId);
		if ((null != tabBackStack) && !tabBackStack.isEmpty()) {
			// A class is removed from the back stack when it is instantiated, so a screen being
			// shown is never also waiting underneath. When tabId is null, as in
			// restorePreviousTab, no stack is found and nothing is removed.
			tabBackStack.remove(className);
		}

		// Pass parameters
		final Bundle bundle = getTabArguments(className);
		// putAll writes into the stored bundle, so keys from earlier calls stay unless
		// overwritten; for example, two calls passing keys a then b leave both in the arguments.
		if (null != data) {
			bundle.putAll(data);
		}

		// Fragment.instantiate creates the fragment by class name and sets the bundle as its
		// arguments.
		return (P2PBaseController) Fragment.instantiate(getActivity(), className, bundle);

	}

	/** @return a custom tab indicator. */
	private View createTabIndicator(final int labelId) {
		// A vertical layout with a single centred label, using the tab selector as background.
		final LinearLayout tab = new LinearLayout(getActivity());
		tab.setOrientation(LinearLayout.VERTICAL);
		tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.p2p_tab_selector));

		final Typeface typeface = FontUtils.loadFontByIndex(context, 11);

		final TextView text = new TextView(getActivity());

		text.setText(labelId);
		text.setTypeface(typeface);
		text.setTextColor(getResources().getColor(R.color.white));
		text.setGravity(Gravity.CENTER);
		text.setHeight(getResources().getDimensionPixelSize(R.dimen.p2p_tab_height));
		text.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.p2p_tab_bottom_padding));
		tab.addView(text);

		return tab;
	}

	/** Enters the waiting state unless a dialog is pending. */
	public final void startLoading() {
		// Skipped while already waiting or while a dialog is pending, so dialogs and repeated
		// states do not cause extra retries.
		if (!waiting && (DialogState.NONE == pendingDialog)) {
			DeviceUtils.checkLogEnabled();
			waiting = true;
			retryRequest();
		}
	}

	/** Opposite to startLoading. */
	public final void stopLoading() {
		// A no-op unless waiting, so calling it after each state is harmless.
		if (waiting) {
			DeviceUtils.checkLogEnabled();
			waiting = false;
			onSessionDenied();
		}
	}

	private void setDialogState(final int dialogState) {
		// The first dialog wins: while one is pending, later states that would show another are
		// ignored until a button resets pendingDialog.
		if ((DialogState.NONE == pendingDialog) && (DialogState.NONE != dialogState)) {
			pendingDialog = dialogState;
			stopLoading();
			// Loading is stopped before the dialog so the waiting state does not stay over it.
			showHostDialog(104);
		}
	}

	private Dialog createAlertDialog(final int titleId, final int messageId, final int positiveButtonId, final int neutralButtonId, final int
			negativeButtonId) {

        final Typeface typeface = FontUtils.loadFontByIndex(this.context, 13);
		// Pre-Honeycomb devices get the v10 variant of the popup style.
		final int themeId = DeviceUtils.isPreHoneycomb() ? R.style.p2p_signon_alert_popup_v10 : R.style.p2p_signon_alert_popup;
		final Dialog dialog = new Dialog(getActivity(), themeId);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle(titleId);
		dialog.setContentView(R.layout.p2p_signon_alert_dialog_layout);
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_dialog_alert_holo_light);

		final TextView title = (TextView)dialog.findViewById(android.R.id.title);
		title.setSingleLine(false);
		final TextView message = (TextView) dialog.findViewById(R.id.p2p_signon_message);
		// -1 marks an element as absent and hides its view.
		if (-1 == messageId) {
			message.setVisibility(View.GONE);
		} else {
			message.setTypeface(typeface);
			message.setText(messageId);
		}
		final TextView positiveButton = (TextView) dialog.findViewById(R.id.p2p_signon_pos_btn);

		if (-1 == positiveButtonId) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setTypeface(typeface);
			positiveButton.setText(positiveButtonId);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					callCustomerSupport();
				}
			});
		}

		final TextView neutralButton = (TextView) dialog.findViewById(R.id.p2p_signon_neu_btn);
		// The neutral button, when present, leads to the activities tab.
		if (-1 == neutralButtonId) {
			neutralButton.setVisibility(View.GONE);
		} else {
			// Set when the dialog is built, not when the button is pressed, so the restricted mode
			// applies as soon as such a dialog exists.
			accessState = AccessState.ACTIVITY_ONLY;

			neutralButton.setTypeface(typeface);
			neutralButton.setText(neutralButtonId);
			// Clearing pendingDialog before switching tabs lets later states show dialogs or start
			// loading again.
			neutralButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					dismissCurrentDialog();
					pendingDialog = DialogState.NONE;
					tabHost.setCurrentTabByTag(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag));
				}
			});
		}

		final TextView negativeButton = (TextView) dialog.findViewById(R.id.p2p_signon_neg_btn);
		if (-1 == negativeButtonId) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setTypeface(typeface);
			negativeButton.setText(negativeButtonId);
			// The negative button leaves P2P for account details and finishes the host.
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					dismissCurrentDialog();
					pendingDialog = DialogState.NONE;
					startActivity(new Intent(context, AccountDetailActivity.class));
					finishHost();
				}
			});
		}

		final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.copyFrom(dialog.getWindow().getAttributes());
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(windowParams);

		return dialog;
	}

	/** Starts a call to support when possible, otherwise opens the account details screen. */
	private void callCustomerSupport() {
		// Each path ends the dialog and clears pendingDialog first, so later states can act again.
		dismissCurrentDialog();
		pendingDialog = DialogState.NONE;
		final P2PFIDataContainer fiDataContainer = (P2PFIDataContainer) SessionState.getInstance().getDataContainer(P2PFIDataContainer.class.getName());
		// Without telephony or FI data there is no call and the user goes to account details.
		if (DeviceUtils.hasTelephony() && fiDataContainer != null) {
			String phoneNumber = fiDataContainer.getPhoneNumber();
			if (phoneNumber != null) {
				phoneNumber = phoneNumber.trim();
			}
			// A blank FI number falls back to the configured support phone; only a non-blank
			// trimmed value is dialed.
			if (TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class)
						.getPhone().getPhoneNumber();
				if (phoneNumber != null) {
					phoneNumber = phoneNumber.trim();
				}
			}
			// An empty number from both sources leads to account details.
			if (!TextUtils.isEmpty(phoneNumber)) {
				try {
					supportPhoneNumber = phoneNumber;
					if (null != callStateListener) {
						callStateListener.stopCallListening();
					}
					// The permission is requested only when PermissionHelper reports no earlier
					// request and the permission as denied; the result arrives in
					// onRequestPermissionsResult with code 5.
					if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
						PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, 5);
						return;
					}
					// Dialing starts here when no request is needed; the return keeps the screen
					// open while the call is made.
					startCallStateListener();
					return;
				} catch (final ActivityNotFoundException e) {
					DeviceUtils.checkLogEnabled();
				}
			}
		} else {
			DeviceUtils.checkLogEnabled();
		}
		// Reached when no call could be attempted or the dialer was not found.
		startActivity(new Intent(context, AccountDetailActivity.class));
		finishHost();
	}

    /**
     * Dials supportPhoneNumber and then registers a CallStateListener for call-state changes.
     */
    final void startCallStateListener() {
        // The number dialed is the one chosen in callCustomerSupport. The listener is registered
        // after dialing so that the end of the call can be detected.
        final String phoneNumber = supportPhoneNumber;
        DeviceUtils.dialPhone(phoneNumber);
        callStateListener = new CallStateListener();
        ((TelephonyManager) getHostSystemService(Context.TELEPHONY_SERVICE))
            .listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Code 5 matches the request made in callCustomerSupport; other codes are ignored.
        if (requestCode == 5) {
            PermissionHelper.resetPermissionRequested();
            // If granted, dialing resumes with the saved number; otherwise a dialog points the
            // user to the settings.
            if (PermissionHelper.allGranted(grantResults)) {
                startCallStateListener();
            } else {
                PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                        R.string.error_phonecall_permission_denied);
            }
        }
    }

    /** Shows an alert with the given message, title, button and icon; the button closes it. */
    public final void showAlert(final String message, final int titleId, final int buttonId, final int iconId) {
        // A null listener on the positive button means pressing it only dismisses the alert.
        new android.app.AlertDialog.Builder(getActivity()).setTitle(titleId).setIcon(iconId)
                .setMessage(message).setPositiveButton(buttonId, null).show();
    }

    /** sets loading message*/
    public final void setLoadingMessage(final int message) {
        // Codes other than 1037 and 1038 set loadingMessageId to 0.
        switch (message) {
            // These two request types get their own loading text.
            case BaseRequestCreator.REQUEST_P2P_POST_PAYMENT:
                loadingMessageId = R.string.load_sending_payment;
                break;
            case BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE:
                loadingMessageId = R.string.load_calculating_fee;
                break;
            default:
                loadingMessageId = 0;
                break;
        }
    }
}
