/*
 * Queues Volley requests for remote banking data and offering calls on one shared RequestQueue.
 * Each public method first checks its arguments and returns FAILURE without sending anything if a
 * check fails. Otherwise it wraps the caller's callback in a responder or listener that takes both
 * the success and error slots, tags the request with the given Context, applies a 30-second
 * single-attempt retry policy, turns caching off and adds the request to the queue. SUCCESS only
 * means the request was queued, and the outcome arrives later through the callback. cancelAll
 * removes every queued request tagged with a given Context, so callers must cancel with the same
 * Context they passed to the fetch.
 */
package com.banking.apigeeconnectionmodule.api;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.banking.apigeeconnectionmodule.network.AccountListResponder;
import com.banking.apigeeconnectionmodule.network.AccountsResponder;
import com.banking.apigeeconnectionmodule.network.HeaderCheckedRequest;
import com.banking.apigeeconnectionmodule.network.OfferingJsonRequest;
import com.banking.apigeeconnectionmodule.network.OAuthTokenRequest;
import com.banking.apigeeconnectionmodule.network.RequestCallback;
import com.banking.apigeeconnectionmodule.network.RequestQueueHolder;
import com.banking.apigeeconnectionmodule.network.SecureStringRequest;
import com.banking.apigeeconnectionmodule.network.TokenResponseListener;
import com.banking.apigeeconnectionmodule.network.TransactionListResponseListener;
import com.banking.apigeeconnectionmodule.network.TransactionMapResponseListener;

public class ApigeeService {
  /**
   * Per-attempt timeout handed to every DefaultRetryPolicy, 30000 ms.
   */
  private static final int TIME_OUT = 30000;
  /**
   * Zero retries means Volley makes one attempt, so the backoff multiplier below never takes
   * effect.
   */
  private static final int RETRY_NUMBER = 0;
  private static final float BACK_OFF_MULTIPLIER = 1.0F;
  private AsyncTask<Void, Void, Boolean> booleanTask;
  private AsyncTask<Void, Void, Integer> integerTask;
  /**
   * Copied from the constants in the constructor and passed to every DefaultRetryPolicy this class
   * builds.
   */
  private int timeoutMs;
  private int maxRetries;
  private float backoffMultiplier;
  /**
   * Shared queue that every request is added to and that cancelAll searches by tag.
   */
  private RequestQueue requestQueue;

public ApigeeService(Context context)
  {
    this.timeoutMs = TIME_OUT;
    this.maxRetries = RETRY_NUMBER;
    this.backoffMultiplier = BACK_OFF_MULTIPLIER;
    // The queue comes from RequestQueueHolder given the application context, while the caller's
    // context is used only as a tag and to build responders.
    this.requestQueue = RequestQueueHolder.getInstance(context.getApplicationContext()).getRequestQueue();
  }
  
  /**
   * Context, endpoint, offeringId, accessToken and url must be non-empty. basicToken only has to be
   * non-null, and fiId, customerId and userAgent are not checked.
   */
  public ResultCode fetchRemoteData(Context context, Session session, String offeringId, String basicToken, String accessToken, BackendType backendType, String url, String fiId, String customerId, String userAgent, StringCallback callback)
  {
    // backendType is also required, and its constant name, for example "CBS", is what the request
    // receives; session.clientKey is not checked here.
    if ((context == null) || (session == null) || (session.endpoint == null) || (session.endpoint.length() <= 0) || (basicToken == null) || (backendType == null) || (offeringId == null) || (offeringId.length() <= 0) || (accessToken == null) || (accessToken.length() <= 0) || (url == null) || (url.length() <= 0) || (callback == null)) {
      return ResultCode.FAILURE;
    }
    // Only this fetch method cancels pending tasks before queuing; the other fetch methods do not.
    cancelTasks();
    // The one listener fills both the success and error slots of the request, and the callback is
    // also handed to the request itself.
    TokenResponseListener listener = new TokenResponseListener(context, callback);
    OAuthTokenRequest request = new OAuthTokenRequest(context, basicToken, accessToken, backendType.name(), url, fiId, session.endpoint, offeringId, customerId, userAgent, listener, listener, callback);
    // The tag is the Context object itself, so cancelAll must get that same instance to remove
    // this request.
    request.setTag(context);
    // Each request gets its own DefaultRetryPolicy, since Volley's policy tracks the current
    // timeout and retry count per request.
    request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    // With caching off, a repeated call with the same url goes to the network instead of using a
    // stored response.
    request.setShouldCache(false);
    // The request is only queued here; the method returns before any network work, and results
    // reach the callback through the listener.
    this.requestQueue.add(request);
    return ResultCode.SUCCESS;
  }
  
