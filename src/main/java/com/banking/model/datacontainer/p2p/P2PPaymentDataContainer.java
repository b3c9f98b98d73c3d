/*
 * Models one P2P payment read from XML: amount and fee, source and deposit accounts, recipient
 * tokens, status, speed and type. Dates arrive as text. After Simple fills the fields it calls
 * build, which turns the three date strings into Date fields, so getSendDate has a value only
 * after deserialization has run. Amount, status, cancelable and editable have setters, so callers
 * can change a parsed payment in place.
 */
package com.banking.model.datacontainer.p2p;

import com.banking.utils.DateUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "P2PPayment", strict = false)
public class P2PPaymentDataContainer extends P2PCommonObj {

    @Element(name = "amount", required = false)
    private P2PMoney mAmount;

    @Element(name = "cancelable", required = false)
    private boolean mCancelable;

    /**
     * Not mapped to XML; build fills it from mDeliveryDateString, so it stays null on an instance
     * constructed directly.
     */
    private Date mDeliveryDate;
    @Element(name = "deliveryDate", required = false)
    private String mDeliveryDateString;

    @Element(name = "depositAccount", required = false)
    private P2PAccountDataContainer mDepositAccount;

    /**
     * Derived in build from the string field below, the same way as the other two Date fields.
     */
    private Date mExpirationDate;
    @Element(name = "expirationDate", required = false)
    private String mExpirationDateString;

    @Element(name = "fromAccount", required = false)
    private P2PAccountDataContainer mFromAccount;

    @Element(name = "editable", required = false)
    private boolean mIsEditable;

    @Element(name = "messageText", required = false)
    private String mMessageText;

    /**
     * Parsed by enum constant name, so the text must be exactly WEB or MOBILE.
     */
    @Element(name = "mitigationChannel", required = false)
    private P2PMitigationChannelEnum mMitigationChannel;

    @Element(name = "paymentFee", required = false)
    private P2PMoney mPaymentFee;

    @Element(name = "paymentType", required = false)
    private P2PPaymentTypeEnum mPaymentType;

    @Element(name = "requestId", required = false)
    private String mRequestId;

    @Element(name = "secondFactorToken", required = false)
    private String mSecondFactorToken;

    /**
     * Holds the value getSendDate returns, parsed in build from mSendDateString with a month, then
     * day, then four-digit year pattern.
     */
    private Date mSendDate;
    @Element(name = "sendDate", required = false)
    private String mSendDateString;

    @Element(name = "senderName", required = false)
    private String mSenderName;

    @Element(name = "sentToAccountToken", required = false)
    private String mSentToAccountToken;

    @Element(name = "sentToContact", required = false)
    private String mSentToContact;

    @Element(name = "sentToEmailToken", required = false)
    private String mSentToEmailToken;

    @Element(name = "sentToPhoneToken", required = false)
    private String mSentToPhoneToken;

    @Element(name = "status", required = false)
    private P2PPaymentStatusEnum mStatus;

    @Element(name = "transactionType", required = false)
    private P2PTransactionTypeEnum mTransactionType;

    /**
     * P2PPaymentFeeDataContainer reads this to decide whether the payment counts as standard or
     * expedited.
     */
    @Element(name = "transferSpeed", required = false)
    private P2PTransferSpeedEnum mTransferSpeed;

    public P2PAccountDataContainer getFromAccount() {
        return mFromAccount;
    }

    public P2PAccountDataContainer getDepositAccount() {
        return mDepositAccount;
    }

    public P2PMoney getAmount() {
        return mAmount;
    }

    /**
     * Replaces the parsed amount; nothing here validates it or changes mPaymentFee to match.
     */
    public void setAmount(P2PMoney amount) {
        mAmount = amount;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public P2PMoney getPaymentFee() {
        return mPaymentFee;
    }

    public Date getSendDate() {
        return mSendDate;
    }

    public P2PPaymentStatusEnum getStatus() {
        return mStatus;
    }

    public void setStatus(P2PPaymentStatusEnum status) {
        mStatus = status;
    }

    public P2PTransferSpeedEnum getTransferSpeed() {
        return mTransferSpeed;
    }

    public P2PPaymentTypeEnum getPaymentType() {
        return mPaymentType;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public String getSentToEmailToken() {
        return mSentToEmailToken;
    }

    public String getSentToPhoneToken() {
        return mSentToPhoneToken;
    }

    public String getSentToAccountToken() {
        return mSentToAccountToken;
    }

    public String getSecondFactorToken() {
        return mSecondFactorToken;
    }

    public String getSentToContact() {
        return mSentToContact;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public void setEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    public P2PMitigationChannelEnum getMitigationChannel() {
        return mMitigationChannel;
    }

    @Commit
    private void build() {
        mSendDate = DateUtils.parseDate(mSendDateString, "MM-dd-yyyy");
        mDeliveryDate = DateUtils.parseDate(mDeliveryDateString, "MM-dd-yyyy");
        mExpirationDate = DateUtils.parseDate(mExpirationDateString, "MM-dd-yyyy");
    }

    @Override
    public String toString() {
        // Prints the parsed Date values rather than the raw date strings, so the output shows what
        // build produced.
        return "P2PPaymentDataContainer ["+super.toString()+", )fromAccount=" + mFromAccount + ", depositAccount=" + mDepositAccount
                + ", amount=" + mAmount + ", messageText=" + mMessageText + ", paymentFee=" + mPaymentFee
                + ", sendDate=" + mSendDate + ", deliveryDate=" + mDeliveryDate
                + ", expirationDate=" + mExpirationDate + ", status=" + mStatus + ", transferSpeed=" + mTransferSpeed
                + ", paymentType=" + mPaymentType + ", cancelable=" + mCancelable + ", senderName=" + mSenderName
                + ", senderEmailToken=" + mSentToEmailToken + ", senderPhoneToken=" + mSentToPhoneToken
                + ", senderAccountToken=" + mSentToAccountToken + ", secondFactorToken=" + mSecondFactorToken
                + ", mitigationChannel=" + mMitigationChannel + "]";
    }

    @Override
    public boolean hasValidData() {
        // Always true: a payment with every element missing still counts as valid.
        return true;
    }

}
