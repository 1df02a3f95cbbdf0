/*
 * Adds a new attribute, with a name and value entered by the user, to every row element of the
 * selected grid table, and records the change for undo. addAttributeColumn locks the grid and
 * takes a snapshot of clones of all nodes under the table's root element. It then repeats the name
 * dialog until the name is free on the selected element and on every row, or the dialog is
 * cancelled. A background thread adds the attribute, posts a GridCellEdit holding the before and
 * after snapshots, and queues work on the Swing event thread to refresh the affected table and
 * select the new attribute cell. The dialog, the chosen name and the snapshot are kept in fields
 * between calls.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * An action that can be invoked to add a new attribute column 
 */
public class AddAttributeColumnAction extends AbstractAction {

	GridPanel gridPanel = null;
	EditorWindow xmlEditor = null;;
	
	/**
	 * Loaded once, when the class is initialised, from a classpath resource.
	 */
	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddAttributeColumn.gif");	
	public static final String ADD_ATTRIBUTE_NAME = "Add Attribute Column";
	/**
	 * The character 'A' is boxed as the key code for the MNEMONIC_KEY property set in the
	 * constructor.
	 */
	public static final Integer mnemonicKey = new Integer( 'A');
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	AddNodeDialog namePrompt = null;
	/**
	 * Set to null at the start of each addAttributeColumn call, then filled from the dialog.
	 */
	QName newQName = null;

	/**
	 * Holds clones of the nodes as they were before the change; it becomes the "before" side of
	 * the undo edit.
	 */
	Vector originalRows = null;
	
