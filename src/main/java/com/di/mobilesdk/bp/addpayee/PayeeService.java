/*
 * Sends add-payee requests. executeAsync runs a PayeeTask that turns the PayeeTag into XML with
 * toXml and sends it to the payee endpoint. responseListener reads the reply, checks its
 * transaction id against the request headers, parses it into a PayeeWrapperTag and posts an
 * AddPayeeSuccessEvent. Each failure stage gets its own error event: serialization, id mismatch,
 * empty or unparseable body, HTTP 500 error bodies and other network errors. Every event is stored
 * in the static lastResult before it is posted on the Bus.
 */
package com.di.mobilesdk.bp.addpayee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.squareup.otto.Bus;
import com.di.mobilesdk.bp.addpayee.events.AddPayeeErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.AddPayeeSuccessEvent;
import com.di.mobilesdk.bp.addpayee.events.CrosstalkErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.NoDataEvent;
import com.di.mobilesdk.bp.addpayee.events.ParserErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.PayeeEvent;
import com.di.mobilesdk.bp.addpayee.events.TimeoutErrorEvent;
import com.di.mobilesdk.bp.addpayee.exceptions.AddPayeeException;
import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;
import com.di.mobilesdk.bp.addpayee.dataobjs.Endpoint;
import com.di.mobilesdk.bp.addpayee.dataobjs.ErrorTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantErrorCodes;
import com.di.mobilesdk.bp.addpayee.dataobjs.PayeeResponseTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.PayeeTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.PayeeWrapperTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.RequestQueues;
import com.di.mobilesdk.bp.addpayee.parsers.ErrorTagParser;
import com.di.mobilesdk.bp.addpayee.parsers.PayeeResponseParser;
import com.di.mobilesdk.network.HttpMethod;
import com.di.mobilesdk.network.RequestBuilder;
import com.di.mobilesdk.network.RequestConfig;
import com.di.mobilesdk.network.ResponseHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

/**
 * PayeeService for payee operations 
 */


public final class PayeeService {
	
	/**
	 * Context from where the  PayeeService is called
	 */
	Context context;
	
	/**
	 * Last result of PayeeService
	 */
	public static PayeeEvent lastResult;

	/**
	 * Headers map
	 */
	Map<String, String> headers;
	

	/**
	 * A single handler is shared by every PayeeTask of this service and reads this instance's
	 * headers, context and listener.
	 */
	final ResponseHandler<String> responseListener = new ResponseHandler() {
		/**
		 * The response body is read and passed on
		 */
		@Override
		public final Object parseNetworkResponse(NetworkResponse response) {
			return readResponse(response);
		}

		/**
		 * Success Response returned in this method
		 */
		@Override
		public final void onResponse(Object responseString) {

			String response = (String) responseString;
			
			// A null result from readResponse means a missing or mismatched transaction id.
			if (response == null) {
				CrosstalkErrorEvent crosstalkError = new CrosstalkErrorEvent(
						MerchantErrorCodes.PAYEE_OPERATION, new VolleyError(new AddPayeeException()));
				lastResult = crosstalkError;
				listener.post(crosstalkError);
				return;
			}
			// Check if response is empty
			if (TextUtils.isEmpty(response)){
				// An empty body (including a read failure) is reported as a parser error.
				ParserErrorEvent emptyEvent = new ParserErrorEvent(MerchantErrorCodes.PAYEE_OPERATION,
						new WrappedException(new IOException()));
				lastResult = emptyEvent;
				listener.post(emptyEvent);
				return;
			}
			 // Convert to PayeeWrapperTag response
			try {
				// The success event carries the payee element of the parsed wrapper; a parse
				// failure becomes a ParserErrorEvent instead.
				PayeeResponseParser pay = new PayeeResponseParser();
				PayeeWrapperTag payeeWrapper = pay.parseResponse(response);
				PayeeResponseTag payee = payeeWrapper.payee;
				AddPayeeSuccessEvent successEvent = new AddPayeeSuccessEvent(payee);
				lastResult = successEvent;
				listener.post(successEvent);
			} catch (WrappedException e) {
				ParserErrorEvent parserErrorEvent = new ParserErrorEvent(MerchantErrorCodes.PAYEE_OPERATION, e);
				lastResult= parserErrorEvent;
				listener.post(parserErrorEvent);
			}
		}

		/**
		 * Error Response returned in this method
		 */
		@Override
		public final void onError(VolleyError error) {
			String response;
			try {
				NetworkResponse networkResponse = error.networkResponse;
				// An HTTP 500 body is parsed as an ErrorTag and posted as an AddPayeeErrorEvent.
				// If that body fails to parse, the catch reports it under PAYEE_ERROR_RESPONSE
				// rather than PAYEE_OPERATION.
				if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					ErrorTagParser par= new ErrorTagParser(context);
					// The body is decoded with the platform default charset.
					response = new String(networkResponse.data);
					ErrorTag error1 = par.parseErrorTag(response);

					AddPayeeErrorEvent errorEvent = new AddPayeeErrorEvent(error1);
					lastResult= errorEvent;
					listener.post(errorEvent);

				} else {
					// An AddPayeeException cause becomes a CrosstalkErrorEvent; every other
					// failure, including no response at all, becomes a TimeoutErrorEvent.
					if (error.getCause() instanceof AddPayeeException) {
						CrosstalkErrorEvent crosstalkError = new CrosstalkErrorEvent(
								MerchantErrorCodes.PAYEE_OPERATION, error);
						lastResult= crosstalkError;
						listener.post(crosstalkError);
					}
					else {
						TimeoutErrorEvent timeoutEvent = new TimeoutErrorEvent(MerchantErrorCodes.PAYEE_OPERATION, error);
						lastResult= timeoutEvent;
						listener.post(timeoutEvent);
					}
				}
			} catch (WrappedException e) {
				ParserErrorEvent parserErrorEvent = new ParserErrorEvent(MerchantErrorCodes.PAYEE_ERROR_RESPONSE, e);
				lastResult= parserErrorEvent;
				listener.post(parserErrorEvent);
			}
		}

