package com.di.mobilesdk.network;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

/**
 * Appends query parameters in the map's iteration order.
 */
public final class UrlBuilder
{
  public static String buildUrl(String paramString, Map<String, String> paramMap)
  {
    String str1 = null;
    String str2;
    if (paramMap != null)
    {
      try
      {
        Uri.Builder localBuilder = Uri.parse(paramString).buildUpon();
        Iterator localIterator = paramMap.keySet().iterator();
        while (localIterator.hasNext())
        {
          str2 = (String)localIterator.next();
          localBuilder.appendQueryParameter(str2, (String)paramMap.get(str2));
        }
        str1 = localBuilder.build().toString();
      }
      catch (Exception localException)
      {
      }
    }
    else
    {
      str1 = paramString;
    }
    return str1;
  }
}
