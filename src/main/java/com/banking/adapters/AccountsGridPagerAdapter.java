/*
 * Builds a vertical, one-column pager of watch cards: one balance card for each entry in the
 * supplied list, then one extra card for the regDD text when that text is non-empty. getRowCount
 * sets how many rows exist, and getFragment builds the fragment for each row. A balance row's
 * fields are copied into a Bundle under WearBalance's key constants, which is where
 * CardCustomBalanceFragment reads them back. The regDD string and the transEnable flag are fixed
 * at construction, and both reach every balance card as booleans.
 */
package com.banking.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.banking.datacontainers.WearBalance;
import com.banking.fragments.CardCustomBalanceFragment;
import com.banking.fragments.CardCustomRegDDFragment;

import java.util.ArrayList;

public class AccountsGridPagerAdapter extends FragmentGridPagerAdapter {
    private static final String TAG = "AccountsGridPagerAdapter";

    private final Context mContext;
    private ArrayList<WearBalance> wearBalanceArrayList;
    private String mRegDD;
    private boolean mTransEnable;

    public AccountsGridPagerAdapter(Context ctx, FragmentManager fm, ArrayList<WearBalance> wearBalanceArrayList, String regDD, boolean transEnable) {
        super(fm);
        this.mContext = ctx;
        this.wearBalanceArrayList = wearBalanceArrayList;
        this.mRegDD = regDD;
        this.mTransEnable = transEnable;
    }

    // OVERRIDES

    @Override
    public Fragment getFragment(int row, int column) {

        Fragment fragment = null;
        android.os.Bundle args;

        // A row inside the list gets a balance card built from that entry. A row whose entry is
        // null matches neither branch, so it gets no fragment.
        if (row < wearBalanceArrayList.size() && wearBalanceArrayList != null && wearBalanceArrayList.get(row) != null) {
            fragment = new CardCustomBalanceFragment();
            args = new Bundle();
            args.putString(WearBalance.WEAR_BALANCE_ID, wearBalanceArrayList.get(row).getAccountId());
            args.putString(WearBalance.WEAR_BALANCE_CATEGORY, wearBalanceArrayList.get(row).getCategory());
            args.putString(WearBalance.WEAR_BALANCE_DISPLAY_NAME, wearBalanceArrayList.get(row).getDisplayName());
            args.putString(WearBalance.WEAR_BALANCE_ACCOUNT_NUMBER, wearBalanceArrayList.get(row).getAccountNumber());
            args.putString(WearBalance.WEAR_BALANCE_CURRENT_BALANCE, wearBalanceArrayList.get(row).getCurrentBalance());
            args.putString(WearBalance.WEAR_BALANCE_AVAILABLE_BALANCE, wearBalanceArrayList.get(row).getAvailableBalance());
            args.putString(WearBalance.WEAR_BALANCE_NEXT_PAYMENT_AMOUNT, wearBalanceArrayList.get(row).getNextPaymentAmount());
            args.putString(WearBalance.WEAR_BALANCE_NEXT_PAYMENT_DATE, wearBalanceArrayList.get(row).getNextPaymentDate());
            args.putString(WearBalance.WEAR_BALANCE_LAST_STATEMENT_BALANCE, wearBalanceArrayList.get(row).getLastStatementBalance());
            // The balance card only needs to know whether a regDD text exists, so null or empty
            // becomes false; when true, the card prefixes its available-balance text with the
            // disclaimer stars.
            if (mRegDD != null && !mRegDD.isEmpty()) {
                args.putBoolean("regDD", true);
            } else {
                args.putBoolean("regDD", false);
            }
            args.putBoolean("transEnable", mTransEnable);

            fragment.setArguments(args);
        } else if (row == wearBalanceArrayList.size() && wearBalanceArrayList != null && wearBalanceArrayList.size() > 0) {
            fragment = new CardCustomRegDDFragment();
            args = new Bundle();
            args.putString(CardCustomRegDDFragment.REGG_DD, mRegDD);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public int getRowCount() {
        // Worked counts: 3 accounts with a non-empty regDD give 4 rows, 3 accounts with a null or
        // empty regDD give 3, and an empty or null list gives 0 even when regDD is set.
        if (wearBalanceArrayList!=null && wearBalanceArrayList.size()>0 && mRegDD != null && !mRegDD.isEmpty()) {
            return wearBalanceArrayList.size()+1;
        } else if (wearBalanceArrayList!=null && wearBalanceArrayList.size()>0 && (mRegDD ==null || mRegDD.isEmpty())) {
            return wearBalanceArrayList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getColumnCount(int row) {
        // Every row holds exactly one card, so the pager never scrolls sideways.
        return 1;
    }
}
