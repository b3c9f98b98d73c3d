package com.di.mobilesdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * String-bodied Volley request. Optional fields that are left null fall back to Volley's defaults.
 */
final class StringRequest extends Request<String>
{
  protected Request.Priority priority;
  protected Map<String, String> headers;
  protected Map<String, String> params;
  protected String contentType;
  protected String body;
  protected ResponseHandler<String> listener;
  protected boolean finished;
  protected boolean shouldCache;
  protected int timeoutMs;
  protected int maxRetries;
  protected float backoffMultiplier;

  /**
   * The error listener is built before the handler field is assigned, so it captures the
   * parameter. A null handler drops errors without a report.
   */
  public StringRequest(RequestConfig paramRequestConfig, final ResponseHandler<String> paramResponseHandler)
  {
    super(paramRequestConfig.getMethodIndex(), paramRequestConfig 

      .getUrl(), new Response.ErrorListener()
    {
      @Override
      public final void onErrorResponse(VolleyError paramVolleyError)
      {
        if (paramResponseHandler != null)
          paramResponseHandler.onError(paramVolleyError);
      }
    });
    // Defaults: 10000 ms timeout, one retry, multiplier 1.0, caching on. RequestBuilder overwrites
    // these through its own settings.
    this.body = null;
    this.priority = null;
    this.shouldCache = true;
    this.timeoutMs = 10000;
    this.maxRetries = 1;
    this.backoffMultiplier = 1.0F;
    this.listener = paramResponseHandler;
    this.finished = false;
  }

  public final void setPriority(Request.Priority paramPriority)
  {
    this.priority = paramPriority;
  }

  /**
   * Uses the explicit priority when it is set, otherwise the superclass priority.
   */
  @Override
  public final Request.Priority getPriority()
  {
    if (this.priority != null)
      return this.priority;
    return super.getPriority();
  }

  public final void setHeaders(Map<String, String> paramMap)
  {
    this.headers = paramMap;
  }

  public final void setParams(Map<String, String> paramMap)
  {
    this.params = paramMap;
  }

  public final void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  /**
   * Returns params when they are set, otherwise the superclass value.
   */
  @Override
  protected final Map<String, String> getParams()
    throws AuthFailureError
  {
    if (this.params != null)
      return this.params;
    return super.getParams();
  }

  /**
   * A null map, including one passed by RequestBuilder, falls back to the superclass headers.
   */
  @Override
  public final Map<String, String> getHeaders()
    throws AuthFailureError
  {
    if (this.headers != null)
      return this.headers;
    return super.getHeaders();
  }

  @Override
  public final Request<?> setTag(Object paramObject)
  {
    return super.setTag(paramObject);
  }

  @Override
  public final String getBodyContentType()
  {
    return this.contentType;
  }

  public final void setBody(String paramString)
  {
    this.body = paramString;
  }

  /**
   * Encodes the body with the platform default charset, or the encoded params when no body is
   * set.
   */
  @Override
  public final byte[] getBody()
  {
    if (this.body != null)
      return this.body.getBytes();
    try
    {
      return super.getBody();
    }
    catch (AuthFailureError paramAuthFailureError)
    {
      return null;
    }
  }

  @Override
  protected final void deliverResponse(String str)
  {
    if (this.listener != null)
      this.listener.onResponse(str);
  }

  /**
   * Volley calls this on its network thread, so the handler's parse runs off the delivery thread.
   * With no handler the success result is null.
   */
  @Override
  protected final Response<String> parseNetworkResponse(NetworkResponse paramNetworkResponse)
  {
    return Response.success(this.listener != null ? (String)this.listener.parseNetworkResponse(paramNetworkResponse) : null, HttpHeaderParser.parseCacheHeaders(paramNetworkResponse));
  }
}
