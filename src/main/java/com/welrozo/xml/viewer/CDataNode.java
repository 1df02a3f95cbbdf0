package com.welrozo.xml.viewer;

import java.util.Vector;

import org.dom4j.CDATA;

//-------------------------------------------------------------------------------------
/**
 * Represents a tree node for a CDATA section in the document.
 */
public class CDataNode	extends XmlTreeNode {
	private CDATA cdata = null;
	private Segment2[] segments = null;
	
	/**
	 * Creates a CDATA node for the specified tree panel.
	 * @param view the tree panel
	 * @param cdata the XML CDATA section
	 */
	public CDataNode( final XmlTreePanel view, final CDATA cdata) {		
		// buildSegments reads the cdata field, so it must run after the assignment below.
		super( view);
		
		this.cdata = cdata;
		
		buildSegments();
	}
	
	/**
	 * Starts with one empty segment for appendNode to fill. The array is copied only after
	 * appendNode returns, because the list can grow during the call.
	 */
	private void buildSegments() {
		Vector segmentList = new Vector();
		Segment2 currentSegment = new Segment2();
		
		segmentList.add( currentSegment);

		appendNode( segmentList, currentSegment, this.cdata);
		
		segments = new Segment2[ segmentList.size()];
		
		for ( int i=0; i<segmentList.size(); i++) {
			segments[ i] = (Segment2)segmentList.elementAt( i);
		}		
	}
	
	/**
	 * Returns the cached fragment offsets.
	 * @return a reference to the Segment2 list.
	 */
	public Segment2[] getSegments() {
		return segments;
	}
	
}
