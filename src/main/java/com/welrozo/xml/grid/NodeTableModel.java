package com.welrozo.xml.grid;

import app.swing.GridModel;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xml.grid.editor.PathLabelPanel;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import org.dom4j.Namespace;
import org.dom4j.Node;

/**
 * A model that keeps the path information as well as
 * the text information of each column in the header.
 */
public class NodeTableModel extends GridModel {

	/** The grid view that owns the model. */ 
	private GridPanel owner = null;

	/** The table that uses this model. */
	private GridTable table = null;

	/**
	 * One RowMapping per row position as it was before the last sort, holding where that row now
	 * sits. Slots may be null, and the vector only grows, in sortByColumn.
	 */
	private Vector rowMappings = null;

	// needed to keep an internal map of the real / sorted rows
	// to make sure the row-editor panels still work post-sorting

	public NodeTableModel( GridPanel owner, GridTable table) {
		super();
		
		this.owner = owner;
		this.table = table;
		// The argument is only a capacity and the size stays zero, so get() on any index throws
		// until sortByColumn grows the vector.
		this.rowMappings = new Vector( getRowCount()); // initial size

	} // NodeTableModel
	
	/**
	 * Returns the modelRow of the first mapping whose viewRow equals the given row. A row with no
	 * mapping is returned unchanged. Linear in the number of mappings.
	 */
	public int toViewRow( int row) {
		
		int viewRow = row;
		
		for( int i=0; i<this.rowMappings.size(); i++) {
			RowMapping m = (RowMapping)this.rowMappings.get(i);
			
			if (m != null) {
				if ( m.viewRow==row) {
					viewRow = m.modelRow;
					break;
				}
			} // if
				
		} // for
		
		return viewRow;
	}
	
	/** if the table is sorted, reset the row mapping so we don't have any 
	 * weirdness when we update the actual data vector */ 
	public void resetRowMappings() {
		
		// Points every mapping at its own model row, so toViewRow returns mapped rows unchanged.
		// The data vector itself is not reordered.
		for( int i=0; i<this.rowMappings.size(); i++) {
			RowMapping m = (RowMapping)this.rowMappings.get(i);
			
			if (m != null)
				m.viewRow = m.modelRow;
				
		} // for		
	}

	public JComponent getRendererComponent( int row) {
		// Any failure while building the child view is printed and yields null, as does an empty
		// first cell.
		try {
			GridTable table = getCellTable( row);

			// With collapsed locked rows, a locked child table with expanded rows is shown through
			// the renderer of its own first row instead of in full.
			if ( owner.getSettings().isHideContainerTables() && table != null && table.isLocked() && table.hasExpandedRows()) {
				return table.getNodeModel().getRendererComponent( 0);
			} else if ( table == null) {
				return null;
			}
		
			table.resizeFirstNonEmptyColumn();

			GridTableNode node = (GridTableNode)getValueAt( row, 0);
			
			if ( node == null) {
				return null;
			}
			
			PathLabelPanel panel = new PathLabelPanel( owner, node, table, false);
			table.setDetailPanel( panel);
			
			JPanel container = new JPanel( new BorderLayout());
			container.add( panel, BorderLayout.NORTH);
			
			JScrollPane scrollPane = new JScrollPane( table);
			scrollPane.setWheelScrollingEnabled( false);
			
			scrollPane.addMouseWheelListener( owner.tableHeaderListener);
			scrollPane.doLayout();

			container.add( scrollPane, BorderLayout.CENTER);
			
			return container;
		} catch( Exception e) {
			e.printStackTrace();
			
			return null;
		}
	}

	public GridTable getCellTable( int row) {
		try {
			// The child table cache is keyed by the row as it was before sorting, so a child built
			// before a sort is found again afterwards. The node is still read from the unconverted
			// row.
			int modelRow = this.table.toModelRowIndex( row);
			modelRow = toViewRow( modelRow);
			
			GridTableNode node = (GridTableNode)getValueAt( row, 0);
			GridTable cellTable = table.getChildTable( modelRow);
			
			if ( cellTable == null) {
				cellTable = XmlGridBuilder.buildChildGrid( node, owner, table);
				table.setChildTable( modelRow, cellTable);
			}
			
			return cellTable;
		} catch( Exception e) {
			e.printStackTrace();
			
			return null;
		}
	}

