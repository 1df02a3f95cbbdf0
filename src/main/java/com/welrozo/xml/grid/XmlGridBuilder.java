package com.welrozo.xml.grid;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xml.grid.node.BlockNode;
import com.welrozo.xml.grid.node.DefaultValueNode;
import com.welrozo.xml.grid.node.EmptyNode;
import com.welrozo.xml.grid.node.GridNode;
import com.welrozo.xml.grid.node.LabelNode;
import com.welrozo.xml.grid.node.LabelValueNode;
import com.welrozo.xml.grid.node.NamedNode;
import com.welrozo.xml.grid.node.ElementNode;
import com.welrozo.xml.grid.node.TextValueNode;
import com.welrozo.xml.grid2.GridElementInfo;

import java.util.List;
import java.util.Vector;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

public class XmlGridBuilder {
	/**
	 * ===================================================================
	 * Appends the node to the grid if possible/needed.
	 * ===================================================================
	 */	
	public static int appendCell( GridTableNode node, NodeTableModel grid) {
		// Returns the index of the column the node was added at, or -1 when no column was added,
		// including when an exception is caught.
		boolean match = false;
		
		try {
			// a new node always goes into the first column
			if ( node.isNew()) {
				// the first column cannot be replaced when it holds an attribute
				if ( grid.getColumnCount() > 0) {
					// Column 0 is the header column; when it holds an attribute the new node is
					// refused.
					NodeMatcher column = grid.getColumnInfo( 0);
					
					if ( column.isAttribute()) {
						return -1;
					} else {
						grid.addNodeColumn( node);
					}
				} else {
					grid.addNodeColumn( node);
				}
				
				return 0; 	
			// If we are a text node then check if 
			// We are already a text node				
			} else if ( grid.getColumnCount() > 0) {
				// Starts at 1 because column 0 belongs to the header node.
				for ( int i=1; i<grid.getColumnCount(); i++) {
					NodeMatcher column = grid.getColumnInfo( i);
	
					// A text-only node matches any existing text column, so this method adds at
					// most one text column to a grid.
					if ( node.isTextOnly()) {
						if ( column.isText()) {
							match = true;
						}
					} else if ( column.isWildcard() && node.getNodeType() == Node.ELEMENT_NODE) {
						// elements in a wildcard column do not count as a match
					} else if ( column.isNamed() && node.getNodeType() == Node.ATTRIBUTE_NODE) {
						// An attribute matches a named column with the same QName, meaning that
						// column already exists.
						if ( column.getName().equals( node.getQName())) {
							match = true;
						} else if ( column.isText() && node.isTextOnly()) {
							match = true;
						}						
					}
				}

				if ( match) {
					return -1;
				} else {				
					grid.addNodeColumn( node);
					// The new column is appended last, so its index is the count minus one.
					return grid.getColumnCount()-1;
				}
			// We dont have any columns defined and we are not new
			} else {
				// A node that is not new cannot start an empty grid.
				return -1;
			}
		} catch ( Exception e) {
			// Failures are printed and then reported as -1, the same as "not added".
			e.printStackTrace();
		}
		
		return -1;
	}
	
    /**
   	 * Builds the grid from the document.
   	 * 
   	 */	
	public static GridTable buildGrid( Document document, GridPanel controller) throws Exception {
		GridTable table = new GridTable( controller, null, null);
		NodeTableModel model = table.getNodeModel();
		
		// first we assume that we need to find the name + attributes +
		// node for the root
		Vector nodes = new Vector(); 
		
		// The cell list sets the column order: header first, then text, attributes and the
		// child-grid cell.
		nodes = collectCells( nodes, (XmlElement)document.getRootElement(), table, model);
		
		if ( controller.isGridShown()) {
			nodes = collectCellsWithExtras( nodes, (XmlElement)document.getRootElement(), table, model, controller);
		
		}

		// addCell puts the text cell at slot 1. Moving it to the end places the text column after
		// the attribute columns, eg [header, text, @a, @b] becomes [header, @a, @b, text].
		if ( nodes.size() > 1) {
			GridTableNode second = (GridTableNode)nodes.get( 1);

			if ( second != null && second.isTextOnly()) {
				nodes.remove( 1);
				
				nodes.add( second);
			}
		}
		
		// Columns are created in list order, and appendCell refuses duplicates.
		for ( int i=0; i<nodes.size(); i++) {
			GridTableNode c = (GridTableNode)nodes.get( i);
			
			appendCell( c, model);
		}
		
		// The root element fills the only row, at position 0.
		model = addElementRow( (XmlElement)document.getRootElement(), table, model, 0);

		// a table with a single cell is locked
		if ( table.getColumnCount() == 1 && table.getRowCount() == 1 ) {
			table.setLocked( true);
		}
		
		return table;
	}

