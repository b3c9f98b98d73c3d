package com.di.mobilesdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Byte-array variant of StringRequest. It has public fields and no setters, so callers assign
 * priority, headers, params, contentType and body directly.
 */
public final class ByteRequest extends Request<byte[]>
{
  public Request.Priority priority;
  public Map<String, String> headers;
  public Map<String, String> params;
  public String contentType;
  public String body;
  private ResponseHandler<byte[]> listener;

  /**
   * A null handler drops both errors and responses without a report.
   */
  public ByteRequest(RequestConfig config, final ResponseHandler<byte[]> handler)
  {
    super(config.getMethodIndex(), config 

      .getUrl(), new Response.ErrorListener()
    {
      @Override
      public final void onErrorResponse(VolleyError error)
      {
        if (handler != null)
          handler.onError(error);
      }
    });
    setShouldCache(false);
    this.listener = handler;
  }

  /**
   * Unset fields fall back to the superclass here and in the two overrides below.
   */
  @Override
  public final Request.Priority getPriority()
  {
    if (this.priority != null)
      return this.priority;
    return super.getPriority();
  }

  @Override
  protected final Map<String, String> getParams()
    throws AuthFailureError
  {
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

  /**
   * Sends the body in the platform default charset, or the encoded params when no body is set.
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
      return null;
    }
  }

  @Override
  protected final void deliverResponse(byte[] response)
  {
    if (this.listener != null)
      this.listener.onResponse(response);
  }

  /**
   * Volley runs this on its network thread. The handler converts the raw response to bytes, and
   * the result is null when there is no handler.
   */
  @Override
  protected final Response<byte[]> parseNetworkResponse(NetworkResponse response)
  {
    return Response.success(this.listener != null ? this.listener.parseNetworkResponse(response) : null, HttpHeaderParser.parseCacheHeaders(response));
  }
}
