/*
 * Shows the details of one location chosen from the session's location list: type, name, address,
 * phone, services, opening hours and a directions button. onActivityCreated reads the list from
 * SessionState, takes the entry at the intent's "position" index and fills the host views,
 * skipping any view the current layout lacks. On phones with telephony, tapping the contact row
 * dials the number, first asking for the call permission with request code 5, which
 * onRequestPermissionsResult handles. The directions button opens a maps URL built from the start
 * coordinates in the intent and the location's own coordinates. The back key returns to
 * LocationActivity.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.LocationActivity;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.LocationDataContainer;
import com.banking.model.datacontainer.location.Location;
import com.banking.model.datacontainer.location.WeekDay;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.LocationUtils;
import com.banking.utils.PermissionHelper;

import java.util.List;

public class LocationDetailFragment extends BaseScreenFragment {

    /**
     * Container found in the activity; when it is visible, the directions click pops the back
     * stack and hides it.
     */
    private FrameLayout detailLayout;
    private String locationLatitude;
    private String locationLongitude;
    /**
     * Start point for directions, set only when the intent has KEY_LATITUDE; otherwise these stay
     * null.
     */
    private String intentLatitude;
    private String intentLongitude;
    /**
     * Number kept for dialing once the call permission is granted; it is set only when the contact
     * row is made clickable.
     */
    private String phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = createInflater(inflater);
        rootView = themedInflater.inflate(R.layout.location_detail_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requestLogoutVisibility is called only for a logged-in session.
        if (SessionState.getInstance().loggedIn) {
            requestLogoutVisibility(0);
        }

        final LocationDataContainer dm = (LocationDataContainer) SessionState.getInstance()
                .getDataContainer(LocationDataContainer.class.getName());

        // With no location container in the session nothing is filled in, and the layout stays as
        // inflated.
        if (dm != null) {
            // A missing "position" extra falls back to the first location in the list.
            Location selectedLocationData = (Location) dm.getList().get(getHostIntent().getIntExtra("position", 0));
            detailLayout = (FrameLayout) getActivity().findViewById(R.id.location_details);

            String locationType = selectedLocationData.getLocationType();
            TextView locationTypeTextView = (TextView) findViewInHost(R.id.location_type_text);
            if (locationTypeTextView != null) {
                locationTypeTextView.setText(locationType);

                // Non-ATM entries get the branch header background only in the tablet layout; ATMs
                // keep the layout's default.
                if (DeviceUtils.shouldUseTabletLayout() && !"ATM".equalsIgnoreCase(selectedLocationData.getLocationType())) {
                    locationTypeTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.loc_branch_header));
                }
            }

            TextView locationName = (TextView) findViewInHost(R.id.location_name_text);
            if (locationName != null) {
                locationName.setText(selectedLocationData.getLocationName());
            }
            TextView locAddress = (TextView) findViewInHost(R.id.location_address_text);
            if (locAddress != null) {
                locAddress.setText(selectedLocationData.getAddressLine());
            }
            TextView locCity = (TextView) findViewInHost(R.id.location_city_text);
            if (locCity != null) {
                locCity.setText(selectedLocationData.getCityName() + ", " + selectedLocationData.getStateCode() + " "
                        + selectedLocationData.getPostalCode());
            }
            locationLongitude = selectedLocationData.getLongitude();
            locationLatitude = selectedLocationData.getLatitude();

            // phoneForFlyout is true on phone layouts and selects which display form of the number
            // LocationUtils returns.
            final boolean phoneForFlyout = !DeviceUtils.shouldUseTabletLayout();
            final String phonenumber = LocationUtils.getPhoneForDisplay(selectedLocationData, phoneForFlyout);

            // The contact header and phone text are made visible only when a display number
            // exists; otherwise they are left untouched.
            if (!TextUtils.isEmpty(phonenumber)) {
                final View contactHeader = findViewInHost(R.id.contact_header);
                if (contactHeader != null) {
                    contactHeader.setVisibility(View.VISIBLE);
                }
                final TextView phoneNumberText = (TextView) findViewInHost(R.id.phone_text);
                if (phoneNumberText != null) {
                    phoneNumberText.setVisibility(View.VISIBLE);
                    phoneNumberText.setTypeface(FontUtils.loadFontByIndex(context, 2));
                    phoneNumberText.setText(phonenumber);
                }

                // Tap-to-dial is wired only on phone layouts of devices that report telephony;
                // tablets show the number as text only.
                if (!DeviceUtils.shouldUseTabletLayout()) {
                    if (DeviceUtils.hasTelephony()) {
                        final View contactLayout = findViewInHost(R.id.contact_layout);
                        if (contactLayout != null) {
                            contactLayout.setClickable(true);
                            phoneNumber = phonenumber;
                            contactLayout.setOnClickListener(new PhoneContactClickListener(phonenumber));
                        }
                    }

                    final TextView headerPhone = (TextView) findViewInHost(R.id.phone_label);
                    if (headerPhone != null) {
                        headerPhone.setTypeface(FontUtils.loadFontByIndex(context, 13));
                    }
                }
            }

            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            addServices(layoutInflater, selectedLocationData.getServices());

            List<WeekDay> weekTimings = selectedLocationData.getWeekTimings();
            // Runs on the same list that is then drawn, before the rows are built, so the hours
            // table includes the days it fills in.
            LocationUtils.addMissingClosedDays(weekTimings);

            addWeekTimings(layoutInflater, weekTimings);

            Button directionsButton = (Button) findViewInHost(R.id.get_directions_button);
            if (directionsButton != null) {
                directionsButton.setOnClickListener(directionsClickListener);
            }

            Intent intent = getHostIntent();
            // Both start coordinates are read only when KEY_LATITUDE is present; KEY_LONGITUDE is
            // taken to come with it.
            if (intent.hasExtra("KEY_LATITUDE")) {
                intentLatitude = getHostIntent().getStringExtra("KEY_LATITUDE");
                intentLongitude = getHostIntent().getStringExtra("KEY_LONGITUDE");
            }
        }
    }

    private View.OnClickListener directionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The maps URL format takes the start point (intent coordinates) first, then the
            // destination (this location's coordinates).
            String url = DeviceUtils.getString(R.string.google_maps_url, intentLatitude, intentLongitude,
                    locationLatitude, locationLongitude);
            Intent directions = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(directions);

            // When the detail container is visible, this entry is popped from the back stack at
            // once and the container hidden as maps opens.
            if (detailLayout != null) {
                // Remove the fragment from the backstack
                if (detailLayout.getVisibility() == View.VISIBLE) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    detailLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 5 matches the one PhoneContactClickListener passes to requestPermission;
        // other codes are ignored here.
        if (requestCode == 5) {
            // The requested flag is cleared first, so a later tap can ask again.
            PermissionHelper.resetPermissionRequested();
            // On grant, dials the number saved in phoneNumber; on denial, shows a dialog that
            // points to settings.
            if (PermissionHelper.allGranted(grantResults)) {
                DeviceUtils.dialPhone(phoneNumber);
            } else {
                PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                        R.string.error_phonecall_permission_denied);
            }
        }
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back finishes this host and starts LocationActivity again, carrying LIST_SHOW over and
        // setting KEY_DO_NOT_HITGPS to false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            Intent intent = new Intent(context, LocationActivity.class);
            intent.putExtra("KEY_DO_NOT_HITGPS", false);
            intent.putExtra("LIST_SHOW", getHostIntent().getBooleanExtra("LIST_SHOW", false));
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    private void addServices(LayoutInflater layoutInflater, final List<String> services) {
        // An empty list leaves the services header and table untouched.
        if (!services.isEmpty()) {
            View servicesHeader = findViewInHost(R.id.services_header);
            if (servicesHeader != null) {
                servicesHeader.setVisibility(View.VISIBLE);
            }

            final TableLayout serviceRows = (TableLayout) findViewInHost(R.id.services_list_table);
            if (serviceRows != null) {
                serviceRows.setShrinkAllColumns(true);
                serviceRows.setVisibility(View.VISIBLE);
                // Each service becomes one inflated row; inflating against the table without
                // attaching gives the row the table's layout params, and addView then attaches it.
                for (int i = 0; i < services.size(); i++) {
                    View inflatedLayout = layoutInflater.inflate(R.layout.servicetext, serviceRows, false);
                    TextView service = (TextView) inflatedLayout.findViewById(R.id.rowtext);
                    if (service != null) {
                        service.setText(services.get(i));
                    }
                    // The white background is set on the whole table once per service, with the
                    // same result each time.
                    serviceRows.setBackgroundColor(Color.WHITE);
                    serviceRows.addView((inflatedLayout));
                }
            }
        }
    }

    private void addWeekTimings(LayoutInflater layoutInflater, List<WeekDay> weekDays) {
        if (!weekDays.isEmpty()) {
            View hoursHeader = findViewInHost(R.id.hours_header);
            if (hoursHeader != null) {
                hoursHeader.setVisibility(View.VISIBLE);
            }

            final TableLayout hoursRows = (TableLayout) findViewInHost(R.id.hours_list_table);
            if (hoursRows != null) {
                hoursRows.setVisibility(View.VISIBLE);

                for (int i = 0; i < weekDays.size(); i++) {

                    // Each day gets its own TableRow that wraps the inflated day layout; for
                    // example, seven days give rows with ids 200 to 206.
                    TableRow row = new TableRow(getActivity());
                    //assigned a unique arbitrary number id to these rows
                    row.setId(200 + i);
                    //use width to match parent height to content
                    TableLayout.LayoutParams woTaMa = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(woTaMa);
                    final View inflatedLayout = layoutInflater.inflate(R.layout.daytiming, row, false);
                    final TextView dayName = (TextView) inflatedLayout.findViewById(R.id.dayName);
                    if (dayName != null) {
                        dayName.setGravity(Gravity.START);
                        // The day name is mapped to a display string, and the timing passes
                        // through formatClosed before it is shown.
                        dayName.setText(LocationUtils.getDayNameString(weekDays.get(i).getDayName()));
                    }
                    final TextView timing = (TextView) inflatedLayout.findViewById(R.id.timing);
                    if (timing != null) {
                        timing.setText(LocationUtils.formatClosed(weekDays.get(i).getTiming()));
                    }
                    row.addView(inflatedLayout);

                    // addView sets new match-width, wrap-height params, which replace the ones set
                    // on the row above.
                    hoursRows.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Keeps its own copy of the number, so each tap dials the number the listener was built with.
     */
    final class PhoneContactClickListener implements View.OnClickListener {

        private String phoneNumber;

        PhoneContactClickListener(final String phNum) {
            phoneNumber = phNum;
        }

        @Override
        public final void onClick(final View v) {
            // Asks for CALL_PHONE with code 5 only when it is denied and no request is already
            // pending; in every other case it dials straight away.
            if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                PermissionHelper.requestPermission(LocationDetailFragment.this, Manifest.permission.CALL_PHONE, 5);
            } else {
                DeviceUtils.dialPhone(phoneNumber);
            }
        }

    }

}
