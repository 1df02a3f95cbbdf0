package com.welrozo.xml.grid.editor;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.CellTextRenderer;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.NodeTableModel;
import com.welrozo.xml.grid.ScrollHelper;
import com.welrozo.xml.grid.XmlGridBuilder;
import com.welrozo.xml.grid.node.DefaultValueNode;
import com.welrozo.xml.grid.node.ElementNode;
import com.welrozo.xml.grid.node.GridNode;
import com.welrozo.xml.grid.node.LabelNode;
import com.welrozo.xml.grid.node.LabelValueNode;
import com.welrozo.xml.grid.node.NamedNode;
import com.welrozo.xml.grid.node.TextValueNode;
import com.welrozo.xngreditor.AppConfig;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.ui.MenuAlignment;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.dom4j.Node;
import org.dom4j.QName;

/**
 * Table that shows the nodes of an XML element as a grid.
 */
public class GridTable extends app.swing.GridTable {
	public GridPanel controller = null;
	private boolean lockedState = false;
	private String xPath = null;
	private GridTableNode rootNode = null;
	private GridTable parentTable = null;
	private NodeTableModel model = null;
	private Vector childRefs = null;
	private JTableHeader header = null;
	private PathLabelPanel detailPanel = null;
	public int selectedRow = -1;
	public int selectedColumn = -1;

	private NodeMatcher selectedColumnInfo = null;
	public JPopupMenu popupMenu = null;
	public JMenu columnsMenu = null;
	Vector columnItems = new Vector();
	
	/** The 'preview' component handles presenting a preview tool-tip. */
	private JComponent previewComponent = null;

	/** The 'preview' Node handles looking at what preview will be shown. */
	private GridTableNode previewNode = null;
	
	/** The 'preview' text handles looking at what preview will be shown. */
	private String previewText = null;
	
	/** Text Buffer */
	private StringBuffer htmlBuffer = null;
	
	private JMenu showHideMenu = new JMenu("Show/Hide columns");
	private int minColumnWidth = 10;

	/**
	 * Creates a table using a default NodeTableModel with the node
	 * and controller provided.
	 *
	 * @param controller Sets the controller of this table
	 * @param node Sets the node that the table displays
	 * @param parent The parent table of this table,
	 *               null if this is the topmost table
	 */
	public GridTable( GridPanel controller, GridTableNode node, GridTable parent) {
		super();
		// set the controller
		if ( this.controller == null) {
			this.controller = controller;
		}
		// set the rootNode, parentTable and xPath
		if ( node != null)  {
			xPath = node.getUniquePath();
			rootNode = node;
			parentTable = parent;
		} else {
			// Without a node, rootNode and parentTable stay null, and getRootNode then falls back
			// to the first cell.
			xPath = "/";
		}
		
		setShowGrid( true);
		setShowHorizontalLines( true);
		setShowVerticalLines( true);
		
		// Only a pure white grid colour is replaced, and any other colour from the look and feel
		// is kept.
		if ( this.getGridColor().getRed() == 255 && this.getGridColor().getBlue() == 255 && this.getGridColor().getGreen() == 255) {
			setGridColor( Color.LIGHT_GRAY);
		}
				
		setDragEnabled(false);
		setTransferHandler( this.controller.clipboardHandler);
		setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		// With automatic column creation on, setModel below builds the columns from the model.
		setAutoCreateColumnsFromModel(true);
		
		model = new NodeTableModel( controller, this);
					
		setModel( model);
		
		this.setFont( this.controller.getGridFont());
		
		registerEditors();				
		// Set the heading renderer
		getTableHeader().setDefaultRenderer( this.controller.dragHandler);
		
		setCellSelectionEnabled( true);
		getColumnModel().getSelectionModel().addListSelectionListener( this.controller.selectionListener);
		
		childRefs = new Vector();
			
		// Adds the Mouse listener, to determine clicks on a TreeNode
		
		addMouseListener( this.controller.mouseListener);
		addMouseListener( this.controller.popupListener);
						
		header = getTableHeader();
	  	header.addMouseListener( this.controller.headerPopupListener); 
	  	header.setReorderingAllowed(false);
	  	header.addMouseListener( this.controller.headerMouseListener);

		buildPopupMenu();
		
		setAutoResizeOff( false);
		
		// Key bindings for the cell actions are installed only outside the "Lite" edition.
		if ( ! AppConfig.getInstance().getEdition().equals( "Lite")) {
		  this.getActionMap().put("Delete", this.controller.getDeleteAction());
		  this.getActionMap().put("Cut", this.controller.getCutAction());
		  this.getActionMap().put("Copy", this.controller.getCopyAction());
		  this.getActionMap().put("Paste", this.controller.getPasteAction());
			
		  this.getInputMap(WHEN_FOCUSED).put( this.controller.deleteCellItem.getAccelerator(), "Delete");
		  this.getInputMap(WHEN_FOCUSED).put( this.controller.cutItem.getAccelerator(), "Cut");
		  this.getInputMap(WHEN_FOCUSED).put( this.controller.copyItem.getAccelerator(), "Copy");
		  this.getInputMap(WHEN_FOCUSED).put( this.controller.pasteItem.getAccelerator(), "Paste");
		}

		addFocusListener( this.controller.focusListener);
		setDefaultRenderer( Object.class, this.controller.tableListener);

		// The table registers itself with the controller only at the end, once it is fully set up.
		this.controller.addOpenTable( this);
	}

	private void registerEditors() {
		TextValueNode textNode = new TextValueNode( new XmlElement("temp"), this);
		NamedNode attribNode = new NamedNode( new XmlElement("temp"), this, "");
		LabelNode labelNode = new LabelNode( new XmlElement("temp"), this);
		DefaultValueNode defaultValue = new DefaultValueNode( new XmlElement("temp"), this);
		ElementNode elementNode = new ElementNode( new XmlElement("temp"), this);
		LabelValueNode labelValueNode = new LabelValueNode( new XmlElement("temp"), this);
		GridTableNode gridNode = new GridTableNode( new XmlElement("temp"), this);
		GridNode normalNode = new GridNode( new XmlElement("temp"), this);
		Object genericCell = new Object();

  	  	// Map node classes to their cell editors
  	  	controller.gridState.setEditor( textNode.getClass(), controller.mouseHandler);
		controller.gridState.setEditor( attribNode.getClass(), controller.cellEditorHandler);
		controller.gridState.setEditor( labelNode.getClass(), controller.selectionHandler);
		controller.gridState.setEditor( defaultValue.getClass(), controller.resizeHandler);
		controller.gridState.setEditor( elementNode.getClass(), controller.focusHandler);
		controller.gridState.setEditor( labelValueNode.getClass(), controller.sortHandler);
		controller.gridState.setEditor( gridNode.getClass(), controller.keyHandler);
		controller.gridState.setEditor( normalNode.getClass(), controller.keyHandler);
		// Cells whose value has no entry of its own fall back to this JTable default editor for
		// Object.
		this.setDefaultEditor( genericCell.getClass(), controller.keyHandler);
	}
	
	/** 
	 * Invoked when a key is processed by this component. 
	 * 
	 */
	protected void processKeyEvent( KeyEvent e) { 
		// While a cell is being edited, key events are not processed by the table. They are
		// forwarded to the editor component later on the event thread.
		if ( isEditing()) {
			// get the editor component
			final Component editor = getEditorComponent();

			SwingUtilities.invokeLater(
				new Runnable(){
        		    	public void run()
        	    		{
        	    			editor.dispatchEvent(e);
        	    		}
	    		}
    		);
		} else {
			super.processKeyEvent( e);
		}
	}
	
