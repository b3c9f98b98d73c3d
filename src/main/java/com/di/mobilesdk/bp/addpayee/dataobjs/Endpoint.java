/*
 * Describes a request target as a URL, a Volley priority and a version that the constructor always
 * sets to 1. Two shared static instances are predefined.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import com.android.volley.Request;

public final class Endpoint
{
	//QA endpoints
	public static Endpoint merchantEndpoint = new Endpoint("https://qa.service.example/payment/v1/realm/0/merchant", Request.Priority.IMMEDIATE);
	public static Endpoint payeeEndpoint = new Endpoint("https://qa.service.example/payment/v1/realm/0/payee", Request.Priority.IMMEDIATE);
	 
	public int version;
	public String url;
	public Request.Priority priority;
	
public Endpoint(final String url, final Request.Priority priority)
		{
				this.url = url;
				this.version =1;
				
				this.priority = priority;
		}
}
