/*
 * Hosts the pay-people flow. A P2PManager, created in onCreate with this activity as its listener,
 * sends requests and reports results through the P2PResultListener callbacks. These are forwarded
 * to the P2PFragment's current tab, or dropped when there is no fragment or tab. The screen is
 * built only once the contacts-permission path allows it. The manager's retry and error flags and
 * the fragment's saved bundle survive recreation. Out-of-band verification runs in P2POOBActivity
 * under request code 2. Its result continues the payment, fails it, or goes back to account
 * detail, which sets clearOnExit so that finish() resets the manager.
 */
package com.banking.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.banking.R;
import com.banking.activities.fragment.P2PFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.controller.P2PBaseController;
import com.banking.listeners.BackPressListener;
import com.banking.listeners.P2PResultListener;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PMoney;
import com.banking.navigation.NavigationManager;
import com.banking.p2p.OobErrorType;
import com.banking.p2p.P2PManager;
import com.banking.p2p.PaymentOutcome;
import com.banking.services.P2PService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.Stack;

public class P2PActivity extends IFSActivityController implements P2PResultListener {
	private String tag = "P2PACTIVITY";

	/**
	 * Created fresh in each onCreate from the application context. Flags restored in
	 * onRestoreInstanceState overwrite its defaults before onResume calls initialize.
	 */
	public P2PManager dataManager;
	/**
	 * The activity only keeps this bundle. It is written under "p2p_fragment_state_bundle" on save
	 * and read back on restore.
	 */
	public Bundle fragmentState;
	
	/**
	 * Cached by getFragment; use that method rather than reading this field.
	 */
	P2PFragment fragment;
	/**
	 * Read from the "P2P_REGISTERED_USER" intent extra, and only on a fresh start.
	 */
	private Boolean registeredUser = false;
	/**
	 * Request code that onRequestPermissionsResult matches to resume a deferred setupScreen.
	 */
	private static final int CONTACTS_PERMISSION = 6;
	/**
	 * Holds onCreate's bundle, so a setup deferred until the permission result can still tell a
	 * fresh start from a recreation.
	 */
	private Bundle pendingBundle;

	/**
	 * Each listener is told before the keyboard is hidden, in hideKeyboard.
	 */
	public ArrayList<BackPressListener> keyboardDismissListeners = new java.util.ArrayList<BackPressListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = new P2PManager(getApplicationContext(), this);		
		pendingBundle = savedInstanceState;

