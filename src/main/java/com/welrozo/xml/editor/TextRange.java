/*
 * Computes an inclusive pair of start and end offsets for an attribute value, for the attribute
 * area of an element, or for a text node lying between sibling elements, and tests whether offsets
 * or other ranges fall inside it. Each constructor derives both ends from positions already stored
 * on the XML nodes.
 */
package com.welrozo.xml.editor;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;

import org.dom4j.Node;
import org.dom4j.Text;

public class TextRange {
	private int start = -1;
	private int end = -1;
	
	public TextRange( int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	public TextRange( XmlAttribute attribute) {
		// The value ends one before the attribute's end offset and starts its text length earlier,
		// e.g. end offset 20 with text "abc" gives 16..19; null text gives an empty range at
		// 19..19.
		this.start = attribute.getEndOffset()-1 - ( attribute.getText() != null ? attribute.getText().length() : 0);
		this.end = attribute.getEndOffset()-1;
	}
	
	public TextRange( XmlElement element) {
		XmlAttribute[] attributes = element.getAttributes();
		this.end = element.getEndColumn()+1;
		
		if ( attributes != null && attributes.length > 0) {
			// Seeding start with the end makes the minimum pick the earliest attribute start
			// offset.
			start = this.end;
			
			for ( int i=0; i<attributes.length; i++) {
				start = Math.min( attributes[ i].getStartOffset(), start);
			}
		} else {
			start = element.getStartColumn();
		}
	}
	
	public TextRange( Text text) {
		XmlElement element = (XmlElement)text.getParent();

		start = element.getStartColumn();
		end = element.getEndColumn()+1;
		
		boolean afterText = false;
		
		// Each child element before the text moves start to that element's end; the first element
		// after it sets end and stops, e.g. child ending at 10, text, child starting at 15 gives
		// 10..15.
		for ( int i=0; i<element.nodeCount(); i++) {
			Node content = element.node( i);
			
			if ( content instanceof XmlElement) {
				if ( afterText) {
					// The range ends where the next element after the text starts
					end = ((XmlElement)content).getStartColumn();
					break;
				} else {
					start = ((XmlElement)content).getEndColumn();
				}
			} else if ( content == text) {
				afterText = true;
			}
		}
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	public boolean contains( TextRange range) {
		return containsOffset( range.getStart()) && containsOffset( range.getEnd());
	}
	
	public boolean containsOffset( int x) {
		// Both ends are inclusive.
		return x <= end && x >= start;
	}
}
