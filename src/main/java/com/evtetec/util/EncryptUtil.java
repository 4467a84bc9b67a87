/*
 * Turns text into MIME-style Base64 and back, using the platform default charset in both
 * directions so a round trip gives the original string; main runs a round trip from the command
 * line.
 */
package com.evtetec.util;

import java.io.IOException;
import java.util.Base64;

/**
 * general decrypt utilities
 * 
 */
public class EncryptUtil {

	public static String decrypt(String s) throws IOException {
		if (s == null)
			return null;
		// The MIME decoder skips line separators, so the 76-character wrapped output of encrypt
		// decodes as one block.
		Base64.Decoder decoder = Base64.getMimeDecoder();
		byte[] data = decoder.decode(s);

		return new String(data);
	}

	/**
	 * This is Base64 of the platform-default-charset bytes. The MIME encoder wraps its output
	 * lines every 76 characters.
	 */
	public static String encrypt(String s) {
		if (s == null)
			return null;
		byte[] data = s.getBytes();

		Base64.Encoder encoder = Base64.getMimeEncoder(76, new byte[] { '\n' });

		return encoder.encodeToString(data);
	}

	public static void main(String[] args) {
		String decrypted = null;
		if (args.length == 0)
			decrypted = "qwerty";
		else
			decrypted = args[0];

		boolean decrypt = false;
		// Only the count of arguments matters here: with two, the first is decoded then
		// re-encoded; with none or one, it is encoded then decoded.
		if (args.length == 2)
			decrypt = true;

		try {
			if (!decrypt) {
				String encrypted = encrypt(decrypted);
				System.out.println(new StringBuffer("encrypted=").append(encrypted).toString());
				System.out.println(new StringBuffer("decrypted=").append(decrypt(encrypted)).toString());
			} else {
				decrypted = decrypt(decrypted);
				System.out.println(new StringBuffer("decrypted=").append(decrypted).toString());
				System.out.println(new StringBuffer("encrypted=").append(encrypt(decrypted)).toString());
			}
		} catch (Throwable t) {
			System.out.println(t);
		}
	}
}
