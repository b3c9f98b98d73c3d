/*
 * Bill pay bean with no payload of its own, tagged with the data-change request type and a generic
 * wait message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class BillPayDataChangeObj extends BillPayBaseInfoObj
{
    public BillPayDataChangeObj()
    {
        super();
        setRequestType(BaseRequestCreator.REQUEST_BILLPAY_DATA_CHANGE);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
