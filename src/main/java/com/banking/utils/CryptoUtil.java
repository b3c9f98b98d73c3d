/*
 * Encrypts and decrypts strings with AES under a 128-bit key derived from a caller string by
 * SHA-1, and passes ciphertext around as Base64 text. encryptWithKey and decryptWithKey do the
 * cipher work, and both go through deriveKey. The public methods differ in where the key comes
 * from and how failures surface. storeDecrypted and loadDecrypted write and read ciphertext in
 * PreferenceStore under a name, while encryptValue and decryptValue return it directly; all four
 * take their key from DeviceUtils.getAndroidId, so a value reads back only while that call returns
 * the same string.
 */
package com.banking.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;


/**
 * Helper class simplifying crypto operations.
 */
public final class CryptoUtil {

  /**
   * Encodes text with the platform default charset, encrypts it with whatever mode and padding the
   * provider gives the bare "AES" transformation, and returns single-line Base64. decryptWithKey
   * reverses each step, so the two must keep the same charset and transformation. A null text or
   * key raises NullPointerException, which is not among the declared exceptions.
   */
  private static String encryptWithKey(String text, String key) throws InvalidKeyException,
          BadPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException,
          NoSuchPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
    String encodedText;
    byte[] raw = deriveKey(key);
    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    byte[] encrypted = cipher.doFinal(text.getBytes());
    encodedText = new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));
    return encodedText;
  }

  /**
   * Despite the name, this encrypts value and hands the Base64 ciphertext to PreferenceStore under
   * name. On any checked crypto failure it returns without writing, so an earlier stored value
   * stays as it was. Unchecked exceptions, such as one from a null value, propagate to the caller.
   */
  public static void storeDecrypted(String name, String value) {
    String secret = com.di.mobilesdk.util.DeviceUtils.getAndroidId(DeviceUtils.getContext());
    try {
      String encrypted = encryptWithKey(value, secret);
      PreferenceStore.putString(name, encrypted);
    } catch (UnsupportedEncodingException ex) {
      // nothing is stored when encryption fails
      return;
    } catch (InvalidKeySpecException ex) {
      return;
    } catch (InvalidKeyException ex) {
      return;
    } catch (BadPaddingException ex) {
      return;
    } catch (IllegalBlockSizeException ex) {
      return;
    } catch (NoSuchAlgorithmException ex) {
      return;
    } catch (NoSuchPaddingException ex) {
      return;
    }
  }

  /**
   * Reverses storeDecrypted using the same key source. Returns null when nothing is stored under
   * name or when decryption fails.
   */
  public static String loadDecrypted(String name) {
    String key = com.di.mobilesdk.util.DeviceUtils.getAndroidId(DeviceUtils.getContext());
    return readStoredDecrypted(name, key);
  }

  /**
   * SHA-1 yields 20 bytes; only the first 16 are copied, which gives a 128-bit AES key. The same
   * string therefore always maps to the same key, which is what lets decryptWithKey undo
   * encryptWithKey.
   */
  private static byte[] deriveKey(String key) throws UnsupportedEncodingException,
          NoSuchAlgorithmException {
    byte[] keyBytes = key.getBytes("UTF-8");
    MessageDigest sha = MessageDigest.getInstance("SHA-1");
    keyBytes = sha.digest(keyBytes);
    byte[] derivedKey = new byte[16];

    System.arraycopy(keyBytes, 0, derivedKey, 0, derivedKey.length);
    return derivedKey;
  }

  /**
   * Base64-decodes combined, decrypts it, and builds the plaintext with the platform default
   * charset. A wrong key or damaged input surfaces as an exception from doFinal; callers in this
   * class turn that into null.
   */
  private static String decryptWithKey(String combined, String key) throws IllegalBlockSizeException,
          BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
          NoSuchPaddingException, IOException, InvalidKeySpecException {
    byte[] raw = deriveKey(key);
    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
    byte[] encrypted = org.apache.commons.codec.binary.Base64.decodeBase64(combined.getBytes());
    byte[] original = cipher.doFinal(encrypted);
    return new String(original);
  }

  /**
   * A missing stored value returns null without touching the cipher. Each listed checked exception
   * also yields null, so callers cannot tell a missing entry from an unreadable one.
   */
  private static String readStoredDecrypted(String name, String key) {
    String toDecrypt = PreferenceStore.getString(name);
    if (toDecrypt != null) {
      try {
        return decryptWithKey(toDecrypt, key);
      } catch (InvalidKeyException ex) {
        return null;
      } catch (IllegalBlockSizeException ex) {
        return null;
      } catch (BadPaddingException ex) {
        return null;
      } catch (NoSuchAlgorithmException ex) {
        return null;
      } catch (NoSuchPaddingException ex) {
        return null;
      } catch (IOException ex) {
        return null;
      } catch (InvalidKeySpecException ex) {
        return null;
      }
    }
    return null;
  }

  /**
   * Returns Base64 ciphertext, or null on failure. decryptValue reverses it only while
   * getAndroidId keeps returning the same string.
   */
  public static String encryptValue(String toEncrypt) {
    String key = com.di.mobilesdk.util.DeviceUtils.getAndroidId(DeviceUtils.getContext());
    return encryptSafe(toEncrypt, key);
  }

  public static String decryptValue(String toDecrypt) {
    String key = com.di.mobilesdk.util.DeviceUtils.getAndroidId(DeviceUtils.getContext());
    return decryptSafe(toDecrypt, key);
  }

  /**
   * Safely encrypt a string.  Any errors encountered are swallowed and null is returned.
   * @param toEncrypt The plaintext to encrypt
   * @param key  The key input
   * @return Returns the encrypted string.
   */
  public static String encryptSafe(String toEncrypt, String key) {
    String encryptedValue = null;
    try {
      // encryptedValue is assigned only on success. The closing catch of Exception also covers
      // unchecked failures such as a null input or key, so unlike storeDecrypted this method never
      // throws. Each branch only calls DeviceUtils.checkLogEnabled.
      encryptedValue = encryptWithKey(toEncrypt, key);
    } catch (InvalidKeyException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (BadPaddingException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (IllegalBlockSizeException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (NoSuchAlgorithmException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (NoSuchPaddingException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (InvalidKeySpecException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (UnsupportedEncodingException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (Exception ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    }
    return encryptedValue;
  }

  /**
   * Safely decrypt a string.  Any errors encountered are swallowed and null is returned.
   * @param toDecrypt The ciphertext to decrypt
   * @param key The decryption key
   * @return Returns the decrypted text.
   */
  public static String decryptSafe(String toDecrypt, String key) {
    String decryptedValue = null;
    try {
      // As in encryptSafe, any exception, checked or not, leaves decryptedValue null, including
      // input that is not valid ciphertext for this key.
      decryptedValue = decryptWithKey(toDecrypt, key);
    } catch (InvalidKeyException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (BadPaddingException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (IllegalBlockSizeException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (NoSuchAlgorithmException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (NoSuchPaddingException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (InvalidKeySpecException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (UnsupportedEncodingException ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    } catch (Exception ex) {
      ex.getMessage();
      DeviceUtils.checkLogEnabled();
    }
    return decryptedValue;
  }
}
