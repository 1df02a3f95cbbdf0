package com.welrozo.xngreditor;

/**
 * Text helpers for the editor's options and the licence file.
 */
public class EditorOptions {
	private EditorOptions() {
	}

	public static boolean isEmpty( String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * True when there is no text to look for, so a location is shown without searching.
	 */
	public static boolean isPlainSearch( String text) {
		return isEmpty( text);
	}

	/**
	 * The encoded text without the white space that pasting and line wrapping put in it.
	 */
	public static String decode( String text) {
		return text.replaceAll( "\\s", "");
	}

	public static String normalize( String text) {
		return decode( text);
	}

	/**
	 * The encoded text as it is written in the licence file, in lines of 64 characters.
	 */
	public static String formatSign( String text) {
		return text.replaceAll( "(.{64})(?!$)", "$1\n");
	}
}
