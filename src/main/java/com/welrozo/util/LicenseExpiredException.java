package com.welrozo.util;

public class LicenseExpiredException extends Exception {
	public LicenseExpiredException() {
		super();
	}
}
