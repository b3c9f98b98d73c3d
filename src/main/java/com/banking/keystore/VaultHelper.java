/*
 * Static helpers for the vault keys: hex encoding, SHA-256 with a fallback hash, PBKDF2 key
 * derivation with a salt held in a named preference store, and choice of vault class from the
 * stored login mode. UsernameVault uses sha256Hex to build vault names and keys, and
 * getOrCreateSalt and hashWithSalt when it re-keys its vault.
 */
package com.banking.keystore;

import android.text.TextUtils;

import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class VaultHelper {

  public static String getOrCreateSalt(String preferenceKey) {

    String salt = null;
    // The salt is read from the preference file named by preferenceKey only if that file already
    // exists.
    if (NamedPreferenceStore.preferenceFileExists(preferenceKey)) {

      salt = new NamedPreferenceStore(preferenceKey).getString("salt_for_hash");
    }

    if (TextUtils.isEmpty(salt)) {
      try {
        SecureRandom random = new SecureRandom();
        byte[] randomBytes = new byte[64];
        random.nextBytes(randomBytes);
        // A missing salt becomes 64 random bytes, which are 128 hex characters; this method
        // returns it but does not store it.
        salt = toHex(randomBytes);
      } catch (Exception e) {
        e.getMessage();
        DeviceUtils.checkLogEnabled();
        return null;
      }
    }

    return salt;
  }

  public static String toHex(byte[] data) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < data.length; i++) {
      // Masking with 0x0F undoes sign extension, so byte 0xA3 gives high nibble 10 and low nibble
      // 3, written as "a3".
      int halfbyte = (data[i] >>> 4) & 0x0F;
      int two_halfs = 0;
      do {
        if ((0 <= halfbyte) && (halfbyte <= 9)) {
          buf.append((char) ('0' + halfbyte));
        } else {
          buf.append((char) ('a' + (halfbyte - 10)));
        }
        halfbyte = data[i] & 0x0F;
      } while (two_halfs++ < 1);
    }
    return buf.toString();
  }

  public static String sha256Hex(String data) {

    String results = "";
    MessageDigest algo;

    try {

      algo = MessageDigest.getInstance("SHA-256");

      // ISO-8859-1 encodes each char as one byte, so data.length() matches the byte count; chars
      // outside that charset become '?'.
      algo.update(data.getBytes("iso-8859-1"), 0, data.length());
      byte[] digest = algo.digest();

      results = toHex(digest);

    } catch (NoSuchAlgorithmException nsae) {
      DeviceUtils.checkLogEnabled();

      Analytics.trackPage(TrackingPage.TRACK_SECURITY_NO_SHA_256);
      // Any failure falls back to hashFallback, so callers get a different hash format rather than
      // an exception.
      results = hashFallback(data);

    } catch (Exception e) {
      DeviceUtils.checkLogEnabled();
      results = hashFallback(data);
    }


    return results;
  }

  private static String hashFallback(String data) {
    String results = "";
    try {
      // An empty string is returned if the fallback hash also fails.
      results = com.di.mobilesdk.util.HashUtils.md5(data);
    } catch (com.di.mobilesdk.errors.FailureException e) {
      DeviceUtils.checkLogEnabled();
    }
    return results;
  }

  /**
   * Generates SHA256 hash of userId in Session.
   */
  public static String hashDefaultUser() {
    return VaultHelper.sha256Hex(SessionState.getInstance().userId);
  }

  public static String hashWithSalt(String data, String salt) {
    // The salt string is hashed as its bytes, so a 128-character hex salt gives 128 bytes of salt.
    return derivePbkdf2(data, salt.getBytes());
  }


  private static String derivePbkdf2(String password, byte[] salt) {

    String key = null;
    try {
      // 2000 iterations with a 256-bit key give 32 bytes, which toHex turns into 64 hex
      // characters.
      int iterations = 2000;
      int keyStrength = 256;


      PBEKeySpec pks = new PBEKeySpec(password.toCharArray(), salt, iterations, keyStrength);

      SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
      SecretKey s = f.generateSecret(pks);
      byte[] raw = s.getEncoded();
      key = toHex(raw);


    } catch (NoSuchAlgorithmException e) {
      new StringBuilder("hashString() : NoSuchAlgorithmException: ").append(e.getMessage());
      DeviceUtils.checkLogEnabled();
      // Null is returned when the algorithm or key spec is refused, and callers must handle that.
      return null;
    } catch (InvalidKeySpecException e) {
      new StringBuilder("hashString() : InvalidKeySpecException: ").append(e.getMessage());
      DeviceUtils.checkLogEnabled();
      return null;
    }

    return key;
  }

  /**
   * Returns the appropriate vault class based on preference
   */
  public static Class<? extends Vault> getPreferredVaultClass() {
    // With no stored mode the default is username_login, which selects UsernameVault.
    String preferredLoginMode = PreferenceStore.getStringOrDefault("preferred_login_mode",
        "username_login");
    if (preferredLoginMode.equals("eyeprint_login")) {
      return EyeprintVault.class;
    } else if (preferredLoginMode.equals("fingerprint_login")) {
      return FingerprintVault.class;
    } else if(preferredLoginMode.equals("username_login")) {
      return UsernameVault.class;
    }
    // Null for any unrecognised mode, which VaultManager.getVault would reject.
    return null;
  }
}
