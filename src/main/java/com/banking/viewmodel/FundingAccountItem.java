/*
 * Adapts a FundingAccount to SummaryState: the title is the provider account number and the
 * subtitle the nickname, with empty strings when no account is held.
 */
package com.banking.viewmodel;

import com.banking.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.viewmodel.state.SummaryState;

/**
 * Funding account view model for displaying summary states
 */
public final class FundingAccountItem implements SummaryState {
    private FundingAccount account;

    public FundingAccountItem(FundingAccount account) {
        this.account = account;
    }

    @Override
    public String getTitle() {
        // A null account gives empty strings here and in getSubtitle and getFundingAccountId. A
        // present account returns its value as is, which may itself be null.
        String title = "";
        if (account != null) {
            title = account.getProviderAccountNumber();
        }
        return title;
    }

    @Override
    public String getSubtitle() {
        String subtitle = "";
        if (account != null) {
            subtitle = account.getNickName();
        }
        return subtitle;
    }

    public String getFundingAccountId() {
        String fundingAccountId = "";
        if (account != null) {
            fundingAccountId = account.getFundingAccId();
        }
        return fundingAccountId;
    }

    @Override
    public String getAmount() {
        // Amount, date and status are always empty, and the item reports itself disabled and
        // hidden.
        return "";
    }

    @Override
    public String getDate() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getStatus() {
        return "";
    }
}
