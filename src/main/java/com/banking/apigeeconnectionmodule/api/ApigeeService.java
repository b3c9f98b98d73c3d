package com.banking.apigeeconnectionmodule.api;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

/**
 * Builds Volley requests for each backend call and puts them on one RequestQueue. Every public
 * method returns FAILURE without queuing anything when a required argument is null or empty.
 * SUCCESS only means the request was built and queued.
 */
public class ApigeeService {
  /**
   * Each request gets a single attempt: a 30000 ms (30 s) timeout with 0 retries, so the 1.0
   * backoff multiplier never takes effect.
   */
  private static final int TIME_OUT = 30000;
  private static final int RETRY_NUMBER = 0;
  private static final float BACK_OFF_MULTIPLIER = 1.0F;
  private AsyncTask<Void, Void, Boolean> booleanTask;
  private AsyncTask<Void, Void, Integer> integerTask;
  private int timeoutMs;
  private int maxRetries;
  private float backoffMultiplier;
  private RequestQueue requestQueue;

public ApigeeService(Context context)
  {
    this.timeoutMs = TIME_OUT;
    this.maxRetries = RETRY_NUMBER;
    this.backoffMultiplier = BACK_OFF_MULTIPLIER;
    // The holder is given the application context, not the caller's context, so an Activity passed
    // in is not kept through the queue.
    this.requestQueue = RequestQueueHolder.getInstance(context.getApplicationContext()).getRequestQueue();
  }
  
