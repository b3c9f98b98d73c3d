/*
 * Registers a JVM security provider named "AndroidKeyStore" that offers a key store, an AES key
 * generator and an AES/CBC/PKCS7Padding cipher. The generator and the store share the static KEYS
 * map. A generated key is stored under the alias taken from its KeyGenParameterSpec, and the store
 * reads, lists and deletes keys by that alias. Nothing is written to disk; keys live only in that
 * map. The cipher passes every call to a JDK AES/CBC/PKCS5Padding cipher.
 */
package com.banking.login;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Test-side stand-in for the device's "AndroidKeyStore" (Robolectric has none): AES keys by alias, and AES/CBC/PKCS7Padding. */
public final class KeyStoreProvider extends Provider {
	/**
	 * HashMap accepts a null alias, which is where a key ends up if its generator was never given
	 * a KeyGenParameterSpec.
	 */
	static final Map<String, SecretKey> KEYS = new HashMap<>();

	public KeyStoreProvider() {
		super("AndroidKeyStore", "1.0", "test key store");
		// The JCA builds each engine from these class names by reflection, so every engine class
		// must be public and static and have a public no-argument constructor.
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
		put("Cipher.AES/CBC/PKCS7Padding", Pkcs7.class.getName());
	}

	/** Installs the provider once for this JVM. */
	public static void install() {
		// The name check makes repeated calls across tests add the provider once; position 1
		// places it ahead of all installed providers for lookups that name no provider.
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.insertProviderAt(new KeyStoreProvider(), 1);
		}
	}

	public static final class Generator extends KeyGeneratorSpi {
		private String mAlias;

		@Override
		protected void engineInit(SecureRandom random) {
		}

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			// Any spec type other than KeyGenParameterSpec fails with ClassCastException; key size
			// and the random source are ignored by every init.
			mAlias = ((KeyGenParameterSpec) params).getKeystoreAlias();
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
		}

		@Override
		protected SecretKey engineGenerateKey() {
			// 16 bytes make a 128-bit AES key; a second key generated under the same alias
			// replaces the first in KEYS.
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			SecretKey key = new SecretKeySpec(bytes, "AES");
			KEYS.put(mAlias, key);
			return key;
		}
	}

	public static final class Store extends java.security.KeyStoreSpi {
		@Override
		public Key engineGetKey(String alias, char[] password) {
			// The password is ignored, and an unknown alias yields null.
			return KEYS.get(alias);
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			// Only secret keys can be stored; any other Key fails the cast.
			KEYS.put(alias, (SecretKey) key);
		}

		/**
		 * Raw key bytes and certificate entries are dropped without error, so they never appear in
		 * KEYS.
		 */
		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			// Every entry is a secret key, so this matches engineContainsAlias, and
			// engineIsCertificateEntry is always false.
			return KEYS.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		/**
		 * Store and load do nothing, so KeyStore.load only marks the store ready; its content is
		 * whatever KEYS holds at that moment.
		 */
		@Override
		public void engineStore(OutputStream stream, char[] password) {
		}

		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}
	}

	/** PKCS7 padding of AES blocks is the JDK's PKCS5 padding. */
	public static final class Pkcs7 extends CipherSpi {
		private final Cipher mCipher;

		public Pkcs7() throws Exception {
			// Fails if SunJCE is absent, which makes Cipher.getInstance for this transformation
			// fail too.
			mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
		}

		/**
		 * Mode and padding are fixed by the inner cipher, so requested values are ignored.
		 */
		@Override
		protected void engineSetMode(String mode) {
		}

		@Override
		protected void engineSetPadding(String padding) {
		}

		@Override
		protected int engineGetBlockSize() {
			return mCipher.getBlockSize();
		}

		@Override
		protected int engineGetOutputSize(int inputLen) {
			// For encryption, 20 input bytes need 32, and 16 also need 32, because a full padding
			// block is added when the input exactly fills its blocks.
			return mCipher.getOutputSize(inputLen);
		}

		@Override
		protected byte[] engineGetIV() {
			// An encrypt init without parameters makes the inner cipher pick a random IV; callers
			// must read it here and pass it back through an init with parameters to decrypt.
			return mCipher.getIV();
		}

		@Override
		protected AlgorithmParameters engineGetParameters() {
			return mCipher.getParameters();
		}

		@Override
		protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
			mCipher.init(opmode, key, random);
		}

		@Override
		protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
				throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
			mCipher.init(opmode, key, params, random);
		}

		@Override
		protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
				throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
			mCipher.init(opmode, key, params, random);
		}

		@Override
		protected byte[] engineUpdate(byte[] input, int offset, int len) {
			return mCipher.update(input, offset, len);
		}

		@Override
		protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException {
			return mCipher.update(input, offset, len, output, outputOffset);
		}

		@Override
		protected byte[] engineDoFinal(byte[] input, int offset, int len) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
			return mCipher.doFinal(input, offset, len);
		}

		@Override
		protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
				throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
			return mCipher.doFinal(input, offset, len, output, outputOffset);
		}
	}
}
