package com.welrozo.xml.grid;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.celleditor.BooleanCellEditor;
import com.welrozo.xml.celleditor.CalendarCellEditor;
import com.welrozo.xml.celleditor.DateCellEditor;
import com.welrozo.xml.celleditor.ListCellEditor;
import com.welrozo.xml.celleditor.MaskedCellEditor;
import com.welrozo.xml.celleditor.NumericCellEditor;
import com.welrozo.xml.celleditor.TimeCellEditor;
import com.welrozo.xml.grid.action.*;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xml.schema.SchemaUtils;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.EditorConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.undo.UndoableEditSupport;

import org.bounce.image.ImageLoader;

/**
 * The grid view of a document: the root element as the row of a table, 
 * each row expanding into a table of its child elements.
 */
public class GridPanel extends Document2 {
	private static final ImageIcon gridIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/Grid16.gif");

	/** Header icons of the element, text and attribute columns. */
	public static final ImageIcon elementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/Element16.gif");
	public static final ImageIcon elementTextIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/ElementText16.gif");
	public static final ImageIcon attributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/Attribute16.gif");
	public static final ImageIcon UNSORT_ICON = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/Unsort16.gif");
	public static final ImageIcon sortDescendingIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/SortDescending16.gif");

	private EditorWindow parent = null;
	private GridPreferences settings = null;
	private XmlDocument document = null;
	private SchemaUtils schemaUtils = null;
	private UndoableEditSupport undoSupport = null;
	private boolean gridShown = false;

	/** The tables built since the last rebuild, the latest last. */
	private Vector openTables = new Vector();

	private GridTableNode selectedCell = null;
	private GridTable selectedTable = null;
	private NodeMatcher selectedColumn = null;

	public GridTable rootTable = null;
	public JScrollPane scrollPane = null;
	
	/** The sort order of each table, by table name; kept over rebuilds. */
	public Vector selectedTables = new Vector();
	
	/** The cell editor for each class of cell value. */
	public EditorRegistry gridState = new EditorRegistry();

	public TableCellEditor mouseHandler = null;
	public TableCellEditor cellEditorHandler = null;
	public TableCellEditor selectionHandler = null;
	public TableCellEditor resizeHandler = null;
	public TableCellEditor focusHandler = null;
	public TableCellEditor sortHandler = null;
	public TableCellEditor keyHandler = null;

	public TransferHandler clipboardHandler = null;
	public TableCellRenderer dragHandler = null;
	public TableCellRenderer tableListener = null;
	public MouseWheelListener tableHeaderListener = null;

	public ListSelectionListener selectionListener = null;
	public MouseListener mouseListener = null;
	public MouseListener popupListener = null;
	public MouseListener headerPopupListener = null;
	public MouseListener headerMouseListener = null;
	public FocusListener focusListener = null;

	public JMenuItem deleteCellItem = null;
	public JMenuItem cutItem = null;
	public JMenuItem copyItem = null;
	public JMenuItem pasteItem = null;

	private ChangeNodeValueAction changeNodeValueAction = null;
	private DeleteAction2 deleteAction = null;
	private CutAction cutAction = null;
	private CopyAction copyAction = null;
	private PasteAction pasteAction = null;
	private AddAttributeColumnAction addAttributeColumnAction = null;
	private AddProcessingAction addTextColumnAction = null;
	private RenameAttributeColumnAction renameAttributeColumnAction = null;
	private DeleteColumnAction deleteColumnAction = null;
	private DeleteAction sortAscendingAction = null;
	private SortDescendingAction sortDescendingAction = null;
	private UnsortAction unsortAction = null;
	private UnhideAllColumnsAction unhideAllColumnsAction = null;
	private HideSelectedColumnAction hideSelectedColumnAction = null;

