/*
 * Shows details of the node selected in the active XML editor view: the element's prefix, name,
 * namespace and type or source, plus two lists of attributes and child elements, with a second
 * card for schema nodes. Each setSelected method stores the selection in currentObject and redraws
 * it only while the panel is visible; updateFromSelection redraws it later from that stored value.
 * Double-clicks in either list are routed through activate methods to whatever view
 * parent.getCurrentView() returns, where they insert or select the chosen element or attribute.
 * showInfo, updateElements and updateAttributes defer their updates to the Swing event thread with
 * invokeLater.
 */
package com.welrozo.xml.designer;

import com.welrozo.relaxng.edit.NamedValue;
import com.welrozo.relaxng.edit.RngNameNode;
import com.welrozo.dtd.AttributeDecl2;
import com.welrozo.dtd.ElementDecl2;
import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.ComplexType;
import com.welrozo.schema.NamedNode;
import com.welrozo.schema.SchemaComponent;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SchemaIndex;
import com.welrozo.schema.viewer.BaseNode;
import com.welrozo.schema.viewer.SchemaDocument;
import com.welrozo.schema.viewer.SchemaViewer;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xml.editor.Marker;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.tree2.AttributeNode;
import com.welrozo.xml.tree2.ElementNode;
import com.welrozo.xml.tree2.TreeEditor;
import com.welrozo.xml.tree2.XmlTreeNode;
import com.welrozo.xml.viewer.XmlTreePanel;
import com.welrozo.xngreditor.CardPanel;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.EditorConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.bounce.FormLayout;
import org.bounce.event.DoubleClickListener;
import org.bounce.image.ImageLoader;

/**
 * A CardPanel with two cards: "default" holds the header and the attribute/element split pane, and
 * "schema" holds a SchemaViewer that shows schema nodes.
 */
public class ElementInspector extends CardPanel implements EditableNode.SelectionListener, EditableNode.ItemListener, EditableNode.ChangeListener{

	/**
	 * Two-tone bevel made of dark-shadow and white matte edges, padded by 5 pixels left and right,
	 * shared by the "Attributes:" and "Elements:" captions.
	 */
	private static final CompoundBorder labelBorder = 
		new CompoundBorder( new CompoundBorder(
			new MatteBorder( 1, 1, 0, 0, UIManager.getColor( "controlDkShadow")),
			new MatteBorder( 0, 0, 0, 1, Color.white)),
			new CompoundBorder( new CompoundBorder(
			new MatteBorder( 1, 1, 0, 0, Color.white),
			new MatteBorder( 0, 0, 0, 1, UIManager.getColor( "controlDkShadow"))),
			new EmptyBorder( 0, 5, 0, 5)));
			
	/**
	 * The three icons are loaded once per class; updateHeader swaps between elementIcon and
	 * foreignElementIcon, and helperIcon is not set anywhere in this class.
	 */
	private static final ImageIcon helperIcon = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/HelperIcon.gif");
	private static final ImageIcon elementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ElementIcon.gif");
	private static final ImageIcon foreignElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ForeignElementIcon.gif");

	private EditorWindow	parent = null;
	/**
	 * Holds the split pane divider position; it is read once in the constructor and written back
	 * only by saveDividerLocation.
	 */
	private DividerSettings	layoutSettings = null;	
	
	private JPanel	mainPanel = null;
	private JSplitPane splitPane = null;
	private SchemaViewer schemaPanel = null;
				
	AttributeList attributeList = null;
	ElementList elementList = null;
	/**
	 * Last selection passed to a setSelected method, or null after clearDisplay; its runtime type
	 * decides which show routine updateFromSelection calls, and showInfo and updateAttributes read
	 * it to pick the prefix and attribute values.
	 */
	private Object currentObject = null;
	/**
	 * Editor this inspector last registered itself with in showMarker, compared by reference so
	 * listeners are added once per editor.
	 */
	private EditableNode listening = null;
	
	/**
	 * The header row reads icon, prefix, colon, name; for prefix "xs" and name "element" it shows
	 * the icon, then "xs", ":", and a bold "element".
	 */
	private JLabel iconLabel = null;
	private JLabel nameLabel = null;
	private JLabel colonLabel = null;
	private JLabel titleLabel = null;
	
	/**
	 * Both fields are read-only and borderless, built by createValueField, so they look like
	 * labels but their text can still be selected.
	 */
	private JTextField namespaceField = null;
	private JTextField typeField = null;
				
