/*
 * Shows debugger variables in a titled panel with two tabs, "Global" and "Local", each a scrolling
 * list backed by its own VariableListModel. Callers hand in a Vector per scope via
 * setGlobalVariables or setLocalVariables; the model swaps it in and fires a change event so the
 * list repaints. clearVariables empties both tabs by setting both models to null. Only the global
 * list keeps its selected row scrolled into view.
 */
package com.welrozo.debugger.stack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bounce.image.ImageLoader;

/**
 * The Variables panel. This panel shows the global and local variables
 * in separate tabs.
 */
public class VariablesPanel extends TitledPanel {
	private DebugContext context = null;
	
	private static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/Variable16.gif");
	
	private JList globalList = null;
	private VariableListModel globalModel = null;
	private VariableListModel localModel = null;
	private VariableCellRenderer cellRenderer = null;

	public VariablesPanel( DebugContext context) {
		super( "Variables", icon);

		this.context = context;
		
		globalModel = new VariableListModel();
		globalList = new JList();
		globalList.setModel( globalModel);

		// The global renderer is kept in a field and built with true; the local list gets its own
		// renderer built with false.
		cellRenderer = new VariableCellRenderer( true);
		globalList.setCellRenderer( cellRenderer);

		// keeps the selected variable in view
		globalList.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int index = globalList.getSelectedIndex();
				
				if ( index > -1) {
					globalList.ensureIndexIsVisible( index);
				}
			}
		});		
		
		JScrollPane scrollPane = new JScrollPane( globalList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize( new Dimension( 100, 100));
		// Matching the viewport to the list background keeps the empty area below the last row the
		// same color as the list.
		scrollPane.getViewport().setBackground( globalList.getBackground());
		
		JPanel panel = new JPanel( new BorderLayout());
		panel.add( scrollPane, BorderLayout.CENTER);
		
		
		
		localModel = new VariableListModel();
		JList localList = new JList();
		localList.setModel( localModel);
		localList.setCellRenderer( new VariableCellRenderer( false));
		
		JScrollPane scrollPane2 = new JScrollPane( localList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane2.setPreferredSize( new Dimension( 100, 100));
		scrollPane2.getViewport().setBackground( localList.getBackground());

		JPanel panel2 = new JPanel( new BorderLayout());
		panel2.add( scrollPane2, BorderLayout.CENTER);
		
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy( JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setFont( tabbedPane.getFont().deriveFont( Font.PLAIN));
			
		tabbedPane.add( "Global", panel);
		tabbedPane.add( "Local", panel2);
		
		addPanel( tabbedPane);
	}
	
	public void setLocalVariables( Vector variables) {
		localModel.setVariables( variables);
	}
	
	public void setGlobalVariables( Vector variables) {
		globalModel.setVariables( variables);
	}
	
	public void clearVariables() {
		// Passing null makes getSize return 0, so both lists show no rows.
		globalModel.setVariables( null);
		localModel.setVariables( null);
	}
	
	public void reset() {
	
	}
	
    /**
     * Holds the caller's Vector by reference, so the list only refreshes when setVariables is
     * called again.
     */
    private class VariableListModel extends AbstractListModel {
		Vector variables;

        public void setVariables( Vector variables) {
			this.variables = variables;

			if ( variables != null) {
				// With three variables the event covers rows 0 to 2.
				fireContentsChanged( this, 0, variables.size()-1);
			} else {
				// After a null vector there are no rows, so the fixed range 0 to 0 just tells the
				// list to refresh.
				fireContentsChanged( this, 0, 0);
			}
        }

        public Object getElementAt( int index) {
			if ( variables != null) {
		    	// An index outside the vector makes elementAt throw
		    	// ArrayIndexOutOfBoundsException.
		    	return variables.elementAt( index);
			}
			
			return null;
        }

        public int getSize() {
			if ( variables != null) {
		    	return variables.size();
			}
			
			return 0;
        }
    }	
}
