package com.welrozo.util;

/**
 * The program's hidden strings are not part of this source tree, so this decoder holds no strings
 * and decodes nothing: every index gives null. With no public key the licence check refuses every
 * licence and the registration dialog opens at every start.
 */
public class StringDecoder {
	private StringDecoder() {
	}

	public static String decode( int index) {
		return null;
	}
}
