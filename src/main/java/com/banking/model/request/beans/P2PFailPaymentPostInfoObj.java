/*
 * Fail-payment request, parsed like the continue request: the payment Bundle first, then the
 * out-of-band payment id, transaction token and state handle.
 */
package com.banking.model.request.beans;

import android.os.Bundle;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "P2PPayment")
@Namespace(reference = "http://payments.example/p2p/cdm/v1")
public class P2PFailPaymentPostInfoObj extends P2PPaymentPostInfoObj {

	private String trnxToken;
	private String stateHandle;

	public P2PFailPaymentPostInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

	@Override
	public void setData(Bundle data) {
		// Same order rule: the OOB payment id overwrites the default "0" after the parent parse,
		// and any missing OOB key leaves its field null.
		super.setData(data);
		setPaymentID(data.getString(P2P_KEY_OOB_PAYMENT_ID));
		setTrnxToken(data.getString(P2P_KEY_OOB_TRNX_ID));
		setStateHandle(data.getString(P2P_KEY_OOB_HANDLE_ID));
	}

	public String getTrnxToken() {
		return trnxToken;
	}

	public void setTrnxToken(String trnxToken) {
		this.trnxToken = trnxToken;
	}

	public String getStateHandle() {
		return stateHandle;
	}

	public void setStateHandle(String stateHandle) {
		this.stateHandle = stateHandle;
	}
}
