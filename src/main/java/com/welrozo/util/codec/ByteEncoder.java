package com.welrozo.util.codec;

import java.util.Base64;

/**
 * Turns the key and signature bytes of a licence into text and back (Base64; line breaks in the
 * text are ignored).
 */
public class ByteEncoder {
	private ByteEncoder() {
	}

	public static byte[] decode( String text) {
		return Base64.getMimeDecoder().decode( text);
	}

	public static String encode( byte[] bytes) {
		return Base64.getEncoder().encodeToString( bytes);
	}
}
