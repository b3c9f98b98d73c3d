/*
 * Opens, creates and uses a PIN-protected store of encrypted values whose metadata and rows live
 * in VaultDatabase. createVault checks the PIN against a PasswordPolicy, generates a random vault
 * key, encrypts that key with one derived from the PIN, path and pepper, and stores it with a
 * random IV and an MD5 MAC of the metadata. The constructor reverses these steps: it checks the
 * lockout and the MAC, decrypts the vault key and counts failed PINs, then sets up the ciphers and
 * timeouts. put and getValues encrypt and decrypt salted values, and each call runs checkTimeouts,
 * which drops the ciphers once a limit has passed.
 */
package com.intuit.security;

import android.database.SQLException;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * The SecureVault class represents the API used by programs to open and use a
 * SecureVault.
 * 
 * <p>
 * Stored values are encrypted using AES/CBC with ISO10126 padding, and a MAC
 * over the vault meta data detects manipulations.
 * 
 */
public final class SecureVault {

	private static final CryptoUtils.CryptoAlgorithm defaultKeyType = CryptoUtils.CryptoAlgorithm.AES128;

	/**
	 * Built from the stored IV in initCiphers; both data ciphers use it.
	 */
	private IvParameterSpec ivSpec;
	/**
	 * Null until the constructor's initCiphers succeeds and again after lock; encrypt and decrypt
	 * refuse to run while these are null.
	 */
	private Cipher enCipher;
	private Cipher deCipher;
	/**
	 * Time of the last checkTimeouts call that passed; while it is null, checkTimeouts only sets
	 * it.
	 */
	private Date lastActivity;
	VaultAttributes attributes = null;
	private String[] columns = null;

	/**
	 * Idle limit in seconds and PIN limit in minutes, loaded from the vault attributes. A negative
	 * value turns that check off in checkTimeouts, while 0, the start value and the value after
	 * lock, fails the idle check once a full second has passed.
	 */
	private long idleTOut = 0;
	private long pinTOut = 0;
	/**
	 * Set once, when the object is created; the PIN timeout counts from this moment.
	 */
	private Date pinEntryTime = new Date();


