/*
 * Request bean for fetching messages for one institution customer. It holds the institution id,
 * customer id and a MobileAction used as the message location, all set through setters after
 * construction.
 */
package com.banking.model.request.beans;

import com.banking.model.request.BaseRequestCreator;
import com.banking.utils.MobileAction;

public class MessagesInfoObj extends BaseInfoObj {
    private String mStrFIID;
    private String mStrFICustomerId;
    private MobileAction mMessageLocation;

    /**
     * Only the request type is set here; unlike most of the other beans, this constructor sets no
     * loading message id.
     */
    public MessagesInfoObj() {
        setRequestType(BaseRequestCreator.REQUEST_MESSAGES);
    }

    public void setFIID(String FIID) {
        this.mStrFIID = FIID;
    }

    public void setFICustomerId(String FICustomerId) {
        this.mStrFICustomerId = FICustomerId;
    }

    public String getFIID() {
        return mStrFIID;
    }

    public String getFICustomerId() {
        return mStrFICustomerId;
    }

    public MobileAction getMessageLocation() {
        return mMessageLocation;
    }

    public void setMessageLocation(MobileAction messageLocation) {
        this.mMessageLocation = messageLocation;
    }

}
