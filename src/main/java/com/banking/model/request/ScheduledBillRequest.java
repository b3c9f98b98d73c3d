/*
 * Gets scheduled bill payments. It posts a fixed PaymentQuery to the get_scheduled_bill_url path
 * under the base URL, and ScheduledBillHandler reads the reply. The query filters on three
 * statuses and takes nothing from mBaseInfoObj.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.ScheduledBillHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * This request is used to get scheduled bill payments for bill pay
 */
public class ScheduledBillRequest extends BillPayBaseRequest
{
	/**
	 * Members
	 */
	private static final String BILL_URL = DeviceUtils.getStringResource(R.string.get_scheduled_bill_url);
	
	/**
	 * Instantiates a new {@link ScheduledBillRequest} object.
	 */
	public ScheduledBillRequest()
	{
		setMethodType(1);
	}
	
	@Override
	public String getURL() 
	{
		// BILL_URL is resolved once when the class loads and is shared by every instance.
		return mStrBaseUrl + BILL_URL;
	}

	@Override
	public BaseHandler getResponseHandler(String data) 
	{
		ScheduledBillHandler handler = new ScheduledBillHandler();
		return handler;
	}
	
	@Override
	public String getPostXmlData() throws Exception
	{
		// Each call builds a new query, so the body always holds the same three statuses in the
		// same order.
		PaymentQuery query = new PaymentQuery();
		return this.serialize(query);
	}
	
	@Namespace(reference="http://www.vendor.example/payment/cdm/v1")
	@Root(name="PaymentQuery", strict = false )
	private static class PaymentQuery extends BaseInfoObj
	{
		/**
		 * With inline=true, each Status becomes its own status element directly under filter, with
		 * no wrapping list element, as the sample below shows.
		 */
		@ElementList(entry="status", inline=true)
		@Path("filter")
		private ArrayList<Status> mStatus;
		/*
		    <PaymentQuery>
				<filter>
					<status>PENDING</status>
					<status>SCHEDULED</status>
					<status>IN_PROCESS</status>
				</filter>
			</PaymentQuery>
		 */
		
		public PaymentQuery()
		{
			// The order added here, PENDING, SCHEDULED and then IN_PROCESS, is the order the
			// elements are written.
			mStatus = new ArrayList<Status>();
			mStatus.add(new Status("PENDING"));
			mStatus.add(new Status("SCHEDULED"));
			mStatus.add(new Status("IN_PROCESS"));
		}
	}
	
	@Root(name="status", strict=false)
	private static class Status
	{
		private String mState;
		public Status(String state)
		{
			mState = state;
		}
		@Text
		public String getState()
		{
			return mState;
		}
	}
}
