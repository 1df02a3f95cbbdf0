package com.welrozo.xml.index;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.dom4j.Node;
import org.dom4j.ProcessingInstruction;
import org.dom4j.Text;

/**
 * Shows the changes that the UPDATE, INSERT and DELETE processing instructions of a document
 * record, as a tree of the elements that hold them.
 */
public class TreeDialog extends JDialog {
	JPopupMenu popupMenu = null;
	JTree tree = null;
	boolean dismissed = false;
	
	private EditorWindow parent = null;
	private TreeDialogNode selected = null;
	
	public TreeDialog( EditorWindow parent, XmlDocument document) {
		super( parent, "Changes", false);
		
		this.parent = parent;
		
		TreeDialogNode root = new TreeDialogNode( new IndexNode( document.getRoot(), null));
		addChanges( root, document.getRoot());
		
		tree = new JTree( new DefaultTreeModel( root));
		tree.setCellRenderer( new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				return super.getTreeCellRendererComponent( tree, ((TreeDialogNode)value).getLabel(), sel, expanded, leaf, row, hasFocus);
			}
		});
		
		for ( int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow( i);
		}

		popupMenu = new JPopupMenu();
		JMenuItem selectItem = new JMenuItem( "Select Element");
		selectItem.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				XmlElement element = selected.getIndexNode().getElement();
				
				if ( element != null && TreeDialog.this.parent.getCurrent() != null) {
					TreeDialog.this.parent.nodeSelected( TreeDialog.this.parent.getCurrent(), element, false, -1);
				}
			}
		});
		popupMenu.add( selectItem);
		
		tree.addMouseListener( new TreePopupListener( this));
		addWindowListener( new WindowCloseListener( this));
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE);
		
		getContentPane().add( new JScrollPane( tree), BorderLayout.CENTER);
		setSize( 400, 400);
		setLocationRelativeTo( parent);
	}
	
	/**
	 * Adds a node for each change in the element, and one for each child element that holds
	 * changes. A change instruction refers to the text that follows it.
	 */
	private void addChanges( TreeDialogNode node, XmlElement element) {
		IndexNode index = node.getIndexNode();
		
		for ( int i = 0; i < element.nodeCount(); i++) {
			Node child = element.node( i);
			
			if ( child instanceof XmlElement) {
				TreeDialogNode childNode = new TreeDialogNode( new IndexNode( (XmlElement)child, index));
				addChanges( childNode, (XmlElement)child);
				
				if ( childNode.getChildCount() > 0) {
					node.add( childNode);
				}
			} else if ( child instanceof ProcessingInstruction && isChange( (ProcessingInstruction)child)) {
				Node next = i + 1 < element.nodeCount() ? element.node( i + 1) : null;
				
				if ( next instanceof Text && !"DELETE".equals( ((ProcessingInstruction)child).getTarget())) {
					node.add( new TreeDialogNode( new ChangeNode( (Text)next, (ProcessingInstruction)child, index)));
				} else {
					node.add( new TreeDialogNode( new ChangeNode( "", (ProcessingInstruction)child, index)));
				}
			}
		}
	}
	
	private static boolean isChange( ProcessingInstruction instruction) {
		String target = instruction.getTarget();
		
		return "UPDATE".equals( target) || "INSERT".equals( target) || "DELETE".equals( target);
	}
	
	static void showPopup( TreeDialog dialog, MouseEvent event, TreeDialogNode node) {
		dialog.selected = node;
		dialog.popupMenu.show( dialog.tree, event.getX(), event.getY());
	}
}
