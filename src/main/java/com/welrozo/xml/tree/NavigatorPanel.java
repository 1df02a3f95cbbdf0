package com.welrozo.xml.tree;

import com.welrozo.xml.TreeEvent;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.XmlEventListener;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The navigator: the outline of the current document, whole or filtered to the nodes an XPath
 * expression matches. Selecting an element selects it in the views.
 */
public class NavigatorPanel extends JPanel implements NavigatorConfig, XmlEventListener {
	private EditorWindow parent = null;
	private XmlDocument document = null;
	private ElementTree tree = null;
	private JTextField filterField = null;
	private JCheckBox attributesBox = null;
	private JCheckBox textBox = null;
	private String filter = null;
	private boolean selecting = false;
	
	public NavigatorPanel( EditorWindow parent) {
		super( new BorderLayout());
		
		this.parent = parent;
		
		ActionListener update = new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				setFilter( filterField.getText());
			}
		};
		
		filterField = new JTextField();
		filterField.setToolTipText( "XPath filter, empty for the whole document");
		filterField.addActionListener( update);
		
		attributesBox = new JCheckBox( "Attributes", true);
		attributesBox.addActionListener( update);
		textBox = new JCheckBox( "Text", false);
		textBox.addActionListener( update);

		JPanel options = new JPanel( new BorderLayout());
		JPanel boxes = new JPanel();
		boxes.add( attributesBox);
		boxes.add( textBox);
		options.add( filterField, BorderLayout.CENTER);
		options.add( boxes, BorderLayout.SOUTH);
		
		tree = new ElementTree( this);
		tree.addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged( TreeSelectionEvent e) {
				XmlElement element = tree.getSelectedElement();
				
				if ( !selecting && element != null && NavigatorPanel.this.parent.getCurrent() != null) {
					NavigatorPanel.this.parent.nodeSelected( NavigatorPanel.this.parent.getCurrent(), element, false, -1);
				}
			}
		});
		
		add( options, BorderLayout.NORTH);
		add( new JScrollPane( tree), BorderLayout.CENTER);
	}
	
	/**
	 * Shows the outline of the document, null clears it.
	 */
	public void setDocument( XmlDocument document) {
		if ( this.document != null) {
			this.document.removeListener( this);
		}
		
		this.document = document;
		
		if ( document != null) {
			document.addListener( this);
		}
		
		setFilter( filter);
	}
	
	/**
	 * Shows only the elements, attributes and text the XPath expression selects; a null or
	 * empty expression shows the whole document.
	 */
	public void setFilter( String xpath) {
		filter = xpath;
		
		if ( document == null || document.getRoot() == null) {
			tree.setRootNode( null);
			return;
		}
		
		Vector matches = new Vector();
		
		if ( isFiltered()) {
			try {
				matches = document.findNodes( filter);
			} catch ( Exception e) {
				parent.setStatus( "Invalid XPath: " + e.getMessage());
			}
		}
		
		tree.setRootNode( new NavigatorNode( this, document.getRoot(), matches, new Vector( matches), document.getNamespaces(), !isFiltered(), !isFiltered()));
		tree.refresh();
	}
	
	/**
	 * Selects the element in the outline without selecting it again in the views.
	 */
	public void selectElement( XmlElement element) {
		selecting = true;
		
		try {
			tree.clearSelection();
			
			if ( element != null) {
				tree.selectElement( element);
			}
		} finally {
			selecting = false;
		}
	}
	
	public XmlElement getSelectedElement() {
		return tree.getSelectedElement();
	}
	
	public void onEvent( TreeEvent event) {
		setFilter( filter);
	}
	
	private boolean isFiltered() {
		return filter != null && filter.trim().length() > 0;
	}
	
	public boolean isShowAttributes() {
		return attributesBox.isSelected();
	}
	
	public boolean isFilterAttributes() {
		return isFiltered();
	}
	
	public boolean isShowText() {
		return textBox.isSelected();
	}
	
	public boolean isFilterText() {
		return isFiltered();
	}
	
	public boolean isEditable() {
		return false;
	}
	
	public boolean isRemovable() {
		return false;
	}
	
	/**
	 * The qualified names of the elements, or of the attributes, in the document, each once.
	 */
	public static Vector getNames( XmlDocument document, boolean attributes) {
		Vector names = new Vector();
		
		if ( document != null && document.getRoot() != null) {
			addNames( document.getRoot(), attributes, names);
		}
		
		return names;
	}
	
	private static void addNames( XmlElement element, boolean attributes, Vector names) {
		if ( attributes) {
			XmlAttribute[] list = element.getAttributes();
			
			for ( int i = 0; i < list.length; i++) {
				if ( !names.contains( list[i].getQualifiedName())) {
					names.add( list[i].getQualifiedName());
				}
			}
		} else if ( !names.contains( element.getQualifiedName())) {
			names.add( element.getQualifiedName());
		}
		
		XmlElement[] children = element.getChildElements();
		
		for ( int i = 0; i < children.length; i++) {
			addNames( children[i], attributes, names);
		}
	}
}
