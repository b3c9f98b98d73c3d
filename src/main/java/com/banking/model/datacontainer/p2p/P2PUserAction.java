package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Holds per-category counts for the user. strict=false skips unknown elements, and each count is
 * optional.
 */
@Root(name = "userAction", strict = false)
public class P2PUserAction extends P2PCommonObj
{
    /**
     * Integer rather than int, so a missing count stays null and is kept apart from 0. Callers
     * must check for null before unboxing any of these.
     */
    @Element(name = "incomingPaymentCount", required = false)
    private Integer mIncomingPaymentCount;

    @Element(name = "onHoldTxnCount", required = false)
    private Integer mOnHoldTxnCount;

    @Element(name = "incomingGiftCardCount", required = false)
    private Integer mIncomingGiftCardCount;

    @Element(name = "inboundRtpCount", required = false)
    private Integer mInboundRtpCount;

    @Element(name = "inboundInvoiceCount", required = false)
    private Integer mInboundInvoiceCount;

    @Element(name = "onHoldRecurringTxnCount", required = false)
    private Integer mOnHoldRecurringTxnCount;

    @Element(name = "unverifiedEmailCount", required = false)
    private Integer mUnverifiedEmailCount;

    @Element(name = "unverifiedPhoneCount", required = false)
    private Integer mUnverifiedPhoneCount;

    /**
     * Get the incoming payment count of P2P account.
     *
     * @return incoming payment count
     */
    public Integer getIncomingPaymentCount()
    {
        return mIncomingPaymentCount;
    }

    /**
     * Get the count of on hold transactions of P2P account.
     *
     * @return count of on hold transactions
     */
    public Integer getOnHoldTxnCount()
    {
        return mOnHoldTxnCount;
    }

    /**
     * Get incoming gift card count.
     *
     * @return incoming gift card count
     */
    public Integer getIncomingGiftCardCount()
    {
        return mIncomingGiftCardCount;
    }

    /**
     * Get inbound RTP count.
     *
     * @return inbound RTP count
     */
    public Integer getInboundRtpCount()
    {
        return mInboundRtpCount;
    }

    /**
     * Get inbound invoice count.
     *
     * @return inbound invoice count
     */
    public Integer getInboundInvoiceCount()
    {
        return mInboundInvoiceCount;
    }

    /**
     * Get count of on hold recurring transactions.
     *
     * @return count of on hold recurring transactions
     */
    public Integer getOnHoldRecurringTxnCount()
    {
        return mOnHoldRecurringTxnCount;
    }

    /**
     * Get count of unverified email addresses.
     *
     * @return count of unverified email addresses
     */
    public Integer getUnverifiedEmailCount()
    {
        return mUnverifiedEmailCount;
    }

    /**
     * Get count of unverified phone numbers.
     *
     * @return unverified phone numbers count
     */
    public Integer getUnverifiedPhoneCount()
    {
        return mUnverifiedPhoneCount;
    }

    @Override
    public String toString()
    {
        return "P2PUserAction [" + super.toString() + ", incomingPaymentCount=" + mIncomingPaymentCount + ", onHoldTxnCount=" + mOnHoldTxnCount
            + ", incomingGiftCardCount=" + mIncomingGiftCardCount + ", inboundRtpCount=" + mInboundRtpCount + ", inboundInvoiceCount=" + mInboundInvoiceCount
            + ", onHoldRecurringTxnCount=" + mOnHoldRecurringTxnCount + ", unverifiedEmailCount=" + mUnverifiedEmailCount + ", unverifiedPhoneCount="
            + mUnverifiedPhoneCount + "]";
    }

    /**
     * Always valid: no count is required, so even an empty userAction element is accepted.
     */
    @Override
    public boolean hasValidData()
    {
        return true;
    }

}
