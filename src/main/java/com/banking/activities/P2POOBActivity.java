/*
 * Shows the out-of-band step for a P2P payment that is on hold and sends its outcome on to the
 * next screen or back to the caller. onCreate takes the payment and transaction ids from the
 * launching intent or from saved state. onResume gives the fragment a destinations request and an
 * init request built from those ids, then subscribes to the event bus until onPause. Bus events
 * end the screen: an error or an empty destination list returns RESULT_OK with an error type, a
 * chosen contact starts the polling screen, and the hold dialog's code cancels. Back and home
 * never leave directly; both open the hold dialog.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.activities.fragment.OOBInitiateFragment;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.events.ContactInfoEvent;
import com.banking.events.DefaultStateEvent;
import com.banking.events.DeepLinkEvent;
import com.banking.events.IndexedStateEvent;
import com.banking.events.OOBDialogConfirmationEvent;
import com.banking.model.datacontainer.OOBDestinationDataContainer;
import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.model.request.beans.OOBDestinationsInfoObj;
import com.banking.p2p.OobErrorType;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * OOB activity for a payment that is on hold
 */

public class P2POOBActivity extends IFSActivityController {

    /**
     * Set from the launching intent or saved state, then copied into the init request and into
     * every result and polling intent.
     */
    private String paymentId;
    private String trnxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarWrapper.setHomeAsUp(true);
        actionBarWrapper.setTitleResId(R.string.p2p_oob_init);
        setLogoutVisibility(0);
        int[] layourIds = new int[]{R.id.fragment_P2POOBHeader,
                R.id.fragment_P2POOBFragment};
        setupLayout(R.layout.p2p_oob_activity, layourIds);

