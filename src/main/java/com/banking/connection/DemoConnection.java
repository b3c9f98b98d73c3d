/*
 * Answers ApigeeService calls from simulator data instead of the network. Each fetch override
 * strips the configured base URL from the request URL, builds an HTTP request line and asks the
 * shared Parser for a Response. It wraps that Response's status, body and headers in a Volley
 * NetworkResponse, decodes the body and hands it to a response listener on the calling thread,
 * then returns SUCCESS. The fetch overrides differ only in HTTP verb and listener type, while
 * sendOfferingRequest passes on just an empty string or null.
 */
package com.banking.connection;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.banking.R;
import com.banking.apigeeconnectionmodule.api.AccountListCallback;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.RequestListener;
import com.banking.apigeeconnectionmodule.api.Session;
import com.banking.apigeeconnectionmodule.api.StringCallback;
import com.banking.apigeeconnectionmodule.api.TransactionListCallback;
import com.banking.apigeeconnectionmodule.api.WearableCallback;
import com.banking.apigeeconnectionmodule.api.WearableDetailCallback;
import com.banking.apigeeconnectionmodule.network.AccountListResponder;
import com.banking.apigeeconnectionmodule.network.AccountsResponder;
import com.banking.apigeeconnectionmodule.network.RequestCallback;
import com.banking.apigeeconnectionmodule.network.TokenResponseListener;
import com.banking.apigeeconnectionmodule.network.TransactionListResponseListener;
import com.banking.apigeeconnectionmodule.network.TransactionMapResponseListener;
import com.banking.controller.IFSApplication;
import com.banking.utils.DeviceUtils;
import com.di.httpsim.Parser;
import com.di.httpsim.Response;
import com.di.mobilesdk.network.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

final class DemoConnection extends ApigeeService {

	/**
	 * ConnectionFactory fills this on the first demo request and reuses it afterwards.
	 */
	static DemoConnection instance;

	DemoConnection(Context context) {
		super(context);
		// Simulator responses load only while demoMode is false, and the load result is written
		// back into that flag. Once a load returns true, later instances skip the load.
		if (!IFSApplication.demoMode) {
			IFSApplication.demoMode = DeviceUtils.loadSimulatorResponses();
		}
	}

	@Override
	public final ApigeeService.ResultCode fetchRemoteData(Context context, Session session, String offeringId,
												 String basicToken, String accessToken, ApigeeService.BackendType backendType,
												 String url, String fiId, String customerId,
												 String userAgent, final StringCallback callback) {


		// Removing the base URL string resource leaves the relative path: for a url made of that
		// base plus "token", the request line below becomes "POST /token HTTP/1.1". A url without
		// the base is kept whole after the added slash.
		url = url.replace(DeviceUtils.getStringResource(R.string.apigee_base_url), "");
		// This is the one override here that builds a POST line; the others use GET.
		String sRequestHeader = HttpMethod.POST + " /" + url + " HTTP/1.1";
		// Starting empty means the NetworkResponse always gets a non-null data array.
		byte[] rawData = new byte[0];
		// The lookup carries no request body.
		Response parsableResponse = Parser.getInstance().getResponse(sRequestHeader, new HashMap<String, String>(), null);

		// A missing or empty body leaves rawData empty.
		if (!TextUtils.isEmpty(parsableResponse.getBody())) {
			rawData = parsableResponse.getBody().getBytes();
		}
		// The final false is Volley's notModified flag. The Parser's status code is carried along
		// but is not checked before the listener runs.
		NetworkResponse response = new NetworkResponse(parsableResponse.getStatusCode(), rawData, parsableResponse.getHeaders(), false);

		TokenResponseListener listener = new TokenResponseListener(context,
				callback);
		String body;
		try {
			// Decodes with the charset named in the response headers; if the JVM does not support
			// it, the bytes are decoded with the platform default charset instead.
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e2) {
			body = new String(response.data);
		}
		// onResponse is called on the caller's thread before this method returns.
		listener.onResponse(body);
		// SUCCESS is returned whatever the simulated status code was.
		return ResultCode.SUCCESS;
	}

	@Override
	public final ApigeeService.ResultCode fetchData(Context context, Session session, String offeringId,
											  String accessToken, String url, String fiId,
											  String customerId, String userAgent,
											  final TransactionListCallback callback) {
		// Delegates to the overload below with quickBalanceOnly set to false.
		return fetchData(context, session, offeringId, accessToken, url, fiId, customerId, userAgent, callback, false);
	}

