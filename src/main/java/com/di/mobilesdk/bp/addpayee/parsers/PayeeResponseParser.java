package com.di.mobilesdk.bp.addpayee.parsers;

import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;
import com.di.mobilesdk.bp.addpayee.dataobjs.PayeeWrapperTag;

import java.io.IOException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Parses the XML response for a payee request into a PayeeWrapperTag.
 */
public final class PayeeResponseParser
  implements Parser
{
  @Override
  public final Object parse(String paramString)
    throws WrappedException
  {
    return parseResponse(paramString);
  }

  /**
   * Any read failure, including unmapped elements under strict reading, is wrapped in
   * WrappedException.
   */
  public static PayeeWrapperTag parseResponse(String paramString)
    throws WrappedException
  {
    Serializer localSerializer = new Persister();
    try
    {
      PayeeWrapperTag localPayeeWrapperTag = localSerializer.read(PayeeWrapperTag.class, paramString);
      return localPayeeWrapperTag;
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
