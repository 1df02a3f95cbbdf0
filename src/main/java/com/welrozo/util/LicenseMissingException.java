package com.welrozo.util;

public class LicenseMissingException extends Exception {
	public LicenseMissingException() {
		super();
	}
}
