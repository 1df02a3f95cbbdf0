/*
 * Carries one variable's name, display string and kind code for the tracer; the KIND constants are
 * the codes that StylesheetTracer.mapTypeCode produces.
 */
package com.welrozo.xslt;

public class VariableInfo {
	public static final int KIND_VARIABLE = 1;
	public static final int KIND_PARAM = 2;
	public static final int KIND_GLOBAL = 3;
	public static final int KIND_LOCAL = 4;
	public static final int KIND_ELEMENT = 5;
	public static final int KIND_SOURCE = 6;
	/**
	 * Equal to the type field's default, so an object from the one-argument constructor reads as
	 * unknown until setType is called.
	 */
	public static final int KIND_UNKNOWN = -1;
	
	boolean topLevel = false;
	String name = null;
	/**
	 * Starts empty, not null, so the one-argument constructor yields an empty value string.
	 */
	String value = "";
	int type = -1;

	public VariableInfo( String name) {
		this.name = name;
	}

	public VariableInfo( String name, String value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public void setValue( String string) {
		value = string;
	}
	
	public void setName( String string) {
		name = string;
	}

	public void setType( int i) {
		type = i;
	}

}
