package com.cyvevik.uml2hdl.license;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the licence string kept in the system preferences: AES with a key built into the
 * application, written as URL-safe Base64 text. The same input always gives the same text, so
 * the stored value reads back on every start; text that was not made here does not decrypt
 * (decrypt throws).
 */
public class U2HCrypt {

	private static final String SCHEME = "AES/ECB/PKCS5Padding";

	// 16 bytes: an AES-128 key
	private static final byte[] KEY = "u2h-license-pref".getBytes(StandardCharsets.US_ASCII);

	private final SecretKeySpec key = new SecretKeySpec(KEY, "AES");

	public U2HCrypt() {
	}

	/**
	 * The output has no '=' padding. The URL decoder in decrypt reads it back as it is.
	 */
	public String encrypt(String plain) throws Exception {
		// Each call gets its own Cipher, because a Cipher keeps state between init and doFinal.
		Cipher cipher = Cipher.getInstance(SCHEME);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
	}

	public String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(SCHEME);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Text that is not valid Base64, or that has the wrong padding under this key, throws
		// here.
		byte[] plain = cipher.doFinal(Base64.getUrlDecoder().decode(encrypted));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
