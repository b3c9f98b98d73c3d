package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * ScheduledTransferInfoObj extends BaseInfoObj
 * 
 *         This class serves as the common interface for all requests related
 *         to Scheduled Recurring Transfers.
 */
public class ScheduledTransferInfoObj extends BaseInfoObj
{
    /**
     * The mFIID.
     */
    private String mFIID;
    
    /**
     * The mFICustomerId.
     */
    private String mFICustomerId;
    
    /**
     * The mSubscriptionId.
     */
    private String mSubscriptionId;
    
    /**
     * The constructor.
     * @param type request type
     */
    public ScheduledTransferInfoObj(int type)
    {
        // Only 1067 and 1069 are handled. Any other value leaves the request type and loading
        // message as BaseInfoObj starts them.
        switch(type)
        {
            case BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS:
                // The value passed in is reused as the request type, so each case label and its
                // setRequestType value must match.
                setRequestType(BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS);
                setLoadingStatusMessageId(R.string.loading_get_srt_message);
                break;
                
            case BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER:
                setRequestType(BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER);
                setLoadingStatusMessageId(R.string.loading_delete_srt_message);
                break;
                
            // An unknown type is ignored without an exception.
            default:
                //default nothing
        }
    }
    
    /**
     * Gets the FIID.
     * @return the FIID
     */
    public String getFIID()
    {
        // Returns null until setFIID is called. The same holds for the other two ids in this
        // class.
        return mFIID;
    }
    
    /**
     * Sets the FIID.
     * @param FIID the FIID to set
     */
    public void setFIID(String FIID)
    {
        this.mFIID = FIID;
    }
    
    /**
     * Gets the FICustomerId.
     * @return the FICustomerId
     */
    public String getFICustomerId()
    {
        return mFICustomerId;
    }
    
    /**
     * Sets the FICustomerId.
     * @param FICustomerId the FICustomerId to set
     */
    public void setFICustomerId(String FICustomerId)
    {
        this.mFICustomerId = FICustomerId;
    }
    
    /**
     * Gets the SubscriptionId.
     * @return the SubscriptionId
     */
    public String getSubscriptionId()
    {
        return mSubscriptionId;
    }
    
    /**
     * Sets the SubscriptionId.
     * @param SubscriptionId the SubscriptionId to set
     */
    public void setSubscriptionId(String SubscriptionId)
    {
        this.mSubscriptionId = SubscriptionId;
    }
}
