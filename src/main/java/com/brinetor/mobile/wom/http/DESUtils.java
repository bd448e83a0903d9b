package com.brinetor.mobile.wom.http;

import com.brinetor.mobile.utils.MLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The protocol's cipher: DES (ECB, PKCS5 padding) with the first 8 bytes of the key, the UTF-8
 * text in and upper-case hex out, so that a value can stand in a URL as it is.
 */
public class DESUtils {
	private static final String TAG = "DESUtils";
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DESUtils(String key) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
			javax.crypto.SecretKey secretKey = SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(keyBytes));
			encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
	}

	public synchronized String encryptStr(String str) {
		try {
			byte[] out = encryptCipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(out.length * 2);
			for (byte b : out) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
			return "";
		}
	}

	/** Null when the text is not hex this key encrypted. */
	public synchronized String decryptStr(String hex) {
		try {
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(decryptCipher.doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