	/**
	 * Creates the grid view of the documents of the editor window.
	 *
	 * @param parent the editor window.
	 * @param settings the grid preferences, kept in the settings file.
	 */
	public GridPanel( EditorWindow parent, GridPreferences settings) {
		super( new BorderLayout());
		
		this.parent = parent;
		this.settings = settings;
		
		undoSupport = new UndoableEditSupport( this);
		schemaUtils = new SchemaUtils( this);
		
		mouseHandler = new CalendarCellEditor( this);
		cellEditorHandler = new TimeCellEditor( this);
		selectionHandler = new DateCellEditor( this);
		resizeHandler = new NumericCellEditor( this);
		focusHandler = new MaskedCellEditor( this);
		sortHandler = new BooleanCellEditor( this);
		keyHandler = new ListCellEditor( this);

		clipboardHandler = new CellTextRenderer();
		dragHandler = new TableHeaderCellRenderer();
		tableListener = new GridCellRenderer( this);
		tableHeaderListener = new WheelForwarder( this);

		changeNodeValueAction = new ChangeNodeValueAction( parent, this);
		unhideAllColumnsAction = new UnhideAllColumnsAction( parent, this);
		hideSelectedColumnAction = new HideSelectedColumnAction( parent, this);
		sortDescendingAction = new SortDescendingAction( parent, this);
		unsortAction = new UnsortAction( parent, this);
		deleteAction = new DeleteAction2( parent, this);
		cutAction = new CutAction( this, parent);
		copyAction = new CopyAction( this, parent);
		pasteAction = new PasteAction( this, parent);
		addAttributeColumnAction = new AddAttributeColumnAction( parent, this);
		addTextColumnAction = new AddProcessingAction( parent, this);
		renameAttributeColumnAction = new RenameAttributeColumnAction( parent, this);
		deleteColumnAction = new DeleteColumnAction( parent, this);
		sortAscendingAction = new DeleteAction( parent, this);

		deleteCellItem = new JMenuItem( "Delete");
		deleteCellItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0));
		cutItem = new JMenuItem( "Cut");
		cutItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK));
		copyItem = new JMenuItem( "Copy");
		copyItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.CTRL_MASK));
		pasteItem = new JMenuItem( "Paste");
		pasteItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V, InputEvent.CTRL_MASK));

		// A change of column in the same row does not reach the table's valueChanged, so the
		// table of the column model is told here.
		selectionListener = new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent e) {
				if ( !e.getValueIsAdjusting()) {
					for ( int i = openTables.size() - 1; i >= 0; i--) {
						GridTable table = (GridTable)openTables.get( i);
						
						if ( table.getColumnModel().getSelectionModel() == e.getSource()) {
							table.valueChanged( e);
							break;
						}
					}
				}
			}
		};
		
		mouseListener = new MouseAdapter() {
			public void mousePressed( MouseEvent e) {
				e.getComponent().requestFocusInWindow();
			}
		};

		popupListener = new MouseAdapter() {
			public void mousePressed( MouseEvent e) {
				showPopup( e, false);
			}

			public void mouseReleased( MouseEvent e) {
				showPopup( e, false);
			}
		};

		headerPopupListener = new MouseAdapter() {
			public void mousePressed( MouseEvent e) {
				showPopup( e, true);
			}

			public void mouseReleased( MouseEvent e) {
				showPopup( e, true);
			}
		};

		// A click selects the column, a double click cycles its sort order.
		headerMouseListener = new MouseAdapter() {
			public void mouseClicked( MouseEvent e) {
				if ( SwingUtilities.isLeftMouseButton( e)) {
					JTableHeader header = (JTableHeader)e.getComponent();
					GridTable table = (GridTable)header.getTable();
					int column = header.columnAtPoint( e.getPoint());
					
					if ( column != -1) {
						table.handleHeaderClick( e);
						
						if ( e.getClickCount() == 2) {
							table.getNodeModel().sortByColumn( table.convertColumnIndexToModel( column), 10);
						}
					}
				}
			}
		};
		
		focusListener = new FocusAdapter() {
			public void focusGained( FocusEvent e) {
				selectedTable = (GridTable)e.getComponent();
			}
		};

		initPanel();
	}

	public void initPanel() {
		scrollPane = new JScrollPane();
		scrollPane.getVerticalScrollBar().setUnitIncrement( 16);
		
		add( scrollPane, BorderLayout.CENTER);
	}
	
	private void showPopup( MouseEvent e, boolean header) {
		if ( e.isPopupTrigger()) {
			GridTable table = null;
			
			if ( header) {
				JTableHeader tableHeader = (JTableHeader)e.getComponent();
				table = (GridTable)tableHeader.getTable();
				int column = tableHeader.columnAtPoint( e.getPoint());
				
				if ( column != -1) {
					table.selectColumn( column);
				}
			} else {
				table = (GridTable)e.getComponent();
				int row = table.rowAtPoint( e.getPoint());
				int column = table.columnAtPoint( e.getPoint());

				if ( row != -1 && column != -1) {
					table.changeSelection( row, column, false, false);
				}
			}

			// The columns of the table are only known now.
			table.buildColumnsMenu();
			table.popupMenu.show( e.getComponent(), e.getX(), e.getY());
		}
	}

	public XmlDocument getDocument() {
		return document;
	}

	public void setDocument( XmlDocument document) {
		this.document = document;
		
		rebuildTable( false);
	}

	public EditorWindow getEditorParent() {
		return parent;
	}

	/**
	 * The schema helper of the grid: the declarations and types of the
	 * grammar for the cells.
	 */
	public SchemaUtils getUndoHandler() {
		return schemaUtils;
	}

	/**
	 * True when the document had a grammar when the grid was built, so that 
	 * cells are typed and checked against it.
	 */
	public boolean isGridShown() {
		return gridShown;
	}

	/**
	 * Empty cells that the grammar requires are marked.
	 */
	public boolean isShowingAttributes() {
		return isGridShown();
	}

	public GridPreferences getSettings() {
		return settings;
	}

	public Font getGridFont() {
		return EditorConfig.getTreeFont();
	}

	public UndoableEditSupport getUndoSupport() {
		return undoSupport;
	}

	public ChangeNodeValueAction getChangeNodeValueAction() {
		return changeNodeValueAction;
	}

	public GridTableNode getSelectedCell() {
		return selectedCell;
	}

	public GridTable getSelectedTable() {
		return selectedTable;
	}

	public NodeMatcher getGridListener() {
		return selectedColumn;
	}

	/**
	 * Remembers the selected cell, the other tables lose their selection.
	 */
	public void onCellSelected( GridTableNode cell, GridTable table) {
		selectedCell = cell;
		selectedTable = table;
		
		for ( int i = 0; i < openTables.size(); i++) {
			GridTable openTable = (GridTable)openTables.get( i);
			
			if ( openTable != table) {
				openTable.clearSelection();
			}
		}
	}

	public void onColumnInfoSelected( NodeMatcher column) {
		selectedColumn = column;
	}

	/**
	 * Tells the listeners of the "selectedCell" property (the editor window)
	 * that another cell was selected.
	 */
	public void onTableCellSelected( GridTable table, GridTableNode cell) {
		firePropertyChange( "selectedCell", null, cell);
	}

	public void onCellPositionChanged( GridTable table, int row, int column) {
		scrollToVisible( table, table.getCellRect( row, column, true));
	}
	
	/**
	 * Scrolls the rectangle of the (nested) table into the view of the 
	 * grid's scroll pane.
	 */
	private void scrollToVisible( GridTable table, Rectangle rect) {
		table.scrollRectToVisible( rect);
		
		if ( rootTable != null && table != rootTable && SwingUtilities.isDescendingFrom( table, rootTable)) {
			rootTable.scrollRectToVisible( SwingUtilities.convertRectangle( table, rect, rootTable));
		}
	}

	public void addOpenTable( GridTable table) {
		openTables.add( table);
	}

	/**
	 * Returns the table shown for the (unique) path, the latest built one.
	 */
	public GridTable findTableByPath( String xpath) {
		for ( int i = openTables.size() - 1; i >= 0; i--) {
			GridTable table = (GridTable)openTables.get( i);
			
			if ( table.getXPath().equals( xpath)) {
				return table;
			}
		}
		
		return null;
	}

	/**
	 * Selects the cell, gives its table the focus and scrolls it into view.
	 */
	public void selectCell( GridTable table, int row, int column) {
		if ( table != null && row > -1 && row < table.getRowCount() && column > -1 && column < table.getColumnCount()) {
			table.requestFocusInWindow();
			table.changeSelection( row, column, false, false);
			
			scrollToVisible( table, table.getCellRect( row, column, true));
		}
	}

	/**
	 * Selects the cell of the attribute with the (local) name in the row of
	 * the selected cell.
	 */
	public void selectAttributeAction( String name) {
		if ( selectedTable != null) {
			NodeTableModel model = selectedTable.getNodeModel();
			
			for ( int i = 0; i < model.getColumnCount(); i++) {
				NodeMatcher column = model.getColumnInfo( i);
				
				if ( column.isNamed() && column.getName().getName().equals( name)) {
					selectCell( selectedTable, selectedTable.getSelectedRow(), selectedTable.convertColumnIndexToView( i));
					break;
				}
			}
		}
	}

	/**
	 * The nesting depth of the selected table, 0 for the root table.
	 */
	public int getDepth() {
		int depth = 0;
		
		if ( selectedTable != null) {
			GridTable table = selectedTable.getParentTable();
			
			while ( table != null) {
				depth++;
				table = table.getParentTable();
			}
		}
		
		return depth;
	}

	/**
	 * Returns the unique paths of the elements of the expanded rows of the 
	 * table and its child tables, parents before children.
	 */
	public Vector getExpandedRows( GridTable table) {
		Vector rows = new Vector();
		
		if ( table != null) {
			addExpandedRows( table, rows);
		}
		
		return rows;
	}
	
	private void addExpandedRows( GridTable table, Vector rows) {
		NodeTableModel model = table.getNodeModel();
		
		for ( int i = 0; i < model.getRowCount(); i++) {
			GridTable child = table.getChildTable( table.toModelRowIndex( i));
			
			if ( child != null && table.isDetailShown( i)) {
				rows.add( child.getXPath());
				addExpandedRows( child, rows);
			}
		}
	}

	/**
	 * Expands the rows of the paths that getExpandedRows returned.
	 */
	public void expandRows( Vector rows) {
		for ( int i = 0; i < rows.size(); i++) {
			String path = (String)rows.get( i);
			
			for ( int j = openTables.size() - 1; j >= 0; j--) {
				GridTable table = (GridTable)openTables.get( j);
				GridTableNode node = table.findRowByPath( path);
				
				if ( node != null) {
					int[] cell = table.findCell( node);
					
					if ( cell != null && !table.isDetailShown( cell[0])) {
						table.setRowDetail( cell[0], true);
					}
					break;
				}
			}
		}
	}

	public void collapseAll() {
		if ( rootTable != null) {
			rebuildTable( false);
		}
	}

	/**
	 * Builds the grid again from the document.
	 * 
	 * @param restore true when the rows that were expanded are expanded again.
	 */
	public void rebuildTable( boolean restore) {
		Vector rows = null;
		
		if ( rootTable != null) {
			if ( restore) {
				rows = getExpandedRows( rootTable);
			}
			
			if ( rootTable.isEditing()) {
				rootTable.getCellEditor().cancelCellEditing();
			}
		}
		
		openTables.removeAllElements();
		selectedCell = null;
		selectedTable = null;
		rootTable = null;
		
		if ( document != null && document.getRootElement() != null) {
			gridShown = document.getSchemaManager().getActiveSchema() != null;

			try {
				rootTable = XmlGridBuilder.buildGrid( document, this);

				if ( rows != null) {
					expandRows( rows);
				}
			} catch ( Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog( this, "The grid could not be built from the document:\n" + e.getMessage(), "Grid", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		scrollPane.setViewportView( rootTable);
		revalidate();
		repaint();
	}

	/**
	 * Shows the new value of the node in its table.
	 */
	public void refreshNode( GridTableNode node, GridTable table) {
		int[] cell = table.findCell( node);
		
		if ( cell != null) {
			updateCell( table, cell[0], cell[1]);
		} else {
			table.repaint();
		}
	}

	/**
	 * Shows the new value of the node in all the cells of its row.
	 */
	public void updateNode( GridTableNode node, GridTable table) {
		int[] cell = table.findCell( node);
		
		if ( cell != null) {
			table.getNodeModel().fireTableRowsUpdated( cell[0], cell[0]);
		}
	}

	public void updateCell( GridTable table, int row, int column) {
		table.getNodeModel().fireTableCellUpdated( row, column);
	}

	/**
	 * Ends the edit of a cell before the document is changed.
	 */
	public void setLocked( boolean locked) {
		if ( locked) {
			update();
		}
	}

	/**
	 * Brings the document up to date with the value of the cell being edited.
	 */
	public void update() {
		for ( int i = 0; i < openTables.size(); i++) {
			GridTable table = (GridTable)openTables.get( i);
			
			if ( table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
		}
	}

	public void setFocus() {
		if ( selectedTable != null) {
			selectedTable.requestFocusInWindow();
		} else if ( rootTable != null) {
			rootTable.requestFocusInWindow();
		}
	}

	public void requestTreeFocus() {
		setFocus();
	}

	/**
	 * Copies the selected cell as XML to the clipboard.
	 */
	public void copy() {
		copyAction.copy();
	}

	public void cut() {
		cutAction.cut();
	}

	public DeleteAction2 getDeleteAction() {
		return deleteAction;
	}

	public CutAction getCutAction() {
		return cutAction;
	}

	public CopyAction getCopyAction() {
		return copyAction;
	}

	public PasteAction getPasteAction() {
		return pasteAction;
	}

	public AddAttributeColumnAction getAddAttributeColumnAction() {
		return addAttributeColumnAction;
	}

	public RenameAttributeColumnAction getRenameAttributeColumnAction() {
		return renameAttributeColumnAction;
	}

	public DeleteColumnAction getDeleteColumnAction() {
		return deleteColumnAction;
	}

	public SortDescendingAction getSortDescendingAction() {
		return sortDescendingAction;
	}

	public UnsortAction getUnsortAction() {
		return unsortAction;
	}

	public UnhideAllColumnsAction getUnhideAllColumnsAction() {
		return unhideAllColumnsAction;
	}

	public HideSelectedColumnAction getHideSelectedColumnAction() {
		return hideSelectedColumnAction;
	}

	public AddProcessingAction getAddTextColumnAction() {
		return addTextColumnAction;
	}

	public DeleteAction getSortAscendingAction() {
		return sortAscendingAction;
	}

	/** Shows the document again, after it was changed in another view. */
	public void refresh() {
		rebuildTable( true);
	}

	public void onRefresh() {
		refresh();
	}

	public void onShow() {
		refresh();
		setFocus();
	}

	public void onHide() {
		update();
	}

	public void onClose() {
		update();
	}

	public void onDispose() {
		openTables.removeAllElements();
		selectedCell = null;
		selectedTable = null;
		rootTable = null;
		document = null;
		scrollPane.setViewportView( null);
	}

	public ImageIcon getIcon() {
		return gridIcon;
	}

	public boolean isEditable() {
		return document != null && !document.isReadOnly();
	}

	/*
	 * The editing actions of the grid, made when first asked for; the menu 
	 * entries of the editor window (actions.table) reach them through these.
	 */
	private com.welrozo.xml.grid.action.AddAttributeAction addAttributeAction = null;
	private com.welrozo.xml.grid.action.AddChildAction addChildAction = null;
	private com.welrozo.xml.grid.action.AddElementAfterAction addElementAfterAction = null;
	private com.welrozo.xml.grid.action.AddElementBeforeAction addElementBeforeAction = null;
	private com.welrozo.xml.grid.action.AddTextAction addTextAction = null;
	private com.welrozo.xml.grid.action.AddCommentAction deleteAttributesAndTextAction = null;
	private com.welrozo.xml.grid.action.CollapseRowAction collapseRowAction = null;
	private com.welrozo.xml.grid.action.CollapseTableAction collapseTableAction = null;
	private com.welrozo.xml.grid.action.CopyShallowAction copyShallowAction = null;
	private com.welrozo.xml.grid.action.DeleteAttributeAction deleteAttributeAction = null;
	private com.welrozo.xml.grid.action.DeleteChildrenAction deleteChildrenAction = null;
	private com.welrozo.xml.grid.action.DeleteElementAction deleteElementAction = null;
	private com.welrozo.xml.grid.action.DeleteTextAction deleteTextAction = null;
	private com.welrozo.xml.grid.action.ExpandRowAction expandRowAction = null;
	private com.welrozo.xml.grid.action.GotoChildTableAction gotoChildTableAction = null;
	private com.welrozo.xml.grid.action.GotoParentTableAction gotoParentTableAction = null;
	private com.welrozo.xml.grid.action.MoveRowDownAction moveRowDownAction = null;
	private com.welrozo.xml.grid.action.MoveElementUpAction moveElementUpAction = null;
	private com.welrozo.xml.grid.action.PasteAfterResources pasteAfterAction = null;
	private com.welrozo.xml.grid.action.PasteAsChildAction pasteAsChildAction = null;
	private com.welrozo.xml.grid.action.PasteBeforeAction pasteBeforeAction = null;
	private com.welrozo.xml.grid.action.RenameAttributeAction renameAttributeAction = null;
	private com.welrozo.xml.grid.action.StripTextAction stripTextAction = null;
	private com.welrozo.xml.grid.action.CreateRequiredNodesAction createRequiredNodesAction = null;

	public com.welrozo.xml.grid.action.AddAttributeAction getAddAttributeAction() {
		if ( addAttributeAction == null) {
			addAttributeAction = new com.welrozo.xml.grid.action.AddAttributeAction( parent, this);
		}
		return addAttributeAction;
	}

	public com.welrozo.xml.grid.action.AddChildAction getAddChildAction() {
		if ( addChildAction == null) {
			addChildAction = new com.welrozo.xml.grid.action.AddChildAction( parent, this);
		}
		return addChildAction;
	}

	public com.welrozo.xml.grid.action.AddElementAfterAction getAddElementAfterAction() {
		if ( addElementAfterAction == null) {
			addElementAfterAction = new com.welrozo.xml.grid.action.AddElementAfterAction( parent, this);
		}
		return addElementAfterAction;
	}

	public com.welrozo.xml.grid.action.AddElementBeforeAction getAddElementBeforeAction() {
		if ( addElementBeforeAction == null) {
			addElementBeforeAction = new com.welrozo.xml.grid.action.AddElementBeforeAction( parent, this);
		}
		return addElementBeforeAction;
	}

	public com.welrozo.xml.grid.action.AddTextAction getAddTextAction() {
		if ( addTextAction == null) {
			addTextAction = new com.welrozo.xml.grid.action.AddTextAction( parent, this);
		}
		return addTextAction;
	}

	public com.welrozo.xml.grid.action.AddCommentAction getDeleteAttributesAndTextAction() {
		if ( deleteAttributesAndTextAction == null) {
			deleteAttributesAndTextAction = new com.welrozo.xml.grid.action.AddCommentAction( parent, this);
		}
		return deleteAttributesAndTextAction;
	}

	public com.welrozo.xml.grid.action.CollapseRowAction getCollapseRowAction() {
		if ( collapseRowAction == null) {
			collapseRowAction = new com.welrozo.xml.grid.action.CollapseRowAction( parent, this);
		}
		return collapseRowAction;
	}

	public com.welrozo.xml.grid.action.CollapseTableAction getCollapseTableAction() {
		if ( collapseTableAction == null) {
			collapseTableAction = new com.welrozo.xml.grid.action.CollapseTableAction( parent, this);
		}
		return collapseTableAction;
	}

	public com.welrozo.xml.grid.action.CopyShallowAction getCopyShallowAction() {
		if ( copyShallowAction == null) {
			copyShallowAction = new com.welrozo.xml.grid.action.CopyShallowAction( this, parent);
		}
		return copyShallowAction;
	}

	public com.welrozo.xml.grid.action.DeleteAttributeAction getDeleteAttributeAction() {
		if ( deleteAttributeAction == null) {
			deleteAttributeAction = new com.welrozo.xml.grid.action.DeleteAttributeAction( parent, this);
		}
		return deleteAttributeAction;
	}

	public com.welrozo.xml.grid.action.DeleteChildrenAction getDeleteChildrenAction() {
		if ( deleteChildrenAction == null) {
			deleteChildrenAction = new com.welrozo.xml.grid.action.DeleteChildrenAction( parent, this);
		}
		return deleteChildrenAction;
	}

	public com.welrozo.xml.grid.action.DeleteElementAction getDeleteElementAction() {
		if ( deleteElementAction == null) {
			deleteElementAction = new com.welrozo.xml.grid.action.DeleteElementAction( parent, this);
		}
		return deleteElementAction;
	}

	public com.welrozo.xml.grid.action.DeleteTextAction getDeleteTextAction() {
		if ( deleteTextAction == null) {
			deleteTextAction = new com.welrozo.xml.grid.action.DeleteTextAction( parent, this);
		}
		return deleteTextAction;
	}

	public com.welrozo.xml.grid.action.ExpandRowAction getExpandRowAction() {
		if ( expandRowAction == null) {
			expandRowAction = new com.welrozo.xml.grid.action.ExpandRowAction( parent, this);
		}
		return expandRowAction;
	}

	public com.welrozo.xml.grid.action.GotoChildTableAction getGotoChildTableAction() {
		if ( gotoChildTableAction == null) {
			gotoChildTableAction = new com.welrozo.xml.grid.action.GotoChildTableAction( parent, this);
		}
		return gotoChildTableAction;
	}

	public com.welrozo.xml.grid.action.GotoParentTableAction getGotoParentTableAction() {
		if ( gotoParentTableAction == null) {
			gotoParentTableAction = new com.welrozo.xml.grid.action.GotoParentTableAction( parent, this);
		}
		return gotoParentTableAction;
	}

	public com.welrozo.xml.grid.action.MoveRowDownAction getMoveRowDownAction() {
		if ( moveRowDownAction == null) {
			moveRowDownAction = new com.welrozo.xml.grid.action.MoveRowDownAction( parent, this);
		}
		return moveRowDownAction;
	}

	public com.welrozo.xml.grid.action.MoveElementUpAction getMoveElementUpAction() {
		if ( moveElementUpAction == null) {
			moveElementUpAction = new com.welrozo.xml.grid.action.MoveElementUpAction( parent, this);
		}
		return moveElementUpAction;
	}

	public com.welrozo.xml.grid.action.PasteAfterResources getPasteAfterAction() {
		if ( pasteAfterAction == null) {
			pasteAfterAction = new com.welrozo.xml.grid.action.PasteAfterResources( this, parent);
		}
		return pasteAfterAction;
	}

	public com.welrozo.xml.grid.action.PasteAsChildAction getPasteAsChildAction() {
		if ( pasteAsChildAction == null) {
			pasteAsChildAction = new com.welrozo.xml.grid.action.PasteAsChildAction( this, parent);
		}
		return pasteAsChildAction;
	}

	public com.welrozo.xml.grid.action.PasteBeforeAction getPasteBeforeAction() {
		if ( pasteBeforeAction == null) {
			pasteBeforeAction = new com.welrozo.xml.grid.action.PasteBeforeAction( this, parent);
		}
		return pasteBeforeAction;
	}

	public com.welrozo.xml.grid.action.RenameAttributeAction getRenameAttributeAction() {
		if ( renameAttributeAction == null) {
			renameAttributeAction = new com.welrozo.xml.grid.action.RenameAttributeAction( parent, this);
		}
		return renameAttributeAction;
	}

	public com.welrozo.xml.grid.action.StripTextAction getStripTextAction() {
		if ( stripTextAction == null) {
			stripTextAction = new com.welrozo.xml.grid.action.StripTextAction( parent, this);
		}
		return stripTextAction;
	}

	public com.welrozo.xml.grid.action.CreateRequiredNodesAction getCreateRequiredNodesAction() {
		if ( createRequiredNodesAction == null) {
			createRequiredNodesAction = new com.welrozo.xml.grid.action.CreateRequiredNodesAction( parent, this);
		}
		return createRequiredNodesAction;
	}
}
