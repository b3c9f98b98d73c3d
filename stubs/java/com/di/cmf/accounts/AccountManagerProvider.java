// Stand-in for the native account library behind AccountManager.create() (outside code, not served): builds the native account in Java.
package com.di.cmf.accounts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the AccountManager. The native library behind AccountManager.create() is not part of
 * this program, so the manager here builds the native account in Java: the display name and
 * (masked) number, the past-due flag, the summary balances for the account's category and the
 * additional details in groups divided by separators, leaving out suppressed keys.
 */
public final class AccountManagerProvider {

    private static AccountManager instance;

    private AccountManagerProvider() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new JavaAccountManager();
        }
        return instance;
    }

    static final class JavaAccountManager extends AccountManager {

        @Override
        public NativeAccount toNativeAccount(AccountDto dto, AccountConfig config, NativeSuppressedAttributes suppressed) {
            List<NativeAccountAttributeKey> hidden = suppressed != null && suppressed.getKeys() != null
                    ? suppressed.getKeys() : new ArrayList<NativeAccountAttributeKey>();
            String name = !isEmpty(dto.getNickname()) ? dto.getNickname() : dto.getAccountDescription();
            String number = displayNumber(dto, config);
            boolean pastDue = !hidden.contains(NativeAccountAttributeKey.SHOW_PAST_DUE)
                    && isPositive(dto.getPastDuePrincipalAmount(), dto.getPastDueInterestAmount());

            Builder summary = new Builder(hidden);
            String category = dto.getCategory();
            if ("LOAN".equalsIgnoreCase(category) || "TIERED_LOAN".equalsIgnoreCase(category)) {
                boolean credit = AccountType.CREDIT_CARD_LOAN == dto.getType() || AccountType.LINE_OF_CREDIT_LOAN == dto.getType();
                summary.add(NativeAccountAttributeKey.CURRENT_BALANCE_AMOUNT, credit ? "Outstanding" : "Balance", dto.getCurrentBalance());
                if (credit) {
                    summary.add(NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT, "Available Credit", dto.getAvailableBalance());
                }
                summary.add(NativeAccountAttributeKey.MINIMUM_DUE_AMOUNT, "MinimumDueAmount", dto.getMinimumDueAmount());
                summary.add(NativeAccountAttributeKey.DUE_AMOUNT, "DueAmount", dto.getNextPaymentAmount());
                summary.add(NativeAccountAttributeKey.DUE_DATE, "DueDate", dto.getNextPaymentDate());
            } else {
                summary.add(NativeAccountAttributeKey.CURRENT_BALANCE_AMOUNT, "Current", dto.getCurrentBalance());
                summary.add(NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT, "Available", dto.getAvailableBalance());
            }

            Builder details = new Builder(hidden);
            details.add(NativeAccountAttributeKey.ACCOUNT_TYPE, "Type", !isEmpty(dto.getFiAccountTypeDescription())
                    ? dto.getFiAccountTypeDescription() : dto.getFiAccountType());
            details.add(NativeAccountAttributeKey.ACCOUNT_NUMBER, "Number", number);
            details.add(NativeAccountAttributeKey.ROUTING_NUMBER, "RoutingNumber", dto.getRoutingNumber());
            details.add(NativeAccountAttributeKey.ACH_NUMBER, "AchNumber", dto.getAchNumber());
            details.add(NativeAccountAttributeKey.MASTER_ACCOUNT_NUMBER, "MasterAccountNumber", dto.getMasterLoanAccountNumber());
            details.add(NativeAccountAttributeKey.CREDIT_LINE_NUMBER, "CreditLineNumber", dto.getCreditLineNumber());
            details.add(NativeAccountAttributeKey.NOTE_NUMBER, "NoteNumber", dto.getNoteNumber());
            details.separator();
            details.add(NativeAccountAttributeKey.ISSUE_DATE, "IssueDate", dto.getIssueDate());
            details.add(NativeAccountAttributeKey.ISSUED_AMOUNT, "IssueAmount", dto.getIssueAmount());
            details.add(NativeAccountAttributeKey.MATURITY_DATE, "MaturityDate", dto.getMaturityDate());
            details.add(NativeAccountAttributeKey.LINE_OF_CREDIT_LIMIT, "LineOfCreditLimit", dto.getCreditLimit());
            details.add(NativeAccountAttributeKey.TERM, "Term", isEmpty(dto.getTerm()) ? ""
                    : (dto.getTerm() + (isEmpty(dto.getTermType()) ? "" : " " + dto.getTermType())).trim());
            details.separator();
            details.add(NativeAccountAttributeKey.ANNUAL_PERCENTAGE_YIELD, "AnnualPercentageYield", dto.getAnnualPercentageYield());
            details.add(NativeAccountAttributeKey.INTEREST_RATE, "InterestRate", dto.getInterestRate());
            details.add(NativeAccountAttributeKey.INTEREST_AMOUNT_YEAR_TO_DATE, "InterestYearToDate", dto.getInterestYearToDate());
            details.add(NativeAccountAttributeKey.ACCRUED_INTEREST_AMOUNT, "AccruedInterest", dto.getAccruedInterest());
            details.add(NativeAccountAttributeKey.INTEREST_AMOUNT_PRIOR_YEAR_TO_DATE, "InterestPriorYearToDate", dto.getInterestPriorYearToDate());
            details.add(NativeAccountAttributeKey.LAST_INTEREST_PAYMENT_DATE, "LastInterestPaymentDate", dto.getLastInterestPaymentDate());
            details.add(NativeAccountAttributeKey.LAST_INTEREST_PAYMENT_AMOUNT, "LastInterestPaymentAmount", dto.getLastInterestPaymentAmount());
            details.add(NativeAccountAttributeKey.LAST_DIVIDEND_AMOUNT, "LastDividendAmount", dto.getLastDividendAmount());
            details.separator();
            details.add(NativeAccountAttributeKey.OVERDRAFT_LIMIT, "OverdraftLimit", dto.getOverDraftLimit());
            details.add(NativeAccountAttributeKey.OVERDRAFT_AVAILABLE_AMOUNT, "OverdraftAvailableAmount", dto.getOverDraftAvailableAmount());
            details.add(NativeAccountAttributeKey.OVERDRAFT_ACCOUNT_NUMBER, "OverdraftAccountNumber", dto.getOverDraftAccountNumber());
            if (dto.getMaxTransferCount() > 0) {
                details.add(NativeAccountAttributeKey.TRANSFER_USAGE_STATS, "Transfers",
                        dto.getHostTransferCount() + "/" + dto.getMaxTransferCount());
            }
            details.separator();
            details.add(NativeAccountAttributeKey.STATEMENT_START_DATE, "StatementStartDate", dto.getLastStatementStartDate());
            details.add(NativeAccountAttributeKey.STATEMENT_END_DATE, "StatementEndDate", dto.getLastStatementEndDate());
            details.add(NativeAccountAttributeKey.STATEMENT_BALANCE_AMOUNT, "StatementBalance", dto.getLastStatementBalance());
            details.separator();
            details.add(NativeAccountAttributeKey.PRINCIPAL_BALANCE_AMOUNT, "PrincipalBalance", dto.getPrincipalBalance());
            details.add(NativeAccountAttributeKey.PAYOFF_AMOUNT, "PayOffAmount", dto.getPayoffAmount());
            details.add(NativeAccountAttributeKey.PAYOFF_BY_DATE, "PayoffByDate", dto.getPayoffByDate());
            details.add(NativeAccountAttributeKey.LAST_PRINCIPAL_PAYMENT_AMOUNT, "LastPrincipalPaymentAmount", dto.getLastPrincipalPaymentAmount());
            details.add(NativeAccountAttributeKey.LOAN_ORIGINAL_AMOUNT, "LoanOriginalAmount", dto.getLoanOriginalAmount());
            details.add(NativeAccountAttributeKey.LOAN_ORIGINATION_DATE, "LoanOriginationDate", dto.getLoanOriginationDate());
            if (pastDue) {
                details.separator();
                details.add(NativeAccountAttributeKey.PAST_DUE_PRINCIPAL_AMOUNT, "PastDuePrincipalAmount", dto.getPastDuePrincipalAmount());
                details.add(NativeAccountAttributeKey.PAST_DUE_INTEREST_AMOUNT, "PastDueInterestAmount", dto.getPastDueInterestAmount());
                details.add(NativeAccountAttributeKey.PAST_DUE_AMOUNT, "PastDueAmount", sum(dto.getPastDuePrincipalAmount(), dto.getPastDueInterestAmount()));
                details.add(NativeAccountAttributeKey.PAST_DUE_DATE, "PastDueDate", dto.getPastDueDate());
            }
            details.separator();
            details.add(NativeAccountAttributeKey.ESCROW_BALANCE_AMOUNT, "EscrowBalance", dto.getEscrowBalanceAmount());
            details.add(NativeAccountAttributeKey.ESCROW_INTEREST_EARNED, "EscrowInterestEarned", dto.getEscrowInterestAmount());
            details.add(NativeAccountAttributeKey.ESCROW_TAX_DUE_DATE, "EscrowTaxDueDate", dto.getEscrowTaxDueDate());
            details.add(NativeAccountAttributeKey.ESCROW_YEAR_TO_DATE_INTEREST, "EscrowYearToDateInterest", dto.getEscrowYearToDateInterestAmount());
            details.add(NativeAccountAttributeKey.ESCROW_PRIOR_YEAR_TO_DATE_INTEREST, "EscrowPriorYearToDateInterest", dto.getEscrowPriorYearToDateInterestAmount());
            details.add(NativeAccountAttributeKey.ESCROW_YEAR_TO_DATE_TAX_AMOUNT, "EscrowYearToDateTax", dto.getEscrowYearToDateTax());
            details.add(NativeAccountAttributeKey.ESCROW_LAST_YEAR_TAX_AMOUNT, "EscrowPriorYearToDateTax", dto.getEscrowPriorYearToDateTax());

            return new NativeAccount(name, number, dto.getPrimaryHolderName(), pastDue,
                    new NativeAccountAttributes(summary.items), new NativeAccountAttributes(details.items));
        }

        /**
         * "member:account" (or the account number alone when the member number is hidden or
         * missing); a masked number keeps its last four characters.
         */
        private static String displayNumber(AccountDto dto, AccountConfig config) {
            String number = dto.getDisplayAccountNumber();
            if (config != null && config.getMaskAccountNumbers() && number != null && number.length() > 4) {
                number = "*" + number.substring(number.length() - 4);
            }
            String member = dto.getPrimaryMemberNumber();
            if ((config == null || !config.getHideMemberNumber()) && !isEmpty(member) && !isEmpty(number)) {
                return member + ":" + number;
            }
            return number;
        }

        private static boolean isEmpty(String s) {
            return s == null || s.length() == 0;
        }

        private static BigDecimal amount(String s) {
            try {
                return isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.replace(",", "").replace("$", "").trim());
            } catch (NumberFormatException e) {
                return BigDecimal.ZERO;
            }
        }

        private static boolean isPositive(String a, String b) {
            return amount(a).add(amount(b)).signum() > 0;
        }

        private static String sum(String a, String b) {
            return amount(a).add(amount(b)).toPlainString();
        }

        /** Collects attributes, skipping suppressed and empty ones and repeated separators. */
        private static final class Builder {
            final ArrayList<NativeAccountAttribute> items = new ArrayList<NativeAccountAttribute>();
            private final List<NativeAccountAttributeKey> hidden;

            Builder(List<NativeAccountAttributeKey> hidden) {
                this.hidden = hidden;
            }

            void add(NativeAccountAttributeKey key, String label, String value) {
                if (!hidden.contains(key) && !isEmpty(value)) {
                    items.add(new NativeAccountAttribute(key, label, value));
                }
            }

            void separator() {
                if (!items.isEmpty() && items.get(items.size() - 1).getType() != NativeAccountAttributeKey.SEPARATOR) {
                    items.add(new NativeAccountAttribute(NativeAccountAttributeKey.SEPARATOR, "", ""));
                }
            }
        }
    }
}
