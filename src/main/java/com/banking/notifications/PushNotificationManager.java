/*
 * Keeps one shared manager that fetches event types, push destinations and subscriptions for the
 * session's customer, registers the device's push token and makes sure a push destination carries
 * that token. Every outgoing request gets an id from trackRequest and stays in pendingRequestIds
 * until ManagerCallback hands its response to EventTask or its error to ErrorTask; these update
 * the cached lists and then drop the id. In the ready state, readiness means no id is pending,
 * both lists are loaded and a destination holds the current token. dispatchPending reports
 * readiness to the single attached listener and, while not ready, sends the next missing step.
 * Listener callbacks run in AsyncTasks under lock, and the three public subscription methods throw
 * NOT_READY unless the manager is ready and in the ready state.
 */
package com.banking.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.banking.R;
import com.banking.controller.IFSApplication;
import com.banking.model.datacontainer.common.Account;
import com.banking.notifications.channel.Destination;
import com.banking.notifications.channel.DestinationList;
import com.banking.notifications.destinations.CreateDestinationSender;
import com.banking.notifications.destinations.DeleteDestinationSender;
import com.banking.notifications.destinations.GetDestinationsSender;
import com.banking.notifications.destinations.UpdateDestinationSender;
import com.banking.notifications.errors.ErrorType;
import com.banking.notifications.errors.NotificationException;
import com.banking.notifications.errors.ProcessingException;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.events.destinations.DeleteDestinationEvent;
import com.banking.notifications.events.destinations.GetDestinationsSuccessEvent;
import com.banking.notifications.events.gcm.GcmRegisteredEvent;
import com.banking.notifications.events.gcm.NoPlayServiceErrorEvent;
import com.banking.notifications.events.gcm.UpdateGcmEvent;
import com.banking.notifications.events.mais.GetSubscriptionsSuccessEvent;
import com.banking.notifications.events.mais.MaisEventTypesSuccessEvent;
import com.banking.notifications.events.mais.SubscribeSuccessEvent;
import com.banking.notifications.events.mais.UnsubscribeEvent;
import com.banking.notifications.events.mais.UpdateSubscriptionEvent;
import com.banking.notifications.mais.MessageEventTypes;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.mais.Subscriptions;
import com.banking.notifications.mais.requests.MaisGetEventTypesRequest;
import com.banking.notifications.mais.requests.MaisGetSubscriptionsRequest;
import com.banking.notifications.mais.requests.MaisSubscribeRequest;
import com.banking.notifications.mais.requests.MaisUnsubscribeRequest;
import com.banking.notifications.mais.requests.MaisUpdateSubscriptionRequest;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.OperationType;
import com.banking.notifications.request.RequestConfig;
import com.banking.notifications.requests.RegisterGcmRequest;
import com.banking.notifications.requests.TokenSyncGcmRequest;
import com.banking.notifications.requests.UpdateGcmRequest;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Push notifications subscription manager. Manages push notification registration, event type listing,
 * destination listing, subscription listing and the add and update subscription operations.
 */
public final class PushNotificationManager {

    /**
     * Private, so the only instances are the ones getInstance and checkTokenUpdate build and store
     * in the static instance field.
     */
    private PushNotificationManager() {
    }

    /**
     * Static, so tracking ids keep rising across reset and new instances: getAndIncrement hands
     * out 0, 1, 2 and so on, and ids from one manager are distinct from those of the one before
     * it.
     */
    static private AtomicInteger requestIdCounter = new AtomicInteger();

    /**
     * Guards the listener field and every listener callback: attach, detach and each background
     * task that calls the listener take this lock and check the field inside it, so no callback
     * reaches a listener after detachListener has returned.
     */
    final Object lock = new Object();
    
    // active subscription listener
    SubscriptionListener listener = null;
    // terminal state; getInstance replaces an instance in this state
    private static final int STATE_TEARDOWN = 99;
    // regular operation state
    private static final int STATE_READY = 0;
    // Update of registration token is in progress
    private static final int STATE_UPDATE = 2;
    // listener callback implementation instance for push notification events
    private ManagerCallback callback = new ManagerCallback();
    // current state
    private int state = STATE_READY;
    // error flag
    private boolean hasError;
    // singleton instance
    private static PushNotificationManager instance;
    // application context
    private Context context;
    // GCM registrar
    private AlertRegistrar gcmRegistrar;
    // list of operations issued but no response received
    private final List<Integer> pendingRequestIds = new ArrayList<>();
    // FI identifier
    private String fiId;
    // customer identifier
    private String customerId;
    // background tasks for destination operations
    private DestinationClient destinationTasks;
    // list of created and fetched NS destinations
    private DestinationList destinations;
    // background task providing MAIS operations
    private MaisTaskManager subscriptionTasks;
    // cached subscriptions
    private Subscriptions subscriptions;
    // cached event types
    private MessageEventTypes eventTypes;

    /**
     * Get singleton instance and set listener.  Detach listener when deactivating to prevent resource leaks.
     * <p>
     * Create and return a singleton instance of the notification manager.  Creating the instance sends the
     * initial requests to the push notification services and the listener is invoked asynchronously with the
     * current state. Only one listener can be attached at a time.
     * 
     * @see #detachListener()
     * 
     * @param context the application context
     * @param listener the listener to be notified of push notification state events
     * @return notification manager instance
     * @throws ErrorType push notifications are disabled or bad parameters are encountered
     */
    static public PushNotificationManager getInstance(Context context, SubscriptionListener listener) throws ErrorType {
        // Checked before anything else, so with push disabled no instance is created, reset or
        // attached.
        if (!DeviceUtils.isPushEnabled()) {
            throw new ErrorType(ErrorType.ErrorCategory.PUSH_DISABLED, "Push notifications are disabled");
        }

        // A manager left in teardown is disposed first, so the null check below builds a fresh
        // one. Teardown is set when the update flow in dispatchPending ends, or by ErrorTask when
        // an error arrives with no listener attached.
        if (instance != null  &&  STATE_TEARDOWN == instance.state) {
            PushNotificationManager.reset();
        }

        // Only a missing instance is built and initialized; an existing one is reused as it is,
        // including one that checkTokenUpdate left in the update state.
        if (instance == null) {
            instance = new PushNotificationManager();
            try {
                instance.initialize(context);
            } catch (ErrorType e) {
                // A failed initialization disposes the half-built instance and clears the field
                // before rethrowing, so the next call starts over instead of reusing it.
                PushNotificationManager.reset();
                throw e;
            }
        }

        // attachListener throws when a listener is already attached, so a second caller gets an
        // error rather than replacing the first; the instance stays cached either way.
        return instance.attachListener(listener);
    }

    /**
     * Reset all state and stop pending background destination operations. Resetting the manager will not trigger
     * any listener events and detaches all references attached to the manager. Any future use of the manager will
     * require the creation of a new instance by invoking the getInstance method.
     */
    static public void reset() {
        // Does nothing when no instance exists, so it can be called any number of times.
        if (instance != null) {
            DeviceUtils.checkLogEnabled();
            instance.dispose();
            instance = null;
        }
    }

