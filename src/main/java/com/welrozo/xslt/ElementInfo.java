/*
 * Holds what is known about one traced node: namespace URI, prefix, local and qualified names,
 * source document id, start and end line and column, attached text and comment, a kind label, and
 * whether it is an element. The constructor sets every field and the class offers only getters, so
 * an instance is not changed through its public methods.
 */
package com.welrozo.xslt;

public class ElementInfo {
	String uri = null;
	int line = -1;
	int column = -1;
	String localName = null;
	String qName = null;
	String systemId = null;
	boolean hasNamespace = true;
	String prefix = null;
	int endLine = -1;
	int endColumn = -1;
	String text = null;
	String comment = null;
	String kind = null;
	boolean isElement = true;
	
	/**
	 * Arguments are positional, and four ints and eight strings share types, so a swapped pair
	 * such as line and endLine still compiles; keep the call order matching the field order above.
	 */
	public ElementInfo( String uri, 
						int line, 
						int	column,
						String localName,
						String qName, 
						String systemId,
						boolean hasNamespace,
						String prefix,
						int endLine,
						int endColumn,
						String text,
						String comment,
						String kind,
						boolean isElement) {
		this.uri = uri;
		this.line = line;
		this.column = column;
		this.localName = localName;
		this.qName = qName;
		this.systemId = systemId;
		this.hasNamespace = hasNamespace;
		this.prefix = prefix;
		this.endLine = endLine;
		this.endColumn = endColumn;
		this.text = text;
		this.comment = comment;
		this.kind = kind;
		this.isElement = isElement;
	}

	public String getUri() {
		return uri;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public String getLocalName() {
		return localName;
	}

	public String getQName() {
		return qName;
	}

	public String getSystemId() {
		return systemId;
	}
	
	public boolean hasNamespace() {
		return hasNamespace;
	}

	public String getPrefix() {
		return prefix;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}
	
	public String getText() {
		return text;
	}

	public String getComment() {
		return comment;
	}

	public String getKind() {
		return kind;
	}

	public boolean isElement() {
		return isElement;
	}
}
