package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SchedulePaymentInfoObj class extends the BillPayBaseInfoObj 
 * It sets the request message id & Captures the given payment information 
 * String funding account to use as start for transfer Payee account to use as
 * receiver of transfer Payment amount as String Payment date as String
 */
@Namespace(reference = "http://www.provider.example/payment/cdm/v1")
@Root(strict = false, name = "Payment")
public class SchedulePaymentInfoObj extends BillPayBaseInfoObj
{
    /**
     * Phone number of a payment
     */
    public static class PhoneNumber
    {
        
        /**
         * Only the enum name is stored as a string. For example, WORK is written as the text
         * "WORK".
         */
        public enum PhoneNumberType
        {
            WORK, HOME, MOBILE
        }
        
        /**
         * Used to access the data used in the XML for the number
         */
        @Element(name = "number", required = false)
        private String mNumber;
        
        /**
         * Used to access the data used in the XML for the type of number
         */
        @Element(name = "type", required = false)
        private String mType = PhoneNumberType.WORK.name();
        
        /**
         * No setter changes the type, so every phone number built here is written with type WORK.
         */
        public void setNumber(String number)
        {
            this.mNumber = number;
        }
        
    }
    
    /**
     * The path and the element share the name, so "25.00" is written as
     * <amount><amount>25.00</amount></amount>.
     */
    @Element(name = "amount", required = false)
    @Path("amount")
    private String mAmount;
    /**
     * All elements are optional. Any left null, such as memo or billId, is omitted from the XML.
     */
    @Element(name = "date", required = false)
    private String mPaymentDate;
    @Element(name = "payeeId", required = false)
    private String mPayeeIdentifier;
    @Element(name = "accountId", required = false)
    private String mFundingAcctIdentifier;
    @Element(name = "memo", required = false)
    private String mMemo;
    @Element(name = "billId", required = false)
    private String mBillId;
    
    /**
     * Delivery method, revision, id, address and phone number are omitted unless their setters are
     * called after construction.
     */
    @Element(name = "deliveryMethod", required = false)
    private String mDeliveryMethod;
    @Element(name = "revision", required = false)
    private String mRevision;
    @Element(name = "id", required = false)
    private String mPaymentId;
    @Element(name = "address", required = false)
    private Address mAddress;
    @Element(name = "phoneNumber", required = false)
    private PhoneNumber mPhoneNumber;
    
    /**
     * constructor without memo and bill id
     */
    public SchedulePaymentInfoObj(String fundingAcctIdentifier, String payeeIdentifier, String amount,
            String paymentDate)
    {
        // Passes null memo and billId, so neither element is written.
        this(fundingAcctIdentifier, payeeIdentifier, amount, paymentDate, null, null);
        
    }
    
    /**
     * Values are stored as given, with no format or null checks. Amount and date stay strings
     * exactly as passed.
     */
    public SchedulePaymentInfoObj(String fundingAcctIdentifier, String payeeIdentifier, String amount,
            String paymentDate, String memo, String billId)
    {
        // insert the information
        mAmount = amount;
        mPaymentDate = paymentDate;
        mPayeeIdentifier = payeeIdentifier;
        mFundingAcctIdentifier = fundingAcctIdentifier;
        mMemo = memo;
        mBillId = billId;
        
        
        // set the request type
        setRequestType(BaseRequestCreator.REQUEST_SCHEDULE_PAYMENT);
        // This runs after the fields are filled, but the order does not matter because none of
        // these values depend on one another.
        setLoadingStatusMessageId(R.string.Loading_Scheduling_Bill_Payment);
    }
    
    public void setDeliveryMethod(String deliveryMethod)
    {
        this.mDeliveryMethod = deliveryMethod;
    }
    
    public void setRevision(String revision)
    {
        this.mRevision = revision;
    }
    
    public void setPaymentId(String paymentId)
    {
        this.mPaymentId = paymentId;
    }
    
    public String getPaymentId()
    {
        return this.mPaymentId;
    }
    
    public void setAddress(Address address)
    {
        this.mAddress = address;
    }
    
    public void setPhoneNumber(PhoneNumber phoneNumber)
    {
        this.mPhoneNumber = phoneNumber;
    }
}
