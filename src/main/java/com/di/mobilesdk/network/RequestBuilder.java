/*
 * Collects request options in public fields, and execute turns them into a StringRequest added to
 * the given Volley queue. The config's method index decides how params travel. For GET they go in
 * the query string. For POST and PUT they go in the body unless an explicit body is set. For
 * DELETE they are not sent. Defaults are a ten-second timeout, one retry, backoff 1.0, caching on
 * and normal priority.
 */
package com.di.mobilesdk.network;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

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

  public RequestBuilder(RequestConfig config, RequestQueue queue)
  {
    this.tag = "DEFAULT_TAG";
    this.shouldCache = true;
    this.timeoutMs = 10000;
    this.maxRetries = 1;
    this.backoffMultiplier = 1.0F;
    this.config = config;
    this.queue = queue;
    this.params = null;
    this.headers = null;
    this.body = null;
    this.priority = Request.Priority.NORMAL;
  }

  public final void execute(ResponseHandler<String> handler)
  {
    StringRequest request;
    switch (this.config.getMethodIndex())
    {
    case 0:
      if (this.params != null)
        this.config.setUrl(UrlBuilder.buildUrl(this.config.getUrl(), this.params));
      request = new StringRequest(this.config, handler);
      break;
    case 1:
    case 2:
      request = new StringRequest(this.config, handler);
      // A non-empty body wins and the params are then not sent; an empty string counts as no body.
      if (!TextUtils.isEmpty(this.body))
      {
        request.setBody(this.body);
        break;
      }
      if (this.params != null)
        request.setParams(this.params);
      break;
    case 3:
      request = new StringRequest(this.config, handler);
      break;
    default:
      request = null;
      break;
    }
    request.setTag(this.tag);
    request.setPriority(this.priority);
    request.setHeaders(this.headers);
    request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, this.backoffMultiplier));
    request.setShouldCache(this.shouldCache);
    // A non-empty builder content type is set on the request as its body content type; otherwise
    // the request keeps Volley's default.
    if (!TextUtils.isEmpty(this.contentType))
      request.setContentType(this.contentType);
    this.queue.add(request);
  }
}
