/*
 * Drives the P2P start-up sequence as a state machine over session data containers. Each call to
 * resolveState checks what is already held: user, then FI, then data changes, then accounts and
 * contacts. If a step is missing, it asks P2PService for that piece and returns a loading state.
 * The service's completion callback runs resolveState again, so the chain moves forward one
 * request at a time until the listener gets a final state. Failures arrive through
 * handleResponseMessage and set errorOccurred, so the next pass classifies what it has instead of
 * asking again. A stale data-change list instead triggers a delayed retry, counted against a limit
 * read from resources.
 */
package com.banking.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.banking.R;
import com.banking.listeners.CancelListener;
import com.banking.listeners.P2PResultListener;
import com.banking.listeners.TimeoutListener;
import com.banking.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PDataChangeContainer;
import com.banking.model.datacontainer.p2p.P2PDataChangesContainer;
import com.banking.model.datacontainer.p2p.P2PEntityEnum;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PMitigationOptionsEnum;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.model.datacontainer.p2p.P2PUserRegistrationStatusEnum;
import com.banking.model.datacontainer.p2p.P2PUserStatusEnum;
import com.banking.model.request.BaseRequestCreator;
import com.banking.services.P2PService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The flags are shared across passes of resolveState and are only cleared by the constructor,
 * reset or the code that consumes them.
 */
public final class P2PManager implements TimeoutListener, CancelListener {
    /**
     * Limit read from the P2PRetryMax resource. Once retryCount reaches it, stale data changes no
     * longer block loading accounts and contacts.
     */
    private int maxRetries;
    private Context context;
    private P2PResultListener listener;
    /**
     * Set through setOnHoldInOob, and only while the user is ON_HOLD. It turns the
     * mobile-mitigation hold state into ON_HOLD_MOBILE_P2P_USER_IN_OOB.
     */
    public boolean onHoldInOob;
    public int retryCount;
    /**
     * Set when any request other than the data-change request fails. It stops resolveState from
     * re-requesting missing data and makes it report invalid states instead.
     */
    public boolean errorOccurred;
    public boolean clearOnExit;
    /**
     * When set and no user container exists, the next resolution sends the user risk-status
     * request instead of the plain user request, then clears the flag.
     */
    public boolean userRetryPending;

    /**
     * Results of resolveState. LOADING_* values mean a request was just sent. EXTERNAL_P2P_REQUEST
     * is reported for requests sent with singleSerialCycle, and also by initialize when everything
     * is already loaded.
     */
    public enum P2PState {
        NONE,
        VALID_P2P_USER,
        LOADING_P2P_USER,
        INVALID_P2P_USER,
        UNREGISTERED_P2P_USER,
        UNREGISTERED_P2P_USER_REGISTRATION_INCOMPLETE,
        REGISTERED_P2P_USER_TC_INCOMPLETE,
        ON_HOLD_P2P_USER,
        ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS,
        ON_HOLD_MOBILE_P2P_USER,
        ON_HOLD_MOBILE_P2P_USER_IN_OOB,
        ON_HOLD_WEB_P2P_USER,
        ON_HOLD_CUSTOMER_SERVICE_P2P_USER,
        SUSPENDED_P2P_USER,
        ACTIVE_P2P_USER_AND_FI,
        LOADING_P2P_FI,
        INVALID_P2P_FI,
        LOADING_P2P_DATA_REFRESH,
        LOADING_P2P_ACCOUNTS_AND_CONTACTS,
        INVALID_P2P_ACCOUNTS,
        NO_P2P_ACCOUNTS,
        LOW_BALANCE_P2P_ACCOUNTS,
        VALID_P2P_ACCOUNTS,
        INVALID_P2P_CONTACTS,
        VALID_P2P_CONTACTS,
        VALID_P2P_ACCOUNTS_AND_CONTACTS,
        EXTERNAL_P2P_REQUEST
    }