	/**
	 * The divider location is applied from layoutSettings before the pane is shown, and
	 * refreshFonts runs last because it needs every label, field, list and the schema viewer to
	 * exist already.
	 */
	public ElementInspector( EditorWindow parent, DividerSettings layoutSettings) {
		this.parent = parent;
		this.layoutSettings = layoutSettings;						

		iconLabel = new JLabel( elementIcon);
		iconLabel.setBorder( null);
		
		nameLabel = new JLabel();
		// The prefix and colon stay hidden until setPrefixText receives a non-blank prefix.
		nameLabel.setVisible( false);
		
		colonLabel = new JLabel( ":");
		colonLabel.setVisible( false);
		
		titleLabel = new JLabel();
			
		JPanel content = new JPanel( new BorderLayout());
		JPanel header = new JPanel( new FormLayout( 2, 2));
		header.setBorder( new EmptyBorder( 2, 2, 10, 2));

		JPanel temp = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0));
		JPanel temp2 = new JPanel( new BorderLayout());
		
		temp.add( iconLabel);
		temp.add( nameLabel);
		temp.add( colonLabel);
		
		temp2.add( temp, BorderLayout.WEST);			
		temp2.add( titleLabel, BorderLayout.CENTER);
		header.add( temp2, FormLayout.FULL_FILL);
		
		namespaceField = createValueField();
		header.add( namespaceField, FormLayout.FULL_FILL);

		typeField = createValueField();
		header.add( typeField, FormLayout.FULL_FILL);
		
		content.add( header, BorderLayout.NORTH);				

		JPanel elementPanel = new JPanel( new BorderLayout());
		JLabel elementsLabel = new JLabel( "Elements:");
		elementsLabel.setBorder( labelBorder);
		elementPanel.add( elementsLabel, BorderLayout.NORTH);
		
		elementList = new ElementList();
		elementList.addMouseListener( new DoubleClickListener() {
				public void doubleClicked( MouseEvent event) {
					// A double-click acts only when an item is selected and the list is enabled,
					// so disabling the list through setElementListEnabled also blocks insertions.
					if ( elementList.getSelectedIndex() != -1 && elementList.isEnabled()) {
						activateElementItem( elementList.getSelectedValue());
					}
				}	
			});				
			
		elementList.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged( ListSelectionEvent event) {
					int index = elementList.getSelectedIndex();
					
					// Scrolls any newly selected item into view, including selections made in code
					// rather than by the user.
					if ( index > -1) {
						elementList.ensureIndexIsVisible( index);
					}
				}
			});
		
		elementPanel.add( new JScrollPane( elementList), BorderLayout.CENTER);
		
		JPanel attributePanel = new JPanel( new BorderLayout());
		JLabel attributesLabel = new JLabel( "Attributes:");
		attributesLabel.setBorder( labelBorder);
		attributePanel.add( attributesLabel, BorderLayout.NORTH);
		
		attributeList = new AttributeList();
		
		attributeList.addMouseListener( new DoubleClickListener() {
				public void doubleClicked( MouseEvent event) {
					// Same guard as the element list: no action while disabled or with nothing
					// selected.
					if ( attributeList.getSelectedIndex() != -1 && attributeList.isEnabled()) {
						activateAttributeItem( attributeList.getSelectedValue());
					}
				}	
			});
		
		attributeList.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged( ListSelectionEvent event) {
					int index = attributeList.getSelectedIndex();
					
					if ( index > -1) {
						attributeList.ensureIndexIsVisible( index);
					}
				}
			});
					
		attributePanel.add( new JScrollPane( attributeList), BorderLayout.CENTER);
					
		splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, attributePanel, elementPanel);
		// A weight of 0.5 gives half of any added height to the attribute list on top and half to
		// the element list below.
		splitPane.setResizeWeight( 0.5);
		
		splitPane.setDividerSize( 2);

		SplitPaneUI ui = splitPane.getUI();

		// The divider border is removed only when the look and feel uses BasicSplitPaneUI, because
		// only that UI class exposes getDivider.
		if ( ui instanceof BasicSplitPaneUI) {
			((BasicSplitPaneUI)ui).getDivider().setBorder( null);
		}			

		splitPane.setBorder( null);
		splitPane.setDividerLocation( layoutSettings.getDividerLocation());		

		content.add( splitPane, BorderLayout.CENTER);	

		schemaPanel = new SchemaViewer( parent);
		
		add( content, "default");
		add( schemaPanel, "schema");
		
		showCard( "default");
		refreshFonts();
    }

	/**
	 * Routes a double-clicked element-list entry by its runtime type, and the first check that
	 * matches wins: schema items and NamedNode entries insert a new child by name (a NamedNode
	 * uses its type name), while XmlElement and ElementNode entries select the existing node in a
	 * tree view.
	 */
	final void activateElementItem( Object node) {		
	    if ( node instanceof ElementList.Item) {
			selectElement( ((ElementList.Item)node).getName());
	    } else if ( node instanceof XmlElement) {
			selectNodeInEditor( ((XmlElement)node));								
	    } else if ( node instanceof NamedNode) {				
			selectElement( ((NamedNode)node).getTypeName());		    					
	    } else if ( node instanceof ElementNode) {				
			selectItem( (ElementNode)node);		     					
	    }
	}  	

	/**
	 * A null or empty name does nothing; EditableNode views insert the element and take focus,
	 * GridPanel views add a child through their add-child action, and any other view ignores the
	 * request.
	 */
	private void selectElement( String name) {
		if ( name != null
		&& name.length() > 0) {
			Document2 document = parent.getCurrentView();
			
			if ( document instanceof EditableNode) {
				((EditableNode)document).insertElement( name);
	    		((EditableNode)document).setFocus();	
			} else if ( document instanceof GridPanel) {    			
				((GridPanel)document).getAddChildAction().addChildElement( name);
			}
		}		
	}

	/**
	 * Only an XmlTreePanel can select an XmlElement directly; in any other view the double-click
	 * has no effect.
	 */
	private void selectNodeInEditor( XmlElement element) {
		if ( element != null ) {
			Document2 document = parent.getCurrentView();
			
			if ( document instanceof XmlTreePanel) {
				((XmlTreePanel)document).selectNodeAt( element, false, -1);
				((XmlTreePanel)document).requestTreeFocus();
			}
		}
	}		

	/**
	 * Stores the divider position so that the next inspector built with the same settings restores
	 * it in its constructor.
	 */
	public void saveDividerLocation() {
		layoutSettings.setDividerLocation( splitPane.getDividerLocation());	
	}	

	/**
	 * Shared by element and attribute tree nodes; it acts only when the current view is a
	 * TreeEditor.
	 */
	private void selectItem( XmlTreeNode item) {
		if ( item != null ) {
			Document2 document = parent.getCurrentView();
			
			if ( document instanceof TreeEditor) {
				((TreeEditor)document).selectNode( item);
			}
		}
	}		

	/**
	 * Attribute-list items carry a presence flag that decides between inserting a missing
	 * attribute and selecting an existing one; AttributeNode entries are selected in the tree
	 * editor instead.
	 */
	final void activateAttributeItem( Object node) {		
	    if ( node instanceof AttributeList.Item) {
	        AttributeList.Item item = (AttributeList.Item)node;
	        editAttribute( item.getName(), item.getPrefix(), item.isPresent());
	    } else if ( node instanceof AttributeNode) {				
			selectItem( (AttributeNode)node);		     					
	    } 
	} 
	
	/**
	 * The prefix is passed only to EditableNode.selectAttribute, so GridPanel views match
	 * attributes by name alone; a blank name does nothing in either branch.
	 */
	private void editAttribute( String name, String prefix, boolean exists) {
		if ( !exists) {
			if ( name != null
			&& name.length() > 0) {
				Document2 document = parent.getCurrentView();
				
				if ( document instanceof EditableNode) {
					((EditableNode)document).insertAttribute( name);
		    		((EditableNode)document).setFocus();	
				} else if ( document instanceof GridPanel) {
					((GridPanel)document).getAddAttributeAction().addNamedAttribute( name);
				}
			}		
		} else {
			if ( name != null
			&& name.length() > 0) {
				Document2 document = parent.getCurrentView();
				
				if ( document instanceof EditableNode) {
					((EditableNode)document).selectAttribute( name, prefix);
		    		((EditableNode)document).setFocus();	
		    	} else if ( document instanceof GridPanel) {
					((GridPanel)document).selectAttributeAction( name);
				}
			}		
		}
	}		
	
	/**
	 * With no stored selection, the empty state follows the view kind: text editors get
	 * showMarker(null), schema documents get an empty schema view, and everything else, including
	 * having no current document, is cleared.
	 */
	public void updateFromSelection() {
		if ( currentObject != null) {			
			if ( currentObject instanceof XmlElement) {
				showElement( (XmlElement)currentObject);				

			} else if ( currentObject instanceof Marker) {						
				showMarker( (Marker)currentObject);
				
			} else if ( currentObject instanceof BaseNode) {
				showSchemaComponent( (BaseNode)currentObject);
				
			} else if ( currentObject instanceof ElementNode) {
				showElementDetails( (ElementNode)currentObject);

			} else if ( currentObject instanceof GridTableNode) {
				showEntityDetails( (GridTableNode)currentObject);
			}
		} else {
			if ( parent.getCurrent() != null) {
				Document2 document = parent.getCurrentView();			
								
				if ( document instanceof EditableNode) {
					showMarker( (Marker)null);
				} else if ( document instanceof SchemaDocument) {
					showSchemaComponent( (BaseNode)null);				
				} else {
					clearDisplay();
				}
			} else {
				clearDisplay();
			}
		}	
	}			

	/**
	 * Everything except the two value fields follows the configured text font; the fields keep
	 * their own family at a fixed plain size of 11.
	 */
	public void refreshFonts() {
		Font font = EditorConfig.getTextFont();
	
		nameLabel.setFont( font.deriveFont( Font.ITALIC));
		schemaPanel.refreshFonts();
				
		colonLabel.setFont( font.deriveFont( Font.PLAIN));	
		// The icon cell is 20 pixels wide and exactly as tall as the colon label, so the header
		// row keeps its height when the font changes.
		iconLabel.setPreferredSize( new Dimension( 20, colonLabel.getPreferredSize().height));
		
		titleLabel.setFont( font.deriveFont( Font.BOLD));			

		namespaceField.setFont( namespaceField.getFont().deriveFont( Font.PLAIN, 11));
		typeField.setFont( typeField.getFont().deriveFont( Font.PLAIN, 11));

		elementList.applyFont( font);
		attributeList.applyFont( font);
	}

	private void setPrefixText( String prefix) {
		// A whitespace-only prefix counts as absent, so "  " hides both the prefix and the colon.
		if ( prefix != null
		&& prefix.trim().length() > 0) {				
			nameLabel.setText( prefix);
			colonLabel.setVisible( true);
			nameLabel.setVisible( true);
		} else {
			colonLabel.setVisible( false);
			nameLabel.setVisible( false);
		}
	}

	private void updateHeader( String name, String prefix, boolean helper) {
		// A helper request or a blank name shows the foreign-element icon; a blank name also makes
		// the title read "none".
		if ( helper
		|| name == null
		|| name.trim().length() == 0) {
			iconLabel.setIcon( foreignElementIcon);
		} else {
			iconLabel.setIcon( elementIcon);			
		}
		
		setPrefixText( prefix);
		
		if ( name != null && name.trim().length() > 0) {
			titleLabel.setText( name);
			titleLabel.setForeground( Color.black);
		} else {
			titleLabel.setText( "none");
		}
	}			

	/**
	 * Clears the display.
	 */
	public void clearDisplay() {
		// Resetting currentObject makes a later updateFromSelection take its no-selection branch
		// instead of redrawing the old node.
		currentObject = null;
		
		updateHeader( null, null, false);

		setFieldText( namespaceField, "");
		showTypeInfo( (SchemaComponent)null);

		elementList.setItems( new Vector());
		attributeList.setAttributes( (XmlAttribute[])null);	
	}
	
	public void setSelectedComponent( Marker marker) {
		// Reselecting an equal marker returns early to avoid a redraw, while a null marker is
		// always stored and, if visible, shown as the empty state.
		if ( marker != null && marker.equals( currentObject)) {
			return;
		}

		currentObject = marker;
		
		// While hidden the panel only records the selection; updateFromSelection draws it once the
		// panel is shown.
		if ( isVisible()) {
			showMarker( marker);
		}
	}
	
	public void setSelectedElement( XmlElement element) {
		currentObject = element;

		if ( isVisible()) {
			showElement( element);
		}
	}
	
	public void setSelectedEntity( GridTableNode node) {
		currentObject = node;

		if ( isVisible()) {
			showEntityDetails( node);
		}
	}

	public void setSelectedSchemaNode( BaseNode node) {
		currentObject = node;

		if ( isVisible()) {
			showSchemaComponent( node);
		}
	}

	public void setSelectedStructure( ElementNode node) {
		currentObject = node;

		if ( isVisible()) {
			showElementDetails( node);
		}
	}	

	private void showSchemaComponent( BaseNode node) {
		schemaPanel.showNode( node);
	}
	
	/**
	 * Enables both lists because an element node always has somewhere to add attributes and
	 * children, then fills the type field from the schema node's type when there is one.
	 */
	private void showElementDetails( ElementNode element) {
		attributeList.setEnabled( true);
		elementList.setEnabled( true);

		updateHeader( element.getElement().getName(), 
					  element.getElement().getNamespacePrefix(),
					  false);

		setNamespace( element.getElement().getNamespaceURI());
		
		SchemaElement schemaElement = element.getSchemaNode();
				
		if ( schemaElement != null) {
			showTypeInfo( schemaElement.getType());
		} else {
			showTypeInfo( (SchemaComponent)null);
		}
				
		Vector attributes = new Vector();	
		Vector elements = new Vector();	
		
		Enumeration children = element.children();
		// Children are sorted by kind into attribute nodes and element nodes; children of any
		// other kind appear in neither list.
		while ( children.hasMoreElements()) {
			Object child = children.nextElement();
			
			if ( child instanceof AttributeNode) {
				attributes.addElement( child);
			} else if ( child instanceof ElementNode) {
				elements.addElement( child);
			}
		}
		
		elementList.setChildItems( elements);
		attributeList.setAttributeItems( attributes);
	}
	
	/**
	 * When the document has declarations, this only registers the inspector as a selection, item
	 * and change listener on the current editor and leaves the panel untouched; without
	 * declarations it fills the panel from the marker and the document's element and attribute
	 * lists.
	 */
	private void showMarker( Marker marker) {
		Vector decls = parent.getCurrent().getDeclarations();

		if ( decls != null && decls.size() > 0) {
			// registers once with each editor
			if ( listening != parent.getCurrent().getEditor()) {
				listening = parent.getCurrent().getEditor();
				listening.addListener( (EditableNode.SelectionListener)this);
				listening.addListener( (EditableNode.ItemListener)this);
				listening.addListener( (EditableNode.ChangeListener)this);
			}
		} else {	
			if ( marker != null) {			
				// An end tag cannot carry attributes, so the attribute list is cleared and
				// disabled for it.
				if ( marker.isEndTag()) {
					attributeList.clearSelection();
					attributeList.setEnabled( false);
				} else {
					attributeList.setEnabled( true);
				}						
			
				updateHeader( marker.getName(), marker.getPrefix(), false);
			} else {
				attributeList.clearSelection();
				attributeList.setEnabled( false);

				// Without a marker the header shows "none" with the foreign icon.
				updateHeader( null, null, true);
			}
			setFieldText( namespaceField, "");
			showTypeInfo( (SchemaComponent)null);
			
			// The document-wide element list is shown whatever the marker is; only the attribute
			// values depend on it.
			elementList.setItemsWithSelection( parent.getCurrent().getElements(), true);
			
			if ( marker != null) {
				// The marker's attribute names and values are passed together with the document's
				// attribute list so the list can show which of them the tag already has.
				attributeList.setAttributeModel( parent.getCurrent().getAttributes(), marker.getAttributeNames(), marker.getAttributeValues());
			} else {
				attributeList.setAttributeModel( parent.getCurrent().getAttributes(), null, null);
			}
		}	
	}
	
