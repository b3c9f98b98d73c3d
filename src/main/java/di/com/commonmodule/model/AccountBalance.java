package di.com.commonmodule.model;

import java.io.Serializable;

/**
 * One quick-balance account as the accounts service returns it. accountType holds the category
 * (DEPOSIT, LOAN, TIERED_LOAN, ...), accountSubType the bank's account type (e.g.
 * CREDIT_CARD_LOAN). Amounts are plain decimal strings.
 */
public class AccountBalance implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String accountName;
    public String accountNumber;
    public String currentBalance;
    public String availableBalance;
    public String accountType;
    public String accountSubType;
    public String nextPaymentAmount;
    public String dueDate;
    public String lastStatementBalance;
    public String hidden;
    /** Shown in quick balance; an account without the flag counts as shown. */
    public boolean enabled = true;

    @Override
    public String toString() {
        return "AccountBalance{id=" + id + ", accountName=" + accountName + ", accountType=" + accountType
                + ", enabled=" + enabled + "}";
    }
}
