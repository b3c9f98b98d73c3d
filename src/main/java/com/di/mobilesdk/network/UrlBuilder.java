/*
 * Appends a map of query parameters to a URL with Android's Uri.Builder, which percent-encodes
 * each key and value.
 */
package com.di.mobilesdk.network;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

public final class UrlBuilder
{
  public static String buildUrl(String url, Map<String, String> params)
  {
    // Stays null if parsing or appending throws, so a failure returns null rather than the input
    // URL; a null map returns the URL unchanged.
    String result = null;
    String key;
    if (params != null)
    {
      try
      {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator keys = params.keySet().iterator();
        while (keys.hasNext())
        {
          key = (String)keys.next();
          builder.appendQueryParameter(key, params.get(key));
        }
        result = builder.build().toString();
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      result = url;
    }
    return result;
  }
}
