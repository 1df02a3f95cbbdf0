package com.welrozo.xml.viewer;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.dom4j.CDATA;
import org.dom4j.Comment;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.ProcessingInstruction;
import org.dom4j.Text;

//-------------------------------------------------------------------------------------
/**
 * Represents a tree node for an element in the document: the start tag row, whose children
 * are the content rows and the end tag row.
 */
public class XmlTreeNode extends DefaultMutableTreeNode {
	protected static final Color ELEMENT_COLOR = new Color( 0, 0, 128);
	protected static final Color ATTRIBUTE_NAME_COLOR = new Color( 128, 0, 0);
	protected static final Color ATTRIBUTE_VALUE_COLOR = new Color( 0, 0, 255);
	protected static final Color NAMESPACE_COLOR = new Color( 0, 128, 128);
	protected static final Color TEXT_COLOR = Color.black;
	protected static final Color COMMENT_COLOR = new Color( 0, 128, 0);
	protected static final Color CDATA_COLOR = new Color( 128, 0, 128);
	protected static final Color PI_COLOR = new Color( 128, 128, 0);

	protected XmlTreePanel view = null;
	private XmlElement element = null;
	private boolean endTag = false;
	private Segment2[] segments = null;
	
	/**
	 * Creates a node for a non-element row; the subclass builds its segments.
	 * @param view the tree panel
	 */
	public XmlTreeNode( XmlTreePanel view) {
		this.view = view;
	}
	
	/**
	 * Creates the node for the element with its content rows, as the panel flags allow.
	 * @param view the tree panel
	 * @param element the element
	 */
	public XmlTreeNode( XmlTreePanel view, XmlElement element) {
		this( view, element, false);
		
		String text = null;
		
		if ( view.isInlineMode() && isTextOnly()) {
			text = element.getTextTrim();
		} else {
			addChildren();
		}
		
		Segment2 segment = new Segment2();
		segment.add( new NodeStyle( "<"));
		segment.add( new NodeStyle( element.getQualifiedName(), ELEMENT_COLOR, null));
		
		if ( view.isShowNamespaces()) {
			Iterator namespaces = element.declaredNamespaces().iterator();
			
			while ( namespaces.hasNext()) {
				Namespace namespace = (Namespace)namespaces.next();
				String prefix = namespace.getPrefix();
				
				segment.add( new NodeStyle( " xmlns" + ( prefix.length() > 0 ? ":" + prefix : "") + "=", NAMESPACE_COLOR, null));
				segment.add( new NodeStyle( "\"" + namespace.getURI() + "\"", ATTRIBUTE_VALUE_COLOR, null));
			}
		}
		
		if ( view.isShowAttributes()) {
			XmlAttribute[] attributes = element.getAttributes();
			
			for ( int i = 0; i < attributes.length; i++) {
				segment.add( new NodeStyle( " " + attributes[i].getQualifiedName() + "=", ATTRIBUTE_NAME_COLOR, null));
				segment.add( new NodeStyle( "\"" + attributes[i].getValue() + "\"", ATTRIBUTE_VALUE_COLOR, null));
			}
		}
		
		if ( text != null && view.isShowValues() && text.length() > 0) {
			segment.add( new NodeStyle( ">"));
			segment.add( new NodeStyle( text, TEXT_COLOR, null));
			segment.add( new NodeStyle( "</"));
			segment.add( new NodeStyle( element.getQualifiedName(), ELEMENT_COLOR, null));
			segment.add( new NodeStyle( ">"));
		} else if ( getChildCount() > 0) {
			segment.add( new NodeStyle( ">"));
		} else {
			segment.add( new NodeStyle( "/>"));
		}
		
		segments = new Segment2[] { segment };
	}
	
	private XmlTreeNode( XmlTreePanel view, XmlElement element, boolean endTag) {
		this.view = view;
		this.element = element;
		this.endTag = endTag;
		
		if ( endTag) {
			Segment2 segment = new Segment2();
			segment.add( new NodeStyle( "</"));
			segment.add( new NodeStyle( element.getQualifiedName(), ELEMENT_COLOR, null));
			segment.add( new NodeStyle( ">"));

			segments = new Segment2[] { segment };
		}
	}
	
	/**
	 * True when the element holds text only, which the inline mode shows in the start tag row.
	 */
	private boolean isTextOnly() {
		for ( int i = 0; i < element.nodeCount(); i++) {
			if ( !( element.node( i) instanceof Text)) {
				return false;
			}
		}
		
		return true;
	}
	
	private void addChildren() {
		for ( int i = 0; i < element.nodeCount(); i++) {
			Node node = element.node( i);
			
			if ( node instanceof XmlElement) {
				add( new XmlTreeNode( view, (XmlElement)node));
			} else if ( node instanceof CDATA) {
				if ( view.isShowValues()) {
					add( new CDataNode( view, (CDATA)node));
				}
			} else if ( node instanceof Text) {
				if ( view.isShowValues()) {
					TextNode text = new TextNode( view, (Text)node);
					
					// whitespace-only text gets no row
					if ( text.getSegments() != null) {
						add( text);
					}
				}
			} else if ( node instanceof Comment) {
				if ( view.isShowComments()) {
					add( new CommentNode( view, (Comment)node));
				}
			} else if ( node instanceof ProcessingInstruction) {
				if ( view.isShowProcessingInstructions()) {
					add( new ProcessingInstructionNode( view, (ProcessingInstruction)node));
				}
			}
		}
		
		// the hidden wrapper root gets no end tag
		if ( getChildCount() > 0 && !XmlTreePanel.DUMMY_ELEMENT_NAME.equals( element.getName())) {
			add( new XmlTreeNode( view, element, true));
		}
	}
	
	/**
	 * Appends the text of the node to the current line; every further line of the text
	 * starts a new segment in the list.
	 * @return the last segment written to
	 */
	protected Segment2 appendNode( Vector segments, Segment2 current, Node node) {
		String text = null;
		Color color = TEXT_COLOR;
		
		if ( node instanceof CDATA) {
			text = "<![CDATA[" + node.getText() + "]]>";
			color = CDATA_COLOR;
		} else if ( node instanceof Comment) {
			text = "<!--" + node.getText() + "-->";
			color = COMMENT_COLOR;
		} else if ( node instanceof ProcessingInstruction) {
			ProcessingInstruction instruction = (ProcessingInstruction)node;
			text = "<?" + instruction.getTarget() + " " + instruction.getText() + "?>";
			color = PI_COLOR;
		} else {
			text = node.getText().trim();
		}

		StringTokenizer lines = new StringTokenizer( text, "\r\n");
		
		while ( lines.hasMoreTokens()) {
			current.add( new NodeStyle( lines.nextToken(), color, null));
			
			if ( lines.hasMoreTokens()) {
				current = new Segment2();
				segments.add( current);
			}
		}
		
		return current;
	}

	/**
	 * Returns the lines of this row.
	 */
	public Segment2[] getSegments() {
		return segments;
	}

	/**
	 * The element of a start or end tag row, null for the other rows.
	 */
	public XmlElement getElement() {
		return element;
	}

	public boolean isEndTag() {
		return endTag;
	}
}
