/*
 * Looks up merchant name suggestions for a typed query. It answers from a five-entry cache keyed
 * by lowercased query when it can, and otherwise sends an XML query to the merchant endpoint.
 * Callers run one SearchTask per query: its doInBackground checks the cache and the query's
 * prefixes, then either posts the result in onPostExecute or leaves it to responseListener, which
 * reads, parses and caches the server reply. Both paths drop excluded names, keep only names
 * starting with the query, trim to maxResults and post a MerchantSearchEvent through notifyResult.
 * The query field is shared by these paths: it is set when a task runs and cleared once a result
 * is posted.
 */
package com.di.mobilesdk.bp.addpayee;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.squareup.otto.Bus;
import com.di.mobilesdk.bp.addpayee.events.CrosstalkErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.MerchantSearchEvent;
import com.di.mobilesdk.bp.addpayee.events.NoDataEvent;
import com.di.mobilesdk.bp.addpayee.events.ParserErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.PayeeEvent;
import com.di.mobilesdk.bp.addpayee.events.TimeoutErrorEvent;
import com.di.mobilesdk.bp.addpayee.exceptions.AddPayeeException;
import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;
import com.di.mobilesdk.bp.addpayee.parsers.Parser;
import com.di.mobilesdk.bp.addpayee.dataobjs.Endpoint;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantErrorCodes;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantListTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.RequestQueues;
import com.di.mobilesdk.bp.addpayee.parsers.PayeeDetailsParser;
import com.di.mobilesdk.network.HttpMethod;
import com.di.mobilesdk.network.RequestBuilder;
import com.di.mobilesdk.network.RequestConfig;
import com.di.mobilesdk.network.ResponseHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Performs merchant search
 */
public final class MerchantSearch {
	
	/**
	 *  The last Result for the search
	 */
	
	public static PayeeEvent lastResult;
	
	/**
	* The context from which the search is initiated
	*/
	final Context context;
	
	/**
	 * The headers map that should be attached with every HTTP request
	 */
	public Map<String, String> headers;
	
	/**
	 * The maximum number of results to retrieve from this query.  If
	 * unset, sdk will not restrict the number of results retrieved.
	 */
	
	public int maxResults = 0;
	
	/**
	 * A list of merchant names *not* to be included in the
	 * suggestions.  If unset, sdk will not restrict the results.
	 */
	private ArrayList<String> excludedNames;
	
	/**
	 * String containing the last search query done.
	 */
	protected String lastQuery;
	
	/**
	 * String containing the query to be searched.
	 */
	String query;

	/**
	 * Cache to maintain the last five search requests made
	 */
	LruCache<String, ArrayList<MerchantTag>> cache;
	
	/**
	 * The callback that receives the results.
	 */
	private final Bus callback;
	
	/**
	 * Endpoint that holds the configuration for the request
	 */
	public Endpoint requestConfig;

	/**
	 * requestConfig starts null, so requests go to Endpoint.merchantEndpoint until a caller sets
	 * it. lastResult is static, so building any instance resets the last result for every instance
	 * to a NoDataEvent.
	 */
	public MerchantSearch(
			Context ctxt, Bus callback) {
		this.context = ctxt;
		this.callback = callback;
		// The capacity of 5 counts entries, because LruCache's default sizeOf gives each entry a
		// size of 1.
		this.cache = new LruCache<String, ArrayList<MerchantTag>>(5);
		this.requestConfig = null;
		lastResult = new NoDataEvent();
	}
	
	
	
	/**
	 * This task fetches the merchant name suggestions for the query
	 */
	public final class SearchTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The lowercased query searched by this task.
		 */
		String query;
		/**
		 * Whether the results were taken from the cache.
		 */
		private boolean fromCache;