    /**
     * Test if push notifications are enabled. Detect and check if user GCM token is currently registered on device.
     * 
     * @param context the application context
     * @return true if push notifications are enabled
     * @throws ErrorType processing error detecting push notification state
     */
    static public boolean isPushEnabled(Context context) throws ErrorType {
        // The on-device registration check runs only when push is enabled; its ProcessingException
        // is rewrapped as a PROCESSING_ERROR ErrorType.
        try {
            return DeviceUtils.isPushEnabled() && AlertRegistrar.isRegisteredOnDevice(context);
        } catch (ProcessingException e) {
            throw new ErrorType(ErrorType.ErrorCategory.PROCESSING_ERROR, e);
        }
    }

    /**
     * Check if the registration on the device is current and, if not, recreate the manager in update state to
     * refresh the registration token.
     * 
     * @param context the application context
     */
    static public void checkTokenUpdate(Context context) {
        // Nothing happens unless push is enabled and a token is already registered on the device;
        // a device that was never registered is left to getInstance, whose dispatchPending reaches
        // RegisterGcmRequest through startRegistration and handleNotReady.
        if (DeviceUtils.isPushEnabled()) {
            try {
                if (AlertRegistrar.isRegisteredOnDevice(context)) {
                    // Two cases: an out-of-date registration version rebuilds the manager in the
                    // update state and also calls handleNotReady at once; a current version whose
                    // alert id is not current only rebuilds it, without calling handleNotReady.
                    if (!AlertRegistrar.isVersionCurrent(context)) {
                        PushNotificationManager.reset();
                        DeviceUtils.checkLogEnabled();
                        try {
                            instance = new PushNotificationManager();
                            // The state must be set before initialize, because initialize requests
                            // event types only in the ready state.
                            instance.state = STATE_UPDATE;
                            instance.initialize(context);
                            // handleNotReady sends an UpdateGcmRequest only when no error is
                            // flagged and the registrar is not registered; a ProcessingException
                            // it throws is not caught by the ErrorType catch below but by the
                            // outer catch.
                            instance.handleNotReady();
                        } catch (ErrorType e) {
                            // Initialization errors are not rethrown, so callers of
                            // checkTokenUpdate never see them, and the instance built above stays
                            // in the static field.
                            new StringBuilder("1").append(e.getClass().getName()).append(' ').append(e.getMessage());
                            DeviceUtils.checkLogEnabled();
                        }
                    } else if (!AlertRegistrar.isAlertIdCurrent(context)) {
                        PushNotificationManager.reset();
                        DeviceUtils.checkLogEnabled();
                        try {
                            instance = new PushNotificationManager();
                            instance.state = STATE_UPDATE;
                            instance.initialize(context);
                        } catch (ErrorType e) {
                            new StringBuilder("2").append(e.getClass().getName()).append(' ').append(e.getMessage());
                            DeviceUtils.checkLogEnabled();
                        }
                    }
                }
            } catch (ProcessingException e) {
                new StringBuilder("Failed checking for push notification token update: ").append(e.getMessage());
                DeviceUtils.checkLogEnabled();
            }
        }
    }

    /**
     * Detach the active listener bound to this manager. Only one listener can be active at a time.
     */
    public final void detachListener() {
        // Held under lock so a background task that is in the middle of calling the listener
        // finishes first, and tasks that run afterwards see null and skip their callbacks.
        synchronized (lock) {
            listener = null;
        }
    }

    /**
     * Assign a listener and dispatch the current state to it.
     * 
     * @param listener the listener to attach
     * @return this manager
     */
    private PushNotificationManager attachListener(SubscriptionListener listener) throws ErrorType {
        // Throws for a null listener and when one is already attached; an attached listener is
        // never replaced here, so the caller must detach the old one first.
        if (listener == null) {
            throw new ErrorType(ErrorType.ErrorCategory.NULL_LISTENER, "Listener cannot be null.");
        }
        if (this.listener != null) {
            throw new ErrorType(ErrorType.ErrorCategory.LISTENER_ATTACHED,
                    "There is currently a listener attached to the notification manager. "
                    + "Only one listener can be attached at a time.");
        }

        synchronized (lock) {
            // dispatchPending runs right after the assignment, so the new listener is queued an
            // onReady or onNotReady report and a not-ready manager sends its next step; the queued
            // task takes this same lock on its own thread, so it waits until this block exits.
            this.listener = listener;
            dispatchPending();
        }
        return this;
    }

    /**
     * Clear all cached state, cancel pending background tasks and release the singleton.
     */
    private void dispose() {
        // The listener is detached first, so background tasks that run after this see no listener
        // and skip their callbacks; none of the cleanup below calls it.
        if (listener != null) {
            detachListener();
        }
        if (destinations != null) {
            DestinationList destinationList = destinations;
            // The list is emptied under its own lock before the reference is dropped, so any other
            // holder of the same list object also sees it empty.
            synchronized (destinationList.lock) {
                destinationList.destinations.clear();
            }
            destinations = null;
        }
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        if (eventTypes != null) {
            eventTypes.clear();
            eventTypes = null;
        }
        if (subscriptionTasks != null) {
            subscriptionTasks.cancelAll();
            subscriptionTasks = null;
        }
        if (destinationTasks != null) {
            DestinationClient client = destinationTasks;
            // Held while iterating, the same lock sendRequest takes when it stores a new
            // destination task, so no task is added to the map in the middle of the loop;
            // cancel(true) also lets a running task's thread be interrupted.
            synchronized (client.requests) {
                new StringBuilder("Stopping NS background tasks:").append(client.requests.size());
                DeviceUtils.checkLogEnabled();
                for (Integer taskId : client.requests.keySet()) {
                    new StringBuilder("Canceling task:").append(taskId);
                    DeviceUtils.checkLogEnabled();
                    client.requests.get(taskId).cancel(true);
                }
                // Cleared after the loop rather than inside it, so the map is not changed while
                // its key set is being iterated.
                client.requests.clear();
            }
            destinationTasks = null;
        }
        if (gcmRegistrar != null) {
            gcmRegistrar = null;
        }
        fiId = null;
        customerId = null;
        callback = null;
        hasError = false;
        // Clearing the static field here means any later getInstance builds and initializes a new
        // manager.
        instance = null;
    }

