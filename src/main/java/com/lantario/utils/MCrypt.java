package com.lantario.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding. The no-arg instance (key SECRET_KEY, IV IV) is the wire encoding of
 * every request parameter: the server decrypts it with the same key and IV. The static key
 * methods store values on the device; encryptText/decryptTextToint hide counters in memory.
 */
public class MCrypt {

	private static final String SECRET_KEY = "lantarioMonter01";
	private static final String IV = "monterLantario01";
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final byte[] key;

	public MCrypt() {
		this(SECRET_KEY);
	}

	private MCrypt(String secretKey) {
		// Any key text is cut or zero-padded to the 16 bytes of AES-128.
		key = Arrays.copyOf(secretKey.getBytes(UTF8), 16);
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV.getBytes(UTF8)));
		return cipher;
	}

	public byte[] encrypt(String text) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
	}

	public byte[] decrypt(String hex) throws Exception {
		return cipher(Cipher.DECRYPT_MODE).doFinal(hexToBytes(hex));
	}

	public static String encrypt(String key, String text) throws Exception {
		return bytesToHex(new MCrypt(key).encrypt(text));
	}

	public static String decrypt(String key, String hex) throws Exception {
		return new String(new MCrypt(key).decrypt(hex), UTF8);
	}

	public static String encryptText(String text) {
		try {
			return encrypt(SECRET_KEY, text);
		} catch (Exception e) {
			return null;
		}
	}

	public static String encryptText(int value) {
		return encryptText(String.valueOf(value));
	}

	/**
	 * The int that encryptText hid, or 0 for null or text that does not decrypt to an int.
	 */
	public static int decryptTextToint(String hex) {
		try {
			return Integer.parseInt(decrypt(SECRET_KEY, hex));
		} catch (Exception e) {
			return 0;
		}
	}

	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		for (byte b : data) {
			str.append(String.format("%02x", b & 0xff));
		}
		return str.toString();
	}

	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			throw new IllegalArgumentException("not hex: " + hex);
		}
		byte[] buffer = new byte[hex.length() / 2];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return buffer;
	}
}
