/*
 * Lists the user's scheduled transfers, lets rows be selected for cancellation, and sends the
 * fetch and delete requests for them. Becoming visible either fetches the list or shows the copy
 * cached through TransferUtils. Results are picked up in onDialogDismissed, which branches on the
 * session's last request type: it either rebuilds the list or removes the deleted row with a
 * collapse animation. Selection runs through SwipeSelectionCallback (swipes, or long clicks when
 * accessibility is on) and setSelectedModel, which leaves at most one model selected. Confirming
 * the dialog for an enabled selected row sends the delete. The selected id, list scroll position
 * and pending flag are saved across recreation.
 */
package com.banking.activities.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.banking.R;
import com.banking.activities.SRTEditSubscriptionActivity;
import com.banking.activities.SRTViewActivity;
import com.banking.adapters.transfer.ScheduledTransferAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.components.SwipeTouchListener;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.ScheduledTransferInfoObj;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.mais.Subscriptions;
import com.banking.session.SessionState;
import com.banking.tab.components.TextView;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;
import com.banking.utils.TransferUtils;
import com.banking.viewmodel.ScheduledTransferViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduledTransferFragment extends BaseScreenFragment {

    private ListView listView;
    private FloatingActionButton addButton;
    /**
     * Kept after onCreateView returns. A non-null value makes setUserVisibleHint show the cached
     * list with the saved delete target instead of fetching, and lets showSubscriptions restore
     * the scroll state.
     */
    private Bundle savedState;
    ScheduledTransferAdapter adapter;
    SwipeSelectionCallback selectionCallback;
    /**
     * The one model targeted for deletion. Its id is saved under DELETE_TARGET_KEY and re-selected
     * by fillModels after recreation.
     */
    ScheduledTransferViewModel selectedTransfer;
    private List<ScheduledTransferViewModel> transferModels;
    /**
     * True from fetchSubscriptions until onMessage or the fetch branch of onDialogDismissed runs;
     * while true, showEmptyListText leaves the empty message hidden.
     */
    private boolean requestPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = createInflater(inflater).inflate(R.layout.fragment_schedule_transfer,
                container, false);

        listView = (ListView) rootView.findViewById(R.id.schedule_transfer_list);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.schedule_transfer_btn);
        savedState = savedInstanceState;

        // Only the pending flag is restored here; the delete target and list state are read from
        // savedState later.
        if (null != savedState) {
            requestPending = savedState.getBoolean("REQUEST_STATE_KEY", false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        addButton.setOnClickListener(addClickListener);

        Analytics.trackPage(TrackingPage.TRACK_SRT_LIST_PAGE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (null != selectedTransfer) {
            outState.putString("DELETE_TARGET_KEY", selectedTransfer.id);
        }

        if (listView != null) {
            outState.putParcelable("LIST_STATE_KEY", listView.onSaveInstanceState());
        }

        outState.putBoolean("REQUEST_STATE_KEY", requestPending);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Nothing happens unless the feature is enabled and the page is becoming visible. A fresh
        // start with nothing cached fetches. Otherwise the cached list is shown; it may be null,
        // and then the empty message appears.
        if (TransferUtils.isScheduledTransfersEnabled() && isVisibleToUser) {

            if (savedState == null && TransferUtils.getSubscriptions() == null) {
                fetchSubscriptions();

            } else {
                String targetId = savedState != null ? savedState.getString("DELETE_TARGET_KEY") : null;
                showSubscriptions(TransferUtils.getSubscriptions(), targetId);
            }
        }
    }

    private void fetchSubscriptions() {
        if (TransferUtils.isScheduledTransfersEnabled()) {
            // Set before the request goes out, so the empty message is held back while the reply
            // is outstanding.
            requestPending = true;

            ScheduledTransferInfoObj infoObj = new ScheduledTransferInfoObj(BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS);
            infoObj.setFIID(DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)));
            infoObj.setFICustomerId(SessionState.getInstance().userId);

            SessionState.getInstance().removeDataContainer(Subscriptions.class.getName());
            sendRequest(infoObj, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 102 is used by both the details screen and the add screen. Only result
        // codes 103, 104 or 105 trigger a refetch; any other result leaves the list as is.
        if (102 == requestCode) {

            if (103 == resultCode || 104 == resultCode ||
                    105 == resultCode) {
                fetchSubscriptions();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showSubscriptions(Subscriptions subscriptions, String targetId) {

        if (subscriptions != null) {

            List<Subscription> items = subscriptions.getSubscriptions();

            // A null container and a null or empty list both end in showEmptyListText.
            if (items != null && !items.isEmpty()) {

                final View emptyListTxt = rootView.findViewById(R.id.no_transfer_txt);
                emptyListTxt.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // Items are sorted with SubscriptionComparator before the view models are built,
                // so model order follows that comparator.
                Collections.sort(items, new TransferUtils.SubscriptionComparator());

                transferModels = new ArrayList<>(items.size());
                // fillModels also marks the model whose id matches targetId as selected and
                // enabled; with a null targetId no model is marked.
                fillModels(transferModels, items, targetId);

                adapter = new ScheduledTransferAdapter(getActivity(), transferModels);
                // With auto-notify off, adapter.remove does not repaint by itself;
                // setSelectedModel and refreshAfterRemoval call notifyDataSetChanged.
                adapter.setNotifyOnChange(false);
                listView.setAdapter(adapter);

                final boolean accessibilityEnabled = AccessibilityUtils.isAccessibilityEnabled(getHostContext());

                // A new callback is made on each call, and the listeners below reach it through
                // the selectionCallback field.
                selectionCallback = new SwipeSelectionCallback();
                selectionCallback.fragmentRef = new WeakReference<>(this);

                listView.setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows carry their model in the view tag; the footer has none, so clicks
                        // on it are ignored. A selected and enabled row opens its confirmation
                        // through toggleModel and returns. An unselected row opens the details
                        // screen. For that case, and for a selected row that isn't enabled, the
                        // selection is then cleared.
                        ScheduledTransferViewModel item = (ScheduledTransferViewModel) view.getTag();

                        if (item != null) {
                            if (item.isSelected && item.isEnabled && selectionCallback != null) {
                                //Just toggle the model status in case click selection is enabled
                                selectionCallback.toggleModel(item);
                                return;
                            } else if (!item.isSelected) {
                                //Open the transfer details screen

                                Analytics.trackPage(TrackingPage.TRACK_SRT_DETAILS_PAGE);

                                Intent intent = new Intent(getHostContext(), SRTViewActivity.class);
                                AppConstants.ResultStatus mode;

                                // Example: nextDateMissing 0 opens the details in DETAILS mode;
                                // any other value, such as 1, opens them in EXPIRED mode.
                                if (item.nextDateMissing == 0) {
                                    mode = AppConstants.ResultStatus.DETAILS;
                                }
                                else {
                                    mode = AppConstants.ResultStatus.EXPIRED;
                                }

                                intent.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", mode.toString());
                                intent.putExtra("EDIT_SUBSCRIPTION_KEY", item);
                                ScheduledTransferFragment.this.startActivityForResult(intent, 102);
                            }

                            setSelectedModel(null);
                        }
                    }
                });

                // Swipes select and deselect rows by default; with accessibility on, a long click
                // takes their place.
                if (!accessibilityEnabled) {
                    final SwipeTouchListener swipeListener = new SwipeTouchListener(listView, selectionCallback);

                    listView.setOnTouchListener(swipeListener);

                } else {
                    listView.setLongClickable(true);
                    listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            ScheduledTransferViewModel item = (ScheduledTransferViewModel) view.getTag();

                            // The footer row carries no model
                            if (null != selectionCallback && null != item) {
                                // Long-clicking a selected row marks it enabled so that
                                // toggleModel shows the confirmation; long-clicking an unselected
                                // row only selects it. Returning true consumes the long click.
                                if (item.isSelected) {
                                    item.isEnabled = true;
                                    selectionCallback.toggleModel(item);
                                } else {
                                    selectionCallback.selectModel(item);
                                }
                            }

                            return true;
                        }
                    });
                }

                // The footer is added only once, so rebuilding the list after a refetch does not
                // stack footers.
                if (listView.getFooterViewsCount() == 0) {
                    final LayoutInflater inflater = (LayoutInflater)getHostSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View editPhoneFooter = inflater.inflate(R.layout.empty_footer, null);

                    listView.addFooterView(editPhoneFooter, null, true);
                }

            } else {
                showEmptyListText();
            }
        } else {
            showEmptyListText();
        }

        // Scroll state is restored on every call while savedState is set, even when the empty
        // message was shown.
        if (savedState != null && listView != null) {
            listView.onRestoreInstanceState(savedState.getParcelable("LIST_STATE_KEY"));
        }
    }

    private void showEmptyListText() {
        // While a request is pending, the list and empty message are left as they are.
        if (!requestPending) {
            ((TextView) rootView.findViewById(R.id.no_transfer_txt)).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void fillModels(List<ScheduledTransferViewModel> models, List<Subscription> items, String targetId) {

        for (Subscription item : items) {

            final ScheduledTransferViewModel model = new ScheduledTransferViewModel(item);
            models.add(model);

            // equalsIgnoreCase returns false for a null targetId, so no model is marked then. If
            // ids repeat, each match is marked and the last one becomes selectedTransfer.
            if (model.id.equalsIgnoreCase(targetId)) {
                model.isSelected = true;
                model.isEnabled = true;

                selectedTransfer = model;
            }
        }
    }

    private void setSelectedModel(ScheduledTransferViewModel value) {

        // Clears isSelected on every selected model other than value, so at most one stays
        // selected. Example: with A selected, selectModel(B) sets B selected and this loop then
        // clears A; passing null clears all.
        for (ScheduledTransferViewModel model : transferModels) {

            if ((model.isSelected) && !model.equals(value))
            {
                model.isSelected = false;
            }
        }

        selectedTransfer = value;
        adapter.notifyDataSetChanged();
    }

    final static class SwipeSelectionCallback implements SwipeTouchListener.SwipeCallbacks {

        /**
         * Held weakly; each method skips the fragment work once the reference has been cleared.
         */
        WeakReference<ScheduledTransferFragment> fragmentRef;

        @Override
        public boolean canSwipe(View view) {
            final Object model = view.getTag();
            // Only rows tagged with a view model can be swiped, which excludes the footer.
            return ((model != null) && (model instanceof ScheduledTransferViewModel));
        }

        @Override
        public void onSwipeLeft(View view) {
            final Object item = view.getTag();

            if ((item != null) && (item instanceof ScheduledTransferViewModel)) {
                final ScheduledTransferViewModel model = (ScheduledTransferViewModel) item;
                selectModel(model);
            }
        }

        @Override
        public void onSwipeRight(View view) {
            final Object item = view.getTag();

            if ((item != null) && (item instanceof ScheduledTransferViewModel)) {
                // Swiping right only deselects; an unselected row is left unchanged.
                final ScheduledTransferViewModel model = (ScheduledTransferViewModel) item;

                //Just toggle the model status
                if (model.isSelected) {
                    model.isSelected = false;

                    final ScheduledTransferFragment fragment = fragmentRef.get();
                    if (null != fragment) {
                        fragment.setSelectedModel(null);
                    }
                }
            }
        }

        final void selectModel(ScheduledTransferViewModel model) {
            // An already-selected model is left alone, so a repeated left swipe does not reset the
            // selection.
            if (!model.isSelected) {
                model.isSelected = true;

                final ScheduledTransferFragment fragment = fragmentRef.get();
                if (null != fragment) {
                    fragment.setSelectedModel(model);
                }
            }
        }

        final void toggleModel(ScheduledTransferViewModel model) {

            final ScheduledTransferFragment fragment = fragmentRef.get();

            if (null != fragment) {
                // An enabled model stays selected and gets a confirmation dialog: nextDateMissing
                // 0 gives dialog 100, and any other value, such as 2, gives 101. A model that
                // isn't enabled is deselected instead.
                if (model.isEnabled) {
                    model.isSelected = true;

                    final int dialogId = (0 == model.nextDateMissing) ? 100 : 101;

                    fragment.showHostDialog(dialogId);
                    fragment.setSelectedModel(model);

                } else {
                    model.isSelected = false;
                    fragment.setSelectedModel(null);
                }
            }
        }
    }

    private final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adding uses the same request code 102 as the details screen, so its results also
            // come back through onActivityResult.
            final Intent intent = new Intent(context, SRTEditSubscriptionActivity.class);
            startActivityForResult(intent, 102);
        }
    };

    @Override
    protected final void onMessage(Message msg) {
        super.onMessage(msg);

        // Any message handled by the base class ends the pending state.
        requestPending = false;
    }

    @Override
    protected final Dialog createDialog(int id) {

        // Recorded for every id, including ids passed on to the base class.
        lastDialogId = id;

        switch (id) {
            case 100:
            case 101:
                final Context dialogContext = DeviceUtils.getDialogContext(getActivity());
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);

                // Dialog 101 uses the remove title and message, and dialog 100 the cancel ones;
                // both share the same buttons and actions.
                final int titleId = (101 == id) ?
                        R.string.srt_remove_title : R.string.srt_cancel_title;

                alertDialogBuilder.setTitle(titleId);

                final int resId = (101 == id) ?
                        R.string.srt_remove_message : R.string.srt_cancel_message;

                String message = DeviceUtils.getStringResource(resId);

                // Not cancelable, so the dialog closes only through its two buttons.
                alertDialogBuilder.setMessage(message).setCancelable(false).
                        setPositiveButton(DeviceUtils.getStringResource(R.string.srt_cancel_positive_button),
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dismissCurrentDialog();

                                        if ((null != adapter) && (null != selectedTransfer) &&
                                                (null != selectedTransfer)) {

                                            // The delete request names the selected transfer by
                                            // id; an empty id sends nothing. Its result is handled
                                            // in the delete branch of onDialogDismissed.
                                            final String scheduledTransferId = selectedTransfer.id;

                                            if (!TextUtils.isEmpty(scheduledTransferId)) {
                                                DeviceUtils.checkLogEnabled();

                                                ScheduledTransferInfoObj deleteObj = new ScheduledTransferInfoObj(BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER);
                                                deleteObj.setFIID(DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)));
                                                deleteObj.setFICustomerId(SessionState.getInstance().userId);
                                                deleteObj.setSubscriptionId(scheduledTransferId);

                                                sendRequest(deleteObj, false);
                                            }
                                        }
                                    }
                                }
                        ).setNegativeButton(DeviceUtils.getStringResource(R.string.srt_cancel_negative_button),
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dismissCurrentDialog();

                                // Declining deselects the target, and setSelectedModel(null)
                                // clears any other selection.
                                if ((null != selectedTransfer) && selectedTransfer.isSelected) {
                                    selectedTransfer.isSelected = false;
                                    setSelectedModel(null);
                                }
                            }
                        });

                final AlertDialog alertDialog = alertDialogBuilder.create();

                return alertDialog;
            default:
                return super.createDialog(id);
        }
    }

    @Override
    public final void onDialogDismissed() {

        // The branch depends on the session's last request type, not on which dialog closed; other
        // request types do nothing here.
        final int requestCode = SessionState.getInstance().lastRequestType;

        switch (requestCode) {
            case BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS:
                requestPending = false;
                // The fetched list is shown without a delete target.
                showSubscriptions(TransferUtils.getSubscriptions(), null);
                break;

            case BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER:
                DeviceUtils.checkLogEnabled();
                Analytics.trackEvent(AnalyticsEvent.TRACK_SRT_DELETE);

                if (adapter != null) {

                    // The adapter's expanded row becomes the one to collapse. Without one, the
                    // item is removed and the list refreshed at once, with no animation.
                    adapter.pendingView = adapter.expandedView;
                    final View pendingView = adapter.pendingView;
                    if (null != pendingView) {

                        final RowCollapseHolder collapseHolder = new RowCollapseHolder(pendingView);
                        // Example: a 120-pixel row is animated from 120 down to 1 over 300 ms, and
                        // each frame writes the new height into the row's layout params.
                        final ValueAnimator animator = ValueAnimator.ofInt(
                                collapseHolder.view.getHeight(), 1).setDuration(collapseHolder.duration);

                        // The data is removed before the animation starts. The row stays visible
                        // until refreshAfterRemoval repaints, because auto-notify is off.
                        removeSelectedTransfer();

                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The collapsed row gets MATCH_PARENT height back so the view is
                                // not left 1 pixel high; the list then repaints without the
                                // removed item.
                                if (adapter.pendingView != null) {
                                    ViewGroup.LayoutParams params = adapter.pendingView.getLayoutParams();
                                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    adapter.pendingView.setLayoutParams(params);
                                    adapter.pendingView = null;
                                }

                                refreshAfterRemoval();
                            }
                        });

                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                collapseHolder.layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                                collapseHolder.view.setLayoutParams(collapseHolder.layoutParams);
                            }
                        });
                        animator.start();

                    } else {
                        removeSelectedTransfer();
                        refreshAfterRemoval();
                    }
                }

                break;
        }
    }

    final void refreshAfterRemoval() {
        adapter.notifyDataSetChanged();

        final Subscriptions subscriptions = TransferUtils.getSubscriptions();
        // Empty means a null container or zero items; the empty message then shows unless a
        // request is pending.
        final boolean empty = !((subscriptions != null) && subscriptions.size() > 0);

        //show the empty list message
        if (empty) {
            showEmptyListText();
        }
    }

    private void removeSelectedTransfer() {
        // Removes the first item with the selected id from the cached subscriptions, and the first
        // matching model from the adapter. Both loops stop at the first match, so removing inside
        // a loop does not shift any index the loop reads afterwards.
        if (null != selectedTransfer) {
            int position;

            final String subscriptionId = selectedTransfer.id;
            final Subscriptions subscriptions = TransferUtils.getSubscriptions();

            if (null != subscriptions) {
                final List<Subscription> items = subscriptions.getSubscriptions();
                final int size = items.size();

                for (position = 0; position < size; position++) {
                    final Subscription item = items.get(position);
                    if (item.getId().equals(subscriptionId)) {
                        items.remove(position);
                        break;
                    }
                }
            }

            final int itemsCount = adapter.getCount();

            for (position = 0; position < itemsCount; position++) {
                final ScheduledTransferViewModel model = adapter.getItem(position);

                if ((null != model) && (model.id.equals(subscriptionId))) {
                    adapter.remove(model);
                    break;
                }
            }
        }
    }

    final class RowCollapseHolder {
        /**
         * Length of the delete collapse animation, in milliseconds.
         */
        private final long duration = 300L;

        final View view;
        final ViewGroup.LayoutParams layoutParams;

        RowCollapseHolder(View rowView) {
            view = rowView;
            // The row's own layout params are kept and changed in place on each animation frame.
            layoutParams = rowView.getLayoutParams();
        }
    }
}
