package com.welrozo.util;

public class LicenseSignatureException extends Exception {
	public LicenseSignatureException() {
		super();
	}
}