    /**
     * Works in stages, and each stage runs only when the previous one ended in the state it
     * expects: user, then FI, then data, with a side branch for held users who need contacts.
     * Calling it can send at most one service request batch or start one delay task. The result
     * then says what is being waited for.
     */
    private P2PState resolveState() {
        P2PState rezState = P2PState.INVALID_P2P_USER;
        P2PUserDataContainer userContainer = getUserContainer();
        // With no user container and no error, a request is sent. With a container, or after an
        // error, the code classifies what it holds.
        if (userContainer != null || this.errorOccurred) {
            if (userContainer != null && userContainer.hasValidData()) {
                P2PUserStatusEnum userStatus = userContainer.getStatus();
                if (userStatus != P2PUserStatusEnum.UNREGISTERED) {
                    if (userContainer.getUserRegistrationStatus().isEmpty() || !userContainer.getUserRegistrationStatus().contains(P2PUserRegistrationStatusEnum.AGREEMENT_NOT_ACCEPTED)) {
                        // A held user without an OOB transaction id gets one taken from the
                        // session's request headers. It stays null when the header is absent.
                        if (P2PUserStatusEnum.ON_HOLD == userStatus && TextUtils.isEmpty(userContainer.getOOBTrnxId())) {
                            // The OOB transaction id is the value after '=' in the OOB auth header, without quotes
                            String oobTransactionId = null;
                            SessionState ss = SessionState.getInstance();
                            if (ss != null) {
                                HashMap<String, String> headers = ss.headers;
                                if (headers != null) {
                                    String oobIdHeader = headers.get(DeviceUtils.getStringResource(R.string.di_p2p_oob_auth));
                                    if (oobIdHeader != null) {
                                        // No '=' gives 0 and a trailing '=' gives the length, and
                                        // both leave the id null. For a header value such as
                                        // "id='x1'", valueStart is 3 and the stored id is x1.
                                        int valueStart = oobIdHeader.indexOf(61) + 1;
                                        if ((valueStart > 0) && (valueStart < oobIdHeader.length())) {
                                            oobTransactionId = oobIdHeader.substring(valueStart).replace("'", "").replace("\"", "");
                                        }
                                    }
                                }
                            }
                            userContainer.setOOBTrnxId(oobTransactionId);
                        }
                        rezState = P2PState.VALID_P2P_USER;
                    } else {
                        rezState = P2PState.REGISTERED_P2P_USER_TC_INCOMPLETE;
                    }
                } else {
                    rezState = P2PState.UNREGISTERED_P2P_USER;
                }
            } else {
                // Reached when the container is invalid, or when there is no container but an
                // error occurred. The state stays INVALID_P2P_USER, and the next pass without an
                // error will request the user again.
                SessionState.getInstance().removeDataContainer(P2PUserDataContainer.class.getName());
            }
        } else if (this.userRetryPending) {
            // The flag is used once: the risk-status request replaces the user request for this
            // pass only.
            sendSingleRequest(BaseRequestCreator.REQUEST_P2P_USER_RISK_STATUS);
            rezState = P2PState.LOADING_P2P_USER;
            this.userRetryPending = false;
        } else {
            sendSingleRequest(BaseRequestCreator.REQUEST_P2P_USER);
            rezState = P2PState.LOADING_P2P_USER;
        }
        if (P2PState.VALID_P2P_USER == rezState) {
            P2PFIDataContainer fiDataContainer = (P2PFIDataContainer) SessionState.getInstance().getDataContainer(P2PFIDataContainer.class.getName());
            // After an error with no FI container the result is INVALID_P2P_FI, and no request is
            // sent.
            if (fiDataContainer != null || this.errorOccurred) {
                rezState = P2PState.INVALID_P2P_FI;
                if (fiDataContainer != null && fiDataContainer.hasValidData()) {
                    if (userContainer != null && userContainer.hasValidData()) {
                        P2PUserStatusEnum userStatus = userContainer.getStatus();
                        if (P2PUserStatusEnum.ACTIVE == userStatus) {
                            rezState = P2PState.ACTIVE_P2P_USER_AND_FI;
                        } else if (userStatus != P2PUserStatusEnum.UNREGISTERED && userStatus != P2PUserStatusEnum.ON_HOLD) {
                            if (userStatus == P2PUserStatusEnum.SUSPENDED) {
                                rezState = P2PState.SUSPENDED_P2P_USER;
                            }
                        } else {
                            // Hold handling: no mitigation options means a plain hold; a mobile
                            // option leads to the contact-loading or OOB state; a WEB option means
                            // a web hold; otherwise customer service.
                            List<P2PMitigationOptionsEnum> mitOpts = userContainer.getMitigationOptions();
                            if (mitOpts == null || mitOpts.isEmpty()) {
                                rezState = P2PState.ON_HOLD_P2P_USER;
                            } else if (P2PUtils.hasMobileMitigation(userContainer)) {
                                if (!this.onHoldInOob) {
                                    rezState = P2PState.ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS;
                                } else {
                                    rezState = P2PState.ON_HOLD_MOBILE_P2P_USER_IN_OOB;
                                }
                            } else if (userContainer != null) {
                                boolean hasWeb;
                                boolean bWeb = false;
                                if (P2PUserStatusEnum.ON_HOLD == userContainer.getStatus()) {
                                    List<P2PMitigationOptionsEnum> mitigationOptionList = userContainer.getMitigationOptions();
                                    if (mitigationOptionList == null || mitigationOptionList.isEmpty()) {
                                        hasWeb = false;
                                    } else {
                                        Iterator<P2PMitigationOptionsEnum> it = mitigationOptionList.iterator();
                                        bWeb = false;
                                        // Stops at the first WEB option. For [PHONE, WEB] it
                                        // returns true after the second element.
                                        while (!bWeb && it.hasNext()) {
                                            if (P2PMitigationOptionsEnum.WEB == it.next()) {
                                                bWeb = true;
                                            }
                                        }
                                        hasWeb = bWeb;
                                    }
                                } else {
                                    hasWeb = false;
                                }
                                if (hasWeb) {
                                    rezState = P2PState.ON_HOLD_WEB_P2P_USER;
                                } else {
                                    rezState = P2PState.ON_HOLD_CUSTOMER_SERVICE_P2P_USER;
                                }
                            } else {
                                rezState = P2PState.ON_HOLD_CUSTOMER_SERVICE_P2P_USER;
                            }
                        }
                    } else {
                        rezState = P2PState.INVALID_P2P_USER;
                    }
                }
            } else {
                sendSingleRequest(BaseRequestCreator.REQUEST_P2P_FI);
                rezState = P2PState.LOADING_P2P_FI;
            }
        }
        if (P2PState.ACTIVE_P2P_USER_AND_FI == rezState) {
            P2PAccountsDataContainer p2pAccountsContainer = getAccountsContainer();
            P2PContactsDataContainer p2pContactsContainer = getContactsContainer();
            // Accounts and contacts are only requested after the data-change list shows both
            // entities fresh, or after the retry limit is reached.
            if (p2pAccountsContainer == null || p2pContactsContainer == null) {
                if (!this.errorOccurred) {
                    P2PDataChangesContainer dataChanges = (P2PDataChangesContainer) SessionState.getInstance().getDataContainer(P2PDataChangesContainer.class.getName());
                    if (dataChanges != null) {
                        List<P2PEntityEnum> entityNamesList = new ArrayList<>(2);
                        entityNamesList.add(P2PEntityEnum.ACCOUNT);
                        entityNamesList.add(P2PEntityEnum.CONTACT);
                        // allEntitiesFresh is skipped once retries are used up. The list is built
                        // fresh on each pass because that method removes entries from it.
                        if (this.maxRetries <= this.retryCount || allEntitiesFresh(dataChanges, entityNamesList)) {
                            List<Integer> loadRequests = new ArrayList<>();
                            if (getAccountsContainer() == null) {
                                loadRequests.add(BaseRequestCreator.REQUEST_P2P_ACCOUNTS);
                            }
                            if (getContactsContainer() == null) {
                                loadRequests.add(BaseRequestCreator.REQUEST_P2P_CONTACTS);
                            }
                            boolean loading = false;
                            if (0 < loadRequests.size()) {
                                // Only the missing containers are requested, in one batch with a
                                // null bundle for each.
                                sendRequest(toIntArray(loadRequests), new Bundle[loadRequests.size()], false);
                                loading = true;
                            }
                            if (!loading) {
                                rezState = P2PState.VALID_P2P_ACCOUNTS_AND_CONTACTS;
                            } else {
                                rezState = P2PState.LOADING_P2P_ACCOUNTS_AND_CONTACTS;
                            }
                        } else {
                            // Data is stale: drop the change list and ask again after a delay
                            SessionState.getInstance().removeDataContainer(P2PDataChangesContainer.class.getName());
                            this.retryCount++;
                            P2PDelayTask task = new P2PDelayTask();
                            task.listener = this;
                            task.delayMillis = DeviceUtils.getIntegerResource(R.integer.P2PRetryWait);
                            task.execute();
                            rezState = P2PState.LOADING_P2P_DATA_REFRESH;
                        }
                    }
                    if (dataChanges == null) {
                        sendSingleRequest(BaseRequestCreator.REQUEST_P2P_DATA_CHANGE);
                        rezState = P2PState.LOADING_P2P_DATA_REFRESH;
                    }
                } else {
                    rezState = P2PState.INVALID_P2P_ACCOUNTS;
                    if (p2pAccountsContainer != null && p2pAccountsContainer.hasValidData()) {
                        if (p2pAccountsContainer.activeAccountCount() > 0) {
                            // A low balance on valid accounts stops the chain at
                            // LOW_BALANCE_P2P_ACCOUNTS, so contacts are not checked.
                            rezState = p2pAccountsContainer.hasLowBalance() ? P2PState.LOW_BALANCE_P2P_ACCOUNTS : P2PState.VALID_P2P_ACCOUNTS;
                        } else {
                            rezState = P2PState.NO_P2P_ACCOUNTS;
                        }
                    }
                    if (P2PState.VALID_P2P_ACCOUNTS == rezState) {
                        rezState = P2PState.INVALID_P2P_CONTACTS;
                        if (p2pContactsContainer != null && p2pContactsContainer.hasValidData()) {
                            rezState = P2PState.VALID_P2P_CONTACTS;
                        }
                    }
                    if (P2PState.VALID_P2P_CONTACTS == rezState) {
                        rezState = P2PState.VALID_P2P_ACCOUNTS_AND_CONTACTS;
                    }
                }
            } else {
                // Both containers are present: same classification as the error branch, with no
                // requests.
                rezState = P2PState.INVALID_P2P_ACCOUNTS;
                if (p2pAccountsContainer != null && p2pAccountsContainer.hasValidData()) {
                    if (p2pAccountsContainer.activeAccountCount() > 0) {
                        rezState = p2pAccountsContainer.hasLowBalance() ? P2PState.LOW_BALANCE_P2P_ACCOUNTS : P2PState.VALID_P2P_ACCOUNTS;
                    } else {
                        rezState = P2PState.NO_P2P_ACCOUNTS;
                    }
                }
                if (P2PState.VALID_P2P_ACCOUNTS == rezState) {
                    rezState = P2PState.INVALID_P2P_CONTACTS;
                    if (p2pContactsContainer != null && p2pContactsContainer.hasValidData()) {
                        rezState = P2PState.VALID_P2P_CONTACTS;
                    }
                }
                if (P2PState.VALID_P2P_CONTACTS == rezState) {
                    rezState = P2PState.VALID_P2P_ACCOUNTS_AND_CONTACTS;
                }
            }
        } else if (P2PState.ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS == rezState) {
            // A held user with mobile mitigation needs contacts. They are requested once; when
            // they are present, the state becomes ON_HOLD_MOBILE_P2P_USER.
            if (getContactsContainer() == null) {
                sendSingleRequest(BaseRequestCreator.REQUEST_P2P_CONTACTS);
            } else {
                rezState = P2PState.ON_HOLD_MOBILE_P2P_USER;
            }
        }
        return rezState;
    }