    /**
	 * SecureVault constructor: open an existing SecureVault
	 * 
	 * @param inPath
	 *            SecureVault file path (name)
	 * @param inPin
	 *            Encryption PIN
	 * @param inPepper
	 *            Call-Specific salt value to make PIN use stronger (more
	 *            secure)
	 * @throws VaultException
	 *             - if the vault can not be opened or is locked
	 */
    public SecureVault(String inPath, String inPin, String inPepper) throws VaultException  {

        // The lock is decided before the PIN is checked but only thrown after unwrapKey, so a
        // locked vault still tries the PIN and counts a failed one.
        boolean isLocked = false;
        VaultException pendingException = null;

    	if (inPin == null) {
    		throw new VaultException("SecureVault PIN can not be null", VaultException.ErrorCode.NO_PIN);
    	}
        
        // lastActivity is still null here, so this call only stamps the activity time and cannot
        // throw.
        checkTimeouts();
        
        try {
        	attributes = VaultDatabase.getVaultAttributes(inPath);
            
            if (attributes == null) {
                    throw new VaultException("Operation failed for vault: " + inPath,
                            	VaultException.ErrorCode.NO_DATA_FOUND);
            }

            // Check for Lock
            if (Long.parseLong(attributes.maxPinAttempts) == -1)
                    isLocked = false;
            else {
                // Once the attempt count reaches the limit, the vault stays locked until
                // pinTimeoutSeconds have passed since lastPinTime. With a limit of 3, a count of
                // 3, the last attempt 60 s ago and a 300 s timeout, it is locked. Any parse
                // failure here is reported as PIN_LOCKED.
                try {
                    if (Long.parseLong(attributes.pinAttempts) >= Long
                                            .parseLong(attributes.maxPinAttempts)) {
                        SimpleDateFormat dfm = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                        Date curTime = new Date();
                        Date lastPIN = dfm.parse(attributes.lastPinTime);
                        long delta = (curTime.getTime() - lastPIN.getTime())/1000;
                        if (delta < Long.parseLong(attributes.pinTimeoutSeconds))
                                isLocked = true;
                        else
                        	isLocked = false;
                    } 
                } catch (Exception e) {
                    throw new VaultException(e.getMessage(), VaultException.ErrorCode.PIN_LOCKED);
                }
            }


            if (CryptoUtils.VaultType.valueOf(attributes.type) != CryptoUtils.VaultType.TOKENIZER) {
                    this.columns = VaultDatabase.getColumnNames(inPath);
            }

            // MAC verification
            String macBase = inPath + attributes.type + attributes.algorithm    
                    + Boolean.toString(attributes.enabled) + attributes.idleTimeoutSeconds
                    + attributes.pinTimeoutMinutes + attributes.policy + attributes.maxPinAttempts + 
                    attributes.pinTimeoutSeconds + attributes.lastPinTime + attributes.pinAttempts;
            // The MAC is the MD5 hex of the concatenated metadata; on a mismatch, opening stops
            // before the PIN is tried.
            String inMAC = attributes.mac;
            String sMAC = null;
            boolean macValid = false;

            if (macBase != null) {
            	sMAC = CryptoUtils.md5Hex(macBase);
      	
                if (sMAC != null) {
                    macValid = sMAC.equals(inMAC);
                }
            }

            if (!macValid) {
                    throw new VaultException("MAC verification failed",
                                    VaultException.ErrorCode.MAC_VERIFICATION_FAILED);
            }

            
    		// The salt is the path plus the pepper, as bytes in the default charset. It is the
    		// same value createVault derived the wrapping key from, so both must match what was
    		// used at creation. A wrong PIN makes unwrapKey raise the stored attempt count and
    		// throw KEY_VERIFY_ERROR.
    		byte[] vaultKey = SecureVault.unwrapKey(attributes, inPin, (inPath + inPepper).getBytes(),
            		attributes.encryptedKey, attributes.iv); // verify pin

        	
            if (isLocked) {
			throw new VaultException("SecureVault locked - exceeded maximum password attempts",
					VaultException.ErrorCode.PIN_LOCKED);
            }

            // After a correct PIN, a nonzero attempt count is reset to 0 in the database, with the
            // MAC recomputed over the same fields and the count replaced by 0.
            if (Long.parseLong(attributes.pinAttempts) > 0) {
                    // reset counter
                    macBase = attributes.name + attributes.type + attributes.algorithm    
                                    + Boolean.toString(attributes.enabled) + attributes.idleTimeoutSeconds
                                    + attributes.pinTimeoutMinutes
                                    + attributes.policy
                                    + attributes.maxPinAttempts
                                    + attributes.pinTimeoutSeconds
                                    + attributes.lastPinTime + "0";

                    sMAC = CryptoUtils.md5Hex(macBase);

                    VaultDatabase.updatePinState(attributes.name, "0", attributes.lastPinTime, sMAC);
            }

            // The data ciphers use the unwrapped vault key and the same stored IV that wrapped it.
            initCiphers(vaultKey, CryptoUtils.fromHex(attributes.iv), CryptoUtils.CryptoAlgorithm.valueOf(attributes.algorithm));
            idleTOut = new Long(attributes.idleTimeoutSeconds).longValue();
            pinTOut = new Long(attributes.pinTimeoutMinutes).longValue();
            return;

        } catch (VaultException inException) {
            // On failure the timeouts are zeroed and the ciphers stay unset.
            pendingException = inException;
            idleTOut = 0;
            pinTOut = 0;
        }

        // attributes.pinAttempts is the count read before unwrapKey recorded this failure, hence
        // the limit minus one. With a limit of 3, a stored 1 reports the original error, while a
        // stored 2 (3 after this failure) reports PIN_LOCKED. When not locked, a missing vault or
        // an unlimited one reports the original error code.
        if (!isLocked
                        && (attributes == null
                        || Long.parseLong(attributes.maxPinAttempts) == -1
                        || Long.parseLong(attributes.pinAttempts) < Long
                                .parseLong(attributes.maxPinAttempts) - 1)) {
            throw new VaultException("Failed to open SecureVault: " + pendingException.errorCode + "; " +
                            pendingException.getMessage(), pendingException.errorCode);
        }

        throw new VaultException("SecureVault locked - exceeded maximum password attempts",
				VaultException.ErrorCode.PIN_LOCKED);
    }

