/*
 * Keeps one process-wide holder of the session user's messages and forwards them, or errors, to a
 * single MessageListener. getInstance creates the holder on its first call, reading the
 * institution id from resources and the customer id from SessionState. Every call replaces the
 * listener, and release tears the holder down. Service replies arrive through EventListener, which
 * hands each event or error to an AsyncTask that drops its tracking id from pendingRequests. A
 * GET_MESSAGES result replaces messages and triggers fetchMessages. Every call to the listener is
 * made under lock, which clearListener also takes.
 */
package com.banking.notifications;

import android.content.Context;
import android.os.AsyncTask;

import com.banking.R;
import com.banking.notifications.errors.ErrorType;
import com.banking.notifications.errors.ResponseException;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.events.NotificationEvent;
import com.banking.notifications.events.mais.GetMessagesSuccessEvent;
import com.banking.notifications.mais.Message;
import com.banking.notifications.mais.Messages;
import com.banking.notifications.request.NotificationListener;
import com.banking.notifications.request.OperationType;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessageCenter {

    /**
     * Null until getInstance succeeds, and null again after release or after a getInstance call
     * that fails.
     */
    private static MessageCenter instance;

    private Context context;

    public static AtomicInteger requestCounter = new AtomicInteger();

    public MaisTaskManager store;

    public String institutionId;

    public String customerId;

    public Messages messages;

    /**
     * Set false on creation and on release, and true when an error arrives.
     */
    private boolean loaded;

    /**
     * Guards listener calls and messages.clear. clearListener takes it, so the listener cannot be
     * set to null while a callback is in progress.
     */
    final Object lock = new Object();

    /**
     * Tracking ids of requests still awaiting a reply. The tasks lock the list itself when
     * removing ids, and getPendingCount locks it to read the size.
     */
    public final List<Integer> pendingRequests = new ArrayList<Integer>();

    /**
     * Replaced on every getInstance call; cleared by clearListener and by release.
     */
    MessageListener listener = null;

    public EventListener eventListener = new EventListener();

    public final class EventListener implements NotificationListener {

        public EventListener() {
        }

        @Override
        public final void onError(NotificationErrorEvent error) {
            // An error marks the center as loaded before ErrorTask handles it.
            loaded = true;
            new ErrorTask().execute(error);
        }

        @Override
        public final void onResponse(NotificationEvent event) {
            // Work is moved to a background task so the notifying thread returns at once.
            new EventTask().execute(event);
        }
    }

    private final class EventTask extends AsyncTask<NotificationEvent, Void, NotificationEvent> {

        @Override
        protected final NotificationEvent doInBackground(final NotificationEvent... params) {

            NotificationEvent event = params[0];

            StringBuilder LOGMSG = new StringBuilder();
            LOGMSG.append("Event: ");
            LOGMSG.append(event.toString());
            DeviceUtils.checkLogEnabled();

            synchronized (pendingRequests) {
                // Integer.valueOf makes this remove(Object), which drops the matching id, rather
                // than remove(int), which would treat the id as an index. An id not in the list is
                // ignored.
                pendingRequests.remove(Integer.valueOf(event.trackingId));
                LOGMSG = new StringBuilder();
                LOGMSG.append("Remove Tracking: ");
                LOGMSG.append(pendingRequests.size());
                DeviceUtils.checkLogEnabled();
            }

            final OperationType requestType = event.type;

            // Only a GET_MESSAGES reply changes state: its messages replace the stored set and are
            // pushed to the listener. Other event types only clear their tracking id.
            if (OperationType.GET_MESSAGES == requestType) {
                final GetMessagesSuccessEvent gme = (GetMessagesSuccessEvent) event;
                messages = gme.messages;
                fetchMessages();
            }

            return event;
        }

        @Override
        protected final void onPostExecute(NotificationEvent event) {

        }
    }

    private final class ErrorTask extends AsyncTask<NotificationErrorEvent, Void, NotificationErrorEvent> {

        @Override
        protected final NotificationErrorEvent doInBackground(final NotificationErrorEvent... params) {
            NotificationErrorEvent error = params[0];

            StringBuilder LOGMSG = new StringBuilder();
            LOGMSG.append("ERROR: ");
            LOGMSG.append(error.toString());
            DeviceUtils.checkLogEnabled();

            synchronized (pendingRequests) {
                pendingRequests.remove(Integer.valueOf(error.getTrackingId()));
                LOGMSG = new StringBuilder();
                LOGMSG.append("Remove Tracking: ");
                LOGMSG.append(pendingRequests.size());
                DeviceUtils.checkLogEnabled();
            }

            return error;
        }

        @Override
        protected final void onPostExecute(NotificationErrorEvent error) {
            // Runs on the main thread and passes the error to a further background task. The
            // listener is checked again under lock there, because clearListener may have cleared
            // it since this check.
            if (listener != null) {
                final int numOfRequests = getPendingCount();
                new AsyncTask<NotificationErrorEvent, Void, Void>() {

                    @Override
                    protected final Void doInBackground(final NotificationErrorEvent... params) {
                        NotificationErrorEvent error = params[0];
                        synchronized (lock) {
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }
                        return null;
                    }
                }.execute(error);
            }
        }
    }

    /**
     * Tears down the singleton: it drops the listener, clears messages under lock, cancels the
     * task manager and resets the ids. The next getInstance call builds a fresh instance.
     */
    public static void release() {
        if (instance != null) {
            DeviceUtils.checkLogEnabled();

            if (instance.listener != null) {
                instance.clearListener();
            }

            if (instance.messages != null) {
                synchronized (instance.lock) {
                    instance.messages.clear();
                }
                instance.messages = null;
            }

            if (instance.store != null) {
                instance.store.cancelAll();
                instance.store = null;
            }

            instance.institutionId = null;
            instance.customerId = null;
            instance.eventListener = null;
            instance.loaded = false;
            instance = null;
        }
    }

    public final void clearListener() {
        synchronized (lock) {
            listener = null;
        }
    }

    private MessageCenter() {
    }

    /**
     * Builds the instance only when none exists; later calls only swap the listener. If the
     * session has no user id, the partly built instance is discarded and ResponseException is
     * thrown, so the next call starts again from scratch.
     */
    public static MessageCenter getInstance(Context context, MessageListener listener) throws ResponseException {

        if (instance == null) {
            instance = new MessageCenter();

            if (instance.store == null) {
                instance.store = new MaisTaskManager(context);
            }

            instance.context = context;
            instance.loaded = false;

            if (instance.institutionId == null) {
                instance.institutionId = DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid));
            }

            instance.customerId = null;
            SessionState sessionState = SessionState.getInstance();

            if (sessionState != null) {
                instance.customerId = sessionState.userId;
            }

            if (instance.customerId == null) {
                instance = null;
                throw new ResponseException(ErrorType.ErrorCategory.MISSING_DATA, "Missing FI customer Id. Is data store loaded?");
            }
        }
        instance.listener = listener;

        return instance;
    }

    public final void fetchMessages() {

        // A local copy is used so that release setting the field to null does not affect this
        // delivery. Nothing happens without both a listener and messages.
        final Messages current = messages;
        if (listener != null && current != null) {

            new AsyncTask<Void, Void, Void>() {

                private Void loadMessages() {
                    List<Message> messageList = current.getMessages();

                    if (messageList != null) {
                        // The listener gets a read-only view, so any attempt it makes to add or
                        // remove throws UnsupportedOperationException.
                        messageList = Collections.unmodifiableList(messageList);
                        synchronized (lock) {
                            if (listener != null) {
                                listener.onMessages(messageList);
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected final Void doInBackground(final Void... params) {
                    return loadMessages();
                }
            }.execute();
        }
    }

    public final int getPendingCount() {
        // Locks the same list that the event and error tasks lock when removing ids.
        synchronized (pendingRequests) {
            return pendingRequests.size();
        }
    }
}
