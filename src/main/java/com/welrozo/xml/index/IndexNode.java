package com.welrozo.xml.index;

import com.welrozo.xml.XmlElement;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A node of the change index: an element that holds changes, or (ChangeNode) a change.
 */
public class IndexNode {
	public static final Color TEXT_COLOR = Color.black;
	public static final Color NEW_COLOR = new Color( 0, 0, 192);
	public static final Color OLD_COLOR = new Color( 192, 0, 0);

	protected IndexNode parent = null;
	private XmlElement element = null;
	
	protected IndexNode() {
	}
	
	public IndexNode( XmlElement element, IndexNode parent) {
		this.element = element;
		this.parent = parent;
	}
	
	/**
	 * The element of this node, for a change the element that holds it.
	 */
	public XmlElement getElement() {
		return element != null || parent == null ? element : parent.getElement();
	}
	
	/**
	 * Adds the lines of the text to the segments: the current text, and the text it replaced
	 * when the change recorded one.
	 * @param raw the text as it is now, null when it was deleted
	 * @param value the text before the change, null when none was recorded
	 * @return the last segment written to
	 */
	protected Segment expandText( Vector segments, Segment last, String raw, String value) {
		if ( raw != null && raw.length() > 0) {
			last = addLines( segments, last, raw, value != null ? NEW_COLOR : TEXT_COLOR);
		}
		
		if ( value != null && value.length() > 0) {
			if ( raw != null && raw.length() > 0) {
				last.add( new TextStyle( " was ", TEXT_COLOR, null));
			}
			
			last = addLines( segments, last, value, OLD_COLOR);
		}
		
		return last;
	}
	
	private Segment addLines( Vector segments, Segment last, String text, Color color) {
		StringTokenizer lines = new StringTokenizer( text, "\r\n");
		
		while ( lines.hasMoreTokens()) {
			last.add( new TextStyle( lines.nextToken(), color, null));
			
			if ( lines.hasMoreTokens()) {
				last = new Segment();
				segments.add( last);
			}
		}
		
		return last;
	}
	
	/**
	 * Whether whitespace-only text still gets a node.
	 */
	protected boolean keepsEmptyText() {
		return false;
	}
	
	/**
	 * Returns the quoted value of the processing instruction text, for example old for
	 * &lt;?UPDATE FROM "old"?&gt;.
	 */
	protected String extractValue( String piText) {
		int start = piText.indexOf( '"');
		int end = piText.lastIndexOf( '"');
		
		return start != -1 && end > start ? piText.substring( start + 1, end) : "";
	}
	
	public ChangeNode asChangeNode() {
		return null;
	}
	
	public void refresh() {
	}
	
	public String toString() {
		return element != null ? element.getQualifiedName() : "";
	}
}