    /**
     * Creates a name-value vault with query column NAME and value column VALUE, which is stored as
     * __VALUE, and passes -1 for both timeouts.
     */
    public static boolean createVault(String inPath, String inPIN,
			CryptoUtils.CryptoAlgorithm inType, String inPepper) throws VaultException {

		String[] qColumns = new String[1] ;
		String[] vColumns = new String[1] ;

		qColumns[0] = "NAME" ;
		vColumns[0] = "VALUE";

		return SecureVault.insertVault(inPath, inPIN, CryptoUtils.VaultType.NAME_VALUE_PAIR,
                        inType, qColumns, vColumns, -1, -1, inPepper);
	}

    private static boolean insertVault(String inPath, String inPin,
			CryptoUtils.VaultType inType, CryptoUtils.CryptoAlgorithm inAlgo, String[] inQColumns,
			String[] inVColumns, long inIdleTimeout, long inPinTimeout, String inPepper) throws VaultException {

    	if (inPin == null) {
    		throw new VaultException("SecureVault PIN can not be null", VaultException.ErrorCode.NO_PIN);
    	}
    	
        // Password Policy restrictions
		PasswordPolicy policy = new PasswordPolicy();
		// The policy is the default PasswordPolicy: at least 8 characters, with no special
		// characters, case mix or letter-digit mix required. So any PIN of 8 or more characters
		// passes unless it holds too long a run of one character, and a shorter PIN leaves pass
		// false.
		int repeatedChars = 0;
        boolean pass = false;

		if (inPin.length() >= policy.minLength) {
			int specialCount = 0;
			int letterCount = 0;
			int digitCount = 0;
			int lowCount = 0;
			int uprCount = 0;

			for (int i = 0; i < inPin.length(); i++) {
				char c = inPin.charAt(i);
				// Only ASCII digits and letters are counted as such; every other character,
				// including accented letters, counts as special.
				if ((c >= '0') && (c <= '9'))
					digitCount++;
				else if ((c >= 'a') && (c <= 'z'))
					lowCount++;
				else if ((c >= 'A') && (c <= 'Z'))
					uprCount++;
				else
					specialCount++;

				// From index maxRepeatedChars + 1 on, c is compared with the preceding
				// maxRepeatedChars + 1 characters, and repeatedChars is set only if all of them
				// are equal. With the default of 5, a run of 6 identical characters passes and a
				// run of 7 is rejected at its seventh character.
				if (policy.maxRepeatedChars > 0 && i > policy.maxRepeatedChars) {
					// check whether the preceding maxRepeatedChars + 1 characters all equal c
					for (int j = 1; j <= policy.maxRepeatedChars + 1; j++) {
						if (inPin.charAt(i - j) != c)
							break;

						if (j == policy.maxRepeatedChars + 1)
							repeatedChars = j;
					}

					if (repeatedChars > policy.maxRepeatedChars) {
						pass = false;
                        break;
					}
				}

			} // for

			if ((repeatedChars <= policy.maxRepeatedChars)
					&& (specialCount >= policy.minSpecialChars)
					&& ((policy.requireMixedCase == false)
							|| ((policy.requireMixedCase == true)
									&& (lowCount > 0) && (uprCount > 0)))
					&& (((policy.requireLettersAndDigits == false)
							|| ((policy.requireLettersAndDigits == true)
									&& ((lowCount + uprCount) > 0) && digitCount > 0))))
				pass = true;
			else
				pass = false;

		} // (policy check)

		if (pass == false) {
			throw new VaultException("SecureVault password does not meet minimum password strength requirements",
					VaultException.ErrorCode.NON_COMPLIANT_PIN);
        }

        // NONE is treated as the vault being present and NO_DATA_FOUND as absent; any other code
        // is passed on as an error.
        VaultException.ErrorCode result = VaultDatabase.checkVaultExists(inPath);
        
		if (result != VaultException.ErrorCode.NO_DATA_FOUND && result != VaultException.ErrorCode.NONE)
            throw new VaultException("Error checking existence of " + inPath, result);

        if (result == VaultException.ErrorCode.NONE)
            throw new VaultException(inPath + " already exists", VaultException.ErrorCode.VAULT_ALREADY_EXISTS);

		byte[] initVector = null;
		Date now = null;
		String vaultMac = "";

		// Names starting with __ are reserved because value columns are stored with that prefix
		// below.
		for (int i = 0; i <= inQColumns.length; i++) {
			if (i == inQColumns.length)
				break;

			if (inQColumns[i].startsWith("__"))
				throw new VaultException("Query column name can not start with __",
						VaultException.ErrorCode.DB_ERROR);
		}

        // Same salt as the constructor uses to unwrap: the path followed by the pepper.
        SecretKey key = CryptoUtils.deriveKey(inPin, (inPath + inPepper).getBytes());
			
		if (key == null) {
			throw new VaultException("Query column name can not start with __",
					VaultException.ErrorCode.DB_ERROR);
		}


        // generate the IV and the wrapped key, then write the new Vault to the database

		initVector = CryptoUtils.randomBytes(16);

		if (initVector == null)
			throw new VaultException("Failed to generate IV",
					VaultException.ErrorCode.KEY_GEN_ERROR);
        
		// The vault key itself is random; this PIN-derived key only encrypts it, so the stored
		// encryptedKey is what ties the PIN to the data.
		byte[] encryptedKey = SecureVault.wrapKey(key, initVector, inAlgo);

			SimpleDateFormat dFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
			now = new Date();
			// The same now is formatted again as the creation time handed to
			// VaultDatabase.createVault, so the MAC input and the stored time agree.
			String hashVal = inPath + inType.toString() + inAlgo.toString()
					+ Boolean.toString(false) 
                    + (new Long(inIdleTimeout)).toString()
					+ (new Long(inPinTimeout)).toString()
					+ policy.serialize()
					+ (new Integer(policy.historySize)).toString()
					+ (new Integer(policy.maxAgeDays)).toString()
					+ dFormat.format(now) + "-1";

			vaultMac = CryptoUtils.md5Hex(hashVal);

		if (vaultMac == null)
			return false;

        // Query columns come first, then value columns with a __ prefix; for createVault this
        // gives NAME, __VALUE.
        String[] allColumns = new String[inQColumns.length + inVColumns.length];

		for (int i = 0; i <= inQColumns.length - 1; i++) {
            allColumns[0 + i] = inQColumns[i];
		}

		for (int i = 0; i <= inVColumns.length - 1; i++) {
            allColumns[inQColumns.length + i] = "__"
					+ inVColumns[i];
		}

        VaultDatabase.createVault(inPath, dFormat.format(now), inType, inAlgo, allColumns, inIdleTimeout, inPinTimeout,
                policy, CryptoUtils.toHex(initVector), CryptoUtils.toHex(encryptedKey), vaultMac);

		return true;
	}
    
