/*
 * Mutable record of one trace event: an id, a value, a namespace prefix and URI, a kind label, and
 * the start and end line it covers. The single constructor sets every field, and each field can
 * then be replaced through its setter.
 */
package com.welrozo.xslt;

public class TraceEventInfo {
	String id = null;
	String value = null;
	String prefix = null;
	String uri = null;
	String kind = null;
	int startLine = -1;
	int endLine = -1;
	
	/**
	 * Arguments are positional: id, value, prefix, uri, kind, then startLine before endLine.
	 * Because the five strings share a type, a swapped argument still compiles.
	 */
	public TraceEventInfo( String id, String value, String prefix, String uri, String kind, int startLine, int endLine) {
		this.id = id;
		this.value = value;
		this.prefix = prefix;
		this.uri = uri;
		this.kind = kind;
		this.startLine = startLine;
		this.endLine = endLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine( int endLine) {
		this.endLine = endLine;
	}

	public String getKind() {
		return kind;
	}

	public void setKind( String kind) {
		this.kind = kind;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine( int startLine) {
		this.startLine = startLine;
	}

	public String getValue() {
		return value;
	}

	public void setValue( String value) {
		this.value = value;
	}

	public String getUri() {
		return uri;
	}

	public void setUri( String uri) {
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public void setId( String id) {
		this.id = id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix( String prefix) {
		this.prefix = prefix;
	}

}
