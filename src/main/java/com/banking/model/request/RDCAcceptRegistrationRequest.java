/*
 * Accepts an RDC registration. The URL fills rdc_registration_url with the fiid resource and the
 * session user id, and the headers are the base headers plus the info object's RDC session id when
 * one is set. The body is a fixed Registration element whose status is OK, whatever else the info
 * object holds. RDCAcceptRegistrationHandler reads the reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.RDCAcceptRegistrationHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.RDCAcceptRegistrationInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.oauth.OAuthException;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Serialize the RDCAcceptRegistrationRequest to XML.
 */
public class RDCAcceptRegistrationRequest extends GatewayServiceRequest
{
    public RDCAcceptRegistrationRequest()
    {
    	setMethodType(4);
    }
    
	@Override
	public BaseHandler getResponseHandler(String responseBody)
	{
		return new RDCAcceptRegistrationHandler();
	}

	@Override
	public String getURL() 
	{
		String url = DeviceUtils.getString(R.string.rdc_registration_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId);
		return mStrBaseUrl + url;
	}
	
	@Override
	public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException
	{
		// mBaseInfoObj must be an RDCAcceptRegistrationInfoObj, or the cast below throws; this
		// method is the only place that reads it.
		Map<String, String> headers = super.getHeader();
		//set RDC Session Id into the header.
		String sessionId =  ((RDCAcceptRegistrationInfoObj)mBaseInfoObj).getRDCSessionId();
		// A null or empty session id leaves the header out, so no blank value is sent; the base
		// headers are still returned.
		if( sessionId != null && sessionId.length() > 0)
		{
			headers.put(DeviceUtils.getStringResource(R.string.rdc_session_id), sessionId);
		}
		
		return headers;
	}
	
	@Override
	public String getPostXmlData() throws Exception 
	{
		// A new RdcRegistration is serialized on each call, so the body does not depend on
		// mBaseInfoObj and always carries registrationStatus OK.
		return this.serialize(new RdcRegistration());
	}
	
	/**
	 * an object that has an xml representation of: 
	 * 
	 * <img:Registration>
     *			<registrationStatus>OK</registrationStatus>
     * </img:Registration>
	 */
	@NamespaceList({
		@Namespace(reference="http://schema.vendor.example/fs/common/v3", prefix = "dc"),
		@Namespace(reference="http://schema.vendor.example/domain/banking/image/v3", prefix = "img")
	})
	@Root(name="img:Registration", strict = false)
	private static class RdcRegistration extends BaseInfoObj
	{
		// Marked optional for the XML mapping, but the constructor always sets it, so the element
		// is always written.
		private  @Element(required=false, name="registrationStatus") String mRegistrationStatus;
		
		public RdcRegistration()
		{
			mRegistrationStatus = "OK";
		}
	}
}