    /**
     * Dropping the ciphers makes encrypt and decrypt throw VAULT_INIT_ERROR and isOpen return
     * false; reopening needs a new SecureVault and the PIN.
     */
    final void lock() {
        idleTOut = 0;
        pinTOut = 0;

        enCipher = null;
        deCipher = null;

    }

	/**
	 * Stores the specified name-value pair in the SecureVault; the value is
	 * prefixed with a random salt and encrypted
	 * 
	 * @param inName
	 *            Lookup key
	 * @param inValue
	 *            Value to be (securely) stored
	 * @return boolean - the result reported by the database
	 */
    public final boolean put(String inName, String inValue) throws VaultException {
        checkTimeouts();

        // Four random bytes become 8 hex characters prepended to the value, so storing the same
        // value twice yields different ciphertext even though the IV is fixed.
        String salt = CryptoUtils.toHex(CryptoUtils.randomBytes(4));

        // Only the value is encrypted; the name is stored as given so that it can be queried.
        return VaultDatabase.addRow(attributes.name, "NAME", "__VALUE", inName,
                CryptoUtils.toHex(encrypt(( salt + inValue ).getBytes())));
	}

	/**
	 * Runs the database operation on all rows of this SecureVault
	 * 
	 * @return boolean - the result reported by the database
	 * @throws SQLException
	 *             on database errors
	 */
    public final boolean exists() throws SQLException {

        return VaultDatabase.deleteAllRows(attributes.name);
	}

	/**
	 * Delete the name-value pair with the specified key in the SecureVault
	 * 
	 * @param inName
	 *            The lookup key for the value you wish to delete
	 * @return Returns false if inName is null, else the result of the delete
	 * @throws VaultException
	 *             on database errors
	 */
    public final boolean remove(String inName) throws VaultException {

		if (inName == null)
			return false;

        return VaultDatabase.deleteRows(attributes.name, "NAME", inName);
	}

