/*
 * Maps an InitiateInteraction XML message to and from Java fields with the Simple XML framework. A
 * request is built from a McwTransaction through the converting constructor and turned into text
 * by serializeInitiateInteraction; parseXmlInitiateInteraction reads such text back. Both static
 * methods share one Persister, and the nested Amount type holds the amount as element text with
 * its currency as an attribute, a type the interaction response container also reuses.
 */
package com.banking.model.datacontainer.MCW;

import com.banking.mcw.McwTransaction;
import com.banking.notifications.request.CapturingOutputStream;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

@Root(name = "InitiateInteraction", strict = false)
@NamespaceList({ @Namespace(reference = "http://schema.vendor.example/mcw/v1") })
@Order(elements = { "interactionId", "amount", "accountId", "locale" })
public class MCWInitiateInteractionDataContainer {
    // One Persister shared by every serialize and parse call in this class.
    private static Serializer sSerializer = new Persister();

    @Element(name = "receiptCode")
    private int mReceiptCode;

    @Element(name = "interactionId")
    private String mInteractionId;

    @Element(name = "amount")
    private Amount mAmount;

    @Element(name = "accountId")
    private String mAccountId;

    @Element(name = "locale")
    private String mLocale;

    public MCWInitiateInteractionDataContainer() {
    }

    // printReceipt becomes receiptCode 1 or 0, and interactionId and accountId are copied. amount
    // and currencyCode become the amount and its currency. A null locale is written as an empty
    // string.
    public MCWInitiateInteractionDataContainer(McwTransaction mcwTransaction) {
        mReceiptCode = mcwTransaction.printReceipt ? 1 : 0;
        mInteractionId = mcwTransaction.interactionId;
        mAccountId = mcwTransaction.accountId;
        mLocale = mcwTransaction.locale != null ? mcwTransaction.locale.toString() : "";
        mAmount = new Amount(mcwTransaction.amount, mcwTransaction.currencyCode);
    }

    public int getReceiptCode() {
        return mReceiptCode;
    }

    public String getInteractionId() {
        return mInteractionId;
    }

    // Returns the amount only when an account id is set, otherwise 0, even if an Amount object
    // exists; the stored int widens to float.
    public float getAmount() {
        if (mAccountId != null) {
            return mAmount.mAmount;
        }

        return 0;
    }

    // Follows the same rule as getAmount: a null currency whenever the account id is null.
    public String getCurrency() {
        if (mAccountId != null) {
            return mAmount.mCurrency;
        }

        return null;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getLocale() {
        return mLocale;
    }

    @Override
    public String toString() {
        return "MCWInitiateInteractionDataContainer{" +
                ", mInteractionId='" + mInteractionId + '\'' +
                ", mAmount=" + mAmount +
                ", mAccountId='" + mAccountId + '\'' +
                ", mLocale='" + mLocale + '\'' +
                ", mReceiptCode='" + mReceiptCode + '\'' +
                '}';
    }

    // Writes the container as XML into a CapturingOutputStream and returns its captured buffer as
    // a string; serializer errors propagate to the caller.
    public static String serializeInitiateInteraction(MCWInitiateInteractionDataContainer container) throws Exception {
        CapturingOutputStream passOutput = new CapturingOutputStream();
        sSerializer.write(container, passOutput);
        return passOutput.buffer.toString();
    }

    public static MCWInitiateInteractionDataContainer parseXmlInitiateInteraction(final String xml) throws Exception {
        MCWInitiateInteractionDataContainer container;

        try {
            container = sSerializer.read(MCWInitiateInteractionDataContainer.class, xml);
        } catch (Exception exception) {
            new StringBuilder("Failed to parse the response: ").append(exception.getMessage());
            DeviceUtils.checkLogEnabled();
            // Rethrows the original exception, so a parse failure reaches the caller unchanged.
            throw exception;
        }

        return container;
    }

    // Amount element: the whole-number amount is the text content and the currency code an
    // attribute, both marked optional for reading.
    @Root(name = "amount", strict = false)
    public static class Amount {
        @Text(required = false)
        int mAmount;

        @Attribute(name = "currency", required = false)
        String mCurrency;

        /**
         * No-argument constructor that Simple uses when reading XML.
         */
        Amount() {
        }

        Amount(int amount, String currency ) {
            this.mAmount = amount;
            this.mCurrency = currency;
        }

        @Override
        public String toString() {
            return "Amount{" +
                    "mAmount='" + mAmount + '\'' +
                    ", mCurrency='" + mCurrency + '\'' +
                    '}';
        }
    }
}