        // A fresh start reads the ids from intent extras; a re-creation reads them from the keys
        // that onSaveInstanceState writes, so the two sets of save and restore keys must stay in
        // step.
        if (savedInstanceState == null) {
            Intent src = getIntent();
            if (src != null) {
                paymentId = src.getStringExtra("p2p_paymentid_entry_key");
                trnxId = src.getStringExtra("p2p_trnxid_entry_key");
            }
        } else {
            paymentId = savedInstanceState.getString("p2p_oob_payment_id_key");
            trnxId = savedInstanceState.getString("p2p_oob_trnx_id_key");
        }
    }

    /**
     * Runs on every resume, not only the first, so the fragment gets a fresh destinations request
     * and init request each time; if the fragment is absent, only bus registration and analytics
     * run.
     */
    @Override
    protected void onResume() {
        //reinitialize fragment
        OOBInitiateFragment fragment = (OOBInitiateFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_P2POOBFragment);
        if (fragment != null) {
            //request the list of supported destinations
            OOBDestinationsInfoObj baseInfo = new OOBDestinationsInfoObj();
            SessionState sessionState = SessionState.getInstance();
            baseInfo.setFICustomerId(sessionState.userId);
            fragment.baseInfo = baseInfo;
            // The destination container comes from a static getter, not the fragment instance.
            // When it is null, no destinations are loaded yet, so the fragment records the request
            // type as its current request id and sends the request. Otherwise the loaded list is
            // reused and no request is sent.
            if (OOBInitiateFragment.getDestinationContainer() == null) {
                if (fragment.baseInfo != null) {
                    fragment.currentRequestId = fragment.baseInfo.getRequestType();
                    fragment.sendRequest(fragment.baseInfo);
                } else {
                    DeviceUtils.checkLogEnabled();
                }
            } else {
                //using saved states
                if (!TextUtils.isEmpty(fragment.selectedDestination)) {
                    String destination = fragment.selectedDestination;
                    OOBDestinationDataContainer container = OOBInitiateFragment.getDestinationContainer();

                    if (container != null && !TextUtils.isEmpty(destination)) {
                        // The loop stops as soon as selectedContact is non-null; each candidate is
                        // assigned and then cleared if its ID type differs, so afterwards
                        // selectedContact holds the first match or null. If the fragment already
                        // held a contact, neither loop runs. Example: with destination D, call
                        // contacts typed A and B, and an SMS contact typed D, both call candidates
                        // are cleared and the SMS contact is kept.
                        for (Iterator<ContactInfo> cursor =
                             container.getCallMap().values().iterator(); fragment.selectedContact == null
                             && cursor.hasNext(); ) {
                            fragment.selectedContact = cursor.next();

                            if (!TextUtils.equals(destination,
                                    fragment.selectedContact.getIDType())) {
                                fragment.selectedContact = null;
                            }
                        }
                        if (fragment.selectedContact == null) {
                            for (Iterator<ContactInfo> cursor =
                                 container.getSmsMap().values().iterator(); fragment.selectedContact == null
                                 && cursor.hasNext(); ) {
                                fragment.selectedContact = cursor.next();

                                if (!TextUtils.equals(destination,
                                        fragment.selectedContact.getIDType())) {
                                    fragment.selectedContact = null;
                                }
                            }
                        }
                    }

                    // Cleared after one restore attempt, matched or not, so later resumes skip the
                    // lookup.
                    fragment.selectedDestination = null;
                }

                fragment.setupCantAccessButton();
            }

            //save the data use to initiate OOB
            InitOOBHighRiskInfoObj baseObj = new InitOOBHighRiskInfoObj();
            baseObj.setPaymentId(paymentId);
            baseObj.setTrnxId(trnxId);
            SessionState state = SessionState.getInstance();
            baseObj.setFICustomerId(state.userId);

            fragment.initOobRequest = baseObj;
        }

        // register to listen for event callbacks
        DeviceUtils.getEventBus().register(this);
        super.onResume();
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.TRACK_POPMONEY_INITIATE_OOB_ACTIVITY);
    }

    @Override
    protected void onPause() {
        // release listening for event callbacks
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();
        Analytics.flush();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("p2p_oob_payment_id_key", paymentId);
        outState.putString("p2p_oob_trnx_id_key", trnxId);
    }

    @Override
    public final void logout() {
        super.logout();
    }

    /**
     * Home shows the hold dialog instead of navigating up; other items go to the superclass.
     */
    @Override
    public final boolean onActionItemSelected(int item) {
        if (android.R.id.home == item) {
            showOnHoldDialog();
            return true;
        }

        return super.onActionItemSelected(item);
    }

    /**
     * Back is consumed the same way, so it never finishes the screen directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showOnHoldDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onDialogConfirmation(OOBDialogConfirmationEvent event) {
        // Code 2 is the code showOnHoldDialog attaches to its dialog event, and it cancels back to
        // the caller. Code 1 logs out through the superclass directly. Any other code does
        // nothing.
        switch (event.code) {
            case 2:
                //dispatch result
                setResult(RESULT_CANCELED);
                finish();
                break;

            case 1:
                super.logout();
                break;
        }
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void cannotAccessNumbers(DeepLinkEvent event) {
        showOnHoldDialog();
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onOOBRequestError(IndexedStateEvent event) {
        // Carries the event's enabled flag as the success value, both ids, the session state
        // handle and OOB_SERVICE_ERROR. It is returned with RESULT_OK, so the result code alone
        // does not mark a failure.
        Intent retVal = new Intent();
        retVal.putExtra("oob_success_key", event.enabled);
        retVal.putExtra("oob_payment_id_key", paymentId);
        retVal.putExtra("trnxid_key", trnxId);
        retVal.putExtra("state_handle_key", getStateHandle());
        retVal.putExtra("oob_error_type_key", OobErrorType.OOB_SERVICE_ERROR);

        //dispatch result
        setResult(RESULT_OK, retVal);
        finish();
    }

    /*
    Event bus callbacks
     */
    @Subscribe
    public void onOOBNoDestinations(DefaultStateEvent event) {
        // Same result layout as onOOBRequestError except for the OOB_NO_DESTINATIONS error type.
        Intent retVal = new Intent();
        retVal.putExtra("oob_success_key", event.enabled);
        retVal.putExtra("oob_payment_id_key", paymentId);
        retVal.putExtra("trnxid_key", trnxId);
        retVal.putExtra("state_handle_key", getStateHandle());
        retVal.putExtra("oob_error_type_key", OobErrorType.OOB_NO_DESTINATIONS);

        //dispatch result
        setResult(RESULT_OK, retVal);
        finish();
    }

    /*
   Event bus callbacks
    */
    @Subscribe
    public void OnOOBStartPolling(ContactInfoEvent event) {
        // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the polling screen,
        // and finish follows startActivity, so the result the polling screen sets reaches the
        // activity that started this one.
        Intent oobPollingActivityIntent = new Intent(P2POOBActivity.this, P2POOBPollingActivity.class);
        oobPollingActivityIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        ContactInfo selectedContact = event.contact;

        // The chosen contact's details, the ids and the state handle go under the keys the polling
        // screen reads to build its verify request.
        oobPollingActivityIntent.putExtra("oob_phone_number_key", selectedContact.getContactInfo());
        oobPollingActivityIntent.putExtra("oob_protocol_key", selectedContact.getProtocol());
        oobPollingActivityIntent.putExtra("oob_contact_id_key", selectedContact.getIDType());
        oobPollingActivityIntent.putExtra("oob_country_code_key", selectedContact.getCountryCode());
        oobPollingActivityIntent.putExtra("oob_payment_id_key", paymentId);
        oobPollingActivityIntent.putExtra("trnxid_key", trnxId);
        oobPollingActivityIntent.putExtra("state_handle_key", getStateHandle());

        startActivity(oobPollingActivityIntent);
        finish();
    }

    private void showOnHoldDialog() {
        // The event carries code 2, which matches the cancel branch of onDialogConfirmation.
        TwoButtonConfirmationDialogFragment dialog = TwoButtonConfirmationDialogFragment.newInstance(
                DeviceUtils.getStringResource(R.string.p2p_on_hold_title),
                DeviceUtils.getStringResource(R.string.p2p_on_hold_msg),
                DeviceUtils.getStringResource(R.string.AlertButton_OK),
                new OOBDialogConfirmationEvent(2));
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Reads the state handle from the session's header map, keyed by a string resource. It returns
     * the initial empty string when the session or the map is null, and whatever the map holds,
     * possibly null, when the key is absent.
     */
    private static String getStateHandle() {
        String stateHandle = "";
        SessionState state = SessionState.getInstance();
        if (state != null) {
            HashMap<String, String> headerValues = state.headers;
            if (headerValues != null) {
                stateHandle = headerValues.get(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle));
            }
        }
        return stateHandle;
    }
}
