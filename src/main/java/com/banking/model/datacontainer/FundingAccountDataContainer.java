package com.banking.model.datacontainer;

import com.banking.model.datacontainer.fundingaccount.FundingAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for a list of funding accounts
 */

@Root(name = "Success", strict = false)
public class FundingAccountDataContainer extends BaseDataContainer {

    /**
     * Data Member which determines that Account Status is Approved
     */
    private static final String APPROVED = "APPROVED";

    /**
     * Position of the default account in the accounts list
     */
    private int mDefaultAccountPosition = 0;

    // Holds the List of Account objects
    @ElementList(name = "Accounts", required = false)
    private ArrayList<FundingAccount> mAccounts = new ArrayList<FundingAccount>();

    /**
     * To get the funding account list
     * 
     * @return array list containing FundingAccount objects
     */
    public final List<FundingAccount> getList() {
        return mAccounts;
    }

    /**
     * To retrieve position of the default account in the accounts list
     * 
     * @return position of the default account in the accounts list
     */
    public int getDefaultAccountPosition() {
        return mDefaultAccountPosition;
    }

    /**
     * Sets default account position in account list and filters out non approved accounts
     */
    @Commit
    private void setDefaultAccountPositionAndFilterAccount() {
        // This runs after parsing and removes every account whose status is not APPROVED, ignoring
        // case. Accounts with a null status are removed too.
        final ListIterator<FundingAccount> iterator = mAccounts.listIterator();
        while (iterator.hasNext()) {
            FundingAccount fundingAccount = iterator.next();
            final String accountStatus = fundingAccount.getAccountStatus();
            if (accountStatus == null || !accountStatus.equalsIgnoreCase(APPROVED)) {
                // Removing through the iterator keeps the iteration valid while the list shrinks.
                iterator.remove();
            } else if (fundingAccount.isDefault()) {
                // Position within the filtered list of approved accounts
                mDefaultAccountPosition = iterator.previousIndex();
            }
        }
    }
}
