/*
 * Builds the P2PPayment body that Simple XML serializes under the shown namespace, filling it from
 * a Bundle in setData. Amount, source account and recipient token are wrapped in the nested Amount
 * and Identifier elements, and these optional elements stay null when their Bundle values are
 * missing. The id, message and second-factor elements are required, so the id starts at "0" and
 * setData turns null message and token values into empty strings.
 */
package com.banking.model.request.beans;

import android.os.Bundle;
import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PCurrencyCodeEnum;
import com.banking.model.datacontainer.p2p.P2PTransferSpeedEnum;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "P2PPayment")
@Namespace(reference = "http://payments.example/p2p/cdm/v1")
public class P2PPaymentPostInfoObj extends P2PBaseInfoObj {
	/**
	 * Bundle keys read by setData; the OOB keys are read only by the continue and fail subclasses.
	 */
	public static final String P2P_KEY_PAYMENT_AMOUNT = "p2p_key_payment_amount";
	public static final String P2P_KEY_PAYMENT_TOKENID = "p2p_key_payment_tokenid";
	public static final String P2P_KEY_PAYMENT_TOKENTYPE = "p2p_key_payment_tokentype";
	public static final String P2P_KEY_PAYMENT_SECONDFACTORTOKEN = "p2p_key_payment_secondfactortoken";
	public static final String P2P_KEY_PAYMENT_FROMACCOUNTID = "p2p_key_payment_fromaccountid";
	public static final String P2P_KEY_PAYMENT_MESSAGE = "p2p_key_payment_message";
	public static final String P2P_KEY_PAYMENT_TRANSFERSPEED = "p2p_key_payment_transferspeed";
	public static final String P2P_KEY_OOB_PAYMENT_ID = "p2p_key_oob_payment_id";
	public static final String P2P_KEY_OOB_TRNX_ID = "p2p_key_oob_trnx_id";
	public static final String P2P_KEY_OOB_HANDLE_ID = "p2p_key_oob_handle_id";

	/**
	 * Written as an element with one id child; the annotated constructor parameter lets Simple XML
	 * rebuild it when reading.
	 */
	@Root(strict = false)
	private static class Identifier {
		@Element(name = "id", required = false)
		private String mId;
		
		public Identifier(@Element(name = "id") String strId) {
			mId = strId;
		}
	}
	
	@Root(strict = false)
	private static class Amount {
		@Element(name = "amount", required = false)
		private String mAmount;
		
		/**
		 * Every amount carries USD; nothing here sets another currency.
		 */
		@Element(name = "currencyCode", required = false)
		private P2PCurrencyCodeEnum mCurrencyCode = P2PCurrencyCodeEnum.USD;
		
		public Amount(@Element(name = "amount") String strAmount) {
			mAmount = strAmount;
		}
	}
	
	@Element(name = "id")
	private String mPaymentID = "0";

	@Element(name = "messageText")
	private String mPaymentMessage;

	@Element(name = "secondFactorToken")
	private String mSecondFactorToken;

	@Element(name = "emailToken", required = false)
	private Identifier mEmailToken;

	@Element(name = "phoneToken", required = false)
	private Identifier mPhoneToken;

	@Element(name = "amount", required = false)
	private Amount mAmount;

	@Element(name = "fromAccount", required = false)
	private Identifier mFromAccountId;

	@Element(name = "transferSpeed", required = false)
	private P2PTransferSpeedEnum mTransferSpeed;

	/**
	 * Without annotations these two are not written as XML elements.
	 */
	private String mFICustomerId;
	private P2PContactTokenTypeEnum mContactTokenType;
	
	public P2PPaymentPostInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_POST_PAYMENT);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

	@Override
	public void setData(Bundle data) {
		super.setData(data);
		
		String strPaymentAmount = data.getString(P2P_KEY_PAYMENT_AMOUNT);
		// A missing or empty amount leaves mAmount null so the amount element is omitted; the
		// source account below works the same way.
		if (!TextUtils.isEmpty(strPaymentAmount)) mAmount = new Amount(strPaymentAmount);

		String strPaymentFromAccountId = data.getString(P2P_KEY_PAYMENT_FROMACCOUNTID);
		if (!TextUtils.isEmpty(strPaymentFromAccountId)) mFromAccountId = new Identifier(strPaymentFromAccountId);

		String strPaymentMessage = data.getString(P2P_KEY_PAYMENT_MESSAGE);
		mPaymentMessage = (strPaymentMessage != null) ? strPaymentMessage : "";

		String strSecondFactorToken = data.getString(P2P_KEY_PAYMENT_SECONDFACTORTOKEN);
		mSecondFactorToken = (strSecondFactorToken != null) ? strSecondFactorToken : "";

		// A missing key gives null; a value of another type makes the cast throw
		// ClassCastException.
		mTransferSpeed = (P2PTransferSpeedEnum) data.getSerializable(P2P_KEY_PAYMENT_TRANSFERSPEED);

		mContactTokenType = (P2PContactTokenTypeEnum) data.getSerializable(P2P_KEY_PAYMENT_TOKENTYPE);
		// Only email and phone types set a token, both from the same token id key; a null or other
		// type sets neither, so with EMAIL_TOKEN and id 42 the body gets emailToken/id 42 and no
		// phoneToken.
		if (mContactTokenType != null) {
			switch (mContactTokenType) {
				case EMAIL_TOKEN:
					mEmailToken = new Identifier(data.getString(P2P_KEY_PAYMENT_TOKENID));
					break;
					
				case PHONE_TOKEN:
					mPhoneToken = new Identifier(data.getString(P2P_KEY_PAYMENT_TOKENID));
					break;
			}
		}
	}

	public void setPaymentID(String strPaymentID) { mPaymentID = strPaymentID; }
	public String getPaymentID() { return mPaymentID; }
	
	public void setFICustomerId(String strFICustomerId) { mFICustomerId = strFICustomerId;}
	public String getFICustomerId() { return mFICustomerId; }
}
