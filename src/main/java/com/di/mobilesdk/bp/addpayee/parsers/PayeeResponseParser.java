/*
 * Reads a payee response XML into a PayeeWrapperTag with the Simple XML Persister and wraps any
 * read failure in a WrappedException. Unlike the other parsers it keeps no Context, so it is built
 * with no arguments.
 */
package com.di.mobilesdk.bp.addpayee.parsers;

import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;
import com.di.mobilesdk.bp.addpayee.dataobjs.PayeeWrapperTag;

import java.io.IOException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class PayeeResponseParser
  implements Parser
{
  @Override
  public final Object parse(String xml)
    throws WrappedException
  {
    return parseResponse(xml);
  }

  public static PayeeWrapperTag parseResponse(String xml)
    throws WrappedException
  {
    Serializer serializer = new Persister();
    try
    {
      return serializer.read(PayeeWrapperTag.class, xml);
    }
    catch (IOException e)
    {
      throw new WrappedException(e);
    }
    catch (Exception e)
    {
      throw new WrappedException(e);
    }
  }
}
