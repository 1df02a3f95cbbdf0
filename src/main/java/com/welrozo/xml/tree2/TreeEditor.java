package com.welrozo.xml.tree2;

import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SchemaView;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.XmlUndoManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bounce.event.PopupListener;
import org.bounce.image.ImageLoader;

/**
 * The designer view: the document as a tree checked against its schema, with the virtual
 * (missing) elements and attributes the schema declares. Content is created, removed and
 * edited through the popup menu, as undoable edits.
 */
public class TreeEditor extends EditableNode {
	private static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ElementIcon.gif");

	private EditorWindow parent = null;
	private FixedRowTree tree = null;
	private DefaultTreeModel model = null;
	private NodeRenderer renderer = null;
	private DesignerSettings settings = null;
	private XmlUndoManager undoManager = null;
	private XmlDocument document = null;
	private boolean changed = false;

	public TreeEditor( EditorWindow parent, DesignerSettings settings, XmlUndoManager undoManager) {
		super( new BorderLayout());
		
		this.parent = parent;
		this.settings = settings;
		this.undoManager = undoManager;
	}
	
	public void initPanel() {
		model = new DefaultTreeModel( null);
		tree = new FixedRowTree();
		tree.setUI( new DesignerTreeUI());
		tree.setModel( model);
		
		renderer = new NodeRenderer( settings);
		renderer.updateColors();
		tree.setCellRenderer( renderer);
		
		final JPopupMenu popup = new JPopupMenu();
		popup.add( new AbstractAction( "Create") {
			public void actionPerformed( ActionEvent e) {
				edit( getSelectedNode(), false);
			}
		});
		popup.add( new AbstractAction( "Create Required") {
			public void actionPerformed( ActionEvent e) {
				edit( getSelectedNode(), true);
			}
		});
		popup.add( new AbstractAction( "Remove") {
			public void actionPerformed( ActionEvent e) {
				remove( getSelectedNode());
			}
		});
		popup.add( new AbstractAction( "Edit Value...") {
			public void actionPerformed( ActionEvent e) {
				XmlTreeNode node = getSelectedNode();
				
				if ( node != null && !node.hasErrors()) {
					// the tooltip is the element's text or the attribute's value
					String value = JOptionPane.showInputDialog( TreeEditor.this, node.getLabel(), node.getTooltip());
					
					if ( value != null) {
						setValue( node, value);
					}
				}
			}
		});
		tree.addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged( TreeSelectionEvent e) {
				XmlTreeNode node = getSelectedNode();
				
				if ( node instanceof ElementNode && !node.hasErrors() && TreeEditor.this.parent != null) {
					TreeEditor.this.parent.getHelperPanel().setSelectedStructure( (ElementNode)node);
				}
			}
		});
		tree.addMouseListener( new PopupListener() {
			public void popupTriggered( MouseEvent e) {
				TreePath path = tree.getPathForLocation( e.getX(), e.getY());
				
				if ( path != null) {
					tree.setSelectionPath( path);
					popup.show( tree, e.getX(), e.getY());
				}
			}
		});
		
		add( new JScrollPane( tree), BorderLayout.CENTER);
	}
	
	/**
	 * Shows the document against the declaration of its root element, when its schema has one.
	 */
	public void setDocument( XmlDocument document) {
		this.document = document;
		changed = false;
		
		if ( document == null || document.getRoot() == null) {
			model.setRoot( null);
			return;
		}
		
		ElementNode root = new ElementNode( model, null, findDeclaration( document), document.getRoot());
		load( root);
		model.setRoot( root);
		tree.expand( 2);
	}
	
	private static SchemaElement findDeclaration( XmlDocument document) {
		SchemaView schema = document.getSchemaManager().getActiveSchema();
		Vector elements = schema != null ? schema.getElements() : new Vector();
		
		for ( int i = 0; i < elements.size(); i++) {
			if ( elements.elementAt( i) instanceof SchemaElement && ((SchemaElement)elements.elementAt( i)).getLocalName().equals( document.getRoot().getName())) {
				return (SchemaElement)elements.elementAt( i);
			}
		}
		
		return null;
	}
	
	/**
	 * Matches the node and its descendants against their content models.
	 */
	private void load( ElementNode node) {
		node.loadChildren();
		
		Enumeration children = node.children();
		
		while ( children.hasMoreElements()) {
			Object child = children.nextElement();
			
			if ( child instanceof ElementNode && !((ElementNode)child).hasErrors()) {
				load( (ElementNode)child);
			}
		}
	}
	
	XmlTreeNode getSelectedNode() {
		TreePath path = tree.getSelectionPath();
		
		return path != null ? (XmlTreeNode)path.getLastPathComponent() : null;
	}
	
	/**
	 * Creates the virtual node, with its required content when asked or when the settings
	 * say so; or the required content of a present element.
	 */
	void edit( XmlTreeNode node, boolean required) {
		if ( node instanceof ElementNode) {
			ElementNode element = (ElementNode)node;
			
			if ( element.hasErrors()) {
				StructureEdit edit = new StructureEdit( element);
				element.refreshNode( required || settings.isAutoCreateRequired());
				commit( edit);
			} else if ( required && element.isLoaded()) {
				StructureEdit edit = new StructureEdit( element);
				element.commitChildren();
				commit( edit);
			}
		} else if ( node instanceof AttributeNode && node.hasErrors()) {
			StructureEdit edit = new StructureEdit( node);
			((AttributeNode)node).createAttribute();
			commit( edit);
		}
	}
	
	/**
	 * Turns the present node back into a virtual one.
	 */
	void remove( XmlTreeNode node) {
		if ( node != null && !node.hasErrors()) {
			StructureEdit edit = new StructureEdit( node);
			
			if ( node instanceof ElementNode) {
				((ElementNode)node).revert();
			} else {
				((AttributeNode)node).remove();
			}
			
			commit( edit);
		}
	}
	
	void setValue( XmlTreeNode node, String value) {
		StructureEdit edit = new StructureEdit( node);
		node.setDisplayName( value);
		commit( edit);
	}
	
	private void commit( StructureEdit edit) {
		edit.end();
		changed = true;
		
		if ( undoManager != null) {
			undoManager.addEdit( edit);
		}
		
		model.nodeStructureChanged( (ElementNode)model.getRoot());
		tree.expand( 2);
	}
	
	public void selectNode( XmlTreeNode node) {
		TreePath path = new TreePath( model.getPathToRoot( node));
		
		tree.setSelectionPath( path);
		tree.scrollPathToVisible( path);
	}
	
	public void commitEdits() {
		tree.stopEditing();
		
		if ( changed && document != null) {
			changed = false;
			document.update();
		}
	}
	
	public void update() {
		commitEdits();
	}
	
	public void collapseAll() {
		tree.collapseAll();
		tree.expand( 1);
	}
	
	public void requestTreeFocus() {
		tree.requestFocusInWindow();
	}
	
	public void refresh() {
		renderer.updateColors();
		setDocument( document);
	}
	
	public void onRefresh() {
		refresh();
	}
	
	public void onShow() {
		refresh();
	}
	
	public void onHide() {
		commitEdits();
	}
	
	public void onClose() {
		commitEdits();
	}
	
	public void onDispose() {
		model.setRoot( null);
	}
	
	public ImageIcon getIcon() {
		return icon;
	}
	
	public boolean isEditable() {
		return true;
	}
	
	/**
	 * A structural edit of the designer tree: the node and its parent element, before and after.
	 */
	private class StructureEdit extends AbstractXmlEdit {
		private XmlTreeNode[] nodes = null;
		private Object[] before = null;
		private Object[] after = null;
		
		StructureEdit( XmlTreeNode node) {
			XmlTreeNode parent = (XmlTreeNode)node.getParent();
			
			nodes = parent != null ? new XmlTreeNode[] { parent, node} : new XmlTreeNode[] { node};
			before = snapshot();
		}
		
		void end() {
			after = snapshot();
		}
		
		private Object[] snapshot() {
			Object[] contents = new Object[ nodes.length];
			
			for ( int i = 0; i < nodes.length; i++) {
				contents[i] = nodes[i].getContent();
			}
			
			return contents;
		}
		
		private void restore( Object[] contents) {
			for ( int i = 0; i < nodes.length; i++) {
				nodes[i].setContent( contents[i]);
			}
			
			// the nodes may stem from a tree shown before, so the tree is built again
			setDocument( document);
			changed = true;
		}
		
		public void undo() {
			super.undo();
			restore( before);
		}
		
		public void redo() {
			super.redo();
			restore( after);
		}
		
		public String getPresentationName() {
			return "Structure";
		}
	}
}
