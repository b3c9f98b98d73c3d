/*
 * Computes the lowercase hex MD5 digest of a string's bytes in the platform default charset; null
 * input returns null.
 */
package com.di.mobilesdk.util;

import com.di.mobilesdk.errors.FailureException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils
{
  public static String md5(String text)
    throws FailureException
  {
    String hash = null;
    if (text != null)
    {
      try
      {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(text.getBytes());
        byte[] bytes = digest.digest();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
          hex.append(Integer.toString((bytes[i] & 0xFF) + 256, 16)
            .substring(1));
        hash = hex.toString();
        return hash;
      }
      catch (NoSuchAlgorithmException e)
      {
        throw new FailureException(e);
      }
    }
    return hash;
  }
}
