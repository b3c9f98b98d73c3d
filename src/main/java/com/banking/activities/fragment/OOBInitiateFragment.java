/*
 * Lets the user choose the phone number and the channel (text or call) for an out-of-band
 * verification code. It builds one row per number held in the session-wide
 * OOBDestinationDataContainer. Each enabled button carries its ContactInfo as a tag, and a tap
 * copies that contact into initOobRequest, records the request id and sends the request. Host
 * callbacks (onMessage, handlePendingError, onDialogDismissed) turn the request outcomes into
 * events. dispatchPendingEvent posts an event on the event bus while the fragment is resumed.
 * Otherwise it parks the event in a static field, which is saved with the instance state and
 * posted on the next onResume.
 */
package com.banking.activities.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DeepLinkEvent;
import com.banking.events.DefaultStateEvent;
import com.banking.events.IndexedStateEvent;
import com.banking.events.ContactInfoEvent;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.OOBDestinationDataContainer;
import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 *
 * This is the initial screen displayed to prompt the user to select the destination to which their verification
 * code will be sent.
 *
 */
public class OOBInitiateFragment extends BaseScreenFragment {

    /** Selected destination */
    public String selectedDestination;

    /** Selected contact */
    public ContactInfo selectedContact;

    /** Initial OOB request object */
    public InitOOBwithDestInfoObj initOobRequest;


    /** Stores base information*/
    public BaseInfoObj baseInfo;

    /** The requested id */
    public int currentRequestId;

    /**
     * This field is static, so it outlives the fragment instance and holds at most one undelivered
     * event. A later dispatch made while paused overwrites an earlier one.
     */
    private static Serializable pendingEvent;

    /**
     * This is true only between onResume and onPause, and it decides whether dispatchPendingEvent
     * posts an event or stores it.
     */
    private boolean resumed;
    /**
     * onMessage sets this when the destinations request reports HTTP 404, and handlePendingError
     * reads it. Apart from being restored from saved state, it is cleared only in onCreateView.
     */
    private boolean userNotFound;

    // Lifecycle callbacks

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        selectedDestination = null;
        userNotFound = false;

        // The layout is inflated without a parent, and the view is kept in the base class's
        // rootView.
        rootView = createInflater(inflater).inflate(R.layout.initoob_text_me_call_me_layout, null);
        
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The restore reads the destination under the key that onSaveInstanceState fills with
            // selectedContact's ID type. selectedContact itself is not restored.
            selectedDestination = savedInstanceState.getString("initiate_bbo_selected_destination_key");

            userNotFound = savedInstanceState.getBoolean("user_not_found_key");
            // currentRequestId becomes -1 when the key is missing, which matches no request id and
            // so behaves as "no request in flight".
            currentRequestId = savedInstanceState.getInt("current_request_id_key", -1);

