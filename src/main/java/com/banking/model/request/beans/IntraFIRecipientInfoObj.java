/*
 * Request bean for the intra-institution recipient calls: list all recipients, fetch one, or
 * delete one, chosen by the constructor argument. The institution, customer and recipient ids are
 * supplied afterwards through setters.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class IntraFIRecipientInfoObj extends BaseInfoObj {
	private String mStrFIID;
	private String mStrFICustomerId;
	private String mRecipientId;
	
	public IntraFIRecipientInfoObj(int operationType) {
		// Maps the operation code to the same request type plus a matching loading message; for
		// example, REQUEST_DELETE_INTRA_FI_RECIPIENT gives the deleting message.
		switch (operationType) {
		case BaseRequestCreator.REQUEST_DELETE_INTRA_FI_RECIPIENT:
			setRequestType(BaseRequestCreator.REQUEST_DELETE_INTRA_FI_RECIPIENT);
			setLoadingStatusMessageId(R.string.deleting_recipient_message);
			break;
		case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENT:
			setRequestType(BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENT);
			setLoadingStatusMessageId(R.string.loading_recipient_message);
			break;
		// The list case and any unknown code both fall through to listing all recipients with the
		// plural loading message.
		case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENTS:
		default:
			setRequestType(BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENTS);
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
