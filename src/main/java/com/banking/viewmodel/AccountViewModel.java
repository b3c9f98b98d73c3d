/*
 * Turns a banking Account into display data for an account details screen. The constructor copies
 * the Account into an AccountDto and builds display settings (account-number masking and
 * member-number hiding). It also builds a list of suppressed attribute keys from the user's
 * accounts configuration, then asks the shared AccountManager for a NativeAccount. Any failure
 * along that path leaves nativeAccount null, and the instance getters then return empty results.
 * Summary attributes are filtered into AccountAttributeItem wrappers: their label strings are
 * mapped to localized resources, and their values are formatted by attribute type as currency,
 * business date or interest rate. Static helpers format values and accessibility text and trim
 * separators from the ends of an item list.
 */
package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.R;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.model.datacontainer.common.Account;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;
import com.di.cmf.accounts.AccountConfig;
import com.di.cmf.accounts.AccountDto;
import com.di.cmf.accounts.AccountManager;
import com.di.cmf.accounts.AccountManagerProvider;
import com.di.cmf.accounts.AccountNumber;
import com.di.cmf.accounts.AccountType;
import com.di.cmf.accounts.DisplayFlag;
import com.di.cmf.accounts.NativeAccount;
import com.di.cmf.accounts.NativeAccountAttribute;
import com.di.cmf.accounts.NativeAccountAttributeKey;
import com.di.cmf.accounts.NativeAccountAttributes;
import com.di.cmf.accounts.NativeSuppressedAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps exactly one Account; the only state shared between instances is the AccountManager cached
 * in AccountUtils.accountManager.
 */
public final class AccountViewModel {
    /**
     * Maps the lower-cased suppressed field names from the accounts configuration to the
     * attribute keys used in the NativeAccountAttribute class.
     */
    private static final Map<String, NativeAccountAttributeKey> ATTRIBUTE_KEY_MAP;

    /**
     * Kept after construction because interest labels and amount colours depend on the account's
     * category.
     */
    private Account account;

    /**
     * Null when the DTO conversion or the native build throws, or when toNativeAccount itself
     * returns null; every instance getter checks for that.
     */
    public NativeAccount nativeAccount;

    static {
        // Keys are all lower case because buildNativeAccount lower-cases each configured field
        // name before lookup, so "AchId", "ACHID" and "achid" all resolve to ACH_NUMBER.
        ATTRIBUTE_KEY_MAP = new HashMap<String, NativeAccountAttributeKey>();
        ATTRIBUTE_KEY_MAP.put("achid", NativeAccountAttributeKey.ACH_NUMBER);
        ATTRIBUTE_KEY_MAP.put("annualpercentageyield", NativeAccountAttributeKey.ANNUAL_PERCENTAGE_YIELD);
        ATTRIBUTE_KEY_MAP.put("interestrate", NativeAccountAttributeKey.INTEREST_RATE);
        ATTRIBUTE_KEY_MAP.put("lastinterestpaid", NativeAccountAttributeKey.LAST_INTEREST_PAYMENT_AMOUNT);
        ATTRIBUTE_KEY_MAP.put("lastprincipalpaid", NativeAccountAttributeKey.LAST_PRINCIPAL_PAYMENT_AMOUNT);
        ATTRIBUTE_KEY_MAP.put("loanterm", NativeAccountAttributeKey.TERM);
        ATTRIBUTE_KEY_MAP.put("payoffamount", NativeAccountAttributeKey.PAYOFF_AMOUNT);
        ATTRIBUTE_KEY_MAP.put("overdraftavailableamount", NativeAccountAttributeKey.OVERDRAFT_AVAILABLE_AMOUNT);
        ATTRIBUTE_KEY_MAP.put("overdraftaccountnum", NativeAccountAttributeKey.OVERDRAFT_ACCOUNT_NUMBER);
        ATTRIBUTE_KEY_MAP.put("overdraftlimit", NativeAccountAttributeKey.OVERDRAFT_LIMIT);
        ATTRIBUTE_KEY_MAP.put("rtn", NativeAccountAttributeKey.ROUTING_NUMBER);
    }


