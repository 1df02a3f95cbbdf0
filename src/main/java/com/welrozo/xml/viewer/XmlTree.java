package com.welrozo.xml.viewer;

import com.welrozo.xml.XmlElement;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bounce.QTree;

//-------------------------------------------------------------------------------------
/**
 * The tree of the viewer: rows of XmlTreeNodes painted by the NodeRenderer, with the end tags
 * at the level of their start tags.
 */
public class XmlTree extends QTree {
	private DefaultTreeModel model = null;
	
	public XmlTree() throws Exception {
		model = new DefaultTreeModel( null);
		setModel( model);
		
		setCellRenderer( new NodeRenderer());
		setEditable( false);
		setShowsRootHandles( false);
		getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// lets every row take the height of its lines
		setRowHeight( 0);
	}
	
	public void updateUI() {
		setUI( (XmlTreeUI)XmlTreeUI.createUI( this));
	}
	
	/**
	 * Shows the tree of the node, null clears the tree.
	 */
	public void setRoot( XmlTreeNode root) {
		model.setRoot( root);
	}
	
	public XmlElement getSelectedElement() {
		TreePath path = getSelectionPath();
		
		if ( path != null) {
			return ((XmlTreeNode)path.getLastPathComponent()).getElement();
		}
		
		return null;
	}
	
	/**
	 * Selects and shows the start tag row of the element, opening it when asked.
	 */
	public void selectElement( XmlElement element, boolean openCollapsed) {
		XmlTreeNode root = (XmlTreeNode)model.getRoot();
		
		if ( root != null) {
			Enumeration nodes = root.depthFirstEnumeration();
			
			while ( nodes.hasMoreElements()) {
				XmlTreeNode node = (XmlTreeNode)nodes.nextElement();
				
				if ( node.getElement() == element && !node.isEndTag()) {
					TreePath path = new TreePath( node.getPath());
					
					if ( openCollapsed) {
						expandPath( path);
					}
					
					setSelectionPath( path);
					scrollPathToVisible( path);
					return;
				}
			}
		}
	}
	
	public void dispose() {
		model.setRoot( null);
	}
}
