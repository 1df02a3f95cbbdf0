/*
 * Panel that wraps a single-selection schema tree in a scroll pane and passes tree events on to
 * registered SchemaTreeListeners. The model's root is set through setRoot. Selection changes,
 * popup triggers and double clicks on the selected row are each forwarded to every listener
 * through its own fire method. TreeMouseListener and TreeResizeListener reach into the
 * package-private tree and scrollPane fields. Every node placed in the model must be a BaseNode,
 * because selections and clicks are cast to that type.
 */
package com.welrozo.schema.viewer;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bounce.QTree;

public class SchemaTreePanel extends JPanel {
	private static final boolean 	verbose = false;
	
	private EventListenerList	listeners = null;
	/**
	 * Package-private so that TreeMouseListener can read paths and the selection, and
	 * TreeResizeListener can reach the scroll pane.
	 */
	QTree 						tree = null;
	JScrollPane 				scrollPane = null;
	private DefaultTreeModel	treeModel = null;
	
	/**
	 * Holds the root passed to setRoot and is what getRoot returns; it does not follow the tree
	 * selection.
	 */
	private BaseNode selectedNode = null;
	
	public SchemaTreePanel() {
		super( new BorderLayout());

		listeners = new EventListenerList();
		
		treeModel = new DefaultTreeModel( null);
		tree = new SchemaTree( this, treeModel);
		tree.setBorder( new EmptyBorder( 2, 2, 2, 2));
		
		// Registration is required for the tooltips that the renderer sets through setToolTipText
		// to appear at all.
		ToolTipManager.sharedInstance().registerComponent( tree);
		tree.setEditable( false);
		tree.setShowsRootHandles( true);
		tree.putClientProperty( "JTree.lineStyle", "Angled");
		// Single selection keeps getSelectionPath meaningful: there is at most one path, and its
		// last component is the selected node.
		tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		SchemaTreeCellRenderer renderer = new SchemaTreeCellRenderer();
		tree.setCellRenderer( renderer);
		
		tree.setRootVisible( true);
		tree.setExpandsSelectedPaths( true);
		
		tree.addTreeSelectionListener( new TreeSelectionListener() {
			// Also fires when the selection is cleared, in which case listeners receive null.
			public void valueChanged( TreeSelectionEvent e) {
				BaseNode selected = getSelectedNode();
				
				fireSelectionChanged( selected);
			}
		});

		tree.addMouseListener( new TreeMouseListener( this));

		scrollPane = new JScrollPane( tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Lays out the scroll pane again whenever the viewport is resized.
		scrollPane.getViewport().addComponentListener( new TreeResizeListener( this));
		
		add( scrollPane, BorderLayout.CENTER);
	}
	
	public void refreshNode( final BaseNode node) {
		// Tells the tree that the children below this node changed, so it reads them again from
		// the model.
		treeModel.nodeStructureChanged( node);
	}
	
	public BaseNode getRoot() {
		return selectedNode;
	}
	
	public void setRoot( BaseNode root) {
		selectedNode = root;
		treeModel.setRoot( selectedNode);
	}
	
	public JTree getTree() {
		return tree;
	}
	
	public BaseNode getSelectedNode() {
		BaseNode selected = null;
		
		TreePath path = tree.getSelectionPath();
		
		if (path != null) {
			// Every node in the model must be a BaseNode, or this cast throws ClassCastException.
			selected = (BaseNode)path.getLastPathComponent();
		}
		
		return selected;
	}
	
	public void setSelectedNode( BaseNode node) {
		if (node != null) {
			// Builds the path from the node's chain of ancestors, so the node must already sit
			// under the current root. setExpandsSelectedPaths then opens its parents.
			tree.setSelectionPath( new TreePath( node.getPath()));
		} else {
			tree.clearSelection();
		}
	}
	
	public void addListener( SchemaTreeListener listener) {
		// Removal needs the same instance.
		listeners.add( SchemaTreeListener.class, listener);
	}

	public void removeListener( SchemaTreeListener listener) {
		listeners.remove( SchemaTreeListener.class, listener);
	}
	
	public void requestTreeFocus() {
		tree.requestFocusInWindow();
	}

	public void collapseAll() {
		tree.collapseAll();
	}
	
	public void collapseNode( BaseNode node) {
		tree.collapseNode( node);
	}
	
	public void expandAll() {
		tree.expandAll();
	}

	public void expandNode( BaseNode node) {
		tree.expandNode( node);
	}

	public void expandToLevel( int level) {
		// Starts from the model's current root and expands down to the given depth.
		tree.expandNode( (BaseNode)treeModel.getRoot(), level);
	}

	protected void fireSelectionChanged( BaseNode node) {
        // EventListenerList stores class and listener in pairs, so the listeners sit at the odd
        // indexes. With two listeners the array has length 4, and i runs 2 then 0. Walking
        // backwards notifies the most recently added listener first.
        Object[] list = listeners.getListenerList();
    
		for ( int i=list.length-2; i>=0; i-=2) {
			((SchemaTreeListener)list[i+1]).nodeSelected( node);
		}
	}
	
	/**
	 * Popup requests are delivered through the listener's mouseClicked method.
	 */
	protected void firePopupRequested( MouseEvent evt, BaseNode node) {
        Object[] list = listeners.getListenerList();
    
		for ( int i=list.length-2; i>=0; i-=2) {
			((SchemaTreeListener)list[i+1]).mouseClicked( evt, node);
		}		
	}
	
	/**
	 * Double clicks are delivered through the listener's mouseReleased method.
	 */
	protected void fireDoubleClicked( MouseEvent evt, BaseNode node) {
        Object[] list = listeners.getListenerList();
    
		for ( int i=list.length-2; i>=0; i-=2) {
			((SchemaTreeListener)list[i+1]).mouseReleased( evt, node);
		}		
	}
	
	private static class SchemaTree extends QTree {
		public SchemaTree( final SchemaTreePanel tree, final DefaultTreeModel model) {
			super( model);
			
			// Passes 0 so that each row takes its height from the renderer's preferred size.
			setRowHeight(0);
		}
		
		/**
		 * Always keeps the row height at 0, so that each row takes
		 * the preferred height of its renderer.
		 */
		public void setRowHeight( int rowHeight) {
			super.setRowHeight(0);
		}
	}
}
