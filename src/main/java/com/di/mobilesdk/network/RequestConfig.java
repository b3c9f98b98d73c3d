/*
 * Holds the URL, HTTP method and priority of one request. getMethodIndex turns the method into the
 * integer code that the request classes pass to Volley.
 */
package com.di.mobilesdk.network;

import com.android.volley.Request;

public final class RequestConfig
{
  protected String url;
  protected HttpMethod method;
  protected Request.Priority priority;

  public RequestConfig(String url, HttpMethod method, Request.Priority priority)
  {
    this.url = url;
    this.method = method;
    this.priority = priority;
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final HttpMethod getMethod()
  {
    return this.method;
  }

  public final void setMethod(HttpMethod method)
  {
    this.method = method;
  }

  public final int getMethodIndex()
  {
    // This equals the enum ordinal, so POST gives 1; the round trip through a string leaves the
    // value unchanged.
    return Integer.parseInt(new StringBuilder(String.valueOf(this.method.ordinal())).toString());
  }
}
