/*
 * Swing tree that shows NavigatorNode items and maps between them and XmlElement objects.
 * setRootNode installs a root in the model, and refresh and refreshNode fire structure-change
 * events. findNode searches depth-first for a node by element, and selectElement uses that search
 * to expand, select and scroll. dispose strips all listeners and drops the model and root.
 */
package com.welrozo.xml.tree;

import com.welrozo.xml.XmlElement;

import java.util.Enumeration;
import java.util.EventListener;

import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bounce.QTree;

/**
 * The <B>ElementTree</B> class keeps track of the XmlElement
 * structure with the JTree display. It contains no detailed 
 * view of the node.
 *
 */
public class ElementTree extends QTree {
	DefaultTreeModel model = null;
	NavigatorNode rootNode = null;
		
	public ElementTree( NavigatorConfig owner) {
		// The model starts with an empty placeholder root until setRootNode supplies a
		// NavigatorNode.
		model = new DefaultTreeModel( new DefaultMutableTreeNode());
		
		setModel( model);
	
		putClientProperty( "JTree.lineStyle", "Angled");
		setEditable( false);
		
		// Three clicks are needed to expand or collapse a node, so double clicks do not toggle it.
		setToggleClickCount( 3);
		
		setShowsRootHandles( true);
		
		getSelectionModel().setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	
		setCellRenderer( new TreeNodeRenderer( owner));
		
		// With the root hidden and root handles shown, the top-level children appear as the first
		// rows with their own expand handles.
		setRootVisible( false);		
		
		// Registering with the tooltip manager is required for the renderer's per-node tooltip
		// text to appear.
		ToolTipManager.sharedInstance().registerComponent( this);
		
		setFont( getFont().deriveFont( 11f));
	}
	
	public void expandAll() {
		expandNode( rootNode);
	}
	
	public void setRootNode( NavigatorNode root) {
		model.setRoot( root);
		
		this.rootNode = root;		
	}
	
	public void refresh() {
		setRootNode( rootNode);
		
		model.nodeStructureChanged( rootNode);
		
		expand( 3);
	}
	
	public void refreshAll() {
		refreshNode( rootNode);
	}
	
	public void refreshNode( NavigatorNode node) {
		Enumeration enumeration = node.children();
		
		// Every node in the subtree gets its own nodeStructureChanged event, parent before
		// children.
		model.nodeStructureChanged( node);
		
		while ( enumeration.hasMoreElements()) {
			this.refreshNode( ( NavigatorNode)enumeration.nextElement());
		}	
	}
	
	public void expand( int depth) {
		expandNode( rootNode, depth);
	}
	
	public void selectElement( XmlElement element) {
		NavigatorNode selectNode = findNode( element);
		
		if ( selectNode != null) {
			TreePath selectPath = new TreePath( model.getPathToRoot( selectNode));		
			
			expandPath( selectPath);
			// addSelectionPath adds to any existing selection instead of replacing it, which the
			// discontiguous selection mode allows.
			addSelectionPath( selectPath);
			scrollPathToVisible( selectPath);
		}
	}
	
	public XmlElement getSelectedElement() {
		// Only the first selected path is used when several nodes are selected.
		TreePath path = getSelectionPath();

		if ( path != null) {
			NavigatorNode selectedNode = ( NavigatorNode)path.getLastPathComponent();

			return selectedNode.getElement();
		} 
		
		return null;
	}
	
	/**
	 * Returns the node representing the specified
	 * XmlElement instance.
	 */
	public NavigatorNode findNode( XmlElement element) {
		return findNodeRecursive( rootNode, element);		
	}
	
	/**
	 * Recursively looks through the tree for the specified
	 * XmlElement.
	 */
	private NavigatorNode findNodeRecursive( NavigatorNode node, XmlElement element) {
		if ( node != null) {
			// Matching uses element.equals, and the first match in a parent-before-children walk
			// is returned; null comes back if no node matches.
			if ( element.equals( node.getElement())) {
				return node;
			} else {
				Enumeration enumeration = node.children();
			
				NavigatorNode child = null;
			
				while ( enumeration.hasMoreElements()) {
					child = findNodeRecursive( ( NavigatorNode)enumeration.nextElement(), element);
					
					if ( child != null) {
						return child;
					}
				}			
			}
		} 
		
		return null;
	}
	
	protected void removeListeners() {
		Object[] listeners=listenerList.getListenerList();

		// The listener list stores class and listener in pairs, so the loop steps by two from the
		// end, and removing from the back leaves earlier pairs at their indexes.
		for (int i=listeners.length-2;i>=0;i-=2) {
			listenerList.remove( (Class)listeners[i],(EventListener)listeners[i+1]);
		}
	}
	
	public void dispose() {
		finalize();
	}
	
	protected void finalize() {
		// removes all listeners
		removeListeners();
		
		model = null;
		rootNode = null;
	}
}
