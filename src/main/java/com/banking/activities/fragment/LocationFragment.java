/*
 * Shows places from the session's location data as markers on a Google Map, or as a list, and lets
 * the user search by text, by the visible map area or around the device position. The map is
 * requested asynchronously; once it arrives, views are bound and either a remembered camera target
 * is restored or a lookup is started through LocationService with the current search bundle, which
 * puts the UI into a busy state. Results come back through SessionState data containers and the
 * notification callbacks (handleLocationStatus, onSearchCompleted, onSearchFailed), which free the
 * UI and rebuild the map in setupMap and displayMarkers. Each marker's snippet holds its index in
 * the location list, so marker taps and list taps both end in selectLocation and openDetail. The
 * static pendingLocation carries the camera target across the detail screen so a recreated
 * fragment can return to it.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.banking.R;
import com.banking.activities.LocationActivity;
import com.banking.activities.LocationDetailActivity;
import com.banking.adapters.LocationAdapter;
import com.banking.adapters.NoDataAdapter;
import com.banking.controller.BaseScreenFragment;
import com.banking.controller.IFSActivityController;
import com.banking.listeners.NotificationCallbacks;
import com.banking.listeners.TextInputListener;
import com.banking.model.datacontainer.LocationDataContainer;
import com.banking.model.datacontainer.LocationStatusDataContainer;
import com.banking.model.datacontainer.location.Location;
import com.banking.services.LocationService;
import com.banking.session.SessionState;
import com.banking.tab.components.CustomSupportMapFragment;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Locator screen based on Google Map API and services
 */
