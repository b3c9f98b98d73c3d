package com.di.mobilesdk.bp.addpayee.parsers;

import android.content.Context;

import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantListTag;

import java.io.IOException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Parses the XML merchant list into a MerchantListTag. Parsing goes through parse() because the
 * helper is private.
 */
public final class PayeeDetailsParser
  implements Parser
{
  private Context context;

  @Override
  public final Object parse(String paramString)
    throws WrappedException
  {
    return parseDetails(paramString);
  }

  public PayeeDetailsParser(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * A new Persister is built per call. I/O errors and all other exceptions are both wrapped in
   * WrappedException.
   */
  private static MerchantListTag parseDetails(String paramString)
    throws WrappedException
  {
    Serializer localSerializer = new Persister();
    try
    {
      MerchantListTag localMerchantListTag = localSerializer.read(MerchantListTag.class, paramString);
      return localMerchantListTag;
    }
    catch (IOException localIOException)
    {
      throw new WrappedException(localIOException);
    }
    catch (Exception localException)
    {
      throw new WrappedException(localException);
    }
  }
}
