package com.welrozo.util;

public class LicenseReadException extends Exception {
	public LicenseReadException( String message) {
		super( message);
	}
}