    @Override
    public final void onRequestProcessingComplete(long requestId) {
        P2PState rezState;
        if (0 == requestId) {
            rezState = resolveState();
            new StringBuilder("onRequestProcessingComplete ").append(rezState.name());
            DeviceUtils.checkLogEnabled();
        } else {
            rezState = P2PState.EXTERNAL_P2P_REQUEST;
            this.errorOccurred = false;
            new StringBuilder("onRequestProcessingComplete ").append(rezState.name());
            DeviceUtils.checkLogEnabled();
        }
        this.listener.onStateResolved(rezState);
    }

    @Override
    public final void onWaitComplete() {
        P2PState rezState = resolveState();
        new StringBuilder("onWaitComplete ").append(rezState.name());
        DeviceUtils.checkLogEnabled();
    }

    /**
     * Null entries become 0 in the array.
     */
    private static int[] toIntArray(List<Integer> integerList) {
        int[] intArray = new int[integerList.size()];
        int i = 0;
        for (Integer entry : integerList) {
            intArray[i] = entry != null ? entry.intValue() : 0;
            i++;
        }
        return intArray;
    }

    private void sendSingleRequest(int requestType) {
        // One null bundle keeps requestBundles the same length as requestTypes.
        sendRequest(new int[]{requestType}, new Bundle[]{null}, false);
    }

