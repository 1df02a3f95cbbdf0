package com.welrozo.schema.viewer;

public class ProductInfo {

	public ProductInfo() {
	}


	public String getName() {
		return "Schema Viewer";
	}

	public String getVendor() {
		return "Example Software";
	}

	public String getUrl() {
		return "http://www.vendor.example/";
	}

	/**
	 * The version is returned as a literal string and is not parsed or compared here.
	 */
	public String getVersion() {
		return "0.3";
	}
	
	public String getServiceName() {
		return "Schema Viewer Service";
	}

	public String getCopyright() {
		return "Copyright 2002 (C) Example Software.";
	}
}
