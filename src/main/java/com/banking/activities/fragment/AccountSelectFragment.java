package com.banking.activities.fragment;

import com.banking.adapters.OfferRedemptionAdapter;
import com.banking.components.OfferImageLoader;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.utils.NamedPreferenceStore;
import com.banking.keystore.VaultHelper;

import java.util.List;

public class AccountSelectFragment extends BaseScreenFragment {

	/** PR account id of the selected account. */
	protected static String selectedPrAccountId;

	/**
	 * Releases the offer adapter and the image loader caches.
	 * 
	 */
	@Override
	public final void onPrepareFragment() {
		// Clears the shared adapter instance, then empties the image loader cache and resets the
		// loader.
		OfferRedemptionAdapter.clearInstance();
		OfferImageLoader.getInstance().clearCache();
		OfferImageLoader.getInstance().reset();
	}

	@Override
	public void onLowMemory() {
		OfferImageLoader.getInstance().clearCache();
		super.onLowMemory();
	}

	/**
	 * Method to find the index of selected account from the List of Account
	 * Offer Redemption.
	 * 
	 * @param accounts
	 *            the accounts to search
	 * @return The index of the selected account from the list of account
	 */
	protected static int findSelectedAccountIndex(
			List<AccountOfferRedemption> accounts) {
		NamedPreferenceStore store = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
		// The saved account id is compared with each account id ignoring case.
		String selectedAccId = store
				.getString("KEY_PR_SELECTED_ACC_ID");
		// With no matching id, including a missing saved id, the first account is used. A null or
		// empty list returns 0 and leaves selectedPrAccountId unchanged.
		int index = 0;
		if (null != accounts && accounts.size() > 0) {
			for (int pos = 0; pos < accounts.size(); pos++) {
				if (accounts
						.get(pos).getAccountId()
						.equalsIgnoreCase(selectedAccId)) {
					index = pos;
					break;
				}
			}
			selectedPrAccountId = accounts.get(index).getPRAccountId();
		}
		return index;

	}
}
