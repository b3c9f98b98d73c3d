/*
 * Shows the bill pay payees stored in the session as a sorted, clickable list, and switches
 * between a loading view, the list and an empty-payee view. setUpPayeeList reads the payee
 * container from SessionState and builds the adapter. The lifecycle methods, the get-payees
 * response messages and refresh requests from the host activity all lead into it or into
 * refreshList. Event bus subscriptions, active between onStart and onStop, hide or show the whole
 * fragment while a merchant search runs. Removing a payee collapses its row with an animation,
 * deletes it from the list and reports it in a Snackbar.
 */
package com.banking.activities.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayPayeeOptionsActivity;
import com.banking.adapters.PayeeListAdapter;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.ContactSelectedEvent;
import com.banking.events.TextInputEvent;
import com.banking.listeners.BillPayEntryListener;
import com.banking.model.datacontainer.PayeeDataContainer;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.di.mobilesdk.bp.addpayee.events.PayeeEvent;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BillPayExistingPayeeFragment extends
        BaseScreenFragment implements AdapterView.OnItemClickListener,
        BillPayActivity.PayeeSelectListener, BillPayActivity.PayeeRefreshListener {

    private ListView payeeList;
    /**
     * Assigned from the session container in setUpPayeeList and shrunk by removePayeeById;
     * onItemClick indexes into it by row position.
     */
    private List<Payee> payees;
    private View loadingView;

    /**
     * Static, so the value is shared by every instance and outlives recreation. It is re-derived
     * from the session only on a start without saved state, and both get-payees response handlers
     * set it. When true and no container exists, setUpPayeeList shows the empty view instead of
     * waiting.
     */
    private static  boolean payeesMissing;
    /**
     * True while payees are being fetched; restoring the saved bundle is the only path here that
     * sets it, and either get-payees response handler clears it.
     */
    private boolean payeesLoading;
    /**
     * First visible list row, captured in onPause and saved in the bundle so refreshList can
     * scroll back to it.
     */
    private int topListPosition;

    View addPayeeLayout;
    View noPayeesView;
    PayeeListAdapter adapter;

    /**
     * Restores the saved flags only when adding payees is enabled; otherwise the fields keep their
     * defaults. A saved hidden state, such as one left by a merchant search, keeps the root view
     * gone.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.bill_pay_existing_payees_layout,
                container, false);

        if (!DeviceUtils.isAddPayeeDisabled()) {
            payeesLoading = false;
            topListPosition = 0;
            boolean showPayeeList = true;
            if (savedInstanceState != null) {
                showPayeeList = savedInstanceState.getBoolean("BP_SHOW_PAYEE_LIST", true);
                payeesLoading = savedInstanceState.getBoolean("PAYEES_LOADING", false);
                topListPosition = savedInstanceState.getInt("TOP_LIST_POSITION", 0);
            }
            if (!showPayeeList) {
                rootView.setVisibility(View.GONE);
            }
        }
        return rootView;

    }

    /**
     * Runs before onStart, so the views looked up here are ready when setUpPayeeList first uses
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BillPayEntryListener) {
            ((BillPayEntryListener) getActivity()).addPayeeRefreshListener(this);
        }

        // Only a fresh start re-derives payeesMissing; after recreation the earlier static value
        // is kept.
        if (savedInstanceState == null) {
            PayeeDataContainer payeesObject = (PayeeDataContainer)SessionState.getInstance().getDataContainer(PayeeDataContainer.class.getName());
            payeesMissing = payeesObject == null;
        }
        TextView payeeListHeader = (TextView) findViewInHost(R.id.existing_payees_list_header_text);
        if (payeeListHeader != null) {
            payeeListHeader.setTypeface(FontUtils.loadFontByIndex(context, 11));
        }
        addPayeeLayout = findViewInHost(R.id.bill_pay_add_payee_layout);
        payeeList = (ListView) findViewInHost(R.id.existing_payee_list);
        loadingView = findViewInHost(R.id.existing_payees_loading);
        noPayeesView = findViewInHost(R.id.bill_pay_no_existing_payees);

        // Pad the empty-list view according to how much of the screen the layout covers
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the padding is computed once from
                // the first full layout.
                rootView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                int xFlow = 1;
                // Half the screen height minus the screen space the root view leaves uncovered,
                // with that uncovered space floored at zero. For example, a 1920 px screen and a
                // 1500 px root give 960 - 420 = 540 px, while a root taller than the screen gives
                // the full 960.
                int padding = (size.y >> xFlow) - Math.max(size.y
                        - rootView.getMeasuredHeight(),0);
                noPayeesView.setPadding(0, padding, 0, 0);
            }
        });
    }

    /**
     * A host that is not a BillPayActivity makes the cast throw. The exception is caught, so the
     * fragment still attaches, but without being the payee select listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            ((BillPayActivity) getActivity()).setPayeeSelectListener(this);
        } catch (ClassCastException e) {
            DeviceUtils.checkLogEnabled();
        }
    }

    /**
     * setUpPayeeList runs on every start and rebuilds the adapter whenever payees exist; the bus
     * registration made here is undone in onStop.
     */
    @Override
    public void onStart() {
        setUpPayeeList();
        super.onStart();
        DeviceUtils.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        // Records the scroll position so the refreshList call in onResume can restore it.
        topListPosition = payeeList != null ? payeeList.getFirstVisiblePosition() : 0;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        DeviceUtils.getEventBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        if (getActivity() instanceof BillPayEntryListener) {
            ((BillPayEntryListener) getActivity()).removePayeeRefreshListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors onAttach: clears the listener and tolerates a host of another type.
        try {
            ((BillPayActivity) getActivity()).clearPayeeSelectListener();
        } catch (ClassCastException e) {
            DeviceUtils.checkLogEnabled();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    protected final boolean isReady() {
        return false;
    }

    @Override
    protected final Dialog createDialog(int arg0) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saving visibility keeps the list hidden after recreation while a merchant search has it
        // hidden.
        savedInstanceState.putBoolean("BP_SHOW_PAYEE_LIST", rootView.getVisibility() == View.VISIBLE);
        savedInstanceState.putBoolean("PAYEES_LOADING", payeesLoading);
        savedInstanceState.putInt("TOP_LIST_POSITION", topListPosition);
    }

    final void refreshList() {
        // Does nothing until setUpPayeeList has built an adapter for a non-empty list.
        if (payees != null && !payees.isEmpty() && payeeList != null && adapter != null) {
            adapter.notifyDataSetChanged();
            // Position 0 needs no scroll. A saved position at or past the end is ignored, for
            // example 5 after the list shrank to 4 payees.
            if (payees.size() > topListPosition && topListPosition > 0) {
                payeeList.setSelectionFromTop(topListPosition, 0);
            }
        }
    }

    /**
     * This method is responsible to initialize the view.
     */
    private void setUpPayeeList() {
        // The loading view and the list are never visible together.
        if (payeesLoading) {
            loadingView.setVisibility(View.VISIBLE);
            payeeList.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            payeeList.setVisibility(View.VISIBLE);
        }
        // Adds 90 px of blank space below the last payee, only once and only in portrait. The
        // footer takes a row position, which onItemClick filters out.
        if (payeeList.getFooterViewsCount() == 0 && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            View view = new View(getActivity());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 90));
            payeeList.addFooterView(view);
        }
        requestLogoutVisibility(0);
        PayeeDataContainer payeesObject = (PayeeDataContainer)SessionState.getInstance().getDataContainer(PayeeDataContainer.class.getName());
        // Without a container, the empty view appears only if the payees are known to be missing.
        // Otherwise the views keep their state until a response arrives.
        if (payeesObject == null)
        {
            if (payeesMissing) {
                addPayeeLayout.setVisibility(View.GONE);
                noPayeesView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            payees = payeesObject.getPayeeList();
            if (payees == null || payees.isEmpty()) {
                addPayeeLayout.setVisibility(View.GONE);
                noPayeesView.setVisibility(View.VISIBLE);
                // With adding disabled, a separate disabled view replaces the empty view and
                // receives its two text lines.
                if (DeviceUtils.isAddPayeeDisabled()) {
                    noPayeesView.setVisibility(View.GONE);
                    View view = ((View) findViewInHost(R.id.bill_pay_add_payee_disabled));
                    TextView textView = (TextView) view.findViewById(R.id.no_data_line_1);
                    setTextAndDescription(textView, R.string.bp_no_payee_line_1);
                    textView = (TextView) view.findViewById(R.id.no_data_line_2);
                    setTextAndDescription(textView, R.string.bp_no_payee_line_2);
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                addPayeeLayout.setVisibility(View.VISIBLE);
                noPayeesView.setVisibility(View.GONE);

                // Sorts in place using Payee's natural ordering, so row positions match indexes
                // into payees, which onItemClick relies on.
                Collections.sort(payees);
                // A new adapter is created on every call that finds payees, for example on each
                // onStart.
                adapter = new PayeeListAdapter(getActivity(), payees);
                payeeList.setAdapter(adapter);
                payeeList.setOnItemClickListener(this);

            }
        }
    }

    private static void setTextAndDescription(final TextView textView, int resid) {
        // Uses the same string as both text and content description, so accessibility services
        // read what is displayed.
        String text = DeviceUtils.getStringResource(resid);
        textView.setText(text);
        textView.setContentDescription(text);
    }

    /**
     * This method upon click of the payee in the List opens the payee
     * options screen
     *
     * @param position the position
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the payee count belong to the portrait footer. With 3 payees the
        // footer is position 3, and clicks on it are ignored.
        if (position < payees.size()) {
            Intent intent = new Intent(getHostContext(), BillPayPayeeOptionsActivity.class);
            intent.putExtra("selected_payee", payees.get(position));
            // The options screen reports back to this fragment with request code 104.
            startActivityForResult(intent, 104);
        }
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void merchantSearchRequest(TextInputEvent event) {
        // Text typed for a merchant search hides the whole payee list.
        rootView.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void merchantSearchResponse(PayeeEvent event) {
        // Search results and parser or crosstalk errors keep the list hidden, while an add-payee
        // outcome or a timeout brings it back. Other event types leave visibility unchanged.
        switch (event.getType()) {
            case MERCHANT_SEARCH_LOCAL:
            case MERCHANT_SEARCH_SERVER:
            case PARSER_ERROR_EVENT:
            case CROSSTALK_ERROR_EVENT:
                rootView.setVisibility(View.GONE);
                break;
            case ADD_PAYEE_ERROR_EVENT:
            case ADD_PAYEE_SUCCESS_EVENT:
            case TIMEOUT_ERROR_EVENT:
                rootView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void merchantSearchClear(ContactSelectedEvent event) {
        // Selecting a contact shows the payee list again.
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onRefreshRequested() {
        // Forces the fragment visible. It then refreshes the existing adapter, or runs the full
        // setup if no adapter exists yet.
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            refreshList();
        } else {
            setUpPayeeList();
        }
    }

    @Override
    public final void handleResponseMessage(final Message message) {
        // An arg1 of 2002 for the get-payees request marks the data as present and rebuilds the
        // list from the session. A 2002 for any other request is consumed without action, and
        // every other arg1 goes to the base class.
        switch (message.arg1) {
            case 2002:
                if (message.arg2 == BaseRequestCreator.REQUEST_GET_PAYEES) {
                    payeesLoading = false;
                    payeesMissing = false;
                    loadingView.setVisibility(View.GONE);
                    setUpPayeeList();
                }
                break;
            default:
                super.handleResponseMessage(message);
                break;
        }
    }

    @Override
    protected final void onMessage(final Message message) {
        switch (message.arg2) {
            case BaseRequestCreator.REQUEST_GET_PAYEES:
                // Loading ended without payee data. If the container is still absent,
                // setUpPayeeList then shows the empty view.
                payeesLoading = false;
                payeesMissing = true;
                loadingView.setVisibility(View.GONE);
                setUpPayeeList();
                break;
            default:
                super.onMessage(message);
                break;
        }
    }

    /**
     * Removes the payee with the given id from the list.
     *<p/><p/>
     * @param id a {@link String } object.
     */
    @Override
    public final void onPayeeSelected(final String id) {
        DeviceUtils.checkLogEnabled();
        // Remove this payee from the list, animating its row away when there is one
        View lastPressedView = adapter.expandedView;
        if (lastPressedView == null) {
            // False means no payee matched or the list was empty, and the empty view is shown
            // instead.
            if (removePayeeById(id)) {
                refreshList();
            } else {
                addPayeeLayout.setVisibility(View.GONE);
                noPayeesView.setVisibility(View.VISIBLE);
            }
        } else {
            if (adapter != null) {
                // Parks the row on the adapter so the end listener can reset its height
                // afterwards.
                adapter.pressedView = lastPressedView;
            }
            final RowRemoval row = new RowRemoval(lastPressedView, id);

            // Collapses the row from its current height to 1 px over the 1000 ms RowRemoval
            // duration.
            final ValueAnimator animator = ValueAnimator.ofInt(row.rowView.getHeight(), 1);
            animator.setDuration(row.duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // The payee is removed only after the collapse finishes, so the row stays in
                    // the data while it shrinks.
                    if (removePayeeById(row.payeeId)) {
                        if (adapter.pressedView != null) {
                            ViewGroup.LayoutParams rowLayoutParams = adapter.pressedView.getLayoutParams();
                            // -1 is MATCH_PARENT. Restoring it keeps the collapsed view, which
                            // ListView may reuse for another row, from reappearing at 1 px.
                            rowLayoutParams.height = -1;
                            adapter.pressedView.setLayoutParams(rowLayoutParams);
                            adapter.pressedView = null;
                        }
                        refreshList();
                    } else {
                        addPayeeLayout.setVisibility(View.GONE);
                        noPayeesView.setVisibility(View.VISIBLE);
                    }
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // Writes each frame's height into the row's params object and sets it again,
                    // which requests a new layout for every frame.
                    row.rowLayoutParams.height = (Integer) animation.getAnimatedValue();
                    row.rowView.setLayoutParams(row.rowLayoutParams);
                }
            });
            animator.start();
        }
    }

    /**
     * Removes only the first payee whose id matches ignoring case, so a duplicate id stays in the
     * list. Returns false for a null or empty list or when nothing matches.
     */
    private boolean removePayeeById(final String id) {
        if (payees != null && payees.size() > 0) {
            Iterator<Payee> payeeIterator = payees.iterator();
            while (payeeIterator.hasNext()) {
                // we want to delete the first matched payee only
                Payee payee = payeeIterator.next();
                if (payee.getPayeeId().equalsIgnoreCase(id)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the loop is running.
                    payeeIterator.remove();
                    // The message inserts the payee name followed by the masked account number.
                    final String deleteSuccessMessage = DeviceUtils.getString(R.string.bill_pay_payee_deleted
                            , new Object[]{payee.getPayeeName() + " " + DeviceUtils.maskAccountNumber(payee.getPayeeAccNumber())});
                    Snackbar.make(rootView, deleteSuccessMessage, Snackbar.LENGTH_LONG).show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Helper that holds state information during the row removal animation
     */
    final class RowRemoval {
        final View rowView;
        final ViewGroup.LayoutParams rowLayoutParams;
        String payeeId;
        /**
         * Animation length in milliseconds.
         */
        private final long duration = 1000;

        RowRemoval(final View view, final String id) {
            rowView = view;
            // Keeps the view's own params object, so the height written during the animation
            // applies to this row.
            rowLayoutParams = view.getLayoutParams();
            payeeId = id;
        }
    }

}