    /**
     * Public entry point to the private formatter, so callers holding only a
     * NativeAccountAttribute can get the same text the details screen shows without building a
     * view model.
     */
    public static String getFormattedValue(NativeAccountAttribute nativeAccountAttribute) {
        return formatAttributeValue(nativeAccountAttribute);
    }

    /**
     * The native account is built eagerly, so configuration changes made after construction are
     * not seen by this instance.
     */
    public AccountViewModel(Account account) {
        this.account = account;
        this.nativeAccount = buildNativeAccount();
    }

    /**
     * Combines three inputs for the AccountManager: the converted DTO, an AccountConfig for
     * masking and hiding, and the suppressed attribute keys. Any exception thrown anywhere inside
     * the try block makes the method return null rather than propagate.
     */
    private NativeAccount buildNativeAccount() {
        try {
            // The first build stores the provider's manager in the shared static field, and later
            // builds reuse it.
            if(AccountUtils.accountManager == null)
                AccountUtils.accountManager = AccountManagerProvider.getInstance();
            AccountManager accountManager = AccountUtils.accountManager;

            AccountDto accountDto = toAccountDto(account);
            // toAccountDto returns null when any part of the source Account cannot be converted,
            // so no native account is attempted.
            if (accountDto == null)
                return null;

            // Masking is on if the global flag is set or if the account's FI account type appears
            // in the configured list. For example, with the global flag off, an account whose FI
            // type is in the list is still masked while the others are not.
            // getAccountsConfiguration never returns null, so these calls need no checks.
            AccountConfig accountConfig = new AccountConfig(
                    (getAccountsConfiguration().shouldMaskAccountNumbers()) || (getAccountsConfiguration().getMaskAccountNumbersForAccountTypes().contains(account.getFiAccountType())), // Mask Account Number
                    getAccountsConfiguration().shouldHideMemberNumber()

            );

            // Collects keys the native layer should leave out; it stays empty when there is no
            // configuration, so nothing is suppressed in that case.
            ArrayList<NativeAccountAttributeKey> attributesToSuppress = new ArrayList<NativeAccountAttributeKey>();
            // Fetched directly rather than through getAccountsConfiguration, so a missing
            // configuration skips the whole suppression block. This includes the ACH and past-due
            // rules below, not just the named fields.
            AccountsConfiguration accountsConfiguration = UserConfigurationProvider.getUserConfiguration(AccountsConfiguration.class);
            if (accountsConfiguration != null && accountsConfiguration.getSuppressedFields() != null) {
                for (String suppressedField : accountsConfiguration.getSuppressedFields()) {
                    String key = suppressedField.toLowerCase();
                    // Configured names with no entry in the map are ignored. A name listed twice
                    // is added twice, because nothing here removes duplicates.
                    if (ATTRIBUTE_KEY_MAP.containsKey(key))
                        attributesToSuppress.add(ATTRIBUTE_KEY_MAP.get(key));
                }
                // The contains check keeps ACH_NUMBER from being added a second time when "achid"
                // was already among the suppressed field names.
                boolean suppressAchNumber = getAccountsConfiguration().shouldSuppressAchId() && !attributesToSuppress.contains(NativeAccountAttributeKey.ACH_NUMBER);
                if (suppressAchNumber) {
                    attributesToSuppress.add(NativeAccountAttributeKey.ACH_NUMBER);
                }

                // The display flags are inverted into suppressions: showing past due being off
                // means the SHOW_PAST_DUE key is suppressed.
                if (!accountsConfiguration.shouldShowPastDue()) {
                    attributesToSuppress.add(NativeAccountAttributeKey.SHOW_PAST_DUE);
                }

                if (!accountsConfiguration.shouldShowPastDueWarningIcon()) {
                    attributesToSuppress.add(NativeAccountAttributeKey.SHOW_PAST_DUE_WARNING_ICON);
                }
            }
            NativeSuppressedAttributes nativeSuppressedAttributes = new NativeSuppressedAttributes(attributesToSuppress);

            // The AccountManager performs the actual mapping into NativeAccount, including summary
            // attributes and the past-due state read by the getters below.
            return accountManager.toNativeAccount(
                    accountDto,
                    accountConfig,
                    nativeSuppressedAttributes
            );
        } catch (Exception e) {
            // The exception is not rethrown; control falls through to return null, so the
            // constructor still completes.
            DeviceUtils.checkLogEnabled();
        }
        return null;
    }

