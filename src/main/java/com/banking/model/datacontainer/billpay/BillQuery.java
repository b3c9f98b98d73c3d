/*
 * Builds a BillQuery XML request in a payment namespace, with an optional filter on status and a
 * list of payee ids. The caller creates a Filter, sets its status and payee list, and attaches it
 * with setFilter before serialisation.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "BillQuery", strict=false)
public class BillQuery extends BaseDataContainer{
	
	@Element(name = "filter", required = false)
	private Filter mFilter;
	
	public void setFilter(final Filter filter) {
		mFilter = filter;
	}
	
	@Root(name = "filter", strict=false)
	public static class Filter {
		@Element(name = "status", required = false)
		private String mStatus;
		/**
		 * No setter exists, so a filter built in code sends true here.
		 */
		@Element(name = "latestOnly", required = false)
		private boolean mLatestOnly = true;
		/**
		 * When the list is null it is left out, because required is false. Each Id becomes an Id
		 * element whose text is the id string.
		 */
		@ElementList(name = "payeeIdList", required = false)
		private List<Id> mPayeeIds;
		
		public void setStatus(String status) {
			mStatus = status;
		}
		
		public void setPayeeIds(List<Id> payeeIds) {
			mPayeeIds = payeeIds;
		}
		
		@Root(name = "Id", strict=false)
		public static class Id {
			@Text(required=false)
			private final String mId;
			
			public Id(String id) {
				mId = id;
			}
		}
	}
}
