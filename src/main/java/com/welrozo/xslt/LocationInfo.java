/*
 * Mutable position of a named item: a name, a path, a line and column, and an optional character
 * offset, each readable and replaceable through its getter and setter.
 */
package com.welrozo.xslt;

public class LocationInfo {
	String name = null;
	String path = null;
	int line = -1;
	int column = -1;
	/**
	 * Stays -1, read as unset, unless the five-argument constructor or setOffset supplies a value;
	 * the four-argument constructor leaves it alone.
	 */
	int offset = -1;
	
	public LocationInfo( String name, String path, int line, int column) {
		this.name = name;
		this.path = path;
		this.line = line;
		this.column = column;
	}

	public LocationInfo( String name, String path, int line, int column, int offset) {
		this.name = name;
		this.path = path;
		this.line = line;
		this.column = column;
		this.offset = offset;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn( int column) {
		this.column = column;
	}

	public String getPath() {
		return path;
	}

	public void setPath( String path) {
		this.path = path;
	}

	public int getLine() {
		return line;
	}

	public void setLine( int line) {
		this.line = line;
	}

	public String getName() {
		return name;
	}

	public void setName( String name) {
		this.name = name;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset( int offset) {
		this.offset = offset;
	}
}