    /**
     * Joins name and account number with one space, for example "Checking" and "x1234" give
     * "Checking x1234". A null number yields "Checking " with a trailing space, and a null native
     * account yields "".
     */
    public final String getDisplayName() {
        return nativeAccount != null ? String.format("%s %s",
                nativeAccount.getName() != null ? nativeAccount.getName() : "",
                nativeAccount.getAccountNumber() != null ? nativeAccount.getAccountNumber() : "") : "";
    }

    public final String getAccountHolder() {
        // Returns "" both when there is no native account and when the holder is null, so callers
        // never receive null.
        return nativeAccount != null ? nativeAccount.getAccountHolder() != null ? nativeAccount.getAccountHolder() : "" : "";
    }

    public final boolean isPastDue() {
        // A missing native account counts as not past due.
        return nativeAccount != null ? nativeAccount.getIsAccountPastDue() : false;
    }

    /**
     * Items keep the order of the native summary attributes; items with no data are dropped and
     * separators are kept. The list is empty when there is no native account.
     */
    public final List<AccountAttributeItem> getSummaryAttributeItems() {

        List<AccountAttributeItem> uiItems = new ArrayList<>();

        if (nativeAccount == null)
            return uiItems;
        // The null checks let an account without summary attributes give an empty list instead of
        // throwing.
        NativeAccountAttributes attributes = nativeAccount.getSummaryAttributes();
        if (attributes != null && attributes.getItems() != null) {
            for (NativeAccountAttribute nativeAccountAttribute : nativeAccount.getSummaryAttributes().getItems()) {
                // Separators always pass the filter, so the result can begin or end with one;
                // trimSeparators is the helper that removes them.
                if (isDisplayable(nativeAccountAttribute))
                    uiItems.add(new AccountAttributeItem(nativeAccountAttribute));
            }
        }
        return uiItems;
    }

    /**
     * Mutates and returns the same list, removing at most one separator from each end. For
     * example, [sep, A, sep, sep] drops the last item to give [sep, A, sep], then the first to
     * give [A, sep].
     */
    public static List<AccountAttributeItem> trimSeparators(List<AccountAttributeItem> items) {
        if (!items.isEmpty()) {
            // The trailing end is checked first.
            int lastPos = items.size() - 1;
            if (items.get(lastPos).isSeparator())
                items.remove(lastPos);
            // The isEmpty check is needed because a list holding a single separator is already
            // empty after the trailing removal, and get(0) would then throw.
            if (!items.isEmpty() && items.get(0).isSeparator())
                items.remove(0);
        }
        return items;
    }

