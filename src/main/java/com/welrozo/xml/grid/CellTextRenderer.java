/*
 * Builds the copied text for one selected grid cell by reading its node from the table's node
 * model and writing it as XML, with text-only cells shown as a labelled text value. Pasted text
 * and enable changes are ignored, and any failure copies an empty string.
 */
package com.welrozo.xml.grid;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.editor.GridTable;

import java.util.Vector;

import javax.swing.JComponent;

import org.dom4j.Node;

/**
 * A basic cell renderer that provides a cut'n'pastable text
 * for a renderer component. The text returned is for the cell,
 * not the header ...
 */
public class CellTextRenderer extends TextTransferHandler {

	protected String getTransferText( JComponent component) {
		try {
			StringBuffer buffer = new StringBuffer();
			GridTable table = ( GridTable)component;
			int row = table.selectedRow;
			int col = table.selectedColumn;
			
			// The table's stored selection wins; the live JTable selection is used only when both
			// stored indexes are negative.
			if ( row < 0 && col < 0) {
				row = table.getSelectedRow();
				col = table.getSelectedColumn();
			}
			
			// The view column is mapped to its model index, so reordered columns still read the
			// right node.
			Object o = table.getNodeModel().getValueAt( row, table.convertColumnIndexToModel( col));
			
			if ( o != null) {
				GridTableNode node = (GridTableNode)o;
				
				if ( node.isTextOnly()) {
					Vector sibs = node.getElement().getAllNodes();
					String txt = null;
					
					// Each text node overwrites txt, so only the last text child is copied.
					for ( int i=0; i<sibs.size(); i++) {
						Node _node = (Node)sibs.get(i);
						
						if (_node.getNodeType() == Node.TEXT_NODE) {
							txt = "[Text: \"" + _node.asXML() + "\"]";
						}
					} // for
						
					if ( txt != null) {
						buffer.append( txt);
					}
				} else if ( node.getNode().getNodeType() == Node.ATTRIBUTE_NODE) {
					Node n = node.getNode();
					
					if ( n.getNodeType() == Node.ATTRIBUTE_NODE) {
						buffer.append( ((XmlAttribute)n).asXML());
					} else {
						buffer.append( "");
					} // if
				} else if ( node.getNode().getNodeType() == Node.ELEMENT_NODE) {
					XmlElement elem = node.getElement();
					elem.getNamespace();
							
					buffer.append( (elem).asXML());									
				} else {
					buffer.append( node.getNode().asXML());
				}
			} else {
				buffer.append( "");
			}

			return buffer.toString();
		} catch ( Exception e) {
			e.printStackTrace();
			
			return "";
		}
	}

	/**
	 * Left empty, so pasted text is discarded.
	 */
	protected void setTransferText( JComponent component, String text) {
	}

	protected void setTransferEnabled( JComponent component, boolean enabled) {
	}
}