  public ResultCode fetchData(Context context, Session session, String offeringId, String accessToken, String url, String fiId, String customerId, String userAgent, TransactionListCallback callback)
  {
    // Delegates with quickBalanceOnly false, so AccountListResponder is built with the flag off.
    return fetchData(context, session, offeringId, accessToken, url, fiId, customerId, userAgent, callback, false);
  }
  
  /**
   * Session, endpoint, client key, offeringId, accessToken, url and the callback are required.
   * fiId, customerId and userAgent may be null. The flag only reaches AccountListResponder.
   */
  public ResultCode fetchData(Context context, Session session, String offeringId, String accessToken, String url, String fiId, String customerId, String userAgent, TransactionListCallback callback, boolean quickBalanceOnly)
  {
    if ((context == null) || (session == null) || (session.endpoint == null) || (session.endpoint.length() <= 0) || (session.clientKey == null) || (session.clientKey.length() <= 0) || (offeringId == null) || (offeringId.length() <= 0) || (accessToken == null) || (accessToken.length() <= 0) || (url == null) || (url.length() <= 0) || (callback == null)) {
      return ResultCode.FAILURE;
    }
    AccountListResponder responder = new AccountListResponder(context, callback, quickBalanceOnly);
    // customerId comes before fiId here, as in the other HeaderCheckedRequest and
    // SecureStringRequest calls. Keep this order when editing either.
    HeaderCheckedRequest request = new HeaderCheckedRequest(session.clientKey, session.endpoint, offeringId, accessToken, url, customerId, fiId, userAgent, responder, responder);
    request.setTag(context);
    request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    request.setShouldCache(false);
    this.requestQueue.add(request);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Same checks and request type as fetchData, but the reply goes to an AccountsResponder that
   * reports to a WearableCallback.
   */
  public ResultCode fetchWearableData(Context context, Session session, String offeringId, String accessToken, String url, String fiId, String customerId, String userAgent, WearableCallback callback)
  {
    if ((context == null) || (session == null) || (session.endpoint == null) || (session.endpoint.length() <= 0) || (session.clientKey == null) || (session.clientKey.length() <= 0) || (offeringId == null) || (offeringId.length() <= 0) || (accessToken == null) || (accessToken.length() <= 0) || (url == null) || (url.length() <= 0) || (callback == null)) {
      return ResultCode.FAILURE;
    }
    AccountsResponder responder = new AccountsResponder(context, callback);
    HeaderCheckedRequest request = new HeaderCheckedRequest(session.clientKey, session.endpoint, offeringId, accessToken, url, customerId, fiId, userAgent, responder, responder);
    request.setTag(context);
    request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    request.setShouldCache(false);
    this.requestQueue.add(request);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Checks the same session fields and strings as fetchData; the callback is passed on as given,
   * and the reply is read through SecureStringRequest and TransactionListResponseListener.
   */
  public ResultCode fetchAccountList(Context context, Session session, String offeringId, String accessToken, String url, String fiId, String customerId, String userAgent, AccountListCallback callback)
  {
    if ((context == null) || (session == null) || (session.endpoint == null) || (session.endpoint.length() <= 0) || (session.clientKey == null) || (session.clientKey.length() <= 0) || (offeringId == null) || (offeringId.length() <= 0) || (accessToken == null) || (accessToken.length() <= 0) || (url == null) || (url.length() <= 0)) {
      return ResultCode.FAILURE;
    }
    TransactionListResponseListener listener = new TransactionListResponseListener(context, callback);
    SecureStringRequest request = new SecureStringRequest(context, session.clientKey, session.endpoint, offeringId, accessToken, url, customerId, fiId, userAgent, listener, listener);
    request.setTag(context);
    request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    request.setShouldCache(false);
    this.requestQueue.add(request);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Same checks as fetchWearableData; the reply goes through a SecureStringRequest, which also
   * receives the Context, to a TransactionMapResponseListener.
   */
  public ResultCode fetchWearableDetails(Context context, Session session, String offeringId, String accessToken, String url, String fiId, String customerId, String userAgent, WearableDetailCallback callback)
  {
    if ((context == null) || (session == null) || (session.endpoint == null) || (session.endpoint.length() <= 0) || (session.clientKey == null) || (session.clientKey.length() <= 0) || (offeringId == null) || (offeringId.length() <= 0) || (accessToken == null) || (accessToken.length() <= 0) || (url == null) || (url.length() <= 0) || (callback == null)) {
      return ResultCode.FAILURE;
    }
    TransactionMapResponseListener listener = new TransactionMapResponseListener(context, callback);
    SecureStringRequest request = new SecureStringRequest(context, session.clientKey, session.endpoint, offeringId, accessToken, url, customerId, fiId, userAgent, listener, listener);
    request.setTag(context);
    request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    request.setShouldCache(false);
    this.requestQueue.add(request);
    return ResultCode.SUCCESS;
  }
  
  /**
   * offeringId, appId, accessToken and url must be non-empty and body non-null. fiId, customerId,
   * userAgent and the listener are not checked.
   */
  public ResultCode sendOfferingRequest(Context context, Session session, String offeringId, String appId, String accessToken, String url, String fiId, String customerId, String userAgent, String body, RequestListener listener)
  {
    if ((context == null) || (session == null) || (session.endpoint == null) || (session.endpoint.length() <= 0) || (session.clientKey == null) || (session.clientKey.length() <= 0) || (offeringId == null) || (offeringId.length() <= 0) || (appId == null) || (appId.length() <= 0) || (accessToken == null) || (accessToken.length() <= 0) || (url == null) || (url.length() <= 0) || (body == null)) {
      return ResultCode.FAILURE;
    }
    // One RequestCallback wraps the listener and fills both callback slots of the request.
    RequestCallback requestCallback = new RequestCallback(listener);
    // The argument order is customerId, then fiId, then userAgent. body comes last, after the two
    // callback slots.
    OfferingJsonRequest request = new OfferingJsonRequest(session.endpoint, offeringId, accessToken, url, customerId, fiId, userAgent, requestCallback, requestCallback, body);
    request.setTag(context);
    request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    request.setShouldCache(false);
    this.requestQueue.add(request);
    return ResultCode.SUCCESS;
  }
  
  // Cancels the pending tasks and every queued request tagged with the given context
  public final void cancelAll(Context context)
  {
    // cancelTasks runs before the null check, so a null context still cancels the tasks before the
    // IllegalArgumentException is thrown.
    cancelTasks();
    if (context == null) {
      throw new IllegalArgumentException("Cannot cancelAll with a null tag");
    }
    // Volley drops the queued requests whose tag equals this Context, the same object each fetch
    // passed to setTag.
    this.requestQueue.cancelAll(context);
  }
  
  /**
   * Cancels each task that is set and not already cancelled, interrupting it if it is running,
   * then clears the field. A task that was already cancelled keeps its reference.
   */
  private void cancelTasks()
  {
    if ((this.booleanTask != null) && (!this.booleanTask.isCancelled()))
    {
      this.booleanTask.cancel(true);
      this.booleanTask = null;
    }
    if ((this.integerTask != null) && (!this.integerTask.isCancelled()))
    {
      this.integerTask.cancel(true);
      this.integerTask = null;
    }
  }

/**
 * FAILURE comes only from the argument checks, and SUCCESS means the request was queued, not that
 * it was answered.
 */
public static enum ResultCode
  {
  SUCCESS, FAILURE;
  
  private ResultCode() {}
}

/**
 * Values handed to the callbacks' onError methods; the set includes SUCCESS alongside the error
 * kinds.
 */
public static enum ErrorType
  {
  DELAYED_RESPONSE, UNAUTHORIZED_ACCESS, SERVER_DOWN, FORBIDDEN_ACCESS, NO_ACCOUNTS, NO_TRANSACTIONS, GENERIC_ERROR, TIMEOUT_ERROR, SUCCESS;
  
  private ErrorType() {}
}

/**
 * fetchRemoteData sends the constant's name, CBS or BEACON, as a string.
 */
public enum BackendType { CBS, BEACON;
  
  private BackendType() {}
}
}
