/*
 * Registers a JCA provider named AndroidKeyStore so that KeyStore and KeyGenerator lookups by that
 * name work on the JVM. Generator takes the alias from the spec and puts each new AES key into the
 * shared static KEYS map. Store answers lookups, listing and deletion from that same map.
 * Certificate entries are not supported.
 */
package com.brinetor.mobile;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The device's "AndroidKeyStore" provider, which Robolectric lacks: AES keys made by the JDK and
 * kept in memory under the alias their KeyGenParameterSpec names.
 */
public final class TestKeyStore extends Provider {
	/**
	 * Static and shared by Generator and Store, so a key made in one test is still found in later
	 * ones; a new key under an existing alias replaces the old one.
	 */
	static final Map<String, Key> KEYS = new ConcurrentHashMap<String, Key>();

	private TestKeyStore() {
		super("AndroidKeyStore", "1.0", "the device keystore, in memory");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	public static void install() {
		// Checking first makes the per-test install calls a no-op after the first.
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new TestKeyStore());
		}
	}

	public static class Generator extends KeyGeneratorSpi {
		private String alias;

		@Override
		protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
			try {
				// The getter is found reflectively, so any spec type with getKeystoreAlias works;
				// a spec without it fails with IllegalArgumentException.
				alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		protected void engineInit(SecureRandom random) {
			throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
			throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
		}

		@Override
		protected SecretKey engineGenerateKey() {
			try {
				// The key comes from SunJCE's AES generator at its default size. engineInit must
				// have set the alias first; a null alias makes ConcurrentHashMap.put throw, which
				// surfaces as IllegalStateException.
				SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
				KEYS.put(alias, key);
				return key;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Store extends KeyStoreSpi {
		@Override
		public Key engineGetKey(String alias, char[] password) {
			return KEYS.get(alias);
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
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
			KEYS.put(alias, key);
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
		}
	}
}
