package di.com.commonmodule.model;

import java.io.Serializable;

/**
 * One transaction of a quick-balance account, with the service's text values ("credit" and
 * "pending" are "true" or "false").
 */
public class TransactionData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String accountNumber;
    public String description;
    public String transactionDate;
    public String effectiveDate;
    public String amount;
    public String type;
    public String pending;
    public String credit;

    @Override
    public String toString() {
        return "TransactionData{id=" + id + ", description=" + description + ", amount=" + amount
                + ", credit=" + credit + ", pending=" + pending + "}";
    }
}