		/**
		 * query must be non-null. lastQuery is set here, when the task is built rather than when
		 * it runs, so a server reply is cached under the query of the most recently built task.
		 */
		public SearchTask(String query) {
			this.query = query.toLowerCase();
			lastQuery = this.query;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// A query that extends the shared, still non-empty query is not sent again. The new
			// text is recorded and false is returned, so onPostExecute posts nothing and the
			// pending reply is later narrowed by the new text. Example: with "sta" pending, a task
			// for "star" stores "star" and stops here.
			if (!TextUtils.isEmpty(MerchantSearch.this.query)
					&& query.startsWith(MerchantSearch.this.query)) {
				MerchantSearch.this.query = query;
				return false;
			}
			MerchantSearch.this.query = query;
			// Check the cache
			ArrayList<MerchantTag> parsed = MerchantSearch.this.cache.get(query);

			// No such Keyword
			if (parsed == null) {
				// Falls back to the longest cached prefix: for "star" it tries "sta", then "st",
				// then "s". A one-character query skips the loop because i starts at 0.
				int i = query.length() - 1;
				while (i > 0) {
					String prefix = query.substring(0, i).toLowerCase();
					parsed = MerchantSearch.this.cache.get(prefix);
					if (parsed !=  null) {
						ArrayList<MerchantTag> cacheList = new ArrayList<MerchantTag>(
								parsed);

						Iterator<MerchantTag> iter = parsed.iterator();
						while (iter.hasNext()) {
							MerchantTag elem = iter.next();
							// The hit is copied and narrowed to names whose lowercase form starts
							// with the full query, so the cached prefix list is left untouched.
							if (!elem.getName().toLowerCase()
									.startsWith(MerchantSearch.this.query)) {
								cacheList.remove(elem);
							}
						}

						parsed = cacheList;
						// Setting i to 0 before the decrement ends the loop after the first hit.
						i = 0;
					}
					--i;
				}
			}


			// Nothing cached, query the server
			if (parsed == null) {
				Endpoint rc;
				if(requestConfig == null){
					rc = Endpoint.merchantEndpoint;
				} else {
					rc = requestConfig;
				}

				RequestConfig config = new RequestConfig(rc.url, HttpMethod.GET, rc.priority);
				int httpmethod =  rc.version;

				// Endpoint.version picks the HTTP verb: 0 GET, 1 POST, 2 PUT, 3 DELETE. Any other
				// value keeps the GET given to the constructor.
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

				String newQuery = query;
				// Each XmlEscapes entry found in the query is replaced by its escapeXml form
				// before the query goes into the XML body.
				Iterator<String> itr = new ArrayList<String>(Arrays.asList(XmlEscapes.entities)).iterator();

				while (itr.hasNext()) {

					String escapeKey = itr.next();

					if (newQuery.contains(escapeKey)) {

						String escapeValue = org.apache.commons.lang.StringEscapeUtils.escapeXml(escapeKey);

						newQuery = newQuery.replaceAll(escapeKey, escapeValue);
					}
				}
				String body = String.format("<MerchantQuery xmlns=\"http://www.payments.example/payment/cdm/v1\"><filter><merchantName>%s</merchantName></filter></MerchantQuery>", newQuery);
				// The request has a 10 second timeout and no retries, so a single failure goes
				// straight to onError. The reply reaches responseListener, which posts the result,
				// and fromCache stays false so onPostExecute stays silent.
				RequestBuilder requestBuilder = new RequestBuilder(config, RequestQueues.getRequestQueue(context));
				requestBuilder.tag = "SERVER_CONTACT_FILTER";
				requestBuilder.contentType = "application/xml; charset=UTF-8";
				requestBuilder.headers = headers;
				requestBuilder.body = body;
				requestBuilder.timeoutMs = 10000;
				requestBuilder.maxRetries = 0;
				requestBuilder.execute(responseListener);

				fromCache = false;
			} else {
				// Excluded names are matched exactly and case-sensitively through a name-to-tag
				// map. A name that is not in the list maps to null and removes nothing. The
				// removal edits parsed in place, and on an exact cache hit parsed is the cached
				// list itself.
				if (excludedNames != null) {
					// Exclude merchant names provided by the app.
					Map<String, MerchantTag> r = new HashMap<String, MerchantTag>(
							parsed.size());
					for (MerchantTag m : parsed) {
						r.put(m.getName(), m);
					}
					for (String m : excludedNames) {
						parsed.remove(r.get(m));
					}
				}
				// The list is stored under the full query, so a list built from a prefix becomes
				// its own cache entry.
				MerchantSearch.this.cache.put(query, parsed);
				fromCache = true;

			}
			return true;
		}

