/*
 * Runs the bill pay screen. onCreate shows a progress dialog and asks BillPayDataSync to refresh,
 * and the outcome arrives on the Otto event bus. A success event builds three tabs over a pager
 * that cannot be swiped; an error event shows an error dialog and error state, or sends the user
 * to registration. Two flags record the outcome, survive recreation through the saved bundle, and
 * steer both onCreate and onStart. After set-up, new intents and activity results switch tabs and
 * pass payee ids to listeners that fragments set and clear.
 */
package com.banking.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.banking.R;
import com.banking.activities.fragment.BillPayPayeeFragment;
import com.banking.activities.fragment.BillPaymentFragment;
import com.banking.activities.fragment.ErrorStateFragment;
import com.banking.activities.fragment.ScheduledPaymentsFragment;
import com.banking.adapters.FragmentTabAdapter;
import com.banking.components.DIViewPager;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.components.errorhandler.ErrorStatusContainer;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BillPayDataSync;
import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;
import com.banking.events.MessageResultEvent;
import com.banking.events.ResultStatusOnlyEvent;
import com.banking.listeners.BillPayEntryListener;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.navigation.NavigationManager;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillPayActivity extends IFSActivityController implements BillPayEntryListener
{
	/**
	 * Paging is disabled in onCreate, so pages change only through setCurrentItem calls, from tab
	 * taps, onNewIntent or onActivityResult.
	 */
	private DIViewPager								pager;
	/**
	 * Null until setupTabs runs, and replaced on each call; the order of addFragment calls there
	 * decides the indexes that indexOfFragment looks up.
	 */
	private FragmentTabAdapter						pagerAdapter;
	private BillPayPageChangeListener				pageChangeListener;

	/**
	 * Outcome flags for the start-up request, written in onSaveInstanceState. On restore
	 * startUpFailed is checked before startUpComplete, and either one being true stops onStart
	 * from reposting the sync's last event.
	 */
	private boolean									startUpFailed	= false;
	private boolean									startUpComplete	= false;

	/**
	 * Filled through addPayeeRefreshListener without duplicates; each entry is notified when a new
	 * intent carries "from_add_payee".
	 */
	private List<PayeeRefreshListener>				refreshListeners	= new ArrayList<BillPayActivity.PayeeRefreshListener>();

	public interface PayeeRefreshListener
	{
		public void onRefreshRequested();
	}

	@Override
	protected final boolean useContentLayout() {
		return true;
	}

	/**
	 * Keeps the action bar's selected tab in step with the pager page; with a null action bar
	 * nothing is changed.
	 */
	private static final class BillPayPageChangeListener implements ViewPager.OnPageChangeListener
	{
		private ActionBar	actionBar;

		public BillPayPageChangeListener(ActionBar actionBar)
		{
			this.actionBar = actionBar;
		}

		@Override
		public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

		@Override
		public final void onPageScrollStateChanged(final int state) {}

		@Override
		public final void onPageSelected(final int position) {

			if (actionBar != null)
			{
				actionBar.setSelectedNavigationItem(position);
			}
		}

	}

	/**
	 * Moves the pager to the tapped tab's position. If the tab carries a TabTag and the activity
	 * is still reachable, it then asks the fragment hosted in that tag's container to refresh,
	 * when that fragment implements FragmentRefreshable. A missing pager or a position of -1
	 * returns before any refresh.
	 */
	private static final class TabSelectListener implements ActionBar.TabListener
	{
		private ViewPager						pager;
		/**
		 * Held weakly, so this listener does not keep the activity reachable; once the reference
		 * is cleared the refresh step is skipped.
		 */
		private WeakReference<BillPayActivity>	activityRef;

		public TabSelectListener(ViewPager pager, BillPayActivity activity)
		{
			this.pager = pager;
			activityRef = new WeakReference<BillPayActivity>(activity);
		}

		@Override
		public final void onTabSelected(final ActionBar.Tab tab, final android.support.v4.app.FragmentTransaction ft) {

			int index = tab.getPosition();

			if (pager != null && index != -1)
			{
				pager.setCurrentItem(index);
			}
			else
			{
				return;
			}

			if (tab.getTag() instanceof TabTag)
			{
				TabTag tag = (TabTag) tab.getTag();

				if (activityRef.get() != null)
				{
					HostFragment hostFragment = activityRef.get().getFragment(tag.containerId);

					if (hostFragment instanceof FragmentRefreshable)
					{
						FragmentRefreshable refreshable = (FragmentRefreshable) hostFragment;

						refreshable.onRefreshFragment();
					}

				}
			}

		}

		@Override
		public final void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		}

		@Override
		public final void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		}
	}

	/**
	 * Links a tab to the container id its fragment was registered under, which is the id later
	 * passed to getFragment.
	 */
	private static final class TabTag
	{
		final int		containerId;
		private final Class<?>	fragmentClass;

		TabTag(Class<?> fragmentClass, int id)
		{
			this.fragmentClass = fragmentClass;
			containerId = id;
		}
	}

	public interface FragmentRefreshable
	{
		public void onRefreshFragment();
	}

	/**
	 * Handles a failed bill pay start-up request.
	 * 
	 * @param event
	 */
	@com.squareup.otto.Subscribe
	public void onBillPayRequestErrorEvent(final MessageResultEvent event) {

		// Set first, so a saved state or a later onStart treats start-up as decided even when the
		// activity finishes below.
		startUpFailed = true;

		dismissProgressDialog();

		// The message's arg2 is the key for the stored error; a null result skips the registration
		// check and falls through to the default handler.
		ErrorDataContainer errorData = SessionState.getInstance().getError(event.message.arg2);

		// A user error whose code matches the registration code opens the registration screen when
		// a valid registration URL is configured; otherwise it shows a sorry dialog with a BACK
		// action over the error state.
		if (null != errorData && "USER_ERROR".equals(errorData.getErrorType())
			&& errorData.getErrorCode().equalsIgnoreCase(DeviceUtils.getStringResource(R.string.bp_registration_error_code)))
		{
			BillPayConfiguration config = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class);

			BillPayConfiguration.BillPayRegistrationConfig regConfig = config.getRegistration();

			if (null == regConfig || !DeviceUtils.isValidWebUrlString(regConfig.getUrl()))
			{
				ErrorStatusContainer statusOverride = new ErrorStatusContainer();
				statusOverride.titleResId = R.string.AlertTitle_Sorry;
				statusOverride.message = DeviceUtils.getStringResource(R.string.bill_noCustomerID);

				ErrorResult result = new ErrorResult(ErrorResult.ErrorAction.BACK, statusOverride);

				ErrorDialogFragment.newInstance(result, createBackHandler()).show(this.getSupportFragmentManager(),
					ErrorDialogFragment.class.getSimpleName());

				showErrorState();

				return;
			}

			Intent intent = new Intent(getApplicationContext(), BillPayRegistrationActivity.class);
			startActivity(intent);
			// Finishing takes this screen off the back stack, so leaving registration does not
			// return to it.
			finish();

			return;
		}

		ErrorResult errres = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class).handleError(event.status, errorData);

		// A session timeout shows no dialog and is passed to onSessionTimeout(2); the error state is
		// shown either way.
		if (ErrorResult.ErrorAction.SESSION_TIMEOUT.equals(errres.action))
		{
			onSessionTimeout(2);
		}
		else
		{
			ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(errres, createBackHandler());
			fragment.show(this.getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
		}

		showErrorState();
	}

	/**
	 * Builds a dialog listener that finishes this activity for BACK and ignores every other
	 * action.
	 */
	private ErrorDialogFragment.ErrorActionListener createBackHandler() {
		return new ErrorDialogFragment.ErrorActionListener()
		{
			@Override
			public final void onErrorAction(final ErrorResult.ErrorAction action) {
				if (ErrorResult.ErrorAction.BACK.equals(action))
				{
					BillPayActivity.this.finish();
				}
			}
		};
	}

	/**
	 * Handles a completed bill pay start-up request.
	 * 
	 * @param event
	 */
	@com.squareup.otto.Subscribe
	public void onBillPayRequestSuccessEvent(final ResultStatusOnlyEvent event) {
		// Only request id 1000 counts as the start-up result; success events with other ids are
		// ignored here.
		if (1000 == event.requestId)
		{
			startUpComplete = true;

			dismissProgressDialog();

			// Validate user configurations
			boolean hasBillPayConfigurations = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class)
				.isCompleteConfigurationReceived();

			// An incomplete configuration leaves both flags true; because onCreate checks the
			// failure flag first, a recreated activity shows the error state rather than tabs.
			if (!hasBillPayConfigurations)
			{
				startUpFailed = true;
				showErrorState();
			}
			else
			{
				setupTabs();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupLayout(R.layout.bill_pay_activity, null);

		actionBarWrapper.setTitleResId(R.string.navigation_paybills);

		actionBarWrapper.setSecondItemState(0);

		pager = (DIViewPager) this.findViewById(R.id.bill_pay_pager);

		// Disable scrolling between pages
		pager.setPagingEnabled(false);

		// Keep up to 3 pages in memory
		pager.setOffscreenPageLimit(3);

		// Created once here, but attached to the pager only in setupTabs and removed in onDestroy.
		pageChangeListener = new BillPayPageChangeListener(this.getActionBarWrapper().actionBar);

		DeviceUtils.markFeatureKnown("bill_pay_feature");

		// On recreation no new request is made. A failure shows the error state, a completed
		// start-up reattaches fragments and rebuilds tabs, and with neither flag set nothing
		// happens here, so onStart reposts the sync's last event.
		if (savedInstanceState != null)
		{
			startUpFailed = savedInstanceState.getBoolean("BILL_PAY_START_UP_FAIL_KEY", false);
			startUpComplete = savedInstanceState.getBoolean("BILL_PAY_START_UP_COMPLETE_KEY", false);

			// A failed start-up, whether from an error event or incomplete configuration, brings
			// back only the error state.
			if (startUpFailed)
			{
				showErrorState();
			}
			else if (startUpComplete)
			{
				// The fragment manager keeps the tab fragments across recreation. Attaching each
				// one under the container id used in setupTabs lets getFragment find it when a tab
				// is selected later.
				List<Fragment> fragments = this.getSupportFragmentManager().getFragments();

				if (fragments != null && fragments.size() > 0)
				{
					for (Fragment frag : fragments)
					{
						if (frag instanceof BillPaymentFragment)
						{
							this.attachFragment((BillPaymentFragment) frag, R.id.bill_pay_fragment_id);
						}
						else if (frag instanceof ScheduledPaymentsFragment)
						{
							this.attachFragment((HostFragment) frag, R.id.bill_pay_scheduled_payments_fragment_id);
						}
						else if (frag instanceof BillPayPayeeFragment)
						{
							this.attachFragment((HostFragment) frag, R.id.bill_pay_payee_fragment_id);
						}
					}
				}

				setupTabs();

				return;
			}
		}
		else
		{
			// Display loading dialog
			if (progressDialog == null)
			{
				DialogUtils.getInstance();
				progressDialog = DialogUtils.createProgressDialog(new AlertDialog.Builder(this),
					DeviceUtils.getStringResource(R.string.Please_wait), this);
			}

			progressDialog.show();

			BillPayDataSync billPaySync = BillPayDataSync.getInstance();

			Intent intent = getIntent();

			// If the user is coming in from a registration flow and they
			// submitted and it was successful
			boolean fromRegistration = intent != null && intent.hasExtra("bill_pay_registration_success")
				&& intent.getBooleanExtra("bill_pay_registration_success", false);

			billPaySync.refreshBillPayData(this, fromRegistration);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registering must come before the repost below so the reposted event reaches this
		// activity; together with the unregister in onStop, the subscribe handlers run only while
		// the activity is started.
		DeviceUtils.getEventBus().register(this);

		// Once start-up has an outcome only the stored last event is cleared; while it is still
		// pending the sync's stored last event is posted again.
		if (startUpFailed || startUpComplete)
		{
			BillPayDataSync.getInstance().clearLastEvent();
		}
		else
		{
			BillPayDataSync.getInstance().repostLastEvent();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		DeviceUtils.getEventBus().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels a dialog that is still showing when the activity is torn down before start-up
		// ends.
		dismissProgressDialog();

		if (pager != null)
		{
			pager.removeOnPageChangeListener(pageChangeListener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Read back under the same keys in onCreate.
		savedInstanceState.putBoolean("BILL_PAY_START_UP_FAIL_KEY", startUpFailed);
		savedInstanceState.putBoolean("BILL_PAY_START_UP_COMPLETE_KEY", startUpComplete);
	}

	@Override
	protected final NavigationManager.NavigationDestination getCurrentNavItem()
	{
		return NavigationManager.NavigationDestination.BILL_PAY;
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		if (intent != null)
		{
			// Only the extra's presence matters and its value is not read; every registered
			// refresh listener is called in the order it was added.
			if (intent.hasExtra("from_add_payee"))
			{
				for (PayeeRefreshListener refresh : refreshListeners)
				{
					refresh.onRefreshRequested();
				}
			}

			// A payment request switches to the payment tab and passes payeeId, which is null if
			// that extra is absent, to the payment listener. The delete branch runs only when
			// MAKE_A_PAYMENT_KEY is false or missing, and sends payeeId to the payee select
			// listener.
			if (intent.getBooleanExtra("MAKE_A_PAYMENT_KEY", false))
			{
				int index = pagerAdapter.indexOfFragment(BillPaymentFragment.class);

				pager.setCurrentItem(index);

				if (paymentListener != null)
				{
					paymentListener.onPaymentSelected(intent.getStringExtra("payeeId"));
				}

			}
			else if (intent.getBooleanExtra("DELETE_PAYEE_KEY", false))
			{
				notifyPayeeSelected(intent.getStringExtra("payeeId"));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Keeps the low 16 bits, because the support FragmentActivity puts a fragment index in the
		// upper bits when a fragment starts the request. For example, a fragment at index 0
		// sending 104 arrives as 65640 (65536 + 104) and masks back to 104.
		int code = requestCode & 0xffff;
		
		// Matched codes are handled here and never reach super, which is what routes results to
		// fragments; only unmatched codes are passed on.
		if (102 == code)
		{
			if (103 == resultCode)
			{
				int index = pagerAdapter.indexOfFragment(ScheduledPaymentsFragment.class);

				pager.setCurrentItem(index);
			}
		}
		else if (104 == code)
		{
			// For requests 104 and 109, result 112 selects the payment tab and hands the returned
			// payeeId to the payment listener: onPaymentSelected for 104, onEBillSelected for 109.
			if (112 == resultCode)
			{
				int index = pagerAdapter.indexOfFragment(BillPaymentFragment.class);
				pager.setCurrentItem(index);

				if (paymentListener != null)
				{	
					PaymentListener listener = paymentListener;

					String payeeId = data.getStringExtra("payeeId");
					data.getStringExtra("KEY_EBILL_ID");
					listener.onPaymentSelected(payeeId);
				}
			}
		}
		else if (109 == code)
		{
			if (112 == resultCode)
			{
				int index = pagerAdapter.indexOfFragment(BillPaymentFragment.class);
				pager.setCurrentItem(index);

				if (paymentListener != null)
				{
					PaymentListener listener = paymentListener;

					String payeeId = data.getStringExtra("payeeId");
					data.getStringExtra("KEY_EBILL_ID");
					listener.onEBillSelected(payeeId);
				}
			}
			else if (107 == resultCode && payeeDeleteListener != null)
			{
				Bundle extras = data.getExtras();
				payeeDeleteListener.onPayeeDeleted(extras.getString("payeeId", ""));
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shared by the error event, the incomplete-configuration case and restore after a failure.
	 * The container is made visible before its fragment is replaced with a new ErrorStateFragment.
	 */
	private void showErrorState() {
		findViewById(R.id.error_state_container).setVisibility(View.VISIBLE);

		replaceFragment(new ErrorStateFragment(), R.id.error_state_container);
	}

	private Dialog	progressDialog;

	/**
	 * Cancels and clears the dialog, so later calls from the other event handler or from onDestroy
	 * do nothing.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null)
		{
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Each call starts over with a new adapter and no tabs. The addFragment calls must stay in the
	 * same order as the addTab calls, because TabSelectListener moves the pager to the tab's
	 * position: payment is 0, scheduled payments 1 and payees 2.
	 */
	private void setupTabs() {

		// Setup payment fragment
		this.pagerAdapter = new FragmentTabAdapter(this.getSupportFragmentManager(), this);

		ActionBar actionBar = this.getActionBarWrapper().actionBar;

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		actionBar.removeAllTabs();

		FragmentTabAdapter adapter = pagerAdapter;

		TabSelectListener tabListener = new TabSelectListener(pager, this);

		adapter.addFragment(BillPaymentFragment.class, R.id.bill_pay_fragment_id);
		this.addTab(DeviceUtils.getStringResource(R.string.bill_pay_title_pay), tabListener, new TabTag(
			BillPaymentFragment.class, R.id.bill_pay_fragment_id));

		adapter.addFragment(ScheduledPaymentsFragment.class, R.id.bill_pay_scheduled_payments_fragment_id);
		// Add setup scheduled payments fragment
		this.addTab(DeviceUtils.getStringResource(R.string.bill_pay_title_scheduled), tabListener, new TabTag(
			ScheduledPaymentsFragment.class, R.id.bill_pay_scheduled_payments_fragment_id));

		adapter.addFragment(BillPayPayeeFragment.class, R.id.bill_pay_payee_fragment_id);
		// Add setup payee fragment
		this.addTab(DeviceUtils.getStringResource(R.string.bill_pay_title_payee), tabListener, new TabTag(
			BillPayPayeeFragment.class, R.id.bill_pay_payee_fragment_id));

		pager.setAdapter(pagerAdapter);

		pager.addOnPageChangeListener(pageChangeListener);

	}

	/**
	 * With a null action bar no tab is added, but the adapter still holds the page.
	 */
	private void addTab(final String label, final ActionBar.TabListener listener, final TabTag tag) {

		ActionBar actionBar = this.actionBarWrapper.actionBar;

		if (actionBar != null)
		{
			ActionBar.Tab tab = actionBar.newTab().setText(label);

			tab.setTag(tag);
			tab.setContentDescription(label);
			tab.setTabListener(listener);

			actionBar.addTab(tab);
		}
	}

	/**
	 * Set and cleared by fragments; each may be null, and every use in this class checks for null
	 * first.
	 */
	private PaymentListener				paymentListener;
	private PayeeDeleteListener			payeeDeleteListener;
	private PayeeSelectListener			payeeSelectListener;

	public interface PayeeDeleteListener
	{
		public void onPayeeDeleted(String payeeName);
	}

	public interface PayeeSelectListener
	{
		public void onPayeeSelected(String payeeName);
	}

	public interface PaymentListener
	{
		public void onPaymentSelected(String selectedPayeeName);

		public void onEBillSelected(String selectedPayeeName);
	}

	/**
	 * The setters, clearers and notifyPayeeSelected all synchronize on this activity, so a set or
	 * clear never runs in the middle of a notify call.
	 */
	public final synchronized void setPaymentListener(final PaymentListener listener) {
		paymentListener = listener;
	}

	public final synchronized void clearPaymentListener() {
		paymentListener = null;
	}

	public final synchronized void setPayeeDeleteListener(final PayeeDeleteListener listener) {
		payeeDeleteListener = listener;
	}

	public final synchronized void clearPayeeDeleteListener() {
		payeeDeleteListener = null;
	}

	public final synchronized void setPayeeSelectListener(final PayeeSelectListener listener) {
		payeeSelectListener = listener;
	}

	public final synchronized void clearPayeeSelectListener() {
		payeeSelectListener = null;
	}

	private synchronized void notifyPayeeSelected(final String payeeName) {

		if (payeeSelectListener != null)
		{

			PayeeSelectListener listener = payeeSelectListener;
			listener.onPayeeSelected(payeeName);
		}
		else
		{
			DeviceUtils.checkLogEnabled();
		}
	}

	@Override
	public final void addPayeeRefreshListener(final PayeeRefreshListener listener) {
		// Duplicates are detected with equals through contains, so adding the same listener twice
		// keeps a single entry.
		if (!refreshListeners.contains(listener))
		{
			refreshListeners.add(listener);
		}
	}

	@Override
	public final void removePayeeRefreshListener(final PayeeRefreshListener listener) {
		// Removing a listener that was never added does nothing.
		if (refreshListeners.contains(listener))
		{
			refreshListeners.remove(listener);
		}
	}

}
