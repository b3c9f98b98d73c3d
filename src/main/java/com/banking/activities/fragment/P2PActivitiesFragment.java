package com.banking.activities.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.adapters.ListRowAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.P2PBaseController;
import com.banking.listeners.ResponseListener;
import com.banking.listeners.ViewFactory;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.p2p.P2PMitigationChannelEnum;
import com.banking.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentTypeEnum;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.p2p.P2PItem;
import com.banking.p2p.P2POnHoldFragment;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is fragment class for Activity List
 * 
 * This class contains the UI for displaying the row elements containing the
 * On Hold, In-progress, and summary of sent/received P2P payments.
 * 
 */
public class P2PActivitiesFragment extends P2PBaseController implements ResponseListener
{
	P2PActivity activity;
	
	/** List of the rows containing the P2P payment information. */
	List<ViewFactory> items = null;

	/** The list row adapter associated with the Activities screen. */
	private ListRowAdapter adapter;

	/** The heading typeface. */
	private Typeface headingTypeface;

	/** The body typeface. */
	private Typeface bodyTypeface;

	/** Task ID for requesting Payments Data Call. */
	private static final int GET_PAYMENTS_TASK_ID = 1036;

	/** The list view for the items being displayed in the Activities screen. */
	private ListView listView;

	/**
	 * Flag to make sure we don't make multiple calls to the service.
	 */
	private boolean waitingForPayments = false;

	/** The unavailable view. */
	private View unavailableView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Track the Activity screen
		Analytics.trackPage(TrackingPage.TRACK_POPMONEY_ACTIVITY_ENTRY);

		rootView = createInflater(inflater).inflate(R.layout.p2p_activities_layout, null);
		// Kept here so the list can be swapped for this message when there are no rows.
		unavailableView = rootView.findViewById(R.id.activities_unavailable_message);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = (P2PActivity) getActivity();

		// Load any resources needed for the fragment
		listView = (ListView) findViewInHost(R.id.payment_history_list);

		requestLogoutVisibility(0);

		headingTypeface = FontUtils.loadFontByIndex(context, 13);

		bodyTypeface = FontUtils.loadFontByIndex(context, 11);

		TextView lastUpdateView = (TextView) findViewInHost(R.id.activities_last_update);
		TextView topMessageView = (TextView) findViewInHost(R.id.locked_top_message);
		TextView bottomMessageView = (TextView) findViewInHost(R.id.locked_bottom_message);
		lastUpdateView.setTypeface(headingTypeface);
		topMessageView.setTypeface(bodyTypeface);
		bottomMessageView.setTypeface(headingTypeface);

		// check if there is stored instance state about waiting for payments
		if (savedInstanceState != null) {
			// Restoring the flag stops a recreated fragment from sending a second payments request
			// while one is still outstanding.
			waitingForPayments = savedInstanceState
					.getBoolean("IsWaitingForPayments");
		}

		/*
		 * Checking for Payments Data Container. If there is no cached payment
		 * history, then we make a call to the service. Else, we show the
		 * cached payments without making that call.
		 */
		if (null == getPaymentsDataContainer() && (!waitingForPayments)) {

			// Request the payment history
			activity.requestSingle(GET_PAYMENTS_TASK_ID, null);
			// Set right after the request. handleResponse clears it once the response for this
			// task arrives.
			waitingForPayments = true;
		} else if (null != getPaymentsDataContainer()) {
			// Show the cached payments
			showPayments();
		}

