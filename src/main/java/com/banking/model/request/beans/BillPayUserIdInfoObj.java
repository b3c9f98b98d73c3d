/*
 * Bill pay bean with no payload of its own, tagged with the bill pay user id request type and a
 * generic wait message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class BillPayUserIdInfoObj extends BillPayBaseInfoObj
{
    public BillPayUserIdInfoObj()
    {
        super();
        setRequestType(BaseRequestCreator.REQUEST_BILLPAY_USERID);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
