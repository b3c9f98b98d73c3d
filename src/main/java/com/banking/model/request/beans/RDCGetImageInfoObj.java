package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.model.request.BaseRequestCreator;

/**
 * RDCGetImageInfoObj class extends the BaseInfoObj It sets the request message
 * id, This class acts like base request object to get the front and back of
 * check images from the MB Server (RDC:Remote Deposit)
 */

public class RDCGetImageInfoObj extends BaseInfoObj
{

    /**
     * Neither field carries an XML annotation, and both stay null until their setters are called.
     */
    private String mRDCCheckId;
    private RemoteDepositStatus status;
    
  
    
    /**
     * The constructor.
     */
    public RDCGetImageInfoObj()
    {
        // set the request type
        setRequestType(BaseRequestCreator.REQUEST_RDC_GET_IMAGE);
        
        setLoadingStatusMessageId(R.string.Please_wait);
    }
    
    public String getmRDCCheckId()
    {
        return mRDCCheckId;
    }
    public void setmRDCCheckId(String mRDCCheckId)
    {
        this.mRDCCheckId = mRDCCheckId;
    }
    
    /**
     * @return the status
     */
    public RemoteDepositStatus getStatus()
    {
        // Returns the reference passed to setStatus, or null.
        return status;
    }
    
    /**
     * @param status the status to set
     */
    public void setStatus(RemoteDepositStatus status)
    {
        this.status = status;
    }
  
}