	/**
	 * Builds the grid for the child elements of the given parent node.
	 * 
	 */	
	public static GridTable buildChildGrid( GridTableNode parent, GridPanel controller, GridTable parentTable) {
		XmlElement elementNode = parent.getElement();
		
		GridTable table = new GridTable( controller, parent, parentTable);
		NodeTableModel model = table.getNodeModel();
				
		XmlElement node = null;
		// Only element children become rows.
		List children = elementNode.elements();
		
		Vector nodes = new Vector(); 
		
		for ( int i=0; i<children.size(); i++) {
			node = (XmlElement)children.get( i);

			// The cells of all children are merged into one list, so the columns are the union
			// over every child. Each child's header replaces slot 0.
			nodes = collectCells( nodes, node, table, model);
			
			if ( controller.isGridShown()) {
				nodes = collectCellsWithExtras( nodes, node, table, model, controller);
			}
		}		

		if ( nodes.size() > 1) {
			GridTableNode second = (GridTableNode)nodes.get( 1);

			if ( second != null && second.isTextOnly()) {
				nodes.remove( 1);
				
				nodes.add( second);
			}
		}

		for ( int i=0; i<nodes.size(); i++) {
			GridTableNode c = (GridTableNode)nodes.get( i);
			
			appendCell( c, model);
		}
		
		// Rows are added only after every column exists, so each row gets an entry for each
		// column.
		for ( int i=0; i<children.size(); i++) {

			model = addElementRow( (XmlElement)children.get( i), table, model, i);
		}

		// a table with a single cell is locked
		if ( table.getColumnCount() == 1 && table.getRowCount() == 1 ) {
			table.setLocked( true);
		}
		
		return table;
	}

	
	/**
	 * Keeps the list ordered as header at slot 0, text at slot 1, then the other cells. A new cell
	 * overwrites slot 0, a second text cell is dropped, and an attribute equal to one already
	 * present is dropped. Returns the same list.
	 */
	public static Vector addCell( Vector nodes, GridTableNode c) {
		// A new cell always takes the first position
		if ( c.isNew()) {
			if ( nodes.size() == 0) {
				nodes.add( c);
			} else {
				nodes.setElementAt( c, 0);
			} 
		} else if ( c.isTextOnly()) {
			boolean exists = false;
			
			// first check for a text node...
			for ( int i=0; i<nodes.size(); i++) {
				GridTableNode n = (GridTableNode)nodes.get( i);
				
				if ( n != null) {
					if ( n.isTextOnly()) {						
						exists = true;
					}
				}
			}
			
			if ( !exists) {
				if ( nodes.size() < 2) {
					if ( nodes.size() == 0) {
						// The null placeholder keeps slot 0 free for the header, so the text still
						// lands at slot 1.
						nodes.add( null);
						nodes.add( c);						
					} else {
						nodes.add( c);	
					}
				} else {
					// Text goes ahead of any attributes.
					nodes.add( 1, c);
				}
			}
		} else {
			boolean exists = false;
			boolean go = false;
			int position = 2;
			
			// attributes are kept in sorted order
			for ( int i=0; i<nodes.size(); i++) {
				GridTableNode n = (GridTableNode)nodes.get( i);
				
				if ( n != null) {
					if ( n.getNodeType() == Node.ATTRIBUTE_NODE) {						
						if ( !exists) {
							exists = true;	
						}
						
						// Attributes are ordered by toString, so two attributes with the same
						// string form count as duplicates.
						int comparison = n.toString().compareTo( c.toString());
						
						if ( comparison == 0) {							
							return nodes;
						} else if ( comparison > 0) {
							position = i;
							// Ends the loop at the first larger attribute. For example, adding @b
							// to [header, @a, @c] inserts it at 2, giving [header, @a, @b, @c].
							i = nodes.size();
							go = true;
						}
					}
				}
			}			

			if ( !exists) {
				// With no attribute present, or none larger, the cell goes at the end.
				nodes.add( c);
			} else if ( go) {
				nodes.add( position, c);
			} else if ( !go) {
				nodes.add( c);
			}
		}
		
		return nodes;
	}