    /**
     * Copies every Account field into the DTO, turning null strings into "" and count strings into
     * ints. AccountType.valueOf throws on a null or unknown type name, and a null display flag or
     * account number throws on access. All of these are caught, and the method returns null.
     */
    private static AccountDto toAccountDto(Account account) {

        try {
            // The arguments are positional, so moving one shifts every following value into a
            // different DTO field without any compile error when the types match.
            return new AccountDto(
                    nullToEmpty(account.getAcctIdentifier()),
                    new DisplayFlag(account.getDisplayFlag().isSummary(),
                            account.getDisplayFlag().isHistoryEnabled(),
                            account.getDisplayFlag().isSummary(),
                            account.getDisplayFlag().isTransferTo(),
                            account.getDisplayFlag().isTransferFrom()),
                    nullToEmpty(account.getDescription()),
                    nullToEmpty(account.getDisplayAccNumber()),
                    nullToEmpty(account.getDisplayPrimaryMemberNumber()),
                    nullToEmpty(account.getPrimaryHolderName()),
                    nullToEmpty(account.getCategory()),
                    AccountType.valueOf(account.getAccountType()),
                    nullToEmpty(account.getOwnershipType()),
                    nullToEmpty(account.getNickName()),
                    nullToEmpty(account.getAccountStatus()),
                    nullToEmpty(account.getDueDate()),
                    nullToEmpty(account.getAchId()),
                    nullToEmpty(account.getRoutingNumber()),
                    nullToEmpty(account.getMasterAccountNumber()),
                    nullToEmpty(account.getCreditLineNumber()),
                    nullToEmpty(account.getNoteNumber()),
                    nullToEmpty(account.getAnnualPercentageYield()),
                    nullToEmpty(account.getInterestRate()),
                    nullToEmpty(account.getInterestYearToDate()),
                    nullToEmpty(account.getAccruedInterest()),
                    nullToEmpty(account.getInterestPriorYearToDate()),
                    nullToEmpty(account.getLastStatementStartDate()),
                    nullToEmpty(account.getLastStatementEndDate()),
                    nullToEmpty(account.getLastInterestPaymentAmount()),
                    nullToEmpty(account.getLastInterestPaymentDate()),
                    nullToEmpty(account.getLastDividendAmount()),
                    nullToEmpty(account.getPaymentRuleString()),
                    nullToEmpty(account.getExternalBroker()),
                    nullToEmpty(account.getIssueDate()),
                    nullToEmpty(account.getIssueAmount()),
                    nullToEmpty(account.getMaturityDate()),
                    nullToEmpty(account.getNextPayment()),
                    nullToEmpty(account.getMinimumPaymentAmount()),
                    nullToEmpty(account.getPrincipalBalance()),
                    nullToEmpty(account.getPastDuePrincipalAmount()),
                    nullToEmpty(account.getPastDueInterestAmount()),
                    nullToEmpty(account.getPastDueDate()),
                    nullToEmpty(account.getLastPrincipalPaymentAmount()),
                    nullToEmpty(account.getLoanOriginalAmount()),
                    nullToEmpty(account.getLoanOriginationDate()),
                    nullToEmpty(account.getCreditLimit()),
                    nullToEmpty(account.getTerm()),
                    nullToEmpty(account.getTermType()),
                    nullToEmpty(account.getPayoffByDate()),
                    nullToEmpty(account.getPayOffAmount()),
                    new AccountNumber(
                            nullToEmpty(account.getAccountNumber().getHostValue()),
                            nullToEmpty(account.getAccountNumber().getDisplayValue()),
                            nullToEmpty(account.getAccountNumber().getBillPayValue()),
                            nullToEmpty(account.getAccountNumber().getPfmValue()),
                            nullToEmpty(account.getAccountNumber().getPlasticCardValue()),
                            nullToEmpty(account.getAccountNumber().getRdcValue()),
                            nullToEmpty(account.getAccountNumber().getRawHostValue())),
                    nullToEmpty(account.getOverDraftAccountNumber()),
                    nullToEmpty(account.getOverdraftLimit()),
                    nullToEmpty(account.getOverdraftBalance()),
                    nullToEmpty(account.getFiAccountType()),
                    nullToEmpty(account.getFiAccountTypeDescription()),
                    nullToEmpty(account.getCurrentBalance()),
                    nullToEmpty(account.getAvailableBalance()),
                    nullToEmpty(account.getLastStateMentBal()),
                    parseIntOrZero(account.getMaxTransferCount()),
                    parseIntOrZero(account.getHostTransferCount()),
                    nullToEmpty(account.getHostValueHash()),
                    nullToEmpty(account.getOverdraftAccountHash()),
                    nullToEmpty(account.getEscrowBalanceAmount()),
                    nullToEmpty(account.getEscrowInterestAmount()),
                    nullToEmpty(account.getEscrowTaxDueDate()),
                    nullToEmpty(account.getEscrowYearToDateInterestAmount()),
                    nullToEmpty(account.getEscrowPriorYearToDateInterestAmount()),
                    nullToEmpty(account.getEscrowYearToDateTax()),
                    nullToEmpty(account.getEscrowPriorYearToDateTax())
            );

        } catch (Exception e) {
            DeviceUtils.checkLogEnabled();
        }
        return null;
    }


