/*
 * Map screen for tablets that pairs a location list with a floating detail panel (the
 * location_details frame) holding a LocationDetailFragment. Choosing a location goes through
 * prepareDetail, which may animate the camera first, then openDetail, which places the panel with
 * positionDetail, swaps in a new detail fragment and highlights the list row with selectItem. A
 * Back key, a map touch outside the panel, a refresh, a search or a reset to current location all
 * close the panel through showListView, which pops the fragment, hides the panel and clears the
 * row selection. Across recreation, onSaveInstanceState writes the selected index and the list and
 * detail visibility; handleLocationStatus reads them back and sets restorePending, and
 * onReloadRequested reopens the panel once the activity, map and container exist.
 */
package com.banking.tab.fragment;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.banking.R;
import com.banking.activities.LocationActivity;
import com.banking.activities.fragment.LocationDetailFragment;
import com.banking.activities.fragment.LocationFragment;
import com.banking.activities.fragment.LoginBaseFragment;
import com.banking.controller.IFSActivityController;
import com.banking.model.datacontainer.LocationDataContainer;
import com.banking.model.datacontainer.location.Location;
import com.banking.session.SessionState;
import com.banking.tab.adapters.LocationAdapter;
import com.banking.utils.DeviceUtils;
import com.banking.utils.LocationUtils;
import com.google.android.gms.maps.model.LatLng;

/**
 * LocationTabFragment class is def. optimized for tablets
 *
 */