	public AddAttributeColumnAction( EditorWindow xmlEditor, GridPanel gridPanel) {
		super( ADD_ATTRIBUTE_NAME);

		this.xmlEditor = xmlEditor;
		this.gridPanel = gridPanel;

		putValue( Action.MNEMONIC_KEY, mnemonicKey);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, ADD_ATTRIBUTE_NAME);
	}

	/**
	 * Sets the enabled state.
	 */
	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		
		// Keeps the editor's menu item enabled or disabled together with this action.
		xmlEditor.getAddAttributeItem().setEnabled( enabled);
	}

	/**
	 * Adds an attribute column.
	 */
	public void actionPerformed( ActionEvent evt) {
		addAttributeColumn();
	}

	/**
	 * Inserts a column
	 */
	public void addAttributeColumn() {
		try {
			gridPanel.setLocked( true);
		
			if ( namePrompt == null) {
				namePrompt = new AddNodeDialog( gridPanel, xmlEditor, 1);
			}
	
			// If no cell is selected, the getTable call below throws and the outer catch shows the
			// "Cannot add attribute column" error.
			final GridTableNode selected = gridPanel.getSelectedCell();
			final GridTable table = selected.getTable();
			
			// findCell returns {row, column}; the row index picks that row's Vector out of the
			// model's data vector.
			final int[] cell = table.findCell( selected);
			Vector rowData = (Vector)table.getNodeModel().getDataVector().get( cell[0]);

	        // The Vector from getAllNodes is overwritten in place with clones, so the snapshot
	        // stays unchanged when the live elements get the new attribute.
	        originalRows = table.getRootNode().getElement().getAllNodes(); 

			for ( int i = 0; i < originalRows.size(); i++) {
				originalRows.set( i, ((Node)originalRows.get( i)).clone());
			}

			newQName = null;
			
			if ( rowData == null) {
				return;
			}
	
			// On a malformed document nothing is changed; the else branch only shows an error.
			if ( gridPanel.getDocument().isMalformed() == false) {
				boolean okay = false;
				
				// The loop ends only when an accepted name is entered or the dialog is cancelled.
				while ( okay == false) {	
					// A first free newAtt_N name is computed before the dialog shows; the entered
					// text then replaces it.
					newQName = nextFreeAttributeName( selected.getElement());
					namePrompt.show();
					String text = namePrompt.getNodeName();
					
					// The text is split at the first colon: "xs:type" gives prefix "xs" and local
					// name "type". The prefix is resolved against the namespaces in scope on the
					// selected element, and if it is unknown only the local name is kept.
					if ( text.indexOf( ':') != -1) {
						String prefix = text.substring( 0, text.indexOf( ':'));
						String name = text.substring( text.indexOf( ':')+1, text.length());
						
						Namespace ns = selected.getElement().getNamespaceForPrefix( prefix);
						
						if ( ns != null) {
							newQName = new QName( name, ns);
						} else {
							newQName = new QName( name);
						}
					} else {
						newQName = new QName( text);
					}

					// Cancelling also sets okay so the loop ends; the check after the loop then
					// skips the change.
					if ( namePrompt.isCancelled() == false) {					
						// The selected element and every other row are checked.
						if ( isAttributeAvailable( selected.getElement(), newQName) && isColumnNameAvailable( table, newQName)) {
							okay = true;
						} else {
							
							// On a clash the error is shown and the loop prompts again.
							String warning = "The attribute name " + newQName.getQualifiedName() 
							+ " is not allowed\n"
							+ "Please re-enter";
					
							Dialogs.showError( xmlEditor, warning, "Grid Add Attribute Error");
							okay = false;
						}
					} else {
						okay = true;
					}
				}
					
				if ( namePrompt.isCancelled() == false) {
					// Busy state is set here on the calling thread and cleared in the worker's
					// finally block.
					xmlEditor.setBusy( true);
					xmlEditor.setStatus( "Adding Attribute Column ...");
					// Copied into locals because newQName and originalRows are fields that the
					// next call resets.
					final QName attributeName = newQName;
					final Vector rowsBefore = originalRows;
	
					Runnable runnable = new Runnable() {
					    public void run() {
							try {
								
								// Every row element gets the same value, taken from the dialog.
								String attributeValue = namePrompt.getNodeValue();
								((GridTableNode)table.getNodeModel().getValueAt( cell[0], cell[1])).getElement();

								// Column 0 of each model row holds that row's GridTableNode; null
								// entries are skipped.
								for ( int i = 0; i < table.getRowCount(); i++) {
									GridTableNode rowNode = (GridTableNode)table.getNodeModel().getValueAt( i, 0);
									
									if ( rowNode != null) {								
										rowNode.getElement().addAttribute( attributeName, attributeValue); 
									}
								}
								
				    	        // This second snapshot, taken after the attributes are added, is
				    	        // the "after" side of the edit.
				    	        Vector rows = table.getRootNode().getElement().getAllNodes(); 
				    	        
				    	        for ( int i = 0; i < rows.size(); i++) {
				    	        	rows.set( i, ((Node)rows.get( i)).clone());
				    	        }

				    	        GridCellEdit edit = new GridCellEdit( gridPanel, 
				    	        		selected, rowsBefore, rows, "Add Attribute Column");
				    	        gridPanel.getUndoSupport().postEdit( edit);

								// Expanded rows are read before the refresh below, so expandRows
								// can reopen them afterwards.
								final Vector expandedRows = gridPanel.getExpandedRows( table);

								SwingUtilities.invokeLater( new Runnable() {
									public void run() {
								        final GridTable parentTable = selected.getTable().getParentTable();
								        
								        if ( parentTable != null) {
								        	final int[] parentCell = parentTable.findCell( selected.getTable().getRootNode());
								        	
								        	if ( parentCell != null) {
								        		// In a nested table, the parent row's detail is
								        		// turned off, the row collapsed and the detail
								        		// turned on again before the child table is fetched
								        		// from the parent model.
								        		parentTable.setRowDetail( parentCell[ 0], false);
								        		parentTable.collapseRow( parentCell[ 0]);
								        		parentTable.setRowDetail( parentCell[ 0], true);
			
								        		final GridTable childTable = parentTable.getNodeModel().getCellTable( parentCell[ 0]);
								        		
								        		if ( childTable != null) {
										        	gridPanel.expandRows( expandedRows);
										        	
											        // Selection is queued one more turn so that it runs
											        // after expandRows; the new attribute's cell is
											        // found by its unique XPath.
											        SwingUtilities.invokeLater( new Runnable() {
														public void run() {
								    	    	        	int[] childCell = childTable.findCellByPath( selected.getElement().attribute( attributeName).getUniquePath());
								    	    	        	
								    	    	        	if ( childCell != null) {
								    	    	    	        	gridPanel.selectCell( childTable, childCell[0], childCell[1]);
								    	    	        	}
														}
													});
								        		} else {
										        	// If the parent row has no child table, the parent
										        	// row is selected at column 0.
										        	gridPanel.expandRows( expandedRows);

									    	        SwingUtilities.invokeLater( new Runnable() {
														public void run() {
												        	gridPanel.selectCell( parentTable, parentCell[0], 0);
														}
									    	        });
								        		}
								        	}
								        } else {
								        	// The root table has no parent, so the whole grid is
								        	// rebuilt and the new cell is looked up in rootTable.
								        	gridPanel.rebuildTable( true);
											
								        	gridPanel.revalidate();
								        	gridPanel.repaint();

								        	SwingUtilities.invokeLater( new Runnable() {
												public void run() {
										        	int[] rootCell = gridPanel.rootTable.findCellByPath( selected.getElement().attribute( attributeName).getUniquePath());
									
										        	if ( rootCell != null) {
										        		gridPanel.selectCell(  gridPanel.rootTable, rootCell[0], rootCell[1]);
										        	}
												}
											});
								        }
									}
								});
								
							} catch ( Exception ex) {
								// Any failure in the worker is shown as an error and its stack
								// trace is printed.
								Dialogs.showError( xmlEditor, "Cannot add attribute column", "Grid Error");
								ex.printStackTrace();
							} finally {
								// Runs whether the add succeeded or failed, so the editor never
								// stays busy.
								xmlEditor.setStatus( "Done");
								xmlEditor.setBusy( false);
							}
					    }
					};
		
					Thread addColumn = new Thread( runnable);
					addColumn.start();
				}
			}
			else {
				
				String warning = "The xml document is not well-formed";
				
				Dialogs.showError( xmlEditor, warning, "Grid Add Attribute Error");
			}
		} catch ( Exception ex) {
			// Catches failures on the calling thread, including the case where no cell is
			// selected.
			Dialogs.showError( xmlEditor, "Cannot add attribute column", "Grid Error");
		}
	}
	
	/**
	 * Returns the first "newAtt_" name that the element does not have yet.
	 */
	public QName nextFreeAttributeName( XmlElement element) {
		// Counts up from 1. An element that already has newAtt_1 and newAtt_2 gets newAtt_3. The
		// loop ends when taken becomes true, which here marks a free name.
		QName name = null;
		boolean taken = false;
		int number = 1;		
		
		while ( taken == false) {
			name = new QName( "newAtt_" + number, null);
			
			if ( element.attribute( name) == null) {
				taken = true;
			} else {
				number++;
			}
		}				
		
		return name;
	}
	
	/**
	 * Returns the first "newAtt_" name that no column of the table uses yet.
	 */
	public QName nextFreeColumnName( GridTable table) {
		// Candidates take the namespace of column 0's name, so the table needs at least one
		// column. A name is taken if any column's name equals it: with newAtt_1 already used, the
		// result is newAtt_2.
		QName name = null;
		NodeMatcher matcher = null;
		boolean taken = true;
		int number = 1;		
		
		while ( taken == true) {
			matcher = table.getNodeModel().getColumnInfo( 0);
			name = new QName( "newAtt_" + number, matcher.getName().getNamespace());
			
			taken = false;

			for ( int i = 0; i < table.getColumnCount(); i++) {
				if ( name.equals( table.getNodeModel().getColumnInfo( i).getName())) {
					taken = true;
				}
			}
			
			if ( taken == true) {
				number++;
			}
		}
		
		return name;
	}

	/**
	 * Returns true when the element has no attribute with the given name.
	 */
	public boolean isAttributeAvailable( XmlElement element, QName name) {
		if ( element.attribute( name) == null) {
			return true;
		}
		
		return false;
	}

	/**
	 * Returns true when no row of the table has an attribute with the given name.
	 */
	private boolean isColumnNameAvailable( GridTable table, QName name) {
		// Returns false at the first row whose element already has the attribute; an empty table
		// gives true.
		for ( int i = 0; i < table.getRowCount(); i++) {
			GridTableNode rowNode = (GridTableNode)table.getNodeModel().getValueAt( i, 0);
			
			if ( rowNode != null && !isAttributeAvailable( rowNode.getElement(), name)) {
				return false;
			}
		}
		
		return true;
	}
}