	public boolean isEditable( int row) {
		// No row is editable while a cell of this table is being edited, nor a row whose first
		// cell is empty.
		if ( !table.isEditing()) {
			GridTableNode node = (GridTableNode)getValueAt( row, 0);
			
			if ( node == null) {
				return false;
			}
			
			return node.isEditable();
		} else {
			return false;
		}
	}
	
	public boolean isCellEditable( int row, int col) {
		return true;
	}

	public Object getColumnIdentifier( int col) {
		Object id = null;
		
		if ( col < columnIdentifiers.size()) {
			id = columnIdentifiers.elementAt( col);
		}
		
		if ( id == null) {
			// Falls back to the superclass name when the index is past the identifiers or the
			// identifier is null.
			return super.getColumnName( col);
		}

		return id;
	}

	public void addNodeColumn( GridTableNode node) {
		NodeMatcher matcher = new NodeMatcher( node);
				
		// Restores the saved sort index if the owner holds a setting with the same table name,
		// path and text flag. When several match, the last one wins.
		for ( int i=0; i<owner.selectedTables.size(); i++) {
			SortSetting set = (SortSetting)owner.selectedTables.get( i);
			
			if ( table.getName().equals( set.getTableName()) && 
				 matcher.getPath().equals( set.getXPath()) && 
				 (matcher.isText() == set.isText())) {
				
				matcher.setIndex( set.getSorting());
			}
		}
		
		super.addColumn( matcher);
	}

	// adds the column together with its contents
	public void addNodeColumn( GridTableNode node, Vector data) {
		NodeMatcher matcher = new NodeMatcher( node);
				
		for ( int i=0; i<owner.selectedTables.size(); i++) {
			SortSetting set = (SortSetting)owner.selectedTables.get( i);
			
			if ( table.getName().equals( set.getTableName()) && 
				 matcher.getPath().equals( set.getXPath()) && 
				 (matcher.isText() == set.isText())) {
				
				matcher.setIndex( set.getSorting());
			}
		}
		
		super.addColumn( matcher, data);
	}
	
	/**
	 * Returns the matcher representing the column at the specified index,
	 * or null if there is none.
	 *
	 * @param col the index of the required column.
	 */
	public NodeMatcher getColumnInfo( int col) {
		Object o = getColumnIdentifier( col);
		
		if ( o instanceof NodeMatcher) {
			return (NodeMatcher) o;
		} else {
			return null;
		}
	}

	/**
	 * Edits the data and records the change with the owner.
	 */
	public void setValueAt( Object value, int row, int column) {

		try {
			Object currentValue = getValueAt( row, column);

			// The same reference means no edit, so nothing is recorded. The node and cell are only
			// refreshed later on the event thread.
			if ( currentValue == value) {
				// the value is unchanged, but dependent cells still need updating
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							owner.updateNode( (GridTableNode)value, ((GridTableNode)value).getTable());
							owner.updateCell( ((GridTableNode)value).getTable(), row, column);
						}
					}
				);
				
