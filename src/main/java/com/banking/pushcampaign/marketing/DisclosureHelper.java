/*
 * Finds disclosures in the session's customer data and submits a user's acceptance or refusal of
 * one as an e-sign request. submitDisclosure fills the request, using findDisclosure to flag
 * whether a disclosure of that type already exists. It then restarts the session timer and
 * registers the request and its listener in SessionState under the request id. Finally it starts
 * NetworkService with only that id, so the service must locate the request through the session.
 * getPrefs opens a preference store named by the hashed default user.
 */
package com.banking.pushcampaign.marketing;

import android.content.Intent;

import com.banking.R;
import com.banking.keystore.VaultHelper;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.FICustomerDataContainer;
import com.banking.model.datacontainer.config.Disclosure;
import com.banking.model.request.beans.ESignDisclosureInfoObj;
import com.banking.services.NetworkService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.SessionTimer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DisclosureHelper {
    /**
     * Returns the first disclosure whose type matches ignoring case, or null when the container,
     * the list or a match is absent. disclosureType must be non-null because equalsIgnoreCase is
     * called on it.
     */
    public static Disclosure findDisclosure(String disclosureType) {
        FICustomerDataContainer container = (FICustomerDataContainer) SessionState.getInstance().getDataContainer(FICustomerDataContainer.class.getName());
        if (container != null) {
            List<Disclosure> disclosures = container.getDisclosures();
            if (disclosures != null && disclosures.size() > 0) {
                for (Disclosure disclosure : disclosures) {
                    if (disclosureType.equalsIgnoreCase(disclosure.getType())) {
                        new StringBuilder("Marketing Disclosure present for GUID: ").append(disclosure);
                        DeviceUtils.checkLogEnabled();
                        return disclosure;
                    }
                }
            }
        }

        DeviceUtils.checkLogEnabled();
        return null;
    }

    public static void submitDisclosure(String serviceCode, boolean accepted, ResponseListener listener) {
        DeviceUtils.checkLogEnabled();
        // The session user id is sent as the customer id.
        String user = SessionState.getInstance().userId;

        ESignDisclosureInfoObj esignReq = new ESignDisclosureInfoObj();
        // The FIID comes from a string resource and passes through DeviceUtils.normalizeDiPrefix
        // before it is set.
        esignReq.setFIID(DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)));
        esignReq.setDisclosureType(serviceCode);
        esignReq.setFICustomerId(user);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The date is formatted as year-month-day in the default time zone, and its dashes are
        // then swapped for slashes, so the sent value reads year/month/day.
        esignReq.setUpdatedDate(dateFormat.format(date).replace("-", "/"));

        esignReq.setAccepted(accepted);
        Disclosure disclosure = findDisclosure(serviceCode);
        // True when the session already holds a disclosure of this type, found case-insensitively.
        esignReq.setExistingDisclosure(disclosure != null);
        // Reset the timer start time since we are sending an api request.
        SessionTimer.getInstance().resetElapsed();
        SessionTimer.getInstance().restartTimer();

        // Register the request and its listener in the session before sending it
        SessionState session = SessionState.getInstance();
        session.lastRequestType = esignReq.getRequestType();
        // The request id keys both the request and the listener. Both must be stored before
        // startService, because the intent carries nothing but the id.
        session.putInfoObj(esignReq, esignReq.getRequestId());
        session.putView(esignReq.getRequestId(), listener);

        Intent intent = new Intent(DeviceUtils.getContext(), NetworkService.class);
        intent.putExtra("requestId", esignReq.getRequestId());
        DeviceUtils.getContext().startService(intent);
        DeviceUtils.checkLogEnabled();
    }

    /**
     * Builds a new store on each call. Values are scoped per user through the hashed name, the
     * same naming MarketingPrefs uses.
     */
    public static NamedPreferenceStore getPrefs() {
        return new NamedPreferenceStore(VaultHelper.hashDefaultUser());
    }
}