/**
 * Builds the qualified names of the element's attributes, used alongside getAttributeValues to
 * describe the current element in updateAttributes.
 */
public Vector getQualifiedNames(XmlElement element){
		XmlAttribute[] attrs = element.getAttributes();
		Vector qualifiedNames = new Vector();
		
		for(int i=0; i<attrs.length; i++){
			qualifiedNames.add(attrs[i].getQualifiedName());
		}
		
		return qualifiedNames;
	}
	
    /**
     * Collects attribute values in index order from attribute(i) for indices 0 to attributeCount()
     * - 1.
     */
    public Vector getAttributeValues(XmlElement element){
		Vector attributeValues = new Vector();
		
		for(int i=0; i<element.attributeCount(); i++){
			attributeValues.add(element.attribute(i).getValue());
		}
		
		return attributeValues;
	}
	
	/**
	 * Pairs what the declaration allows with what the element actually has: the declaration's
	 * references and child nodes are copied into new vectors, then matched against the element's
	 * real attributes and child elements in the two lists.
	 */
	private void showElement( XmlElement element) {
		parent.getCurrent().getDeclarations();

		attributeList.setEnabled( true);
		elementList.setEnabled( true);

		updateHeader( element.getName(), element.getNamespacePrefix(), false);

		setNamespace( element.getNamespaceURI());
		
		NamedNode node = findElementInfo( element);
		
		Vector elementAttributes = new Vector();
		Vector attributes = new Vector();
		Vector children = new Vector();
		Vector elementChildren = new Vector();
		
		if ( node != null) {
			// When a declaration is found, the type field shows its source URL instead of a type
			// name.
			setFieldText( typeField, node.getSourceUrl());
			
			Vector temp = node.getReferences();
			
			if ( temp != null) {		
				for ( int i = 0; i < temp.size(); i++) {
					elementAttributes.add( temp.get(i));
				}		
			}
			
			temp = node.getChildNodes();
			
			if ( temp != null) {		
				for ( int i = 0; i < temp.size(); i++) {
					children.add( temp.get(i));
				}		
			}
			
		} else {
			// With no declaration found, or when several declarations share the name, the type
			// field is cleared and both declared lists stay empty.
			showTypeInfo( (SchemaComponent)null);
		}
		
		for ( int i = 0; i < element.attributeCount(); i++) {
			attributes.add( (XmlAttribute)element.attribute( i));
		}
		
		XmlElement[] temp = element.getChildElements();
		
		for ( int i = 0; i < temp.length; i++) {
			elementChildren.add( temp[i]);
		}
		
		attributeList.setAttributesAndDecls( elementAttributes, attributes);
		elementList.setItemsAndChildren( children, elementChildren);
	}
	
	private void showEntityDetails( GridTableNode node) {
	    try {	        
	        // A node of type 2 is replaced by its previous row, and all further lookups use that
	        // row.
	        if ( node.getNodeType() == 2) {
	            node = node.getPreviousRow();
	        }
	        
	        NamedNode declaration = null;
	        
	        // Both the binding and its node must be present; otherwise declaration stays null and
	        // the panel is left as it was.
	        if ( node.getBinding() != null && node.getBinding().getNode() != null) {
	            declaration = node.getBinding().getNode();
	        }
	        
	        if ( declaration != null) {
		        // The three branches below differ only in the declaration class and the element
		        // casts for its references and children: schema elements, DTD declarations, or
		        // RELAX NG name nodes.
		        if ( declaration instanceof SchemaElement) {
			        SchemaElement element = (SchemaElement)declaration;
	                
					attributeList.setEnabled( true);
					elementList.setEnabled( true);
			
					updateHeader( node.getName(), node.getNamespace2().getPrefix(), false);
			
					setNamespace( node.getNamespace2().getURI());
					
					Vector attributes = new Vector();	
					Vector elementAttributes = new Vector();	
					Vector elements = new Vector();	
					Vector children = new Vector();	
					
					// Always true inside this branch, since declaration was already checked for
					// null.
					if ( element != null) {
						setFieldText( typeField, element.getSourceUrl());
						Vector temp = element.getReferences();
						
						if ( temp != null) {		
							for ( int j = 0; j < temp.size(); j++) {
								// Each reference is cast to AttributeDefinition; a reference of
								// another class throws, and the catch below only prints it,
								// leaving the panel partly updated.
								elementAttributes.add( (AttributeDefinition)temp.get(j));
							}		
						}
						
						temp = element.getChildNodes();
						
						if ( temp != null) {		
							for ( int j = 0; j < temp.size(); j++) {
								children.add( (SchemaElement)temp.get(j));
							}		
						}
					} else {
						showTypeInfo( (SchemaComponent)null);
					}
					
					for ( int j = 0; j < node.getElement().attributeCount(); j++) {
						attributes.add( (XmlAttribute)node.getElement().attribute( j));
					}
					
					XmlElement[] temp = node.getElement().getChildElements();
					
					for ( int j = 0; j < temp.length; j++) {
						elements.add( temp[j]);
					}
								
					attributeList.setAttributesAndDecls( elementAttributes, attributes);
					elementList.setItemsAndChildren( children, elements);			        
				} else if ( declaration instanceof ElementDecl2) {		        
			        ElementDecl2 element = (ElementDecl2)declaration;
	                
					attributeList.setEnabled( true);
					elementList.setEnabled( true);
			
					updateHeader( node.getName(), node.getNamespace2().getPrefix(), false);
			
					setNamespace( node.getNamespace2().getURI());
					
					Vector attributes = new Vector();	
					Vector elementAttributes = new Vector();	
					Vector elements = new Vector();	
					Vector children = new Vector();	
					
					if ( element != null) {
						setFieldText( typeField, element.getSourceUrl());
						Vector temp = element.getReferences();						
					
						if ( temp != null) {		
							for ( int j = 0; j < temp.size(); j++) {
								elementAttributes.add( (AttributeDecl2)temp.get(j));
							}		
						}
	
						temp = element.getChildNodes();
						
						if ( temp != null) {		
							for ( int j = 0; j < temp.size(); j++) {
								children.add( (ElementDecl2)temp.get(j));
							}		
						}		
					} else {
						showTypeInfo( (SchemaComponent)null);
					}
					
					
					for ( int j = 0; j < node.getElement().attributeCount(); j++) {
						attributes.add( (XmlAttribute)node.getElement().attribute( j));
					}
					
					XmlElement[] temp = node.getElement().getChildElements();
					
					for ( int j = 0; j < temp.length; j++) {
						elements.add( temp[j]);
					}
								
					attributeList.setAttributesAndDecls( elementAttributes, attributes);
					elementList.setItemsAndChildren( children, elements);
		        } else if ( declaration instanceof RngNameNode) {		        
			        RngNameNode element = (RngNameNode)declaration;
	                
					attributeList.setEnabled( true);
					elementList.setEnabled( true);
			
					updateHeader( node.getName(), node.getNamespace2().getPrefix(), false);
			
					setNamespace( node.getNamespace2().getURI());
					
					Vector attributes = new Vector();	
					Vector elementAttributes = new Vector();	
					Vector elements = new Vector();	
					Vector children = new Vector();	
					
					if ( element != null) {
						setFieldText( typeField, element.getSourceUrl());
						Vector temp = element.getReferences();						
					
						if ( temp != null) {		
							for ( int j = 0; j < temp.size(); j++) {
								elementAttributes.add( (NamedValue)temp.get(j));
							}		
						}
	
						temp = element.getChildNodes();
						
						if ( temp != null) {		
							for ( int j = 0; j < temp.size(); j++) {
								children.add( (RngNameNode)temp.get(j));
							}		
						}		
					} else {
						showTypeInfo( (SchemaComponent)null);
					}
					
					
					for ( int j = 0; j < node.getElement().attributeCount(); j++) {
						attributes.add( (XmlAttribute)node.getElement().attribute( j));
					}
					
					XmlElement[] temp = node.getElement().getChildElements();
					
					for ( int j = 0; j < temp.length; j++) {
						elements.add( temp[j]);
					}
								
					attributeList.setAttributesAndDecls( elementAttributes, attributes);
					elementList.setItemsAndChildren( children, elements);
		        }			        
		    }
	    } catch ( Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Anything that is not a ComplexType is labelled simple; for example a ComplexType named
	 * addressType gives "complex:addressType", an unnamed one gives "complex", and null clears the
	 * field.
	 */
	private void showTypeInfo( SchemaComponent component) {
		if ( component != null) {
			String name = component.getName();
			
			if ( component instanceof ComplexType) {
				if ( name != null) {
					setFieldText( typeField, "complex:" + name);		
				} else {
					setFieldText( typeField, "complex");		
				}
			} else {
				if ( name != null) {
					setFieldText( typeField, "simple:" + component.getName());		
				} else {
					setFieldText( typeField, "simple");		
				}
			}
		} else {
			setFieldText( typeField, "");
		}
	}
	
	private void setNamespace( String namespace) {
		// Blank or whitespace-only namespaces are shown as an empty field.
		if ( namespace != null && namespace.trim().length() > 0) {
			setFieldText( namespaceField, namespace);
		} else {
			setFieldText( namespaceField, "");
		}
	}
	
	public void setElementListEnabled( boolean enable) {
		// Clearing the selection before disabling stops a stale item from staying highlighted in a
		// list the user cannot use.
		if ( !enable) {
			elementList.clearSelection();
		}
		
		elementList.setEnabled( enable);
	}
	
	public boolean isElementListEnabled() {
		return elementList.isEnabled();
	}
	
	public void setAttributeListEnabled( boolean enable) {
		if ( !enable) {
			attributeList.clearSelection();
		}
		
		this.attributeList.setEnabled( enable);
	}
	
	/**
	 * Matches declarations by local name only; exactly one match is returned, while zero matches
	 * or several matches give null, and with several matches the schema-element ones are printed
	 * with their child nodes first.
	 */
	private NamedNode findElementInfo( XmlElement element) {
		Vector decls = parent.getCurrent().getDeclarations();
		
		Vector temp = new Vector();
					
		if ( decls != null) {
			for ( int i = 0; i < decls.size(); i++) {
				NamedNode node = (NamedNode)decls.elementAt( i);
			
				if ( element.getName().equals( node.getLocalName())) {
					temp.add( node);
				}
			}
		}
		
		if ( temp.size() > 0) {
			if ( temp.size() == 1) {
				return (NamedNode)temp.get( 0);
			} else {
				// several matches: only print them
				for ( int i = 0; i < temp.size(); i++) {
					NamedNode node = (NamedNode)temp.get( i);		
					
					if ( node instanceof SchemaElement) {
						SchemaElement c = (SchemaElement)node;
						c.getChildNodes();
						
						
						System.out.println( c.getLocalName() + " - " + c.getChildNodes());
					}
				}
				
				return null;
				
			}
		}
		
		return null;
	}
		
	/**
	 * Returns the child nodes of the first declaration whose local name equals name; a null name
	 * or no match falls back to the document's global elements.
	 */
	private Vector findChildren( String name) {
		Vector decls = parent.getCurrent().getDeclarations();
		
		if ( name != null) {
			for ( int i = 0; i < decls.size(); i++) {
				NamedNode node = (NamedNode)decls.elementAt( i);
			
				if ( name.equals( node.getLocalName())) {
					return node.getChildNodes();
				}
			}
		}
		
		return parent.getCurrent().getGlobalElements();
	}
	
	/**
	 * Fixed 100 by 6 pixel empty panel.
	 */
	private JComponent createSpacer() {
		JComponent temp = new JPanel();
		
		temp.setPreferredSize( new Dimension( 100, 6));
		return temp;
	}

	/**
	 * Any argument that is not a SchemaDocument, including null, brings back the default card.
	 */
	public void showDefaultPanel( Object node) {
		if ( node instanceof SchemaDocument) {
			showCard( "schema");
		} else {
			showCard( "default");
		}
	}
		
	public void showSchema( SchemaIndex index) {
		schemaPanel.showSchema( index);
	}

	protected JTextField createValueField() {
		JTextField field = new JTextField();
	
		field.setBorder( null);
		field.setOpaque( false);
		field.setEditable( false);
		
		return field;
	}
	
	/**
	 * The caret is moved to 0 so a long value shows its beginning, and the tooltip repeats the
	 * full text that may be clipped.
	 */
	private void setFieldText( JTextField field, String text) {
		field.setText( text);
		field.setCaretPosition( 0);
		field.setToolTipText( text);
	}

/**
 * Can be called from any thread, because the update runs later on the Swing event thread; info is
 * final because the Runnable captures it.
 */
public void showInfo( final NamedNode info){
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				if ( info != null){
					// A prefix is shown only when the stored selection is a Marker; the name and
					// namespace come from the declaration.
					updateHeader( info.getLocalName(), 
								  currentObject instanceof Marker ? ((Marker)currentObject).getPrefix() : null,
								  false);

					setFieldText( namespaceField, info.getNamespaceUri());

					setFieldText( typeField, info.getSourceUrl());
					
				} else if ( currentObject instanceof Marker){
					Marker marker = (Marker)currentObject;
					
					updateHeader( marker.getName(), marker.getPrefix(), true);
		
					setFieldText( namespaceField, "");
					showTypeInfo( (SchemaComponent)null);
					
				} else {
					updateHeader( null, null, true);
		
					setFieldText( namespaceField, "");
					showTypeInfo( (SchemaComponent)null);
				}
			}
		});
	}

