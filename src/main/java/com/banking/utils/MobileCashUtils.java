/*
 * Keeps one staged cash-withdrawal transaction (id, amount and expiry) in the default user's
 * NamedPreferenceStore, and validates withdrawal amounts against the session's deposit accounts.
 * Each accessor gets the store through getMcwPreferences, which returns null when the hashed
 * default user name is empty. In that case the accessors fall back to defaults: a null id, zero
 * amount, receipt printing on and no pending transaction. stageMcwTransaction writes the three
 * keys that hasPendingMcwTransaction requires, and hasPendingMcwTransaction removes them once the
 * expiry has passed. validateMcwAmount reads accounts from the session's
 * AccountDetailsDataContainer.
 */
package com.banking.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.config.UserConfigurationProvider;
import com.banking.keystore.VaultHelper;
import com.banking.model.JSON.userConfiguration.MobileCashConfiguration;
import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.session.SessionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobileCashUtils {

    public static boolean hasPendingMcwTransaction() {
        final NamedPreferenceStore mcwPreferences = getMcwPreferences();

        boolean hasPendingMcwTransaction = false;

        if (null != mcwPreferences) {
            // The non-short-circuit & still evaluates every contains call; the result is true only
            // when all three keys are present.
            hasPendingMcwTransaction = mcwPreferences.contains("KEY_MCW_STAGED_TRANS_TIMEOUT")
                    & mcwPreferences.contains("KEY_MCW_ID")
                    & mcwPreferences.contains("KEY_MCW_AMT");

            // an expired staged transaction is dropped
            if (hasPendingMcwTransaction) {
                final long timeout = mcwPreferences.getLong(
                        "KEY_MCW_STAGED_TRANS_TIMEOUT", Long.MAX_VALUE);

                // The expiry is compared with wall-clock milliseconds. Once it has passed, all
                // three keys are removed and the expiry is tracked, so the next call finds no
                // keys.
                if (timeout < System.currentTimeMillis()) {
                    mcwPreferences.remove("KEY_MCW_ID");
                    mcwPreferences.remove("KEY_MCW_AMT");
                    mcwPreferences.remove("KEY_MCW_STAGED_TRANS_TIMEOUT");
                    Analytics.trackPage(TrackingPage.MCW_TRANSACTION_EXPIRED);
                    hasPendingMcwTransaction = false;
                }
            }
        }

        return hasPendingMcwTransaction;
    }

    public static void clearMcwTransaction() {
        final NamedPreferenceStore mcwPreferences = getMcwPreferences();

        if (null != mcwPreferences) {
            mcwPreferences.remove("KEY_MCW_ID");
            mcwPreferences.remove("KEY_MCW_AMT");
            mcwPreferences.remove("KEY_MCW_STAGED_TRANS_TIMEOUT");
        }
    }

    /**
     * Stores the MCW transaction id and amount for the current user.
     * The staged transaction expires after 48 hours.
     */
    public static boolean stageMcwTransaction(String id, float amt) {
        final NamedPreferenceStore mcwPreferences = getMcwPreferences();
        boolean trackingSet = false;
        // An empty id or a non-positive amount writes nothing and returns false.
        if (null != mcwPreferences && !TextUtils.isEmpty(id) &&
                0.0f < amt) {
            // 172800000 ms is 48 × 3,600,000, so a transaction staged at time T stays pending
            // until T + 172800000.
            mcwPreferences.putLong("KEY_MCW_STAGED_TRANS_TIMEOUT",
                    System.currentTimeMillis() + 172800000L);
            mcwPreferences.putString("KEY_MCW_ID", id);
            // The amount goes through the raw SharedPreferences editor as a float, which
            // getMcwAmount reads back with getFloat. This commit is separate from the two writes
            // above it.
            final SharedPreferences.Editor editor = mcwPreferences.preferences.edit();
            editor.putFloat("KEY_MCW_AMT", amt);
            editor.commit();

            trackingSet = true;
        }
        return trackingSet;
    }

    public static void clearMcwScanTimeout() {
        final NamedPreferenceStore mcwPreferences = getMcwPreferences();

        if (null != mcwPreferences) {
            mcwPreferences.remove("KEY_MCW_SCAN_TIMED_OUT");
        }
    }

    /**
     * Returns null when the hashed default user name is empty, and every caller here checks for
     * that.
     */
    public static NamedPreferenceStore getMcwPreferences() {
        final String userName = VaultHelper.hashDefaultUser();
        NamedPreferenceStore prefs = null;

        if (!TextUtils.isEmpty(userName)) {
            prefs = new NamedPreferenceStore(userName);
        }

        return prefs;
    }

    public static String getMcwId() {
        final NamedPreferenceStore prefs = getMcwPreferences();
        String mcwId = null;
        if (null != prefs) {
            mcwId = prefs.getString("KEY_MCW_ID");
        }
        return mcwId;
    }

    public static float getMcwAmount() {
        final NamedPreferenceStore prefs = getMcwPreferences();
        float mcwAmount = 0.0f;
        if (null != prefs) {
            mcwAmount = prefs.preferences.getFloat("KEY_MCW_AMT", 0f);
        }
        return mcwAmount;
    }

    public static boolean shouldPrintMcwReceipt() {
        final NamedPreferenceStore prefs = getMcwPreferences();
        boolean printReceipt = true;
        if (null != prefs) {
            printReceipt = prefs.getBoolean("KEY_MCW_PRINT_RECEIPT", true);
        }
        return printReceipt;
    }

    /**
     * Removes the last three characters of the formatted text, so a result such as 1,234.56
     * becomes 1,234. On any Throwable the input is returned unchanged.
     */
    public static String formatCurrencyString(String amount) {
        String formattedAmount = amount;
        try {
            formattedAmount = CurrencyFormatter.formatCurrency(amount);
            formattedAmount = formattedAmount.substring(0, formattedAmount.length() - 3);
        } catch (Throwable t) {
            new StringBuilder("formatCurrency failed: ").append(t.getMessage());
            DeviceUtils.checkLogEnabled();
        }

        return formattedAmount;
    }

    /**
     * Returns 0 when parsing throws, which validateMcwAmount would then report as code 1.
     */
    public static float parseAmount(String amount) {
        float balance = 0;

        try {
            balance = CurrencyFormatter.parseFloatAmount(amount);
        } catch (Throwable t) {
            t.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return balance;
    }

    /**
     * Codes are checked in order: 1 for exactly zero, 2 below 20, 3 above maxMcwAmount, 6 for an
     * empty or unknown account, 5 when the balance falls short, 0 for a whole multiple of 20, and
     * 4 otherwise. Example: with max 200 and a balance of 100, an amount of 60 gives 60/20 = 3.0,
     * which equals its rounding, so 0. An amount of 50 gives 2.5 and returns 4.
     */
    public static int validateMcwAmount(float mcwTransAmount, String depositAccountId, float maxMcwAmount) {
        if (0.0f == mcwTransAmount) {
            return 1;
        } else if (20.0f > mcwTransAmount) {
            return 2;
        } else if (maxMcwAmount < mcwTransAmount) {
            return 3;
        }

        // the amount must be a whole multiple of 20
        if (!TextUtils.isEmpty(depositAccountId) && null != findAccountByIdentifier(depositAccountId)) {
            if (!isWithinAvailableBalance(depositAccountId, mcwTransAmount)) {
                return 5;
            }
            float div20Value = mcwTransAmount / 20.0f;
            if (0.0f < div20Value && Math.round(div20Value) == div20Value) {
                return 0;
            }
        } else {
            return 6;
        }

        return 4;
    }

    /**
     * Uses the current balance when the available balance is null, empty or "0.00". An unparseable
     * balance or an unknown account gives false.
     */
    private static boolean isWithinAvailableBalance(String accountId, float enteredAmount) {
        if (TextUtils.isEmpty(accountId) && 0.0f < enteredAmount) {
            return false;
        } else {
            // find the account to access balance info
            final Account depositAccount = findAccountByIdentifier(accountId);

            if (null != depositAccount) {
                // use current balance if available balance is empty, zero, or null
                String balance = depositAccount.getAvailableBalance();

                if (null == balance || TextUtils.isEmpty(balance) || balance.equals("0.00")) {
                    balance = depositAccount.getCurrentBalance();
                }

                float floatBalance;
                try {
                    floatBalance = CurrencyFormatter.parseFloatAmount(balance);
                } catch (Throwable t) {
                    new StringBuilder("convertAmountStringToFloat failed: ").append(t.getMessage());
                    DeviceUtils.checkLogEnabled();

                    return false;
                }

                // within available balance if the balance covers the entered amount
                return (floatBalance >= enteredAmount);
            }
        }

        return false;
    }

    /**
     * accountIdentifier must be non-null whenever any deposit account exists, since equals is
     * called on it.
     */
    public static Account findAccountByIdentifier(String accountIdentifier) {
        final List<Account> allDepositAccounts = getDepositAccounts();

        for (Account account : allDepositAccounts) {
            if (accountIdentifier.equals(account.getAcctIdentifier())) {
                return account;
            }
        }

        return null;
    }

    /**
     * An account counts only if it is in the DEPOSIT category, has an available or current
     * balance, and has a non-empty plastic card value. A session without the container yields an
     * empty list.
     */
    public static List<Account> getDepositAccounts() {
        final List<Account> depositAccouts = new ArrayList<Account>();
        final AccountDetailsDataContainer accountXmls = (AccountDetailsDataContainer) SessionState
                .getInstance().getDataContainer(AccountDetailsDataContainer.class.getName());

        final List<Account> accounts = null != accountXmls ? accountXmls.getList() :
                Collections.<Account>emptyList();

        for (Account account : accounts) {
            final boolean isDepositAccount =
                    Account.AccountCategoryEnum.DEPOSIT == account.getAccountCategoryEnum()
                            && (account.hasAvailableBalance() || account.hasCurrentBalance())
                            && account.getAccountNumber() != null
                            && !TextUtils.isEmpty(account.getAccountNumber().getPlasticCardValue());

            if (isDepositAccount) {
                depositAccouts.add(account);
            }
        }
        return depositAccouts;

    }

    /**
     * Reads the maximum from the user's MobileCashConfiguration through chained calls that have no
     * null checks.
     */
    public static int getMaxWithdrawalAmount() {
        return UserConfigurationProvider.getUserConfiguration
                (MobileCashConfiguration.class)
                .getWithdrawalAmount().getMaximum();
    }
}
