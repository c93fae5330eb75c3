/*
 * Turns account text into AES ciphertext in one-line, unpadded, URL-safe Base64 and back again,
 * using one fixed key and the same flags both ways.
 */
package org.fendelix.game.lobby.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存账号时的加解密（AES），密文为 URL 安全的 Base64
 */
public class TokenCipher {

	private static final SecretKeySpec KEY = new SecretKeySpec("fendelix.playhub".getBytes(), "AES");
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KEY);
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), FLAGS);
	}

	/**
	 * Nothing stored (no login) decrypts to null.
	 */
	public static String decrypt(String token) throws Exception {
		if (token == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, KEY);
		// Input that encrypt did not produce makes decode or doFinal throw, and the exception
		// reaches the caller.
		return new String(cipher.doFinal(Base64.decode(token, FLAGS)), "UTF-8");
	}
}