	/**
	 * collects the cells for the given node. The order in which they
	 * are added are important eg: nodes/attributes > text > elements
	 */	
	public static Vector collectCells( Vector nodes, XmlElement node, GridTable controller, NodeTableModel model) {
		// First we add in the node header+attributes..		
		GridTableNode c = null;
		
		c = new GridTableNode( node, controller);
		// The table takes the element's qualified name. In a child grid, the last child's name is
		// the one kept.
		controller.setName( node.getQualifiedName());
		
		c.setExpanded( true);
		// Marked new so that addCell and appendCell give it slot 0 and column 0.
		c.setNew( true);
		
		nodes = addCell( nodes, c);
		
		if ( node.attributeCount() > 0) {
			XmlAttribute[] at = node.getAttributes();
				
			for ( int i=0; i<at.length; i++) {
				c = new GridTableNode( node.attribute(i), controller );
				c.setExpanded( true);
				
				nodes = addCell( nodes, c);									
			}
		}
		
		// In each of the three branches below, whitespace-only content adds no text cell.
		if (GridTableNode.hasMixedElementContent( node) ) {
			// add inline text node here if the content is not whitespace
			GridTableNode leaf = new GridTableNode(node, controller);
			String textContent = node.getTextTrim(); // use the java trim
			if (textContent.length() > 0) {
				leaf.setExpanded( true);
				leaf.setTextOnly(true);
				nodes = addCell( nodes, leaf);
			}
		} else if (node.isTextOnly()) {
			GridTableNode leaf = new GridTableNode(node, controller);
			String textContent = node.getTextTrim(); // use the java trim
			if (textContent.length() > 0) {
				leaf.setExpanded( true);
				leaf.setTextOnly(true);
				nodes = addCell( nodes, leaf);
			}
		} else {
			// if this node has CDATA content or comment nodes or whatever make 
			// the content trim the display of Grid view
			StringBuffer content = new StringBuffer("");
			// Text, CDATA, comments and processing instructions are gathered. Non-text kinds are
			// added as markup, so a lone comment still yields a text cell. Child elements are
			// ignored.
			for (int i=0; i< node.nodeCount(); i++) {
				Node contentNode = node.node(i);
				if (contentNode.getNodeType() == Node.TEXT_NODE) {
					content.append(contentNode.getText());					
				} else if (contentNode.getNodeType() == Node.CDATA_SECTION_NODE) {
					content.append(contentNode.asXML());										
				} else if (contentNode.getNodeType() == Node.COMMENT_NODE) {
					content.append(contentNode.asXML());					
				} else if (contentNode.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
					content.append(contentNode.asXML());										
				} 
			}
			if (content.toString().trim().length() > 0) {
				GridTableNode unmarkedContent = new GridTableNode(node, controller);
				unmarkedContent.setExpanded( true);
				unmarkedContent.setTextOnly(true);
				nodes = addCell( nodes, unmarkedContent);
			}
		}
		
		return nodes;
	}

	/**
	 * collects the extra cells for a given node.
	 */	
	public static Vector collectCellsWithExtras( Vector nodes, XmlElement node, GridTable controller, NodeTableModel model, GridPanel settings) {
		// A null list is replaced, so callers may pass null.
		if ( nodes == null) {
			nodes = new Vector();
		}
		
		GridTableNode c = null;
		GridNode grid = null;
		
		GridElementInfo info = null;
		Vector required = null;
		
		if ( required != null) {
			for ( int i=0; i<required.size(); i++) {
				info = (GridElementInfo)required.get( i);
				
				if ( info.node.isRequired()) {
					XmlAttribute attribute = (XmlAttribute)node.attribute( info.node.getLocalName(), new Namespace( null, info.node.getNamespaceUri()));
					
					if ( attribute == null) {
						// create one
						attribute = new XmlAttribute( info.node.getLocalName(), info.node.getNamespaceUri());
						
						node.add( attribute);
					}
					
					c = new GridTableNode( attribute, controller);
					c.setExpanded( true);
				
					nodes = addCell( nodes, c);
				}
			}
		}

		// The child-grid cell is added only when the element has children.
		grid = new GridNode( node, controller);

		if ( grid.hasChildren()) { 
			grid.setExpanded( true);
			
			nodes = addCell( nodes, grid);
		}
		
		return nodes;
	}

