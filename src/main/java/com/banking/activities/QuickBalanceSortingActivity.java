package com.banking.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.activities.fragment.QuickBalanceSortingFragment;
import com.banking.controller.IFSActivityController;
import com.banking.controller.IFSApplication;
import com.banking.events.ResumeEvent;
import com.banking.utils.DeviceUtils;

/**
 * Account ordering screen. editMode says whether the order is being edited, and it drives both
 * action bar buttons and the fragment.
 */
public class QuickBalanceSortingActivity extends IFSActivityController
{
    private boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.quick_balance_sorting_activity, new int[]{R.id.fragment_quick_balance_sort});

        String title = DeviceUtils.getStringResource(R.string.qb_account_order_label);
		if (!TextUtils.isEmpty(title)) {
        	actionBarWrapper.setTitle(title);
		}

		//Set the correct menu based on the whitelabel.
		boolean backgroundColorIsWhite = (((IFSApplication) getApplicationContext()).colorContainer.assetIsLight());
		// menuResId must be set here, before onCreateOptionsMenu inflates it. Light assets get
		// ab_qb_sort_menu and all others get the dark variant.
		if (backgroundColorIsWhite) {
			actionBarWrapper.menuResId = R.layout.ab_qb_sort_menu;
		}
		else
		{
			actionBarWrapper.menuResId = R.layout.ab_qb_sort_menu_dark;
		}
		actionBarWrapper.setHomeAsUp(true);

        if (savedInstanceState != null)
        {
            // Without saved state, editMode stays false, so the screen opens showing the start
            // button.
            editMode = savedInstanceState.getBoolean("QB_EDIT_STATE", false);
        }

	    // Passing false never saves the order, so creating or restoring the screen does not write
	    // it.
	    updateSortingButtons(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        setLogoutVisibility(4);
        return true;
    }

    @Override
    public final boolean onActionItemSelected(int id)
    {
        // Done leaves edit mode and passes true, which lets updateSortingButtons save a changed
        // order. Start enters edit mode without saving.
        if (R.id.qb_done_sorting == id)
        {
            editMode = false;
	        updateSortingButtons(true);
            return true;
        }
        else if (R.id.qb_start_sorting == id)
        {
            editMode = true;
	        updateSortingButtons(false);
            return true;
        }
        else
        {
            return super.onActionItemSelected(id);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("QB_EDIT_STATE", editMode);
    }

    @Override
    public void onResume()
    {
        // Registers with the event bus before super.onResume and unregisters before super.onPause.
        DeviceUtils.getEventBus().register(this);

        super.onResume();
        // Track the Quick Balance account sorting page
        Analytics.start(this);
        Analytics.trackPage(TrackingPage.TRACK_QUICKBALANCE_ACCOUNT_SORTING);
    }

    @Override
    protected void onPause()
    {
        DeviceUtils.getEventBus().unregister(this);

        super.onPause();
        Analytics.flush();
    }

    @Subscribe
    public void onQuickBalanceDisabled(ResumeEvent event)
    {
        // Both sorting buttons are hidden and disabled, whatever editMode holds.
        actionBarWrapper.setItemVisible(R.id.qb_done_sorting, false);
        actionBarWrapper.setItemEnabled(R.id.qb_done_sorting, false);
        actionBarWrapper.setItemVisible(R.id.qb_start_sorting, false);
        actionBarWrapper.setItemEnabled(R.id.qb_start_sorting, false);
    }

	/**
	 *  Updates the sorting buttons and the fragment to the current mode.
	 *  The `Done` button is shown in edit mode, the start button otherwise.
	 */
	private void updateSortingButtons(boolean saveOrder) {
	    //Update the buttons based on the current mode.
		actionBarWrapper.setItemVisible(R.id.qb_done_sorting, editMode);
		actionBarWrapper.setItemEnabled(R.id.qb_done_sorting, editMode);
		actionBarWrapper.setItemVisible(R.id.qb_start_sorting, !editMode);
		actionBarWrapper.setItemEnabled(R.id.qb_start_sorting, !editMode);

		//Update the fragment based on the current mode.
		QuickBalanceSortingFragment fragment = (QuickBalanceSortingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_quick_balance_sort);
		// A missing fragment leaves only the buttons updated. enterEditMode and exitEditMode are
		// called only when the fragment's mode differs from editMode.
		if (fragment != null) {
			if (editMode) {
				if (!fragment.editMode) {
					fragment.enterEditMode();
				}
			}
			else {
				if (fragment.editMode) {
					fragment.exitEditMode();
				}
				//Because the editMode of the fragment has just been set to false,
				//if there is any change in the ordering the Order will need to be saved.
				if (saveOrder && fragment.adapter != null) {
					// The OR keeps a change flagged earlier even when the adapter now reports
					// none. The order is saved only while the flag is set.
					fragment.dataChanged |= fragment.adapter.consumeChanged();
					if (fragment.dataChanged) {
						fragment.saveAccountOrder((fragment.adapter).accounts);
					}
				}
			}
		}

	}
}
