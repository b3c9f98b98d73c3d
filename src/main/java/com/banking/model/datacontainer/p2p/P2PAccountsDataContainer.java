package com.banking.model.datacontainer.p2p;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Holds the information for every account the user has
 */

@Root(name = "Success", strict = false)
public class P2PAccountsDataContainer extends BaseDataContainer {

	// A list of all the user's accounts
	@ElementList(name = "P2PAccount", inline = true, required = false)
	@Path("ResponseCollection")
	private List<P2PAccountDataContainer> mAccounts;

	/**
	 * Creates a new AccountsDataContainer to store the information of the
	 * user's accounts.
	 */
	public P2PAccountsDataContainer() {
		super();
		// Starts empty, so the counting and balance loops always have a list to iterate.
		mAccounts = new ArrayList<>();
	}

	/**
	 * @return the user's accounts
	 */
	public List<P2PAccountDataContainer> getAccounts() {
		return mAccounts;
	}


    /**
     * @return number of active accounts a user has
     */
    public int activeAccountCount() {
        int activeAccounts = 0;
        for (P2PAccountDataContainer accountDC : mAccounts) {
            if (accountDC.meetsActiveStatusRequirements()) {
                activeAccounts++;
            }
        }
        return activeAccounts;
    }

    /**
     * @return true if all the user's accounts has a low balance
     */
    public boolean hasLowBalance() {
        // Starts true, so an empty account list reports a low balance.
        boolean hasLowBalance = true;

        Iterator<P2PAccountDataContainer> iterator = mAccounts.iterator();
        // Stops at the first account that is not low. The result is true only when every account
        // is low.
        while(hasLowBalance && iterator.hasNext()) {
            hasLowBalance = iterator.next().hasLowBalance();
        }

        return hasLowBalance;
    }

    @Override
	public String toString() {
		return "P2PAccountsDataContainer [accounts=" + mAccounts + "]";
	}

	/**
	 * Always valid, even when there are no accounts.
	 */
	public boolean hasValidData() {
		return true;
	}
}