    /**
     * Returns 0 for null, empty or unparsable input. For example, "12" gives 12, while "abc", " 5"
     * (parseInt does not trim spaces) and "99999999999" (outside int range) all give 0.
     */
    private static int parseIntOrZero(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                DeviceUtils.checkLogEnabled();
            }
        }
        return 0;
    }

    /**
     * The configuration is looked up on every call; nothing is cached, so repeated calls within
     * one method can each hit the provider.
     */
    private static AccountsConfiguration getAccountsConfiguration() {
        AccountsConfiguration accountsConfiguration = UserConfigurationProvider.getUserConfiguration(AccountsConfiguration.class);
        // Fall back to a default configuration so callers need no null checks.
        if (accountsConfiguration == null)
            accountsConfiguration = new AccountsConfiguration();
        return accountsConfiguration;
    }

    /**
     * Maps the native attribute's English label key to a localized string; any label with no
     * matching case gives "". Switching on a String throws NullPointerException when the label is
     * null. This is an instance method because the interest labels depend on this view model's
     * account.
     */
    private String getAttributeLabel(NativeAccountAttribute nativeAccountAttribute) {
        String label = "";
            switch (nativeAccountAttribute.getLabel()) {
                case "Current":
                    label = DeviceUtils.getStringResource(R.string.account_details_current_balance_label);
                    break;
                case "Balance":
                    label = DeviceUtils.getStringResource(R.string.account_details_balance_amount_label);
                    break;
                case "Outstanding":
                    label = DeviceUtils.getStringResource(R.string.account_details_outstanding_amount_label);
                    break;
                case "Available":
                    label = DeviceUtils.getStringResource(R.string.account_details_available_balance_label);
                    break;
                case "Available Credit":
                    label = DeviceUtils.getStringResource(R.string.account_details_available_credit_label);
                    break;
                case "MinimumDueAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_minimum_due_amount_label);
                    break;
                case "DueAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_amount_due_amount_label);
                    break;
                case "DueDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_due_date_label);
                    break;

                case "Type":
                    label = DeviceUtils.getStringResource(R.string.account_details_account_type_label);
                    break;
                case "Number":
                    label = DeviceUtils.getStringResource(R.string.account_details_account_number_label);
                    break;
                case "RoutingNumber":
                    label = DeviceUtils.getStringResource(R.string.account_details_routing_number_label);
                    break;
                case "AchNumber":
                    label = DeviceUtils.getStringResource(R.string.account_details_ach_number_label);
                    break;


                case "IssueDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_issue_date_label);
                    break;
                case "IssueAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_issued_amount_label);
                    break;
                case "MaturityDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_maturity_date_label);
                    break;

                case "LineOfCreditLimit":
                    label = DeviceUtils.getStringResource(R.string.account_details_credit_limit_amount_label);
                    break;
                case "MasterAccountNumber":
                    label = DeviceUtils.getStringResource(R.string.account_details_master_account_number_label);
                    break;
                case "CreditLineNumber":
                    label = DeviceUtils.getStringResource(R.string.account_details_credit_line_number_label);
                    break;

                case "AnnualPercentageYield":
                    label = (DeviceUtils.getStringResource(R.string.account_details_annual_percentage_yield_label));
                    break;
                case "InterestRate":
                    // For deposit or investment accounts, the configured interest word is inserted
                    // into a format resource and capitalized for the rate label only; the other
                    // interest labels below insert it unchanged. Other account categories get
                    // fixed resource text.
                    label = isDepositOrInvestment(account) ? DeviceUtils.getString(R.string.account_details_configurable_interest_rate_label, org.apache.commons.lang.StringUtils.capitalize(getAccountsConfiguration().getInterestLabel())) : DeviceUtils.getStringResource(R.string.account_details_interest_rate_label);
                    break;
                case "InterestYearToDate":
                    label = isDepositOrInvestment(account) ? DeviceUtils.getString(R.string.account_details_configurable_ytd_interest_label, getAccountsConfiguration().getInterestLabel()) : DeviceUtils.getStringResource(R.string.account_details_ytd_interest_label);
                    break;
                case "AccruedInterest":
                    label = isDepositOrInvestment(account) ? DeviceUtils.getString(R.string.account_details_configurable_accrued_interest_label, getAccountsConfiguration().getInterestLabel()) : DeviceUtils.getStringResource(R.string.account_details_accrued_interest_label);
                    break;
                case "InterestPriorYearToDate":
                    label = isDepositOrInvestment(account) ? DeviceUtils.getString(R.string.account_details_configurable_prior_year_interest_label, getAccountsConfiguration().getInterestLabel()) : DeviceUtils.getStringResource(R.string.account_details_prior_year_interest_label);
                    break;
                case "LastInterestPaymentDate":
                    label = isDepositOrInvestment(account) ? DeviceUtils.getString(R.string.account_details_configurable_last_interest_paid_date_label, getAccountsConfiguration().getInterestLabel()) : DeviceUtils.getStringResource(R.string.account_details_last_interest_paid_date_label);
                    break;
                case "LastInterestPaymentAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_last_interest_paid_amount_label);
                    break;
                case "LastDividendAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_last_dividend_amount_label);
                    break;

                case "OverdraftLimit":
                    // This label comes straight from configuration rather than from a string
                    // resource, with only its first letter upper-cased.
                    label = org.apache.commons.lang.StringUtils.capitalize(getAccountsConfiguration().getOverdraftLimitLabel());
                    break;

                case "OverdraftAvailableAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_overdraft_balance_label);
                    break;

                case "OverdraftAccountNumber":
                    label = DeviceUtils.getStringResource(R.string.account_details_overdraft_account_number_label);
                    break;

                case "Transfers":
                    label = DeviceUtils.getStringResource(R.string.account_details_transfers_usage_label);
                    break;

                case "StatementStartDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_statement_start_date_label);
                    break;
                case "StatementEndDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_statement_end_date_label);
                    break;
                case "StatementBalance":
                    label = DeviceUtils.getStringResource(R.string.account_details_statement_balance_label);
                    break;

                case "PrincipalBalance":
                    label = DeviceUtils.getStringResource(R.string.account_details_principal_balance_amount_label);
                    break;
                case "PayOffAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_pay_off_amount_label);
                    break;
                case "PayoffByDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_pay_off_date_label);
                    break;
                case "PastDuePrincipalAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_past_due_principal_amount_label);
                    break;
                case "PastDueInterestAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_past_due_interest_amount_label);
                    break;
                case "PastDueDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_past_due_date_label);
                    break;
                case "PastDueAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_past_due_amount_label);
                    break;
                case "LastPrincipalPaymentAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_last_principal_amount_label);
                    break;
                case "LoanOriginalAmount":
                    label = DeviceUtils.getStringResource(R.string.account_details_loan_original_amount_label);
                    break;
                case "LoanOriginationDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_loan_origination_date_label);
                    break;
                case "Term":
                    label = DeviceUtils.getStringResource(R.string.account_details_loan_term_label);
                    break;
                case "EscrowBalance":
                    label = DeviceUtils.getStringResource(R.string.account_details_escrow_balance_amount_label);
                    break;
                case "EscrowInterestEarned":
                    label = DeviceUtils.getStringResource(R.string.account_details_escrow_interest_earned_amount_label);
                    break;
                case "EscrowTaxDueDate":
                    label = DeviceUtils.getStringResource(R.string.account_details_escrow_taxes_due_date_label);
                    break;
                case "EscrowYearToDateInterest":
                    label = DeviceUtils.getStringResource(R.string.account_details_escrow_ytd_interest_amount_label);
                    break;
                case "EscrowPriorYearToDateInterest":
                    label = DeviceUtils.getStringResource(R.string.account_details_escrow_prior_year_interest_amount_label);
                    break;
                case "EscrowYearToDateTax":
                    label = DeviceUtils.getStringResource(R.string.account_details_escrow_ytd_taxes_amount_label);
                    break;
                case "EscrowPriorYearToDateTax":
                    label = DeviceUtils.getStringResource(R.string.account_details_escrow_prior_year_taxes_amount_label);
                    break;
                case "NoteNumber":
                    label = DeviceUtils.getStringResource(R.string.account_details_note_number_label);
                    break;
        }
        return label;
    }

    /**
     * Chooses formatting by attribute type: amounts go through DeviceUtils.formatCurrency, dates
     * through AccountUtils.formatBusinessDate, and the interest rate is wrapped in a format
     * resource. Every other type, such as account numbers, is returned raw.
     */
    private static String formatAttributeValue(NativeAccountAttribute nativeAccountAttribute) {
        String value = nativeAccountAttribute.getValue();
            // A switch on an enum throws NullPointerException when the type is null.
            switch (nativeAccountAttribute.getType()) {
                case CURRENT_BALANCE_AMOUNT:
                case AVAILABLE_BALANCE_AMOUNT:
                case MINIMUM_DUE_AMOUNT:
                case DUE_AMOUNT:
                case STATEMENT_BALANCE_AMOUNT:
                case ISSUED_AMOUNT:
                case LINE_OF_CREDIT_LIMIT:
                case ACCRUED_INTEREST_AMOUNT:
                case INTEREST_AMOUNT_YEAR_TO_DATE:
                case INTEREST_AMOUNT_PRIOR_YEAR_TO_DATE:
                case LAST_INTEREST_PAYMENT_AMOUNT:
                case LAST_DIVIDEND_AMOUNT:
                case OVERDRAFT_LIMIT:
                case OVERDRAFT_AVAILABLE_AMOUNT:
                case PRINCIPAL_BALANCE_AMOUNT:
                case PAYOFF_AMOUNT:
                case PAST_DUE_AMOUNT:
                case PAST_DUE_PRINCIPAL_AMOUNT:
                case PAST_DUE_INTEREST_AMOUNT:
                case LAST_PRINCIPAL_PAYMENT_AMOUNT:
                case LOAN_ORIGINAL_AMOUNT:
                case ESCROW_BALANCE_AMOUNT:
                case ESCROW_INTEREST_EARNED:
                case ESCROW_YEAR_TO_DATE_INTEREST:
                case ESCROW_PRIOR_YEAR_TO_DATE_INTEREST:
                case ESCROW_YEAR_TO_DATE_TAX_AMOUNT:
                case ESCROW_LAST_YEAR_TAX_AMOUNT:
                    value = DeviceUtils.formatCurrency(value);
                    break;

                case DUE_DATE:
                case PAST_DUE_DATE:
                case ISSUE_DATE:
                case MATURITY_DATE:
                case LAST_INTEREST_PAYMENT_DATE:
                case STATEMENT_START_DATE:
                case STATEMENT_END_DATE:
                case PAYOFF_BY_DATE:
                case LOAN_ORIGINATION_DATE:
                case ESCROW_TAX_DUE_DATE:
                    value = AccountUtils.formatBusinessDate(value);
                    break;

                case INTEREST_RATE:
                    value = DeviceUtils.getString(R.string.account_details_interest_rate_value, value);
                    break;
            }
        return value;
    }

    /**
     * For example, an attribute labelled "Available" with an empty value returns false and is left
     * out of the summary, while a separator returns true whatever its label or value.
     */
    public static boolean isDisplayable(NativeAccountAttribute nativeAccountAttribute) {
        // Show all separators
        if (NativeAccountAttributeKey.SEPARATOR == nativeAccountAttribute.getType())
            return true;

        // Strip off attributes without data
        return !TextUtils.isEmpty(nativeAccountAttribute.getLabel())
                && !TextUtils.isEmpty(nativeAccountAttribute.getValue());
    }

    /**
     * Uses the category enum; getColorResId below compares the category string instead, so each
     * decision follows its own source field.
     */
    private static boolean isDepositOrInvestment(Account account) {
        return (Account.AccountCategoryEnum.DEPOSIT == account.getAccountCategoryEnum() ||
                Account.AccountCategoryEnum.INVESTMENT == account.getAccountCategoryEnum());
    }

    /**
     * Amounts are read through AccessibilityUtils.formatCurrency inside a spoken-phrase resource,
     * and the available balance uses its own phrase. Every other type falls back to the visible
     * text from formatAttributeValue. STATEMENT_BALANCE_AMOUNT is not in the amount list, so it
     * reaches the default case and is read in the visible currency format.
     */
    public static String getAccessibilityText(NativeAccountAttribute attribute) {
        String accessibilityText = null;
        String value = attribute.getValue();

        switch (attribute.getType()) {
            case CURRENT_BALANCE_AMOUNT:
            case MINIMUM_DUE_AMOUNT:
            case DUE_AMOUNT:
            case ISSUED_AMOUNT:
            case LINE_OF_CREDIT_LIMIT:
            case ACCRUED_INTEREST_AMOUNT:
            case INTEREST_AMOUNT_YEAR_TO_DATE:
            case INTEREST_AMOUNT_PRIOR_YEAR_TO_DATE:
            case LAST_INTEREST_PAYMENT_AMOUNT:
            case LAST_DIVIDEND_AMOUNT:
            case OVERDRAFT_LIMIT:
            case OVERDRAFT_AVAILABLE_AMOUNT:
            case PRINCIPAL_BALANCE_AMOUNT:
            case PAYOFF_AMOUNT:
            case PAST_DUE_AMOUNT:
            case PAST_DUE_PRINCIPAL_AMOUNT:
            case PAST_DUE_INTEREST_AMOUNT:
            case LAST_PRINCIPAL_PAYMENT_AMOUNT:
            case LOAN_ORIGINAL_AMOUNT:
            case ESCROW_BALANCE_AMOUNT:
            case ESCROW_INTEREST_EARNED:
            case ESCROW_YEAR_TO_DATE_INTEREST:
            case ESCROW_PRIOR_YEAR_TO_DATE_INTEREST:
            case ESCROW_YEAR_TO_DATE_TAX_AMOUNT:
            case ESCROW_LAST_YEAR_TAX_AMOUNT:
                accessibilityText = DeviceUtils.getString(R.string.amount_value_for_accessibility, AccessibilityUtils.formatCurrency(value));
                break;

            case AVAILABLE_BALANCE_AMOUNT:
                accessibilityText = DeviceUtils.getString(R.string.available_balance_amount_accessibility, AccessibilityUtils.formatCurrency(value));
                break;
            default:
                accessibilityText = formatAttributeValue(attribute);
                break;
        }


        return accessibilityText;

    }

    /**
     * Used for every string field the DTO receives, so a null field becomes "".
     */
    private static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    /**
     * An inner class, not a static one, so each item can reach the enclosing view model's account
     * and getAttributeLabel. Creating one outside this class therefore requires an
     * AccountViewModel instance.
     */
    public final class AccountAttributeItem {
        public NativeAccountAttribute attribute;

        public AccountAttributeItem(NativeAccountAttribute attribute) {
            this.attribute = attribute;
        }

        /**
         * Both label getters delegate to the same lookup, so they always return the same text.
         */
        public final String getLabel() {
            return getAttributeLabel(attribute);
        }

        public final String getDisplayLabel() {
            return getAttributeLabel(attribute);
        }

        /**
         * Only the current balance of an account whose category string is "DEPOSIT" or
         * "INVESTMENT" (case-insensitive) gets the primary colour. For example, a "deposit"
         * account's current balance is primary, while its available balance, or any amount on an
         * account with a null category, is secondary.
         */
        public final int getColorResId() {
            return NativeAccountAttributeKey.CURRENT_BALANCE_AMOUNT == attribute.getType() &&
                    ("DEPOSIT".equalsIgnoreCase(account.getCategory()) || "INVESTMENT".equalsIgnoreCase(account.getCategory()))
                    ? R.color.account_primary_amount : R.color.account_secondary_amount;
        }

        /**
         * Drives both the unconditional display of separators and their removal from list ends in
         * trimSeparators.
         */
        public final boolean isSeparator() {
            return NativeAccountAttributeKey.SEPARATOR == attribute.getType();
        }
    }
}
