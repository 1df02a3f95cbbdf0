package com.welrozo.xml.editor;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

/**
 * One markup token of the document text: a start, end or empty tag, a comment, a CDATA section,
 * a processing instruction or a declaration. It runs from the '<' at the start offset up to the
 * '>' at the end offset (or the end of the text when the markup is not closed); its type and name
 * are read from that text.
 */
public class Marker {
	/** An empty element tag, <a/>. */
	public static final int EMPTY_TAG = 0;
	/** A start tag, <a>. */
	public static final int START_TAG = 1;
	/** An end tag, </a>. */
	public static final int END_TAG = 2;
	public static final int PROCESSING_INSTRUCTION = 3;
	public static final int CDATA = 4;
	/** A declaration such as <!DOCTYPE ...>. */
	public static final int DECLARATION = 5;
	/** A comment; a new line after it takes the indentation of its first line. */
	public static final int COMMENT = 6;

	private static final Pattern ATTRIBUTE = Pattern.compile( "([^\\s=/<>]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

	private int start = -1;
	private int end = -1;
	private String text = null;
	private int type = -1;
	
	public Marker( GapContent content, int start, int end) {
		this.start = start;
		this.end = end;
		
		try {
			int last = Math.min( end + 1, content.length());
			text = content.getString( start, Math.max( 0, last - start));
		} catch ( BadLocationException e) {
			text = "";
		}
		
		if ( text.startsWith( "<!--")) {
			type = COMMENT;
		} else if ( text.startsWith( "<![CDATA[")) {
			type = CDATA;
		} else if ( text.startsWith( "<!")) {
			type = DECLARATION;
		} else if ( text.startsWith( "<?")) {
			type = PROCESSING_INSTRUCTION;
		} else if ( text.startsWith( "</")) {
			type = END_TAG;
		} else if ( text.endsWith( "/>")) {
			type = EMPTY_TAG;
		} else {
			type = START_TAG;
		}
	}
	
	public int getType() {
		return type;
	}
	
	public int getKind() {
		return getType();
	}
	
	public int getStart() {
		return start;
	}
	
	public int getPosition() {
		return getStart();
	}
	
	public int getStartOffset() {
		return getStart();
	}
	
	public int getEnd() {
		return end;
	}
	
	public int getEndOffset() {
		return getEnd();
	}
	
	public boolean isEndTag() {
		return type == END_TAG;
	}
	
	/**
	 * True for an offset after the '<' and up to the end offset, so an edit there stays
	 * inside the markup.
	 */
	public boolean contains( int offset) {
		return offset > start && offset <= end;
	}
	
	/**
	 * The qualified name of a tag, null for other markup.
	 */
	private String getQualifiedName() {
		if ( type != START_TAG && type != END_TAG && type != EMPTY_TAG) {
			return null;
		}
		
		int i = ( type == END_TAG) ? 2 : 1;
		int j = i;
		
		while ( j < text.length() && !Character.isWhitespace( text.charAt( j)) && "/>".indexOf( text.charAt( j)) == -1) {
			j++;
		}
		
		return text.substring( i, j);
	}
	
	/**
	 * The local name of the tag.
	 */
	public String getName() {
		String name = getQualifiedName();
		
		return ( name != null) ? name.substring( name.indexOf( ':') + 1) : null;
	}
	
	/**
	 * The prefix of the tag name, null without one.
	 */
	public String getPrefix() {
		String name = getQualifiedName();
		
		return ( name != null && name.indexOf( ':') != -1) ? name.substring( 0, name.indexOf( ':')) : null;
	}
	
	public Vector getAttributeNames() {
		return getAttributes( 1);
	}
	
	public Vector getAttributeValues() {
		return getAttributes( 2);
	}
	
	private Vector getAttributes( int part) {
		Vector result = new Vector();
		
		if ( type == START_TAG || type == EMPTY_TAG) {
			Matcher matcher = ATTRIBUTE.matcher( text);
			
			while ( matcher.find()) {
				if ( part == 1) {
					result.addElement( matcher.group( 1));
				} else {
					result.addElement( matcher.group( 3) != null ? matcher.group( 3) : matcher.group( 4));
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Two markers are equal when they cover the same range of the text.
	 */
	public boolean equals( Object object) {
		if ( object instanceof Marker) {
			return ((Marker)object).start == start && ((Marker)object).end == end;
		}
		
		return false;
	}
	
	public int hashCode() {
		return start * 31 + end;
	}
}
