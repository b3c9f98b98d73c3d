/*
 * Deposits a check. It reuses RDCFrontCheckRequest's URL, body, handler and session id header, and
 * adds two header flags from the RDCDepositCheckInfoObj: whether to evaluate the check and whether
 * to upload it.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.request.beans.RDCDepositCheckInfoObj;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * Request to Deposit a front check.
 */
public class RDCDepositCheckRequest extends RDCFrontCheckRequest
{
	
	/**
	 * Contructor
	 */
	public RDCDepositCheckRequest()
	{
		// This replaces the method type 1 set by the RDCFrontCheckRequest constructor, which runs
		// first.
		setMethodType(4);
	}

	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException 
	{
		// mBaseInfoObj must be an RDCDepositCheckInfoObj here, and the parent's methods also cast
		// it to RDCCheckInfoObj.
		boolean doUpload = ((RDCDepositCheckInfoObj)mBaseInfoObj).isDoUpload();
		boolean doEvaluation = ((RDCDepositCheckInfoObj)mBaseInfoObj).isDoEvaluation();
		
		Map<  String, String  > headers = super.getHeader();
		// String.valueOf turns each flag into the text true or false.
		headers.put(DeviceUtils.getStringResource(R.string.rdc_do_evaluatuion), String.valueOf(doEvaluation));
		headers.put(DeviceUtils.getStringResource(R.string.rdc_do_upload), String.valueOf(doUpload));
		return headers;
	}
}