/**
 * The vector is captured by reference and read only when the Runnable runs, so changes made to it
 * before then will appear in the list.
 */
public void updateElements( final Vector elements){
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				elementList.setItems( elements);
			}
		});
		}

	/**
	 * Runs later on the event thread and uses whatever currentObject holds at that time; any other
	 * kind of selection leaves the list unchanged.
	 */
	public void updateAttributes( final Vector attributes) {	

	// The catch covers only scheduling the Runnable; exceptions thrown while it runs are not
	// caught here.
	try {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				if(currentObject instanceof Marker){
					Marker marker = (Marker)currentObject;

					if(marker != null){
						if ( marker.isEndTag()) {
							attributeList.clearSelection();
							attributeList.setEnabled( false);

						} else {
							attributeList.setEnabled( true);
						}

						attributeList.setAttributeValues( attributes, marker.getAttributeNames(), marker.getAttributeValues());

					} else {
						attributeList.setAttributeValues( null, null, null);
					}					
				} else if ( currentObject instanceof XmlElement) {
					XmlElement element = (XmlElement)currentObject;

					// Always true inside this branch, because instanceof is false for null; the
					// names and values are read from the element itself, matching the
					// parallel-list form that markers supply.
					if ( element != null) {
						attributeList.setEnabled( true);
						attributeList.setAttributeValues( attributes, getQualifiedNames( element), getAttributeValues( element));				
					} else {
						attributeList.setAttributeValues( null, null, null);
					}
				}
			}
		});
		} catch ( Exception e) {
			// suffer in silence...		
		}
	}
}