				return;
			}

			if ( currentValue instanceof GridTableNode) {
				GridTableNode node = (GridTableNode) currentValue;
				// The unique path and the clone are taken before the node is changed, so the
				// recorded change keeps the state from before the edit.
				String filePath = node.getUniquePath();
				GridTableNode copy = new GridTableNode( ( Node)node.getNode().clone());

				if ( node.isExpanded()) {
					String text = value.toString();
					Namespace prefix = null;
					
					// Given the following text - a:xyz, we need
					// to find a namespace called "a", and
					// use that for the renaming ...
					
					if ( value.toString().indexOf( ':') > -1) {
						// For "a:xyz" the prefix is "a" and the new name is "xyz". Without a
						// matching namespace, only the local name is set and the namespace stays
						// as it was.
						String orig = value.toString().substring( 0, value.toString().indexOf( ':'));
						text = value.toString().substring( value.toString().indexOf( ':') + 1, value.toString().length());
						
						Vector namespaces =  owner.getDocument().getNamespaces();
						
						for ( int i=0; i<namespaces.size(); i++) {
							Namespace ns = (Namespace)namespaces.get( i);

							if ( (ns.getPrefix()).equals( orig)) {
								prefix = ns;
								// Ends the loop, so the first namespace with that prefix wins.
								i = namespaces.size();
							}
						}
					}
					
					node.setName( text);
					
					if ( prefix != null) {
						node.setNamespace( prefix);
					}
				} else {
					// Clearing a cell is not recorded as a change.
					if ( value == null) {
						super.setValueAt( null, row, column);
						return;
					}

					node.setValue( value.toString());
				}
				
				owner.getChangeNodeValueAction().applyChange( table, ( Node)copy.getNode().clone(), filePath, node);
				
				super.setValueAt( node, row, column);
			} else if ( currentValue == null) {
				// An empty cell gets a new node, and the change is recorded with no previous node
				// or path.
				GridTableNode node = table.addNewNode( value.toString(), row, column);

				owner.getChangeNodeValueAction().applyChange( table, null, null, node);
				
				super.setValueAt( node, row, column);
			}
		} catch( ArrayIndexOutOfBoundsException e) {
		} catch( Exception e) {
		}
	}
	
	public String getDocumentPath() {
		// Expects cell (0,0) to hold a node. The path is that of its element's parent, or of the
		// element itself when it is the root.
		XmlElement element = ((GridTableNode)getValueAt( 0, 0)).getElement();
	
		if ( !element.isRoot()) {
			element = (XmlElement)element.getParent();
		}
		
		return element.getPath();
	}
	
	public void removeColumnAt( int col) {
		// col is a view index. Data and identifiers are removed at its model index.
		TableColumn column = table.getColumnModel().getColumn( col);

		int modelColumn = column.getModelIndex();
		Vector dataVector = getDataVector();
		Vector columnIdentifiers = getColumnIdentifiers();

		table.removeColumn( column);
		columnIdentifiers.removeElementAt( modelColumn);

		for ( int i = 0; i < dataVector.size(); i++) {
			Vector rowVector = ( Vector)dataVector.get( i);
			rowVector.removeElementAt( modelColumn);
		}
		
		setDataVector( dataVector, columnIdentifiers);
		
		// Correcting the model indices in the TableColumn objects
		// by decrementing those indices that follow the deleted column
		
		Enumeration enumeration = table.getColumnModel().getColumns();
		for ( ; enumeration.hasMoreElements();) {
			TableColumn aColumn = ( TableColumn)enumeration.nextElement();

			// The removed column is already gone from the column model, so only columns after it
			// move down one.
			if ( aColumn.getModelIndex() >= modelColumn) {
				aColumn.setModelIndex( aColumn.getModelIndex() - 1);
			}
		}
		
		fireTableStructureChanged();
	}
	
	public Vector getColumnIdentifiers() {
		return super.columnIdentifiers;
	}

	/**
	 * Moves the sorted rows back to their model positions and
	 * updates the data vector set on the model.
	 */
	public void refreshRowMappings() {

		// shallow copy of the current data vector
		Vector dataVectorCopy = (Vector)getDataVector().clone();
		
		// Each row is read from the live data vector at its viewRow and written as a shallow clone
		// to its modelRow in the copy. Reading from the live vector keeps earlier writes from
		// being read back.
		for( int i=0; i<this.rowMappings.size(); i++) {
			RowMapping m = (RowMapping)this.rowMappings.get(i);
			
			if (m != null) {
				try {
					// swap in the real row with the sorted row
					copyRow( dataVectorCopy, m.viewRow, m.modelRow);
					
					m.viewRow = m.modelRow;
					this.rowMappings.set( i, m);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} // if
				
		} // for		

		// update the actual data vector set on the model
		setDataVector( dataVectorCopy, columnIdentifiers);
		
		fireTableDataChanged();
		
		table.revalidate();
		table.repaint();

	}
	
	/** 
	 * sort the table, based on the sort order from matcher (previous, current);
	 * 
	 * @param col
	 * @param sortDirection
	 */
	public void sortByColumn( int col, int sortDirection) {		
		int newSortDirection = -1;
		
		NodeMatcher matcher = getColumnInfo( col);
		GridTableNode node = (GridTableNode)getValueAt( 0, 0);
		
		int count = node.getTable().getModelRowCount();
		
		// Tables with fewer than two rows are left as they are, and no sort setting is saved.
		if ( count > 1) {
			node.getTable().clearSelection();
			node.getTable().repaint();

			// 10 cycles the column through 0, 1, 2 and back to 0. 20 reapplies the current order.
			// Any other value is used as given.
			if ( sortDirection == 10) {
				// cycle through the sort orders
				if ( matcher.getIndex() == 0) {
					newSortDirection = 1;
				} else if ( matcher.getIndex() == 1) {
					newSortDirection = 2;
				} else if ( matcher.getIndex() == 2) {
					newSortDirection = 0;
				}
			} else if ( sortDirection == 20) {
				// keep the current sort order
				newSortDirection = matcher.getIndex();
			} else {
				newSortDirection = sortDirection;
			}

			// update the rowMappings.viewRow based on the current dataVector
			refreshRowMappings();

			// Rows are now in model order, so 0 leaves them there and index i below is a model
			// row.
			if ( newSortDirection != 0) {
				
				// keep a handle on the existing data vector
				Vector dataVectorCopy = (Vector)getDataVector().clone();
				
				// resort the table, which sorts the data vector in place
				Collections.sort( getDataVector(), new ColumnComparator( col, newSortDirection));
				
				for( int i=0; i<dataVectorCopy.size(); i++) {
					for( int j=0; j < getDataVector().size(); j++) {
						// Rows are matched by reference, pairing each model index i with its
						// sorted index j. This is quadratic in the row count.
						if ( dataVectorCopy.get(i) == getDataVector().get(j)) {						
						
							// row at index "i" in the previous dataVector "dataCopy" has 
							// been sorted to row index "j" in the current dataVector
							
							try {
								RowMapping m = (RowMapping)this.rowMappings.get(i);
								
								if (m != null) {
									m.viewRow = j; 
								} else {
									this.rowMappings.set( i, new RowMapping(i,j));
								} // if
								
							} catch( ArrayIndexOutOfBoundsException e) {

								// Vector.get past the size throws, so the vector is padded with
								// null slots up to i before the mapping is stored.
								this.rowMappings.setSize( i+1);
		
								this.rowMappings.set( i, new RowMapping(i,j));
							} // try
							
						} // if
					} // for
				} // for
			} // if
			
			matcher.setIndex( newSortDirection);
			// unset all other sorters for the table, i.e in single sort model
			for ( int i=0; i<getColumnCount(); i++) {
				if (i != col) {
					getColumnInfo( i).setIndex( 0);
				} // if
			} // for

			SortSetting set = new SortSetting( matcher.getPath(), table.getName(), newSortDirection, matcher.isText());
			
			boolean found = false;
			
			// The owner keeps one setting per table name. A new sort replaces it, whatever column
			// it was for.
			for ( int i=0; i<owner.selectedTables.size(); i++) {
				SortSetting setting = (SortSetting)owner.selectedTables.get(i);
			
				if ( set.getTableName().equals( setting.getTableName())) {
					owner.selectedTables.set( i, set);
					
					found = true;
					i = owner.selectedTables.size();
				}
			} 
			
			if ( !found) {
				owner.selectedTables.add( set);
			}
			
			table.tableChanged( new TableModelEvent( this));
			table.repaint();
		}
	}
	
	public int getVisibleRowCount() {
		int rowCount = 0;
		
		int y = table.getDetailCount();
		
		if ( y > 0) {
			rowCount = table.getRowCount() - y;
		} else {
			rowCount = table.getRowCount();
		}
		
		return rowCount;
	}
	
	public void moveRow( int start, int end, int to) {
		// end is exclusive here, but the superclass takes an inclusive end. When moving down, to
		// is shifted back by the range length but not below start. For example, start 2, end 4, to
		// 7 gives super.moveRow(2, 3, 5).
		int diff = end - start;
		
		if ( diff <= 0) {
			return;
		}
		
		if ( to > start) {
			to = Math.max( start, to - diff);
		}
		
		end--;
		
		super.moveRow( start, end, to);
	}

	/** 
	 * copies the view row data to a vector
	 * 
	 * @param data - the vector to set the row data on
	 * @param viewRow - the row to be copied
	 * @param modelRow - the model row that should be set with the value of the view row
	 * 
	 * @returns the updated row
	 */
	public int copyRow( Vector data, int viewRow, int modelRow) throws Exception {
		// Reads from the model's own data vector, not from data, and stores a shallow clone, so
		// cells are shared. Both indices are checked against data only, and -1 means nothing was
		// copied.
		if (viewRow > -1 && modelRow > -1 && viewRow < data.size() && modelRow < data.size()) {
			
			// get the real row
			Vector c1 = (Vector)dataVector.get( viewRow);
			
			data.set( modelRow, (Vector)c1.clone());

			return modelRow;
		} // if
			
		return -1;
	}
	
	/** swap the internal data vector down by one */
	public int moveDataRowDown( int row) {
		// Returns the row's new index, or -1 when the row is negative or the last one.
		if (row > -1 && row+1 < this.dataVector.size()) {
			Vector dataNodeRowCopy = (Vector)this.dataVector.get( row);
			this.dataVector.set( row, (Vector)this.dataVector.get( row + 1));
			this.dataVector.set( row + 1, dataNodeRowCopy);
			
			fireTableStructureChanged();

			return row+1;
		} // if
			
		return -1;
	}

	/** swap the internal data vector up by one */
	public int moveDataRowUp( int row) {
		// Row 0 or less returns -1.
		if (row > -1 && row-1 > -1) {
			Vector dataNodeRowCopy = (Vector)this.dataVector.get( row);
			this.dataVector.set( row, (Vector)this.dataVector.get( row - 1));
			this.dataVector.set( row - 1, dataNodeRowCopy);
			
			fireTableStructureChanged();

			return row-1;
		} // if
			
		return -1;
	}

	public void clearSortOrder() {
		// unset all sorters for the table
		for ( int i=0; i<getColumnCount(); i++) {
			// Only the column indexes are reset. Rows keep their order and the owner's saved
			// settings are untouched.
			getColumnInfo( i).setIndex( 0);
		} // for
	}
		
	class ColumnComparator implements Comparator {
		protected int columnIndex;
		protected boolean descending;

		public ColumnComparator( int columnIndex, int direction) {
			this.columnIndex = columnIndex;
			
			// Direction 1 keeps the comparison as is, smallest first. Any other direction is
			// reversed by the negation below.
			if ( direction == 1) {
				descending = true;
			} else {
				descending = false;
			}
		}

		public int compare( Object one, Object two) {
			if ( (one instanceof Vector) && (two instanceof Vector)) {
				Vector vOne = (Vector)one;
				Vector vTwo = (Vector)two;

				GridTableNode node1 = (GridTableNode)vOne.get( columnIndex);
				GridTableNode node2 = (GridTableNode)vTwo.get( columnIndex);
				
				int result = 0;
				boolean unsuccessful = false;

				try {
					// A pair is compared as numbers only when both parse as doubles. Otherwise,
					// including when a cell is null, it is compared as strings.
					double value1 = Double.parseDouble( node1.toString());
					double value2 = Double.parseDouble( node2.toString());
					
					if ( value1 > value2) {
						result = 1;
					} else if ( value1 < value2) {
						result = -1;
					} else {
						result = 0;
					}
				} catch( NumberFormatException e) {
					unsuccessful = true;
				} catch ( Exception e) {
					unsuccessful = true;
				}
				
				if( unsuccessful == true) {
					try {
						// An empty cell sorts before a filled one.
						if ( node1 == null) {
							result = -1;
						} else if ( node2 == null) {
							result = 1;
						} else {
							String value1 = node1.toString();
							String value2 = node2.toString();
					
							result = value1.compareTo( value2);
						}
					} catch( NullPointerException e) {
						if ( node1 == null) {
							result = -1;
						} else {
							result = 1;
						}
					}
				}

				if ( !descending) {
					result *= -1;
				}
				
				return result;
			}
			
			// Arguments that are not row vectors compare as equal.
			return 0;
		}

		public boolean equals( Object obj) {
			if ( obj instanceof ColumnComparator) {
				ColumnComparator compObj = ( ColumnComparator)obj;
				
				return (compObj.columnIndex == columnIndex) && (compObj.descending == descending);
			}
			
			return false;
		}
	}
	
	private class RowMapping {
		public int modelRow = -1; 		// the "real" row as per the dataVector
		public int viewRow = -1; 		// the row being rendered by the table
		
		public RowMapping(int modelRow, int viewRow)
		{
			this.modelRow = modelRow;
			this.viewRow = viewRow;
		}
		
		public String toString() {
			return new StringBuffer("Model: ").append(this.modelRow).append(" is mapped to view: ").append(this.viewRow).toString();
		}
	}

} // NodeTableModel
