/*
 * Drives the list through the ViewState machine in showState. LOADING and REFRESH either reuse
 * valid cached payments or send one ScheduleInfoObj request, guarded by requestInFlight. A
 * successful reply rebuilds the view model from the scheduled-bill container and moves to
 * DATA_AVAILABLE or NO_DATA. An error reply moves to ERROR and shows an error dialog or starts
 * session-timeout handling. onStart and onRefreshFragment re-enter REFRESH only when the container
 * is invalidated, and tapping a row opens the payment details screen.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayPaymentDetailsActivity;
import com.banking.adapters.ScheduledPaymentListAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.ScheduleInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.viewmodel.PaymentItemViewModel;
import com.banking.viewmodel.ScheduledBillViewModel;

import java.util.List;

/**
 * Shows the scheduled bill payments list with loading, no-data and error states. viewState is saved
 * across recreation. A request left pending by the previous instance is sent again, because after a
 * process restore its response never arrives.
 */
public class ScheduledPaymentsFragment extends BaseScreenFragment
	implements AdapterView.OnItemClickListener, BillPayActivity.FragmentRefreshable {
	private final String requestStateKey = "SCHEDULED_PAYMENTS_REQUEST_STATE";
	private final String dataStateKey = "SCHEDULED_PAYMENTS_DATA_STATE";
	private boolean requestInFlight = false;
	/**
	 * Starts as LOADING so a fresh instance requests data; overwritten from the saved bundle on
	 * recreation.
	 */
	private ScheduledPaymentsFragment.ViewState viewState = ScheduledPaymentsFragment.ViewState.LOADING;
	/**
	 * Built from the shared scheduled-bill container at construction; handleResponseMessage
	 * replaces its container, payments and total after each successful reply.
	 */
	private final ScheduledBillViewModel viewModel = new ScheduledBillViewModel(BillPayUtils.getScheduledBillContainer());
	private View loadingView;
	private View errorView;
	private View noDataView;
	private ListView listView;
	private ImageView tryAgainIcon;
	private View footerView;
	private TextView totalView;
	public ScheduledPaymentsFragment(){
	}

	private android.view.View.OnClickListener retryClickListener = new android.view.View.OnClickListener(){
		@Override
		public final void onClick(android.view.View view){
			// Retry re-enters LOADING, which sends a fresh request unless valid cached payments
			// exist or a request is still pending.
			errorView.setVisibility(View.GONE);
			showState(ViewState.LOADING);
		}
	};

	@Override
	public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle){
		rootView = createInflater(layoutinflater).inflate(R.layout.bill_pay_scheduled_payments_layout, viewgroup, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle bundle){
		super.onActivityCreated(bundle);
		if(bundle != null){
			// Restores the state saved in onSaveInstanceState; showState below rebuilds the views
			// for it, so a saved LOADING or REFRESH sends the request again.
			viewState = (ScheduledPaymentsFragment.ViewState)bundle.getSerializable("SCHEDULED_PAYMENTS_DATA_STATE");
		}
		loadingView = findViewInHost(R.id.scheduled_payments_loading_view);
		errorView = findViewInHost(R.id.scheduled_payments_error_view);
		noDataView = findViewInHost(R.id.scheduled_payments_no_data_view);
		listView = (ListView)findViewInHost(R.id.scheduled_payments_list_view);
		tryAgainIcon = (ImageView)findViewInHost(R.id.bill_pay_try_again_icon);
		tryAgainIcon.setOnClickListener(retryClickListener);
		showState(viewState);
	}

	@Override
	public void onStart(){
		super.onStart();
		// A container invalidated while the fragment was stopped is refetched when the fragment
		// starts again.
		if(viewModel.isContainerInvalidated())
			showState(ViewState.REFRESH);
	}

	private void showState(ScheduledPaymentsFragment.ViewState s){
		// The loop runs at most twice: only the cached-data case reassigns s and continues, and
		// every other path reaches the return after the switch.
		do{
			viewState = s;
			switch(s)
			{
				// The loading view is shown first; in the cached case the second pass through
				// DATA_AVAILABLE hides it again.
				case LOADING:
				case REFRESH:
					noDataView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					if(!viewModel.hasNoPayments() && !viewModel.isContainerInvalidated()){
						// Cached payments are still valid, show them without a new request
						s = ViewState.DATA_AVAILABLE;
						continue;
					}
					// This flag stops a second request while one is pending. It is cleared in both
					// handleResponseMessage and onMessage.
					if(!requestInFlight){
						sendRequest(new ScheduleInfoObj(), true);
						requestInFlight = true;
					}
					break;

				case DATA_AVAILABLE:
					listView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					listView.setAdapter(new ScheduledPaymentListAdapter(context, viewModel.payments));
					listView.setOnItemClickListener(this);
					ListView listview = listView;
					// The footer is inflated and added only once, because each DATA_AVAILABLE pass
					// reuses the same ListView.
					if(listview.getFooterViewsCount() == 0){
						footerView = ((LayoutInflater)getHostSystemService("layout_inflater")).
							inflate(R.layout.bill_pay_scheduled_payments_list_footer, listview, false);
						totalView = (TextView)footerView.findViewById(R.id.bill_pay_scheduled_payments_total_value);
						listview.addFooterView(footerView);
					}
					// totalView shows the formatted total unchanged; the rewrites below only
					// change its content description.
					String s1 = DeviceUtils.formatCurrency(String.valueOf(viewModel.total));
					if(totalView != null){
						totalView.setText(s1);
						TextView textview = totalView;
						String s2;
						if(TextUtils.isEmpty(s1))
							s2 = "";
						else{
							String s3 = DeviceUtils.getCurrencySymbol();
							// A leading minus before the currency symbol is moved after it, e.g.
							// -$12.50 becomes $ followed by - and 12.50 from substring(2), giving
							// $-12.50; a value that formats to $0.00 is read out as the
							// zero_dollars string instead.
							if(s1.indexOf(s3) == 1 && s1.indexOf("-") == 0)
								s1 = (new StringBuilder()).append(s3).append("-").append(s1.substring(2)).toString();
							if(DeviceUtils.formatCurrency(s1).equals("$0.00"))
								s1 = DeviceUtils.getStringResource(R.string.zero_dollars);
							s2 = s1;
						}
						textview.setContentDescription(s2);
					}
					break;

				// NO_DATA and ERROR only reveal their own view; handleResponseMessage and
				// onMessage hide loadingView before switching to them.
				case NO_DATA:
					noDataView.setVisibility(View.VISIBLE);
					break;

				case ERROR:
					errorView.setVisibility(View.VISIBLE);
					break;

				default:
					break;
			}
			return;
		}
		while(true);
	}

	@Override
	public final void handleResponseMessage(Message message){
		// Non-success codes go to the base handler, and a success reply for any request other than
		// the scheduled-bill one is ignored.
		if(message.arg1 != 2002)
			super.handleResponseMessage(message);
		else
		if(message.arg2 != BaseRequestCreator.REQUEST_GET_SCHEDULED_BILL)
			return;
		else{
			loadingView.setVisibility(View.GONE);
			requestInFlight = false;
			// The view model is rebuilt in dependency order: container first, then payments loaded
			// from it, then the total computed from them.
			ScheduledBillViewModel schedulebillviewmodel = viewModel;
			schedulebillviewmodel.container = BillPayUtils.getScheduledBillContainer();
			schedulebillviewmodel.payments = schedulebillviewmodel.loadPayments(schedulebillviewmodel.container);
			schedulebillviewmodel.total = schedulebillviewmodel.computeTotal();
			if(viewModel.hasNoPayments()){
				showState(ViewState.NO_DATA);
				return;
			} else{
				showState(ViewState.DATA_AVAILABLE);
				return;
			}
		}
	}

	@Override
	public final void onMessage(Message message){
		// Clearing requestInFlight lets a later retry send a new request; the error is then mapped
		// by DefaultErrorHandler from the status code in arg1 and the SessionState error keyed by
		// arg2.
		loadingView.setVisibility(View.GONE);
		requestInFlight = false;
		showState(ViewState.ERROR);
		ErrorDataContainer errordatacontainer = SessionState.getInstance().getError(message.arg2);
		ErrorResult errorresult = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class).
				handleError(ResponseListener.StatusCode.fromCode(message.arg1), errordatacontainer);
		// A session timeout is handed to dialog id 2 instead of an error dialog.
		if(ErrorResult.ErrorAction.SESSION_TIMEOUT == errorresult.action){
			handleDialogId(2);
			return;
		} else{
			ErrorDialogFragment errordialogfragment = ErrorDialogFragment.newInstance(errorresult, null);
			String s = ErrorDialogFragment.class.getSimpleName();
			FragmentTransaction fragmenttransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmenttransaction.add(errordialogfragment, s);
			// commitAllowingStateLoss lets the dialog be added even after the activity has saved
			// its state, at the cost of the dialog not being restored.
			fragmenttransaction.commitAllowingStateLoss();
			return;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		// This key must match the one read in onActivityCreated.
		bundle.putSerializable("SCHEDULED_PAYMENTS_DATA_STATE", viewState);
	}

	@Override
	public final void onRefreshFragment()
	{
		// Refresh hook from BillPayActivity.FragmentRefreshable; as in onStart, nothing happens
		// unless the container is invalidated.
		if(viewModel.isContainerInvalidated())
			showState(ViewState.REFRESH);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		List<PaymentItemViewModel> list = this.viewModel.payments;
		// The footer row's position equals the list size, so with three payments a tap at position
		// 3 is ignored; only real rows open BillPayPaymentDetailsActivity with the payment as the
		// PAYMENT extra.
		if (position < list.size()) {
			PaymentItemViewModel paymentItemViewModel = list.get(position);
			if (paymentItemViewModel != null) {
				Intent intent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
				intent.putExtra("PAYMENT", paymentItemViewModel.payment);
				startActivity(intent);
				Analytics.trackPage(TrackingPage.TRACK_SCHEDULE_PAYMENT_HISTORY_DETAILS);
				getActivity().overridePendingTransition(R.anim.activity_right_slide_in, R.anim.activity_right_slide_out);
			}
		}
	}


	/**
	 * REFRESH is handled exactly as LOADING in showState; it is entered only when the view model
	 * reports an invalidated container.
	 */
	private static enum ViewState
	{
		LOADING,
		DATA_AVAILABLE,
		NO_DATA,
		REFRESH,
		ERROR;
	}
}