    /**
     * Add this device's push destination to the user's active subscriptions. If no existing subscription was
     * updated, create or update the default subscriptions for the given summary account.
     * 
     * @param account the account being subscribed
     * @return the number of subscription requests issued or 0
     * @throws ErrorType Notification is not ready or a request could not be created
     */
    public final int subscribeAccount(Account account) throws ErrorType {
        int subscribed = 0;
        // Both readiness and the ready state are needed; a manager in the update state throws
        // NOT_READY even when isReady returns true.
        if (isReady() && STATE_READY == state) {
            // Without alert defaults nothing is sent and 0 is returned.
            if (NotificationHelper.hasAlertDefaults()) {
                // dest is the destination whose contact info is this device's token, or the demo
                // destination in demo mode; destinations are loaded here because the ready state's
                // isReady requires them.
                Destination dest = getDestination(gcmRegistrar.alertId);
                // Work happens only when dest exists and no subscription uses it yet; a device
                // already on any subscription, or without a destination, gets 0.
                if (dest != null && 0 == subscriptions.getSubscriptionCountForDestination(
                        dest.protocol, dest.destinationId)) {
                    // expand existing subscriptions to this account if present
                    if (subscriptions.size() > 0) {
                        for (String subId : subscriptions.getSubscriptionIds()) {
                            Subscription sub = subscriptions.getSubscriptionById(subId);
                            // Only subscriptions with status "A" and a supported event type are
                            // extended, and a null result from addChannel skips the subscription
                            // without a request.
                            if ("A".equals(sub.getStatus()) && sub.getEventType().isSupported()) {
                                Subscription hydrated = NotificationHelper.addChannel(
                                        sub, dest, NotificationHelper.isPrimaryAccount(sub));
                                if (hydrated != null) {
                                    try {
                                        // Each extended subscription is sent as its own request
                                        // and counted; the first failure stops the loop with
                                        // REQUEST_FAILED, and requests sent before it are not
                                        // withdrawn.
                                        sendRequest(NotificationHelper.addSubscriptionRequest(
                                                fiId, customerId, callback, hydrated));
                                        ++subscribed;
                                    } catch (Exception e) {
                                        new StringBuilder("5").append(e.getClass().getName()).append(' ')
                                                .append(e.getMessage());
                                        DeviceUtils.checkLogEnabled();
                                        throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
                                    }
                                }
                            }
                        }
                    }
    
                    // no existing subscription was updated: apply the default alerts for this account
                    if (0 == subscribed  &&  account != null  &&  account.isSummary()) {
                        // Defaults depend on category, FI account type and maturity flag. For
                        // example, with two defaults where the account already has a subscription
                        // for one, one create request is sent and, if addChannel returns non-null,
                        // one update request, returning 2.
                        List<NotificationHelper.EventCondition> defaults = NotificationHelper.getDefaultAlerts(
                                account.getCategory(), account.getFiAccountType(),
                                NotificationHelper.getMaturityFlag(account));
                        if (defaults.size() > 0) {
                            boolean primaryAcct = (Account.AccountOwnershipEnum.PRIMARY == account.getAccountOwnershipEnum());
                            for (NotificationHelper.EventCondition def : defaults) {
                                try {
                                    // A missing subscription for this account and event type is
                                    // built with the default condition and sent through
                                    // addSubscription; an existing one only gets this device's
                                    // channel and is sent through addSubscriptionRequest.
                                    Subscription subscription = subscriptions.getSubscription(
                                            account.getAcctIdentifier(), def.eventType);
                                    if (null == subscription) {
                                        subscription = NotificationHelper.createSubscription(fiId, customerId, def.eventType,
                                                account.getAcctIdentifier(), def.condition, dest, 
                                                primaryAcct);
                                        sendRequest(NotificationHelper.addSubscription(
                                                fiId, customerId, callback, subscription));
                                        ++subscribed;
                                    } else {
                                        subscription = NotificationHelper.addChannel(
                                                subscription, dest, primaryAcct);
                                        if (subscription != null) {
                                            sendRequest(NotificationHelper.addSubscriptionRequest(
                                                    fiId, customerId, callback, subscription));
                                            ++subscribed;
                                        }
                                    }
                                } catch (Exception e) {
                                    new StringBuilder("6").append(e.getClass().getName()).append(' ')
                                            .append(e.getMessage());
                                    DeviceUtils.checkLogEnabled();
                                    throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            DeviceUtils.checkLogEnabled();
            throw new ErrorType(ErrorType.ErrorCategory.NOT_READY, "Notification is not in a ready state.");
        }
        return subscribed;
    }

    /**
     * Build the sorted list of subscription links for the given account: one link per supported subscription of
     * the account and one link without subscription for each remaining available event.
     * <p>
     * If the account is null or not a summary account then an empty list is returned.
     *  
     * @param account the account being subscribed
     * @return a list of subscription links
     * @throws ErrorType Notification is not ready
     * @throws NotificationException there is a mismatch between the passed account values and known service 
     * capabilities
     */
    public final List<SubscriptionLink> getSubscriptionLinks(Account account)
            throws ErrorType, NotificationException {
        // A null or non-summary account gets this empty list, but only after the readiness check
        // has passed; otherwise NOT_READY is thrown.
        List<SubscriptionLink> links = new ArrayList<>();

        if (isReady() && STATE_READY == state) {
            if (account != null && account.isSummary()) {
                // availableEvents starts as the alerts allowed for this account, and each existing
                // subscription's event type is taken out of it below, so what remains becomes the
                // links without a subscription.
                List<NotificationHelper.EventCondition> availableEvents
                    = NotificationHelper.getAlerts(
                        account.getCategory(), account.getFiAccountType(), 
                        NotificationHelper.getMaturityFlag(account));
                // dest is null when no destination carries this device's token; pushOn is then
                // left as the SubscriptionLink constructor set it for every link.
                Destination dest = getDestination(gcmRegistrar.alertId);
                boolean primaryAccount = (Account.AccountOwnershipEnum.PRIMARY == account.getAccountOwnershipEnum());

                // list existing subscriptions
                String accountId = account.getAcctIdentifier();
                for (String subId : subscriptions.getSubscriptionIds()) {
                    Subscription sub = subscriptions.getSubscriptionById(subId);
                    // Only subscriptions for this account with supported event types become links;
                    // pushOn is true when the subscription has a push channel to this device's
                    // destination.
                    if (sub.isAccount(accountId) && sub.getEventType().isSupported()) {
                        SubscriptionLink link = new SubscriptionLink(sub.getId(),
                                sub.getEventType(), NotificationHelper.buildCondition(sub), 
                                accountId, primaryAccount);
                        if (dest != null) {
                            link.pushOn = sub.hasChannel(Destination.Protocol.PUSH, dest.destinationId);
                        }
                        links.add(link);
                        // drop the event already covered by this subscription
                        availableEvents = NotificationHelper.removeAlert(availableEvents, link.eventType);
                    }
                }

                // add subscriptionless events
                for (NotificationHelper.EventCondition def : availableEvents) {
                    // These links carry a null subscription id; updateSubscriptionLinks creates a
                    // new subscription for any link whose id finds no cached subscription.
                    links.add(new SubscriptionLink(null, def.eventType, def.condition,
                            accountId, primaryAccount));
                }

                // Uses SubscriptionLink's natural order, so existing and subscriptionless links
                // end up ordered together rather than grouped.
                Collections.sort(links);
            }
        } else {
            DeviceUtils.checkLogEnabled();
            throw new ErrorType(ErrorType.ErrorCategory.NOT_READY, "Notification is not in a ready state.");
        }
        return links;
    }

    /**
     * Update or create the subscriptions described by the given links and return the number of requests issued.
     * 
     * @param links the list of pending subscription links
     * @return the number of subscription requests issued
     * @throws ErrorType Notification is not ready or a request could not be created
     */
    public final int updateSubscriptionLinks(List<SubscriptionLink> links) 
            throws ErrorType {
        int linkChanges = 0;

        if (isReady() && STATE_READY == state) {
            // When dest is null, links with an existing subscription are neither changed nor sent,
            // while links without one are still built through addChannel with a null destination.
            Destination dest = getDestination(gcmRegistrar.alertId);
            
            for (SubscriptionLink link : links) {
                String id = link.subscriptionId;

                boolean updated = false;
                boolean isOn = link.pushOn;
                // A link whose id matches no cached subscription goes to the create branch below.
                Subscription subscription = subscriptions.getSubscriptionById(id);

                if (subscription != null) {
                    if (dest != null) {
                        boolean currentValue = subscription.hasChannel(Destination.Protocol.PUSH, dest.destinationId);
                        // Push is toggled only when the wanted state differs: currently on with
                        // the link off removes this device's destination, currently off with the
                        // link on adds the channel; either way counts as a change.
                        if (currentValue != isOn) {
                            updated = true;
                            if (currentValue) {
                                subscription.removeDestination(dest.destinationId);
                            } else {
                                subscription = NotificationHelper.addChannel(subscription, dest, link.primaryAccount);
                            }
                        }
                        // updateEventConditions reports whether it changed anything, and its
                        // result is OR-ed in, so a toggle alone or a condition change alone is
                        // enough to send one request for the subscription.
                        updated |= NotificationHelper.updateEventConditions(subscription, 
                                link.accountIdentifier, SubscriptionCondition.copyOf(link.condition));
                    }
                    // Unchanged links send nothing and are not counted; for example, three links
                    // where only one toggles push return 1. A failed send stops the loop with
                    // REQUEST_FAILED after earlier requests went out.
                    if (updated) {
                        try {
                            sendRequest(NotificationHelper.addSubscriptionRequest(fiId, customerId, callback, subscription));
                            ++linkChanges;
                        } catch (Exception e) {
                            new StringBuilder("7").append(e.getClass().getName()).append(' ').append(e.getMessage());
                            DeviceUtils.checkLogEnabled();
                            throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
                        }
                    }
                } else {
                    // add missing custom subscriptions
                    subscription = NotificationHelper.addChannel(new Subscription(fiId, customerId,
                            link.eventType.name(), new ArrayList<>(),
                            new ArrayList<>()), dest, link.primaryAccount);
                    // Unlike the update branch, the create branch sends a request and counts it
                    // for every link, and it passes the link's condition directly rather than
                    // through copyOf.
                    NotificationHelper.updateEventConditions(subscription,
                            link.accountIdentifier, link.condition);
                    try {
                        sendRequest(NotificationHelper.addSubscription(fiId, customerId, callback, subscription));
                        ++linkChanges;
                    } catch (Exception e) {
                        new StringBuilder("8").append(e.getClass().getName()).append(' ').append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                        throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
                    }
                }
            }
        } else {
            DeviceUtils.checkLogEnabled();
            throw new ErrorType(ErrorType.ErrorCategory.NOT_READY, "Notification is not in a ready state.");
        }
        return linkChanges;
    }

    /**
     * Initialize push notification manager. Create the registrar and task managers, resolve the FI and customer
     * ids, request the event types (ready state only), destinations and subscriptions and create the
     * notification channel on Android 8+.
     * 
     * @param context the application context
     * @throws ErrorType unable to initialize manager due to bad parameters or other errors. 
     */
    private void initialize(Context context) throws ErrorType  {
        // Fails before anything is created when context is null.
        if (context == null) {
            throw new ErrorType(ErrorType.ErrorCategory.NULL_CONTEXT, "Null context");
        }

        // The registrar and both task managers are built only when missing; the registrar gets
        // this.callback, the same callback every request below is given.
        if (gcmRegistrar == null) {
            gcmRegistrar = new AlertRegistrar(context, this.callback);
        }

        if (destinationTasks == null) {
            destinationTasks = new DestinationClient(context);
        }

        if (subscriptionTasks == null) {
            subscriptionTasks = new MaisTaskManager(context);
        }

        // The error flag is cleared here, which lets handleNotReady send GCM requests again.
        hasError = false;
        this.context = context;

        // fiId is read once per instance from a string resource, while customerId is reset and
        // read from the session on every call.
        if (fiId == null) {
            fiId = DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid));
        }

        customerId = null;

        SessionState session = SessionState.getInstance();
        if (session != null) {
            customerId = session.userId;
        }

        // A missing session or user id stops initialization with MISSING_CUSTOMER_ID before any
        // request is sent; getInstance then resets the instance.
        if (customerId == null) {
            throw new ErrorType(ErrorType.ErrorCategory.MISSING_CUSTOMER_ID, "Missing FI customer Id. Is data store loaded?");
        }

        // Event types are requested only in the ready state, so a manager built in the update
        // state by checkTokenUpdate skips this request.
        if (STATE_READY == state) {
            try {
                // On a new instance eventTypes is null, so sendRequest tracks this request and
                // starts the background fetch rather than replaying a cache.
                sendRequest(NotificationHelper.fetchEventTypes(fiId, this.callback));
            } catch (Exception e) {
                new StringBuilder("10").append(e.getClass().getName()).append(' ').append(e.getMessage());
                DeviceUtils.checkLogEnabled();
                throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
            }
        }

        try {
            sendRequest(NotificationHelper.fetchDestinations(fiId, customerId, this.callback));
        } catch (Exception e) {
            new StringBuilder("11").append(e.getClass().getName()).append(' ').append(e.getMessage());
            DeviceUtils.checkLogEnabled();
            throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
        }

        try {
            // With a new instance both lists are unset, so after this three ids are pending in the
            // ready state and two in the update state, and isReady stays false until each has been
            // answered or has failed.
            sendRequest(NotificationHelper.fetchSubscriptions(fiId, customerId, this.callback));
        } catch (Exception e) {
            new StringBuilder("12").append(e.getClass().getName()).append(' ').append(e.getMessage());
            DeviceUtils.checkLogEnabled();
            throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
        }

        // setup android 8+ notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later post notifications only to a channel; creating it again with the
            // same id on a later initialize does not add a second one.
            String channelName = DeviceUtils.getStringResource(R.string.push_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(NotificationHelper.accountsChannelId, 
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(null);
            NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);
            // getSystemService may return null, in which case channel creation is skipped instead
            // of failing initialization.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Report the current state to the listener and, when the manager is not ready, continue the registration
     * or the token update.
     * 
     * @return true if the manager is ready
     */
    private boolean dispatchPending() {
        // Readiness is sampled once here and drives the follow-up step below and the returned
        // value; the listener report checks it again when its task runs.
        boolean isReady = isReady();
        boolean valid;

        if (listener != null) {
            // capture stable set of state
            int subscriptionCount = subscriptions != null ? subscriptions.getSubscriptionIds().length : 0;
            // Counts fall back to 0 while a list is unloaded; for example, before any response the
            // listener gets 0 destinations and 0 subscriptions.
            int destinationCount = destinations != null ? destinations.size() : 0;
            try {
                // A ProcessingException while checking the device registration counts as not
                // registered instead of stopping the report.
                valid = gcmRegistrar != null && AlertRegistrar.isRegisteredOnDevice(context);
            } catch (ProcessingException e) {
                valid = false;
            }
            final int numAlerts = subscriptionCount;
            final int numAlertDestinations = destinationCount;
            final boolean validRegistration = valid;
            final int pendingCount = pendingCount();
            final boolean ready = isReady;
            // Counts and flags are captured now because the task runs later on a background
            // thread. The listener gets the counts as of this call, even if responses arrive in
            // between. Readiness is checked again when the task runs, so a request sent in
            // between, such as one from an earlier onReady, turns a stale ready into not ready.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    synchronized(lock) {
                        if (listener != null) {
                            if (ready && isReady()) {
                                DeviceUtils.checkLogEnabled();
                                // The arguments are the destination count, then the subscription
                                // count, then whether the token is registered on the device. Ready
                                // calls onReady; not ready calls
                                // onNotReady.
                                listener.onReady(numAlertDestinations, numAlerts, validRegistration);
                            } else {
                                DeviceUtils.checkLogEnabled();
                                listener.onNotReady(numAlertDestinations, numAlerts, validRegistration);
                            }
                        }
                        return null;
                    }
                }
            }.execute();
        }

        // Runs whether or not a listener is attached, so responses keep moving registration
        // forward even with no listener.
        if (!isReady) {
            // In the ready state startRegistration sends the next missing fetch or destination
            // request; its failures are reported through notifyError with tracking id -1 rather
            // than thrown to the caller.
            if (STATE_READY == state) {
                try {
                    startRegistration();
                } catch (ProcessingException e) {
                    notifyError(new NotificationErrorEvent(-1,
                            OperationType.REGISTER_GCM, null, null, e));
                } catch (ErrorType e) {
                    notifyError(new NotificationErrorEvent(-1,
                            OperationType.CREATE_SENDER_ERROR, null, null, e));
                }
            } else if (STATE_UPDATE == state) {
                // update the destination contact info with the current alert id
                try {
                    // Waits until nothing is pending, destinations are loaded and the registrar
                    // reports a registered token; until then nothing is sent, and a later
                    // EventTask calls dispatchPending again.
                    if (0 == pendingCount()  &&  destinations != null  &&  gcmRegistrar.isRegistered()) {
                        Destination userDest = getDestination(AlertRegistrar.getUserAlertId());
                        if (userDest != null) {
                            try {
                                userDest.contactInfo = gcmRegistrar.alertId;
                                sendRequest(NotificationHelper.updateDestination(fiId, customerId, callback, userDest));
                            } catch (Exception e) {
                                new StringBuilder("13").append(e.getClass().getName()).append(' ')
                                        .append(e.getMessage());
                                DeviceUtils.checkLogEnabled();
                                // Sender failures are rethrown as ProcessingException so the outer
                                // catch reports them as an UPDATE_GCM error.
                                throw new ProcessingException("Failed to create sender.", e);
                            }
                        } else {
                            // When no destination holds the stored user alert id: if one already
                            // carries the current token, that token is stored as the user alert
                            // id. Either way the manager moves to teardown, so the next
                            // getInstance replaces it.
                            String alertId = gcmRegistrar.alertId;
                            boolean foundRegId = getDestination(alertId) != null;
                            if (foundRegId) {
                                DeviceUtils.checkLogEnabled();
                                AlertRegistrar.storeUserAlertId(alertId);
                                state = STATE_TEARDOWN;
                            } else {
                                state = STATE_TEARDOWN;
                            }
                        }
                    }
                } catch (ProcessingException e) {
                    notifyError(new NotificationErrorEvent(-1,
                            OperationType.UPDATE_GCM, null, null, e));
                }
            }
        }

        return isReady;
    }

    /**
     * Notify listener of errors using background task.
     * 
     * @param error the error being processed
     */
    private void notifyError(NotificationErrorEvent error) {
        // Skipped entirely without a listener, including the dispatchPending call, so no error is
        // reported and no follow-up step is taken.
        if (listener != null) {
            final int pendingCount = pendingCount();
            new AsyncTask<NotificationErrorEvent, Void, Void>() {
                @Override
                protected Void doInBackground(NotificationErrorEvent... errors) {
                    NotificationErrorEvent response = errors[0];
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onSubscriptionError(response);
                        }
                        return null;
                    }
                }
            }.execute(error);
            // execute queues on AsyncTask's default serial executor, so the error callback runs
            // before the state report queued by this dispatchPending.
            dispatchPending();
        }
    }

    /**
     * Notify listener using background task.
     */
    private void notifyEventTypes() {
        // The list is read inside the background task when it runs, not at this call, and the
        // listener gets an unmodifiable view of it.
        if (listener != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    final List types 
                    = Collections.unmodifiableList(PushNotificationManager.this.eventTypes.getEventTypes());
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onEventTypes(types);
                        }
                        return null;
                    }
                }
            }.execute();
            // Also reports the current state, so both an event type response and a cached replay
            // are followed by onReady or onNotReady.
            dispatchPending();
        }
    }

    /**
     * Start the GCM request needed to bring push notification services to a ready state: initial registration,
     * registration update or token resync.
     * 
     * @return true if a GCM request was sent
     * @throws ProcessingException
     */
    private boolean handleNotReady() throws ProcessingException {
        boolean active = false;
        // Nothing is sent once ManagerCallback.onError has set the flag; only initialize clears
        // it.
        if (!hasError) {
            // 0 is STATE_READY. The branches are checked in order, so a ready manager with no
            // alert id asks for a first registration, not a token sync.
            if (0 == state  &&  TextUtils.isEmpty(gcmRegistrar.alertId)) {
                DeviceUtils.checkLogEnabled();
                sendRequest(new RegisterGcmRequest(callback));
                active = true;
            } else if (STATE_UPDATE == state  &&  !gcmRegistrar.isRegistered()) {
                DeviceUtils.checkLogEnabled();
                String alertId = gcmRegistrar.alertId;
                sendRequest(new UpdateGcmRequest(callback, alertId));
                active = true;
            } else if ((STATE_READY == state) && !AlertRegistrar.isAlertIdCurrent(context)) {
                DeviceUtils.checkLogEnabled();
                sendRequest(new TokenSyncGcmRequest(callback));
                active = true;
            }
        }
        return active;
    }

    /**
     * Track the given request and start the background task that performs it.
     * 
     * @param request the outgoing request
     */
    private void sendRequest(RequestConfig request) {
        // Branches that start work call trackRequest before starting the task, so the id is
        // already pending by the time a response or error could arrive.
        switch (request.type) {
            case REGISTER_GCM: {
                DeviceUtils.checkLogEnabled();
                // get sender id from application configuration
                String sender = DeviceUtils.getStringResource(R.string.push_notification_sender_id);
                // With no sender id configured, nothing is sent and no id is added.
                if (!TextUtils.isEmpty(sender)) {
                    trackRequest(request);
                    String[] senders = new String[] { sender };
                    // Google Play services must be available
                    int playServicesStatus = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(gcmRegistrar.context);
                    // isGooglePlayServicesAvailable returns 0 when services are usable; any other
                    // status is reported through the registrar's listener as a
                    // NoPlayServiceErrorEvent carrying the tracked id.
                    if (playServicesStatus != 0) {
                        DeviceUtils.checkLogEnabled();
                        gcmRegistrar.listener.onError(
                                new NoPlayServiceErrorEvent(request.trackingId, playServicesStatus));
                    } else {
                        gcmRegistrar.new RegistrationTask(request.trackingId, senders, (byte) 0)
                                .execute(new Integer[] { Integer.valueOf(0) });
                    }
                } else {
                    DeviceUtils.checkLogEnabled();
                }
                break;
            }
            case UPDATE_GCM: {
                UpdateGcmRequest updateGcmRequest = (UpdateGcmRequest) request;
                String senderId = DeviceUtils.getStringResource(R.string.push_notification_sender_id);
                if (!TextUtils.isEmpty(senderId)) {
                    trackRequest(request);
                    String[] senders = new String[] { senderId };
                    int playServicesStatus = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(gcmRegistrar.context);
                    if (playServicesStatus != 0) {
                        DeviceUtils.checkLogEnabled();
                        gcmRegistrar.listener.onError(
                                new NoPlayServiceErrorEvent(updateGcmRequest.trackingId, playServicesStatus));
                    } else {
                        gcmRegistrar.new RegistrationTask(updateGcmRequest.trackingId, senders,
                                updateGcmRequest.registrationId).execute(new Integer[] { Integer.valueOf(2) });
                    }
                } else {
                    DeviceUtils.checkLogEnabled();
                }
                break;
            }
            case TOKEN_SYNC_GCM:
                trackRequest(request);
                gcmRegistrar.new RegistrationTask(request.trackingId, (byte) 0)
                        .execute(new Integer[] { Integer.valueOf(3) });
                break;
            case UNREGISTER_GCM: {
                DeviceUtils.checkLogEnabled();
                trackRequest(request);
                int playServicesStatus = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(gcmRegistrar.context);
                if (playServicesStatus != 0) {
                    DeviceUtils.checkLogEnabled();
                    gcmRegistrar.listener.onError(
                            new NoPlayServiceErrorEvent(request.trackingId, playServicesStatus));
                } else {
                    gcmRegistrar.new RegistrationTask(request.trackingId, (byte) 0)
                            .execute(new Integer[] { Integer.valueOf(1) });
                }
                break;
            }

            case CREATE_DESTINATION: {
                trackRequest(request);
                DestinationClient.RequestTask task =
                        destinationTasks.new RequestTask((CreateDestinationSender) request);
                // Each destination task is also stored in the client's requests map under its
                // tracking id, which is how dispose finds and cancels it.
                synchronized (destinationTasks.requests) {
                    destinationTasks.requests.put(request.trackingId, task);
                }
                task.execute(new OperationType[] { OperationType.CREATE_DESTINATION });
                break;
            }
            case DELETE_DESTINATION: {
                trackRequest(request);
                DestinationClient.RequestTask task =
                        destinationTasks.new RequestTask((DeleteDestinationSender) request);
                synchronized (destinationTasks.requests) {
                    destinationTasks.requests.put(request.trackingId, task);
                }
                task.execute(new OperationType[] { OperationType.DELETE_DESTINATION });
                break;
            }
            case GET_DESTINATIONS: {
                trackRequest(request);
                DestinationClient.RequestTask task =
                        destinationTasks.new RequestTask((GetDestinationsSender) request);
                synchronized (destinationTasks.requests) {
                    destinationTasks.requests.put(request.trackingId, task);
                }
                task.execute(new OperationType[] { OperationType.GET_DESTINATIONS });
                break;
            }
            case UPDATE_DESTINATION: {
                trackRequest(request);
                DestinationClient.RequestTask task =
                        destinationTasks.new RequestTask((UpdateDestinationSender) request);
                synchronized (destinationTasks.requests) {
                    destinationTasks.requests.put(request.trackingId, task);
                }
                task.execute(new OperationType[] { OperationType.UPDATE_DESTINATION });
                break;
            }

            case SUBSCRIBE: {
                trackRequest(request);
                // Subscription tasks are stored in activeTasks by tracking id, under that map's
                // lock.
                MaisTaskManager.MaisTask task = subscriptionTasks.new MaisTask((MaisSubscribeRequest) request);
                synchronized (subscriptionTasks.activeTasks) {
                    subscriptionTasks.activeTasks.put(request.trackingId, task);
                }
                task.execute(new OperationType[] { OperationType.SUBSCRIBE });
                break;
            }
            case GET_SUBSCRIPTIONS:
                // A cached subscription list is not fetched again: no id is tracked and
                // dispatchPending reports the cached state at once.
                if (subscriptions == null) {
                    trackRequest(request);
                    MaisTaskManager.MaisTask task =
                            subscriptionTasks.new MaisTask((MaisGetSubscriptionsRequest) request);
                    synchronized (subscriptionTasks.activeTasks) {
                        subscriptionTasks.activeTasks.put(request.trackingId, task);
                    }
                    task.execute(new OperationType[] { OperationType.GET_SUBSCRIPTIONS });
                } else {
                    // return current state without starting background processes
                    dispatchPending();
                }
                break;
            case UNSUBSCRIBE: {
                trackRequest(request);
                MaisTaskManager.MaisTask task = subscriptionTasks.new MaisTask((MaisUnsubscribeRequest) request);
                synchronized (subscriptionTasks.activeTasks) {
                    subscriptionTasks.activeTasks.put(request.trackingId, task);
                }
                task.execute(new OperationType[] { OperationType.UNSUBSCRIBE });
                break;
            }
            case UPDATE_SUBSCRIPTION: {
                trackRequest(request);
                MaisTaskManager.MaisTask task =
                        subscriptionTasks.new MaisTask((MaisUpdateSubscriptionRequest) request);
                synchronized (subscriptionTasks.activeTasks) {
                    subscriptionTasks.activeTasks.put(request.trackingId, task);
                }
                task.execute(new OperationType[] { OperationType.UPDATE_SUBSCRIPTION });
                break;
            }
            case GET_EVENT_TYPES:
                // Cached event types are replayed to the listener through notifyEventTypes without
                // a request or a tracked id.
                if (eventTypes == null) {
                    trackRequest(request);
                    MaisTaskManager.MaisTask task =
                            subscriptionTasks.new MaisTask((MaisGetEventTypesRequest) request);
                    synchronized (subscriptionTasks.activeTasks) {
                        subscriptionTasks.activeTasks.put(request.trackingId, task);
                    }
                    task.execute(new OperationType[] { OperationType.GET_EVENT_TYPES });
                } else {
                    notifyEventTypes();
                }
                break;
        }
    }

    /**
     * Add request to the pending set and assign a unique integer Id to the request. 
     * 
     * @param request the request to be tracked by the manager
     * @return return the request instance to the caller
     */
    private RequestConfig trackRequest(RequestConfig request) {
        // The id is set on the request before any task receives it, so tasks and events can carry
        // it back for removal from the pending list.
        request.trackingId = requestIdCounter.getAndIncrement();
        new StringBuilder("Sending: ").append(request.toString());
        DeviceUtils.checkLogEnabled();
        synchronized (pendingRequestIds) {
            pendingRequestIds.add(request.trackingId);
            new StringBuilder("Add Tracking: ").append(pendingRequestIds.size());
            DeviceUtils.checkLogEnabled();
        }
        return request;
    }

    /**
     * Check if system has completed initialization. No requests are pending, the data is loaded and the GCM
     * registration matches a known destination.
     * @return true if initialization is complete
     */
    private boolean isReady() {
        boolean valid = false;
        // Any pending request means not ready, whatever the cached data.
        if (0 == pendingCount()) {
            // In the update state only destinations must be loaded, not subscriptions. Ready then
            // means the registrar is registered, its alert id is current and a destination carries
            // it; a ProcessingException leaves it not ready.
            if (STATE_UPDATE == state) {
                if (destinations != null) {
                    try {
                        valid = gcmRegistrar.isRegistered()  &&
                                AlertRegistrar.isAlertIdCurrent(context)  &&
                                getDestination(gcmRegistrar.alertId) != null;
                    } catch (ProcessingException e) {
                        new StringBuilder("Unable to complete GCM update flow: ").append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                    }
                }
            } else if (subscriptions != null  &&  destinations != null) {
                // Teardown, the only other state defined here, counts as ready as soon as both
                // lists are loaded.
                if (STATE_READY != state) {
                    valid = true;
                } else {
                    // For example, with both lists loaded and the token registered and current,
                    // but no destination holding it yet, this returns false, and dispatchPending
                    // then has startRegistration create or update one.
                    try {
                        valid = gcmRegistrar.isRegistered()  &&
                                AlertRegistrar.isAlertIdCurrent(context)  &&
                                getDestination(gcmRegistrar.alertId) != null;
                    } catch (ProcessingException e) {
                        new StringBuilder("Unable to complete GCM update flow: ").append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Continue the registration process: fetch missing subscriptions or destinations, then create or update the
     * push destination that binds the GCM registration token with the customerId.
     * 
     * @return true if registration is already complete
     * @throws ProcessingException
     * @throws ErrorType 
     */
    private boolean startRegistration() throws ProcessingException, ErrorType {
        boolean complete = false;
        // Only one step is taken per call, and only when nothing is pending: fetch subscriptions,
        // else fetch destinations, else bind the token to a destination. Each response's
        // dispatchPending brings the next step.
        if (0 == pendingCount()) {
            if (subscriptions != null) {
                if (destinations != null) {
                    if (STATE_READY != state) {
                        complete = true;
                    } else if (gcmRegistrar.isRegistered() &&
                            AlertRegistrar.isAlertIdCurrent(context)) {
                        // With a registered, current token, an existing destination holding it
                        // means registration is complete.
                        Destination dest = getDestination(gcmRegistrar.alertId);
                        if (dest != null) {
                            complete = true;
                        } else {
                            try {
                                // The device's push destination is found by nickname, or by the
                                // demo nickname in demo mode. If found, its contact info is set to
                                // the token and an update is sent; otherwise a new push
                                // destination is created with the token.
                                String appDeviceId = NotificationHelper.getDeviceId(Destination.Protocol.PUSH);
                                if (IFSApplication.demoMode) {
                                    appDeviceId = DeviceUtils.getStringResource(R.string.demo_user_push_destination);
                                }
                                Destination deviceDest = destinations.findByNickname(Destination.Protocol.PUSH, appDeviceId);
                                if (deviceDest == null) {
                                    // The create response makes EventTask fetch destinations
                                    // again, which brings the new destination into the cache where
                                    // getDestination can find it.
                                    sendRequest(NotificationHelper.createDestination(fiId, customerId, callback, 
                                            Destination.Protocol.PUSH, gcmRegistrar.alertId));
                                } else {
                                    deviceDest.contactInfo = gcmRegistrar.alertId;
                                    sendRequest(NotificationHelper.updateDestination(fiId, customerId, callback, deviceDest));
                                }
                            } catch (Exception e) {
                                new StringBuilder("14").append(e.getClass().getName()).append(' ').append(e.getMessage());
                                DeviceUtils.checkLogEnabled();
                                throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
                            }
                        }
                    } else {
                        // A token that is not registered or not current sends the GCM step
                        // instead, and its response returns here through dispatchPending.
                        handleNotReady();
                    }
                } else {
                    try {
                        sendRequest(NotificationHelper.fetchDestinations(fiId, customerId, callback));
                    } catch (Exception e) {
                        new StringBuilder("15").append(e.getClass().getName()).append(' ').append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                        throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
                    }
                }
            } else {
                try {
                    sendRequest(NotificationHelper.fetchSubscriptions(fiId, customerId, this.callback));
                } catch (Exception e) {
                    new StringBuilder("16").append(e.getClass().getName()).append(' ').append(e.getMessage());
                    DeviceUtils.checkLogEnabled();
                    throw new ErrorType(ErrorType.ErrorCategory.REQUEST_FAILED, e);
                }
            }
        }
        return complete;
    }

    /**
     * Lookup the GCM destination for the device.
     * @param alertId alert registration Id
     * @return null or the destination
     */
    private Destination getDestination(String alertId) {
        // In demo mode the lookup uses a fixed destination resource instead of the token, so
        // alertId is not used.
        String appDestinationId = null;
        if (IFSApplication.demoMode) {
            appDestinationId = DeviceUtils.getStringResource(R.string.demo_user_push_destination);
        } else {
            appDestinationId = alertId;
        }
        // Expects destinations to be loaded; each public caller reaches this only after the
        // ready-state check, which requires that list.
        return destinations.findByContactInfo(Destination.Protocol.PUSH, appDestinationId);
    }

    /**
     * Stop tracking the failed request in the background and notify the listener of the error.
     */
    private final class ErrorTask extends AsyncTask<NotificationErrorEvent, Void, NotificationErrorEvent> {
        @Override
        protected NotificationErrorEvent doInBackground(NotificationErrorEvent... responses) {
            NotificationErrorEvent response = responses[0];
            new StringBuilder("ERROR: ").append(response.toString());
            DeviceUtils.checkLogEnabled();
            // Removing the id unblocks isReady and startRegistration, which both wait for zero
            // pending requests.
            synchronized (pendingRequestIds) {
                pendingRequestIds.remove(Integer.valueOf(response.getTrackingId()));
                new StringBuilder("Remove Tracking: ").append(pendingRequestIds.size());
                DeviceUtils.checkLogEnabled();
            }
            // An error with no listener attached puts the manager into teardown, so the next
            // getInstance disposes it and starts fresh.
            if (listener == null) {
                state = STATE_TEARDOWN;
            }
            return response;
        }
        @Override
        protected void onPostExecute(NotificationErrorEvent response) {
            // onPostExecute runs on the main thread; notifyError then reports the error and the
            // current state, but only when a listener is attached.
            notifyError(response);
        }
    }

    /**
     * Process response inbound from dispatcher using background thread.
     */
    private final class EventTask extends AsyncTask<NotificationEvent, Void, NotificationEvent> {
        @Override
        protected NotificationEvent doInBackground(NotificationEvent... responses) {
            NotificationEvent response = responses[0];
            new StringBuilder("Event: ").append(response.toString());
            DeviceUtils.checkLogEnabled();

            // Each case updates the shared caches on this background thread before the id is
            // removed below.
            switch (response.type) {
                case GET_DESTINATIONS:
                    GetDestinationsSuccessEvent destinationListSuccess = (GetDestinationsSuccessEvent) response;
                    // The fetched list replaces the cache as a whole.
                    destinations = destinationListSuccess.destinations;
                    break;

                case CREATE_DESTINATION:
                    try {
                        // Instead of adding the new destination locally, the whole list is fetched
                        // again; a failure here is only caught, leaving the cache without the new
                        // destination.
                        sendRequest(NotificationHelper.fetchDestinations(fiId, customerId,
                                PushNotificationManager.this.callback));
                    } catch (Exception e) {
                        new StringBuilder("17").append(e.getClass().getName()).append(' ').append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                    }
                    break;

                // No cache change is made for an update; only the id removal and the later
                // dispatchPending apply.
                case UPDATE_DESTINATION:

                    break;

                case DELETE_DESTINATION:
                    DeleteDestinationEvent destinationDeleted = (DeleteDestinationEvent) response;
                    String deletedId = destinationDeleted.destinationId;
                    if (destinations != null) {
                        destinations.removeById(deletedId);
                    }
                    DeviceUtils.checkLogEnabled();
                    break;

                case REGISTER_GCM:
                    GcmRegisteredEvent gcmRegisteredEvent = (GcmRegisteredEvent) response;
                    new StringBuilder("New GCM token: ").append(gcmRegisteredEvent.registrationId);
                    DeviceUtils.checkLogEnabled();
                    break;
                case UPDATE_GCM:
                    UpdateGcmEvent updateGcmEvent = (UpdateGcmEvent) response;
                    new StringBuilder("Updated GCM token: ").append(updateGcmEvent.registrationId);
                case TOKEN_SYNC_GCM:
                    // ignore
                    DeviceUtils.checkLogEnabled();
                    break;

                case UNREGISTER_GCM:
                    // ignore
                    DeviceUtils.checkLogEnabled();
                    break;

                case GET_SUBSCRIPTIONS:
                    GetSubscriptionsSuccessEvent subscriptionListSuccess = (GetSubscriptionsSuccessEvent) response;
                    // Replaces the cache; from now on sendRequest answers subscription fetches
                    // from it without starting a task.
                    subscriptions = subscriptionListSuccess.subscriptions;
                    break;

                case SUBSCRIBE:
                    SubscribeSuccessEvent subscribeResponse = (SubscribeSuccessEvent) response;
                    Subscription subscription = subscribeResponse.subscription;
                    if (subscription != null) {
                        // A subscribe response that arrives before any list was fetched starts a
                        // new cache holding just this subscription.
                        if (subscriptions == null) {
                            subscriptions = new Subscriptions();
                        }
                        subscriptions.update(subscription);
                        subscription.toString();
                        DeviceUtils.checkLogEnabled();

                        if (gcmRegistrar != null) {
                            Destination dest = getDestination(gcmRegistrar.alertId);
                            String destId = dest != null ? dest.destinationId : null;
                            // The link's push state is built against this device's destination id,
                            // or null when no destination matches.
                            SubscriptionLink link = NotificationHelper.buildSubscriptionLink(subscription, destId);
                            if (listener != null) {
                                // The listener is told through a separate LinkAddedTask, which
                                // checks the listener again under lock when it runs.
                                new LinkAddedTask(PushNotificationManager.this).execute(link);
                            }
                        }
                    }
                    break;

                case UNSUBSCRIBE:
                    UnsubscribeEvent unsubscribeResponse = (UnsubscribeEvent) response;
                    String subId = unsubscribeResponse.subscriptionId;
                    // A missing cache is left alone, but the listener is still told of the removal
                    // when one is attached.
                    if (subscriptions != null) {
                        subscriptions.removeSubscription(subId);
                    }
                    DeviceUtils.checkLogEnabled();
                    if (listener != null) {
                        new LinkRemovedTask(PushNotificationManager.this).execute(subId);
                    }
                    break;

                case UPDATE_SUBSCRIPTION:
                    UpdateSubscriptionEvent updateSubscriptionEvent = (UpdateSubscriptionEvent) response;
                    subscription = updateSubscriptionEvent.subscription;
                    if (subscription != null) {
                        if (subscriptions == null) {
                            subscriptions = new Subscriptions();
                        }
                        subscriptions.update(subscription);
                        subscription.toString();
                        DeviceUtils.checkLogEnabled();
                        if (gcmRegistrar != null) {
                            Destination dest = getDestination(gcmRegistrar.alertId);
                            String destId = dest != null ? dest.destinationId : null;
                            SubscriptionLink link = NotificationHelper.buildSubscriptionLink(subscription, destId);
                            if (listener != null) {
                                new LinkUpdatedTask(PushNotificationManager.this).execute(link);
                            }
                        }
                    }
                    break;

                case GET_EVENT_TYPES:
                    MaisEventTypesSuccessEvent eventTypesResponse = (MaisEventTypesSuccessEvent) response;
                    eventTypes = eventTypesResponse.eventTypes;
                    // Runs before this request's id is removed below, so the dispatchPending
                    // inside notifyEventTypes still counts it as pending; onPostExecute reports
                    // the state again afterwards.
                    notifyEventTypes();
                    break;
            }

            synchronized (pendingRequestIds) {
                // As in ErrorTask, boxing picks remove(Object), so the id is removed by value, not
                // by position. It is removed after the switch, so a dispatchPending on the main
                // thread never sees this request answered while the cached lists still lack its
                // result, or before the fetch that a created destination needs is tracked.
                pendingRequestIds.remove(Integer.valueOf(response.trackingId));
                new StringBuilder("Remove Tracking: ").append(pendingRequestIds.size());
                DeviceUtils.checkLogEnabled();
            }
            return response;
        }
        @Override
        protected void onPostExecute(NotificationEvent event) {
            dispatchPending();
        }
    }

    /**
     * Request callback that hands errors and responses to background tasks.
     */
    private final class ManagerCallback implements NotificationListener {
        @Override
        public final void onResponse(NotificationEvent response) {
            // Each response gets its own EventTask, so cache updates run off the calling thread
            // and dispatchPending then runs on the main thread.
            new EventTask().execute(response);
        }

        @Override
        public final void onError(NotificationErrorEvent error) {
            // The flag is set at once, before the error task runs, so handleNotReady sends no
            // further GCM requests until initialize clears it.
            hasError = true;
            new ErrorTask().execute(error);
        }
    }

    /**
     * Get count of requests pending arrival.
     * 
     * @return number of requests
     */
    private int pendingCount() {
        int currentSize;
        // Read under the list's lock because ids are added and removed from other threads.
        synchronized (pendingRequestIds) {
            currentSize = pendingRequestIds.size();
        }
        return currentSize;
    }
}