		/**
		 * run on UI thread
		 */
		@Override
		protected void onPostExecute(Boolean v) {
			super.onPostExecute(v);
			// Only cache answers are posted here; server replies are posted by responseListener.
			if (fromCache) {
				ArrayList<MerchantTag> parsed = MerchantSearch.this.cache.get(query);
				String queryLC = MerchantSearch.this.query;
				// Filtering and trimming work on a copy, so the cached list keeps all its entries.
				ArrayList<MerchantTag> ret = new ArrayList<MerchantTag>(parsed);
				Iterator<MerchantTag> iter = parsed.iterator();
				while (iter.hasNext()) {
					MerchantTag elem = iter.next();
					if (!elem.getName().toLowerCase().startsWith(queryLC)) {
						ret.remove(elem);
					}
				}
				parsed = ret;
				lastQuery = MerchantSearch.this.query;
				// A maxResults of 0 or less means no limit. Example: with maxResults 3 and 5
				// matches, entries 3 and 4 are cleared and 3 merchants are posted.
				if (MerchantSearch.this.maxResults > 0
						&& parsed.size() > MerchantSearch.this.maxResults) {
					parsed.subList(MerchantSearch.this.maxResults, parsed.size())
					.clear();
				}
				MerchantSearchEvent result  = new MerchantSearchEvent();
				result.query = lastQuery;
				result.merchants = parsed;
				notifyResult(result);
				// Clearing the shared query lets the next task get past the pending-search check
				// in doInBackground.
				MerchantSearch.this.query = "";
			}
		}

	}
	
	/**
	 * Stores the result and passes it to the callback
	 */
	final void notifyResult(PayeeEvent result) {
		// lastResult is static, so the latest event from any instance replaces it before the Bus
		// posts it.
		lastResult = result;
		callback.post(result);
	}
	

	/**
	 * Handles the responses of the merchant search requests.
	 */
	final ResponseHandler<String> responseListener = new ResponseHandler() {

		@Override
		public final Object parseNetworkResponse(NetworkResponse response) {
			return readResponse(response);
		}


		@Override
		public final void onResponse(Object responseString) {
			String response = (String) responseString;
			// An empty body, from a read failure or a transaction id mismatch, ends the search
			// without posting any event.
			if (TextUtils.isEmpty(response)) {
				query = "";
				return;
			}
			ArrayList<MerchantTag> parsed = parseMerchants(response);
			ArrayList<MerchantTag> ret = parsed;
			// ret and parsed are the same list here, so the exclusions also apply to what gets
			// cached.
			if (excludedNames != null) {
				// Exclude merchant names provided by the app.
				Map<String, MerchantTag> r = new HashMap<String, MerchantTag>(
						parsed.size());
				for (MerchantTag m : parsed) {
					r.put(m.getName(), m);
				}
				for (String m : excludedNames) {
					parsed.remove(r.get(m));
				}
			}
			// The list is cached under lastQuery, the query of the most recently built SearchTask.
			// It is then read back and narrowed to names starting with the shared query.
			MerchantSearch.this.cache.put(lastQuery, ret);

			parsed = MerchantSearch.this.cache.get(lastQuery);
			String queryLC = query;
			ret = new ArrayList<MerchantTag>(parsed);

			Iterator<MerchantTag> iter = parsed.iterator();
			while (iter.hasNext()) {
				MerchantTag elem = iter.next();
				if (!elem.getName().toLowerCase().startsWith(queryLC)) {
					ret.remove(elem);
				}
			}
			parsed = ret;
			lastQuery = query;

			if (MerchantSearch.this.maxResults > 0
					&& parsed.size() > MerchantSearch.this.maxResults) {
				parsed.subList(MerchantSearch.this.maxResults, parsed.size()).clear();
			}
			MerchantSearchEvent result  = new MerchantSearchEvent();
			result.query = lastQuery;
			result.merchants = parsed;

			notifyResult(result);
			// Resetting query marks the search as finished for the next SearchTask.
			query = "";

		}

		/**
		 * Error Response returned in this method
		 */
		@Override
		public final void onError(VolleyError error) {
			NetworkResponse networkResponse = error.networkResponse;
			// HTTP 500 becomes a ParserErrorEvent, an AddPayeeException cause becomes a
			// CrosstalkErrorEvent, and anything else, including no response at all, becomes a
			// TimeoutErrorEvent. The shared query is not reset on this path.
			if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				ParserErrorEvent parserError = new ParserErrorEvent(MerchantErrorCodes.MERCHANT_SEARCH, error);
				notifyResult(parserError);

			} else {
				if (error.getCause() instanceof AddPayeeException) {
					CrosstalkErrorEvent crosstalkError = new CrosstalkErrorEvent(
							MerchantErrorCodes.MERCHANT_SEARCH, error);
					notifyResult(crosstalkError);
				}
				else {
					TimeoutErrorEvent timeoutEvent = new TimeoutErrorEvent(
							MerchantErrorCodes.MERCHANT_SEARCH, error);
					notifyResult(timeoutEvent);
				}
			}
		}

		private String readResponse(NetworkResponse response) {
			try {
				String transactionId = response.headers.get("intuit_tid");
				// The reply must echo the transaction id sent in headers, so headers must contain
				// that entry. A missing or different value in the reply ends in an empty string.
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
				while ((line = in.readLine()) != null) {
					all += line;
				}
				reader.close();
				in.close();

				if (isGzipped) {
					inputStream.close();
				}

				return all;
			} catch (IOException e) {
				return "";
			} catch (AddPayeeException e) {
				return "";
			}
		}

	};


	
	/**
	 * Parses the merchants from the given response
	 */
	final ArrayList<MerchantTag> parseMerchants(String response) {
		// A WrappedException from the parser yields an empty list, which still leads to a
		// MerchantSearchEvent with no merchants.
		Parser p = new PayeeDetailsParser(
				MerchantSearch.this.context);
		try {
			return (ArrayList) ((MerchantListTag)p.parse(response)).merchants;
		} catch (WrappedException e1) {
			return new ArrayList<MerchantTag>();
		}
	}

}
