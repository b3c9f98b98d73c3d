/*
 * Transfer request within one institution that reuses TransferMoneyInfoObj and is written as an
 * ns10:Transfer element. The boolean chooses between a fee-test recipient transfer and a plain
 * transfer, each with its own request type and loading message. A target recipient id can be added
 * through its setter.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
	@Namespace(prefix="ns5", reference="http://schema.provider.example/fs/common/v2"),
	@Namespace(prefix="ns10", reference="http://schema.provider.example/domain/banking/transfer/v2")})
@Root(name="ns10:Transfer", strict=false)
public class IntraFITransferMoneyInfoObj extends TransferMoneyInfoObj {
	// This field is not annotated, so Simple XML does not write it.
	private String mToRecipientId;
	
	/**
	 * Initializes function type.
	 * @param isRecipientTransfer - true if recipient transfer.
	 */
	public IntraFITransferMoneyInfoObj(boolean isRecipientTransfer) {
		// Passes 0 to the parent constructor; any request type or message the parent sets there is
		// overwritten by the branch below.
		super(0);
		
		if (isRecipientTransfer) {
			// For recipient transfer
			setRequestType(BaseRequestCreator.REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY);
			setLoadingStatusMessageId(R.string.Please_wait);
		} else {
			// For non-recipient transfer
			setRequestType(BaseRequestCreator.REQUEST_INTRA_FI_TRANSFER_MONEY);
			setLoadingStatusMessageId(R.string.Loading_Trnf_Message);
		}
	}
	
	public String getToRecipientId() {
		return mToRecipientId;
	}

	public void setToRecipientId(String mToRecipientId) {
		this.mToRecipientId = mToRecipientId;
	}
}