	/**
	 * Builds one row for the element, with an entry for each column of the model, and appends it
	 * to the model.
	 */
	public static NodeTableModel addElementRow( XmlElement node, GridTable controller, NodeTableModel model, int position) {
		List children = node.elements();
		
		Vector nodes = new Vector();
		
		// The block cell fills column 0.
		BlockNode block = new BlockNode( node, controller);
		
		block.setExpanded( true);
		block.setTextOnly( false);
		
		if ( block.hasChildren()) {
			block.setTextOnly( true);

			block.setTextOnly( false);
		}
		
		nodes.add( block);
		
		// Starts at 1 because the block cell already fills column 0.
		for ( int i=1; i<model.getColumnCount(); i++) {
			NodeMatcher info = model.getColumnInfo( i);
			
			if ( info != null) {
				GridTableNode c = new GridTableNode( node, controller);
			
				c.setTextOnly( false);
				c.setExpanded( false);

				if ( info.isText()) {
					// When the grid is shown, the cell type from the undo handler picks the value
					// node. Otherwise the text column always gets a plain text GridNode.
					if (controller.controller.isGridShown()) {					
						
						// the cell type code selects the kind of value node
						int t = controller.controller.getUndoHandler().getTypeCode( c);
						
						switch ( t) {
							case 1 :
								GridNode cmNode = new GridNode( node, controller);
								
								cmNode.setExpanded( false);
								cmNode.setTextOnly( true);
								
								nodes.add( cmNode);
								break;
							case 2 :
								nodes.add( new ElementNode( node, controller));
								break;
							case 3 :
								nodes.add( new LabelNode( node, controller, "yyyy-MM-dd'T'HH:mm:ss"));
								break;
							case 4 :
								nodes.add( new NamedNode( node, controller, "yyyy-MM-dd'T'HH:mm:ss"));
								break;
							case 5 :
								nodes.add( new TextValueNode( node, controller, "yyyy-MM-dd"));
								break;
							case 6 :
								nodes.add( new TextValueNode( node, controller, "yyyy-MM"));
								break;
							case 7 :
								nodes.add( new TextValueNode( node, controller, "yyyy"));
								break;
							case 8 :
								nodes.add( new TextValueNode( node, controller, "--MM-dd"));
								break;
							case 9 :
								nodes.add( new TextValueNode( node, controller, "---dd"));
								break;
							case 10 :
								nodes.add( new TextValueNode( node, controller, "--MM--"));
								break;
							case 11 :
								nodes.add( new LabelValueNode( node, controller));
								break;
							case 12 :
								nodes.add( new GridNode( node, controller));
								break;
							case 13 :
								nodes.add( new GridNode( node, controller));
								break;
							case 14 :
								nodes.add( new DefaultValueNode( node, controller, "schema_float_type"));
								break;
							case 15 :
								nodes.add( new DefaultValueNode( node, controller, "schema_double_type"));
								break;
							case 16 :
								nodes.add( new DefaultValueNode( node, controller, "schema_decimal_type"));
								break;
							case 17 :
								nodes.add( new GridNode( node, controller));
								break;
							case 32 :
								nodes.add( new DefaultValueNode( node, controller, "schema_integer_type"));
								break;
							case 33 :
								nodes.add( new DefaultValueNode( node, controller, "schema_non_positive_integer_type"));
								break;
							case 34 :
								nodes.add( new DefaultValueNode( node, controller, "schema_negative_integer_type"));
								break;
							case 35 :
								nodes.add( new DefaultValueNode( node, controller, "schema_long_type"));
								break;
							case 36 :
								nodes.add( new DefaultValueNode( node, controller, "schema_int_type"));
								break;
							case 37 :
								nodes.add( new DefaultValueNode( node, controller, "schema_short_type"));
								break;
							case 38 :
								nodes.add( new DefaultValueNode( node, controller, "schema_byte_type"));
								break;
							case 39 :
								nodes.add( new DefaultValueNode( node, controller, "schema_non_negative_integer_type"));
								break;
							case 40 :
								nodes.add( new DefaultValueNode( node, controller, "schema_unsigned_long_type"));
								break;
							case 41 :
								nodes.add( new DefaultValueNode( node, controller, "schema_unsigned_int_type"));
								break;
							case 42 :
								nodes.add( new DefaultValueNode( node, controller, "schema_unsigned_short_type"));
								break;
							case 43 :
								nodes.add( new DefaultValueNode( node, controller, "schema_unsigned_byte_type"));
								break;
							case 44 :
								nodes.add( new DefaultValueNode( node, controller, "schema_positive_integer_type"));
								break;
							// Codes not listed get the same text GridNode as when the grid is not
							// shown.
							default : 
								GridNode grid = new GridNode( node, controller);
								
								grid.setExpanded( false);
								grid.setTextOnly( true);
								
								nodes.add( grid);
								break;
						}
					} else {
						GridNode grid = new GridNode( node, controller);
							
						grid.setExpanded( false);
						grid.setTextOnly( true);
							
						nodes.add( grid);
					}
				} else if ( info.isNamed()) {
					// Then we search for all the required ones of this column 
					XmlAttribute attribute = (XmlAttribute)node.attribute( info.getName());

					if ( attribute == null) {
						// A null entry keeps the following cells under their columns.
						nodes.add( null);
					} else {					
						EmptyNode cl = new EmptyNode( attribute, controller);
						
						cl.setTable( controller);
					
						nodes.add( cl);
					}
				} else if ( info.isWildcard()) {
					QName qname = info.getName();
					GridTableNode found = null;
					
					// The loop does not stop at a match, so the last matching child fills the
					// cell.
					for ( int k=0; k<children.size(); k++) {
						XmlElement child = (XmlElement)children.get( k);
						
						if ( child.getQName().equals( qname)) {
							found = new GridTableNode( child, controller);
						}
					}
					
					if ( found != null) {
						nodes.add( found);
					} else {
						nodes.add( null);
					}
				}
			}
		}

		model.addRow( nodes);
		
		return model;
	}