public class LocationFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener,
		TextInputListener, NotificationCallbacks {
	/**
	 * List alternative to the map; updateListClickListener attaches this fragment as its item
	 * listener only while location data exists.
	 */
	protected ListView listView;

	/**
	 * Set by searchThisArea and cleared by toggles and current-location requests; while true,
	 * refreshLocation skips setupMap, so the map is not cleared and recentred.
	 */
	protected boolean isSearchingArea;

	/**
	 * Hidden while the list is shown and made visible again when toggleList returns to the map.
	 */
	private View hintLayout;
	/** Whether the list is shown instead of the map */
	protected boolean listShown = false;

	/**
	 * Camera target of the last "search this area" request, kept as text because it is put into
	 * the search bundle and the saved state as strings.
	 */
	protected String searchAreaLatitude;
	protected String searchAreaLongitude;

	/**
	 * Static, so it outlives this instance: prepareDetail stores the camera target here before
	 * opening the detail screen, and onMapReady or a granted permission result moves the camera
	 * back to it and resets it to null.
	 */
	private static LatLng pendingLocation;

	/**
	 * Set by displayMarkers and cleared on the next camera move; while set, CameraChangeListener
	 * does not show the search-this-area button, so the camera settling after markers are placed
	 * does not offer a new search.
	 */
	private boolean markersPending;

	/*
	 * Key for bundle to save current location in saved state bundle
	 */
	private final static String CURRENT_LOCATION = "CURRENT_LOCATION";
	/**
	 * Saved-state key for currentLatLng.
	 */
	private final static String CURRENT_LOC = "CURRENT_LOC";

	/**
	 * Same text as the literal key used when the search line is restored in onActivityCreated, so
	 * both refer to one entry.
	 */
	private final static String SEARCH_LINE = "SEARCH_LINE";

	/*
	 * Keys for intent extras
	 */
	protected final static String KEY_DO_NOT_HITGPS = "KEY_DO_NOT_HITGPS";
	/**
	 * Intent extra keys carrying the latitude and longitude strings to the detail screen.
	 */
	protected final static String KEY_LATITUDE = "KEY_LATITUDE";
	protected final static String KEY_LONGITUDE = "KEY_LONGITUDE";

	/**
	 * Only a permission result with this request code is handled in onRequestPermissionsResult.
	 */
	public final static int PERMISSION_REQUEST_CODE = 3;

	/** Handler delivering the saved location status to the fragment **/
	private static final class LocationHandler extends Handler {
		/**
		 * Weak so a queued message does not keep a destroyed fragment alive; a message arriving
		 * after collection is dropped.
		 */
		WeakReference<LocationFragment> handlerFragment;

		LocationHandler(LocationFragment fragment) {
			/* No strong reference to the fragment */
			this.handlerFragment = new WeakReference<LocationFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			// Null when the fragment has already been garbage collected.
			LocationFragment fragment = handlerFragment.get();
			if (fragment != null) {
				try {
					// Forwards the message data to handleLocationStatus, which only acts on a
					// non-null bundle while a lookup is running.
					Bundle bundle = msg.getData();
					if (bundle == null) {
						// Without a bundle the status is handled only when the host was not opened
						// with the flag that suppresses the location lookup.
						if (!fragment.getHostIntent().hasExtra(
								LocationFragment.KEY_DO_NOT_HITGPS)) {
							fragment.handleLocationStatus((Bundle) null);
						}
					} else {
						fragment.handleLocationStatus(bundle);
					}
				} catch (Exception e) {
					new StringBuilder().append(e).append(":").append(e.getMessage());
					DeviceUtils.checkLogEnabled();
				}
			}
		}
	}

	/**
	 * Runs once the map is ready; views are bound only now, inside initLocation, and the map is
	 * then refreshed unless a camera target saved before opening a detail screen has to be
	 * restored instead.
	 */
	private final class MapReadyListener implements com.google.android.gms.maps.OnMapReadyCallback {
		@Override
		public final void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
			LocationFragment.this.googleMap = googleMap;
			initLocation();
			// Short-circuit order matters: checkLocationPermission may start a permission request
			// and return false, in which case onRequestPermissionsResult continues the setup.
			if (LocationFragment.this.googleMap != null && checkLocationPermission()
					&& pendingLocation == null) {
				refreshLocation();
			}
			if (pendingLocation != null) {
				restorePendingLocation();
				pendingLocation = null;
			}
		}
	}

	/** Handler opening the location of a clicked list item **/
	public static final class MarkerHandler extends Handler {
		/**
		 * Weak reference, as in LocationHandler, so delayed list-click messages do not retain the
		 * fragment.
		 */
		private final WeakReference<LocationFragment> fragmentRef;

		MarkerHandler(LocationFragment fragment) {
			fragmentRef = new WeakReference<LocationFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message message) {
			// Only messages with what 0 are handled; arg1 carries the clicked list position sent
			// by onItemClick.
			if (message.what == 0) {
				LocationFragment fragment = fragmentRef.get();
				if (fragment != null) {
					fragment.selectLocation(message.arg1);
				}
			}
		}
	}

	/** Camera change is handled to enable / disable search this area **/
	protected final class CameraChangeListener implements
			com.google.android.gms.maps.GoogleMap.OnCameraChangeListener {
		@Override
		public final void onCameraChange(CameraPosition camPos) {
			// The zoom is remembered so setupMap and onResume can reuse it instead of choosing a
			// default.
			zoomLevel = camPos.zoom;
			if (progressBarLayout != null && searchAreaButton != null) {
				// While the progress layout is up for a current-location lookup (no search
				// bundle), the area button stays hidden.
				if (progressBarLayout.getVisibility() == View.VISIBLE
						&& searchBundle == null) {
					searchAreaButton.setVisibility(View.GONE);
					return;
				}
				// The button appears only when no lookup is running, the list is hidden and the
				// change was not caused by placing markers.
				if (progressBarLayout.getVisibility() != View.VISIBLE
						&& listView.getVisibility() != View.VISIBLE
						&& !markersPending) {
					searchAreaButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public final class ClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			// Both toggle buttons share one path because toggleList decides the direction from
			// listShown.
			switch (v.getId()) {
				case R.id.map_action_list_location:
					/* no break */
				case R.id.map_action_map_location:
					isSearchingArea = false;
					toggleList();
					break;

				case R.id.map_action_current_location:
					// The search text is cleared so the field does not show a query that no longer
					// matches the results.
					if (searchField != null) {
						searchField.getEditableText().clear();
					}
					onCurrentLocationRequested();
					break;

				case R.id.search_this_area:
					searchThisArea();
					break;

				case R.id.map_action_location_search:
					if (searchAreaButton != null) {
						searchAreaButton.setVisibility(View.GONE);
					}
					break;

				default:
					break;
			}
		}
	}

	private final class MarkerClickListener implements
			com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
		@Override
		public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
			// The snippet of each location marker is its index in the locations list as text, set
			// by displayMarkers; the current-location marker has another title and is ignored. For
			// example a marker titled "Branch" with snippet "3" opens selectLocation(3).
			int pos = -1;
			if (marker.getTitle().equalsIgnoreCase("ATM")
					|| marker.getTitle().equalsIgnoreCase("Branch")
					|| marker.getTitle().equalsIgnoreCase("ATM & Branch")) {
				try {
					String selectedPosition = marker.getSnippet();
					pos = Integer.parseInt(selectedPosition);
				} catch (Exception exception) {
					new StringBuilder()
							.append("onMarkerClick exception: ")
							.append(exception.getMessage());
					DeviceUtils.checkLogEnabled();
				}
				if (pos >= 0) {
					selectLocation(pos);
					return true;
				}
			}
			// Returning true in every case consumes the click, so the map's default marker
			// behaviour does not run.
			return true;
		}
	}

	private final class CameraMoveListener implements
			com.google.android.gms.maps.GoogleMap.OnCameraMoveListener {
		@Override
		public final void onCameraMove() {
			/* Hides the search this area button */
			if (searchAreaButton != null) {
				// Hidden during movement; CameraChangeListener decides whether to show it again
				// when the camera settles.
				searchAreaButton.setVisibility(View.GONE);
			}
			// Cleared so camera changes after a user move may show the search-this-area button
			// again.
			markersPending = false;
		}
	}

	private final class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            try {
                // Reset to (0, 0) so the restored-state branch of refreshLocation sees a camera
                // target that differs from it and starts a new lookup.
                mapCenter = new LatLng(0, 0);
                // For actions fired by the keyboard's action button the event can be null; the
                // exception then lands in the catch block, which runs the same search and hides
                // the keyboard.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    search(v.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow()
                            .getDecorView().getWindowToken(), 0);
                }
            } catch (Exception exception) {
                search(v.getText().toString());
                InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow()
                        .getDecorView().getWindowToken(), 0);
            }
            // Returns false so the text view's default editor-action handling still runs.
            return false;
        }
    }

	/**
	 * Looks up and wires all controls; called from initLocation, so it runs again on each
	 * map-ready and new-intent pass, replacing listeners on the same views.
	 */
	public void bindViews() {
		ClickListener clickHandler = new LocationFragment.ClickListener();
		searchAreaButton = (Button) rootView.findViewById(R.id.search_this_area);
		if (searchAreaButton != null) {
			searchAreaButton.setOnClickListener(clickHandler);
		}
		progressBarLayout = rootView.findViewById(R.id.progress_bar_layout);
		// findViewInHost falls back to mapContainer, which onActivityCreated has already set by
		// the time the map-ready callback arrives.
		progressBar = (ProgressBar) findViewInHost(R.id.location_progress_bar);
		listView = (ListView) findViewInHost(R.id.map_locations_list);
		View actions = findViewInHost(R.id.map_common_actions_layout);
		searchField = (EditText) actions.findViewById(R.id.map_action_location_search);
		if (searchField != null) {
			searchField.setEnabled(true);
			searchField.setOnEditorActionListener(new EditorActionListener());
			// Tapping the search field hides the search-this-area button through the shared click
			// listener.
			searchField.setOnClickListener(clickHandler);
		}
		mapActionButton = (ImageButton) actions.findViewById(R.id.map_action_map_location);
		if (mapActionButton != null) {
			mapActionButton.setOnClickListener(clickHandler);
		}
		listActionButton = (ImageButton) actions.findViewById(R.id.map_action_list_location);
		if (listActionButton != null) {
			listActionButton.setOnClickListener(clickHandler);
		}
		ImageButton imagebutton = (ImageButton) actions.findViewById(R.id.map_action_current_location);
		if (imagebutton != null) {
			imagebutton.setOnClickListener(clickHandler);
		}

		// Hint view shown only while the map, not the list, is visible.
		hintLayout = findViewInHost(R.id.hint_layout);
	}

	/* Asynchronous tasks */
	protected MarkerHandler markerHandler;

	/** Handler to post location to UI thread **/
	private LocationHandler locationHandler;

	/**
	 * Camera target saved when a location detail is opened
	 */
	protected LatLng previousGeoPoint;

	/**
	 * Current map zoom level, negative while not set
	 */
	protected float zoomLevel = -1;

	/**
	 * Set by setupMap from the first coordinates that parse and kept afterwards; the
	 * current-location marker is drawn here and the value is saved with the instance state.
	 */
	private LatLng currentLatLng;

	/** Previous user search location **/
	protected String searchLine;

	/** Current user search location **/
	private String currentLocation = "";

	/**
	 * Coordinates kept as strings; filled from the location status, the data container's start
	 * coordinates or onSearchLocation, and parsed as floats in setupMap.
	 */
	protected String latitude;

	protected String longitude;

	/**
	 * Camera target captured in onPause and restored in onResume; (0, 0) is written whenever a new
	 * search or current-location request must force a lookup.
	 */
	private LatLng mapCenter = new LatLng(0, 0);

	/**
	 * Instance state from onActivityCreated, null on a fresh start and cleared by onNewIntent;
	 * initLocation, refreshLocation and startNetworkCheck use it to tell a restore from a fresh
	 * start.
	 */
	private Bundle savedState;

	/* Views */
	protected com.google.android.gms.maps.GoogleMap googleMap;

	protected View mapContainer;

	protected View progressBarLayout;
	protected Button searchAreaButton;
	private EditText searchField;
	private ImageButton mapActionButton;
	private ImageButton listActionButton;
	protected CustomSupportMapFragment mapFragment;
	protected ProgressBar progressBar;
	/* Data */
	protected List<Location> locations;
	/**
	 * Null for a current-location lookup; otherwise holds the search text or the area coordinates
	 * and is passed to LocationService as the "bundle" extra.
	 */
	protected Bundle searchBundle;

	/**
	 * Set when LocationService is started and cleared when setUiBusy(true) frees the UI; prevents
	 * a second start and gates handleLocationStatus.
	 */
	protected boolean isRetrievingLocation;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; views are bound later in bindViews, once the map is ready.
		rootView = createInflater(
				inflater).inflate(R.layout.map_common_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The map is requested only when none is held; onPrepareFragment nulls it so a later pass
		// requests it again.
		mapFragment = (CustomSupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map_fragment);
		if (googleMap == null && mapFragment != null) {
			MapReadyListener initCallback = new MapReadyListener();
			mapFragment.getMapAsync(initCallback);
		}
		// Created before any network check can post a status message to it.
		locationHandler = new LocationHandler(this);
		mapContainer = findViewInHost(R.id.map_view_container);
		// Restores every field written by onSaveInstanceState except the search-area coordinates.
		if (savedInstanceState != null) {
			super.onSaveInstanceState(savedInstanceState);
			listShown = savedInstanceState.getBoolean("LIST_SHOW");
			isRetrievingLocation = savedInstanceState
					.getBoolean("IS_RETRIEVING_LOCATION");
			zoomLevel = savedInstanceState.getFloat("ZOOM_LEVEL");
			mapCenter = savedInstanceState.getParcelable("MAP_CENTER");
			searchLine = savedInstanceState.getString("SEARCH_LINE");
			currentLocation = savedInstanceState.getString(CURRENT_LOCATION);
			currentLatLng = savedInstanceState.getParcelable(CURRENT_LOC);
			latitude = savedInstanceState.getString("STR_LATITUDE");
			longitude = savedInstanceState.getString("STR_LONGITUDE");
			previousGeoPoint = savedInstanceState.getParcelable("PREV_GEO_POINTS");
			searchBundle = savedInstanceState.getBundle("IS_BUNDLE");
		} else if (getHostIntent().hasExtra("LIST_SHOW")) {
			listShown = getHostIntent().getBooleanExtra("LIST_SHOW", false);
		}
		// The host must be a LocationActivity; any other activity makes this cast throw. The
		// fragment registers itself as its location controller and uses it as the loading
		// callback.
		LocationActivity activity = (LocationActivity) getActivity();
		callback = activity;
		activity.locationController = this;
		if (SessionState.getInstance().loggedIn) {
			requestLogoutVisibility(0);
		}
		// Kept so initLocation, which runs later from the map-ready callback, can tell a restore
		// from a fresh start.
		savedState = savedInstanceState;

		// Created last; list clicks are routed through it with a short delay.
		markerHandler = new MarkerHandler(this);
	}

	protected final void initLocation() {
		// Views must be bound before showListIfNeeded changes their visibility.
		bindViews();
		showListIfNeeded();
		if (savedState == null) {
			// A fresh start triggers status handling unless the host intent asks to skip the
			// location lookup; a restore passes the saved bundle instead.
			if (!getHostIntent().hasExtra(KEY_DO_NOT_HITGPS)) {
				handleLocationStatus((Bundle) null);
			}
		} else {
			handleLocationStatus(savedState);
		}
	}

	private void showListIfNeeded() {
		// Requires callback, which onActivityCreated sets before the map can become ready.
		if (listShown) {
			showListView();
			callback.setProgressVisible(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		savedState.putBoolean("LIST_SHOW", listShown);
		savedState.putBoolean("IS_RETRIEVING_LOCATION", isRetrievingLocation);
		savedState.putFloat("ZOOM_LEVEL", zoomLevel);
		savedState.putParcelable("MAP_CENTER", mapCenter);
		savedState.putString(SEARCH_LINE, searchLine);
		savedState.putString(CURRENT_LOCATION, currentLocation);
		savedState.putParcelable(CURRENT_LOC, currentLatLng);
		savedState.putString("STR_LATITUDE", latitude);
		savedState.putString("STR_LONGITUDE", longitude);
		savedState.putParcelable("PREV_GEO_POINTS", previousGeoPoint);
		savedState.putString("SEARCH_THIS_AREA_LATITUDE",
				searchAreaLatitude);
		savedState.putString("SEARCH_THIS_AREA_LONGITUDE",
				searchAreaLongitude);
		savedState.putBundle("IS_BUNDLE", searchBundle);
		// Cleared after saving; a recreated fragment gets the bundle back from the saved state in
		// onActivityCreated.
		searchBundle = null;
	}

	public void resetToCurrentLocation() {
		// Acts only when the session holds no location data yet: shows progress, labels the search
		// as the current location and drops any stale list.
		LocationDataContainer container = (LocationDataContainer) SessionState
				.getInstance().getDataContainer(
						LocationDataContainer.class.getName());
		if (container == null) {
			showProgress();
			if (searchAreaButton != null) {
				searchAreaButton.setVisibility(View.GONE);
			}
			searchLine = DeviceUtils.getStringResource(R.string.current_location);
			currentLocation = DeviceUtils.getStringResource(R.string.current_location);
			locations = null;
		}
	}

	public void onReloadRequested() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering in the session lets location notifications reach this fragment only while it
		// is resumed.
		SessionState.getInstance().locationCallback = this;
		// On phones, the camera returns to the target saved before a detail screen was opened, or
		// else to the centre saved in onPause.
		if (!IFSActivityController.isTabletMode() && googleMap != null) {
			LatLng center = googleMap.getCameraPosition().target;
			if (previousGeoPoint != null) {
				com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory
						.newLatLngZoom(previousGeoPoint, zoomLevel);
				googleMap.moveCamera(update);
			} else {
				// Moves only when both coordinates differ; for example mapCenter (10, 20) against
				// target (10, 25) leaves the camera where it is.
				if (mapCenter != null && mapCenter.latitude != center.latitude
						&& mapCenter.longitude != center.longitude) {
					com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory
							.newLatLngZoom(mapCenter, zoomLevel);
					googleMap.moveCamera(update);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistered so notifications arriving while paused do not reach this fragment.
		SessionState.getInstance().locationCallback = null;
		if (googleMap != null) {
			LatLng center = googleMap.getCameraPosition().target;
			// Captured so onResume can restore it and refreshLocation can tell whether the map
			// moved.
			mapCenter = center;
		}
	}

	@Override
	public final void startNetworkCheck() {
		super.startNetworkCheck();
		// The saved state is posted through the handler, so status handling runs on a later pass
		// of the main loop rather than inside this call.
		Message requestLocationInfoMessage = new Message();
		requestLocationInfoMessage.setData(savedState);
		locationHandler.sendMessage(requestLocationInfoMessage);
	}

	@Override
	public boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		// S and Z keys are consumed without any action.
		if (keyCode == KeyEvent.KEYCODE_S) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_Z) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back drops the map references first; a logged-out user then leaves the host, while a
			// logged-in one falls through to the base handling.
			onPrepareFragment();
			if (!SessionState.getInstance().loggedIn) {
				finishHost();
				return true;
			}
		}
		return super.onKeyDownHandled(keyCode, event);
	}

	@Override
	public final void onPrepareFragment() {
		// Nulls the map objects and data; zoomLevel -1 makes the next setupMap choose a starting
		// zoom again.
		mapFragment = null;
		mapContainer = null;
		googleMap = null;
		zoomLevel = -1;
		locations = null;
		listView = null;
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent is treated as a fresh start, so initLocation may start a new lookup.
		savedState = null;
		initLocation();
	}

	/*
	 * Display the map view if the list is displayed, else display the list view
	 */
	public void toggleList() {
		// Returning to the map restores the hint and toggle buttons, then onSearchCompleted frees
		// the UI, which runs setupMap to redraw the markers.
		if (listShown) {
			if (hintLayout != null) {
				hintLayout.setVisibility(View.VISIBLE);
			}
			listShown = false;
			if (mapContainer != null) {
				mapContainer.setVisibility(View.VISIBLE);
			}
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (mapActionButton != null) {
				mapActionButton.setVisibility(View.GONE);
			}
			if (listActionButton != null) {
				listActionButton.setVisibility(View.VISIBLE);
			}
			onSearchCompleted();
		} else {
			showListView();
		}
	}

	protected final void showProgress() {
		if (progressBarLayout != null) {
			progressBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Triggers list adapter update
	 */
	public void updateAdapter() {
		// Does nothing before views are bound or after onPrepareFragment nulls the list.
		if (listView != null) {
			Context context = getHostContext();
			if (locations != null) {
				// The footer is added only once; later calls only replace the adapter.
				if (listView.getFooterViewsCount() == 0) {
					LayoutInflater inflater = (LayoutInflater) getHostSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View emptyView = inflater.inflate(R.layout.empty_footer,
							listView, false);
					listView.addFooterView(emptyView);
				}
				listView.setAdapter(new LocationAdapter(context, locations));
			} else {
				// Without data the list shows a single "not found" row instead of locations.
				List<String> values = new ArrayList<String>();
				values.add(DeviceUtils.getStringResource(R.string.Location_not_found));
				NoDataAdapter adapter = new NoDataAdapter(context, values);
				listView.setAdapter(adapter);
			}
		}
	}

	/*
	 * Called when the list item is clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A cancel event is sent to the map container first so any touch gesture in progress there
		// ends before the detail opens.
		MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		if (mapContainer != null) {
			mapContainer.dispatchTouchEvent(me);
		}
		me.recycle();
		Message message = new Message();
		message.arg1 = position;
		message.what = 0;
		// Delivered 50 ms later through markerHandler, which calls selectLocation with this
		// position.
		markerHandler.sendMessageDelayed(message, 50);
	}

	/**
	 * true frees the UI: enables input, hides progress, clears isRetrievingLocation and rebuilds
	 * the map through setupMap. false marks it busy: disables input and shows progress. Tablets
	 * route enabling through the callback; phones toggle the search field directly.
	 */
	private void setUiBusy(boolean uiState) {
		if (IFSActivityController.isTabletMode()) {
			if (callback != null) {
				callback.setControlsEnabled(uiState);
			}
		} else {
			if (searchField != null) {
				searchField.setFocusable(uiState);
				searchField.setEnabled(uiState);
				searchField.setFocusableInTouchMode(uiState);
			}
		}

		if (callback != null) {
			callback.setProgressVisible(uiState);
		}
		if (uiState) {
			if (progressBarLayout != null) {
				progressBarLayout.setVisibility(View.GONE);
			}
			isRetrievingLocation = false;
			setupMap();
		} else {
			// Progress is shown only once views are bound, since the progress bar is looked up in
			// bindViews.
			if (progressBar != null) {
				showProgress();
				if (searchAreaButton != null) {
					searchAreaButton.setVisibility(View.GONE);
				}
			}
		}
	}

	private void animateCamera(com.google.android.gms.maps.CameraUpdate update, int latSchDelay) {
		// Animating is skipped silently until the map is available.
		if (googleMap != null) {
			googleMap.animateCamera(update, latSchDelay, null);
		}
	}

	private void showListView() {
		if (hintLayout != null) {
			hintLayout.setVisibility(View.GONE);
		}
		listShown = true;
		// On the tablet layout the map stays visible beside the list.
		if (!DeviceUtils.shouldUseTabletLayout()) {
			if (mapContainer != null) {
				mapContainer.setVisibility(View.GONE);
			}
		}
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
		if (searchAreaButton != null) {
			searchAreaButton.setVisibility(View.GONE);
		}
		if (listActionButton != null) {
			listActionButton.setVisibility(View.GONE);
		}
		if (mapActionButton != null) {
			mapActionButton.setVisibility(View.VISIBLE);
		}
	}

	private void startLocationService() {
		// A lookup already running is not started twice, but the UI is still marked busy.
		if (!isRetrievingLocation) {
			Intent locationIntent = new Intent(getHostContext(),
					LocationService.class);
			// Without a search bundle the service is started with no "bundle" extra.
			if (searchBundle != null) {
				locationIntent.putExtra("bundle", searchBundle);
			}
			isRetrievingLocation = true;
			startHostService(locationIntent);
		}
		setUiBusy(false);
	}

	/*
	 * Notification method, called when a location status is received
	 */
	public void handleLocationStatus(Bundle bundle) {
		SessionState state = SessionState.getInstance();
		LocationStatusDataContainer container = (LocationStatusDataContainer) state
				.getDataContainer(LocationStatusDataContainer.class.getName());
		// Status is ignored unless a lookup is running and a bundle was given.
		if (bundle != null && isRetrievingLocation) {
			if (container != null) {
				// The coordinates are copied from the status container for every status, including
				// the error statuses.
				latitude = Double.toString(container.getLatitude());
				longitude = Double.toString(container.getLongitude());
				// Status 1001 shows the not-available warning, 1002 shows the container's own
				// message, 1003 completes the search; any other value only frees the UI.
				switch (container.getLocationRetrivalStatus()) {
				case 1001:
					showErrorById(
							R.string.AlertMessage_Locator_LocationNotAvailable,
							R.string.AlertTitle_Warning);
					// The search line falls back to the last entered or current-location text.
					searchLine = currentLocation;
					break;

				case 1002:
					String errorMsg = container.getLocationErrorMessage();
					showErrorAndNotify(errorMsg, R.string.AlertTitle_Warning);
					searchLine = currentLocation;
					break;

				case 1003:
					onSearchCompleted();
					break;

				default:
					break;
				}
				// The status container is removed after handling so the same status is not
				// processed twice.
				setUiBusy(true);
				state.removeDataContainer(LocationStatusDataContainer.class.getName());
			} else {
				// No status yet: the UI stays busy until a later notification arrives.
				setUiBusy(false);
			}
		}
	}

	/*
	 * Attempt search for the entered data
	 */
	public void search(String string) {
		// Null or blank input shows an alphanumeric error and starts nothing.
		if (string != null && !string.trim().isEmpty()) {
			InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getWindow()
					.getDecorView().getWindowToken(), 0);

			searchBundle = new Bundle();
			// The search line and current label keep the original text; only the copy sent to the
			// service is changed.
			searchLine = string;
			currentLocation = string;
			// Commas and hyphens are sent as spaces
			string = string.replace(",", " ");
			string = string.replace("-", " ");

			searchBundle.putString("search", string);

			DeviceUtils.checkLogEnabled();
			refreshLocation();
		} else {
			showErrorById(R.string.AlertMessage_Shouldbealphanumeric,
					R.string.AlertTitle_Error);
		}
	}

	/**
	 * Looks up the device location again if the location permission is granted
	 */
	@Override
	public final void onCurrentLocationRequested() {
		// With the permission missing, a request is started and onRequestPermissionsResult resumes
		// the flow.
		if(checkLocationPermission()) {
			// Clearing the bundle starts the service without search data, and the (0, 0) centre
			// forces the restored-state branch of refreshLocation to start a lookup.
			searchBundle = null;
			isSearchingArea = false;
			mapCenter = new LatLng(0, 0);
			refreshLocation();
		}
	}

	/**
	 * The host LocationActivity, set in onActivityCreated; receives progress and enable state from
	 * setUiBusy.
	 */
	protected LoadingCallback callback;

	/**
	 * Refresh the view to the current location
	 */
	protected void refreshLocation() {
		// An area search keeps the current map as it is; other lookups rebuild it first.
		if (!isSearchingArea) {
			setupMap();
		}
		showListIfNeeded();
		// A fresh start always begins a lookup. After a restore, a lookup only starts if the map
		// moved in latitude or longitude.
		if (savedState == null) {
			startLocationService();
			// reset to current location
			resetToCurrentLocation();
		} else {
			if (googleMap != null && mapCenter != null) {
				LatLng center = googleMap.getCameraPosition().target;
				if (mapCenter.latitude != center.latitude || mapCenter.longitude != center.longitude) {
					startLocationService();
					resetToCurrentLocation();
				}
			}
		}
	}

	/**
	 * Requests the fine location permission if it is missing
	 *
	 * @return false when a permission request was started
	 */
	private boolean checkLocationPermission() {
		// While a request is already outstanding the method returns true without checking the
		// permission again.
		if (!PermissionHelper.isPermissionRequested()) {
			if (PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
				PermissionHelper.requestPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// The pending-request flag is reset on every result for this code so later checks may
			// request again.
			PermissionHelper.resetPermissionRequested();
			if (PermissionHelper.allGranted(grantResults)) {
				// A camera target saved before opening a detail screen takes priority over
				// starting a new lookup.
				if (pendingLocation != null) {
					googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(pendingLocation, zoomLevel));
					pendingLocation = null;
				} else {
					// Same steps as a fresh refreshLocation, without the saved-state check.
					setupMap();
					showListIfNeeded();
					startLocationService();
					resetToCurrentLocation();
				}
			} else {
				final FragmentActivity activity = getActivity();
				PermissionHelper.resetPermissionRequested();
				// The dialog can only be left through its two buttons, as it ignores outside
				// touches and back.
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.location_permission_explanation_title)
						.setMessage(R.string.error_location_permission_denied)
						.setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
								// Back refreshes the list so it shows the locations or the "not
								// found" row.
								updateListClickListener();
							}
						})
						.setPositiveButton(R.string.gotosetting_btn, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
								// Settings leaves this screen, then opens the app's details page
								// in the system settings.
								activity.onBackPressed();
								Intent i = new Intent();
								// FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own
								// task.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								i.setData(Uri.fromParts(PermissionHelper.PACKAGE_SCHEME, DeviceUtils.getContext().getPackageName(), null));
								DeviceUtils.getContext().startActivity(i);
							}
						})
						.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * Expects pendingLocation to be non-null; callers reset it afterwards.
	 */
	public final void restorePendingLocation() {
		if (googleMap != null) {
			LatLng gp = new LatLng(pendingLocation.latitude, pendingLocation.longitude);
			// Zoom 14, animated over 500 ms; the current-location marker is re-added and all
			// location markers are drawn again.
			zoomLevel = 14;
			com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(gp, zoomLevel);
			animateCamera(update, 500);
			googleMap.setOnMarkerClickListener(new MarkerClickListener());
			if (currentLatLng != null) {
				MarkerOptions options =
						new MarkerOptions().position(currentLatLng);
				options.icon(
						com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DeviceUtils.getTabletDrawable(R.drawable.currentloc)));
				MarkerOptions element =
						options.zIndex(0.5f);
				element.draggable(false);
				element.title("CURRENT_LOC");
				element.snippet("0");
				if (googleMap != null) {
					googleMap.addMarker(element);
				}
			}
			displayMarkers();
		} else {
			// Without a map the animation call is a no-op, so only zoomLevel changes.
			LatLng gp = new LatLng(0, 0);
			zoomLevel = 14;
			com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
					gp, zoomLevel);
			animateCamera(update, 200);
		}
	}

	/**
	 * Resets the text in any previously searched query
	 */
	public void resetSearch() {
		// Clears the query text and resets the labels to the current-location string.
		if (searchField != null) {
			searchField.getEditableText().clear();
		}
		if (searchAreaButton != null) {
			searchAreaButton.setVisibility(View.GONE);
		}
		searchLine = DeviceUtils.getStringResource(R.string.current_location);
		currentLocation = DeviceUtils.getStringResource(R.string.current_location);
	}

	public final void searchThisArea() {
		// The camera target becomes the search area, passed to the service as strings.
		LatLng target = googleMap.getCameraPosition().target;
		searchAreaLatitude = String
				.valueOf(target.latitude);
		searchAreaLongitude = String
				.valueOf(target.longitude);
		searchBundle = new Bundle();
		searchBundle.putString("SEARCH_THIS_AREA_LATITUDE",
				searchAreaLatitude);
		searchBundle.putString("SEARCH_THIS_AREA_LONGITUDE",
				searchAreaLongitude);
		// Setting this first keeps refreshLocation from calling setupMap, which would clear and
		// recentre the map.
		isSearchingArea = true;
		resetSearch();
		// Moves the coordinates to the area and redraws markers from the data already in the
		// session before the new lookup starts.
		onSearchLocation(
				String.valueOf(target.latitude),
				String.valueOf(target.longitude));
		// After a restore, the service is started only if the camera moved away from mapCenter.
		refreshLocation();
	}

	/**
	 * Shows the address of the selected location and opens its details
	 */
	public final boolean selectLocation(int selectedLocation) {
		// Same cancel-event step as onItemClick, since marker taps reach here directly.
		MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		if (mapContainer != null) {
			mapContainer.dispatchTouchEvent(me);
		}
		me.recycle();
		try {
			// Only indexes below the list size open a detail; a missing list or map throws inside
			// the try and is caught.
			if (selectedLocation < locations.size()) {
				Toast.makeText(getActivity(), locations.get(selectedLocation).getAddressLine(),
						Toast.LENGTH_SHORT).show();
				// The camera target is remembered so the map can return to it after the detail
				// screen closes.
				previousGeoPoint = googleMap.getCameraPosition().target;
				prepareDetail(selectedLocation);
			}
		} catch (Exception e) {
			DeviceUtils.checkLogEnabled();
		}
		// Returns true in every case, matching the marker listeners that consume the click.
		return true;
	}

	/**
	 * Remembers the camera target and opens the LocationDetailActivity
	 */
	public void prepareDetail(int position) {
		// Copied into the static field so a fragment recreated while the detail screen is open can
		// restore the camera in onMapReady.
		pendingLocation = previousGeoPoint;
		openDetail(position);
	}

	/*
	 * Open the LocationDetailActivity with the position argument
	 */
	public void openDetail(int position) {
		Intent intent = new Intent(getHostContext(),
				LocationDetailActivity.class);
		// The position indexes the session's location list in marker and list order; the list mode
		// flag is passed on too.
		intent.putExtra("position", position);
		intent.putExtra(KEY_LATITUDE, latitude);
		intent.putExtra(KEY_LONGITUDE, longitude);
		intent.putExtra("LIST_SHOW", listShown);
		startActivity(intent);
	}

	/**
	 * Set the map with the locations and all needed controls
	 */
	private void setupMap() {
		// Listeners are reattached and the map cleared first, so markers from earlier results do
		// not remain.
		if (googleMap != null) {
			com.google.android.gms.maps.UiSettings settings = googleMap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			CameraChangeListener cameraChangeListener = new CameraChangeListener();
			googleMap.setOnCameraChangeListener(cameraChangeListener);
			CameraMoveListener cameraMoveListener = new CameraMoveListener();
			googleMap.setOnCameraMoveListener(cameraMoveListener);
			googleMap.clear();
		}
		System.gc();

		LocationDataContainer dataContainer = (LocationDataContainer) SessionState
				.getInstance().getDataContainer(
						LocationDataContainer.class.getName());
		// Start coordinates from the results replace the current ones only when present; the list
		// is replaced whenever the container exists.
		if (dataContainer != null) {
			if (dataContainer.getStartLatitude() != null) {
				latitude = dataContainer.getStartLatitude();
			}
			if (dataContainer.getStartLongitude() != null) {
				longitude = dataContainer.getStartLongitude();
			}
			locations = dataContainer.getList();
		}

		if (googleMap != null) {
			// A negative zoom marks the first positioning: zoom 14 at the parsed coordinates, or
			// zoom 1 on (0, 0) when none parse; otherwise the remembered zoom is kept.
			if (0 > zoomLevel) {
				// If lat and longt are not null and parse
				LatLng gp = null;
				if (latitude != null && longitude != null) {
					try {
						// Parsed as floats; for example "51.5074" and "-0.1278" become a point
						// near those values, while non-numeric text leaves gp null and shows the
						// world view.
						gp = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude));
					} catch (NumberFormatException exception) {
						DeviceUtils.checkLogEnabled();
					}
				}
				if (gp != null) {
					zoomLevel = 14;
					com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(gp, zoomLevel);
					googleMap.moveCamera(update);
				} else {
					zoomLevel = 1;
					com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
							new LatLng(0, 0), zoomLevel);
					googleMap.moveCamera(update);
				}
			} else {
				googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(zoomLevel));
			}
		}

		boolean locationAvailable = false;
		try {
			if (latitude != null && longitude != null) {
				float lat;
				float longt;
				lat = Float.parseFloat(latitude);
				longt = Float.parseFloat(longitude);
				LatLng currentLocation = new LatLng(lat, longt);
				// Only the first successful position is kept, so later coordinates move the camera
				// while the current-location marker stays at that first point.
				if (currentLatLng == null) {
					currentLatLng = currentLocation;
				}

				com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(
						currentLocation);
				animateCamera(update, 500);

				MarkerOptions options =
						new MarkerOptions().position(currentLatLng);
				options.icon(
						com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DeviceUtils.getTabletDrawable(R.drawable.currentloc)));
				MarkerOptions element =
						options.zIndex(0.5f);
				element.draggable(false);
				element.title("CURRENT_LOC");
				// The current-location marker uses title "CURRENT_LOC", which the marker click
				// listener does not treat as a location.
				element.snippet("0");
				if (googleMap != null) {
					googleMap.addMarker(element);
				}

				locationAvailable = true;
			}
		} catch (Exception exception) {
			new StringBuilder()
					.append("setLocationFailed:")
					.append(exception.toString());
			DeviceUtils.checkLogEnabled();
		}

		// Without usable coordinates the camera animates to (0, 0) at zoom 14 over 200 ms.
		if (!locationAvailable) {
			LatLng gp = new LatLng(0, 0);
			zoomLevel = 14;
			com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
					gp, zoomLevel);
			animateCamera(update, 200);
		}

		if (googleMap != null) {
			// Same index-from-snippet handling as MarkerClickListener.
			googleMap
					.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
						@Override
						public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
							int pos = -1;
							if (marker.getTitle().equalsIgnoreCase("ATM")
									|| marker.getTitle().equalsIgnoreCase("Branch")
									|| marker.getTitle().equalsIgnoreCase(
											"ATM & Branch")) {
								try {
									pos = Integer.parseInt(marker.getSnippet());
								} catch (Exception e) {
									new StringBuilder()
											.append("onMarkerClick exception: ")
											.append(e.getMessage());
									DeviceUtils.checkLogEnabled();
								}

								if (pos >= 0) {
									selectLocation(pos);
									return true;
								}
							}
							return true;
						}
					});
		}
		displayMarkers();
	}

	/**
	 * Displays the markers on the map
	 */
	private void displayMarkers() {
		// The container is read again so markers reflect the latest results, even when called
		// without setupMap.
		LocationDataContainer container = (LocationDataContainer) SessionState
				.getInstance().getDataContainer(
						LocationDataContainer.class.getName());
		if (container != null) {
			if (container.getStartLatitude() != null) {
				latitude = container.getStartLatitude();
			}
			if (container.getStartLongitude() != null) {
				longitude = container.getStartLongitude();
			}
			locations = container.getList();
		}

		// Set before drawing so camera changes caused by the new markers do not show the
		// search-this-area button.
		markersPending = true;
		if (locations != null) {
			for (int iterator = 0; iterator < locations.size(); iterator++) {
				Location currentLocation = locations.get(iterator);
				// A location whose coordinates fail to parse is skipped; the loop index is kept,
				// so the remaining snippets still match list positions.
				try {
					float lat = Float.parseFloat(currentLocation
							.getLatitude());
					float longt = Float.parseFloat(currentLocation
							.getLongitude());
					LatLng gp = new LatLng(lat, longt);

					String locationType = currentLocation.getLocationType();
					// Icons by type, compared ignoring case: "ATM & Branch" and "Branch" use the
					// bank icons (tablet variant in tablet mode), "ATM" uses the phone icon on
					// phones, and null or unknown types are titled "ATM"; unknown types keep the
					// tablet icon on both.
					int markerResource = R.drawable.atm_tab;
					if (locationType != null) {
						if ("ATM & Branch".equalsIgnoreCase(locationType)) {
							if (!IFSActivityController.isTabletMode()) {
								markerResource = R.drawable.bank;
							} else {
								markerResource = R.drawable.bank_tab;
							}
						} else if ("ATM".equalsIgnoreCase(locationType)) {
							if (!IFSActivityController.isTabletMode()) {
								markerResource = R.drawable.atm;
							}
						} else if (!"Branch".equalsIgnoreCase(locationType)) {
							locationType = "ATM";
						} else if (!IFSActivityController.isTabletMode()) {
							markerResource = R.drawable.bank;
						} else {
							markerResource = R.drawable.bank_tab;
						}
					} else {
						locationType = "ATM";
						if (!IFSActivityController.isTabletMode()) {
							markerResource = R.drawable.atm;
						}
					}

					// The snippet stores the list index so a tap can find the location again.
					String markerIterator = String.valueOf(iterator);
					MarkerOptions options = new MarkerOptions()
							.position(gp);
					options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(markerResource));
					MarkerOptions element = options.zIndex(0.4f);
					element.draggable(false);
					element.title(locationType);
					element.visible(true);
					element.snippet(markerIterator);
					com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(element);
					marker.setVisible(true);
				} catch (Exception exception) {
					new StringBuilder()
							.append("displayMarker exception: ")
							.append(exception.getMessage());
					DeviceUtils.checkLogEnabled();
				}
			}
		}
		// Ends by syncing list clicks and the adapter with the data just drawn.
		updateListClickListener();
	}

	final void updateListClickListener() {
		// List clicks are enabled only when data exists; the adapter is rebuilt in both cases.
		if (listView != null) {
			if (locations != null) {
				listView.setOnItemClickListener(this);
			} else {
				listView.setOnItemClickListener(null);
			}
		}
		updateAdapter();
	}

	@Override
	public final View findViewInHost(int id) {
		// Searches the host first and then the map container.
		View view = super.findViewInHost(id);
		return (view == null) ? mapContainer.findViewById(id) : view;
	}
	/**
	 * Implemented by the host activity; setUiBusy passes true when work finishes and false when a
	 * lookup starts.
	 */
	public interface LoadingCallback {
		void setProgressVisible(boolean visible);

		void setControlsEnabled(boolean enable);
	}

	@Override
	public void onToggleListRequested() {
		// Same as the toggle buttons, but frees the UI afterwards, which also rebuilds the map.
		isSearchingArea = false;
		toggleList();
		setUiBusy(true);
	}

	@Override
	public final void onSearchCompleted() {
		// Warns when there is no result container or its list is empty, then frees the UI.
		LocationDataContainer container = (LocationDataContainer) SessionState
				.getInstance().getDataContainer(LocationDataContainer.class.getName());
		if (container == null || container.getList().isEmpty()) {
			showErrorById(R.string.AlertMessage_Locator_NoResultsFound, R.string.AlertTitle_Warning);
		}
		// Cleared so onResume does not move the camera back to a target from before the search.
		previousGeoPoint = null;
		setUiBusy(true);
	}

	@Override
	public final void onSearchFailed(String str, String reasonId) {
		// The search line reverts and the UI is freed before any error is shown.
		searchLine = currentLocation;
		previousGeoPoint = null;
		setUiBusy(true);

		// Reason ids equal to the configured app-update or OS-update codes open the matching host
		// dialog instead of the message.
		if (reasonId != null && reasonId.equals(getResources().getString(R.string.app_update_error_code))) {
			showHostDialog(appUpdateDialogId);
			return;
		} else if (reasonId != null && reasonId.equals(getResources().getString(R.string.os_update_error_code))) {
			showHostDialog(osUpdateDialogId);
			return;
		}
		showErrorAndNotify(str, R.string.AlertTitle_Warning);
	}

	@Override
	public final void onResolutionRequired(PendingIntent pendingIntent) {
		try {
			// On a send failure the UI is freed through onSearchFailed with the "not available"
			// message.
			getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 11111, null, 0, 0, 0);
			setUiBusy(true);
		} catch (IntentSender.SendIntentException e) {
			new StringBuilder()
					.append("Exception handling location status intent: ")
					.append(e.getMessage());
			DeviceUtils.checkLogEnabled();
			onSearchFailed(DeviceUtils.getStringResource(R.string.AlertMessage_Locator_LocationNotAvailable), null);
		}
	}

	@Override
	public final void onSearchLocation(String latitude, String longitude) {
		// Stores the given coordinates, then redraws markers, which may replace them with the
		// container's start coordinates.
		this.latitude = latitude;
		this.longitude = longitude;
		displayMarkers();
	}

	@Override
	public final boolean isListShown() {
		// Reports whether the list, not the map, is currently shown.
		return listShown;
	}

	@Override
	public final boolean onSearchAction(TextView textView, KeyEvent event) {
		try {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				search(textView.getText().toString());
				InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
			}
		} catch (Exception exception) {
			search(textView.getText().toString());
			InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
		return false;
	}

}
