package com.welrozo.xngreditor;

/**
 * The product and its edition. The edition is "Lite" exactly when the licence that verified at the
 * start is a Lite licence.
 */
public class AppConfig {
	private static AppConfig config = null;

	private String edition = "";

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		if ( config == null) {
			config = new AppConfig();
		}

		return config;
	}

	public static AppConfig root() {
		return getInstance();
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition( String edition) {
		this.edition = edition;
	}

	public String getProductName() {
		return "Welrozo XML Editor";
	}

	public String getVersion() {
		return "1.0";
	}

	public String getUrl() {
		return "http://www.vendor.example/editor/";
	}

	public String getDialogStatement() {
		return "Register to use the editor.";
	}
}