	public boolean editCellAt(int row, int column, java.util.EventObject e){
	   boolean result = super.editCellAt(row, column, e);
	   final Component editor = getEditorComponent();
	   // After editing starts, focus moves to the editor. For an EnumerationComboBox, focus goes to its
	   // inner editor, and only when the renderer is editable.
	   if ( result) {
		   if ( editor instanceof EnumerationComboBox) {
			   EnumerationComboBox renderer = (EnumerationComboBox)editor;
			   if ( renderer.isEditable()) {
				   Component cellEditor = renderer.getEditor().getEditorComponent();
					if ( cellEditor != null) {
				      cellEditor.requestFocus();
				   }
				}
			} else {
				editor.requestFocus();
		   }
		}

		return result;
	}

	/**
	 * Returns the editor registered for the class of the cell's value,
	 * or the default editor when there is none.
	 *
	 * @param row the row of the cell to edit, where 0 is the first row
	 * @param column the column of the cell to edit, where 0 is the first column
	 * @return the editor for this cell
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		TableCellEditor editor = null;
		Object object;
		
		if ( controller.gridState != null) {
			object = getValueAt( row, column);
			
			// An empty cell always gets the default editor.
			if ( object == null) {
				return super.getCellEditor( row, column);
			}
			
			// Editors are looked up by the exact runtime class of the cell value, so a subclass
			// without its own entry falls back to the default editor.
			editor = controller.gridState.getEditor( object.getClass());
		}

		if (editor != null) {
      return editor;
		}
		
		return super.getCellEditor( row, column);
	}

	/**
	 * ProcessKeyBinding check to see if it is the shortcut key, or 
	 * another key that cannot be used for key bindings.
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Shortcut keys reach only the bindings the table installs itself (Delete, Cut, Copy,
		// Paste), so the default bindings of the table don't consume them.
		if ( !isShortcutKey( e) || condition == WHEN_FOCUSED) {
			return super.processKeyBinding( ks, e, condition, pressed);
		}
		
		return false;
	}

	/**
	 * This method is used in processKeyBinding to determine the modifiers and
	 * keyCode that make up the ShortcutKey.
	 */
	protected boolean isShortcutKey( KeyEvent e) {
		// Any Alt, Ctrl or Meta combination counts, as does F1 to F12 without modifiers. Shift
		// alone doesn't.
		if ( e.isAltDown() || e.isControlDown() || e.isMetaDown()) {
			return true;
		}

		switch( e.getKeyCode()) {
			case KeyEvent.VK_F1:
			case KeyEvent.VK_F2:
			case KeyEvent.VK_F3:
			case KeyEvent.VK_F4:
			case KeyEvent.VK_F5:
			case KeyEvent.VK_F6:
			case KeyEvent.VK_F7:
			case KeyEvent.VK_F8:
			case KeyEvent.VK_F9:
			case KeyEvent.VK_F10:
			case KeyEvent.VK_F11:
			case KeyEvent.VK_F12:
				
				return true;
		}
		
		return false;				
	}


	/**
	 * Returns the index of the first selected column; when none is
	 * selected, the last column selected in this table, or -1.
	 *
	 * @return	the index of the first selected column
	 */
	public int getSelectedColumn() {
		int selectedColumn = super.getSelectedColumn();

		// With no column selected, the last column remembered by valueChanged is returned,
		// otherwise -1.
		if ( selectedColumn == -1) {
			if ( this.selectedColumn > -1) {
				return this.selectedColumn;
			}
			return -1;
		}
		
		return selectedColumn;
	}


	public void setAutoResizeOff( boolean off) {
		// false selects AUTO_RESIZE_SUBSEQUENT_COLUMNS.
		if ( off) {
			setAutoResizeMode( AUTO_RESIZE_OFF);
		} else {
			setAutoResizeMode( AUTO_RESIZE_SUBSEQUENT_COLUMNS);			
		}
	}
		
	/**
	 * Builds the PopupMenu that gets shown when the user 
	 * right clicks in the GridTable.
	 */
	private void buildPopupMenu() {
		popupMenu = new JPopupMenu();
		popupMenu.add( controller.getAddAttributeColumnAction());
		popupMenu.add( controller.getAddTextColumnAction());
		
		popupMenu.addSeparator();

		popupMenu.add( controller.getRenameAttributeColumnAction());

		popupMenu.addSeparator();

		popupMenu.add( controller.getDeleteColumnAction());

		popupMenu.addSeparator();

		// Show/Hide columns menu
		columnsMenu = buildColumnsMenu();
	   	MenuAlignment.alignMenu( columnsMenu);

		popupMenu.add( columnsMenu);

		popupMenu.add( controller.getSortAscendingAction());
		popupMenu.add( controller.getSortDescendingAction());
		popupMenu.add( controller.getUnsortAction());
		MenuAlignment.alignPopupMenu( popupMenu);
	}

	/**
	 * Copy the contents of the current cell to the 
	 * system clip-board.
	 */
	public void copyCell() {
		runAction("copy", CellTextRenderer.getCopyAction());
	}

	/**
	 * Cut the contents of the given cell and place the 
	 * same contents on the system clip-board.
	 */
	public void cutCell() {
		runAction("cut", CellTextRenderer.getCutAction());
	}


