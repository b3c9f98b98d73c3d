/*
 * Chooses which balance string to display for an account, falling back to the current balance when
 * the preferred value is empty.
 */
package com.banking.tab.components;

import android.text.TextUtils;

import com.banking.model.datacontainer.common.Account;

public final class AccountBalances
{
	public static String getAvailableBalanceOrCurrent(Account account)
	{
		String available = account.getAvailableBalance();
		// The zero check is an exact string match, so "0.00" falls back to the current balance but
		// "0" or "0.0" is returned as is.
		return (TextUtils.isEmpty(available) || "0.00".equals(available)) ? account.getCurrentBalance() : available;
	}
	
	public static String getNextPaymentOrCurrent(Account account)
	{
		String nextPayment = account.getNextPayment();
		return TextUtils.isEmpty(nextPayment) ? account.getCurrentBalance() : nextPayment;
	}
}
