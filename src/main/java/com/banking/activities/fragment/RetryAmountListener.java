/*
 * Handles OK on the below-minimum amount warning: it dismisses the fragment's dialog, then clicks
 * the amount row so the amount can be entered again.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

final class RetryAmountListener implements DialogInterface.OnClickListener {
	final BillPayFragment fragment;

	RetryAmountListener(final BillPayFragment billPayFragment) {
		fragment = billPayFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.dismissCurrentDialog();

		fragment.amountRow.performClick();
	}
}
