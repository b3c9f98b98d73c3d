/*
 * Takes a signed-in user through the actionable profile items one at a time, then opens the
 * account screen. onCreate takes the items from ProfileStatusUtils with every rank reset to LOW,
 * and showNextCondition shows a fragment for the first item not ranked HIGH. Each fragment reports
 * through onConditionRanked; a HIGH rank moves on to the next item. When no item is below HIGH,
 * the account screen starts with its loading dialog and this screen finishes. The list is the
 * shared state, and its order sets the order of the screens.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.banking.R;
import com.banking.activities.fragment.DisclosureFragment;
import com.banking.activities.fragment.EmailPromptWebviewFragment;
import com.banking.activities.fragment.PinPromptFragment;
import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;
import com.banking.listeners.ItemSelectionListener;
import com.banking.model.beans.DisclosureItem;
import com.banking.pushcampaign.ui.PushPermissionFragment;
import com.banking.utils.ProfileStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class PostLoginConditionsActivity extends IFSActivityController implements ItemSelectionListener {
    /**
     * An item counts as done only once its rank is HIGH; the order is that of
     * ProfileStatusUtils.getActionableItems.
     */
    private List<DisclosureItem> conditions = new ArrayList<DisclosureItem>();

    /**
     * Returns true; onCreate then sets its content view directly rather than through setupLayout.
     */
    @Override
    protected final boolean useContentLayout() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_login_conditions_activity_layout);
        setLogoutVisibility(0);
        List<DisclosureItem> updatedItems = new ArrayList<DisclosureItem>();
        for (DisclosureItem item : ProfileStatusUtils.getActionableItems()) {
            // Every item starts at LOW, so any earlier rank is ignored and each item is shown in
            // list order.
            item.rank = DisclosureItem.Priority.LOW;
            updatedItems.add(item);
        }
        conditions = updatedItems;

        // With an empty list nothing is below HIGH, so the account screen opens at once and this
        // screen finishes inside onCreate.
        showNextCondition();
    }

    @Override
    public final boolean onActionItemSelected(int item) {
        if (android.R.id.home == item) {
            hideKeyboard();
        }
        return super.onActionItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the condition fragment from its container after super.onDestroy.
        removeFragmentById(R.id.profile_status_layout_root);
    }

    /**
     * Sets the rank on every item of the given type; only HIGH moves on, and any other rank is
     * just recorded while the current fragment stays. Example: with [E_SIGN, EMAIL] showing
     * E_SIGN, ranking E_SIGN HIGH shows the email prompt, and ranking EMAIL HIGH opens the account
     * screen.
     */
    @Override
    public final void onConditionRanked(DisclosureItem.DisclosureType rankedItem, int rank) {
        for (DisclosureItem c : conditions) {
            if (c.type == rankedItem) {
                c.rank = rank;

                if (rank == DisclosureItem.Priority.HIGH) {
                    showNextCondition();
                }
            }
        }
    }

    private void showConditionFragment(Fragment fragment) {
        // Each fragment passed here must extend HostFragment, or the cast throws
        // ClassCastException.
        HostFragment hostFragment = (HostFragment) fragment;
        replaceFragment(hostFragment, R.id.profile_status_layout_root, false);
    }

    private void showNextCondition() {
        // open the account screen once all conditions are complete
        boolean conditionsIncomplete = false;

        // Checks for any item not yet HIGH; the next loop then picks the first such item in list
        // order.
        for (DisclosureItem item : conditions) {
            if (item.rank != DisclosureItem.Priority.HIGH) {
                conditionsIncomplete = true;
                break;
            }
        }

        if (conditionsIncomplete) {
            DisclosureItem next = null;

            //getting next disclosure item to show
            for (DisclosureItem item : conditions) {
                if (item.rank != DisclosureItem.Priority.HIGH) {
                    next = item;
                    break;
                }
            }

            if (next != null) {
                // SECONDARY_DISCLOSURE, E_SIGN and TCPA share one DisclosureFragment and pass the
                // item's own type so it knows which to show. EMAIL, PERMISSION_PRIMING and PIN
                // each get their own fragment with their type under the same key. Any other type
                // shows nothing and leaves the current fragment in place.
                switch (next.type) {
                    case SECONDARY_DISCLOSURE:
                    case E_SIGN:
                    case TCPA:
                        DisclosureFragment fragment = new DisclosureFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("POST_LOGIN_CONDITION_TYPE", next.type);
                        fragment.setArguments(args);
                        showConditionFragment(fragment);
                        break;

                    case EMAIL:
                        EmailPromptWebviewFragment emailFragment = new EmailPromptWebviewFragment();
                        Bundle emailArgs = new Bundle();
                        emailArgs.putSerializable("POST_LOGIN_CONDITION_TYPE",
                                DisclosureItem.DisclosureType.EMAIL);
                        emailFragment.setArguments(emailArgs);
                        showConditionFragment(emailFragment);
                        break;

                    case PERMISSION_PRIMING:
                        PushPermissionFragment ppFragment = new PushPermissionFragment();
                        Bundle ppArgs = new Bundle();
                        ppArgs.putSerializable("POST_LOGIN_CONDITION_TYPE",
                                DisclosureItem.DisclosureType.PERMISSION_PRIMING);
                        ppFragment.setArguments(ppArgs);
                        showConditionFragment(ppFragment);
                        break;

                    case PIN:
                        PinPromptFragment pinFragment = new PinPromptFragment();
                        Bundle pinArgs = new Bundle();
                        pinArgs.putSerializable("POST_LOGIN_CONDITION_TYPE",
                                DisclosureItem.DisclosureType.PIN);
                        pinFragment.setArguments(pinArgs);
                        showConditionFragment(pinFragment);
                        break;

                    default:
                        break;
                }
            }
        } else {
            // Reached only when every item is HIGH; the extra asks the account screen to show its
            // loading dialog, and finish removes this screen from the back stack.
            Intent account_detail_activity = new Intent(this, AccountDetailActivity.class);

            //ask the account screen to show its loading dialog
            account_detail_activity.putExtra("SHOW_LOADING_DIALOG", true);
            startActivity(account_detail_activity);
            finish();
        }
    }
}