	@Override
	public final ApigeeService.ResultCode fetchData(Context context, Session session, String offeringId,
											  String accessToken, String url, String fiId,
											  String customerId, String userAgent,
											  final TransactionListCallback callback,
											  boolean quickBalanceOnly) {

		// Same steps as fetchRemoteData but with a GET request line, for example "GET /accounts
		// HTTP/1.1", and an AccountListResponder as the listener.
		url = url.replace(DeviceUtils.getStringResource(R.string.apigee_base_url), "");
		String sRequestHeader = HttpMethod.GET + " /" + url + " HTTP/1.1";
		byte[] rawData = new byte[0];
		Response parsableResponse = Parser.getInstance().getResponse(sRequestHeader,
				new HashMap<String, String>(), null);

		if (!TextUtils.isEmpty(parsableResponse.getBody())) {
			rawData = parsableResponse.getBody().getBytes();
		}
		NetworkResponse response = new NetworkResponse(parsableResponse.getStatusCode(), rawData, parsableResponse.getHeaders(), false);
		// quickBalanceOnly passes unchanged to AccountListResponder.
		AccountListResponder listener = new AccountListResponder(context, callback, quickBalanceOnly);
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e2) {
			body = new String(response.data);
		}
		listener.onResponse(body);
		return ResultCode.SUCCESS;
	}

	@Override
	public final ApigeeService.ResultCode fetchAccountList(Context context, Session session, String offeringId,
													 String accessToken, String url,
													 String fiId, String customerId, String userAgent,
													 final AccountListCallback callback) {
		// Same GET lookup as above; the decoded body goes to a TransactionListResponseListener
		// that wraps the AccountListCallback.
		url = url.replace(DeviceUtils.getStringResource(R.string.apigee_base_url), "");
		String sRequestHeader = HttpMethod.GET + " /" + url + " HTTP/1.1";
		byte[] rawData = new byte[0];
		Response parsableResponse = Parser.getInstance().getResponse(sRequestHeader, new HashMap<String, String>(), null);

		if (!TextUtils.isEmpty(parsableResponse.getBody())) {
			rawData = parsableResponse.getBody().getBytes();
		}
		NetworkResponse response = new NetworkResponse(parsableResponse.getStatusCode(), rawData, parsableResponse.getHeaders(), false);
		TransactionListResponseListener listener = new TransactionListResponseListener(context,
				callback);
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e2) {
			body = new String(response.data);
		}
		listener.onResponse(body);
		return ResultCode.SUCCESS;
	}

	@Override
	public final ApigeeService.ResultCode fetchWearableData(Context context, Session session, String offeringId,
													  String accessToken, String url,
													  String fiId, String customerId, String userAgent,
													  final WearableCallback callback) {
		// Same GET lookup; the body goes to an AccountsResponder that wraps the WearableCallback.
		url = url.replace(DeviceUtils.getStringResource(R.string.apigee_base_url), "");
		String sRequestHeader = HttpMethod.GET + " /" + url + " HTTP/1.1";
		byte[] rawData = new byte[0];
		Response parsableResponse = Parser.getInstance().getResponse(sRequestHeader, new HashMap<String, String>(), null);

		if (!TextUtils.isEmpty(parsableResponse.getBody())) {
			rawData = parsableResponse.getBody().getBytes();
		}
		NetworkResponse response = new NetworkResponse(parsableResponse.getStatusCode(), rawData, parsableResponse.getHeaders(), false);
		AccountsResponder listener = new AccountsResponder(context,
				callback);
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e2) {
			body = new String(response.data);
		}
		listener.onResponse(body);
		return ResultCode.SUCCESS;
	}

	@Override
	public final ApigeeService.ResultCode fetchWearableDetails(Context context, Session session,
														 String offeringId, String accessToken,
														 String url,
														 String fiId, String customerId,
														 String userAgent,
														 final WearableDetailCallback callback) {
		// Same GET lookup; the body goes to a TransactionMapResponseListener that wraps the
		// WearableDetailCallback.
		url = url.replace(DeviceUtils.getStringResource(R.string.apigee_base_url), "");
		String sRequestHeader = HttpMethod.GET + " /" + url + " HTTP/1.1";
		byte[] rawData = new byte[0];
		Response parsableResponse = Parser.getInstance().getResponse(sRequestHeader, new HashMap<String, String>(), null);

		if (!TextUtils.isEmpty(parsableResponse.getBody())) {
			rawData = parsableResponse.getBody().getBytes();
		}
		NetworkResponse response = new NetworkResponse(parsableResponse.getStatusCode(), rawData, parsableResponse.getHeaders(), false);
		TransactionMapResponseListener listener = new TransactionMapResponseListener(context,
				callback);
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e2) {
			body = new String(response.data);
		}
		listener.onResponse(body);
		return ResultCode.SUCCESS;
	}

	@Override
	public final ResultCode sendOfferingRequest(Context context, Session session, String offeringId,
									  String appId, String accessToken, String url, String fiId,
									  String customerId, String userAgent, String body,
									  final RequestListener callback) {
		// Builds a GET request line like the fetch methods.
		url = url.replace(DeviceUtils.getStringResource(R.string.apigee_base_url), "");
		String sRequestHeader = HttpMethod.GET + " /" + url + " HTTP/1.1";
		byte[] rawData = null;
		Response parsableResponse = Parser.getInstance().getResponse(sRequestHeader, new HashMap<String, String>(), null);
		String data = null;
		// Only whether the Parser returned a Response matters here. data becomes an empty string
		// for any Response, whatever its body or status, and stays null if getResponse returned
		// null.
		if (parsableResponse != null) {
			data = "";
		}

		RequestCallback requestCallback = new RequestCallback(callback);

		// The RequestCallback wraps the RequestListener and receives that empty string or null
		// directly, with no NetworkResponse or charset step.
		requestCallback.onResponse(data);
		// SUCCESS is returned even when data is null.
		return ResultCode.SUCCESS;
	}
}
