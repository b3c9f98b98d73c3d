/*
 * Static helpers for the vault code: hex encoding and decoding of byte arrays, random byte
 * generation, password-based derivation of an AES key, and MD5 hex digests. The methods are
 * independent except that md5Hex formats its digest through toHex, and their failure paths return
 * null or a fixed string instead of throwing.
 */
package com.intuit.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * CryptoUtils provides utility functions that can be re-used across the vault code.
 */
public final class CryptoUtils {
    /*
     * VaultType and CryptoAlgorithm names are stored in the VAULTS table
     */
    public enum VaultType {
        /**
         * VaultDatabase writes the toString() of these constants into the VAULTS table and
         * compares TOKENIZER case-insensitively when deleting, so renaming a constant changes what
         * is stored and matched.
         */
        NAME_VALUE_PAIR,
        DB_ROW,
        TOKENIZER,              // has no dedicated table
        OBJECT_VAULT
    }

    public enum CryptoAlgorithm {
        NONE,
        AES128,
        AES256,
        SHA256
    }

    /**
     * Each byte is masked with 0xff so negative bytes print as two digits, and single digits get a
     * leading zero: byte 10 gives "0a", byte -1 gives "ff", so {10, -1} becomes "0aff".
     */
    public static String toHex(final byte[] bytes)
    {
        String out = "";
        for (int i=0; i<bytes.length; i++)
        {
            String temp = Integer.toHexString(bytes[i] & 0xff);	// get byte as hex digits
            if (temp.length() == 1)
            {
                out += "0";
            }
            out += temp;
        }
        return out;
    }

    /**
     * Reverse of toHex: each pair of characters becomes one byte, high digit shifted left by 4, so
     * "0aff" gives {0x0a, (byte)0xff}; the input needs an even number of hex digits.
     */
    public static byte[] fromHex(final String digits)
    {
        int len = digits.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(digits.charAt(i), 16) << 4)
                    + Character.digit(digits.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Any exception, such as an unavailable SHA1PRNG provider or a negative size, yields null
     * instead of an exception, so callers must check for null.
     */
    public static byte[] randomBytes(int size)
    {
        try
        {
            SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
            byte[] bytes = new byte[size];
            rand.nextBytes(bytes);
            return bytes;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /*
     * Derive a 256 bit AES key from the password and salt (2000 iterations).
     * Returns null on failure.
     */

    static SecretKey deriveKey(String password, byte[] salt) {
        SecretKey secret = null;
        try
        {
            int iterationCount = 2000;
            int keyLength = 256;
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("PBEWithSHA256And256BitAES-CBC-BC");
            SecretKey keyFromPassword = keyFactory.generateSecret(keySpec);
            keySpec.clearPassword();        // Clear the password copy
            // The derived bytes are rewrapped as a plain "AES" key so they can be used with an AES
            // cipher rather than the PBE algorithm.
            secret = new SecretKeySpec(keyFromPassword.getEncoded(), "AES");
            return secret;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null for null input and the fixed string "00000000" if MD5 is unavailable; otherwise
     * 32 hex characters via toHex.
     */
    static String md5Hex(String data)
    {
        if (data == null)
        {
            return null;
        }
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes(), 0, data.length());
            return toHex(md.digest());
        }
        catch (NoSuchAlgorithmException ex)
        {
            return "00000000";
        }
    }
}
