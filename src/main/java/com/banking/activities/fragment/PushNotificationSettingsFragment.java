/*
 * Shows the user's push alert subscriptions for each account, plus a marketing section when that
 * is enabled, and sends the user's edits to them in batches. Callbacks from
 * PushNotificationManager are turned into messages on one static FragmentHandler, which works on
 * whichever fragment instance it currently points to; onCreateView and onResume set that pointer
 * and onPause clears it. The int field state drives the flow: 1 means the summary checking account
 * must be subscribed first, 2 means the list is loading, 3 means edits may be flushed, 4 means an
 * update is in flight, and 998 or 999 mean an error. Edits collect in pendingLinks, and a flush
 * runs 2 seconds after the last one unless a newer flush was scheduled. onReady moves state 4 back
 * to 3 and schedules the next flush. Event-bus events track when the condition editor opens and
 * closes.
 */
package com.banking.activities.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.banking.R;
import com.banking.adapters.NotificationSettingsAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.SignOutEvent;
import com.banking.events.SubscriptionLinkEvent;
import com.banking.events.SubscriptionLinkHolderEvent;
import com.banking.events.SubscriptionUpdatedEvent;
import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.notifications.LinkListener;
import com.banking.notifications.NotificationHelper;
import com.banking.notifications.PushNotificationManager;
import com.banking.notifications.SubscriptionLink;
import com.banking.notifications.SubscriptionListener;
import com.banking.notifications.errors.ErrorType;
import com.banking.notifications.errors.NotificationException;
import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.mais.MessageEventType;
import com.banking.notifications.request.OperationType;
import com.banking.pushcampaign.ui.list.CompositeListAdapter;
import com.banking.pushcampaign.ui.list.PushSettingsAdapter;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PushNotificationSettingsFragment extends BaseScreenFragment implements SubscriptionListener, LinkListener {

    /**
     * Handles each message on the looper of the thread that created the handler. Codes: 99 retries
     * setup or navigates back, 9 reopens a restored editor, 10 and 11 merge a changed link into
     * the list, 12 clears a removed subscription id, 2 builds the list, and 98 runs a debounced
     * flush. Every message is dropped while fragment is null, which is the case between onPause
     * and the next onResume.
     */
    static final class FragmentHandler extends Handler {
        PushNotificationSettingsFragment fragment;
        /**
         * scheduleFlush increments this and stamps the new value into arg1. Only the message
         * carrying the current value flushes. For example, three edits within 2 seconds schedule
         * tokens 1, 2 and 3, and only the message with token 3 matches when it arrives.
         */
        final AtomicInteger sequence = new AtomicInteger(0);

        public FragmentHandler() {}

        @Override
        public final void handleMessage(Message msg) {
            if (fragment != null) {
                switch (msg.what) {
                    case 99 :
                        // State 1 means the summary checking subscription is still to be done, so
                        // the request is retried; every other state calls navigateBack(true).
                        if (1 == fragment.state) {
                            fragment.retryRequest();
                        } else {
                            fragment.navigateBack(true);
                        }
                        break;
                    case 9 :
                        // onResume sends message 9 when state is not 1, so that a link restored
                        // from saved state can reopen its editor once the list exists.
                        if (null != fragment.editingLink) {
                            if (null != fragment.subscriptionAdapter) {
                                fragment.checkEditingLink(fragment.subscriptionAdapter.links);
                            }
                        }
                        break;
                    case 10 :
                    {
                        final Bundle bundle = msg.getData();
                        if (null != bundle) {
                            final SubscriptionLink incoming = bundle.getParcelable("LINK");
                            if (null != fragment.subscriptionAdapter) {
                                final NotificationSettingsAdapter adapter = fragment.subscriptionAdapter;
                                boolean updated = false;
                                // The updated flag stops the loop at the first link for which
                                // isSameSubscription is true. The adapter is refreshed only if a
                                // link matched.
                                for (final Iterator<SubscriptionLink> it = adapter.links.iterator(); !updated && it.hasNext();) {
                                    final SubscriptionLink link = it.next();
                                    if (link.isSameSubscription(incoming)) {
                                        link.updateFrom(incoming);
                                        updated = true;
                                    }
                                }
                                if (updated) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                    case 12 : {
                        final Bundle bundle = msg.getData();
                        if (null != bundle) {
                            final String subscriptionId = bundle.getString("SUBSCRIPTION_ID");
                            if (null != fragment.subscriptionAdapter) {
                                final NotificationSettingsAdapter adapter = fragment.subscriptionAdapter;
                                boolean cleared = false;
                                for (final Iterator<SubscriptionLink> it = adapter.links.iterator(); !cleared && it.hasNext();) {
                                    final SubscriptionLink link = it.next();
                                    // Only the first link whose non-null id equals the removed id
                                    // is cleared. Its row stays in the list. A null subscriptionId
                                    // in the bundle matches no link.
                                    if (null != link.subscriptionId && link.subscriptionId.equals(subscriptionId)) {
                                        link.subscriptionId = null;
                                        cleared = true;
                                    }
                                }
                                if (cleared) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    }
                    case 11 :
                    {
                        final Bundle bundle = msg.getData();
                        if (null != bundle) {
                            final SubscriptionLink incoming = bundle.getParcelable("LINK");
                            // Unlike message 10, this path matches links by subscriptionId in
                            // updateLinkInList.
                            fragment.updateLinkInList(incoming);
                        }
                    }
                    break;
                    case 2 :
                    {
                        try {
                            // Builds the list. The marketing section is added even when there is
                            // no notificationManager, and even when a later step throws.
                            if (DeviceUtils.isMarketingNotificationsEnabled()) {
                                fragment.campaignAdapter.addSection(new PushSettingsAdapter(fragment.context, fragment));
                            }
                            if (null != fragment.notificationManager) {
                                final SimpleArrayMap<String, String> labelMap = new SimpleArrayMap<>();
                                final List<SubscriptionLink> linkList = new ArrayList<>();
                                // Each account adds its links and a label of the form nickname, a
                                // space, then the display number. For joint or primary ownership
                                // with a member number, the number gets that prefix: nickname
                                // "Checking", member "5678" and number "x1234" give "Checking
                                // 5678:x1234".
                                for (final Account account : getAccounts()) {
                                    linkList.addAll(fragment.notificationManager.getSubscriptionLinks(account));
                                    String displayLabel = account.getNickName();
                                    String displayIdentity = account.getDisplayAccNumber();
                                    if((Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType())
                                            || (Account.AccountOwnershipEnum.PRIMARY.toString().equals(account.getOwnershipType())))){
                                        String displayMemberNumber = account.getDisplayPrimaryMemberNumber();
                                        if(!TextUtils.isEmpty(displayMemberNumber)){
                                            displayIdentity = String.format("%s:%s", displayMemberNumber,displayIdentity);
                                        }
                                    }
                                    displayLabel = String.format("%s %s", displayLabel,displayIdentity);
                                    // Labels are keyed by account identifier, so a later account
                                    // with the same identifier overwrites the earlier label.
                                    labelMap.put(account.getAcctIdentifier(), displayLabel);
                                }
                                // With no links at all, subscriptionAdapter stays null and the
                                // no-account text is shown, so messages 9 to 12 do nothing.
                                if (!linkList.isEmpty()) {
                                    fragment.subscriptionAdapter = new NotificationSettingsAdapter(fragment.context, fragment, linkList, labelMap);
                                    fragment.settingsList.setAdapter(fragment.subscriptionAdapter);
                                    fragment.settingsList.setContentDescription("\u00A0");
                                    fragment.campaignAdapter.addSection(fragment.subscriptionAdapter);
                                    // Reopens the editor if the link being edited before
                                    // recreation is in the fresh list.
                                    fragment.checkEditingLink(linkList);
                                } else {
                                    fragment.noAccountText.setVisibility(View.VISIBLE);
                                }
                                // State 3 is what allows flushPendingLinks to send. It is set only
                                // when a manager existed.
                                fragment.state = 3;
                            }
                        } catch (final ErrorType ex) {
                            ex.getMessage();
                            DeviceUtils.checkLogEnabled();
                            fragment.onSubscriptionError(new NotificationErrorEvent(-1, OperationType.CREATE_SENDER_ERROR, null, null, ex));
                        } catch (final NotificationException ne) {
                            ne.getMessage();
                            DeviceUtils.checkLogEnabled();
                            final NotificationErrorEvent ee = new NotificationErrorEvent(0, OperationType.NO_ALERTS_CONFIGURATION);
                            DeviceUtils.getEventBus().post(ee);
                        }
                        // This runs on both the success and the failure path and replaces the
                        // adapter set above, so the list always ends up showing the composite
                        // adapter.
                        fragment.settingsList.setAdapter(fragment.campaignAdapter);
                        fragment.settingsList.setContentDescription("\u00A0");
                        fragment.navigateBack(true);
                        break;
                    }
                    case 98 :
                    {
                        // Only the most recently scheduled flush is executed
                        if (sequence.get() == msg.arg1) {
                            fragment.flushPendingLinks();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Composite adapter holding the marketing section and the subscription section.
     * onActivityCreated recreates it each time.
     */
    private CompositeListAdapter campaignAdapter;
    /**
     * Stays null until the list has been built with at least one link.
     */
    private NotificationSettingsAdapter subscriptionAdapter;
    private ListView settingsList;
    private View settingsLayout;
    private View noAccountText;
    /**
     * The link open in the condition editor. It is saved and restored across recreation, and
     * checkEditingLink clears it.
     */
    private SubscriptionLink editingLink;
    private Context context;
    private PushNotificationManager notificationManager;
    /**
     * Values used: 0 start, 1 setup needed, 2 list loading, 3 ready to flush, 4 update sent, 998
     * setup failed, 999 subscription error.
     */
    private int state;
    /**
     * Only setNotificationsEnabled changes this. onReady and the three bus handlers do nothing
     * while it is false.
     */
    private boolean active;

    /**
     * Edits waiting to be sent. Every read and write locks on the list itself.
     */
    private final List<SubscriptionLink> pendingLinks = new ArrayList<>();
    /**
     * Static, so it outlives any single fragment. Each instance repoints handler.fragment to
     * itself.
     */
    private static FragmentHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = inflater.getContext();
        rootView = inflater.inflate(R.layout.push_notification_settings_layout, container, false);
        settingsLayout = findViewInHost(R.id.notification_settings_layout);
        settingsList = (ListView) findViewInHost(R.id.notifications_settings_list);
        noAccountText = findViewInHost(R.id.no_account_text);
        noAccountText.setVisibility(View.GONE);
        // On a fresh start, state becomes 1 only when push is not yet enabled and alert defaults
        // exist. If the check throws ErrorType, state becomes 998, which onResume and
        // setNotificationsEnabled treat as a blocker.
        if (null == savedInstanceState) {
            //Nothing to restore
            state = 0;
            try {
                if (PushNotificationManager.isPushEnabled(context) || !NotificationHelper.hasAlertDefaults()) {
                    DeviceUtils.checkLogEnabled();
                } else {
                    DeviceUtils.checkLogEnabled();
                    state = 1; //Invoke setup on create
                }
            } catch (final ErrorType e) {
                state = 998;
            }
        } else {
            // Only 1, 998 and 999 are ever saved; any other state comes back as 0.
            state = savedInstanceState.getInt("CURRENT_STATE_KEY", 0);
        }
        editingLink = null;
        // The handler is created once and reused. The sequence counter therefore carries across
        // instances.
        if (null == handler) {
            handler = new FragmentHandler();
        }
        handler.fragment = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores edits that were still queued when the instance state was saved, so they are
            // sent after recreation.
            final Parcelable[] savedPendingUpdates = savedInstanceState.getParcelableArray("SUBSCRIPTION_UPDATE_LIST_KEY");
            if (null != savedPendingUpdates && savedPendingUpdates.length > 0) {
                synchronized (pendingLinks) {
                    for (final Parcelable link : savedPendingUpdates){
                        pendingLinks.add((SubscriptionLink)link);
                    }
                }
            }
            // The restored link is reopened later, by message 9 or when the list is built.
            editingLink = savedInstanceState.getParcelable("CONDITION_EDITOR_ACTIVE_KEY");
        }
        campaignAdapter = new CompositeListAdapter();
        updateLayoutVisibility();

        Analytics.trackPage(TrackingPage.TRACK_PUSHNOTIFICATION_SETTINGS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SubscriptionLink[] saveLinkArray = null;
        synchronized (pendingLinks) {
            saveLinkArray = SubscriptionLink.CREATOR.newArray(pendingLinks.size());
            int i = 0;
            for (final SubscriptionLink link : pendingLinks) {
                saveLinkArray[i++] = link;
            }
            // Copied, not drained, so the edits stay queued if the screen resumes without being
            // recreated.
        }
        outState.putParcelableArray("SUBSCRIPTION_UPDATE_LIST_KEY", saveLinkArray);
        outState.putParcelable("CONDITION_EDITOR_ACTIVE_KEY", editingLink);
        // Transient states 2, 3 and 4 are saved as 0, so loading restarts after recreation instead
        // of waiting on a callback that may never come.
        outState.putInt("CURRENT_STATE_KEY", (1 == state || 998 == state || 999 == state) ? state : 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceUtils.getEventBus().register(this);
        // In state 998 no manager is created and no messages are sent.
        if (998 != state) {
            try {
                if (null == notificationManager) {
                    // Registers this fragment as the manager's listener. onPause detaches it and
                    // nulls the field, so each resume gets it again.
                    notificationManager = PushNotificationManager.getInstance(context, this);
                }
                if (null == handler) {
                    handler = new FragmentHandler();
                }
                handler.fragment = this;
                // State 1 sends 99 to retry setup; any other state sends 9 to reopen an editor if
                // one was open.
                if (1 == state) {
                    handler.sendEmptyMessage(99);
                } else {
                    handler.sendEmptyMessage(9);
                }
            } catch (final ErrorType e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
                onSubscriptionError(new NotificationErrorEvent(-1, OperationType.CREATE_SENDER_ERROR, null, null, e));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        DeviceUtils.getEventBus().unregister(this);

        // Flushing comes before detaching so that queued edits go out while the manager still
        // exists. Outside state 3, the flush only reschedules.
        if (null != notificationManager) {
            flushPendingLinks();
            notificationManager.detachListener();
            notificationManager = null;
        }

        if (null != handler) {
            // Messages still queued for this fragment are ignored from now on.
            handler.fragment = null;
        }

        navigateBack(true);
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // When the settings layout is hidden, because the editor is open or notifications are
            // off, Back posts SignOutEvent instead of finishing.
            if (View.VISIBLE == settingsLayout.getVisibility()) {
                finishHost();
            } else {
                DeviceUtils.getEventBus().post(new SignOutEvent());
            }
            return true;
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    /**
     * Returns null on success, or an error event for the caller to handle.
     */
    public final NotificationErrorEvent setNotificationsEnabled(final boolean enabled) {
        NotificationErrorEvent error = null;
        if (998 != state) {
            // Changing the setting resets the manager singleton, so the next getInstance call
            // creates a fresh one for the new mode.
            if (active != enabled) {
                active = enabled;
                if (null != notificationManager) {
                    PushNotificationManager.reset();
                    notificationManager = null;
                }
            }
            updateLayoutVisibility();
            if (active) {
                try {
                    // A new manager is created and setup retried only when none exists. Turning
                    // notifications on while a manager is still held therefore skips retryRequest.
                    if (null == notificationManager) {
                        notificationManager = PushNotificationManager.getInstance(context, this);
                        // handler.fragment is set here only when the handler is created here; an
                        // existing handler keeps its current fragment.
                        if (null == handler) {
                            handler = new FragmentHandler();
                            handler.fragment = this;
                        }

                        retryRequest();
                    }
                } catch (ErrorType e) {
                    e.getMessage();
                    DeviceUtils.checkLogEnabled();
                    error = new NotificationErrorEvent(-1, OperationType.CREATE_SENDER_ERROR, null, null, e);
                }
            }
        } else {
            // While state is 998, enabling reports a REGISTER_GCM error and changes nothing.
            error = new NotificationErrorEvent(-1, OperationType.REGISTER_GCM);
        }
        return error;
    }

    @Override
    public final void onReady(final int numAlertDestinations, final int numAlerts, final boolean isGcmRegistered) {
        final StringBuilder b = new StringBuilder();
        b.append("READY Subscriptions: ").append(numAlerts).append(" Destinations: ").append(numAlertDestinations)
                .append(" GCM Registered: ").append(Boolean.toString(isGcmRegistered));
        DeviceUtils.checkLogEnabled();
        // Only states 1, 0 (or any value below 2) and 4 react. States 2, 3, 998 and 999 ignore the
        // callback.
        if (active) {
            if (1 == state) {
                subscribeSummaryChecking();
            } else if (2 > state) {
                handler.sendEmptyMessage(2);
                state = 2;
            } else if (4 == state) {
                // Update was sent: schedule the next flush of pending links
                state = 3;
                scheduleFlush();
            }
        }
    }

    @Override
    public final void onSubscriptionError(final NotificationErrorEvent event) {
        event.toString();
        DeviceUtils.checkLogEnabled();
        DeviceUtils.getEventBus().post(event);
        state = 999;
    }

    @Override
    public final void onEventTypes(List<MessageEventType> messageEventTypes) {
        messageEventTypes.toString();
        DeviceUtils.checkLogEnabled();
    }


    @Override
    public final void onLinkAdded(SubscriptionLink link) {
        final StringBuilder b = new StringBuilder();
        b.append("Created subscription: ").append(link.toString());
        DeviceUtils.checkLogEnabled();
        final Message m = new Message();
        // Posted as message 10 so that the adapter's links are changed on the handler's thread.
        m.what = 10;
        final Bundle b1 = new Bundle();
        b1.putParcelable("LINK", link);
        m.setData(b1);
        handler.sendMessage(m);
    }

    @Override
    public final void onLinkUpdated(final SubscriptionLink link) {
        synchronized (pendingLinks) {
            // contains relies on SubscriptionLink.equals, so a link already queued is added only
            // once. Each call restarts the 2-second debounce.
            if (!pendingLinks.contains(link)) {
                pendingLinks.add(link);
            }
        }
        scheduleFlush();
    }

    @Override
    public final void onSubscriptionUpdated(SubscriptionLink link) {
        final StringBuilder b = new StringBuilder();
        b.append("Updated subscription: ").append(link.toString());
        DeviceUtils.checkLogEnabled();
        final Message m = new Message();
        // Message 11 merges the link by subscriptionId.
        m.what = 11;
        final Bundle b1 = new Bundle();
        b1.putParcelable("LINK", link);
        m.setData(b1);
        handler.sendMessage(m);
    }

    @Override
    public final void onUnsubscribed(String subcriptionId) {
        DeviceUtils.checkLogEnabled();
        final Message m = new Message();
        // Message 12 clears the removed subscription id from its row.
        m.what = 12;
        final Bundle b = new Bundle();
        b.putString("SUBSCRIPTION_ID", subcriptionId);
        m.setData(b);
        handler.sendMessage(m);
    }

    @Override
    public final void onNotReady(int numAlertDestinations, int numAlerts, boolean isGcmRegistered) {
        final StringBuilder b = new StringBuilder();
        b.append("UPDATE Subscriptions: ").append(numAlerts).append(" Destinations: ").append(numAlertDestinations)
                .append(" GCM Registered: ").append(Boolean.toString(isGcmRegistered));
        DeviceUtils.checkLogEnabled();
    }

    @Subscribe
    public void onEditSubscriptionCondition(SubscriptionUpdatedEvent event) {
        // The editor has opened: the list is hidden and the link remembered, so it can be saved
        // and reopened after recreation.
        if (active) {
            settingsLayout.setVisibility(View.GONE);
            editingLink = event.link;
        }
    }

    @Subscribe
    public void onUpdateSubscriptionCondition(SubscriptionLinkEvent event) {
        // The editor saved a change: the edit is queued for the batched flush and the row is
        // updated at once, without waiting for the server.
        if (active) {
            settingsLayout.setVisibility(View.VISIBLE);
            editingLink = null;
            onLinkUpdated(event.link);
            updateLinkInList(event.link);
        }
    }

    @Subscribe
    public void onCloseSubscriptionCondition(SubscriptionLinkHolderEvent event) {
        // The editor closed without saving, so nothing is queued.
        if (active) {
            settingsLayout.setVisibility(View.VISIBLE);
            editingLink = null;
        }
    }

    private void updateLinkInList(SubscriptionLink incoming) {
        if (null != subscriptionAdapter) {
            final NotificationSettingsAdapter adapter = subscriptionAdapter;
            boolean updated = false;
            for (final Iterator<SubscriptionLink> it = adapter.links.iterator(); !updated && it.hasNext();) {
                final SubscriptionLink link = it.next();
                final String subscriptionId = link.subscriptionId;
                // Matches the first link with a non-null id equal to the incoming id. If the
                // incoming id is null, no link matches.
                if (null != subscriptionId && subscriptionId.equals(incoming.subscriptionId)) {
                    link.updateFrom(incoming);
                    updated = true;
                }
            }
            if (updated) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears editingLink whether or not it was found. If found, it posts the list's own instance;
     * this fragment receives that event too, so onEditSubscriptionCondition sets editingLink again
     * and hides the list while active.
     */
    private void checkEditingLink(List<SubscriptionLink> linkList) {
        if (null != editingLink && null != linkList) {
            SubscriptionLink found = null;
            for (final SubscriptionLink link : linkList) {
                if (null == found) {
                    if (editingLink.isSameSubscription(link)) {
                        found = link;
                    }
                }
            }
            editingLink = null;
            if (null != found) {
                DeviceUtils.getEventBus().post(new SubscriptionUpdatedEvent(found));
            }
        }
    }

    private void updateLayoutVisibility() {
        if (null != settingsLayout) {
            settingsLayout.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    private void subscribeSummaryChecking() {
        Account summaryChecking = null;
        // Picks the first account, in sorted order, that is a DEPOSIT checking account marked as
        // summary. The result can be null if no account qualifies.
        for (final Account account : getAccounts()) {
            if (null == summaryChecking) {
                if ("DEPOSIT".equals(account.getCategory()) && (Account.AccountTypeEnum.CHECKING == account.getAccountTypeEnum())) {
                    if (account.isSummary()) {
                        summaryChecking = account;
                    }
                }
            }
        }

        boolean showAccounts = true;
        try {
            if (null != notificationManager) {
                // Only a result of 0 builds the list here; otherwise state stays 1. An exception
                // still shows the list, so the user is not left without it.
                showAccounts = 0 == notificationManager.subscribeAccount(summaryChecking);
            }
            DeviceUtils.checkLogEnabled();
        } catch (final ErrorType ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
            showAccounts = true;
        }
        if (showAccounts) {
            handler.sendEmptyMessage(2);
        }
    }

    private void flushPendingLinks() {
        // Sends only when a manager exists and state is 3; in every other case the flush is
        // retried 2 seconds later.
        if (null != notificationManager && 3 == state) {
            final List<SubscriptionLink> copyLinks = new ArrayList<>();
            synchronized (pendingLinks) {
                // Drains the queue under the lock and sends new SubscriptionLink instances built
                // from the queued ones, so later edits to those objects do not change this batch.
                for (final Iterator<SubscriptionLink> el = pendingLinks.iterator(); el.hasNext();) {
                    final SubscriptionLink next = el.next();
                    el.remove();
                    copyLinks.add(new SubscriptionLink(next));
                }
            }
            if (0 < copyLinks.size()) {
                try {
                    int error = -1;
                    if (null != notificationManager) {
                        error = notificationManager.updateSubscriptionLinks(copyLinks);
                        // A positive result moves to state 4; onReady moves it back
                        // to 3 and schedules the next flush.
                        if (0 < error) {
                            state = 4;
                        }
                    }
                    DeviceUtils.checkLogEnabled();
                } catch (final ErrorType ex) {
                    final StringBuilder b= new StringBuilder();
                    b.append("Error sending update: ").append(ex.getMessage());
                    DeviceUtils.checkLogEnabled();
                    synchronized (pendingLinks) {
                        for (final SubscriptionLink link : copyLinks) {
                            if (!pendingLinks.contains(link)) {
                                pendingLinks.add(link);
                            }
                        }
                    }
                    onSubscriptionError(new NotificationErrorEvent(-1, OperationType.CREATE_SENDER_ERROR, null, null, ex));
                }
            }
        } else {
            DeviceUtils.checkLogEnabled();
            scheduleFlush();
        }
    }


    /**
     * Assumes handler is non-null. Each call supersedes any flush scheduled earlier.
     */
    private static void scheduleFlush() {
        final Message m = new Message();
        m.what = 98;
        m.arg1 = handler.sequence.incrementAndGet(); // Add incrementing token
        handler.sendMessageDelayed(m, 2000L);
    }

    /**
     * Reads the accounts from the session data container, or returns an empty list when there is
     * none, so callers loop over nothing.
     */
    private static List<Account> getAccounts() {
        final AccountDetailsDataContainer accountListData =
                (AccountDetailsDataContainer) SessionState.getInstance().getDataContainer(AccountDetailsDataContainer.class.getName());
        if (null != accountListData) {
            return accountListData.getSortedList();
        }
        return new ArrayList<>();
    }
}
