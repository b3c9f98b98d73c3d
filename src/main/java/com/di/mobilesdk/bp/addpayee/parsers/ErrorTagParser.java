/*
 * Turns an XML error response into an ErrorTag with the Simple XML Persister and rethrows any read
 * failure as a WrappedException. The instance parse and the static parseErrorTag run the same
 * code.
 */
package com.di.mobilesdk.bp.addpayee.parsers;

import android.content.Context;

import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;
import com.di.mobilesdk.bp.addpayee.dataobjs.ErrorTag;

import java.io.IOException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class ErrorTagParser
  implements Parser
{
  private Context context;

  @Override
  public final Object parse(String xml)
    throws WrappedException
  {
    return parseErrorTag(xml);
  }

  public ErrorTagParser(Context context)
  {
    this.context = context;
  }

  public static ErrorTag parseErrorTag(String xml)
    throws WrappedException
  {
    Serializer serializer = new Persister();
    try
    {
      // A new Persister is made for each call and reads in strict mode, so XML that doesn't fit
      // the ErrorTag mapping throws here.
      return serializer.read(ErrorTag.class, xml);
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
