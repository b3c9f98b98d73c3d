package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * RDCTransactionInfoObj class extends the BaseInfoObj
 * It sets the request message id
 */
public class RDCTransactionInfoObj extends BaseInfoObj
{
    
    /**
     * This is null until setRDCSessionId is called. It is the only data this class adds to the
     * base request.
     */
    private String RDCSessionId;
    
    /**
     * constructor
     */
    public RDCTransactionInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_RDC_CHECK_HISTORY);
        
        // Request type 1051 with the generic wait message.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
    
    /**
     * @return the RDCSessionId
     */
    public String getRDCSessionId()
    {
        return RDCSessionId;
    }
    
    /**
     * @param RDCSessionId the RDCSessionId to set
     */
    public void setRDCSessionId(String RDCSessionId)
    {
        this.RDCSessionId = RDCSessionId;
    }
    
}