		/**
		 * The input stream from the response is read and passed on
		 */
		private String readResponse(NetworkResponse response) {
			try {
				String transactionId = response.headers.get("intuit_tid");
				// The response must echo the transaction id sent in the request headers. A missing
				// or different id yields null.
				if (!headers.get("intuit_tid").equals(transactionId)) {
					throw new AddPayeeException();
				}

				String encoding = response.headers
						.get("Content-Encoding");
				// A Content-Encoding containing gzip, in any letter case, sends the bytes through
				// GZIPInputStream.
				boolean isGzipped = encoding != null
						&& encoding.toLowerCase().contains("gzip");

				GZIPInputStream inputStream = null;
				InputStreamReader reader;
				if (isGzipped) {
					inputStream = new GZIPInputStream(new ByteArrayInputStream(
							response.data));
					reader = new InputStreamReader(inputStream);
				} else {
					reader = new InputStreamReader(new ByteArrayInputStream(
							response.data));
				}
				BufferedReader in = new BufferedReader(reader);
				String line;
				String all = "";
				// Lines are joined without separators, so line breaks in the body are dropped.
				while ((line = in.readLine()) != null)
					all += line;
				reader.close();
				in.close();

				if (isGzipped) {
					inputStream.close();
				}

				return all;

			} catch (IOException e) {
				// A read failure returns an empty string and a transaction id mismatch returns
				// null; onResponse posts an error event for each.
				return "";
			} catch (AddPayeeException e) {
				return null;
			}
		}

	};


	
	/**
	 * The Bus on which every result event is posted.
	 */
	private Bus listener;
	
	/**
	 * Null selects Endpoint.payeeEndpoint when a request is sent.
	 */
	public Endpoint requestConfig;

	/**
	 * headers is attached to each request and must hold the transaction id entry that readResponse
	 * compares replies against. lastResult is static, so building any service resets it to a
	 * NoDataEvent for all instances.
	 */
	public PayeeService(Context ctxt, Bus listener, Map<String, String> headers) {
		this.listener = listener;
		this.context = ctxt;
		this.headers = headers;
		this.lastResult = new NoDataEvent();
		this.requestConfig = null;
	}


	/**
	 * From Honeycomb on, tasks go to the thread pool executor so several payee operations can run
	 * in parallel; older versions use plain execute.
	 */
	@SuppressLint("NewApi")
	public final void executeAsync(PayeeTag payee) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new PayeeTask(payee).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			new PayeeTask(payee).execute(new Void[0]);
		}
	}

	/**
	 * Carries one PayeeTag from executeAsync to the background thread.
	 */
	private final class PayeeTask extends AsyncTask<Void, Void, Void> {

		private PayeeTag payee;

		public PayeeTask(PayeeTag pay) {
			payee = pay;
		}


		@Override
		protected Void doInBackground(Void... params) {
			// This always returns null. Results arrive later through responseListener or, when
			// serialization fails, are posted directly from the background thread.
			return sendRequest();
		}

		private Void sendRequest(){
			Endpoint rc;
			try {
				// Serializing first means a PayeeTag that cannot be written posts a
				// ParserErrorEvent and no request is sent.
				String body = PayeeService.toXml(payee);

				if (requestConfig == null) {
					rc = Endpoint.payeeEndpoint;
				} else {
					rc = requestConfig;
				}
				
				RequestConfig config = new RequestConfig(rc.url, HttpMethod.GET, rc.priority);
				int httpmethod =  rc.version;
		        
		        // version picks the verb: 0 GET, 1 POST, 2 PUT, 3 DELETE. Other values keep GET.
		        switch(httpmethod) {
		            case 0: 
		            	   config.setMethod(HttpMethod.GET);
		            	   break;
		            case 1: 
		            	   config.setMethod(HttpMethod.POST);
		            	   break;
		            case 2: 
		            	   config.setMethod(HttpMethod.PUT);
		            	   break;
		            case 3: 
		            	   config.setMethod(HttpMethod.DELETE);
		            	   break;
		        }
		        RequestBuilder requestBuilder = new RequestBuilder(config, RequestQueues.getRequestQueue(context));
		        requestBuilder.tag = "PAYEE_OPERATIONS";
		        requestBuilder.contentType = "application/xml; charset=UTF-8";
		        requestBuilder.body = body;
		        requestBuilder.headers = headers;
		        // The request uses a 10 second timeout and no retries.
		        requestBuilder.timeoutMs = 10000;
		        requestBuilder.maxRetries = 0;
		        requestBuilder.execute(responseListener);
		    } catch (WrappedException e) {
		        ParserErrorEvent exEvent = new ParserErrorEvent(MerchantErrorCodes.PAYEE_OPERATION, e);
		        lastResult = exEvent;
				listener.post(exEvent);
		    }
			return null;
		}
	}

	/**
	 * Writes the tag with Simple XML, using the given XML declaration as the prolog, and decodes
	 * the bytes as UTF-8. Any failure is rethrown as a WrappedException.
	 */
	static String toXml(PayeeTag input) throws WrappedException {
		try {
			Format format = new Format("<?xml version='1.0' encoding= 'UTF-8' standalone='yes' ?>");
			Serializer serializer = new Persister(format);
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			serializer.write(input, out);
			String result = out.toString("utf-8");

			return result;
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}
}