public class LocationTabFragment extends LocationFragment implements
        View.OnTouchListener {
    /**
     * Frame holding the detail fragment; null until openDetail or onReloadRequested looks it up,
     * and its visibility is what the Back, touch and list handlers test to decide whether a detail
     * is open.
     */
    private FrameLayout detailContainer;

    /**
     * Bundle keys from string resources; onSaveInstanceState writes and handleLocationStatus reads
     * through these same fields, so saving and restoring always use matching keys.
     */
    private final String keyListPosition = DeviceUtils
            .getStringResource(R.string.key_list_loc_pos);
    private final String keyListVisibility = DeviceUtils
            .getStringResource(R.string.key_list_visibility);
    private final String keyDetailVisibility = DeviceUtils
            .getStringResource(R.string.key_list_detail_visibility);

    private LocationDetailFragment detailFragment;
    /**
     * Set by handleLocationStatus when the saved state had the detail visible; cleared only after
     * the panel is actually repositioned and shown, so the restore is retried on later reloads
     * until the view and map exist.
     */
    private boolean restorePending;

    /**
     * Created only in updateAdapter when locations is non-null, which is why most users check it
     * for null first.
     */
    private LocationAdapter locationAdapter;
    private ScaleAnimation animation;

    /**
     * Index of the open or last opened location; saved in instance state and used to re-highlight
     * the row.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	getActivity().getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
			| WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
	super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	rootView = createInflater(
		inflater).inflate(R.layout.map_common_layout, container, false);
	return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// isRetrievingLocation comes from the parent; if a lookup is still running when the view is
	// rebuilt, the progress indicator is shown again.
	if (isRetrievingLocation) {
	    showProgress();
	}
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
	super.onSaveInstanceState(state);
	// Missing views save false, so a fragment saved before its views exist restores with list and
	// detail hidden.
	state.putInt(keyListPosition, selectedPosition);
	state.putBoolean(keyListVisibility,
		listView != null && listView.getVisibility() == View.VISIBLE);
	state.putBoolean(keyDetailVisibility,
		detailContainer != null
			&& detailContainer.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onResume() {
	super.onResume();
	if (mapFragment != null) {
	    // Re-registered on every resume, since the map fragment may have been recreated while
	    // paused.
	    mapFragment.touchListener = this;
	}
    }

    @Override
    public final void onReloadRequested() {
	// Acts only when a restore is pending. A missing container returns early and keeps
	// restorePending set; a missing activity or map skips positioning but still reattaches the map
	// touch listener and reselects the saved row.
	if (restorePending) {
	    if (getActivity() != null && googleMap != null) {
		detailContainer = (FrameLayout) getActivity().findViewById(
			R.id.location_details);

		if (detailContainer == null) {
		    return;
		}
		positionDetail(detailContainer, selectedPosition);
		findViewInHost(R.id.location_details).setVisibility(View.VISIBLE);
		restorePending = false;
	    }

	    if (mapContainer != null) {
		mapContainer.setOnTouchListener(this);
	    }

	    if (locationAdapter != null) {
		selectItem(selectedPosition);
	    }
	}
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
	// Back while the detail view is visible closes the detail and then finishes the host; this
	// assumes the activity exists and its layout contains location_details.
	if (keyCode == KeyEvent.KEYCODE_BACK
		&& getActivity().findViewById(R.id.location_details)
			.getVisibility() == View.VISIBLE) {
	    showListView();
	    finishHost();
	    return true;
	}
	return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
	// Back with the detail open only pops the detail fragment and hides the panel. Otherwise a
	// Back key-down whose intent extras don't set MoreOptionsActivity to true starts the home
	// intent and finishes the host; with no extras at all it falls through to super.
	if (detailContainer != null
		&& detailContainer.getVisibility() == View.VISIBLE
		&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

	    getActivity().getSupportFragmentManager().popBackStackImmediate();
	    findViewInHost(R.id.location_details).setVisibility(
		    View.INVISIBLE);
	    return true;
	} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
		&& (event.getAction() == KeyEvent.ACTION_DOWN || event
			.getAction() == KeyEvent.ACTION_DOWN)) {
	    Bundle bundle = getActivity().getIntent().getExtras();
	    if (bundle != null) {
		boolean isMoreOptions = bundle
			.getBoolean("MoreOptionsActivity");
		if (!isMoreOptions) {
		    startActivity(LoginBaseFragment.createHomeIntent(context));
		    onPrepareFragment();
		    finishHost();
		    return true;
		}
	    }

	}
	return super.onKeyEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	float currentX = event.getX();
	float currentY = event.getY();
	// A touch outside the visible detail closes it; false is always returned so the touch is not
	// consumed and still reaches the map.
	if (detailContainer != null
		&& !LocationUtils.isTouchInView(detailContainer, currentX,
			currentY)
		&& detailContainer.getVisibility() == View.VISIBLE)
	    showListView();
	return false;
    }

    @Override
    protected final void refreshLocation() {
	// Any open detail is closed before the parent refreshes, so no stale panel stays over the new
	// results.
	showListView();
	super.refreshLocation();
    }

    @Override
    public final void bindViews() {
	super.bindViews();

	// Built once and reused across rebinds: it scales only X from 0 to 1, pivoted at 1.2 times the
	// view width (just past its right edge) and half its height, over 700 ms.
	if (animation == null) {
	    animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
		    Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF,
		    0.5f);
	}

	animation.setDuration(700);
    }

    @Override
    public final void prepareDetail(final int position) {
	// Coordinates are parsed from strings, so a non-numeric value throws NumberFormatException. If
	// the point equals previousGeoPoint the detail opens at once; otherwise it opens when the 500
	// ms camera animation finishes, and a cancelled animation opens nothing.
	Location target = locations.get(position);

	float lat = Float.parseFloat(target.getLatitude());
	float lng = Float.parseFloat(target.getLongitude());

	LatLng point = new LatLng(lat, lng);

	if (!LocationUtils.isSameLatLng(previousGeoPoint, point)) {
	    com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(point);
	    googleMap.animateCamera(update, 500, new com.google.android.gms.maps.GoogleMap.CancelableCallback() {
		@Override
		public final void onFinish() {
		    openDetail(position);
		}

		@Override
		public final void onCancel() {
		}
	    });
	} else {
	    openDetail(position);
	}
    }

    @Override
    public final void toggleList() {
	// With the list shown, this hides it. Otherwise it flips the list's visibility, records the
	// result in listShown, and either keeps the open detail's row highlighted or clears the
	// selection.
	if (listShown) {
	    showListIfNeeded();
	} else {
	    listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.INVISIBLE
		    : View.VISIBLE);
	    listShown = listView.getVisibility() == View.VISIBLE;

	    if (detailContainer != null
		    && detailContainer.getVisibility() == View.VISIBLE) {
		locationAdapter.selectedIndex = selectedPosition;
	    } else {
		if (locationAdapter != null) {
		    startLocationService();
		}
	    }
	}
    }

    @Override
    public final void openDetail(final int position) {
	// Does nothing unless the activity, map container and locations all exist. It stores the
	// position and current coordinates as host intent extras, positions the panel, replaces the
	// detail fragment, then shows the panel and highlights the row.
	if (getActivity() != null && mapContainer != null && locations != null
		) {
            mapContainer.setOnTouchListener(this);
            selectedPosition = position;
            detailContainer = (FrameLayout) getActivity().findViewById(
                    R.id.location_details);
            getHostIntent().putExtra("position", position);
            getHostIntent().putExtra("KEY_LATITUDE", latitude);
            getHostIntent().putExtra("KEY_LONGITUDE", longitude);

            positionDetail(detailContainer, position);

            // An already open detail is popped and handed to removeLocationDetailFragment before the new one
            // replaces it.
            if (detailContainer.getVisibility() == View.VISIBLE) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                ((IFSActivityController) getActivity())
                        .removeLocationDetailFragment(detailFragment);
            }
	    
            // A new fragment each time; the field keeps it so the next openDetail can hand it to
            // removeLocationDetailFragment.
            detailFragment = new LocationDetailFragment();
            ((IFSActivityController) getActivity()).replaceFragment(
                detailFragment, R.id.location_details);

	    detailContainer.setVisibility(View.VISIBLE);
	    selectItem(position);
	}
    }

    @Override
    public final void updateAdapter() {
	// With locations present, a fresh LocationAdapter replaces any earlier one, so its
	// selectedIndex starts over; without them the parent's adapter logic runs.
	ViewGroup.LayoutParams params = listView.getLayoutParams();

	if (locations != null) {
	    locationAdapter = new LocationAdapter(getHostContext(), locations);
	    listView.setAdapter(locationAdapter);
	} else {
	    super.updateAdapter();
	    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}
    }

    @Override
    public final void search(final String requestURL) {
	// The detail is closed and the list hidden before searching; the progress bar appears only for
	// a non-blank URL, so "  " trims to empty and shows none.
	showListView();
	showListIfNeeded();
	if (requestURL != null && !requestURL.trim().isEmpty()) {
	    progressBarLayout.setVisibility(View.VISIBLE);
	}
	super.search(requestURL);
    }

    @Override
    public final void resetSearch() {
	((LocationActivity) getActivity()).clearSearchField();
	searchAreaButton.setVisibility(View.GONE);
    }

    @Override
    public final void handleLocationStatus(final Bundle location) {
	// After the parent handles the bundle, list visibility is restored, with a missing key reading
	// false and giving INVISIBLE; a visible detail only records its position, and reopening waits
	// for onReloadRequested, which checks the activity, map and container.
	super.handleLocationStatus(location);
	if (location != null) {
	    listView.setVisibility(location.getBoolean(keyListVisibility) ? View.VISIBLE
		    : View.INVISIBLE);
	    if (location.getBoolean(keyDetailVisibility)) {
		selectedPosition = location.getInt(keyListPosition);
		restorePending = true;
	    }
	}
    }

    @Override
    public final void resetToCurrentLocation() {
	// The detail is closed and the list ends GONE before the parent resets the location.
	showListView();
	showListIfNeeded();
	listView.setVisibility(View.GONE);
	super.resetToCurrentLocation();
    }

    /**
     * Always hides the list and clears listShown.
     */
    private void showListIfNeeded() {
	listView.setVisibility(View.GONE);
	listShown = false;
    }

    /**
     * Places the detail popup next to the selected location on screen and
     * moves the map to that location.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void positionDetail(final FrameLayout detailContainer, int position) {

        // Nothing happens without the session's location data container. The position indexes that
        // container's list, not locations, so both must share ordering. The screen point is the
        // current camera target; x = point x − panel width − cached width, y = point y − cached
        // height, e.g. point (800, 500), width 300, cached 40 and 60 give (460, 440).
        LocationDataContainer dataContainer = (LocationDataContainer) SessionState.getInstance().getDataContainer(LocationDataContainer.class.getName());
        if (dataContainer != null) {
            Location cacheLocation = (Location) dataContainer.getList().get(position);
            LatLng cacheLatLng = new LatLng(
                    Double.parseDouble(cacheLocation.getLatitude()),
                    Double.parseDouble(cacheLocation.getLongitude()));

            Point screenPoint = googleMap.getProjection().toScreenLocation(
                    googleMap.getCameraPosition().target);
            // screenPoint and previousGeoPoint both derive from the camera target.
            previousGeoPoint = googleMap.getCameraPosition().target;
            int screenOffset = LocationUtils.getCachedWidth();
            // Width comes from the field while setX and setY act on the parameter; callers pass
            // the field, so both refer to the same view.
            int marginTotal = screenPoint.x - this.detailContainer.getWidth() - screenOffset;
            int yVal = screenPoint.y
                    - LocationUtils.getCachedHeight();

            // When logged in, half the menu height is also subtracted, plus 20 on extra-large
            // screens or 10 otherwise; the int cast applies before the division, so a 90.0
            // dimension removes 45 + 20 = 65.
            if (SessionState.getInstance().loggedIn) {
                if (DeviceUtils.isXLargeScreen(getHostContext())) {
                    yVal = yVal
                            - (int) getResources().getDimension(
                            R.dimen.Menu_height_portrait) / 2 - 20;
                } else {
                    yVal = yVal
                            - (int) getResources().getDimension(
                            R.dimen.Menu_height_portrait) / 2 - 10;
                }
            }

            // setX and setY need API 11, hence the TargetApi annotation on this method.
            detailContainer.setX((float) marginTotal);
            detailContainer.setY((float) yVal);

            // The camera then jumps without animation so the location sits where the map center
            // was, leaving the panel to the left of and above that point.
            com.google.android.gms.maps.CameraUpdate location = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(cacheLatLng);
            googleMap.moveCamera(location);
        }

    }

    /**
     * Acts only while the detail is visible: it drops pending what-0 marker messages, pops the
     * detail fragment, hides the panel as INVISIBLE so it keeps its size, and clears the row
     * selection.
     */
    private void showListView() {
	if (detailContainer != null
		&& detailContainer.getVisibility() == View.VISIBLE) {

	    if (markerHandler != null) {
		markerHandler.removeMessages(0);
	    }
	    getActivity().getSupportFragmentManager().popBackStackImmediate();
	    detailContainer.setVisibility(View.INVISIBLE);
	    startLocationService();
	}
    }

    private void selectItem(final int index) {
	// No-op until both adapter and list exist; otherwise it marks the row, redraws and scrolls to
	// it.
	if (locationAdapter != null && listView != null) {
	    locationAdapter.selectedIndex = index;
	    locationAdapter.notifyDataSetChanged();
	    listView.setSelection(index);
	}
    }

    private void startLocationService() {
	// Clears the adapter's selection with -1 and redraws; with no adapter nothing happens.
	if (locationAdapter != null) {
	    locationAdapter.selectedIndex = -1;
	    locationAdapter.notifyDataSetChanged();
	}
    }

}
