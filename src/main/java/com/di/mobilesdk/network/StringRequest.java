/*
 * A Volley request whose String result comes from a ResponseHandler, with priority, headers,
 * params, body and content type set through setters before queuing. Each getter override returns
 * the stored value when one is set and otherwise falls back to the superclass default. The handler
 * handles both sides of the response: it parses the raw NetworkResponse and then receives the
 * result, or it receives the VolleyError on failure.
 */
package com.di.mobilesdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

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

  public StringRequest(RequestConfig config, final ResponseHandler<String> handler)
  {
    super(config.getMethodIndex(), config 

      .getUrl(), new Response.ErrorListener()
    {
      @Override
      public final void onErrorResponse(VolleyError error)
      {
        // With a null handler, errors are dropped without notice.
        if (handler != null)
          handler.onError(error);
      }
    });
    this.body = null;
    this.priority = null;
    this.shouldCache = true;
    this.timeoutMs = 10000;
    this.maxRetries = 1;
    this.backoffMultiplier = 1.0F;
    this.listener = handler;
    this.finished = false;
  }

  public final void setPriority(Request.Priority priority)
  {
    this.priority = priority;
  }

  @Override
  public final Request.Priority getPriority()
  {
    // A null priority, the constructor default, lets the superclass priority apply.
    if (this.priority != null)
      return this.priority;
    return super.getPriority();
  }

  public final void setHeaders(Map<String, String> headers)
  {
    this.headers = headers;
  }

  public final void setParams(Map<String, String> params)
  {
    this.params = params;
  }

  public final void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  @Override
  protected final Map<String, String> getParams()
    throws AuthFailureError
  {
    // Params are read only by the superclass body encoding, and that runs only when no body is
    // set.
    if (this.params != null)
      return this.params;
    return super.getParams();
  }

  @Override
  public final Map<String, String> getHeaders()
    throws AuthFailureError
  {
    if (this.headers != null)
      return this.headers;
    return super.getHeaders();
  }

  @Override
  public final Request<?> setTag(Object tag)
  {
    return super.setTag(tag);
  }

  /**
   * Falls back to the superclass type (form-encoded params) when no content type is set.
   */
  @Override
  public final String getBodyContentType()
  {
    if (this.contentType != null)
      return this.contentType;
    return super.getBodyContentType();
  }

  public final void setBody(String body)
  {
    this.body = body;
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
    catch (AuthFailureError e)
    {
      // An auth failure while collecting params gives a null body instead of being thrown.
      return null;
    }
  }

  @Override
  protected final void deliverResponse(String response)
  {
    // Receives the value built by parseNetworkResponse below; with no handler the result is
    // dropped.
    if (this.listener != null)
      this.listener.onResponse(response);
  }

  @Override
  protected final Response<String> parseNetworkResponse(NetworkResponse response)
  {
    // Volley calls this on a network thread. The handler does the decoding, and a missing handler
    // gives a null success result. Cache headers are parsed from the response so Volley can cache
    // it when caching is on.
    return Response.success(this.listener != null ? this.listener.parseNetworkResponse(response) : null, HttpHeaderParser.parseCacheHeaders(response));
  }
}
