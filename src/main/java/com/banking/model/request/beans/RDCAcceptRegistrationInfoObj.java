package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * RDCAcceptRegistrationInfoObj class extends the BaseInfoObj
 * It sets the request message id, Accepts the RDC registration
 *         (RDC:RemoteDeposit)
 */
public class RDCAcceptRegistrationInfoObj extends BaseInfoObj
{
    
    /**
     * This is null until setRDCSessionId is called. It carries no XML annotation.
     */
    private String mRDCSessionId;
    /**
     * constructor
     */
    public RDCAcceptRegistrationInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_RDC_ACCEPT_REGISTRATION);
        
        // Request type 1015 accepts the registration. RDCRegistrationInfoObj sends 1014.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
    
    /**
     * @return the mRDCSessionId
     */
    public String getRDCSessionId()
    {
        return mRDCSessionId;
    }
    
    /**
     * @param RDCSessionId the mRDCSessionId to set
     */
    public void setRDCSessionId(String RDCSessionId)
    {
        this.mRDCSessionId = RDCSessionId;
    }
    
}
