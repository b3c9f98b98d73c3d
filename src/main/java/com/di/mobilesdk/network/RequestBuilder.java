package com.di.mobilesdk.network;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Collects request settings and issues a StringRequest on execute.
 */
public final class RequestBuilder
{
  public final RequestConfig config;
  public RequestQueue queue;
  public String tag;
  public Map<String, String> params;
  public Map<String, String> headers;
  public String body;
  public Request.Priority priority;
  public boolean shouldCache;
  public int timeoutMs;
  public int maxRetries;
  public float backoffMultiplier;
  public String contentType;

  /**
   * Defaults: tag "DEFAULT_TAG", NORMAL priority, 10000 ms timeout, one retry, multiplier 1.0,
   * caching on.
   */
  public RequestBuilder(RequestConfig paramRequestConfig, RequestQueue paramQueue)
  {
    this.tag = "DEFAULT_TAG";
    this.shouldCache = true;
    this.timeoutMs = 10000;
    this.maxRetries = 1;
    this.backoffMultiplier = 1.0F;
    this.config = paramRequestConfig;
    this.queue = paramQueue;
    this.params = null;
    this.headers = null;
    this.body = null;
    this.priority = Request.Priority.NORMAL;
  }

  public final void execute(ResponseHandler<String> paramResponseHandler)
  {
    StringRequest localStringRequest;
    switch (this.config.getMethodIndex())
    {
    // GET sends params as a query string. This rewrites the shared config URL, so running execute
    // again with the same config appends the params a second time.
    case 0:
      if (this.params != null)
        this.config.setUrl(UrlBuilder.buildUrl(this.config.getUrl(), this.params));
      localStringRequest = new StringRequest(this.config, paramResponseHandler);
      break;
    // For POST and PUT, a non-empty body takes precedence, and params are sent only when the body
    // is null or empty.
    case 1:
    case 2:
      localStringRequest = new StringRequest(this.config, paramResponseHandler);
      if (!TextUtils.isEmpty(this.body))
      {
        localStringRequest.setBody(this.body);
        break;
      }
      if (this.params != null)
        localStringRequest.setParams(this.params);
      break;
    // DELETE sends neither body nor params.
    case 3:
      localStringRequest = new StringRequest(this.config, paramResponseHandler);
      break;
    default:
      localStringRequest = null;
      break;
    }
    localStringRequest.setTag(this.tag);
    localStringRequest.setPriority(this.priority);
    localStringRequest.setHeaders(this.headers);
    localStringRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    localStringRequest.setShouldCache(this.shouldCache);
    // A non-empty builder content type is set on the request as its body content type; otherwise
    // the request's stays null.
    if (!TextUtils.isEmpty(this.contentType))
      localStringRequest.setContentType(this.contentType);
    this.queue.add(localStringRequest);
  }
}
