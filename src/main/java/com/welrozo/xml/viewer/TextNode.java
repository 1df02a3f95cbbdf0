package com.welrozo.xml.viewer;

import java.util.Vector;

import org.dom4j.Text;

//-------------------------------------------------------------------------------------
/**
 * Represents a tree node for a text section in the document.
 */
public class TextNode	extends XmlTreeNode {
	private Text text = null;
	private Segment2[] segments = null;
	
	/**
	 * Creates a text node for the specified tree panel.
	 * @param view the tree panel
	 * @param text the XML text section
	 */
	public TextNode( final XmlTreePanel view, final Text text) {		
		super( view);
		
		this.text = text;
		
		buildSegments();
	}
	
	/**
	 * Unlike the other node types, segments stays null when the text is only whitespace, so
	 * callers of getSegments must check for null.
	 */
	private void buildSegments() {
		Vector segmentList = new Vector();
		Segment2 currentSegment = new Segment2();
		
		segmentList.add( currentSegment);

		// whitespace-only text gets no segments
		if ( !"".equals( text.asXML().trim())) {
			appendNode( segmentList, currentSegment, this.text);
					
			segments = new Segment2[ segmentList.size()];
			
			for ( int i=0; i<segmentList.size(); i++) {
				segments[ i] = (Segment2)segmentList.elementAt( i);
			}		
		}
	}
	
	/**
	 * Returns the cached fragment offsets.
	 * @return a reference to the Segment2 list.
	 */
	public Segment2[] getSegments() {
		// This is null for whitespace-only text, because buildSegments never assigns the array in
		// that case.
		return segments;
	}
}