    /**
     * Removes each name from entityNamesList when a valid change entry for that entity is marked
     * fresh, so the caller's list is changed. Returns true only when all names were removed. For
     * [ACCOUNT, CONTACT] with only ACCOUNT fresh, CONTACT stays and the result is false.
     */
    private static boolean allEntitiesFresh(P2PDataChangesContainer dataChanges, List<P2PEntityEnum> entityNamesList) {
        boolean decision = true;
        Iterator<P2PDataChangeContainer> it = dataChanges.getDataChanges().iterator();
        while (!entityNamesList.isEmpty() && it.hasNext()) {
            P2PDataChangeContainer p2PDataChangeContainer = it.next();
            p2PDataChangeContainer.toString();
            DeviceUtils.checkLogEnabled();
            if (p2PDataChangeContainer.hasValidData() && entityNamesList.contains(p2PDataChangeContainer.getEntityName()) && p2PDataChangeContainer.isEntityFresh()) {
                entityNamesList.remove(p2PDataChangeContainer.getEntityName());
            }
        }
        if (!entityNamesList.isEmpty()) {
            decision = false;
        }
        return decision;
    }

    /**
     * Ignored unless the current user container shows ON_HOLD, so the flag cannot change for
     * active or missing users.
     */
    public final void setOnHoldInOob(boolean isInOob) {
        P2PUserDataContainer userContainer = getUserContainer();
        if (userContainer != null && P2PUserStatusEnum.ON_HOLD == userContainer.getStatus()) {
            this.onHoldInOob = isInOob;
        }
    }

