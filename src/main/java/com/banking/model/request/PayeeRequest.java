package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.PayeeHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * This request is used to get the payee information
 */
public class PayeeRequest extends BillPayBaseRequest
{
    /**
     * Members
     */
    private static final String PAYEE_URL = DeviceUtils.getStringResource(R.string.payees_url);

    /**
     * Instantiates a new {@link PayeeRequest} object.
     */
    public PayeeRequest()
    {
    	setMethodType(1);
    }

    @Override
	public String getURL() 
    {
		// PAYEE_URL is resolved once, when the class is initialized. The resource lookup must
		// therefore work before the first instance is created.
		return mStrBaseUrl + PAYEE_URL;
	}

    @Override
	public BaseHandler getResponseHandler(String data) 
    {
		PayeeHandler handler = new PayeeHandler();
		return handler;
	}
    
    @Override
	public String getPostXmlData() throws Exception
	{
    	 // The body is always a fresh query filtering on ACTIVE status:
    	 // <PayeeQuery><filter><status>ACTIVE</status></filter></PayeeQuery>.
    	 PayeeQuery query = new PayeeQuery();
         return this.serialize(query);
	}
    
    /**
     * This internal class is used to hold the payee query parameters.  It is serialized and
     * copied into the payload.
     *
     */
    @Namespace(reference="http://www.vendor.example/payment/cdm/v1")
    @Root(name="PayeeQuery", strict = false )
    private static class PayeeQuery extends BaseInfoObj
    {
    	@Element(name="status")
    	@Path("filter")
        private String mStatus;
        
    	/**
    	 * Instantiates a new {@link PayeeQuery} object.
    	 */
        public PayeeQuery()
        {
        	mStatus = "ACTIVE";
        }
    }
}
