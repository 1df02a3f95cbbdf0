package com.welrozo.xml.startup;

public class Startup {
	public Startup() {
	}

	/**
	 * The throws clause makes callers handle Exception, although this body throws nothing.
	 */
	public static void initialize() throws Exception {
	}

	public static void main( String[] arguments) {
	}
}