    /**
     * Registers this manager in the session under P2PService.startTime. Queued service messages
     * are handled before resolving, so their results are in place first. A state that is already
     * complete is reported as EXTERNAL_P2P_REQUEST.
     */
    public final void initialize() {
        SessionState.getInstance().putView(P2PService.startTime, this);
        ConcurrentLinkedQueue<Message> queue = SessionState.getInstance().pendingMessages;
        if (queue.size() > 0) {
            while (!queue.isEmpty()) {
                handleResponseMessage(queue.poll());
            }
        }
        P2PState rezState = resolveState();
        new StringBuilder("initializeP2PData ").append(rezState.name());
        DeviceUtils.checkLogEnabled();
        if (P2PState.VALID_P2P_ACCOUNTS_AND_CONTACTS == rezState) {
            rezState = P2PState.EXTERNAL_P2P_REQUEST;
        }
        this.listener.onStateResolved(rezState);
    }

    /**
     * Pending messages are handled before the service stops, so failures still reach the listener
     * before the containers are removed.
     */
    public final void reset() {
        ConcurrentLinkedQueue<Message> queue = SessionState.getInstance().pendingMessages;
        if (queue.size() > 0) {
            while (!queue.isEmpty()) {
                handleResponseMessage(queue.poll());
            }
        }
        stopService();
        // With every container gone, the next resolution starts again from the user request.
        // errorOccurred is cleared; retryCount and userRetryPending are left as they are.
        this.errorOccurred = false;
        SessionState.getInstance().removeDataContainer(P2PUserDataContainer.class.getName());
        SessionState.getInstance().removeDataContainer(P2PFIDataContainer.class.getName());
        SessionState.getInstance().removeDataContainer(P2PDataChangesContainer.class.getName());
        SessionState.getInstance().removeDataContainer(P2PAccountsDataContainer.class.getName());
        SessionState.getInstance().removeDataContainer(P2PContactsDataContainer.class.getName());
        SessionState.getInstance().removeDataContainer(P2PPaymentsDataContainer.class.getName());
        // Cleared after the containers are removed, so the next user starts without the OOB hold
        // state.
        this.onHoldInOob = false;
    }