  /**
   * Context, endpoint and strings 1, 3 and 4 must be non-empty. String 2 only has to be non-null,
   * and strings 5 to 7 are not checked.
   */
  public ResultCode fetchRemoteData(Context paramContext, Session paramSession, String paramString1, String paramString2, String paramString3, BackendType paramBackendType, String paramString4, String paramString5, String paramString6, String paramString7, StringCallback paramStringCallback)
  {
    if ((paramContext == null) || (paramSession == null) || (paramSession.endpoint == null) || (paramSession.endpoint.length() <= 0) || (paramString2 == null) || (paramBackendType == null) || (paramString1 == null) || (paramString1.length() <= 0) || (paramString3 == null) || (paramString3.length() <= 0) || (paramString4 == null) || (paramString4.length() <= 0) || (paramStringCallback == null)) {
      return ResultCode.FAILURE;
    }
    // Only this method cancels the pending tasks before queuing. The other methods leave them
    // running.
    cancelTasks();
    TokenResponseListener localTokenResponseListener = new TokenResponseListener(paramContext, paramStringCallback);
    // The backend type is passed as its constant name, e.g. "CBS", so renaming a constant changes
    // the value sent in.
    OAuthTokenRequest localOAuthTokenRequest = new OAuthTokenRequest(paramContext, paramString2, paramString3, paramBackendType.name(), paramString4, paramString5, paramSession.endpoint, paramString1, paramString6, paramString7, localTokenResponseListener, localTokenResponseListener, paramStringCallback);
    localOAuthTokenRequest.setTag(paramContext);
    Request localRequest = localOAuthTokenRequest;
    localRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    localRequest.setShouldCache(false);
    this.requestQueue.add(localRequest);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Same as the ten-argument overload with the flag set to false.
   */
  public ResultCode fetchData(Context paramContext, Session paramSession, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, TransactionListCallback paramListCallback)
  {
    return fetchData(paramContext, paramSession, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramListCallback, false);
  }
  
  /**
   * Session, endpoint, client key, strings 1 to 3 and the callback are required. Strings 4 to 6
   * may be null. The flag only reaches AccountListResponder.
   */
  public ResultCode fetchData(Context paramContext, Session paramSession, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, TransactionListCallback paramListCallback, boolean paramBoolean)
  {
    if ((paramContext == null) || (paramSession == null) || (paramSession.endpoint == null) || (paramSession.endpoint.length() <= 0) || (paramSession.clientKey == null) || (paramSession.clientKey.length() <= 0) || (paramString1 == null) || (paramString1.length() <= 0) || (paramString2 == null) || (paramString2.length() <= 0) || (paramString3 == null) || (paramString3.length() <= 0) || (paramListCallback == null)) {
      return ResultCode.FAILURE;
    }
    AccountListResponder localAccountListResponder = new AccountListResponder(paramContext, paramListCallback, paramBoolean);
    // paramString5 comes before paramString4 here, as in the other HeaderCheckedRequest and
    // SecureStringRequest calls. Keep this order when editing either.
    HeaderCheckedRequest localHeaderCheckedRequest = new HeaderCheckedRequest(paramSession.clientKey, paramSession.endpoint, paramString1, paramString2, paramString3, paramString5, paramString4, paramString6, localAccountListResponder, localAccountListResponder);
    localHeaderCheckedRequest.setTag(paramContext);
    localHeaderCheckedRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    localHeaderCheckedRequest.setShouldCache(false);
    this.requestQueue.add(localHeaderCheckedRequest);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Same checks as fetchData, but the result goes through AccountsResponder to a WearableCallback.
   */
  public ResultCode fetchWearableData(Context paramContext, Session paramSession, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, WearableCallback paramWearableCallback)
  {
    if ((paramContext == null) || (paramSession == null) || (paramSession.endpoint == null) || (paramSession.endpoint.length() <= 0) || (paramSession.clientKey == null) || (paramSession.clientKey.length() <= 0) || (paramString1 == null) || (paramString1.length() <= 0) || (paramString2 == null) || (paramString2.length() <= 0) || (paramString3 == null) || (paramString3.length() <= 0) || (paramWearableCallback == null)) {
      return ResultCode.FAILURE;
    }
    AccountsResponder localAccountsResponder = new AccountsResponder(paramContext, paramWearableCallback);
    HeaderCheckedRequest localHeaderCheckedRequest = new HeaderCheckedRequest(paramSession.clientKey, paramSession.endpoint, paramString1, paramString2, paramString3, paramString5, paramString4, paramString6, localAccountsResponder, localAccountsResponder);
    localHeaderCheckedRequest.setTag(paramContext);
    localHeaderCheckedRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    localHeaderCheckedRequest.setShouldCache(false);
    this.requestQueue.add(localHeaderCheckedRequest);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Builds a SecureStringRequest that is answered through TransactionListResponseListener.
   */
  public ResultCode fetchAccountList(Context paramContext, Session paramSession, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, AccountListCallback paramAccountListCallback)
  {
    if ((paramContext == null) || (paramSession == null) || (paramSession.endpoint == null) || (paramSession.endpoint.length() <= 0) || (paramSession.clientKey == null) || (paramSession.clientKey.length() <= 0) || (paramString1 == null) || (paramString1.length() <= 0) || (paramString2 == null) || (paramString2.length() <= 0) || (paramString3 == null) || (paramString3.length() <= 0)) {
      return ResultCode.FAILURE;
    }
    TransactionListResponseListener localTransactionListResponseListener = new TransactionListResponseListener(paramContext, paramAccountListCallback);
    SecureStringRequest localSecureStringRequest = new SecureStringRequest(paramContext, paramSession.clientKey, paramSession.endpoint, paramString1, paramString2, paramString3, paramString5, paramString4, paramString6, localTransactionListResponseListener, localTransactionListResponseListener);
    localSecureStringRequest.setTag(paramContext);
    localSecureStringRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    localSecureStringRequest.setShouldCache(false);
    this.requestQueue.add(localSecureStringRequest);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Same checks as fetchWearableData; the request is answered through
   * TransactionMapResponseListener.
   */
  public ResultCode fetchWearableDetails(Context paramContext, Session paramSession, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, WearableDetailCallback paramWearableDetailCallback)
  {
    if ((paramContext == null) || (paramSession == null) || (paramSession.endpoint == null) || (paramSession.endpoint.length() <= 0) || (paramSession.clientKey == null) || (paramSession.clientKey.length() <= 0) || (paramString1 == null) || (paramString1.length() <= 0) || (paramString2 == null) || (paramString2.length() <= 0) || (paramString3 == null) || (paramString3.length() <= 0) || (paramWearableDetailCallback == null)) {
      return ResultCode.FAILURE;
    }
    TransactionMapResponseListener localTransactionMapResponseListener = new TransactionMapResponseListener(paramContext, paramWearableDetailCallback);
    SecureStringRequest localSecureStringRequest = new SecureStringRequest(paramContext, paramSession.clientKey, paramSession.endpoint, paramString1, paramString2, paramString3, paramString5, paramString4, paramString6, localTransactionMapResponseListener, localTransactionMapResponseListener);
    localSecureStringRequest.setTag(paramContext);
    localSecureStringRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    localSecureStringRequest.setShouldCache(false);
    this.requestQueue.add(localSecureStringRequest);
    return ResultCode.SUCCESS;
  }
  
  /**
   * Strings 1 to 4 must be non-empty and string 8 non-null. Strings 5 to 7 and the listener are
   * not checked.
   */
  public ResultCode sendOfferingRequest(Context paramContext, Session paramSession, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, RequestListener paramRequestListener)
  {
    if ((paramContext == null) || (paramSession == null) || (paramSession.endpoint == null) || (paramSession.endpoint.length() <= 0) || (paramSession.clientKey == null) || (paramSession.clientKey.length() <= 0) || (paramString1 == null) || (paramString1.length() <= 0) || (paramString2 == null) || (paramString2.length() <= 0) || (paramString3 == null) || (paramString3.length() <= 0) || (paramString4 == null) || (paramString4.length() <= 0) || (paramString8 == null)) {
      return ResultCode.FAILURE;
    }
    RequestCallback localRequestCallback = new RequestCallback(paramRequestListener);
    // The argument order is 6, then 5, then 7. String 8 comes last, after the two callback slots.
    OfferingJsonRequest localOfferingJsonRequest = new OfferingJsonRequest(paramSession.endpoint, paramString1, paramString3, paramString4, paramString6, paramString5, paramString7, localRequestCallback, localRequestCallback, paramString8);
    localOfferingJsonRequest.setTag(paramContext);
    localOfferingJsonRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    localOfferingJsonRequest.setShouldCache(false);
    this.requestQueue.add(localOfferingJsonRequest);
    return ResultCode.SUCCESS;
  }
  
  // Cancels the pending tasks and every queued request tagged with the given context
  public final void cancelAll(Context context)
  {
    // Tasks are cancelled before the null check, so a null context still cancels them and then
    // throws.
    cancelTasks();
    RequestQueue localRequestQueue = this.requestQueue;
    if (context == null) {
      throw new IllegalArgumentException("Cannot cancelAll with a null tag");
    }
    localRequestQueue.cancelAll(context);
  }
  
  /**
   * A task is cancelled, interrupting it if it is running, and cleared only when it is set and not
   * already cancelled. An already cancelled task stays referenced.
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
 * Reports only whether a request was queued, not how it ended.
 */
public static enum ResultCode
  {
  SUCCESS, FAILURE;
  
  private ResultCode() {}
}

/**
 * Handed to onError callbacks. It also contains a SUCCESS value.
 */
public static enum ErrorType
  {
  DELAYED_RESPONSE, UNAUTHORIZED_ACCESS, SERVER_DOWN, FORBIDDEN_ACCESS, NO_ACCOUNTS, NO_TRANSACTIONS, GENERIC_ERROR, TIMEOUT_ERROR, SUCCESS;
  
  private ErrorType() {}
}

public enum BackendType { CBS, BEACON;
  
  private BackendType() {}
}
}
