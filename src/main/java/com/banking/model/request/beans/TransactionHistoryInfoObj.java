package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * TransactionHistoryInfoObj class extends the BaseInfoObj It sets the request
 * message id & Captures the given account to get it's transaction
 * information.
 */
public class TransactionHistoryInfoObj extends BaseInfoObj
{
    /**
     * request details
     */
    private String mStrStartDate;
    /**
     * The dates are kept as plain strings with no format check. A start date after the end date is
     * not rejected here.
     */
    private String mStrEndDate;
    private String mStrAccountId;
    private String mStrUserId;
    
    /**
     * @param strStartDate
     *            the mStrStartDate to set
     */
    public void setStartDate(String strStartDate)
    {
        mStrStartDate = strStartDate;
    }
    
    /**
     * @param strEndDate
     *            the mStrEndDate to set
     */
    public void setEndDate(String strEndDate)
    {
        mStrEndDate = strEndDate;
    }
    
    /**
     * default constructor
     */
    public TransactionHistoryInfoObj()
    {
        // set the request type
        setRequestType(BaseRequestCreator.REQUEST_TRANSACTION_HISTORY);
        // Account, user and both dates are null until their setters are called.
        setLoadingStatusMessageId(R.string.Loading_Transaction_Message);
    }
    
    
    /**
     * @param strAccountId
     *            the mStrAccountId to set
     */
    public void setAccountId(String strAccountId)
    {
        this.mStrAccountId = strAccountId;
    }
    
    /**
     * @param strUserId
     *            the mStrUserId to set
     */
    public void setUserId(String strUserId)
    {
        this.mStrUserId = strUserId;
    }
    
    /**
     * @return the mStrAccountId
     */
    public String getAccountId()
    {
        return mStrAccountId;
    }
    
    /**
     * @return the mStrUserId
     */
    public String getUserId()
    {
        return mStrUserId;
    }
    
    
    /**
     * @return the mStrStartDate
     */
    public String getStartDate()
    {
        return mStrStartDate;
    }
    
    /**
     * @return the mStrEndDate
     */
    public String getEndDate()
    {
        return mStrEndDate;
    }
}
