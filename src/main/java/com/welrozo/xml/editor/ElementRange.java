/*
 * Tracks a span of element indices in a Swing text element tree, from the start element's index to
 * the end element's, and nests such spans into a tree. The span length is fixed at construction
 * and the start index is cached, so recomputing both later reveals edits. addChild builds the
 * tree, while collapseRange and pruneIncomplete remove ranges and lift their children one level.
 */
package com.welrozo.xml.editor;

import java.util.Vector;

import javax.swing.text.Element;

public class ElementRange {
	private Vector children = null;
	private int startIndex = -1;
	private int cachedIndex = -1;
	private Element startElement;
	private Element endElement;
	private boolean flag = false;
	private int length = -1;

	
	public ElementRange( Element startElement, Element endElement) {
		this( startElement, endElement, false);
	}
	
	public ElementRange( Element startElement, Element endElement, boolean flag) {	
		this.flag = flag;
		this.startElement = startElement;
		this.endElement = endElement;

		// getEndIndex still sees length -1 here, so both indices come from the elements; for
		// example, start 3 and end 7 give length 4.
		length = getEndIndex() - getStartIndex(); 

		children = new Vector();
	}
	
	public int getStartIndex() {
		if (startIndex == -1) {
			return computeStartIndex();
		}
		return startIndex;
	}
	
	public int getEndIndex() {
		if (length == -1) {
			return computeEndIndex();
		}
		return getStartIndex() + length;
	}
	
	private int computeStartIndex() {
		startIndex = startElement.getParentElement().getElementIndex( startElement.getStartOffset());
		
		return startIndex;
	}
	
	private int computeEndIndex() {
		return endElement.getParentElement().getElementIndex( endElement.getStartOffset());
	}

	public boolean contains( int position) {
		// Both ends are excluded: for start 3 and end 7, only 4, 5 and 6 are inside.
		if (position > getStartIndex() && position < getEndIndex()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Places the child under the first child whose interior holds its start index, recursing down,
	 * or else directly here.
	 */
	public void addChild( ElementRange child) {
		
		for ( int i=0; i<children.size(); i++) {
			if (((ElementRange)children.elementAt(i)).contains( child.getStartIndex())) {
				((ElementRange)children.elementAt(i)).addChild( child);
				return;
			}				
		}
		
		children.add( child);
		return;
	}
	
	public void collapseRange( int start, int end) {
		// Iterates a copy because matching children are removed and grandchildren appended during
		// the loop.
		Vector copy = new Vector( children);
		
		for ( int i=0; i<copy.size(); i++) {
			ElementRange child = (ElementRange)copy.elementAt(i);
			
			if ( child.contains( start) || child.contains( end)) {			
				child.collapseRange( start, end);
	
				children.removeElement( child);
				
				Vector grandChildren = child.getChildren(); 
	
				// move children up one level...
				for ( int k=0; k<grandChildren.size(); k++) {
					children.addElement( grandChildren.elementAt( k));
				}
				
				// Must follow the lift, since grandChildren is the child's own vector and clear
				// empties it.
				child.clear();
			}
		}
		
		return;
	}
	
	public Vector getChildren() {
		return children;
	}
	
	public boolean getFlag() {
		return flag;
	}
	
	public void pruneIncomplete() {
		Vector copy = new Vector( children);

		for ( int i=0; i<copy.size(); i++) {
			ElementRange child = (ElementRange)copy.elementAt( i);
			
			if (!child.isComplete()) {			
				child.pruneIncomplete();
				
				children.removeElement( child);
				
				Vector grandChildren = child.getChildren();
				
				// move children up one level...
				for ( int k=0; k<grandChildren.size(); k++) {
					children.addElement( grandChildren.elementAt( k));
				}
			}
		}
		
		return;
	}
	
	public boolean isComplete() {
		// Recomputes both indices, which also re-caches startIndex, so any edit that changed the
		// span since construction makes this false.
		return length == (computeEndIndex() - computeStartIndex());
	}
	
	public void clear() {
		children.removeAllElements();
		
		startElement = null;
		endElement = null;
	}
	
	public void clearRecursively() {
		for ( int i=0; i<children.size(); i++) {
			((ElementRange)children.elementAt( i)).clearRecursively();
		}
		clear();
	}
}