	/**
	 * Get the values for the specified key in the SecureVault
	 * 
	 * @param inName
	 *            The lookup key for the values you wish to return
	 * @return Returns the matching rows with the decrypted value in column 2,
	 *         or null if none were found
	 * @throws VaultException
	 *             if the vault timed out or the data can not be read
	 */
    public final String[][] getValues(String inName) throws VaultException {

        String[][] cursor = null;

		checkTimeouts();

		try {
            // Column 2 of each row holds the hex ciphertext written by put.
            cursor = VaultDatabase.queryColumns(attributes.name, "NAME", "__VALUE", inName);


			if (cursor == null)
				return null;

			for (int i = 0; i < cursor.length; i++) {
                // The bytes become text in the platform default charset, the same charset put used
                // with getBytes.
                cursor[i][2] = new String(decrypt(CryptoUtils.fromHex(cursor[i][2])));
                // drop the 8 hex characters of salt
                cursor[i][2] = cursor[i][2].substring(8);
			}
		} catch (VaultException e) {
			// VaultException passes through unchanged so that timeout and cipher error codes reach
			// the caller; any other exception becomes DB_ERROR.
			throw e;
        } catch (Exception e) {
            throw new VaultException("Error getting data from vault: " + e.getMessage(), e, VaultException.ErrorCode.DB_ERROR);
        }

		return cursor;
	}

    private static byte[] unwrapKey(VaultAttributes attr, String inPIN, byte[] inPepper,
    		String inEncryptedKey, String inIv) throws VaultException {
        try {
        	// The decrypted plaintext is the hex text that wrapKey encrypted, so it is hex-decoded
        	// once more to get the raw key bytes; any failure on the way ends in the catch.
        	SecretKey unwrappingKey = CryptoUtils.deriveKey(inPIN, inPepper)  ;
			byte[] initVector = CryptoUtils.fromHex(inIv);
            IvParameterSpec ivSpec = new IvParameterSpec(initVector);
			Cipher unwrapCipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
			unwrapCipher.init(Cipher.DECRYPT_MODE, unwrappingKey, ivSpec);
            byte[] outKey = unwrapCipher.doFinal((CryptoUtils.fromHex(inEncryptedKey)));

            return CryptoUtils.fromHex(new String(outKey));

        } catch (Exception e) {
            // count the failed PIN attempt
            try {
                SimpleDateFormat dFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                String tries = "";

                // A count of -1 counts as no attempts yet, so the first failure stores 1;
                // otherwise, for example, 2 becomes 3. The MAC is rebuilt over the new time and
                // count.
                if (attr.pinAttempts.equals("-1"))
                    tries = "1";
                else
                    tries = Long.toString( Long.parseLong(attr.pinAttempts) + 1 );

                String macBase = attr.name + attr.type + attr.algorithm    
                        + Boolean.toString(attr.enabled) + attr.idleTimeoutSeconds
                        + attr.pinTimeoutMinutes + attr.policy + attr.maxPinAttempts + 
                        attr.pinTimeoutSeconds + dFormat.format(now) +
                        tries;

                String sMAC = CryptoUtils.md5Hex(macBase);

                VaultDatabase.updatePinState(attr.name, tries, dFormat.format(now), sMAC);

            } catch (VaultException vX) {
            	// Whether or not the attempt was recorded, the caller gets KEY_VERIFY_ERROR with
            	// the original cause.
            	throw new VaultException("Key verification failed: " + e.getMessage(), e,
            			VaultException.ErrorCode.KEY_VERIFY_ERROR);
            }

            throw new VaultException("Key verification failed: " + e.getMessage(), e,
            		VaultException.ErrorCode.KEY_VERIFY_ERROR);

        }
    }
    
	
    private static byte[] wrapKey(SecretKey inWrappingKey,
            byte[] inIv, CryptoUtils.CryptoAlgorithm inType) throws VaultException {

		int bPad = 16;

		// AES256 and SHA256 get a 32-byte vault key and all others 16 bytes; initCiphers accepts
		// only AES128 and AES256.
		switch (inType) {
			case AES256:
			case SHA256:
				bPad = 32;
				break;
			default:
				bPad = 16;
				break;
		}
		
		
		// The key is encrypted as its hex text, so 16 random bytes become 32 characters, which
		// ISO10126 padding extends to 48 bytes of ciphertext.
		String keyHex = CryptoUtils.toHex(CryptoUtils.randomBytes(bPad));

		try {
			Cipher wrapCipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
			wrapCipher.init(Cipher.ENCRYPT_MODE, inWrappingKey,
					new IvParameterSpec(inIv));

			return wrapCipher.doFinal(keyHex.getBytes());

		} catch (Exception e) {
			throw new VaultException("Key generation failed: " + e.getMessage(), e,
					VaultException.ErrorCode.KEY_GEN_ERROR);
		}

	}