	/**
	 * Finds and selects the cell for an element or attribute, expanding rows of nested tables on
	 * the way. Returns the table holding the cell, or null when the cell is not found or the table
	 * already has focus.
	 */
	public static GridTable locateNode(Node grid, GridTable controller) {
		XmlElement childNode = null;
		
		// Find the element of the given node
		if ( grid instanceof Element) {
			childNode = (XmlElement)grid;
		} else if ( grid instanceof Attribute) {
			// An attribute is located through its owning element.
			childNode = (XmlElement)grid.getParent();
		}
		
		// The root's cell lives in the top-level table itself.
		if ( childNode.isRoot()) {
			controller.clearSelection();
			
			if ( !controller.hasFocus()) {	
				controller.requestFocusInWindow();
					
				int[] cell = controller.findCellByNode(  childNode);
				if ( cell != null) {
					controller.scrollRectToVisible( controller.getCellRect( cell[0], cell[1], true));
					controller.editCellAt( cell[0], cell[1]);
					return controller;
				}			
			}			
		}	else {
			// path holds the ancestors from the direct parent at index 0 up to the root, which is
			// last. For root/a/b/c, locating c gives [b, a, root].
			Vector path = new Vector();
				
			// Find all the ancestor of the parent and add in the path in
			// reverse order up to the root - 1 
			XmlElement parentNode = (XmlElement)childNode.getParent();

			path.add( parentNode);
			
			while ( !parentNode.isRoot()) {
				parentNode = (XmlElement)parentNode.getParent();
				
				path.add( parentNode);
			}				 			

			GridTable currentGridTable = controller;
				
			// we now know the complete path - so we walk it in reverse 
			for (int i=(path.size()-1); i>-1; i--) {
				parentNode = (XmlElement)path.get( i);
				currentGridTable.clearSelection();

				if ( currentGridTable.findCellByNode( parentNode) != null) {
				}
	
				// find the table for the next level down and try to find it
				currentGridTable = findRow( currentGridTable, parentNode);
				// Without the ancestor's table the child cannot be found, and null is returned
				// below.
				if ( currentGridTable == null) {
					// didnt find the next row with the ancestor as cell - will
					// have failed to find the child as well
					i = -1;
				}
			}
				
			if ( currentGridTable != null) {
				if ( !currentGridTable.hasFocus()) {	
					currentGridTable.requestFocusInWindow();
						
					int[] cell = currentGridTable.findCellByNode(  childNode);
					if ( cell != null) {
						currentGridTable.changeSelection( cell[0], cell[1], false, false);
						return currentGridTable;
					}			
				}
				
			}
		}
		
		return null;
	}
	
