/*
 * Wraps one Account as a transfer-list row, giving callers its identifier, a display name, a
 * combined member and account number, its type and a balance formatted twice: once for display and
 * once for screen readers.
 */
package com.banking.adapters.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.common.Account;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DeviceUtils;
import com.banking.utils.TransferUtils;

/**
 * An account row (view type 0).
 */
public class AccountTransferItem extends TransferItem {
    private final Account account;

    public AccountTransferItem(Account account) {
        // Passes 0 as the row's view type to TransferItem.
        super(0);
        this.account = account;
    }

    @Override
    public String getId() {
        return account.getAcctIdentifier();
    }

    /** The nickname, or the description when there is no nickname. */
    @Override
    public String getDisplayName() {
        return TextUtils.isEmpty(account.getNickName()) ? account.getDescription() : account.getNickName();
    }

    /** "member:account" when both numbers are known, otherwise the one there is. */
    @Override
    public String getNumber() {
        String accountNumber = account.getDisplayAccNumber();
        String memberNumber = account.getDisplayPrimaryMemberNumber();
        if (TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(memberNumber)) {
            // When one number is missing, the other is returned. When both are missing, the
            // account number is returned as it is, which may be empty or null.
            return TextUtils.isEmpty(memberNumber) ? accountNumber : memberNumber;
        }
        // For example, member "12" and account "3456" give "12:3456".
        return memberNumber + ":" + accountNumber;
    }

    @Override
    public Object getData() {
        // Returns the wrapped Account itself, not a copy.
        return account;
    }

    @Override
    public String getAccountType() {
        return account.getAccountType();
    }

    /** The available balance, or the current balance when none is available. */
    @Override
    public TransferUtils.AmountText getAmountDisplay(Context context) {
        String amount = account.hasAvailableBalance() ? account.getAvailableBalance() : account.getCurrentBalance();
        // The visible text comes from CurrencyFormatter. The accessibility text is the
        // amount_accessibility string with the accessibility-formatted amount appended.
        return new TransferUtils.AmountText(CurrencyFormatter.formatCurrency(amount),
                DeviceUtils.getStringResource(R.string.amount_accessibility) + AccessibilityUtils.formatCurrency(amount));
    }
}
