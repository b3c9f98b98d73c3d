/*
 * Builds the list of accounts, each reduced to its id and quick-balance flag, that Gson writes
 * under the accounts key. Callers feed AccountBalance lists through addAccounts, which may be
 * called repeatedly. Entries with an id already present are dropped, so the first entry for an id
 * keeps both its position and its flag.
 */
package com.banking.model.JSON;

import com.google.gson.annotations.SerializedName;

import di.com.commonmodule.model.AccountBalance;

import java.util.ArrayList;
import java.util.List;

public class QuickBalanceAccountOrder {

    @SerializedName("accounts")
    private List<QBSortAccount> mAccounts;

    public QuickBalanceAccountOrder() {
        mAccounts = new ArrayList<QuickBalanceAccountOrder.QBSortAccount>();
    }

    /**
     * A null list is ignored, and null elements are skipped inside addAccount.
     */
    public void addAccounts(List<AccountBalance> accounts) {
        if (accounts != null) {
            for (AccountBalance account : accounts) {
                addAccount(account);
            }
        }
    }

    private void addAccount(AccountBalance aB) {
        if (aB != null) {
            QBSortAccount sAccount = new QBSortAccount(aB.id, aB.enabled);
            // contains relies on QBSortAccount.equals, which compares ids only. For example,
            // adding ids A, B, A keeps two entries, and the second A's enabled flag is lost.
            if (!mAccounts.contains(sAccount)) {
                mAccounts.add(sAccount);
            }
        }
    }

    private static class QBSortAccount {

        QBSortAccount(String id, boolean enabled) {
            mId = id;
            mEnabled = enabled;
        }

        @SerializedName("id")
        private String mId = "";

        public String getId() {
            return mId;
        }

        @SerializedName("quickBalanceEnabled")
        private boolean mEnabled = true;

        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            QBSortAccount other = (QBSortAccount) obj;
            // Two null ids count as equal, which matches hashCode returning 0 for a null id.
            if (mId != null ? !mId.equals(other.mId) : other.mId != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return mId != null ? mId.hashCode() : 0;
        }
    }
}
