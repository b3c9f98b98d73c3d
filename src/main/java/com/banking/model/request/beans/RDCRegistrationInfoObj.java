package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

/**
 * RDCRegistrationInfoObj class extends the BaseInfoObj
 * It sets the request message id, to send the details to the server to
 *         complete the RDC registration (RDC:RemoteDeposit)
 */
public class RDCRegistrationInfoObj extends BaseInfoObj
{
    /**
     * Constructor
     */
    public RDCRegistrationInfoObj()
    {
        //set the request type
        setRequestType(BaseRequestCreator.REQUEST_RDC_REGISTRATION);
        
        // Request type 1014 completes registration. Accepting it uses 1015 in
        // RDCAcceptRegistrationInfoObj.
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