	private void runAction(String actionName, Action defaultAction) {      	
	    Action action = null;
		      	
      	if ( getActionMap() != null) {
        	// The table's own binding for the name takes precedence over the default action.
        	action = getActionMap().get( actionName);
      	}
									
      	if (action == null) {
        	action = defaultAction;
      	}
									      	
      	action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
        	(String)action.getValue(Action.NAME), EventQueue.getMostRecentEventTime(), 
          	currentModifiers()));
    }


	private int currentModifiers() {
		int modifiers = 0;
		AWTEvent currentEvent = EventQueue.getCurrentEvent();
		
		// Modifiers come from the event being dispatched, and are 0 when there is none or it is of
		// another type.
		if (currentEvent instanceof InputEvent) {
			modifiers = ((InputEvent) currentEvent).getModifiers();
		} else if (currentEvent instanceof ActionEvent) {
			modifiers = ((ActionEvent) currentEvent).getModifiers();
		}
		
		return modifiers;
	}


	/**
	 * Moves the selection off an empty cell in the first column, otherwise
	 * passes the selected cell on to the controller.
	 * @param e The selection event that has been fired to initiate the 
	 * method call.
	 */
	public void valueChanged( ListSelectionEvent e) {				
		if ( getSelectedRow() > -1 && getSelectedColumn() > -1) {
			// The node model keeps the hidden columns, so it is read with the model index.
			int column = convertColumnIndexToModel( getSelectedColumn());
			
			// An empty first-column cell can't stay selected. The selection moves to the next row
			// or, on the last row, to the row before. For example, with 5 rows and row 4 empty,
			// row 5 doesn't exist, so row 3 is chosen. changeSelection then brings this method
			// back for the new cell.
			if ( getSelectedColumn() == 0 && getNodeModel().getValueAt( getSelectedRow(), column) == null) {
				int newRow = getSelectedRow()+1;
				
				if ( newRow < getRowCount()) {
					changeSelection( newRow, getSelectedColumn(), false, false);
				} else {
					changeSelection( newRow - 2, getSelectedColumn(), false, false);
				}
			} else {
				// Any non-empty cell is expected to hold a GridTableNode, otherwise this cast
				// throws.
				GridTableNode row = (GridTableNode)getNodeModel().getValueAt( getSelectedRow(), column);
						
				selectedRow = getSelectedRow();
				selectedColumn = getSelectedColumn();
				selectedColumnInfo = getNodeModel().getColumnInfo( column);
				
				controller.onCellSelected( row, this);		
				controller.onColumnInfoSelected( selectedColumnInfo);
				controller.onTableCellSelected( this, row);
				
				// super.valueChanged runs later, after the controller callbacks. selectedRow and
				// selectedColumn are read when the Runnable runs, so a newer selection made in
				// between is what gets passed on.
				SwingUtilities.invokeLater(
					new Runnable(){
	        		    	public void run()
	        	    		{				
	        		    		controller.onCellPositionChanged( GridTable.this, selectedRow, selectedColumn);
	        		    		GridTable.super.valueChanged( e);
	        	    		}
	    		}
    			);
			}
		}
	}
	
	public void handleHeaderClick( MouseEvent e) {
		JTableHeader header = getTableHeader();
		TableColumnModel tcm = header.getColumnModel();
		int columnAtPoint;
		ListSelectionModel lsm;
		int rowCount, anchorIndex, leadIndex;
		boolean columnSelected;
		
		if ( !tcm.getColumnSelectionAllowed()) {
			return;
		}
		
	    columnAtPoint = header.columnAtPoint( e.getPoint());
		
	    if ( columnAtPoint == -1) {
	    	return;
		} 
		
		// select <code>columnAtPoint</code> in the column model
		rowCount = getRowCount();
		
		if ( rowCount != 0) {
			// select all rows in the table to simulate the
			// selection of a full column.
			setRowSelectionInterval( 0, rowCount - 1);
		}
		
		lsm = tcm.getSelectionModel();
		
		// Shift first undoes the previous anchor-to-lead range, then applies anchor-to-click with
		// the anchor's selected state. The valueIsAdjusting flag groups the changes into one event
		// and is then restored to its earlier value.
		if ( e.isShiftDown()) {
			anchorIndex = lsm.getAnchorSelectionIndex();
			leadIndex = lsm.getLeadSelectionIndex();
			
			if ( anchorIndex == -1) {
				// no selection yet, select the current
				// column
				lsm.setSelectionInterval( columnAtPoint, columnAtPoint);
			} else {
				boolean adjusting;
					
				adjusting = lsm.getValueIsAdjusting();
				lsm.setValueIsAdjusting( true);
					
				columnSelected = lsm.isSelectedIndex( anchorIndex);
					
				if ( leadIndex != -1) {
					if ( columnSelected) {
						lsm.removeSelectionInterval( anchorIndex, leadIndex);
					} else {
						lsm.addSelectionInterval( anchorIndex, leadIndex);
					}
				}
					
				if ( columnSelected) {
					lsm.addSelectionInterval( anchorIndex, columnAtPoint);
				} else {
					lsm.removeSelectionInterval( anchorIndex, columnAtPoint);
				}
					
				lsm.setValueIsAdjusting( adjusting);
			}
		} else if ( e.isControlDown()) {
			// Ctrl toggles the clicked column, and a plain click selects only that column.
			if ( lsm.isSelectedIndex( columnAtPoint)) {
				lsm.removeSelectionInterval( columnAtPoint, columnAtPoint);
			} else {
				lsm.addSelectionInterval( columnAtPoint, columnAtPoint);
			}
		} else {
			lsm.setSelectionInterval( columnAtPoint, columnAtPoint);
		}
	}
	
	public void selectColumn( int column) {
		TableColumnModel tcm = header.getColumnModel();
		int rowCount;	
		ListSelectionModel lsm;
		
		if ( !tcm.getColumnSelectionAllowed()) {
			return;
		}
		
	    // -1 is ignored, otherwise this selects the column just as a plain header click does.
	    if ( column == -1) {
	    	return;
		} 
		
		// select <code>column</code> in the column model
		rowCount = getRowCount();
		
		if ( rowCount != 0) {
			// The table keeps a single row, the last of the interval, selected: the interval
			// ends at the last row with a cell in the column, so that cell is handed on as selected.
			while ( rowCount > 1 && getNodeModel().getValueAt( rowCount - 1, convertColumnIndexToModel( column)) == null) {
				rowCount--;
			}
			setRowSelectionInterval( 0, rowCount - 1);
		}
		
		lsm = tcm.getSelectionModel();
		lsm.setSelectionInterval( column, column);
	}
		
		
	/**
	 * Sets if a rows corresponding 'detail' is shown.
	 *
	 * @param rowIndex The index of the row required, corresponding 
	 *                 to its order in the table.
	 * @param expand Shows (true) or hides (false) the 'detail' for the given row
	 */
	public void setRowDetail( int rowIndex, boolean expand) {
		this.toModelRowIndex(rowIndex);
		this.toViewRowIndex(rowIndex);	

		// A row is expanded only when its first cell is editable and no detail is shown yet.
		// Collapsing is always passed on, and rows without a first cell are ignored.
		GridTableNode firstCell = (GridTableNode)getNodeModel().getValueAt( rowIndex,0);
		
		if ( firstCell != null) {
			if ( expand) {
				if ( firstCell.isEditable() && ! isDetailShown( rowIndex)) {
					super.setRowDetail( rowIndex, expand);
				}
			 } else {
				super.setRowDetail( rowIndex, expand);
			}
		}
	}
	
	public int findFirstNonEmptyColumn() {
		for ( int col = 0; col < getNodeModel().getColumnCount(); col++) {
			// A column whose matcher index is 0 counts as empty. The result is -1 when every
			// column is empty.
			if ( getNodeModel().getColumnInfo( col).getIndex() != 0) {
				return col;
			}
		}
		
		return -1;
	}
	
	public void resizeFirstNonEmptyColumn() {
		int column = findFirstNonEmptyColumn();
		
		if ( column != -1) {
			getNodeModel().sortByColumn( column, 20);
		}
		
		getColumnModel();
	}
	
	public Vector getExpandedRows() {
		Vector rows = new Vector();

		try {			
			// Model row indices of rows with an editable first-column node are returned. A
			// NullPointerException is printed, and the rows found so far are returned.
			for ( int i = 0; i < getNodeModel().getRowCount(); i++) {
				Object object = getNodeModel().getValueAt( i, 0);
				
				if ( object != null) {
					if ( object instanceof GridTableNode) {
						if ( ((GridTableNode)object).isEditable()) {
							rows.add( new Integer( i));				
						}
					}
				}
			}
		} catch ( NullPointerException npe) {
			npe.printStackTrace();
		}

		return rows;
	}

	/**
	 * Renderer components are shared between cells, so columns other than 0 clear the tool-tip.
	 * Otherwise a preview from the first column would show on them too.
	 */
	public java.awt.Component prepareRenderer( javax.swing.table.TableCellRenderer renderer, int row, int column) {
		java.awt.Component comp = super.prepareRenderer( renderer, row, column);
		
		// Show a preview of the row's element as tool-tip
		if ( comp instanceof javax.swing.JComponent) {
		   previewComponent = (JComponent)comp;
			if ( column == 0) {
				previewNode = (GridTableNode)getNodeModel().getValueAt( row, column);
				
				// An empty first-column cell leaves whatever tool-tip the shared component already
				// had.
				if ( previewNode != null) {
					previewText = previewNode.getElement().toString();
					previewComponent.setToolTipText( "<html><b>Preview Element: " + previewNode.getElement().getName() + "</b><body><br>" + wrapToHtml( previewText) + "</body></html>");
				}
			} else {
				previewComponent.setToolTipText( null);
			}
		}
		
		return comp;
	}
	
	/**
	 * Newlines become <BR>, and '<' and '>' are escaped. A space or tab breaks the line only once
	 * more than wrapLimit characters have been counted, and the next line starts with two &nbsp;.
	 * With wrapLimit 5, "abc defgh ij" gives "abc defgh<BR>&nbsp;&nbsp;ij". Once maxLines lines
	 * are written, the next character is dropped, one more <BR> is added and the loop stops, so
	 * with maxLines 1, "a\nb" gives "a<BR><BR>". The buffer field is replaced on every call.
	 */
	public String wrapToHtml( String text) {
		htmlBuffer = new StringBuffer("");
		
		int lineCount, wrapLimit, charCount;
		lineCount = 0;
		charCount = 0;
		wrapLimit = controller.getSettings().getMaxColumnsInTooltip();
		
		for ( int i = 0; i < text.length(); i++) {
			charCount++;
			
			if ( lineCount < controller.getSettings().getMaxLinesInTooltip()) {			
				if ( text.charAt(i) == '\n') {
					htmlBuffer.append("<BR>");
					lineCount++;
					charCount = 0;
				} else if ( text.charAt(i) == '\t') {
					if ( charCount > wrapLimit) {
						htmlBuffer.append("<BR>&nbsp;&nbsp;");
						charCount = 0;
						lineCount++;
					} else {
						htmlBuffer.append("&nbsp;");
					}
				} else if ( text.charAt(i) == '<') {
					htmlBuffer.append("&lt;");
				} else if ( text.charAt(i) == '>') {
					htmlBuffer.append("&gt;");
				} else if ( text.charAt(i) == ' ') {
					if ( charCount > wrapLimit) {
						htmlBuffer.append("<BR>&nbsp;&nbsp;");
						charCount = 0;
						lineCount++;
					} else {
						htmlBuffer.append(text.charAt(i));
					}
				} else {
					htmlBuffer.append(text.charAt(i));
				}
			} else {
				htmlBuffer.append("<BR>");
				charCount = 0;
				lineCount++;
				i = text.length();
			}
		}
		
		return htmlBuffer.toString();
	}
	
	public NodeTableModel getNodeModel() {
		return model;
	}
	
	public boolean hasExpandedRows() {
		boolean found = false;
		
		for ( int i = 0; i < getRowCount(); i++) {
			GridTableNode row = (GridTableNode)getNodeModel().getValueAt(i,0);
			
			// The result is true if any first-column node is editable, and empty rows are skipped.
			if ( row instanceof GridTableNode) {
				if ( row.isEditable()) {
					found = true;
				}
			} 
		}
		
		return found;
	}
	
	public int[] findCellByNode( Node node) {
		int[] indices = new int[2];
		boolean debug = false;
		
		for ( int i = 0; i < getRowCount(); i++) {
			for( int y = 0; y < getColumnCount(); y++) {
				GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i, convertColumnIndexToModel( y));
				
				if ( cell != null) {
					if ( debug) {
						System.out.println("Comparing " + node.getUniquePath() + " to " + cell.getUniquePath());
					}
					
					// Cells are searched in row order, and the first cell with the same unique
					// path wins. The result is {row, column}, or null.
					if ( node.getUniquePath().equals( cell.getUniquePath())) {
						indices[0] = i;
						indices[1] = y;
						
						return indices;
					}
				}
			}
		}
		
		return null;
	}
	
	public int[] findCell( GridTableNode node) {
		int[] indices = new int[2];
		boolean debug = false;
		
		for ( int i = 0; i < getRowCount(); i++) {
			for( int y = 0; y < getColumnCount(); y++) {
				GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i, convertColumnIndexToModel( y));
				
				if ( cell != null) {
					if ( debug) {
						System.out.println("Comparing " + node.getUniquePath() + " to " + cell.getUniquePath());
					}
					
					// The expanded state must match as well, because the same path can appear in
					// more than one cell.
					if ( node.getUniquePath().equals( cell.getUniquePath())) {
						if ( node.isExpanded() == cell.isExpanded()) {
							indices[0] = i;
							indices[1] = y;
							
							return indices;
						}
					}
				}
			}
		}
		
		return null;
	}

	public int[] findCellByPath( String xpath) {
		int[] indices = new int[2];
		boolean debug = false;
		
		for ( int i = 0; i < getRowCount(); i++) {
			for( int y = 0; y < getColumnCount(); y++) {
				GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i, convertColumnIndexToModel( y));
				
				if ( cell != null) {
					if ( debug) {
						System.out.println("Comparing " + xpath + " to " + cell.getUniquePath());
					}
					
					if ( xpath.equals( cell.getUniquePath())) {
						indices[0] = i;
						indices[1] = y;
						
						return indices;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the visible area of the table.
	 * 
	 * @return The visible rectangle of the table
	 */
	public Rectangle getVisibleArea() {
		return getVisibleRect();
	}
	
	public boolean isLocked() {
		return lockedState;
	}

	/**
	 * Ends the edit of a cell, the value typed is kept.
	 */
	public void stopEditing() {
		if ( isEditing()) {
			getCellEditor().stopCellEditing();
		}
	}
	
	public void setLocked( boolean locked) {
		lockedState = locked;
	}

	public String getXPath() {
		return xPath;
	}

	public void setXPath( String xPath) {
		this.xPath = xPath;
	}

	public GridTable getParentTable() {
		return parentTable;
	}
	
	public void setParentTable( GridTable parentTable) {
		this.parentTable = parentTable;
	}

	/**
	 * @param node The node to select
	 * @return True if the node was found and selected else false
	 */
	public boolean selectNode( GridTableNode node) {
		for ( int i = 0; i < getRowCount(); i++) {
			// Rows without a node in their first column are skipped.
			GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i,0);
			
			if ( cell != null && node.getUniquePath().equals( cell.getUniquePath())) {
				setRowDetail( i, true);
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the row node whose element has the same unique path as the
	 * given element, null if there is none in this table.
	 *
	 * @param element The element of the required row
	 * @return The required node
	 */
	public GridTableNode findRowForElement( XmlElement element) {
		boolean debug = false;
		
		for ( int i = 0; i < getRowCount(); i++) {
			GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i,0);
			
			if ( cell != null) {
				if ( debug) {
					System.out.println("Comparing: " + cell.getElement().getUniquePath() + " - to - " + element.getUniquePath());
				}
				
				if ( cell.getElement().getUniquePath().equals( element.getUniquePath())) {
					return cell;
				}
			}
		}
		
		return null;
	}

    /**
     *  
     *  Returns the row node whose element has the supplied unique path.
     *
     */
    public GridTableNode findRowByPath( String xpath) {
        for ( int i = 0; i < getRowCount(); i++) {
            GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i,0);
            
            if ( cell != null) {
                if ( cell.getElement().getUniquePath().equals( xpath)) {
                    return cell;
                }
            }
        }
        
        return null;
    }

    /**
     *  Finds the cell whose node has the supplied unique path.
     *
     */
    public GridTableNode findCellByUniquePath( String xpath) {
        for ( int i = 0; i < getRowCount(); i++) {
            for( int y = 0; y < getColumnCount(); y++) {
                GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i, convertColumnIndexToModel( y));
                
                if ( cell != null) {
                    // This compares the path of the cell's node, while findRowByPath compares the
                    // path of the row's element.
                    if ( cell.getNode().getUniquePath().equals( xpath)) {
                        return cell;
                    }
                }
            }
        }
        
        return null;
    }

	/**
	 * Removes the columns identified by indices from the columnModel 
	 * of this table. 
	 */
	public void removeColumns( int[] indices) {
		// All row details are dropped before the column model changes.
		removeAllDetails();
		
		TableColumnModel cols = getColumnModel();
		
		// Indices are view indices in ascending order and are removed from the highest down, so
		// lower ones keep their position. For [1, 3], column 3 goes first; removing 1 first would
		// shift 3 to 2.
		for ( int i = indices.length-1; i >= 0; i--) {
			removeColumn( cols.getColumn( indices[ i]));
		}
	}

	/**
	 * Flags the column's info and removes the column
	 * from the columnModel of this table. 
	 */
	public void removeAndFlagColumn( TableColumn column) {
		removeAllDetails();
		
		// The flag is set on the column info through the model index, so it stays after the view
		// column is removed.
		getNodeModel().getColumnInfo( column.getModelIndex()).setFlagged( true);
		removeColumn( column);
	}

	
	public void selectCell( GridTableNode selectedNode) {
		if ( ! isLocked()) {
			for ( int i = 0; i < getRowCount(); i++) {
				for( int y = 0; y < getColumnCount(); y++) {
					GridTableNode cell = (GridTableNode)getNodeModel().getValueAt( i, convertColumnIndexToModel( y));
				
					if ( cell != null) {
				
						// Cells are compared by identity, not by path. A locked table keeps its
						// selection.
						if ( cell == selectedNode) {
							setColumnSelectionInterval( y, y);
							setRowSelectionInterval( i, i);
						}
					}
				}
			}
		}
	}
	
	public void setChildTable( int rowIndex, GridTable table) {
		// There is at most one reference per row index, and an existing one is replaced.
		for ( int i = 0; i < childRefs.size(); i++) {
			ChildTableRef childRef = (ChildTableRef)childRefs.get( i);
			
			if ( childRef.getRowIndex() == rowIndex) {
				childRefs.set( i, new ChildTableRef( rowIndex, table));
				
				return;
			}
		}
		
		childRefs.add( new ChildTableRef( rowIndex, table));
	}
		
	
	/**
	 * Updates the child table with a new set of elements.
	 * 
	 * @param rowIndex The parent row which the child is attached to
	 * @param table The child table
	 * @param elements The new set of child elements
	 */
	public void updateChildTable( int rowIndex, GridTable table, Vector elements) {
		// get rid of the parent's old child elements...
		for ( int i = 0; i < childRefs.size(); i++) {
			ChildTableRef childRef = (ChildTableRef)childRefs.get( i);
			
			// For a row that already has a reference, the row element's children are replaced by
			// the given elements and the child grid is rebuilt. The table argument is only used
			// when no reference exists yet.
			if ( childRef.getRowIndex() == rowIndex) {
				// match found get the GridTableNode
				GridTableNode row = (GridTableNode)getNodeModel().getValueAt( rowIndex, 0);
				
				XmlElement parent = row.getElement();
				List oldChildren = parent.elements();
				
				for ( int j=0; j<oldChildren.size(); j++) {
					parent.removeChildElement( ((XmlElement)oldChildren.get( j)));
				}
				
				// add the new elements
				for ( int j=0; j<elements.size(); j++) {
					parent.addChildElement((XmlElement)elements.get( j));
				}
				
				GridTable detail = XmlGridBuilder.buildChildGrid( row, controller, this);
				
				childRefs.set( i, new ChildTableRef( rowIndex, detail));
				
				return;
			}
		}
		
		// add a new reference
		childRefs.add( new ChildTableRef( rowIndex, table));
	}

	public Vector extractChildren( GridTable table) {
		Vector children = new Vector();
		
		for ( int i = 0; i < childRefs.size(); i++) {
			ChildTableRef childRef = (ChildTableRef)childRefs.get( i);
			
			// Only the first reference whose table has the same XPath is handled. Its child
			// elements are moved out of the row element and returned.
			if ( childRef.getTable().getXPath().equals( table.getXPath())) {
				GridTableNode row = (GridTableNode)getNodeModel().getValueAt(childRef.getRowIndex(),0);
				XmlElement parent = row.getElement();
				
				List oldChildren = parent.elements();
				
				for ( int j=0; j<oldChildren.size(); j++) {
					children.add( oldChildren.get( j));
					parent.removeChildElement( ((XmlElement)oldChildren.get( j)));
				}
	
				childRefs.set( i, new ChildTableRef( childRef.getRowIndex(), null));
				
				break;
			}
		}
		
		return children;
	}
	
	public Vector clearChildTables() {
		Vector childTables = new Vector();
		
		// Every reference loses its table, and the returned vector is always empty.
		for ( int i = 0; i < childRefs.size(); i++) {
			childRefs.set( i, new ChildTableRef( ((ChildTableRef)childRefs.get( i)).getRowIndex(), null));
		}
		
		return childTables;
	}
	
	/**
	 * Collapses a row in the grid by dropping its child table. 
	 */
	public boolean collapseRow( int rowIndex) {
		// Child table references are keyed by model row index, so the view index is converted
		// before matching. The result is true whenever a reference exists, even one whose table is
		// already null.
		int rowIndex2 = this.toModelRowIndex(rowIndex);
		
		for ( int i = 0; i < childRefs.size(); i++) {
			ChildTableRef childTableRef = (ChildTableRef)childRefs.get( i);
			
			if ( childTableRef.getRowIndex() == rowIndex2) {
				childTableRef.setTable( null);
				childRefs.set( i, childTableRef);
				
				return true;
			}
		}
		
		return false;
	}
	
	public GridTable getChildTable( int rowIndex) {
		// rowIndex is matched as given against the stored model indices, with no view conversion.
		for ( int i = 0; i < childRefs.size(); i++) {
			ChildTableRef childRef = (ChildTableRef)childRefs.get( i);
			
			if ( childRef.getRowIndex() == rowIndex) {
				return childRef.getTable();
			}
		}
		
		return null;
	}
	
	/**
	 * Creates the node for a new value in the given column: a child element
	 * for a wildcard column, an attribute for a named column or the text
	 * of the row's element for a text column.
	 */
	public GridTableNode addNewNode( String name, int row, int col) {
		if ( getNodeModel().getColumnInfo( col).isWildcard()) {
	        XmlElement root = rootNode.getElement();
	        XmlElement child = root.addElement( name);
	        GridTableNode newNode = new GridTableNode( child, this);
	 		newNode.setExpanded( true);
	 		
	 		return newNode;
		} else if ( getNodeModel().getColumnInfo( col).isNamed()) {
			NodeMatcher column = getNodeModel().getColumnInfo( col);
			
			GridTableNode firstCell = (GridTableNode)getNodeModel().getValueAt( row, 0);
			XmlElement rowElement = firstCell.getElement();
			// The name parameter becomes the attribute's value here, and the column's name is the
			// attribute name. This branch and the text branch need a node in the row's first
			// column.
			rowElement.addAttribute( column.getName(), name);
			
			XmlAttribute attrib = (XmlAttribute)rowElement.attribute( column.getName());
			
       	 	GridTableNode newNode = new GridTableNode( attrib, this);
			
			return newNode;
		} else if ( getNodeModel().getColumnInfo( col).isText()) {
			GridTableNode firstCell = (GridTableNode)getNodeModel().getValueAt( row, 0);
			XmlElement element = firstCell.getElement();
			GridTableNode newNode = new GridTableNode( element, this);
			
			// The text node is not attached to the element, it only carries the new value.
			newNode.setValue( name);
			newNode.setTextOnly( true);
			newNode.setExpanded( false);
				
			return newNode;
		}
		
		// Columns that are neither wildcard, named nor text get no node.
		return null;
	}

	/**
	 * Return the TreeNode associated with the table (i.e. the one it was 
	 * created with, otherwise the node of the first cell).
	 *
	 * @return rootNode The table's top level node.
	 */
	public GridTableNode getRootNode() {
		if ( rootNode != null) {
		  return rootNode;
		} else {
			try {
				// An empty model throws here, and that is reported as null.
				return (GridTableNode)getNodeModel().getValueAt( 0, 0);
			} catch ( ArrayIndexOutOfBoundsException e) {
				return null;
			}
		}
	}

	/** Sets the root node */
	public void setRootNode( GridTableNode rootNode) {
		this.rootNode = rootNode;
	}

	public NodeMatcher addAttributeColumn( int col, String name) {
		NodeMatcher column = getNodeModel().getColumnInfo( col);
				
		QName newQname = new QName( name);
		
		for ( int i = 0; i < getColumnCount(); i++) {
			// The given column's matcher is renamed in place, unless some column already has that
			// name, in which case null is returned.
			if ( getNodeModel().getColumnInfo( i).getName().equals( newQname)) {
				return null;
			}
		}
		
		column.setName( newQname);
		
		return column;
	}

	/**
	 * Scrolls the root table so that the given child table comes into view.
	 */
	protected void scrollTableToVisible( GridTable table) {
		System.out.println("scrollRectToVisible()");
		
		try {
			// Nothing is scrolled when the root table has one row or fewer, or when the child's
			// first row is already visible.
			if (controller.rootTable.getRowCount() > 1) {
				if ( ! isRangeVisible( table, 0, 0)) {
					SwingUtilities.invokeLater(
					   new Runnable() {
	        		    	public void run() {
								scrollRowIntoView( table, 0);
								
								// in root window, move below first row..
								Rectangle childCell = table.getCellRect( 0, 0, true);
									
								Rectangle cell = controller.rootTable.getCellRect( 0, 0, true);
								int height = table.getHeight();
								
								cell.y += controller.rootTable.getRowHeight(1);
								cell.y -= height;
								cell.y += childCell.y;
								
								// The target y is root row 0's y, plus the height of root row 1,
								// minus the child table's height, plus the child's first cell y,
								// minus 11 per depth level. With 0, 250, 200, 30 and depth 2, that
								// gives 0 + 250 - 200 + 30 - 22 = 58.
								int indent = controller.getDepth() * 11;							
									
								cell.y -= indent;
								
								controller.rootTable.scrollRectToVisible( cell);
	        	    		}
	    				}
	    			);
	    		}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Rectangle getRowRect( GridTable table, int rowIndex) {
		// Column -1 gives only the row's y and height. x and width then span the table inside its
		// insets.
		Rectangle cellBounds = table.getCellRect( rowIndex, -1, true);
		Insets insets = table.getInsets();
			
		cellBounds.x = insets.left;
		cellBounds.width = table.getWidth() - insets.left - insets.right;
			
		return cellBounds;
	}
	
	public static Rectangle getRowRangeRect( GridTable table, int firstRow, int lastRow) {
		// The result covers the first and last rows and everything between them.
		Rectangle cellBounds = table.getCellRect( firstRow, -1, true).union( table.getCellRect( lastRow, -1, true));
		Insets insets = table.getInsets();
			
		cellBounds.x = insets.left;
		cellBounds.width = table.getWidth() - insets.left - insets.right;
			
		return cellBounds;
	}
	
	public boolean moveRowUp( int rowIndex) {
		// The model returns the index of the row it swapped with, or -1 when no move took place.
		// Both rows are collapsed because child tables are keyed by model row index, and after the
		// swap each reference would belong to the other row.
		int swapped = model.moveDataRowUp( rowIndex);
		
		if ( swapped > -1) {
			collapseRows( rowIndex, swapped);
			return true;
		}
		
		return false;
	}
	
	public boolean moveRowDown( int rowIndex) {
		int swapped = model.moveDataRowDown( rowIndex);
		
		if ( swapped > -1) {
			collapseRows( rowIndex, swapped);
			return true;
		}
		
		return false;
	}
	
	private void collapseRows( int rowIndex1, int rowIndex2) {
		collapseRow( rowIndex1);
		collapseRow( rowIndex2);
	}
	
	/**
	 * Scrolls the given <code>GridTable</code> so that the given <code>rowIndex</code>
	 * is visible in its viewport.
	 *
	 * @param table The table in whose viewport scrolling should occur
	 * @param rowIndex The logical index of the row to make visible
	 * @see ScrollHelper#scrollVerticallyToRect
	 */
	public static void scrollRowIntoView( GridTable table, int rowIndex) {
		ScrollHelper.scrollVerticallyToRect( table, getRowRect( table, rowIndex));
	}
	
	public static void scrollRangeIntoView( GridTable table, int firstRow, int lastRow, int scrollPolicy) {
		ScrollHelper.scrollVerticallyToRectWithPolicy( table, getRowRangeRect( table, firstRow, lastRow), scrollPolicy);
	}
	
	/**
	 * Centers the given <code>rowIndex</code> vertically in the viewport
	 * of the given <code>GridTable</code>.
	 *
	 * @param table The table in whose viewport scrolling should occur
	 * @param rowIndex The logical index of the row to make visible
	 * @see ScrollHelper#centerVerticallyOnRect
	 */
	public static void scrollRowVisible( GridTable table, int rowIndex) {
		ScrollHelper.centerVerticallyOnRect( table, getRowRect( table, rowIndex), false);
	}
	
	public static boolean isRangeVisible( GridTable table, int firstRow, int lastRow) {
		return ScrollHelper.isVerticallyVisible( table, getRowRangeRect( table, firstRow, lastRow));
	}

	/**
	 * Returns the number of visible rows in the model.
	 */
	public int getModelRowCount() {
		return model.getVisibleRowCount();
	}	
	
	/**
	 * Extracts the contents of the grid into an XML tree.
	 * This process involves mapping the tabular structure of the
	 * grid, to a hierarchically nested structure.
	 */
	public void commitChanges( int row) {
		// Only row 0 triggers the rebuild. Every element node from getAllNodes is first removed
		// from the root element, then each row's element is added back in row order.
		if ( row == 0) {
			XmlElement oldWMLElement = rootNode.getElement();
			Vector descs = oldWMLElement.getAllNodes();
			
			// remove the existing child elements, the rows are
			// added back below
			for ( int i=0; i < descs.size(); i++) {
				try {
					if ( ((Node)descs.get( i)).getNodeType() == Node.ELEMENT_NODE) {
						oldWMLElement.removeChildElement( (XmlElement)descs.get( i));
					}
				} catch ( java.lang.ClassCastException e) {
					System.err.println("class cast exception");
				}
			}
			
			for ( int i=0; i < this.getModelRowCount(); i++) {
				GridTableNode temp = (GridTableNode)model.getValueAt( i, 0);
				
				if ( temp != null) {
					XmlElement child = temp.getElement();
					
					if ( child.hasChildElements()) {
					}
					
					XmlAttribute[] attribs = child.getAttributes();
					
					// Existing attributes are dropped first, so attributes whose cells were
					// cleared don't survive.
					for ( int j=0; j < attribs.length; j++) {
						child.remove( attribs[j]);
					}
					
					// Column 0 holds the row's own node, so values start at column 1. Attribute
					// cells are added in column order, and for element cells the last one sets the
					// text.
					for ( int j=1; j < model.getColumnCount(); j++) {
						GridTableNode temp1 = (GridTableNode)model.getValueAt( i, j);

						// check the node type 
						if ( temp1 != null) {
							if ( temp1.getNodeType() == Node.ATTRIBUTE_NODE) {
								child.add( temp1.getAttribute());
							} else if ( temp1.getNodeType() == Node.ELEMENT_NODE) {
								child.setTextValue( temp1.getText()); 
							}
						} 
					}
					// we need to set the element back into the treeNode...
					temp.setElement( child);
					model.setValueAt( temp, i, 0); 
					
					oldWMLElement.addChildElement( child);
				}
			}
			
			rootNode.setElement( oldWMLElement);
		}
	}

	public void refreshModel() {
		model.clearSortOrder();
	}
	
	/**
	 * Returns a summary of the GridTable's content.
	 * @return A string with the table's XPath, row and column count
	 */
	public String toString() {
		return "GridTable - XPath: " + getXPath() + 
		       " - rows: " + getRowCount() + " - columns: " + getColumnCount();
	}
	
	/**
    * Shows the column of the given check-box menu item.
    *
    */
	private synchronized void showColumn( ColumnMenuItem menuItem) {
		int atIndex = -1;		
		// The column is found by its identifier, which has to equal the menu item's text: "text()"
		// or "@" plus the qualified name.
		int columnIndex = getColumnModel().getColumnIndex( menuItem.getColumnInfo().toString());
		
		if ( columnIndex > -1) {			
			getColumnModel().getColumn( columnIndex).sizeWidthToFit();
			
			// The new width is an even share of the total, for example a total of 600 over 4
			// columns gives 150.
			int OPTIMAL_COLUMN_WIDTH = getColumnModel().getTotalColumnWidth() / getColumnCount();
			
			// The maximum width is raised before the preferred width is set because a column
			// hidden earlier still has a maximum of 0, and the preferred width would be clamped
			// back to 0.
			getColumnModel().getColumn( columnIndex).setMaxWidth( getColumnModel().getTotalColumnWidth());
			getColumnModel().getColumn( columnIndex).setMinWidth( minColumnWidth);
			getColumnModel().getColumn( columnIndex).setPreferredWidth( OPTIMAL_COLUMN_WIDTH);
			updateUI();
		} else {
			Dialogs.showError( controller.getEditorParent(), "Error hiding column: " + menuItem.getColumnInfo().toString(), "Grid Error");
		}
	}
	
	/**
    * Hides the column of the given check-box menu item
    * by setting its width to 0.
    *
    */
	private synchronized void hideColumn( ColumnMenuItem menuItem) {
		int atIndex = -1;		
		int columnIndex = getColumnModel().getColumnIndex( menuItem.getColumnInfo().toString());
		
		if ( columnIndex > -1) {			
			// Lowering the maximum to 0 also pulls the width and preferred width down to 0.
			getColumnModel().getColumn( columnIndex).setMinWidth( 0);
			getColumnModel().getColumn( columnIndex).setMaxWidth( 0);
			updateUI();
		} else {
			Dialogs.showError( controller.getEditorParent(), "Error hiding column: " + menuItem.getColumnInfo().toString(), "Grid Error");
		}
	}

	/**
    * Builds the Show/Hide columns menu with an item for every
    * attribute and text column.
    *
    * @return The Menu
    */
	public JMenu buildColumnsMenu() {
		// One menu instance is reused and cleared on each build. Items are made for every column,
		// but only named and text columns are added.
		showHideMenu.removeAll();
		JMenu menu = showHideMenu;
		
		for ( int i = 0; i < columnItems.size(); i++) {
			((ColumnMenuItem)columnItems.get( i)).valid = false;
		}
		
		for ( int i=0; i < getNodeModel().getColumnCount(); i++) {
			ColumnMenuItem menuItem = null;
			NodeMatcher nodeMatcher = getNodeModel().getColumnInfo( i);
			
			if ( menuItem == null) {
				final int columnIndex = convertColumnIndexToView( i);
				ColumnMenuItem columnMenuItem = new ColumnMenuItem( this, nodeMatcher);
				
				// hidden columns are out of the column model
				if ( columnIndex == -1) {
					columnMenuItem.setSelected( false);
				} else {
					columnMenuItem.setSelected( true);
				}
				
				columnMenuItem.setMnemonic( columnIndex);
				// Unticking hides the column named by the action command, ticking unhides all.
				columnMenuItem.setActionCommand( nodeMatcher.toString());
				columnMenuItem.addActionListener( new ColumnVisibilityListener( columnIndex == -1 ? null : getColumnModel().getColumn( columnIndex)));

				if ( nodeMatcher.isNamed() || nodeMatcher.isText()) {
					menu.add( columnMenuItem);
				}
			}
		}
		
		return menu;
	}
	
	private void onColumnToggled( ActionEvent e) {
		ColumnMenuItem item = (ColumnMenuItem)e.getSource();
		
		if ( item.isSelected()) {
			showColumn( item);
		} else {
			hideColumn( item);
		}
	}
	
	private static class ColumnMenuItem extends JCheckBoxMenuItem {
		NodeMatcher column;
		boolean valid;
		
		public ColumnMenuItem( GridTable table, NodeMatcher column) {
			super( column.toString());
			
			this.column = null;
			valid = false;
			this.column = column;
			valid = true;
			super.setText( toString());
		}

		public String toString() {
			if ( column.isText()) {
				return "text()";
			}
			
			if ( column.isNamed()) {
				return "@" + column.getName().getQualifiedName();
			}
			
			// Other column kinds have no text, and their items are never added to the menu.
			return null;
		}
		
		public NodeMatcher getColumnInfo() {
			return column;
		}
		
		public void setColumnInfo( NodeMatcher column) {
			this.column = column;
		}
	}
	
	/**
	 * Sizes the first column to fit its header and cells and shares the
	 * remaining viewport width between the other columns.
	 */
	public static void fitFirstColumn( GridTable table) {
        	int margin, h, tot, i;
		int columnWidth = table.getPreferredScrollableViewportSize().width;
	  	javax.swing.table.TableCellRenderer renderer = null;
        	JTableHeader header = table.getTableHeader();
		if (header != null) {
        		renderer = header.getDefaultRenderer();		
		}
 
		TableColumnModel columns = table.getColumnModel();
        	NodeTableModel model = table.getNodeModel();
        	margin = columns.getColumnMargin();
 
        	h = model.getRowCount();
        	tot = 0;
 
		TableColumn column = columns.getColumn( 0);
        	int width = -1;
 
		int modelColumnIndex = column.getModelIndex();
            
		Component comp;
            	TableCellRenderer headerRenderer = column.getHeaderRenderer();
            
            	if (headerRenderer == null) {
                	headerRenderer = renderer;
            	}
            
            	if (headerRenderer != null) {
                	Object value = column.getHeaderValue();
                	// Row -1 asks for the header renderer. When there is no header renderer and
                	// there are no rows, width stays -1 and no column is resized.
                	comp = headerRenderer.getTableCellRendererComponent( table, value, false, false, -1, 0);
 
                	width = comp.getPreferredSize().width;
            	}
            
            	// We check all rows in the column
            	for (i=h - 1; i >= 0; i--) {
                	TableCellRenderer cellRenderer = table.getCellRenderer( i, 0);
                	Object value = model.getValueAt( i, modelColumnIndex);
                	comp = cellRenderer.getTableCellRendererComponent( table, value, false, false, i, 0);
 
                	width = Math.max( width, comp.getPreferredSize().width);
            	}
 
		// The first column gets its widest header or cell plus the column margin.
		if (width >= 0) {
		    	column.setPreferredWidth( width + margin);
		    	// The other columns share what is left of the viewport width, using integer
		    	// division. For example, a viewport of 500 and a first column of 120 + 1 margin
		    	// across 4 columns leaves 379 / 3 = 126 each. With fewer than two columns there
		    	// is nothing to share.
		    	int size = columns.getColumnCount() > 1 ? ( columnWidth - ( width + margin)) / ( columns.getColumnCount() - 1) : 0;
		    	
		   	for ( int k = ( columns.getColumnCount() - 1); k >= 1; k--) {
				columns.getColumn( k).setPreferredWidth( size);
			}
		}
 
        	tot += column.getPreferredWidth();
	}

	public int[] findCellWithNode( XmlElement element) {
		GridTableNode cell;
		
		for ( int row = 0; row < getRowCount(); row++) {
			for ( int column = 0; column < getColumnCount(); column++) {
				cell = (GridTableNode)getNodeModel().getValueAt( row, convertColumnIndexToModel( column));
				
				if ( cell != null) {
					if ( element.getUniquePath().equals( cell.getUniquePath())) {
						// Only text-only cells match.
						if ( cell.isTextOnly()) {
							return new int[] { row, column};
						}
					}
				}
			}
		}
		
		return null;
	}

	public PathLabelPanel getDetailPanel() {
		return detailPanel;
	}

	public void setDetailPanel( PathLabelPanel detailPanel) {
		this.detailPanel = detailPanel;
	}

	/**
	 * Removes all details and rebuilds them, either through the parent
	 * table's row or by rebuilding the whole grid, then expands the
	 * previously expanded rows again.
	 */
	public void reloadDetails() {
	 	try {
			// The expanded rows are read before the details are removed, so they can be expanded
			// again at the end. If the root node isn't found in the parent, the exception is
			// caught and printed, and no rows are re-expanded.
			Vector rows = controller.getExpandedRows( this);
			
			removeAllDetails();

			if ( getParentTable() != null) {	
				int[] cell = parentTable.findCell( getRootNode());
				int row = cell[ 0];
					
				parentTable.setRowDetail( row, false);
				parentTable.collapseRow( row);
				parentTable.setRowDetail( row, true);
				
				parentTable.getNodeModel().getCellTable( row);
			} else {
				controller.rebuildTable( true);
				controller.rootTable.collapseRow( 0);
			}
			      
			controller.expandRows( rows);
		} catch ( Exception e) { 
			e.printStackTrace();
		}				
	}
		
	/**
	 * Checks if the given cell lies within the visible area of the root table,
	 * adding up the offsets of all parent tables.
	 */
	public boolean isCellVisible( int row, int column) {
		Rectangle boundsRect = controller.rootTable.getVisibleRect();
		
		int topY = 0;
		
		topY = getCellRect( row, column, true).y;
		
		GridTable currentTable = this;
					
		// Each ancestor adds its header height, the height of the nested table's detail panel plus
		// 1, 18, the height of the parent row and the heights of all rows above it. For example,
		// 20 + 25 + 18 + 22 + 40 = 125.
		while ( currentTable.getParentTable() != null) {
			GridTableNode parentNode = currentTable.getRootNode();
			int tabH = currentTable.getDetailPanel().getHeight() + 1;
			
			currentTable = currentTable.getParentTable();
			int[] cell = currentTable.findCell( parentNode);
			
			row = cell[0];
			
			int headerHeight = currentTable.getTableHeader().getHeight();
			int displaceY = 18;
			int rowH = currentTable.getRowHeight(row);
			int parentCheck = 0;
			
			for ( int i = 0; i < row; i++) {
				parentCheck += currentTable.getRowHeight( i);
			}
			
			topY += headerHeight + tabH + displaceY + rowH + parentCheck;
		}
		
		// getParentTable() has to be non-null here, so a topmost table throws a
		// NullPointerException.
		int[] cell = getParentTable().findCell( getRootNode());
			
		controller.rootTable.toViewRowIndex( cell[0]+1);
		int yDisplace = cell[0] + 1;
		Rectangle currentCellRect = controller.rootTable.getCellRect( yDisplace, 0, true);
		currentCellRect.height = controller.rootTable.getParent().getParent().getBounds().height;

		currentCellRect.y += 60;
		
		// The cell counts as visible when its top lies below half a row past the visible top and
		// no lower than the visible bottom.
		if ( topY <= ( boundsRect.height + boundsRect.y) 
				&& topY > ( boundsRect.y + ( this.getRowHeight(0) / 2))) {
			return true;
		}
		return false;
	}	
	
	public int[] clampIndices( int[] cell) {
		// Out-of-range indices are clamped in place. With 5 rows, 7 becomes 4 and -3 becomes 0. In
		// an empty table, an index of 0 or more becomes -1.
		if ( cell[ 0] <= -1 || cell[ 0] >= this.getRowCount()) {
			if ( cell[ 0] > -1) {
				cell[ 0] = this.getRowCount() - 1;
			} else {
				cell[ 0] = 0;							
			}
		}
		
		if ( cell[ 1] <= -1 || cell[ 1] >= this.getColumnCount()) {
			if ( cell[ 1] > -1) {
				cell[ 1] = this.getColumnCount() - 1;
			} else {
				cell[ 1] = 0;							
			}
		}
		
		return cell;				
	}
	
   class ColumnVisibilityListener implements ActionListener {
       protected TableColumn column;

       public ColumnVisibilityListener( TableColumn column) {
           this.column = column;
       }

       public void actionPerformed( ActionEvent evt) {
		   JCheckBoxMenuItem source = ( JCheckBoxMenuItem)evt.getSource();
		   // Removing a column moves the column selection while the old columns still stand, so
		   // the cell selected before is selected again once the table has changed.
		   GridTableNode selected = controller.getSelectedCell();
          
	       if ( source.isSelected()) {									
			  controller.getUnhideAllColumnsAction().unhideAll( GridTable.this);
		   	} else {
         	   controller.getHideSelectedColumnAction().hideColumn( GridTable.this, source.getActionCommand());
         	}

       	tableChanged( new TableModelEvent( getModel()));
         	repaint();
         	selectCell( selected);
       }
   }

	private class ChildTableRef {
		private int rowIndex	= -1;
		private GridTable table	= null;
	
		public ChildTableRef( int rowIndex, GridTable table) {
			this.rowIndex = rowIndex;
			this.table = table;
		}
		
		public GridTable getTable() {
			return table;
		}
		
		public void setTable( GridTable table) {
			this.table = table;
		}
		
		public int getRowIndex() {
			return rowIndex;
		}
		
		public void setRowIndex( int index) {
			rowIndex = index;
		}
		
		public String toString() {
			return "Table: " + table.getXPath() + " - row: " + rowIndex;
		}
	}
}
