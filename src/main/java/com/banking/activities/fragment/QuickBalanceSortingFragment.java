/*
 * Loads the user's QuickBalance accounts through QuickBalanceManager, lists them in a
 * RecyclerView, lets edit mode reorder them by long-press drag, and saves the order back through
 * the manager. Requests can outlive this fragment: the manager holds either a listener or a stored
 * result. onPause detaches the listeners, and onResume or onActivityCreated collects whatever
 * arrived meanwhile. The load phase, the flags and the account list go into the saved state and
 * are restored in onActivityCreated, so a recreated fragment resumes in the same phase.
 */
package com.banking.activities.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.adapters.AccountListAdapter;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.components.SwipeToDeleteCallback;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.ResumeEvent;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.QuickBalanceManager;

import di.com.commonmodule.model.AccountBalance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickBalanceSortingFragment extends BaseScreenFragment {

	/**
	 * Null until setupList receives a non-empty list; enterEditMode and exitEditMode leave the
	 * list untouched while it is null.
	 */
	public AccountListAdapter adapter;

	private RecyclerView recyclerView;
	private ItemTouchHelper itemTouchHelper;
	private View noAccountsLabel;
	private TextView noAccountsText;

	// 0 = not loaded, 1 = request running, 2 = data loaded
	private int loadState = 0;
	/**
	 * Read by setupList, so a list rebuilt after recreation opens in the same mode.
	 */
	public boolean editMode = false;
	/**
	 * Marks an unsaved reorder: onSaveInstanceState ORs in the adapter's flag and a successful
	 * save clears it.
	 */
	public boolean dataChanged = false;
	/**
	 * True from saveAccountOrder until onStatus runs; while set, resume and restore collect the
	 * save result from the manager.
	 */
	private boolean waitingSave = false;
	/**
	 * Set when the loaded list is empty, and it makes onResume post ResumeEvent again.
	 */
	private boolean sortingDisabled = false;

	public QuickBalanceSortingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated against the container for its layout parameters but not attached, since the
		// fragment framework adds the view itself.
		rootView = inflater.inflate(R.layout.quick_balance_sorting_layout, container, false);
		rootView.setVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (null != savedInstanceState) {
			loadState = savedInstanceState.getInt("QB_DATA_LOAD_STATE", 0);
			editMode = savedInstanceState.getBoolean("QB_DATA_EDIT", false);
			dataChanged = savedInstanceState.getBoolean("QB_DATA_CHANGED", false);
			waitingSave = savedInstanceState.getBoolean("QB_WAITING_SAVE", false);
			sortingDisabled = savedInstanceState.getBoolean("QB_SORTING_DISABLED", false);

			// Only a finished load restores the list. A null array gives an empty list, which
			// setupList shows as the no-accounts state.
			if (2 == loadState) {
				Object[] acctArray = (Object[]) savedInstanceState.getSerializable("QB_DATA");
				List<AccountBalance> values = new ArrayList<AccountBalance>();
				if (null != acctArray) {
					for (Object acct : acctArray) {
						values.add((AccountBalance) acct);
					}
				}
				setupList(values);
			}
		}

		// Example: loadState 1 after recreation means the manager still owns the request, so
		// takeAccountsResult reuses it instead of sending another; 0 starts a new fetch and moves
		// to 1.
		if (2 != loadState) {
			if (1 == loadState) {
				takeAccountsResult();
			} else {
				retryRequest();
				loadState = 1;
				QuickBalanceManager manager = QuickBalanceManager.getInstance();
				FragmentCallback listener = new FragmentCallback(this);
				ApigeeService.ResultCode result = manager.fetchAccounts(getActivity(), listener);
				// An immediate FAILURE marks loading finished with no list built. A later
				// recreation then restores state 2 with a null array and shows the empty state
				// instead of retrying.
				if (ApigeeService.ResultCode.FAILURE == result) {
					showErrorAndNotify(DeviceUtils.getStringResource(R.string.Network_Error), R.string.AlertTitle_Sorry);
					loadState = 2;
				}
			}
		} else {
			// The list is loaded but a save was in progress when the fragment was recreated, so
			// its result is collected here.
			if (waitingSave) {
				takeSortOrderResult();
			}
		}
	}

	/**
	 * Either registers a fresh callback with the manager or replays the result it stored while no
	 * listener was attached, then clears that result so it is handled once.
	 */
	private void takeAccountsResult() {
		QuickBalanceManager manager = QuickBalanceManager.getInstance();
		FragmentCallback listener = new FragmentCallback(this);

		if (null == manager.accountsResult) {
			// No result yet, so just make sure the listener is set.
			manager.accountsListener = listener;
		} else {
			// The manager has a result for us.
			listener.onAccountsResult(manager.accountsResult.status, manager.accountsResult.accounts);
			manager.accountsResult = null;
		}
	}

	/**
	 * Same handoff as takeAccountsResult, for the sort-order save.
	 */
	private void takeSortOrderResult() {
		QuickBalanceManager manager = QuickBalanceManager.getInstance();
		FragmentCallback listener = new FragmentCallback(this);

		if (null == manager.sortOrderResult) {
			// No result yet, so just make sure the listener is set.
			manager.sortOrderListener = listener;
		} else {
			// The manager has a result for us.
			listener.onStatus(manager.sortOrderResult.status);
			manager.sortOrderResult = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		List<AccountBalance> accounts = null;
		if (null != adapter) {
			accounts = adapter.accounts;
			// Folds in the adapter's change flag so a pending reorder survives recreation.
			dataChanged = dataChanged | adapter.consumeChanged();
		}

		outState.putInt("QB_DATA_LOAD_STATE", loadState);
		// Stored as an Object[] of accounts, or null before any list exists; onActivityCreated
		// casts each element back to AccountBalance.
		outState.putSerializable("QB_DATA", (null == accounts) ? null : accounts.toArray());
		outState.putBoolean("QB_DATA_CHANGED", dataChanged);
		outState.putBoolean("QB_DATA_EDIT", editMode);
		outState.putBoolean("QB_WAITING_SAVE", waitingSave);
		outState.putBoolean("QB_SORTING_DISABLED", sortingDisabled);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty list disables sorting, and ResumeEvent is posted again on each resume, as
		// setupList did when it first found no accounts.
		if (sortingDisabled) {
			DeviceUtils.getEventBus().post(new ResumeEvent());
		}
		if (1 == loadState) {
			takeAccountsResult();
		}
		if (waitingSave) {
			takeSortOrderResult();
		}
	}

	@Override
	public void onPause() {
		// Detaches the callbacks while paused; onResume sets them again or reads any result the
		// manager holds instead.
		QuickBalanceManager manager = QuickBalanceManager.getInstance();
		manager.accountsListener = null;
		manager.sortOrderListener = null;
		super.onPause();
	}

	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handled the same as back button press: go back to parent.
			finishHost();
			return true;
		default:
			break;
		}
		return super.onKeyDownHandled(keyCode, event);
	}

	private void setupList(List<AccountBalance> values) {
		recyclerView = (RecyclerView) findViewInHost(R.id.sorting_list);
		noAccountsLabel = findViewInHost(R.id.sorting_no_accounts_label);
		Typeface typeface = FontUtils.loadFontByIndex(context, 13);
		noAccountsText = (TextView) findViewInHost(R.id.sorting_no_accounts_text);

		noAccountsText.setTypeface(typeface);

		// No adapter or ItemTouchHelper is made for an empty list, so both edit-mode methods only
		// set the flag afterwards.
		if (values.isEmpty()) {
			sortingDisabled = true;
			recyclerView.setVisibility(View.GONE);
			noAccountsLabel.setVisibility(View.VISIBLE);
			DeviceUtils.getEventBus().post(new ResumeEvent());
		} else {
			sortingDisabled = false;
			noAccountsLabel.setVisibility(View.GONE);

			adapter = new AccountListAdapter(getActivity(), values, editMode);
			recyclerView.setAdapter(adapter);
			LinearLayoutManager lm = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(lm);
			recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), lm.getOrientation()));

			// Swiping is off and long-press drag is on, so rows can be moved but not swiped. The
			// helper reacts only while attached, which enterEditMode does and exitEditMode undoes.
			SwipeToDeleteCallback swipeHander = new SwipeToDeleteCallback(adapter);
			swipeHander.swipeEnabled = false;
			swipeHander.longPressDragEnabled = true;
			itemTouchHelper = new ItemTouchHelper(swipeHander);

			if (editMode) {
				enterEditMode();
			} else {
				exitEditMode();
			}
		}
	}

	/**
	 * waitingSave is set before the request so a recreation during it still collects the result;
	 * an immediate FAILURE clears it and shows a network error.
	 */
	public final void saveAccountOrder(List<AccountBalance> accounts) {
		retryRequest();
		waitingSave = true;
		QuickBalanceManager manager = QuickBalanceManager.getInstance();
		FragmentCallback listener = new FragmentCallback(this);
		ApigeeService.ResultCode result = manager.setSortOrder(getActivity(), accounts, listener);
		if (ApigeeService.ResultCode.FAILURE == result) {
			showErrorAndNotify(DeviceUtils.getStringResource(R.string.Network_Error), R.string.AlertTitle_Sorry);
			waitingSave = false;
		}
	}

	/**
	 * Also restores the list's visibility, undoing the all-disabled state that exitEditMode may
	 * have shown.
	 */
	public final void enterEditMode() {

		editMode = true;
		if (null != itemTouchHelper) {
			if (null != adapter) {
				recyclerView.setVisibility(View.VISIBLE);
				noAccountsLabel.setVisibility(View.GONE);
				itemTouchHelper.attachToRecyclerView(recyclerView);
				adapter.editable = true;
				adapter.notifyDataSetChanged();
			}
		}
	}

	public final void exitEditMode() {
		editMode = false;
		if (null != itemTouchHelper) {
			if (null != adapter) {
				itemTouchHelper.attachToRecyclerView(null);
				adapter.editable = false;
				// Leaving edit mode re-sorts with EnabledFirstComparator and ORs its movedToEnd
				// into the adapter's change flag. If refreshEnabledAccounts returns 0, the list is
				// hidden and the all-disabled message is shown in its place.
				AccountListAdapter.EnabledFirstComparator comparator = adapter.new EnabledFirstComparator();
				Collections.sort(adapter.accounts, comparator);
				adapter.dataChanged = adapter.dataChanged | comparator.movedToEnd;
				int enabledCount = adapter.refreshEnabledAccounts();
				adapter.notifyDataSetChanged();

				if (0 == enabledCount) {
					recyclerView.setVisibility(View.GONE);
					noAccountsText.setText(DeviceUtils.getStringResource(R.string.qb_all_accounts_disabled));
					noAccountsLabel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Static and holding the fragment weakly, so the manager's reference to this callback does not
	 * keep the fragment alive; each method does nothing once the fragment is gone.
	 */
	private static final class FragmentCallback implements QuickBalanceManager.StatusCallback, QuickBalanceManager.AccountsListener {
		WeakReference<QuickBalanceSortingFragment> fragmentRef;

		FragmentCallback(QuickBalanceSortingFragment inFragment) {
			fragmentRef = new WeakReference<QuickBalanceSortingFragment>(inFragment);
		}

		@Override
		public final void onAccountsResult(ApigeeService.ErrorType status, List<AccountBalance> accounts) {
			QuickBalanceSortingFragment frag = fragmentRef.get();
			if (null != frag) {
				// Any delivered result marks loading finished. NO_ACCOUNTS shows the empty state
				// with no error, and any other failure shows a network error before the same empty
				// state.
				frag.loadState = 2;
				frag.onSessionDenied();
				if (ApigeeService.ErrorType.SUCCESS == status) {
					frag.setupList(accounts);
				} else {
					if (ApigeeService.ErrorType.NO_ACCOUNTS != status) {
						frag.showErrorAndNotify(DeviceUtils.getStringResource(R.string.Network_Error), R.string.AlertTitle_Sorry);
					}

					frag.setupList(new ArrayList<AccountBalance>());
				}
			}
		}

		@Override
		public final void onStatus(ApigeeService.ErrorType status) {
			QuickBalanceSortingFragment frag = fragmentRef.get();
			if (null != frag) {
				// waitingSave is cleared for every status, but dataChanged only on SUCCESS, so
				// after a failure the order still counts as unsaved.
				frag.waitingSave = false;
				frag.onSessionDenied();
				if (ApigeeService.ErrorType.SUCCESS == status) {
					frag.dataChanged = false;
				} else {
					new StringBuilder("Error setting account order: ").append(status.toString());
					DeviceUtils.checkLogEnabled();
					frag.showErrorAndNotify(DeviceUtils.getStringResource(R.string.AlertMessage_ServiceUnavailable), R.string.AlertTitle_Sorry);
				}
			}
		}
	}
}