            // An event still held in the static field takes precedence over the copy saved in the
            // bundle.
            if (pendingEvent == null) {
                pendingEvent = savedInstanceState.getSerializable("initiate_oob_unsent_event_key");
            }
        }
        else {
            // A fresh start drops any event left behind by an earlier instance, so it cannot be
            // posted to this new screen.
            pendingEvent = null;
        }
    }

    @Override
    public void onResume() {

        // The event bus registration is paired with the unregister in onPause, so the fragment is
        // subscribed only while it is resumed.
        DeviceUtils.getEventBus().register(this);

        resumed = true;

        // resumed is already true at this point, so any event stored while paused is posted now
        // and the static field is cleared.
        dispatchPendingEvent(pendingEvent);

        super.onResume();

        return;
    }

    @Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);

        resumed = false;

        super.onPause();

        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedContact != null) {
            outState.putString("initiate_bbo_selected_destination_key", selectedContact.getIDType());
        }

        outState.putInt("current_request_id_key", currentRequestId);
        outState.putBoolean("user_not_found_key", userNotFound);

        // The undelivered event is saved so that it survives the activity being recreated.
        outState.putSerializable("initiate_oob_unsent_event_key", pendingEvent);
    }


    // Host callbacks

    @Override
    public final boolean handlePendingError() {

        // When the destinations request fails, IndexedStateEvent(requestId) is dispatched, unless
        // a 404 marked the user as not found, in which case DefaultStateEvent is dispatched. The
        // id is then reset to -1, and the method returns false without calling the base handler.
        if (currentRequestId == BaseRequestCreator.REQUEST_OOB_DESTINATIONS) {

            DeviceUtils.checkLogEnabled();

            if (!userNotFound) {
                dispatchPendingEvent(new IndexedStateEvent(currentRequestId));
            }
            else {
                dispatchPendingEvent(new DefaultStateEvent());
            }

            currentRequestId = -1;

            return false;
        }

        // When the high-risk initiation request fails, an IndexedStateEvent carrying that request
        // id is dispatched.
        if (currentRequestId == BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK) {

            DeviceUtils.checkLogEnabled();

            dispatchPendingEvent(new IndexedStateEvent(currentRequestId));

            currentRequestId = -1;

            return false;
        }

        // Any other request id is left to the base class's error handling.
        return super.handlePendingError();
    }

    @Override
    public final void onDialogDismissed() {

        super.onDialogDismissed();

        // Once the destinations request's dialog closes, the id is cleared. The rows are built
        // only if the session now holds a destination container.
        if (currentRequestId == BaseRequestCreator.REQUEST_OOB_DESTINATIONS) {
            currentRequestId = -1;

            if (getDestinationContainer() != null) {
                setupCantAccessButton();
            }
        }
        else if (currentRequestId == BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK) {
            currentRequestId = -1;

            // Once the high-risk request's dialog closes, the chosen contact is passed on in a
            // ContactInfoEvent, but only if one was selected.
            if (selectedContact != null) {
                dispatchPendingEvent(new ContactInfoEvent(selectedContact));
            }
        }
    }

    @Override
    public final void onMessage(Message msg) {
        msg.toString();
        DeviceUtils.checkLogEnabled();

        if (currentRequestId == BaseRequestCreator.REQUEST_OOB_DESTINATIONS) {
            // msg.arg2 is used as the key to look up this message's error in SessionState.
            ErrorDataContainer error = SessionState.getInstance().getError(msg.arg2);

            // Only an HTTP 404 on the destinations request sets userNotFound. Other statuses leave
            // the flag as it was.
            if (error != null && HttpURLConnection.HTTP_NOT_FOUND == error.getHttpStatusCode()) {

                new StringBuilder().append(error.getStatusMessage())
                                   .append(" ").append(error.getHttpStatusCode());

                DeviceUtils.checkLogEnabled();

                userNotFound = true;
            }
        }

        // Every message still reaches the base class, whether or not it was inspected above.
        super.onMessage(msg);
    }


    // Initiate page handlers

    public final void setupCantAccessButton() {

        Button cantAccessBtn = (Button) findViewInHost(R.id.btn_cant_access);

        List<String> displayNumberList = null;

        OOBDestinationDataContainer dataContainer = getDestinationContainer();

        if (dataContainer != null) {
            displayNumberList = dataContainer.getDisplayNumberList();
        }

        // The count is 0 when either the container or its display-number list is null.
        int displayNumberCount = (displayNumberList != null ? displayNumberList.size() : 0);

        // With two or more numbers, the button uses the plural label. With exactly one, it uses
        // the singular label and the bottom padding view is hidden. With none, the else branch
        // below runs.
        if (displayNumberCount > 0) {
            cantAccessBtn.setVisibility(View.VISIBLE);

            if (1 < displayNumberCount) {
                cantAccessBtn.setText(R.string.init_oob_cant_access_numbers);
            }
            else {
                cantAccessBtn.setText(R.string.init_oob_cant_access_number);

                // Change how the layout is padded on the bottom if there's only one row

                View view = findViewInHost(R.id.layout_padding);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            cantAccessBtn.setOnClickListener(this);

            // Setup destination rows

            OOBDestinationDataContainer container = getDestinationContainer();

            Map<String, ContactInfo> callMap = container.getCallMap();
            Map<String, ContactInfo> textMap = container.getSmsMap();
            List<String> networkIdList = container.getDisplayNumberList();

            LinearLayout destionationContainer = (LinearLayout) findViewInHost(R.id.number_row_layout);

            // Old rows are removed before rebuilding, so calling this method again does not
            // duplicate them.
            if (networkIdList != null && 0 < networkIdList.size() && destionationContainer != null) {
                destionationContainer.removeAllViews();
                for (String networkId : networkIdList) {
                    // Both maps are keyed by the displayed number. If a map has no entry for a
                    // number, that row's matching button is disabled and gets no listener.
                    ContactInfo textContactInfo = textMap.get(networkId);
                    ContactInfo callContactInfo = callMap.get(networkId);

                    View row = getLayoutInflater().inflate(R.layout.initoob_number_row, null);

                    Button textMeButton = (Button) row.findViewById(R.id.btn_txtme);

                    String buttonDescription = null;

                    if (textContactInfo != null) {
                        textMeButton.setOnClickListener(this);
                        // The ContactInfo tag is what onClick reads back to know which contact was
                        // chosen.
                        textMeButton.setTag(textContactInfo);
                        // The content description tells accessibility services whether the text
                        // button is enabled or disabled.
                        buttonDescription = getResources().getString(R.string.enabled_text_btn);
                    }
                    else {
                        disableButtonStyle(textMeButton);
                        buttonDescription = getResources().getString(R.string.disabled_text_btn);
                    }

                    textMeButton.setContentDescription(buttonDescription);

                    Button callMeButton = (Button) row.findViewById(R.id.btn_callme);
                    if (callContactInfo != null) {
                        callMeButton.setOnClickListener(this);
                        callMeButton.setTag(callContactInfo);
                    }
                    else {
                        disableButtonStyle(callMeButton);
                    }

                    // The text contact is preferred, but this choice is used only to decide
                    // whether to mask the number.
                    ContactInfo chosenContact = (textContactInfo != null) ? textContactInfo : callContactInfo;

                    String displayNetworkId = networkId;
                    // When the row has at least one contact and the number is not empty, the
                    // number shown is masked down to its last four digits and then formatted.
                    // Otherwise the raw networkId is shown.
                    if (chosenContact != null && !TextUtils.isEmpty(networkId)) {
                        displayNetworkId = DeviceUtils.formatPhoneNumber(DeviceUtils.maskAllButLast4(networkId));
                    }

                    TextView networkIdView = (TextView) row.findViewById(R.id.txt_phone_num);
                    networkIdView.setText(displayNetworkId);

                    destionationContainer.addView(row);
                }
            }
        }
        else {
            // With no numbers, the button is hidden and DefaultStateEvent is dispatched in place
            // of the rows.
            cantAccessBtn.setVisibility(View.INVISIBLE);

            dispatchPendingEvent(new DefaultStateEvent());
        }
    }

    private void disableButtonStyle(Button btn) {
        // The horizontal padding is read before the background changes, because a new background
        // drawable can replace the view's padding. The padding is then set again with the top and
        // bottom at zero.
        int leftPadding = btn.getPaddingLeft();
        int rightPadding = btn.getPaddingRight();
        btn.setBackgroundResource(R.drawable.btnselection_disabled);
        btn.setPadding(leftPadding, 0, rightPadding, 0);
        btn.setTextColor(getResources().getColor(R.color.disabled_btn_text));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.btn_txtme:
                // Only enabled buttons have this listener, so the tag here is the ContactInfo set
                // in setupCantAccessButton.
                selectedContact = (ContactInfo) v.getTag();
                sendSelectedContact();
                break;

            case R.id.btn_callme:
                selectedContact = (ContactInfo) v.getTag();
                sendSelectedContact();
                break;

            case R.id.btn_cant_access:
                // The deep-link event is posted directly rather than through dispatchPendingEvent.
                DeviceUtils.getEventBus().post(new DeepLinkEvent());
                break;

            default:
                break;
        }

        // The base class's onClick runs after every id, including the ones handled above.
        super.onClick(v);
    }

    private void sendSelectedContact() {

        // If initOobRequest is null, nothing is sent and only the log check runs.
        if (initOobRequest != null) {

            if (selectedContact != null) {

                // The shared request object is filled with the contact's protocol, ID type and
                // contact value, then sent.
                initOobRequest.setChannelType(selectedContact.getProtocol());
                initOobRequest.setIdType(selectedContact.getIDType());
                initOobRequest.setContactInfo(selectedContact.getContactInfo());

                // Recorded so handlePendingError and onDialogDismissed can tell which request
                // completed.
                currentRequestId = initOobRequest.getRequestType();

                sendRequest(initOobRequest);
            }
        }
        else {
            DeviceUtils.checkLogEnabled();
        }
    }

    // Utilities

    /**
     * Returns data container used across app
     * @return OOBDestinationDataContainer - OOBDestinationDataContainer
     */
    public static OOBDestinationDataContainer getDestinationContainer() {
        // This is the session-wide container stored under the class name. It returns null when no
        // destinations have been stored.
        return (OOBDestinationDataContainer) SessionState.getInstance().getDataContainer(
            OOBDestinationDataContainer.class.getName());
    }

    /**
     * The parameter shadows the static field, so the assignments below name the static field
     * through the class.
     */
    private void dispatchPendingEvent(Serializable pendingEvent) {
        if (pendingEvent != null) {
            if (!resumed) {
                OOBInitiateFragment.pendingEvent = pendingEvent;
            }
            else {
                OOBInitiateFragment.pendingEvent = null;
                DeviceUtils.getEventBus().post(pendingEvent);
            }
        }
    }
}
