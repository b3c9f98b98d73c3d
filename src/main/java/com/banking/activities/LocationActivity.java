/*
 * Shows branch locations on a map. If the device cannot show maps, it opens the disclaimer
 * activity and finishes instead. The header buttons and the search field in the action bar's
 * custom view forward to locationController, which toggles list and map, requests the current
 * location or runs a search. The loading callbacks setProgressVisible and setControlsEnabled
 * update the header buttons and the search field. A result for REQUEST_CLOSE either returns to the
 * current location or closes this screen.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.fragment.LocationFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.controller.IFSApplication;
import com.banking.listeners.TextInputListener;
import com.banking.navigation.NavigationManager;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.di.mobilesdk.util.DeviceCapabilities;

/**
 * This class contains the implementation for Locations Activity.
 */
public class LocationActivity extends IFSActivityController implements LocationFragment.LoadingCallback {
	/**
	 * Request code whose result onActivityResult handles.
	 */
	private static final int REQUEST_CLOSE = 11111;

	protected Button saBtn;
	/**
	 * Assigned from outside and may be null; every use checks for null, and updateHeaderButtons
	 * treats null like the tablet case.
	 */
	public TextInputListener locationController;

	private EditText searchField;

	/**
	 * When true, finish skips the fade transition.
	 */
	public boolean suppressTransition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isMoreOptions = false;
		// Defaults to false when the extra is absent; the value is passed on to the disclaimer
		// activity.
		if (getIntent().hasExtra("MoreOptionsActivity")) {
			isMoreOptions = getIntent().getExtras().getBoolean("MoreOptionsActivity");
		}
		// Without map support the activity finishes right away without calling setupLayout, so
		// saBtn and the header are never set up.
		if (!DeviceCapabilities.isMapCapable(getApplicationContext())) {
			Intent intent = new Intent(DeviceUtils.getContext(), DispAttributionActivity.class);
			intent.putExtra("MoreOptionsActivity", isMoreOptions);
			startActivity(intent);
			finish();
		} else {
			if (SessionState.getInstance().loggedIn) {
				setupLayout(R.layout.map_layout_login_activity, new int[]{R.id.fragment_location});
			} else {
				setupLayout(R.layout.map_layout_activity, new int[]{R.id.fragment_location});
			}
			IFSApplication ifsApplication = (IFSApplication) getApplicationContext();
			actionBarWrapper.setTitleResId(R.string.locations);
			if (DeviceUtils.shouldUseTabletLayout()) {
				// On tablets the header menu is chosen by asset brightness, and the search field
				// lives in a custom header view that onCustomViewChanged later wires up.
				if (ifsApplication.colorContainer.assetIsLight()) {
					actionBarWrapper.menuResId = R.layout.ab_locations_tab_menu;
				} else {
					actionBarWrapper.menuResId = R.layout.ab_locations_tab_menu_dark;
				}
				actionBarWrapper.setNavigationMode(R.layout.ab_location_search_text_tab);
			}
			actionBarWrapper.setHomeAsUp(true);
			// The layout may lack mapHost, hence the null check.
			ViewGroup viewroot = (ViewGroup) findViewById(R.id.mapHost);
			if (viewroot != null) {
				viewroot.requestTransparentRegion(viewroot);
			}
			saBtn = (Button) findViewById(R.id.search_this_area);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CLOSE: {
				// RESULT_OK requests the current location and clears the search field. Any other result
				// finishes this activity as well.
				if (RESULT_OK == resultCode) {
					if (locationController != null) {
						locationController.onCurrentLocationRequested();
					}
					clearSearchField();
				} else {
					LocationActivity.this.finish();
				}
			}
			break;
			default:
				break;
		}
	}

	@Override
	public final boolean onActionItemSelected(int itemId) {
		switch (itemId) {
			// The list and map buttons share one handler. updateHeaderButtons(true) then shows
			// whichever toggle fits the new state.
			case R.id.app_header_listlocation:
			case R.id.app_header_maplocation:
				if (locationController != null) {
					locationController.onToggleListRequested();
				}
				updateHeaderButtons(true);
				break;
			case R.id.app_header_currentlocation:
				if (locationController != null) {
					locationController.onCurrentLocationRequested();
					// The search is cleared here only when a controller exists, whereas
					// onActivityResult clears it either way.
					clearSearchField();
				}
				break;
			default:
				return super.onActionItemSelected(itemId);
		}

		return true;
	}

	public final void clearSearchField() {
		if (searchField != null) {
			Editable curValue = searchField.getEditableText();
			curValue.clear();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_location);

		// The fragment is looked up again for the cast. Every focus change, gained or lost, asks
		// it to reload.
		if (fragment != null && fragment instanceof LocationFragment) {
			((LocationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_location))
							.onReloadRequested();
		}
	}

	@Override
	public void finish() {
		super.finish();

		// The fade is set after super.finish.
		if (!suppressTransition) {
			overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.start(this);
		Analytics.trackPage(TrackingPage.LOCATIONS);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Analytics.flush();
	}

	@Override
	public final void onCustomViewChanged() {
		// The search field is looked up again from the header's custom view on every change.
		// Listeners are attached and controls enabled only if the field exists.
		View customView = (View) actionBarWrapper.actionBar.getCustomView();
		if (customView != null) {
			searchField = (EditText) customView.findViewById(R.id.action_location_search_field);
			if (searchField != null) {
				searchField.setOnEditorActionListener(new SearchEditorListener());
				searchField.setOnClickListener(new HideAreaClickListener());
				setControlsEnabled(true);
			}
		}
	}

	@Override
	protected final NavigationManager.NavigationDestination getCurrentNavItem() {
		return NavigationManager.NavigationDestination.LOCATIONS;
	}

	@Override
	public final void setProgressVisible(boolean isVisible) {
		// Visible progress shows the header buttons, and hidden progress hides them.
		updateHeaderButtons(isVisible);
	}

	@Override
	public final void setControlsEnabled(boolean isEnabled) {
		if (searchField != null) {
			// Focus settings change together with enabled, so a disabled field cannot take focus
			// by touch either.
			searchField.setFocusable(isEnabled);
			searchField.setEnabled(isEnabled);
			searchField.setFocusableInTouchMode(isEnabled);
		}
	}

	/**
	 * isEnabled drives visibility, and current location always stays enabled. On phones with a
	 * controller, a shown list shows map and hides list, and a shown map does the reverse.
	 */
	private void updateHeaderButtons(boolean isEnabled) {
		if (actionBarWrapper != null) {
			actionBarWrapper.setItemVisible(R.id.app_header_currentlocation, isEnabled);
			actionBarWrapper.setItemEnabled(R.id.app_header_currentlocation, true);
			if (locationController == null || DeviceUtils.shouldUseTabletLayout()) {
				actionBarWrapper.setItemVisible(R.id.app_header_listlocation, isEnabled);
				actionBarWrapper.setItemEnabled(R.id.app_header_listlocation, isEnabled);

			} else {
				// Example: on a phone with the map shown, isListShown is false, so the list button
				// is enabled and is visible when isEnabled is true, while the map button is
				// disabled and hidden.
				if (!locationController.isListShown()) {
					actionBarWrapper.setItemEnabled(R.id.app_header_listlocation, true);
					actionBarWrapper.setItemVisible(R.id.app_header_listlocation, isEnabled);
					actionBarWrapper.setItemEnabled(R.id.app_header_maplocation, false);
					actionBarWrapper.setItemVisible(R.id.app_header_maplocation, false);
				} else {
					actionBarWrapper.setItemEnabled(R.id.app_header_listlocation, false);
					actionBarWrapper.setItemVisible(R.id.app_header_listlocation, false);
					actionBarWrapper.setItemEnabled(R.id.app_header_maplocation, true);
					actionBarWrapper.setItemVisible(R.id.app_header_maplocation, isEnabled);
				}
			}
		}
	}

	private final class HideAreaClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// saBtn is read without a null check, so it must have been found in onCreate.
			if (saBtn.getVisibility() == View.VISIBLE) {
				saBtn.setVisibility(View.GONE);
			}
		}
	}

	private final class SearchEditorListener implements TextView.OnEditorActionListener {
		@Override
		public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (locationController != null) {
				locationController.onSearchAction(v, event);
			}
			// Returning false leaves the default editor action handling in place after the
			// controller is notified.
			return false;
		}
	}
}
