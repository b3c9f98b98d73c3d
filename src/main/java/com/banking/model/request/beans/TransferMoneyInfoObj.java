/*
 * Builds the XML body of a money-transfer request for Simple XML under an ns10:Transfer root. The
 * constructor's category picks the request type and loading message, and it always fills the
 * institution id from a string resource. Callers then fill the accounts, user, amount and the
 * optional type, option and memo fields through the setters. Only the fee-test path presets a
 * transfer type.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;
import com.banking.utils.TransferUtils;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * TransferMoneyInfoObj extends BaseInfoObj It sets the request message id
 * Captures the given transfer information String from account to start the
 * transfer from String to account as destination of the transfer Amount
 * (real) to be given. The category selects the request type:
 * CATEGORY_TRANSFER_MONEY, CATEGORY_OVERPAYMENT_TEST_TRANSFER_MONEY,
 * or otherwise a fee test transfer
 */
@NamespaceList(value = {
    @Namespace(prefix = "ns5", reference = "http://schema.provider.example/fs/common/v2"),
    @Namespace(prefix = "ns10", reference = "http://schema.provider.example/domain/banking/transfer/v2") })
@Root(strict = false, name = "ns10:Transfer")
public class TransferMoneyInfoObj extends BaseInfoObj
{
    // Category codes for the constructor; only 0 and 1 are matched explicitly, so 2 or any other
    // value takes the fee test path.
    public static final int CATEGORY_TRANSFER_MONEY = 0;
    public static final int CATEGORY_OVERPAYMENT_TEST_TRANSFER_MONEY = 1;
    public static final int CATEGORY_FEE_TEST_TRANSFER_MONEY = 2;
    // These URIs match the ns5 and ns10 prefixes declared on the class, so annotated fields are
    // written with those prefixes.
    private static final String NS5 = "http://schema.provider.example/fs/common/v2";
    private static final String NS10 = "http://schema.provider.example/domain/banking/transfer/v2";
    
    // The amount element sits in the ns5 namespace but is nested inside an ns10:amount wrapper by
    // the path, giving two amount levels in the XML.
    @Element(name = "amount", required = false)
    @Namespace(reference = NS5)
    @Path("ns10:amount")
    private String mAmount;
    
    @Element(name = "fromAccountId", required = false)
    @Namespace(reference = NS10)
    private String mFromAccount;
    
    @Element(name = "fiCustomerId", required = false)
    @Namespace(reference = NS10)
    private String mUserId;
    
    // The only element here without required=false; the constructor sets it from a resource, so it
    // is present for every category.
    @Element(name = "fiId")
    @Namespace(reference = NS10)
    private String mFiid;
    
    @Element(name = "toAccountId", required = false)
    @Namespace(reference = NS10)
    private String mToAccount;
    
    @Element(name = "paymentOptionType", required = false)
    @Namespace(reference = NS10)
    private String mPaymentOptionType;
    
    @Element(name = "transferType", required = false)
    @Namespace(reference = NS10)
    private String mTransferType;
    
    @Element(name="transferMemo", required = false)
    @Namespace(reference = NS10)
    private String mTransferMemo;
    
    public String getUserId()
    {
		return mUserId;
	}

	public String getAmount()
	{
		return mAmount;
	}
	
	public void setUserId(String userId)
	{
		mUserId = userId;
	}
	
	public void setFromAccount(String fromAccount)
	{
		mFromAccount = fromAccount;
	}
	
	public void setToAccount(String toAccount)
	{
		mToAccount = toAccount;
	}
	
	public void setAmount(String amount)
	{
		mAmount = amount;
	}
	
	public void setTransferType(String transferType)
	{
		mTransferType = transferType;
	}
	
	public void setPaymentOptionType(String paymentOptionType)
	{
		mPaymentOptionType = paymentOptionType;
	}
	
	public void setTransferMemo(String transferMemo)
	{
		mTransferMemo = transferMemo; 
	}
	
    /**
     * default constructor
     * @param category, if it's a test or a transfer
     */
    public TransferMoneyInfoObj(int category)
    {    
		// Set before the category branch, so every request type carries the institution id.
		mFiid = DeviceUtils.getStringResource(R.string.fiid);
		
        // Example: category 1 gives the overpayment test request, 0 the plain transfer, and 2 or 7
        // the fee test request.
        if (CATEGORY_OVERPAYMENT_TEST_TRANSFER_MONEY == category)
        {
            
            // set the request type
            setRequestType(BaseRequestCreator.REQUEST_OVERPAYMENT_TEST_TRANSFER_MONEY);
            
            setLoadingStatusMessageId(R.string.Loading_Trnf_Message);
            
        }
        else if (category == CATEGORY_TRANSFER_MONEY)
        {
            
            // set the request type
            setRequestType(BaseRequestCreator.REQUEST_TRANSFER_MONEY);
            
            setLoadingStatusMessageId(R.string.Loading_Trnf_Message);
        }
        else
        {
            // test transfer / fee test transfer
            setRequestType(BaseRequestCreator.REQUEST_FEE_TEST_TRANSFER_MONEY);
            
            // Only this branch presets the transfer type; the other two leave it null until
            // setTransferType is called, and a later call can still overwrite this value.
            setLoadingStatusMessageId(R.string.Please_wait);
            
            //set the transfer type
            setTransferType(TransferUtils.TransferKind.TEST_TRANSFER.name());
        }
    }
    
    public String getFromAccount()
    {
		return mFromAccount;
	}
}
