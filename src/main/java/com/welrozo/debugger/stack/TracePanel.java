/*
 * Shows a titled "Trace" panel with four tabs, Style, Input, Output and Mixed, each holding a
 * TraceTree in a scroll pane. Each setXItems call rebuilds one tree from a flat Vector: a
 * LocationInfo item opens a nesting level and offsets 2, 4 and 6 close it. After a rebuild the
 * tree selects its last built node and scrolls to it. Double-clicking a node asks the
 * DebugContext's stylesheet or input view to show the node's location.
 */
package com.welrozo.debugger.stack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bounce.QTree;
import org.bounce.event.DoubleClickListener;
import org.bounce.image.ImageLoader;

import com.welrozo.xslt.LocationInfo;
import com.welrozo.xslt.TraceEventInfo;

public class TracePanel extends TitledPanel {
    private static final ImageIcon traceIcon =  ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/Trace16.gif");
	
	private DebugContext debugger = null;
	private TraceTree styleTree = null;	
	private TraceTree inputTree = null;	
	private TraceTree outputTree = null;	
	private TraceTree mixedTree = null;	

	/**
	 * Creates a new trace panel. 
	 */
	public TracePanel( DebugContext debugger) {
		super ( "Trace", traceIcon);

		this.debugger = debugger;

		JPanel p = null;
		JTabbedPane tabbedPane = null;
		
		//Create a tree that allows one selection at a time.
		styleTree = new TraceTree( this);
		// All four trees send double clicks to the same handler, which reads the selection from
		// the event's source tree.
		styleTree.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent me) {
				onItemDoubleClicked( me);
			}
		});
		
		JScrollPane s = new JScrollPane( 
			styleTree,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		s.setPreferredSize( new Dimension( 100, 100));
		// Gives the viewport the tree's background so the area below the last row matches it.
		s.getViewport().setBackground( styleTree.getBackground());
		
		p = new JPanel( new BorderLayout());
		p.add( s, BorderLayout.CENTER);
		
		//Create a tree that allows one selection at a time.
		inputTree = new TraceTree( this);
		inputTree.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent me) {
				onItemDoubleClicked( me);
			}
		});
		
		s = new JScrollPane( 
			inputTree,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		s.setPreferredSize( new Dimension( 100, 100));
		s.getViewport().setBackground( inputTree.getBackground());
		
		JPanel p2 = new JPanel( new BorderLayout());
		p2.add( s, BorderLayout.CENTER);

		//Create a tree that allows one selection at a time.
		outputTree = new TraceTree( this);
		outputTree.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent me) {
				onItemDoubleClicked( me);
			}
		});
		
		s = new JScrollPane( 
			outputTree,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		s.setPreferredSize( new Dimension( 100, 100));
		s.getViewport().setBackground( outputTree.getBackground());
		
		JPanel p3 = new JPanel( new BorderLayout());
		p3.add( s, BorderLayout.CENTER);
		
		mixedTree = new TraceTree( this);
		mixedTree.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent me) {
				onItemDoubleClicked( me);
			}
		});
		
		s = new JScrollPane( 
			mixedTree,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		s.setPreferredSize( new Dimension( 100, 100));
		s.getViewport().setBackground( mixedTree.getBackground());
		
		JPanel p4 = new JPanel( new BorderLayout());
		p4.add( s, BorderLayout.CENTER);
		
		tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy( JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setFont( tabbedPane.getFont().deriveFont( Font.PLAIN));
		tabbedPane.add( "Style", p);
		tabbedPane.add( "Input", p2);
		tabbedPane.add( "Output", p3);
		tabbedPane.add( "Mixed", p4);
		
		setContent( tabbedPane);
	}

	public void setStyleItems( Vector items) {
		styleTree.setItems( items);
	}
	
	public void setInputItems( Vector items) {
		inputTree.setItems( items);
	}
	
	public void setOutputItems( Vector items) {
		outputTree.setItems( items);
	}
	
	public void setMixedItems( Vector items) {
		mixedTree.setItems( items);
	}
	
	public void onItemDoubleClicked( MouseEvent event) {
		// Every node that setItems builds is an ElementNode, so the cast holds for these trees.
		ElementNode node = (ElementNode)((QTree)event.getSource()).getSelectedNode();

		if ( node != null) {
			Object n = node.getItem();
			
			if ( n instanceof TraceEventInfo) {
				String id = ((TraceEventInfo)n).getKind();
				// Only a start line is known here, so the column is passed as -1.
				int start = ((TraceEventInfo)n).getStartLine();
				String message = ((TraceEventInfo)n).getId();
				
				// The kind holds the stylesheet URL.
				debugger.getStylesheetView().showLocation( id, start, -1, message, true);
			} else if ( n instanceof LocationInfo) {
				String fileName = ((LocationInfo)n).getPath();
				int line = ((LocationInfo)n).getLine();
				int col = ((LocationInfo)n).getColumn();
				int offset = ((LocationInfo)n).getOffset();
				String message = ((LocationInfo)n).getName();
				
				// 2, 4 and 6 are end markers that addNodes never turns into nodes. 3 opens the
				// input view, 1 and 5 open the stylesheet view, and any other value is only
				// printed.
				if ( offset == 1) {
					debugger.getStylesheetView().showLocation( fileName, line, col, message, true);					 
				} else if ( offset == 3) {
					debugger.getInputView().showLocation( fileName, line, col, message, true); 
				} else if ( offset == 5) {
					debugger.getStylesheetView().showLocation( fileName, line, col, message, true);
				} else {
					System.out.println( "ERROR: Unknown Trace Item Type: " + offset);
				}
			} 
		}									
	}
	
	public void clearTrees() {
		// A null list gives each tree an empty, hidden root.
		styleTree.setItems( null);
		inputTree.setItems( null);
		outputTree.setItems( null);
		mixedTree.setItems( null);
	}
	
	/**
	 * A QTree with a hidden root, single selection and tooltips. The toggle click count of 3 means
	 * a double click neither expands nor collapses a node, which leaves double clicks to
	 * onItemDoubleClicked.
	 */
	private static class TraceTree extends QTree {
		private ElementNode lastNode = null;		
        private final TracePanel owner;

		public TraceTree( final TracePanel owner) {
			super( new DefaultTreeModel(new DefaultMutableTreeNode()));
			
			this.owner = owner;

			lastNode = null;

			setBorder( new EmptyBorder( 2, 2, 2, 2));		
			setModel( treeModel);
			ToolTipManager.sharedInstance().registerComponent( this);

			setShowsRootHandles( true);
			putClientProperty( "JTree.lineStyle", "None");
			getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
			setCellRenderer( new TemplateCellRenderer());
			setRootVisible( false);
			setExpandsSelectedPaths( true);
			setToggleClickCount( 3);
		}

		public void setItems( Vector items) {
			ElementNode root = null;

			// lastNode is reset and then set by addNodes to the last node it creates, which is the
			// node for the last item turned into a node.
			lastNode = null;
			
			DefaultTreeModel m = (DefaultTreeModel)getModel();
			
			if ( items != null && items.size() > 0) {
				root = new ElementNode( null);
				addNodes( root, items, 0);
			} else {
				root = new ElementNode( null);
			}
			
			m.setRoot( root);
			m.reload();
			
			expand( 4);
			
			if ( lastNode != null) {
				setSelectedNode( lastNode);
				
				scrollPathToVisible( new TreePath( lastNode.getPath()));
			}
        }
 
		// Adds the items as nested nodes; an end marker (2, 4 or 6) closes the current level.
		private int addNodes( ElementNode parent, Vector items, int ix) {
			// For example, items A(1), B(3), C(4), D(5), E(6) build root > A > {B, D}, with C and
			// E closing the levels of B and D. An end marker met at the top level stops the build,
			// and the items after it are dropped. Items that are not LocationInfo get offset -1,
			// so they never close a level.
			int offset = -1;
	
			while ( ix < items.size()) {
				Object o = items.elementAt( ix);

				offset = -1;
				
				if ( o instanceof LocationInfo) {
					offset = ((LocationInfo)o).getOffset();
				}
				
				if ( offset == 2 ||
						offset == 4 ||
						offset == 6) {
					return ix;
				}
				
				ElementNode child = new ElementNode( o);
				
				parent.add( child);

				lastNode = child;
				
				// The child's call returns the index of the marker that closed its level, or
				// items.size() if it ran out.
				ix = addNodes( child, items, ix + 1); 
				
				// Steps past that end marker, or past the end of the list, which ends this loop as
				// well.
				ix++;
			}
	
			return items.size();
		}
   	}	
}
