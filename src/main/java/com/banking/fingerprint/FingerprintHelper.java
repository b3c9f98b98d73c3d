/*
 * Guards one value behind a fingerprint, using an AES/CBC/PKCS7 key in AndroidKeyStore that
 * requires user authentication. The key encrypts a value at enrollment and decrypts the stored
 * copy at login. A caller sets authListener, mode and, for enrollment, plainText, then calls
 * generateKey when enrolling, prepares the shared cipher with initCipher, and passes it in a
 * crypto object to authenticate. The platform then calls the AuthenticationCallback overrides, and
 * onAuthenticationSucceeded runs the cipher initCipher prepared. Outcomes and most setup errors
 * reach authListener as a FingerprintResult with a status; below API 23 nothing is set up and the
 * methods return false or do nothing.
 */
package com.banking.fingerprint;

import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static FingerprintHelper instance;
	private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private final String keyName = "my_fp_key";
    /**
     * Prepared by initCipher and used in onAuthenticationSucceeded, so for each attempt the two
     * must run in that order.
     */
    public Cipher cipher;
    private CancellationSignal cancellationSignal;
    public FingerprintManager.CryptoObject cryptoObject;
    /**
     * Result of initialize; authenticate does nothing while it is false.
     */
    private boolean available = false;
    // 1 encrypts plainText for enrollment, 2 decrypts the stored value
    public int mode;
    /**
     * Read only in mode 1, where its bytes are taken in the platform default charset.
     */
    public String plainText;
    
    private final String logTag = "FingerPrintHelper";

    /**
     * generateKey, initCipher, authenticate and the callbacks all call this without a null check,
     * so it must be set before any of them runs.
     */
    public FingerprintAuthListener authListener;
    public static interface FingerprintAuthListener {
    	public void onFingerprintResult(FingerprintResult res);
    }
    
    private FingerprintHelper() {
    	available = initialize();	  	
    }

    public static synchronized FingerprintHelper getInstance() {
    	if(instance == null) {
    		instance = new FingerprintHelper();
    	}
    	
        return instance;
    }
    
    /**
     * KeyStore.getInstance only looks up the provider; generateKey and initCipher load the store
     * later. Any exception leaves a field null, and the helper then reports itself unavailable.
     */
    private boolean initialize() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintManager = DeviceUtils.getContext().getSystemService(FingerprintManager.class);

                keyStore = KeyStore.getInstance("AndroidKeyStore");

                keyguardManager = DeviceUtils.getContext().getSystemService(KeyguardManager.class);
            }
        } catch (final KeyStoreException e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        } catch (final Exception e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return ((this.fingerprintManager != null) && (this.keyStore != null) && (this.keyguardManager != null));
	}

    /**
     * Returns true once the key is generated. On failure it reports SYSTEM_ERROR to authListener
     * and returns false; below API 23 it returns false without a report.
     */
    public final boolean generateKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                this.keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                this.keyStore.load(null);
                // Requiring user authentication makes the key usable only through a cipher
                // unlocked by a successful scan, which is why the encryption waits for
                // onAuthenticationSucceeded.
                this.keyGenerator.init(new
                        KeyGenParameterSpec.Builder(this.keyName,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                this.keyGenerator.generateKey();
                return true;
            } catch (final NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
                authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.SYSTEM_ERROR, null, -1));
            } catch (final Exception exc) {
                authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.SYSTEM_ERROR, null, -1));
            }
        }
        
        return false;
    }

    /**
     * op is a Cipher mode constant. In ENCRYPT_MODE the cipher draws its own random IV, which is
     * read back after encryption; any other mode needs encryptionIV from the enrollment. Key and
     * cipher failures, including a key invalidated since enrollment, report
     * AUTHENTICATION_KEY_INVALIDATED. Other exceptions, such as a null encryptionIV, return false
     * with no report.
     */
    public final boolean initCipher(int op, byte[] encryptionIV) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                this.cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                        + "/"
                        + KeyProperties.BLOCK_MODE_CBC
                        + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // The store must be loaded before getKey can read the entry.
                this.keyStore.load(null);
                SecretKey key;

                key = (SecretKey) this.keyStore.getKey(this.keyName, null);

                if (op == Cipher.ENCRYPT_MODE) {
                    this.cipher.init(op, key);
                } else {
                    this.cipher.init(op, key,
                            new IvParameterSpec(encryptionIV));
                }
                    
                return true;
            } catch (final KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException exc) {
                authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.AUTHENTICATION_KEY_INVALIDATED, null, -1));
            } catch (final Exception exc) {
                exc.getMessage();
                DeviceUtils.checkLogEnabled();
            }
        }
        
        return false;
    }

	/**
	 * Starts a scan only when initialization worked, a sensor exists and a fingerprint is
	 * enrolled; otherwise it returns with no callback. Each call makes a fresh CancellationSignal
	 * for cancelAuthentication to stop, and a rejected crypto object or a wrong state reports
	 * SYSTEM_ERROR.
	 */
	public final void authenticate(FingerprintManager.CryptoObject crypto) {
        if (this.available && (this.fingerprintManager != null) && this.isHardwareDetected() && this.hasEnrolledFingerprints()) {
            this.cancellationSignal = new CancellationSignal();

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this.fingerprintManager != null) {
                        this.fingerprintManager.authenticate(crypto, this.cancellationSignal, 0 /* flags */, this /* authentication callback */, null /* handler */);
                    }
                }
            } catch (IllegalArgumentException e) {
                authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.SYSTEM_ERROR, null, -1));
            } catch (final IllegalStateException e) {
                authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.SYSTEM_ERROR, null, -1));
            }
		}
	}
	
	/**
	 * Nulling the signal makes a second call do nothing.
	 */
	public final void cancelAuthentication() {
		if (this.cancellationSignal != null) {
            this.cancellationSignal.cancel();
            this.cancellationSignal = null;
        }
	}
	
	@Override
	public final void onAuthenticationError(final int errMsgId, final CharSequence errString) {
		// Errors and help messages pass the platform's text and code through, while failed
		// attempts carry code -1.
		authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.AUTHENTICATION_ERROR, errString.toString(), errMsgId));
	}
	
	@Override
	public final void onAuthenticationHelp(final int helpMsgId, final CharSequence helpString) {
        authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.AUTHENTICATION_HELP, helpString.toString(), helpMsgId));
	}

	@Override
	public final void onAuthenticationFailed() {
        authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.AUTHENTICATION_FAILED, null, -1));
	}

	@Override
	public final void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
		// Ends the scan once a match has been accepted.
		this.cancelAuthentication();
		
		try {
            // Mode 1 encrypts plainText and reads the IV the cipher generated. Both are
            // Base64-encoded and returned as AUTHENTICATION_PARTIAL_SUCCESS, because the
            // enrollment is stored only after the server accepts it.
            if (this.mode == 1) {
                final byte[] encryptedInfo = this.cipher.doFinal(this.plainText.getBytes());
                final byte[] iv = this.cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
                final String en = Base64.encodeToString(encryptedInfo, Base64.DEFAULT);
                final String ev = Base64.encodeToString(iv, Base64.DEFAULT);

                authListener.onFingerprintResult(new FingerprintResult(en, null, ev, FingerprintStatus.AUTHENTICATION_PARTIAL_SUCCESS, null, -1));
            } else if (this.mode == 2) {
                final String encrypted = PreferenceStore.getString("fp_en");
                final byte[] encrypt = Base64.decode(encrypted, Base64.DEFAULT);
                final byte[] decrypted = cipher.doFinal(encrypt);
                final String s = new String(decrypted);

                authListener.onFingerprintResult(new FingerprintResult(null, s, null, FingerprintStatus.VERIFICATION_SUCCESS, null, -1));
            }
        } catch (Exception e) {
            // Any exception from either mode, such as a bad padding error from a mismatched IV,
            // becomes SYSTEM_ERROR.
            authListener.onFingerprintResult(new FingerprintResult(null, null, null, FingerprintStatus.SYSTEM_ERROR, null, -1));
        }
	}
	
	/**
	 * False below API 23 or when no FingerprintManager was obtained.
	 */
	public final boolean isHardwareDetected() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.fingerprintManager != null) {
				return this.fingerprintManager.isHardwareDetected();
            }
		}

        return false;
	}
	
	public final boolean hasEnrolledFingerprints() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.fingerprintManager != null) {
                return this.fingerprintManager.hasEnrolledFingerprints();
            }
		}

        return false;
	}
}
