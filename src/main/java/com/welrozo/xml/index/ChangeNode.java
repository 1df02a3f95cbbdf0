/*
 * Turns one piece of text into an array of Segment objects for the index tree. The text comes from
 * a dom4j Text node, an escaped or raw string, or a raw string paired with a processing
 * instruction. Every constructor stores its inputs and then calls build(). When an instruction is
 * given, parseInstruction runs first, so the previous value it reads is already in the shared
 * value field when build passes it to expandText.
 */
package com.welrozo.xml.index;

import java.util.Vector;

import org.dom4j.ProcessingInstruction;
import org.dom4j.Text;

public class ChangeNode extends IndexNode {
	private Text textNode = null;
	private Text sourceText = null;
	
	private Segment[] nodes = null;
	
	/**
	 * Holds the escaped text, or the previous text read from an instruction. Build passes it to
	 * expandText in every branch that reaches that call.
	 */
	public String value = null;
	private String rawValue = null;
	
	public ChangeNode( Text textNode, ProcessingInstruction instruction, IndexNode parent) {
		this.textNode = textNode;
		this.parent = parent;

		parseInstruction( instruction);
		build();
	}
	
	public ChangeNode( Text textNode, IndexNode parent) {
		this.textNode = textNode;
		this.parent = parent;

		build();
	}
	
	public ChangeNode( Text sourceText, String value, IndexNode parent, boolean escaped) {
		this.sourceText = sourceText;
		this.parent = parent;

		if ( escaped) {
			this.value = value;
		} else {
			this.rawValue = value;
		}
		
		build();
	}
	
	public ChangeNode( String rawValue, ProcessingInstruction instruction, IndexNode parent) {
		this.rawValue = rawValue;
		this.parent = parent;

		parseInstruction( instruction);
		build();
	}
	
	/**
	 * The vector always starts with one empty Segment, so nodes is never empty after a build. A
	 * text node takes priority over both value and rawValue.
	 */
	private void build() {
		Segment lastSegment = new Segment();
		Vector nodeVector = new Vector();
		
		nodeVector.add( lastSegment);
		
		if ( textNode != null) {
			// whitespace-only text is skipped unless empty text is kept
			if ( !"".equals( textNode.asXML().trim()) || ( keepsEmptyText())) {
				lastSegment = expandText( nodeVector, lastSegment, textNode);
			} else {
				// Whitespace-only text yields only the leading empty segment.
				this.nodes = new Segment[] { lastSegment };
				return;
			}
		} else if ( ( textNode == null) && ( value != null) && ( rawValue == null)) {
			lastSegment = expandText( nodeVector, lastSegment, null, value);
		} else if ( ( textNode == null) && ( rawValue != null)) {
			lastSegment = expandText( nodeVector, lastSegment, rawValue, value);
		}
		
		this.nodes = new Segment[ nodeVector.size()];
		
		for ( int n=0; n < nodeVector.size(); n++) {
			this.nodes[ n] = ( Segment)nodeVector.elementAt( n);
		}
	}
	
	protected Segment expandText( Vector nodeVector, Segment lastSegment, Text textNode) {
		// Uses the node's XML serialisation, trimmed, so leading and trailing whitespace never
		// reaches the segments.
		return expandText( nodeVector, lastSegment, textNode.asXML().trim(), value);
	}
	
	/**
	 * @return Returns the nodes.
	 */
	public Segment[] getNodes() {
		return nodes;
	}

	/**
	 * @return Returns the textNode.
	 */
	public Text getTextNode() {
		return textNode;
	}

	/**
	 * @return Returns the sourceText.
	 */
	public Text getSourceText() {
		return sourceText;
	}

	/**
	 * @param textNode The textNode to set.
	 */
	public void setTextNode( Text textNode) {
		this.textNode = textNode;
	}
	
	/**
	 * Rebuilds from the current fields and replaces the previous array, for example after
	 * setTextNode.
	 */
	public void refresh() {
		build();
	}
	
	// reads the previous value from an UPDATE, INSERT or DELETE processing instruction
	private void parseInstruction( ProcessingInstruction instruction) {
		String text = instruction.asXML();

		// A bare <?INSERT ?> means the previous value was empty. Any other INSERT form leaves
		// value unchanged.
		if ( text.startsWith( "<?UPDATE FROM")) {
			value = extractValue( text);
		} else if ( text.startsWith( "<?INSERT")) {
			if ( text.equals( "<?INSERT ?>")) {
				value = "";
			}
		} else if ( text.startsWith( "<?DELETE")) {
			// DELETE yields a value only when the text has a quote and a quote directly before ?>,
			// as in <?DELETE "abc"?>.
			if ( ( text.indexOf( "\"") != -1) && ( text.lastIndexOf( "\"?>") != -1)) {
				value = extractValue( text);
			}
		}
	}

	public ChangeNode asChangeNode() {
		return this;
	}
}