    /**
     * Both ciphers share the key and IV, and after each doFinal a JCE cipher returns to its
     * initialized state, so every value is processed from the same IV. Any other algorithm returns
     * false and leaves the ciphers unset.
     */
    private boolean initCiphers(byte[] pKey, byte[] ivKey, CryptoUtils.CryptoAlgorithm algo) throws VaultException {

		try {
			ivSpec = new IvParameterSpec(ivKey);

			switch (algo) {

			case AES128:
			case AES256:
				enCipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
				deCipher = Cipher.getInstance("AES/CBC/ISO10126Padding");

                enCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pKey,
						"AES"), ivSpec);

                deCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pKey,
						"AES"), ivSpec);
				break;

			default:
				return false;
			}
		} catch (Exception e) {
			throw new VaultException("Key generation failed: " + e.getMessage(), e,
					VaultException.ErrorCode.KEY_GEN_ERROR);
		}

		return true;
	}


	private byte[] encrypt(byte[] inBuffer) throws VaultException {

		if (enCipher == null) {
			throw new VaultException("Vault not open/initialized",
					VaultException.ErrorCode.VAULT_INIT_ERROR);
		}
		
		// Runs after the null test, so a timeout found here locks the vault before the next call.
		checkTimeouts();

		byte[] output = null;

		try {
            output = enCipher.doFinal(inBuffer);

		} catch (Exception e) {
			throw new VaultException("Encryption failed: " + e.getMessage(), e,
					VaultException.ErrorCode.ENCRYPTION_ERROR);
		}

		return output;
	}

	private byte[] decrypt(byte[] inBuffer) throws VaultException {

		if (deCipher == null) {
			throw new VaultException("Vault not open/initialized",
					VaultException.ErrorCode.VAULT_INIT_ERROR);
		}
		
		checkTimeouts();

		byte[] outVal = null;

		try {
            outVal = deCipher.doFinal(inBuffer);

		} catch (Exception e) {
			throw new VaultException("Decryption failed: " + e.getMessage(), e,
					VaultException.ErrorCode.DECRYPTION_ERROR);
		}

		return outVal;
	}

	/**
	 * Both checks run only once lastActivity is set; the method either throws after lock or
	 * returns false.
	 */
	private boolean checkTimeouts() throws VaultException {

        if (lastActivity != null) {
        	if (idleTOut >= 0) {

        		long idleTime;
        		Date activeTime = new Date();
		
        		activeTime.setTime(lastActivity.getTime());
        		Date currentTime = new Date();

        		idleTime = currentTime.getTime() - activeTime.getTime();

        		// With idleTOut 300 and 301500 ms idle, 301 > 300, so the vault locks; a negative
        		// gap, from the clock moving back, locks it too.
        		if (idleTime < 0 || idleTime / 1000 > idleTOut) {
	            	lock();
	
        			throw new VaultException("IDLE TimeOut (" + idleTime + ":" + idleTOut
        					+ ") - re-enter the PIN",
        					VaultException.ErrorCode.IDLE_TOUT);
        		}
        	}

	        if (pinTOut >= 0) {

                Date currentTime = new Date();
                long pinTime = currentTime.getTime() - pinEntryTime.getTime();

	        	// pinTime counts from pinEntryTime in whole minutes: with pinTOut 15, the check
	        	// fails from 16 minutes on.
	        	if (pinTime < 0 || pinTime / 60000 > pinTOut) {
	            	lock();
	
	            	throw new VaultException("PIN TimeOut (" + pinTime + ":" + pinTOut
        					+ ") - re-enter the PIN",
        					VaultException.ErrorCode.PIN_TOUT);
	        	}
	        }
        }

        // Reached only when neither check fails, so a failing call does not refresh lastActivity.
        lastActivity = new Date();

        return false;
	}


	/**
	 * Return true if the SecureVault is opened
	 * 
	 * @return a boolean indicator
	 */
    public final boolean isOpen() {

        // True only when both ciphers are set, which means after a successful open and before
        // lock.
        return !((enCipher == null) || (deCipher == null));
    }

}
