/*
 * Base for peer-to-peer payment screens. Static accessors fetch the four P2P data containers from
 * the session singleton, where each one is stored under its class's fully qualified name. The
 * instance methods are empty hooks or return false, and subclasses override the ones they need.
 */
package com.banking.controller;

import android.content.Intent;
import android.os.Bundle;

import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.p2p.PaymentOutcome;
import com.banking.session.SessionState;

public abstract class P2PBaseController extends BaseScreenFragment {

    /**
     * Casts whatever the session holds under that name, so an object of another type stored there
     * throws ClassCastException.
     */
    protected static P2PUserDataContainer getUserDataContainer() {
        return (P2PUserDataContainer) SessionState.getInstance().getDataContainer(P2PUserDataContainer.class.getName());
    }

    protected static P2PFIDataContainer getFIDataContainer() {
        return (P2PFIDataContainer) SessionState.getInstance().getDataContainer(P2PFIDataContainer.class.getName());
    }

    protected static P2PContactsDataContainer getContactsDataContainer() {
        return (P2PContactsDataContainer) SessionState.getInstance().getDataContainer(
                P2PContactsDataContainer.class.getName());
    }

    protected static P2PPaymentsDataContainer getPaymentsDataContainer() {
        return (P2PPaymentsDataContainer) SessionState.getInstance().getDataContainer(
                P2PPaymentsDataContainer.class.getName());
    }

    public void onRefresh() {

    }

    public void handleResultData(int iObjectId, Bundle result, int iTopic) {

    }

    public void handleResponse(int topic, Bundle result, boolean success) {

    }

    public boolean handleP2PIntent(PaymentOutcome outcome, Intent intent) {
        return false;
    }

    public void setBusy(boolean busy) {

    }

    public boolean handleIntent(Intent intent) {
        return false;
    }

    public boolean shouldInterceptBack() {
        return false;
    }

}
