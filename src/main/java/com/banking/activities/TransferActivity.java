package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.banking.R;
import com.banking.activities.fragment.ScheduledTransferFragment;
import com.banking.activities.fragment.TransferAmountFragment;
import com.banking.adapters.TabsPagerAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsScreen;
import com.banking.analytics.TrackingPage;
import com.banking.components.DIViewPager;
import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;
import com.banking.events.ErrorMessageEvent;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.navigation.NavigationManager;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.TransferUtils;

import java.util.List;

/**
 * Activity hosting the transfer and schedule transfer screen
 */
public class TransferActivity extends IFSActivityController {

    /**
     * Pager that shows the tab fragments, with swiping turned off in onCreate.
     */
    private DIViewPager pager;

    private TabsPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.transfer_activity, null);
        actionBarWrapper.setTitleResId(R.string.navigation_transfer);

        pager = (DIViewPager) findViewById(R.id.transfer_pager);
        // The adapter is bound to the pager here, and each addTab below adds a page in order.
        adapter = new TabsPagerAdapter(this, pager);

        // With scheduled transfers enabled, the action bar switches to tab navigation and gets two
        // tabs, transfers then scheduled. Otherwise only the transfer fragment is added and the
        // navigation mode is not changed.
        if (TransferUtils.isScheduledTransfersEnabled()) {
            ActionBar actionBar = getActionBarWrapper().actionBar;
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            adapter.addTab(TransferAmountFragment.class,
                    DeviceUtils.getStringResource(R.string.transfer_tab_title_transfers), R.id.transfer_fragment_id);
            adapter.addTab(ScheduledTransferFragment.class,
                    DeviceUtils.getStringResource(R.string.transfer_tab_title_scheduled), R.id.schedule_transfer_fragment_id);

            // Index 0 is the transfer tab, the first one added.
            actionBar.setSelectedNavigationItem(0);

        } else {
            adapter.addTab(TransferAmountFragment.class,
                    DeviceUtils.getStringResource(R.string.transfer_tab_title_transfers), R.id.transfer_fragment_id);
        }

        // Swiping between pages is disabled in both branches.
        pager.setPagingEnabled(false);

        // On recreation the fragment manager already holds the previous fragments. Each transfer
        // or scheduled fragment is reattached under the same id it was added with, which is the id
        // onActivityResult passes to getFragment. Fragments of other types are skipped.
        if (savedInstanceState != null) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof TransferAmountFragment) {
                    attachFragment((HostFragment) fragment, R.id.transfer_fragment_id);
                } else if (fragment instanceof ScheduledTransferFragment) {
                    attachFragment((HostFragment) fragment, R.id.schedule_transfer_fragment_id);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: analytics starts for this activity and records the transfer
        // schedule page and the transfers section. onPause flushes them.
        Analytics.start(TransferActivity.this);
        Analytics.trackPage(TrackingPage.TRANSFER_SCHEDULE);
        Analytics.setTrackingSection(AnalyticsScreen.TRANSFERS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.flush();
    }

    @Override
    protected final NavigationManager.NavigationDestination getCurrentNavItem() {
        return NavigationManager.NavigationDestination.TRANSFERS;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("requestCode = ").append(requestCode).append(", resultCode = ").append(resultCode);
        DeviceUtils.checkLogEnabled();

        // Only request 99 that comes back with data is handled here. Any other request, and
        // request 99 with null data, goes to the base class.
        if (99 == requestCode
                && null != data) {
            DeviceUtils.checkLogEnabled();

            // Only result code 3 carries a new recipient. Other results for request 99 do nothing
            // more.
            if (3 == resultCode) {
                DeviceUtils.checkLogEnabled();

                String recipientIdJSON =
                        data.getStringExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY");

                // The JSON extra is wrapped in an ErrorMessageEvent, and its value field supplies
                // the recipient id used below.
                ErrorMessageEvent recipientIdEvent = new ErrorMessageEvent(recipientIdJSON);

                TransferAmountFragment fragment = (TransferAmountFragment) getFragment(
                        R.id.transfer_fragment_id);

                // When the transfer fragment exists, it sends a recipient request built from the
                // fiid resource, the session user id and the returned recipient id. When it is
                // missing, the cached intra-FI recipients container is removed from the session
                // instead.
                if (null != fragment) {
                    String recipientId = recipientIdEvent.value;

                    // A null or empty recipient id sends no request.
                    if (!TextUtils.isEmpty(recipientId)) {
                        DeviceUtils.checkLogEnabled();

                        IntraFIRecipientInfoObj requesObj = new IntraFIRecipientInfoObj(
                                BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENT);

                        requesObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                        requesObj.setFICustomerId(SessionState.getInstance().userId);
                        requesObj.setRecipientId(recipientId);

                        fragment.sendRequest(requesObj, false);
                    }

                } else {
                    SessionState sessionState = SessionState.getInstance();
                    sessionState.removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
                }

            } else {
                DeviceUtils.checkLogEnabled();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final boolean useContentLayout() {
        return true;
    }
}