    /**
     * Stops P2PService through an explicit intent on the stored context.
     */
    public final void stopService() {
        DeviceUtils.checkLogEnabled();
        Intent serviceIntent = new Intent(this.context, P2PService.class);
        this.context.stopService(serviceIntent);
    }

    @Override
    public final void handleResponseMessage(Message msg) {
        // arg1 selects the kind: 2001 passes arg2 and the data to onRequestSucceeded, and 2002 is
        // a request failure. Other values are ignored.
        if (2001 == msg.arg1) {
            new StringBuilder("sendNotification - SUCCESS ").append(msg.arg2);
            DeviceUtils.checkLogEnabled();
            if (this.listener != null) {
                this.listener.onRequestSucceeded(msg.arg2, msg.getData());
            }
        } else if (2002 == msg.arg1) {
            // The failed request type comes from the bundle's "p2p_key_request_type".
            int itemID = msg.getData().getInt("p2p_key_request_type");
            DeviceUtils.checkLogEnabled();
            if (BaseRequestCreator.REQUEST_P2P_DATA_CHANGE == itemID) {
                // A failed data-change request uses up the retries, so the next pass loads
                // accounts and contacts without waiting for fresh data. errorOccurred is not set.
                this.retryCount = this.maxRetries;
            } else if (this.listener != null) {
                // The flag is only set while a listener exists to receive the failure.
                this.errorOccurred = true;
                int statusCode = msg.getData().getInt("p2p_key_request_error");
                this.listener.onRequestFailed(itemID, msg.getData(), statusCode);
            }
        }
    }

    /**
     * requestBundles needs at least requestTypes.length entries. Bundle i is stored under the extra key "i"
     * ("0", "1", ...). The request id is 0 unless singleSerialCycle, when it is the current time
     * in milliseconds.
     */
    public final void sendRequest(int[] requestTypes, Bundle[] requestBundles, boolean singleSerialCycle) {
        Intent serviceIntent = new Intent(this.context, P2PService.class);
        serviceIntent.putExtra("p2p_service_requesttypes", requestTypes);
        long requestId = 0;
        if (singleSerialCycle) {
            requestId = System.currentTimeMillis();
        }
        serviceIntent.putExtra("p2p_service_requestid", requestId);
        for (int idx = 0; idx < requestTypes.length; idx++) {
            serviceIntent.putExtra(Integer.toString(idx), requestBundles[idx]);
        }
        // The service receives the types, the id and the numbered bundles as intent extras.
        this.context.startService(serviceIntent);
    }

    /**
     * The three getters read the current session containers by class name and return null when one
     * is absent.
     */
    private static P2PAccountsDataContainer getAccountsContainer() {
        return (P2PAccountsDataContainer) SessionState.getInstance().getDataContainer(P2PAccountsDataContainer.class.getName());
    }

    private static P2PUserDataContainer getUserContainer() {
        return (P2PUserDataContainer) SessionState.getInstance().getDataContainer(P2PUserDataContainer.class.getName());
    }

    private static P2PContactsDataContainer getContactsContainer() {
        return (P2PContactsDataContainer) SessionState.getInstance().getDataContainer(P2PContactsDataContainer.class.getName());
    }

    public P2PManager(Context context, P2PResultListener listener) {
        this.errorOccurred = false;
        this.userRetryPending = false;
        this.retryCount = 0;
        this.clearOnExit = false;
        this.onHoldInOob = false;
        this.context = context;
        this.listener = listener;
        // The retry limit is read once here. retryCount starts at 0 and is only reset by a new
        // instance.
        this.maxRetries = DeviceUtils.getIntegerResource(R.integer.P2PRetryMax);
    }


}
