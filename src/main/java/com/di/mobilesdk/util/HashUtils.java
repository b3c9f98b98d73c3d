package com.di.mobilesdk.util;

import com.di.mobilesdk.errors.FailureException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils
{
  /**
   * Null input returns null. The string is encoded in the platform default charset, so the digest
   * can differ between charsets for non-ASCII text.
   */
  public static String md5(String paramString)
    throws FailureException
  {
    String localObject = null;
    if (paramString != null)
    {
      try
      {
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.update(paramString.getBytes());
        byte[] arrayOfByte = localMessageDigest.digest();
        StringBuffer localStringBuffer = new StringBuffer();
        for (int i = 0; i < arrayOfByte.length; i++)
          localStringBuffer.append(Integer.toString((arrayOfByte[i] & 0xFF) + 256, 16)
            .substring(1));
        String str = localStringBuffer.toString();
        localObject = str;
        return localObject;
      }
      catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
      {
        throw new FailureException(localNoSuchAlgorithmException);
      }
    }
    return localObject;
  }
}
