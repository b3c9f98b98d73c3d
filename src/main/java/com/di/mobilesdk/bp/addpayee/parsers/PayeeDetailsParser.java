/*
 * Maps a payee details XML response onto a MerchantListTag with the Simple XML Persister and
 * rethrows any read failure as a WrappedException. Only the Parser entry point is public, so
 * callers get an Object and must cast it to MerchantListTag.
 */
package com.di.mobilesdk.bp.addpayee.parsers;

import android.content.Context;

import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantListTag;

import java.io.IOException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class PayeeDetailsParser
  implements Parser
{
  private Context context;

  @Override
  public final Object parse(String xml)
    throws WrappedException
  {
    return parseDetails(xml);
  }

  public PayeeDetailsParser(Context context)
  {
    this.context = context;
  }

  private static MerchantListTag parseDetails(String xml)
    throws WrappedException
  {
    Serializer serializer = new Persister();
    try
    {
      return serializer.read(MerchantListTag.class, xml);
    }
    catch (IOException e)
    {
      // Both catch blocks wrap the cause unchanged, so callers only ever see WrappedException.
      throw new WrappedException(e);
    }
    catch (Exception e)
    {
      throw new WrappedException(e);
    }
  }
}
