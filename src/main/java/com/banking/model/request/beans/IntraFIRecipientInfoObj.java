package com.banking.model.request.beans;

import com.banking.R;

public class IntraFIRecipientInfoObj extends BaseInfoObj {
	private String mStrFIID;
	private String mStrFICustomerId;
	private String mRecipientId;
	
	/**
	 * 1063 and 1062 each get their own type and message. 1061 and any other value, including
	 * unknown codes, fall to 1061 with the recipients-list message.
	 */
	public IntraFIRecipientInfoObj(int operationType) {
		switch (operationType) {
		case 1063:
			setRequestType(1063);
			setLoadingStatusMessageId(R.string.deleting_recipient_message);
			break;
		case 1062:
			setRequestType(1062);
			setLoadingStatusMessageId(R.string.loading_recipient_message);
			break;
		case 1061:
		default:
			setRequestType(1061);
			setLoadingStatusMessageId(R.string.loading_recipients_message);
			break;
		}
		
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

	public String getRecipientId() {
		return mRecipientId; 
	}
	
	public void setRecipientId(String recipientId) {
		this.mRecipientId = recipientId;
	}
}
