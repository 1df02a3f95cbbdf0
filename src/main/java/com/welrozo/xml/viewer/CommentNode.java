package com.welrozo.xml.viewer;

import java.util.Vector;

import org.dom4j.Comment;

//-------------------------------------------------------------------------------------
/**
 * Represents a tree node for a comment in the document.
 */
public class CommentNode	extends XmlTreeNode {
	private Comment comment = null;
	private Segment2[] segments = null;
	
	/**
	 * Creates a comment node for the specified tree panel.
	 * @param view the tree panel
	 * @param comment the XML comment
	 */
	public CommentNode( final XmlTreePanel view, final Comment comment) {		
		// buildSegments reads the comment field, so it must run after the assignment below.
		super( view);
		
		this.comment = comment;
		
		buildSegments();
	}
	
	/**
	 * The array is sized after appendNode returns, so it also holds any segments appendNode added
	 * to the list.
	 */
	private void buildSegments() {
		Vector segmentList = new Vector();
		Segment2 currentSegment = new Segment2();
		
		segmentList.add( currentSegment);

		appendNode( segmentList, currentSegment, comment);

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
