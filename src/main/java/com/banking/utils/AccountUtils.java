package com.banking.utils;

import android.content.Context;
import android.text.TextUtils;

import com.banking.R;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.AppSettingsDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.session.SessionState;
import com.di.cmf.accounts.AccountManager;
import di.com.commonmodule.model.AccountBalance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for filtering, labelling and formatting accounts. The shared accountManager field
 * is public and static, so any caller can replace it.
 */
public final class AccountUtils {
    public static AccountManager accountManager;

    /**
     * Filter the account by either transfer to or transfer from setting
     *
     * @param sourceList   a list of accounts available
     * @param mode         100 for transfer from, any other value for transfer to
     * @param filterByFlag the flag to filter the account with either available or current balance.
     * @return a list of accounts filtered
     */
    public static List<Account> filterTransferAccounts(List<Account> sourceList, int mode, boolean filterByFlag) {
        // create a new list and copy the accounts after filter
        List<Account> filteredList = new ArrayList<Account>();

        // add all account to filtered list based on the mode and
        // filter by balance flag
        AppSettingsDataContainer.getInstance();
        // A null source list yields an empty list, never null.
        if (sourceList != null) {
            boolean addAccount = false;
            for (Account acct : sourceList) {
                // consider only one mode for filter
                if (mode == 100) {
                    // addAccount is reassigned on every pass, so one account's result never
                    // carries over to the next.
                    addAccount = acct.isTransferFrom();

                    // see if we should consider balance
                    if (filterByFlag) {
                        // The balance check applies only to transfer-from accounts. Transfer-to
                        // accounts are never filtered by balance.
                        addAccount &= acct.hasAvailableBalance() || acct.hasCurrentBalance();
                    }

                    if (addAccount) {
                        filteredList.add(acct);
                    }
                } else {
                    if (acct.isTransferTo()) {
                        filteredList.add(acct);
                    }
                }
            }
        }

        return filteredList;
    }

    /**
     * DEPOSIT gets the current-balance label. LOAN gets the outstanding label only with subtype
     * CREDIT_CARD_LOAN. Every other type or subtype gets the default label.
     */
    public static String getBalanceLabel(Context context, AccountBalance bal) {
        String balanceType = bal.accountType;
        String defValue = context.getResources().getString(R.string.accounts_label_balance);
        String value;

        if ("DEPOSIT".equals(balanceType)) {
            value = context.getResources().getString(R.string.deposit_current);

        } else if ("LOAN".equals(balanceType) && "CREDIT_CARD_LOAN".equals(bal.accountSubType)) {
            value = context.getResources().getString(R.string.accounts_label_outstanding);

        } else {
            value = defValue;
        }

        return value;
    }

    public static String getRegDText(Account acc) {
        String text = "";

        if (!acc.hasRegDInfo()) {
            return text;
        }

        // maxCount holds the max transfer count and usedCount holds the host transfer count. A
        // missing or non-numeric value parses to -1, so the checks below treat it as absent.
        int maxCount = parseCount(acc.getMaxTransferCount());
        int usedCount = parseCount(acc.getHostTransferCount());

        if (parseCount(acc.getMaxTransferCount()) > 0 && parseCount(acc.getHostTransferCount()) > 0) {
            // The plural is chosen by maxCount, and the arguments are (usedCount, maxCount). For
            // example, max "6" and host "3" give quantity 6 with arguments (3, 6).
            text = DeviceUtils.getQuantityString(R.plurals.reg_d_with_max, maxCount, usedCount, maxCount);
        } else if (parseCount(acc.getHostTransferCount()) > 0) {
            text = DeviceUtils.getQuantityString(R.plurals.reg_d_count_only, usedCount, usedCount);
        } else if (parseCount(acc.getMaxTransferCount()) > 0) {
            text = DeviceUtils.getQuantityString(R.plurals.reg_d_only_max, maxCount, maxCount);
        }

        return text;
    }

    /**
     * Returns -1 for null, empty or unparsable text. "0" returns 0, which the callers also treat
     * as absent because they test for > 0.
     */
    private static int parseCount(String count) {
        int value = -1;

        if (!TextUtils.isEmpty(count)) {
            try {
                value = Integer.parseInt(count);

            } catch (Throwable e) {
                //do nothing;
            }
        }
        return value;
    }

    /**
     * Returns the first account whose identifier equals acctId. Returns null when there is no
     * container, no list or no match.
     */
    public static Account findAccountById(String acctId) {
        SessionState session = SessionState.getInstance();
        AccountDetailsDataContainer acctDetails =
            (AccountDetailsDataContainer) session.getDataContainer(AccountDetailsDataContainer.class.getName());

        if (acctDetails != null) {
            List<Account> accounts = acctDetails.getList();

            if (accounts != null) {
                for (Account acc : accounts) {
                    if (acc.getAcctIdentifier().equals(acctId)) {
                        return acc;
                    }
                }
            }
        }

        return null;
    }

    public static boolean hasTpvReference(Account account) {
        return !TextUtils.isEmpty(account.getTPVReference());
    }

    public static String formatBusinessDate(String date) {
        String formatted = "";

        if (date != null && !date.trim().isEmpty()) {
            SimpleDateFormat sdf;

            try {
                // "hh" is the 12-hour field. Blank or unparsable input yields "" instead of
                // throwing.
                sdf = new SimpleDateFormat("yyyy-MM-dd-hh:mm", Locale.US);
                Date businessDate = sdf.parse(date);
                formatted = DateUtils.formatDate(businessDate, "MMM d, yyyy");
            } catch (ParseException e) {
                DeviceUtils.checkLogEnabled();
            }
        }

        return formatted;
    }

    public static String getExternalBrokerUrl(Account account) {
        String url = "";
        AccountsConfiguration config = UserConfigurationProvider.getUserConfiguration(AccountsConfiguration.class);

        if (config != null && !TextUtils.isEmpty(config.getExternalBrokerUrlTemplate())) {
            // Placeholders are replaced literally, <tpvReference> first and then <accountId>.
            // Without a config or template the result is "".
            url = config.getExternalBrokerUrlTemplate().replace("<tpvReference>", account.getTPVReference());
            url = url.replace("<accountId>", account.getAcctIdentifier());
        }

        return url;
    }

    public static boolean isPayoffAmountSuppressed() {
        AccountsConfiguration config = UserConfigurationProvider.getUserConfiguration(AccountsConfiguration.class);

        if (config != null && config.getSuppressedFields() != null) {
            for (String suppressedField : config.getSuppressedFields()) {
                // The configured entry is compared case-insensitively. A missing config or list
                // means nothing is suppressed.
                if ("payoffamount".equals(suppressedField.toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }
}
