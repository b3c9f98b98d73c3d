/*
 * Shows a full-screen, portrait priming screen before the OS location permission request. onCreate
 * picks the path. If the OS prompt is complete and no rationale is needed, it finishes at once. If
 * a marketing prompt is due, it records an impression, hides the layout and asks the OS directly.
 * Otherwise it shows accept and decline buttons. The back key, decline, the permission result and
 * an immediate request result all call completePriming. completePriming updates the user through
 * PushService and reports PERMISSION_PRIMING at HIGH priority to an ItemSelectionListener host.
 * onDestroyView undoes the theme, orientation and action bar changes.
 */
package com.banking.pushcampaign.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.AnalyticsScreen;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.ItemSelectionListener;
import com.banking.listeners.SelectionListener;
import com.banking.model.beans.DisclosureItem;
import com.banking.pushcampaign.PushService;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.session.SessionState;
import com.banking.utils.PermissionHelper;

public final class PushPermissionFragment extends BaseScreenFragment {
    private PushService presenter;
    /**
     * 1 keeps the layout visible. 2 means the OS request was already started from onCreate and the
     * layout must stay hidden.
     */
    private int viewState = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be set before the checks below, which all go through it.
        presenter = PushServiceProvider.getService(getHostContext());

        // This theme and portrait lock are reverted in onDestroyView.
        getActivity().setTheme(R.style.FullscreenTheme);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getActivity() instanceof SelectionListener) {
            ((SelectionListener) getActivity()).setActionBarVisible(false);
        }

        // Both conditions are required. A complete OS prompt that still calls for a rationale
        // falls through to the marketing check.
        if (presenter.isOsPromptComplete() && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            //complete
            completePriming();
        } else if (presenter.shouldShowMarketingPrompt()) {
            presenter.recordPromptImpression();
            // This is set before onCreateView runs, so the view is inflated already hidden.
            viewState = 2;
            requestLocationPermission();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(layoutInflater).inflate(R.layout.activity_push_permission_priming, container, false);
        if (2 == viewState) {
            rootView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        Analytics.setTrackingSection(AnalyticsScreen.PUSH_MARKETING);
        Analytics.trackPage(TrackingPage.TRACK_PUSH_MARKETING_PERMISSION_PRIMING);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView) findViewInHost(R.id.location_access_info)).setText(Html.fromHtml(getString(R.string.location_access_info)));

        ImageView clickToReplyImageView = (ImageView) findViewInHost(R.id.permission_priming_image);
        clickToReplyImageView.setImageResource(R.drawable.push_animation);
        // The cast requires push_animation to be an animation drawable; any other drawable type
        // throws ClassCastException here.
        AnimationDrawable clickToReplyAnimationDrawable = (AnimationDrawable) clickToReplyImageView.getDrawable();
        clickToReplyAnimationDrawable.start();

        ((Button) findViewInHost(R.id.give_location_access_button)).setOnClickListener(new AcceptListener());
        ((Button) findViewInHost(R.id.refuse_location_access_button)).setOnClickListener(new DeclineListener());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        getActivity().setTheme(R.style.applicationTheme);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (getActivity() instanceof SelectionListener) {
            ((SelectionListener) getActivity()).setActionBarVisible(true);
        }
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back finishes priming rather than leaving the screen, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            completePriming();
            return true;
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2000 must match the request code passed in requestLocationPermission.
        if (2000 == requestCode) {
            // grantResults is not inspected, so a grant and a denial both lead to completePriming.
            PermissionHelper.resetPermissionRequested();
            completePriming();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void completePriming() {
        presenter.updateUser(SessionState.getInstance().userId);

        if (getActivity() instanceof ItemSelectionListener) {
            ((ItemSelectionListener) getActivity()).onConditionRanked(DisclosureItem.DisclosureType.PERMISSION_PRIMING, DisclosureItem.Priority.HIGH);
        }
    }

    private final class AcceptListener implements View.OnClickListener {
        @Override
        public final void onClick(final View view) {
            // Accepting stores the choice and then asks the OS. Completion waits for the
            // permission result unless the request returns true.
            presenter.setPromptAccepted(true);
            Analytics.trackEvent(AnalyticsEvent.PUSH_MARKETING_ACCEPTED);
            requestLocationPermission();
        }
    }

    private final class DeclineListener implements View.OnClickListener {
        @Override
        public final void onClick(final View view) {
            presenter.setPromptAccepted(false);
            // Declining never shows the OS prompt.
            completePriming();
            Analytics.trackEvent(AnalyticsEvent.PUSH_MARKETING_DECLINED);
        }
    }

    private void requestLocationPermission() {
        // The prompt is marked seen before asking, so it stays marked even when the request
        // returns at once.
        presenter.markOsPromptSeen();
        // A true result completes priming here. Otherwise completion is left to
        // onRequestPermissionsResult with code 2000.
        if (PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 2000)) {
            completePriming();
        }
    }
}
