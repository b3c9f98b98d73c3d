/*
 * Starts an MCW interaction with the transaction from the info object: the transaction is
 * converted to XML through MCWInitiateInteractionDataContainer and posted to the Apigee URL, and
 * the headers, content type, tid header name, timeout and method type are all fixed here instead
 * of inherited.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.mcw.McwTransaction;
import com.banking.oauth.OAuthException;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.ErrorRecordingHandler;
import com.banking.model.datacontainer.MCW.MCWInitiateInteractionDataContainer;
import com.banking.model.request.beans.InitiateMCWInteractionInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the initiate interaction service using The Apigee gateway.
 */
public class InitiateMCWInteractionRequest extends BaseRequestCreator {
	/**
	 * The service responds to a content type of "text/xml".
	 */
	private static final String CONTENT_TYPE = "text/xml"; 

	@Override
	public String getURL() {
		// Unlike the other requests here, mStrBaseUrl is not used; both URL parts come from string
		// resources.
		return DeviceUtils.getStringResource(R.string.apigee_base_url) + DeviceUtils.getStringResource(R.string.mcw_interaction_url);
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		// Convert the DTO to XML.
		InitiateMCWInteractionInfoObj infoObj = (InitiateMCWInteractionInfoObj) mBaseInfoObj;
		McwTransaction transaction = infoObj.getTransaction();
		MCWInitiateInteractionDataContainer data = new MCWInitiateInteractionDataContainer(transaction);
		// The container's static serializer is used rather than the inherited serialize.
		return MCWInitiateInteractionDataContainer.serializeInitiateInteraction(data);
	}

	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getTidHeaderName() {
		return DeviceUtils.getStringResource(R.string.di_tid);
	}

	@Override
	public BaseHandler getResponseHandler(String arg0) {
		// Every content type is handled by ErrorRecordingHandler.
		return new ErrorRecordingHandler();
	}

	@Override
	public int getNetworkTimeout() {
		// A fixed 30000 replaces the inherited timeout for this call.
		return 30000;
	}

	/**
	 * Replaces the inherited headers entirely; the transaction's atmId and token supply AtmId and
	 * the bearer authorization, and di_tid gets a new UUID on every call.
	 */
	@Override
	public Map<String, String> getHeader() throws UnknownHostException,OAuthException, VaultException {
		InitiateMCWInteractionInfoObj infoObj = (InitiateMCWInteractionInfoObj) mBaseInfoObj;
		// transaction must be non-null, since its atmId and token are read below.
		McwTransaction transaction = infoObj.getTransaction();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("di_fiid", DeviceUtils.getStringResource(R.string.fiid));
		headers.put("di_ficustomer", SessionState.getInstance().userId);
		headers.put("di_tid", DeviceUtils.generateUUID());
		headers.put("AtmId", transaction.atmId);
		headers.put("Authorization", "Bearer " + transaction.token);
		return headers;
	}

	@Override
	public int getMethodType() {
		// Overridden to return 1 every time, so no constructor call to setMethodType is needed.
		return 1;
	}
}