		activity.showTabs();

	}

	/**
	 * Saves the current ListView state into the fragment arguments.
	 */
	@Override
	public void onDetach() {
		// The scroll state is stored in the arguments because they stay with this fragment
		// instance across detach and attach. onResume reads it back.
		super.onDetach();
		if (this.listView != null) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				arguments.putParcelable("ListViewSaveState",
						this.listView.onSaveInstanceState());
			}
		}
	}

	/**
	 * Save state info for this fragment.
	 * 
	 * @param outState
	 *            the bundle to save to
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("IsWaitingForPayments", waitingForPayments);
	}

	/**
	 * Restores the ListView state saved in the fragment arguments.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Bundle arguments = getArguments();
		if (arguments != null) {
			Parcelable listViewSaveState = arguments
					.getParcelable("ListViewSaveState");
			if (listViewSaveState != null) {
				// listView is set in onActivityCreated, which runs before onResume.
				this.listView.onRestoreInstanceState(listViewSaveState);
			}
		}

		activity.setDrawerEnabled(true);
	}

	/**
	 * Fills the list view with the payment rows, or shows the unavailable
	 * message when there are none.
	 */
	private void showPayments() {

		// Build the list items from the cached payments.
		buildListItems();

		// A null or empty row list shows the unavailable message instead of the list.
		if (items != null && !items.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			unavailableView.setVisibility(View.GONE);
			// Open the selected item's screen.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The footer sits at position items.size(), so this check ignores taps on it.
					if (position < items.size()) {
						ViewFactory item = items.get(position);
						if (item != null) { // click to ListRows
							item.openDetails(activity);
							activity.hideTabs();
						}
					}
				}
			});

			// Set up the list adapter for the current items.
			{
				// The footer is added only once; the adapter is replaced each time the list is filled.
				if (listView.getFooterViewsCount() <= 0) {
					final LayoutInflater inflater = (LayoutInflater) getHostSystemService("layout_inflater");
					// Add a footer to the list.
					View myFooter = inflater.inflate(R.layout.p2p_activities_footer, null);
					listView.addFooterView(myFooter, /* data */null, false);
				}

				adapter = new ListRowAdapter(getHostContext(),
						items);
				listView.setAdapter(adapter);
			}
			// Refresh the list with the current items.
			adapter.notifyDataSetChanged();
			String lastUpdatedDate = getPaymentsDataContainer().getLastUpdatedDate();
			if (!TextUtils.isEmpty(lastUpdatedDate)) {
				TextView lastUpdateView = (TextView) findViewInHost(R.id.activities_last_update);
				// The stored value has the form month-day-year, 24-hour time and a numeric zone
				// offset. An empty or unparsable value leaves the label unchanged. A parsed date
				// is shown with medium date and long time styles in the device locale.
				Date date = DateUtils.parseDate(
						lastUpdatedDate,
						"MM-dd-yyyy HH:mm:ss Z");
				if (date != null) {
					lastUpdateView
							.setText(DeviceUtils.getString(
									R.string.p2p_activities_last_update_label,
									new Object[] { DateFormat.getDateTimeInstance(
											DateFormat.MEDIUM,
											DateFormat.LONG).format(date) }));
					lastUpdateView.setVisibility(View.VISIBLE);
				}
			}

		} else {
			unavailableView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		Analytics.trackPage(TrackingPage.TRACK_POPMONEY_ACTIVITY_LOADED_RESULTS);
	}

	/**
	 * Builds the list rows from the cached payments: on-hold rows first, then
	 * in-progress rows, then all others.
	 */
	private synchronized void buildListItems() {

		// The payments container must be non-null here. Both callers check this before calling.
		final P2PPaymentsDataContainer payments = getPaymentsDataContainer();

		final List<ViewFactory> items = new ArrayList<ViewFactory>();
		List<ViewFactory> on_hold = new ArrayList<ViewFactory>();
		List<ViewFactory> in_progress = new ArrayList<ViewFactory>();
		List<ViewFactory> completed = new ArrayList<ViewFactory>();

		int numberOfTypeOnHoldItems = 0;

		for (P2PPaymentDataContainer container : payments.getPayments()) {

			// skip gift card payments.
			if ((container.getPaymentType() == P2PPaymentTypeEnum.SENDER_GIFT_CARD)
					|| (container.getPaymentType() == P2PPaymentTypeEnum.RECEIVER_GIFT_CARD)) {
				continue;
			}

			switch (container.getStatus()) {
			case ON_HOLD:
				// Only holds resolved through the mobile channel get their own row. Other holds
				// are only counted and passed to the summary row.
				if (P2PMitigationChannelEnum.MOBILE == container
						.getMitigationChannel()) {
					on_hold.add(new P2PItem(container));
				} else {
					numberOfTypeOnHoldItems++;
				}
				break;
			case PENDING:
			case IN_PROGRESS:
				// p2p type sender OR receiver with deposit account
				if ((container.getPaymentType() == P2PPaymentTypeEnum.SENDER)
						|| ((container.getPaymentType() == P2PPaymentTypeEnum.RECEIVER) && (container
								.getDepositAccount() != null))) {
					in_progress.add(new P2PItem(container));
				}
				break;
			default:
				completed.add(new P2PItem(container));
				break;
			}
		}

		Integer onHoldWithoutTypeOnHold = getUserDataContainer()
				.getTodoCountWithoutOnHold();

		// The summary row is added only for a positive count. When the count is zero, the
		// non-mobile holds counted above appear nowhere.
		if (onHoldWithoutTypeOnHold > 0) {
			P2POnHoldFragment onHoldItem = new P2POnHoldFragment(
					onHoldWithoutTypeOnHold);
			onHoldItem.typeOnHoldCount = numberOfTypeOnHoldItems;
			on_hold.add(onHoldItem);
		}
		// Rows appear in this order: on hold, then in progress, then everything else. Within each
		// group, the order from the payments container is kept.
		items.addAll(on_hold);
		items.addAll(in_progress);
		items.addAll(completed);

		// The field is replaced only after the list is complete, so click handlers never see a
		// partly built list.
		this.items = items;

	}

	/**
	 * Handles a finished request; once the payments data is available, the
	 * list is refreshed.
	 * 
	 * @param taskId
	 *            the id of the finished task
	 * @param extras
	 *            the data returned with the response
	 * @param restoring
	 *            whether the response is being restored
	 */
	@Override
	public final void handleResponse(final int taskId, final Bundle extras, final boolean restoring) {
		super.handleResponse(taskId, extras, restoring);
		if (GET_PAYMENTS_TASK_ID == taskId) {

			activity.stopLoading(taskId);

			if (null != getPaymentsDataContainer()) {
				showPayments();
			}

			// Cleared whether or not data arrived, so a later onActivityCreated can request again.
			waitingForPayments = false;
		}
	}

	@Override
	public final void handleResultData(final int taskId, final Bundle b, final int result) {
		super.handleResultData(taskId, b, result);
		// hard failure
		if (GET_PAYMENTS_TASK_ID == taskId) {
			// hide the progress dialog
			activity.stopLoading(taskId);
			waitingForPayments = false;

			// get the error and display.
			final ErrorDataContainer error = SessionState.getInstance().getError(
					taskId);
			if (null != error) {
				// Only an error stored for this task id is shown. With none stored, the progress
				// is hidden and nothing else happens.
				activity.showError(error);
			}
		}
	}
}
