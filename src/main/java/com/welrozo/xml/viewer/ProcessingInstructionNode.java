package com.welrozo.xml.viewer;

import java.util.Vector;

import org.dom4j.ProcessingInstruction;

//-------------------------------------------------------------------------------------
/**
 * Represents a tree node for a processing instruction in the document.
 */
public class ProcessingInstructionNode	extends XmlTreeNode {
	private ProcessingInstruction instruction = null;
	private Segment2[] segments = null;
	
	/**
	 * Creates a processing instruction node for the specified tree panel.
	 * @param view the tree panel
	 * @param instruction the XML processing instruction
	 */
	public ProcessingInstructionNode( final XmlTreePanel view, final ProcessingInstruction instruction) {		
		// buildSegments reads the instruction field, so it must run after the assignment below and
		// not before.
		super( view);
		
		this.instruction = instruction;
		
		buildSegments();
	}
	
	/**
	 * The list is passed to appendNode, so the array is sized only after that call returns, to
	 * take in every segment it added after the first one.
	 */
	private void buildSegments() {
		Vector segmentList = new Vector();
		Segment2 currentSegment = new Segment2();
		
		segmentList.add( currentSegment);

		appendNode( segmentList, currentSegment, instruction);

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
