package com.welrozo.util;

public class LicenseNameException extends Exception {
	public LicenseNameException() {
		super();
	}
}
