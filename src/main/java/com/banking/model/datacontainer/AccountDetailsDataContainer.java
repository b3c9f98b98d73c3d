/*
 * Deserialized from an Accounts XML element into a list of accounts. It offers lazy views of that
 * list: the full list sorted, a sorted list of summary accounts only, and that summary list
 * grouped in pairs for a two-column grid. After parsing, a commit hook stores SHA-256 hex hashes
 * of each account's host value and overdraft token on the account.
 */
package com.banking.model.datacontainer;

import android.text.TextUtils;

import com.banking.keystore.VaultHelper;
import com.banking.model.datacontainer.account.AccountNumber;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.history.TransactionHistoryHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for XML deserialization
 *
 */
@Root(name = "Accounts", strict = false)
public class AccountDetailsDataContainer extends BaseDataContainer {
	
	private TransactionHistoryHandler mHistoryHandler;
	@ElementList(inline = true, required = false)
	private ArrayList<Account> mAccountList = new ArrayList<>();
	private ArrayList<List<Account>> mListForGrid;
	private ArrayList<Account> mFilteredAccountList;
	

	/**
	 * Set once the full list has been sorted in place, so later getSortedList calls skip the sort.
	 */
	private boolean mIsListSorted;

	/**
	 * Built on the first call and cached. Later changes to the account list show up only after
	 * prepareListForGrid runs again.
	 */
	public List<List<Account>> getListForGrid() {
		if (mAccountList != null && mListForGrid == null) {
			prepareListForGrid();
		}
		return mListForGrid;
	}
	
	public final List<Account> getList() {
		return mAccountList;
	}

	public final List<Account> getSortedList() {
		if (mAccountList != null && !mIsListSorted) {
			Collections.sort(mAccountList, Account.accountsComparator);
			mIsListSorted = true;
		}
		return mAccountList;
	}

	/**
	 * get account list that contains account summary only
	 */
	public List<Account> getFilteredList() {
		if(mFilteredAccountList == null) {
			createFilteredAccountList();
		}
		
		return mFilteredAccountList;
	}

	public TransactionHistoryHandler getHistoryHandler() {
		return mHistoryHandler;
	}

	public void setHistoryHandler(TransactionHistoryHandler historyHandler) {
		mHistoryHandler = historyHandler;
	}

	/**
	 * Rebuilds the filtered list, then pairs it up. For example, five summary accounts a to e
	 * yield [[a,b],[c,d],[e]].
	 */
	public void prepareListForGrid() {
		if (mAccountList == null) {
			return;
		}

		mListForGrid = new ArrayList<List<Account>>();
		int index = 0;
		List<Account> subList = null;

		createFilteredAccountList();

		for (Account item : mFilteredAccountList) {
			switch (index) {
			case 0: {
				subList = new ArrayList<Account>();
				subList.add(item);
				index++;
				break;
			}
			case 1: {
				subList.add(item);
				mListForGrid.add(subList);
				index = 0;
				break;
			}
			}
		}

		// add the last list to grid if filtered list contains odd number of elements
		if (index == 1) {
			mListForGrid.add(subList);
		}
	}

	/**
	 * Requires mAccountList to be non-null. Keeps only accounts whose isSummary is true and sorts
	 * them with the same comparator as getSortedList.
	 */
	private void createFilteredAccountList() {
		int size = mAccountList.size();
		mFilteredAccountList = new ArrayList<Account>();
		for (int i = 0; i < size; i++) {
			Account account = mAccountList.get(i);
			if (account.isSummary()) {
				mFilteredAccountList.add(account);
			}
		}

		Collections.sort(mFilteredAccountList, Account.accountsComparator);
	}
	
	/**
	 * Runs after Simple XML fills the fields. An account with an empty or missing host value or
	 * overdraft token gets no hash for that value.
	 */
	@Commit
	private void setHostValues() {
		for (Account account : mAccountList) {
			AccountNumber accountNumber = account.getAccountNumber();
			String overDratAccountToken  = account.getOverDraftAccountNumber();
			if (accountNumber != null) {
				String hostValue = accountNumber.getHostValue();
				if (!TextUtils.isEmpty(hostValue)) {
					account.setHostValueHash(VaultHelper.sha256Hex(hostValue));
				}
			}
				
			if (!TextUtils.isEmpty(overDratAccountToken)) {
					account.setOverdraftAccountHash(VaultHelper.sha256Hex(overDratAccountToken));
			}
			
		}
	}
}