	/**
	 * Searches the first column of the table for the row of the given
	 * element. If the row is found, its detail is expanded and the table
	 * of that row is returned.
	 *
	 */	
	public static GridTable findRow( GridTable parentTable, XmlElement childNode) {
		GridTable result = null;
		int nodeRow = -1;
		
		// find the table containing the parent node and make it the
		// current table (as we will select the child node later)
		for (int j=0; j< parentTable.getRowCount(); j++) {
			GridTableNode value = (GridTableNode)parentTable.getValueAt( j, 0);
			XmlElement elementNode = value.getElement();
			// Compared by reference, so the row must hold this exact node instance.
			if (elementNode == childNode) {		
				nodeRow = j;

				break;
			}
		}
		
		if ( nodeRow != -1) { // if we found a row with the ancestor		 	
			// expand the cell so we can search further
			parentTable.setRowDetail( nodeRow, true);
							
			result = parentTable.getNodeModel().getCellTable( nodeRow);
		} 
	
		return result;
	}
	
	/**
	 * Escapes special characters but copies entity references and complete CDATA sections
	 * unchanged, so text that is already encoded is not encoded twice.
	 */
	public static String encodeEntities( String value, boolean preserveSpaces) throws Exception {
		boolean add = true;
		boolean done=false;
		
		StringBuffer output = new StringBuffer("");
		
		for ( int i=0; i<value.length(); i++) {
			add = true;
			done = false;
			char c = value.charAt( i);
			
			if ( c == '&') {
				// XML_ENTITY_NAMES is paired by index with XML_SPECIAL_CHARS below. A known entity
				// at this position is copied whole.
				for ( int k=0; k<GridConstants.XML_ENTITY_NAMES.length; k++) {
					if	(value.substring( i, value.length()).startsWith( GridConstants.XML_ENTITY_NAMES[ k])) {
						// Moves i to the entity's last character, so the loop's increment resumes
						// just after it.
						i = i+GridConstants.XML_ENTITY_NAMES[ k].length()-1;
						done=true;
						add=false;
						
						output.append( GridConstants.XML_ENTITY_NAMES[ k]);
					}
				}				
				
				if ( !done) {
					// less than ideal solution that will allow through things like " &lastname; "
					boolean test_valid = true;
					String test_string = value.substring(i, value.length());
					if (test_string.indexOf(';') > -1) { // attempt entity parsing
						// test_string runs from the '&' up to, but not including, the first ';'.
						test_string = test_string.substring(0, test_string.indexOf(';')); // ends with ;
						// check WS for only one ;
						for ( int k=1; k<test_string.length(); k++) {
							char test_char = test_string.charAt( k);
							if (Character.isWhitespace(test_char)) {
								// fail!
								test_valid = false;
								k = test_string.length();
							} else {
								if (test_char == '&') {
									test_valid = false;
									k = test_string.length();
								} 
							}
						}
						if (test_valid == true) {
							// i stops before the ';', which the next pass handles. For example,
							// "&foo;" gives test_string "&foo", i moves from 0 to 3, and the ';'
							// is handled at 4.
							i = i+test_string.length()-1;
							done=true;
							add=false;
							output.append(test_string);
						} 
					}
				}
			} else if (c == '<') {
				// we check for cdata sections to preserve them
				if ((i+9 < value.length()) && (value.substring(i, i+9).equals("<![CDATA["))) {
					//  we have to preserve the content here
					int closingTag = value.indexOf("]]>", i+9);
					// A section with no "]]>" gets no special handling and is treated as ordinary
					// text.
					if (closingTag > -1) {
						// there is an valid closing tag
						closingTag = closingTag + 3; // increase by length of tag
						done = true;
						add = false;
						String preservedContent = value.substring(i, closingTag);
						output.append(preservedContent); // append the section
						// i is left on the final '>' of "]]>", so the loop resumes after the
						// section.
						i = closingTag-1; // shift the index
					}
				}
			}
			
			// Any character not consumed above, including an '&' that starts no accepted
			// reference, is replaced by the entity at the same index.
			if (!done) {
				for ( int k=0; k<GridConstants.XML_SPECIAL_CHARS.length; k++) {
					if	(c == GridConstants.XML_SPECIAL_CHARS[ k]) {
						add = false;
						
						output.append( GridConstants.XML_ENTITY_NAMES[ k]);
					}
				}			
			}
			
			// Without preserveSpaces, every space is dropped from the output.
			if ( !preserveSpaces && c==' ') {
				add=false;
				
				output.append( "");
			}
			
			if ( add) {
				output.append( c);
			}
		}
		
		return output.toString();
	}
}