		// Setup happens here only if no permission request is marked as in progress and
		// requestPermission returns true. Otherwise it waits for onRequestPermissionsResult with
		// CONTACTS_PERMISSION.
		if( !PermissionHelper.isPermissionRequested() && PermissionHelper.requestPermission(this, Manifest.permission.READ_CONTACTS, CONTACTS_PERMISSION) ) {
			setupScreen(savedInstanceState);
		}
	}

	private void setupScreen(Bundle savedInstanceState) {
		final int contentViewId;

		if (DeviceUtils.shouldUseTabletLayout()) {
			contentViewId = R.layout.p2p_activity;
		} else {
			contentViewId = R.layout.p2p_activity;
		}

		actionBarWrapper.setTitleResId(R.string.navigation_paypeople);
		setupLayout(contentViewId, new int[] { R.id.fragment_p2p });
		// A null bundle means a fresh start. Only then is the registration toast shown, so a
		// rotation does not show it again.
		if(savedInstanceState == null){
			Intent intent = getIntent();
			if(intent != null){
				registeredUser = intent.getBooleanExtra("P2P_REGISTERED_USER", false);
				if(registeredUser) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.p2p_registration_success_message, Toast.LENGTH_LONG);
					// Places the toast 100 pixels up from the bottom edge.
					toast.setGravity( Gravity.BOTTOM, 0, 100);
					toast.show();
				}
			}
		}	
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case CONTACTS_PERMISSION:
				// Cleared before acting on the result, as the counterpart of the
				// isPermissionRequested check in onCreate.
				PermissionHelper.resetPermissionRequested();
				if(PermissionHelper.allGranted(grantResults)) {
					setupScreen(pendingBundle);
				} else {
					// If the permission is denied, setupScreen never runs and the settings dialog
					// is shown instead.
					PermissionHelper.showSettingsDialog(this, R.string.contact_permission_explanation_title, R.string.error_contact_permission_denied);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after onRestoreInstanceState, so it sees any restored flags.
		dataManager.initialize();
		Analytics.start(this);
		Analytics.trackPage(TrackingPage.TRACK_POPMONEY_ENTRY_BEGIN);
	}

	@Override
	protected void onPause() {
		super.onPause();
        Analytics.flush();

		DeviceUtils.checkLogEnabled();
		// Drops the session-state entry keyed by P2PService.startTime when the screen leaves the
		// foreground.
		SessionState.getInstance().removeView(P2PService.startTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service of the manager created in onCreate.
		dataManager.stopService();
	}

	@Override
	public void finish() {
		// The manager is reset only when clearOnExit is set. The flag is cleared first, so a later
		// finish does not reset the manager again.
		if( dataManager != null && dataManager.clearOnExit ) {
			dataManager.clearOnExit = false;
			dataManager.reset();
		}
		//super does the actual finish()
		super.finish();
	}

	/*
	 * Conforms to App.Activity.onSaveInstanceState().
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Any Throwable raised while saving is caught here, so saving state never throws out of
		// this method.
		try {
			super.onSaveInstanceState(outState);

			outState.putBundle("p2p_fragment_state_bundle", fragmentState);

			// Five manager fields are saved. Their keys must match the ones read in
			// onRestoreInstanceState.
			if( dataManager != null ) {
				outState.putInt("p2p_datamanager_retry_count", dataManager.retryCount);
				outState.putBoolean("p2p_datamanager_is_error", dataManager.errorOccurred);
				outState.putBoolean("p2p_datamanager_is_reload", dataManager.userRetryPending);
				outState.putBoolean("p2p_datamanager_do_clear_on_exit", dataManager.clearOnExit);
                outState.putBoolean("p2p_datamanager_on_hold_in_oob", dataManager.onHoldInOob);
			}
			
		} catch( Throwable t ) {
            DeviceUtils.checkLogEnabled();
		}
	}

	/*
	 * Conforms to App.Activity.onRestoreInstanceState().
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so dataManager already exists, and before onResume, so the
		// restored values are in place when initialize runs.
		fragmentState = savedInstanceState.getBundle("p2p_fragment_state_bundle");
		if( dataManager != null ) {
			dataManager.retryCount = savedInstanceState.getInt("p2p_datamanager_retry_count");
			dataManager.errorOccurred = savedInstanceState.getBoolean("p2p_datamanager_is_error");
			dataManager.userRetryPending = savedInstanceState.getBoolean("p2p_datamanager_is_reload");
			dataManager.clearOnExit = savedInstanceState.getBoolean("p2p_datamanager_do_clear_on_exit");
			dataManager.onHoldInOob = savedInstanceState.getBoolean("p2p_datamanager_on_hold_in_oob");

		}
	}

	public final void hideTabs() {
		P2PFragment fragment = getFragment();
		if( fragment != null ) {
			fragment.hideTabs();
		}

	}

	public final void showTabs() {
		P2PFragment fragment = getFragment();
		if( fragment != null ) {
			fragment.showTabs();
		}
	}

	public final void requestSingle(int type, Bundle bundle) {
		// Wraps one request type and its bundle into one-element arrays for makeRequest.
		makeRequest(new int[] { type }, new Bundle[] { bundle });
	}
	
	public final void makeRequest(int[] types, Bundle[] bundles) {
		P2PManager dManager = dataManager;
		DeviceUtils.checkLogEnabled();
		dManager.sendRequest(types, bundles, true);
		P2PFragment fragment = getFragment();
		if( fragment != null ) {
			// The loading message follows the last request type. For example, types {3, 7} show
			// the message for 7, and an empty array passes 0.
			fragment.setLoadingMessage(types.length > 0 ? types[types.length-1] : 0);
			fragment.startLoading();
		}
	}

	public final void stopLoading(int requestType) {
		int[] requestIds = new int[1];
		requestIds[0] = requestType;
		P2PFragment fragment = getFragment();
		if( fragment != null ) {
			fragment.stopLoading();
		}
	}
	
	/* 
	 * P2PResultListener interface implementation....
	 */

	@Override
	public final void onRequestSucceeded(int type, Bundle data) {
		// A success is passed on to the current tab's handleResponse with true as the last
		// argument. Nothing happens if there is no fragment or tab.
		P2PFragment fragment = getFragment();
		if( fragment != null ){
			P2PBaseController curTabFragment = fragment.currentTab();
			if( curTabFragment != null ) {
				curTabFragment.handleResponse(type, data, true);
			}
		}
	}

	@Override
	public final void onRequestFailed(int type, Bundle data, int status) {
		// A failure goes to the current tab's handleResultData together with its status. Nothing
		// happens if there is no fragment or tab.
		P2PFragment fragment = getFragment();
		if( (fragment != null) ){
			P2PBaseController curTabFragment = fragment.currentTab();
			if( curTabFragment != null ) {
				curTabFragment.handleResultData(type, data, status);
			}
		}
	}

	@Override
	public final void onStateResolved(P2PManager.P2PState state) {
		P2PFragment fragment = getFragment();
		if( (fragment != null) ){
			fragment.handleUserState(state);
		}
	}

	public final void pushFragment(String tag, Class<?> tabClass, Bundle params) {
		// pushFragment and replaceFragment differ only in the last flag passed to replaceTab. Both
		// need getFragment to find the fragment, so setupScreen must already have run.
		getFragment().replaceTab(tag, tabClass, params, true);
	}

	public final void replaceFragment(String tag, Class<?> tabClass, Bundle params) {
		getFragment().replaceTab(tag, tabClass, params, false);
	}

	public final void selectActivitiesTab() {
		// Selects the activities tab by the tag string from resources.
		getFragment().tabHost.setCurrentTabByTag(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag));
	}

	public final void showError(ErrorDataContainer errorContainer) {
		P2PFragment fragment = getFragment();
		// A null container counts as SYSTEM_ERROR. Types are compared ignoring case, so
		// "app_error" gets the app error title. Any unknown type gets the system error title.
		String errorType = errorContainer != null ? errorContainer.getErrorType() : "SYSTEM_ERROR";
		int titleId;

		if( "USER_ERROR".equalsIgnoreCase(errorType) ) {
			titleId = R.string.p2p_title_user_error;
		} else if( "APP_ERROR".equalsIgnoreCase(errorType) ) {
			titleId = R.string.p2p_title_app_error;
		} else {
			titleId = R.string.p2p_title_system_error;
		}

		if( errorContainer != null ) {
			DeviceUtils.checkLogEnabled();
			fragment.showAlert(errorContainer.getErrorMessage(), titleId, R.string.p2p_error_button, R.drawable.icon_dialog_alert_holo_light);
		} else {
			// With no container there is no error text, so the no-response string is shown
			// instead.
			String nullMessage = DeviceUtils.getStringResource(R.string.p2p_error_no_response);
			DeviceUtils.checkLogEnabled();
			fragment.showAlert(nullMessage, titleId, R.string.p2p_error_button, R.drawable.icon_dialog_alert_holo_light);
		}
	}

	@Override
	protected final void hideKeyboard() {
		// Listeners run before the base class hides the keyboard.
		for (BackPressListener listener : keyboardDismissListeners) {
			listener.onKeyboardDismiss();
		}
		super.hideKeyboard();
	}
	
	public final P2PFragment getFragment() {
		// Looked up lazily and cached once found. A null result is looked up again on the next
		// call.
		if( fragment == null ) {
			fragment = (P2PFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_p2p);
		}
		return fragment;
	}
	
	/**
	 * Pops each tab above the root and clears and removes that tab's arguments. For example, a
	 * stack [root, a, b] pops b, then a, leaving root. An unknown name does nothing.
	 */
	public final void popTabToRoot(String name) {
		P2PFragment fragment = getFragment();
		Stack<String> stack = fragment.tabBackStacks.get(name);
        if( stack != null ) {
	        while( stack.size() > 1 ) {
		        String tabTagName = stack.pop();
		        //also need to set the member args to become garbage collected...
		        Bundle b = fragment.tabArguments.get(tabTagName);
		        if( b != null ) {
			        b.clear();
			        fragment.tabArguments.remove(tabTagName);
		        }
	        }
        }
	}

	@Override
	protected final NavigationManager.NavigationDestination getCurrentNavItem() {
		return NavigationManager.NavigationDestination.P2P;
	}

    public final void startOobActivity(String name, String contactToken, P2PContactTokenTypeEnum type, P2PMoney amount, String paymentId, String trnxId) {
	    // Marked before launching the verification and cleared when its result arrives. The flag
	    // is also saved with instance state.
	    dataManager.setOnHoldInOob(true);

	    Intent intent = new Intent(this, P2POOBActivity.class);
        intent.putExtra("p2p_contact_name_key", name);
        intent.putExtra("p2p_contact_token_key", contactToken);
        intent.putExtra("p2p_contact_type_key", type.value());
        intent.putExtra("p2p_amount_entry_key", amount);
        intent.putExtra("p2p_paymentid_entry_key", paymentId);
        intent.putExtra("p2p_trnxid_entry_key", trnxId);
        // Request code 2 is the one onActivityResult checks for.
        startActivityForResult(intent, 2);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request the hold is always lifted first. With RESULT_OK, a success extra leads
        // to CONTINUE_PAYMENT. A service error or no destinations goes to the current tab's
        // handleIntent. Any other error leads to FAIL_PAYMENT. In each case, if the fragment or
        // tab declines, the user goes back to account detail. A cancelled result also goes back.
        // Other result codes only lift the hold.
        if(requestCode == 2) {
	        dataManager.setOnHoldInOob(false);

	        if(resultCode == Activity.RESULT_OK) {
                // The RESULT_OK path reads extras from data, so it expects a non-null intent.
                if(data.getBooleanExtra("oob_success_key", false)) {
                    P2PFragment fragment = getFragment();
                    if(fragment != null && !fragment.dispatchRequest(PaymentOutcome.CONTINUE_PAYMENT, data)) {
                        DeviceUtils.checkLogEnabled();
	                    returnToAccountDetail();
                    }
                } else {
                    OobErrorType errorType = (OobErrorType) data.getSerializableExtra("oob_error_type_key");
                    if (OobErrorType.OOB_SERVICE_ERROR == errorType || OobErrorType.OOB_NO_DESTINATIONS == errorType) {
	                    // Set before the handoff, so that finish resets the manager even if the
	                    // tab handles the intent.
	                    dataManager.clearOnExit = true;
	                    P2PFragment fragment = getFragment();

	                    if(fragment != null) {
			                P2PBaseController curTabFragment = fragment.currentTab();
			                if( curTabFragment == null || !curTabFragment.handleIntent(data) ) {
                                DeviceUtils.checkLogEnabled();
                                returnToAccountDetail();
                            }
                        }
                    } else {
                        dataManager.clearOnExit = true;
                        P2PFragment fragment = getFragment();
                        if(fragment != null && !fragment.dispatchRequest(PaymentOutcome.FAIL_PAYMENT, data)) {
                            DeviceUtils.checkLogEnabled();
	                        returnToAccountDetail();
                        }
                    }
                }
	        } else if (resultCode == Activity.RESULT_CANCELED) {
		        returnToAccountDetail();
	        }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Setting clearOnExit makes the finish() below reset the manager after account detail has been
     * started.
     */
    private void returnToAccountDetail() {
	    if (dataManager != null) {
		    dataManager.clearOnExit = true;
	    }

        Intent intent = new Intent(this, AccountDetailActivity.class);
        startActivity(intent);
        finish();
    }

    public final void markClearOnExit() {
    	if (dataManager != null) {
    		dataManager.clearOnExit = true;
    	}
    }

    public final void retryLoad() {
    	if (dataManager != null) {
	        dataManager.reset();
	        // The retry flag is set after reset and before initialize, so initialize runs with it
	        // set.
	        dataManager.userRetryPending = true;
	        dataManager.initialize();
    	}
    }
}
