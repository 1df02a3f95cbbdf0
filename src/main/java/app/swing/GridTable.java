package app.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class GridTable extends JTable {

    private static boolean registrationChecked = true;

    static int globalCount = 1;

    GridTable mainTable;
    RowHeaderPanel rowHeaderPanel;
    RowHeaderTable rowHeaderTable;

    Color backgroundColor = null;

    Color controlColor = null;

    Color panelColor = null;

    Color lineColor = null;

    JPopupMenu cornerMenu;

    boolean rowHeaderVisible = true;

    boolean noScrollBorder = true;

    /**
     * Insets are 10 top, 10 left, 10 bottom and 2 right. GridBorder draws its connector line
     * inside the left and top insets.
     */
    private Border defaultBorder = new GridBorder(this, new Insets(10, 10, 10, 2));
    private Border cellBorder = defaultBorder;


    public GridTable() {
        super(new GridModel(), null, null);
        initialize();
    }

    public GridTable(TableModel dm) {
        super(dm, null, null);
        initialize();
    }

    public GridTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm, null);
        initialize();
    }

    public GridTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        initialize();
    }

    public GridTable(int rows, int cols) {
        super(new GridModel(rows, cols));
        initialize();
    }

    public GridTable(Vector rowData, Vector columnNames) {
        super(new GridModel(rowData, columnNames));
        initialize();
    }

    public GridTable(Object[][] rowData, Object[] columnNames) {
        super(new GridModel(rowData, columnNames));
        initialize();
    }

    /**
     * JTable's constructor runs updateUI and setModel before this class's field initializers.
     * Those initializers then reset the colors to null and the flags to true, so updateUI is run
     * again here once the header exists.
     */
    private void initialize() {
        // mainTable always refers to this table.
        mainTable = this;

        setRowHeight(22);

        // The RowHeaderPanel constructor also creates rowHeaderTable and stores it in this table.
        // Every row-header method below relies on that.
        rowHeaderPanel = new RowHeaderPanel(this);

        updateUI();

        addComponentListener(new GridResizeListener(this));

        if (!registrationChecked && !Beans.isDesignTime()) {
            showRegistrationDialog();
        }
    }

    private void showRegistrationDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                RegistrationDialog dialog = null;
                Frame[] frames = JFrame.getFrames();
                if (frames.length != 0) {
                    dialog = new RegistrationDialog(GridTable.this, frames[0]);
                } else {
                    dialog = new RegistrationDialog(GridTable.this);
                }
                dialog.setVisible(true);
                Toolkit.getDefaultToolkit().beep();
            }
        });
        registrationChecked = true;
    }

    /**
     * Returns the nearest Window among c and its parents, or null when there is none or c is null.
     */
    protected static final Window getWindowAncestor(Component c) {
        while (!(c instanceof Window) && c != null) {
            c = c.getParent();
        }
        return (Window) c;
    }

    public void setCaption(String caption) {
    }

    public final String getDisplayName() {
        return "JbcGrid...";
    }

    public boolean isRowHeaderVisible() {
        return rowHeaderVisible;
    }

    /**
     * Takes effect through updateUI, which installs or removes the row header view of the
     * enclosing scroll pane.
     */
    public void setRowHeaderVisible(boolean state) {
        rowHeaderVisible = state;
        updateUI();
    }

    /**
     * One count shared by every GridTable.
     */
    public static void setGlobalCount(int globalCount) {
        GridTable.globalCount = globalCount;
    }

    public static int getGlobalCount() {
        return globalCount;
    }

    /**
     * A null border falls back to the default, so getCellBorder never returns null after
     * construction.
     */
    public void setCellBorder(Border cellBorder) {
        this.cellBorder = cellBorder;
        if (this.cellBorder == null) {
            this.cellBorder = defaultBorder;
        }
    }

    public Border getCellBorder() {
        return cellBorder;
    }

    /**
     * Each color getter falls back lazily to a look-and-feel value when the field is null.
     */
    public Color getLineColor() {
        if (lineColor == null) {
            lineColor = UIManager.getColor("Tree.hash");
        }
        return lineColor;
    }

    /**
     * A null argument restores the look-and-feel value. The header is refreshed, so these setters
     * need rowHeaderTable, which exists once construction has finished.
     */
    public void setLineColor(Color c) {
        lineColor = c;
        if (lineColor == null) {
            lineColor = UIManager.getColor("Tree.hash");
        }
        rowHeaderTable.updateUI();
    }

    public Color getPanelColor() {
        if (panelColor == null) {
            panelColor = UIManager.getColor("control");
        }
        return panelColor;
    }

    public void setPanelColor(Color c) {
        panelColor = c;
        if (panelColor == null) {
            panelColor = UIManager.getColor("control");
        }
        rowHeaderTable.updateUI();
    }

    public Color getControlColor() {
        if (controlColor == null) {
            controlColor = UIManager.getColor("control");
        }
        return controlColor;
    }

    public void setControlColor(Color c) {
        controlColor = c;
        if (controlColor == null) {
            controlColor = UIManager.getColor("control");
        }
        rowHeaderTable.updateUI();
    }

    public Color getBackgroundColor() {
        if (backgroundColor == null) {
            backgroundColor = getBackground();
        }
        return backgroundColor;
    }

    /**
     * Stored only on Java 1.4 or later, using a plain string comparison ("1.3.1" sorts before
     * "1.4"; "1.4.2" and "17" sort after it). Otherwise the call is ignored and the getter keeps
     * using getBackground.
     */
    public void setBackgroundColor(Color c) {
        if (System.getProperty("java.version").compareTo("1.4") >= 0) {
            backgroundColor = c;
        }
    }

    /**
     * Only models implementing ColumnComponents are accepted. This also covers models passed to a
     * constructor, since JTable installs them through this method. Panels are removed while the
     * old model is still in place, and the header gets a fresh entry model so no entry refers to
     * old rows.
     */
    public void setModel(TableModel dataModel) {
        if (!(dataModel instanceof ColumnComponents)) {
            throw new IllegalArgumentException("Cannot set TableModel: NOT JbcGridInterfaceTableModel");
        }
        removeAllEditors();
        removeAllDetails();
        if (rowHeaderTable != null) {
            rowHeaderTable.setModel(new ComponentRowModel(this));
        }
        super.setModel(dataModel);
    }

    /**
     * Every repaint of the main table also repaints the whole header, so the expand icons and flat
     * detail rows follow changes in the grid.
     */
    public void repaint(long tm, int x, int y, int w, int h) {
        super.repaint(tm, x, y, w, h);
        if (rowHeaderTable != null) {
            rowHeaderTable.repaint(tm);
        }
    }

    /**
     * Keeps the header entries and any enclosing grid row in step with model changes. For deletes,
     * heights are read and entries shifted before JTable drops the rows. For inserts, JTable adds
     * the rows first so their heights can be read. Other events go through the height-saving path,
     * since JTable may reset per-row heights.
     */
    public void tableChanged(TableModelEvent e) {
        int heightOffset = 0;
        if (e == null) {
            tableChangedPreservingHeights(e);
        } else if (e.getType() == TableModelEvent.DELETE) {
            // All removed rows are taken at the first index, because each onRowRemoved call pulls
            // the following entries up onto it. Example: deleting rows 3..5 gives a count of 3 and
            // three calls with index 3. The table's own heights are not shifted yet, so each removed
            // row's height is read at its own index.
            int count = e.getLastRow() - e.getFirstRow() + 1;
            int index = e.getFirstRow();
            ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
            for (int i = 0; i < count; i++) {
                heightOffset -= getRowHeight(index + i);
                rm.onRowRemoved(index);
            }
            super.tableChanged(e);
        } else if (e.getType() == TableModelEvent.INSERT) {
            super.tableChanged(e);
            // Unlike deletion the index advances, so inserting rows 3..4 shifts entries at 3 and
            // then at 4.
            int count = e.getLastRow() - e.getFirstRow() + 1;
            int index = e.getFirstRow();
            ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
            for (int i = 0; i < count; i++) {
                heightOffset += getRowHeight(index);
                rm.shiftRowsDown(index++);
            }
        } else {
            tableChangedPreservingHeights(e);
        }

        // The net height change goes to the row that hosts this table when it is nested in another
        // grid, so that row grows or shrinks with it.
        if (heightOffset != 0) {
            adjustDetailHeight(heightOffset);
        }
    }

    /**
     * Each inserted detail row sits right below its owning row, hence the + 1. Its height is saved
     * before JTable handles the event and written back afterwards.
     */
    private void tableChangedPreservingHeights(TableModelEvent e) {
        int[] detailRowIndices = getDetailRowIndexes(false);
        int[] detailRowHeights = new int[detailRowIndices.length];
        for (int i = 0; i < detailRowIndices.length; i++) {
            detailRowHeights[i] = getRowHeight(detailRowIndices[i] + 1);
        }
        super.tableChanged(e);
        for (int i = 0; i < detailRowIndices.length; i++) {
            setRowHeight(detailRowIndices[i] + 1, detailRowHeights[i]);
        }
    }

    /**
     * Editing is refused on inserted detail rows (the row below one that shows a detail) and on
     * rows covered by an overlay panel.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        if ((!isDetailShown(row - 1)) && (!isEditorShown(row))) {
            return super.editCellAt(row, column, e);
        } else {
            return false;
        }
    }

    public void setRowMargin(int rowMargin) {
        super.setRowMargin(rowMargin);
        if (rowHeaderTable != null) {
            rowHeaderTable.setRowMargin(rowMargin);
        }
    }

    /**
     * The header gets no horizontal spacing. The passed Dimension is itself changed: its width is
     * 0 after this call.
     */
    public void setIntercellSpacing(Dimension intercellSpacing) {
        super.setIntercellSpacing(intercellSpacing);
        if (rowHeaderTable != null) {
            Dimension spacing = intercellSpacing;
            spacing.width = 0;
            rowHeaderTable.setIntercellSpacing(spacing);
        }
    }

    /**
     * JTable's constructor sets the row height before the header table exists, hence the null
     * check. After that, both tables share the height so header rows line up.
     */
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (rowHeaderTable != null) {
            rowHeaderTable.setRowHeight(rowHeight);
        }
    }

    /**
     * The difference is taken before the height changes and passed on to an enclosing grid row.
     * Example: going from 22 to 60 adds 38 to the host row.
     */
    public void setRowHeight(int row, int rowHeight) {
        int difference = -getRowHeight(row) + rowHeight;
        super.setRowHeight(row, rowHeight);


        if (rowHeaderTable != null) {
            rowHeaderTable.setRowHeight(row, rowHeight);

        }
        adjustDetailHeight(difference);
    }

    /**
     * Colors that are null or came from the look and feel (ColorUIResource) are reloaded. Colors
     * set by the caller are kept. The background color is read only after super.updateUI, once the
     * new look and feel has installed it.
     */
    public void updateUI() {
        if (controlColor == null || controlColor instanceof ColorUIResource) {
            controlColor = UIManager.getColor("control");
        }
        if (panelColor == null || panelColor instanceof ColorUIResource) {
            panelColor = UIManager.getColor("control");
        }
        if (lineColor == null || lineColor instanceof ColorUIResource) {
            lineColor = UIManager.getColor("Tree.hash");
        }

        super.updateUI();

        if (backgroundColor == null || backgroundColor instanceof ColorUIResource) {
            backgroundColor = getBackground();
        }

        // Reapplies the scroll pane setup (header, corners, row header visibility, nested sizing),
        // since it depends on settings that may have changed.
        configureEnclosingScrollPane();
    }

    /**
     * The inserted row under a shown detail has no cells of its own and reads as an empty string.
     * Writes to it are dropped in setValueAt.
     */
    public Object getValueAt(int row, int column) {
        if (isDetailShown(row - 1)) {
            return "";
        } else {
            return super.getValueAt(row, column);
        }
    }

    public void setValueAt(Object obj, int row, int column) {
        if (!isDetailShown(row - 1)) {
            super.setValueAt(obj, row, column);
        }
    }

    /**
     * Returns the row of the nearest enclosing embedded panel, or -1 when the component is not
     * inside one.
     */
    public static int getRowIndex(JComponent jc) {
        Component parent = jc.getParent();
        while (parent != null) {
            if (parent instanceof EmbeddedRowPanel) {
                return ((EmbeddedRowPanel) parent).getRowIndex();
            }
            parent = parent.getParent();
        }
        return -1;
    }

    /**
     * Returns the grid of the nearest enclosing embedded panel, or null when the component is not
     * inside one.
     */
    public static GridTable getTableOf(JComponent jc) {
        Component parent = jc.getParent();
        while (parent != null) {
            if (parent instanceof EmbeddedRowPanel) {
                return ((EmbeddedRowPanel) parent).getTable();
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * True when the row has an inserted detail row below it. Callers pass row - 1 to ask whether a
     * row is itself such an inserted row.
     */
    public boolean isDetailShown(int row) {
        if (!(getModel() instanceof ColumnComponents)) {
            return false;
        }
        ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
        return rm.hasDetailAt(row);
    }

    /**
     * Shows or hides the inserted detail row below the row, built from the model's renderer
     * component. Negative rows and models without ColumnComponents are ignored.
     */
    public void setRowDetail(int row, boolean state) {
        if (row < 0) {
            return;
        }

        if (!(getModel() instanceof ColumnComponents)) {
            return;
        }

        ColumnComponents jigm = (ColumnComponents) getModel();

        if (!state) {
            rowHeaderTable.removeEditorRow(row);
        } else {
            JComponent jc = jigm.getRendererComponent(row);
            rowHeaderTable.addEditorRow(row, jc);
        }
    }

    /**
     * True when the row itself is covered by an overlay panel.
     */
    public boolean isEditorShown(int row) {
        if (!(getModel() instanceof ColumnComponents)) {
            return false;
        }
        ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
        return rm.hasEditorAt(row);
    }

    /**
     * Shows or hides an overlay panel, built from the model's editor component, over the row
     * itself.
     */
    public void setEditorVisible(int row, boolean state) {
        if (!(getModel() instanceof ColumnComponents)) {
            return;
        }

        ColumnComponents jigm = (ColumnComponents) getModel();
        if (!state) {
            removeDetailRow(row);
        } else {
            JComponent jc = jigm.getEditorComponent(row);
            addDetailRow(row, jc);
        }
    }

    /**
     * With internal false the owning rows are returned as stored. With true each one is converted
     * through toModelRow.
     */
    public int[] getDetailRowIndexes(boolean internal) {
        if (rowHeaderTable != null) {
            ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
            return rm.getDetailRows(internal);
        } else {
            return new int[]{};
        }
    }

    public void removeAllDetails() {
        if (rowHeaderTable != null) {
            ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
            rm.removeAllDetails();
        }
    }

    public int[] getEditorRowIndexes(boolean internal) {
        if (rowHeaderTable != null) {
            ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
            return rm.getEditorRows(internal);
        } else {
            return new int[]{};
        }
    }

    public void removeAllEditors() {
        if (rowHeaderTable != null) {
            ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
            rm.removeAllEditors();
        }
    }


    /**
     * Walks from the last row up, so each inserted detail row lands below rows not yet visited and
     * leaves their indexes unchanged.
     */
    private void refreshDetails() {
        removeAllDetails();
        removeAllEditors();
        ColumnComponents m = (ColumnComponents) getModel();
        for (int i = getRowCount() - 1; i >= 0; i--) {
            if (m.isEditable(i)) {
                setRowDetail(i, true);
            }
        }
        SwingUtilities.updateComponentTreeUI(this);
    }

    public int toModelRowIndex(int row) {
        ComponentRowModel tm = (ComponentRowModel) rowHeaderTable.getModel();
        return tm.toModelRow(row);
    }

    public int toViewRowIndex(int row) {
        ComponentRowModel tm = (ComponentRowModel) rowHeaderTable.getModel();
        return tm.toViewRow(row);
    }

    public int getDetailCount() {
        ComponentRowModel tm = (ComponentRowModel) rowHeaderTable.getModel();
        return tm.getEntryCount();
    }

    /**
     * The overlay covers the row itself. The row takes the panel's preferred height, and any cell
     * edit in progress is stopped because the cell is now hidden under the panel. Skipped if the
     * row already has an overlay.
     */
    private void addDetailRow(int row, JComponent jc) {
        if (!(getModel() instanceof ColumnComponents)) {
            return;
        }
        if (isEditorShown(row)) {
            return;
        }
        ColumnComponents jigm = (ColumnComponents) getModel();
        EmbeddedRowPanel erp = new EmbeddedRowPanel(this, jc, false);
        add(erp);

        SwingUtilities.updateComponentTreeUI(jc);
        jc.revalidate();
        jc.repaint();

        ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
        rm.setEditor(row, erp);

        setRowHeight(row, erp.getPreferredSize().height);
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }

        erp.updateBounds();
        erp.revalidate();
        erp.repaint();
    }


    /**
     * Restores the table's default row height before the panel is removed, so an enclosing grid
     * row shrinks by the same amount.
     */
    private void removeDetailRow(int row) {
        if (!(getModel() instanceof ColumnComponents)) {
            return;
        }
        if (!isEditorShown(row)) {
            return;
        }
        ColumnComponents jigm = (ColumnComponents) getModel();
        ComponentRowModel rm = (ComponentRowModel) rowHeaderTable.getModel();
        Component editor = rm.getEditor(row);
        if (editor instanceof EmbeddedRowPanel) {
            EmbeddedRowPanel erp = (EmbeddedRowPanel) editor;
            setRowHeight(row, erp.getRowHeight2());
            erp.dispose();
        }
        rm.setEditor(row, null);
    }

    /**
     * Moves the selection before the default key handling, so keyboard navigation steps over
     * inserted detail rows: the table's key actions step on from the selected lead cell. Only
     * events with id 401 are adjusted, and only when they are neither a bare modifier key nor
     * combined with Ctrl or Alt. Swing calls this once for each input-map condition until a
     * binding takes the key, so only the call whose map binds it adjusts the selection.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (e == null || e.getID() != 401) {
            return super.processKeyBinding(ks, e, condition, pressed);
        }
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL || keyCode == KeyEvent.VK_ALT) {
            return super.processKeyBinding(ks, e, condition, pressed);
        }
        if (e.isControlDown() || e.isAltDown() || getInputMap(condition).get(ks) == null) {
            return super.processKeyBinding(ks, e, condition, pressed);
        }

        int row = getSelectionModel().getAnchorSelectionIndex();
        int col = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

        if (keyCode == KeyEvent.VK_TAB) {
            // Focus is requested after the current event has been processed, so the table holds it
            // once the key is handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    requestFocus();
                }
            });
            // On an overlay row the selection jumps to the last column (first column for
            // Shift+Tab), so the default Tab handling leaves the row in one step.
            if (isEditorShown(row)) {
                if (!e.isShiftDown() && col != getColumnCount() - 1) {
                    getColumnModel().getSelectionModel().setSelectionInterval(getColumnCount() - 1, getColumnCount() - 1);
                } else if (e.isShiftDown() && col != 0) {
                    getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
                }
            } else {
                // Tab from the last column of a row with a detail selects the inserted row, so the
                // default move lands on the row after it. Example: a detail under row 2 occupies
                // row 3, so Tab from row 2 goes to row 4.
                if (!e.isShiftDown() && col == getColumnCount() - 1) {
                    if (isDetailShown(row)) {
                        getSelectionModel().setSelectionInterval(row + 1, row + 1);
                    }
                } else if (e.isShiftDown() && col == 0) {
                    if (isDetailShown(row - 2)) {
                        getSelectionModel().setSelectionInterval(row - 1, row - 1);
                    }
                }
            }
        } else if (keyCode == KeyEvent.VK_ENTER) {
            // Enter and Shift+Enter skip inserted rows by the same rule.
            if (!e.isShiftDown()) {
                if (isDetailShown(row)) {
                    getSelectionModel().setSelectionInterval(row + 1, row + 1);
                }
            } else if (e.isShiftDown()) {
                if (isDetailShown(row - 2)) {
                    getSelectionModel().setSelectionInterval(row - 1, row - 1);
                }
            }
        } else if (keyCode == KeyEvent.VK_DOWN) {
            // Down and Up follow the same rule as Enter. The anchor goes on to the row beyond the
            // inserted row, so Shift+Down and Shift+Up land there too. Down onto an inserted row
            // that ends the table puts the selection back on the row it came from.
            if (isDetailShown(row)) {
                if (row + 2 == getRowCount()) {
                    boolean handled = super.processKeyBinding(ks, e, condition, pressed);
                    getSelectionModel().setSelectionInterval(row, row);
                    return handled;
                }
                getSelectionModel().setSelectionInterval(row + 2, row + 1);
            }
        } else if (keyCode == KeyEvent.VK_UP) {
            if (isDetailShown(row - 2)) {
                getSelectionModel().setSelectionInterval(row - 2, row - 1);
            }
        }

        return super.processKeyBinding(ks, e, condition, pressed);
    }

    private boolean isNestedInGrid() {
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof GridTable) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Extends JTable's scroll pane setup. It acts only when this table is the viewport's view.
     */
    protected void configureEnclosingScrollPane() {
        Container p = getParent();
        if (p instanceof JViewport) {
            Container scroller = p.getParent();
            if (scroller instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) scroller;

                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }

                scrollPane.setColumnHeaderView(getTableHeader());

                // A scroll pane placed directly in an embedded panel gets an empty border.
                // Otherwise only a missing or look-and-feel border is replaced, so a border set by
                // the caller is kept.
                if (noScrollBorder && scrollPane.getParent() instanceof EmbeddedRowPanel) {
                    scrollPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
                } else {
                    Border border = scrollPane.getBorder();
                    if (border == null || border instanceof javax.swing.plaf.UIResource) {
                        scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
                    }
                }

                scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new UpperRightCornerPanel(this));

                if (isRowHeaderVisible()) {
                    scrollPane.setRowHeaderView(rowHeaderPanel);
                    scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new CornerButtonPanel(this));
                } else {
                    scrollPane.setRowHeaderView(null);
                }

                // A grid nested in another grid gets a scroll pane sized to its full content. The
                // height is the preferred table height plus insets, minus the vertical scroll
                // bar's minimum height, plus the scroll pane's minimum height, plus 1 px (2 px
                // before Java 1.4).
                if (isNestedInGrid()) {
                    // Any failure during this sizing is swallowed, and the scroll pane keeps
                    // whatever was set before it.
                    try {
                        Dimension height = getPreferredSize();
                        height.height += getInsets().top;
                        height.height += getInsets().bottom;
                        // Clearing the explicit minimum sizes makes getMinimumSize report computed
                        // values instead of any value stored by an earlier pass.
                        scrollPane.getVerticalScrollBar().setMinimumSize(null);
                        height.height -= scrollPane.getVerticalScrollBar().getMinimumSize().height;
                        scrollPane.setMinimumSize(null);
                        height.height += scrollPane.getMinimumSize().height;

                        if (System.getProperty("java.version").compareTo("1.4") >= 0) {
                            height.height += 1;
                        } else {
                            height.height += 2;
                        }

                        // With auto-resize off, the horizontal bar is always shown and its height
                        // is reserved. In the other modes the policy goes back to as-needed and
                        // nothing is reserved.
                        if (getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                        }
                        if (scrollPane.getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS) {
                            height.height += scrollPane.getHorizontalScrollBar().getPreferredSize().height;
                        } else {
                            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                        }

                        // The size is applied at once and the parent laid out, so the host row
                        // sees the new height.
                        scrollPane.setPreferredSize(height);
                        scrollPane.setSize(scrollPane.getPreferredSize());

                        if (scrollPane.getParent() instanceof Container) {
                            Container parent = scrollPane.getParent();
                            parent.doLayout();
                        }
                    } catch (Throwable e) {
                    }
                }
                scrollPane.setOpaque(false);
            }
        }
    }

    /**
     * Reverse of the header setup. Corners and border are left as they are.
     */
    protected void unconfigureEnclosingScrollPane() {
        Container p = getParent();
        if (p instanceof JViewport) {
            Container scrollPane = p.getParent();
            if (scrollPane instanceof JScrollPane) {

                JViewport viewport = ((JScrollPane) scrollPane).getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }

                ((JScrollPane) scrollPane).setColumnHeaderView(null);
                ((JScrollPane) scrollPane).setRowHeaderView(null);
            }
        }
    }

    /**
     * endX and endY are a width and a height, not end coordinates. Every second pixel of the
     * outline is drawn. Example: startX 1 with width 10 gives dots at x = 1, 3, 5, 7, 9 on the top
     * and bottom edges.
     */
    private void drawDottedRectangle(Graphics g, int startX, int startY, int endX, int endY) {
        int i;
        for (i = startX; i < (startX + endX); i += 2) {
            g.drawLine(i, startY, i, startY);
            g.drawLine(i, startY + endY - 1, i, startY + endY - 1);
        }
        for (i = startY; i < (startY + endY); i += 2) {
            g.drawLine(startX, i, startX, i);
            g.drawLine(startX + endX - 1, i, startX + endX - 1, i);
        }
    }

    /**
     * Changes the height of the row occupied by the nearest enclosing embedded panel in the outer
     * grid, then moves the panel to match. That row is the panel's entry row, or the one below for
     * panels with the editor flag. Does nothing at top level or for a zero offset.
     */
    private void adjustDetailHeight(int heightOffset) {
        if (heightOffset == 0) {
            return;
        }

        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof EmbeddedRowPanel) {
                EmbeddedRowPanel erp = (EmbeddedRowPanel) parent;
                int row = erp.getRowIndex();
                if (erp.isEditor()) {
                    row++;
                }
                JTable t = erp.getTable();
                t.setRowHeight(row, t.getRowHeight(row) + heightOffset);
                erp.updateBounds();
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * In a nested grid, all inserted detail rows of the hosting grid are removed and the
     * horizontal bar policy is reset to as-needed before the mode changes. updateUI then
     * recomputes the scroll pane, which sets the bar to always under AUTO_RESIZE_OFF.
     */
    public void setAutoResizeMode(int autoResizeMode) {
        if (isNestedInGrid()) {
            GridTable parentGrid = GridTable.getTableOf(this);
            if (parentGrid != null) {
                parentGrid.removeAllDetails();
            }
            Container p = getParent();
            if (p instanceof JViewport) {
                Container scrollPane = p.getParent();
                if (scrollPane instanceof JScrollPane) {
                    ((JScrollPane) scrollPane).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }
            }
        }
        super.setAutoResizeMode(autoResizeMode);
        updateUI();
    }

    public int getAutoResizeMode() {
        return super.getAutoResizeMode();
    }

    /**
     * A panel laid over the host grid as a direct child, covering one row across the whole table
     * width. With the editor flag set it sits on the row below its entry row and gets the cell
     * border. Otherwise it covers the entry row itself.
     */
    static class EmbeddedRowPanel extends JPanel {
        GridTable table;
        JComponent component;
        EmbeddedComponentListener resizeListener;
        boolean editor;
        private final GridTable grid;

        EmbeddedRowPanel(GridTable table, JComponent component, boolean editor) {
            super();
            this.grid = table;
            setOpaque(true);
            this.editor = editor;
            if (editor) {
                setBorder(table.cellBorder);
            }
            this.component = component;
            this.table = table.mainTable;
            ComponentRowModel cm = (ComponentRowModel) table.rowHeaderTable.getModel();
            setLayout(new BorderLayout());
            setBackground(table.getControlColor());
            add(component, "Center");
            resizeListener = new EmbeddedComponentListener(this);
            component.addComponentListener(resizeListener);
            updateUI();

            // Clicking a panel without the editor flag removes the inserted detail row of the same
            // row, if there is one.
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (isEditor()) {
                        return;
                    }
                    int row = getRowIndex();
                    if (row == -1) {
                        return;
                    }
                    GridTable t = getTable();
                    if (t != null) {
                        t.setRowDetail(row, false);
                    }
                }
            });
        }

        protected boolean isEditor() {
            return editor;
        }

        /**
         * The table's default row height, used when an overlay is removed.
         */
        protected int getRowHeight2() {
            return grid.rowHeight;
        }

        /**
         * The clip area is filled first. The color falls back from the panel background to the
         * grid's control color, then the look-and-feel control color, then light gray.
         */
        public void paint(Graphics g) {
            Rectangle r = g.getClipBounds();
            Color background = getBackground();
            if (background == null) {
                background = grid.getControlColor();
                if (background == null) {
                    background = UIManager.getColor("control");
                    if (background == null) {
                        background = Color.lightGray;
                    }
                }
            }
            g.setColor(background);
            g.fillRect(r.x, r.y, r.width, r.height);

            super.paint(g);
        }

        /**
         * Opacity and position are set again after every UI update.
         */
        public void updateUI() {
            super.updateUI();
            setOpaque(true);
            updateBounds();
        }

        protected GridTable getTable() {
            return table;
        }

        /**
         * Returns -1 when the panel is no longer registered in the header model.
         */
        protected int getRowIndex() {
            ComponentRowModel cm = (ComponentRowModel) grid.rowHeaderTable.getModel();
            return cm.getRowOf(this);
        }

        /**
         * Uses the full table width and the height and y of the target row. Does nothing after
         * dispose, once table is null.
         */
        protected void updateBounds() {
            if (table != null) {
                invalidate();
                int componentIndex = getRowIndex();
                if (editor) {
                    componentIndex++;
                }
                Rectangle tableBounds = table.getBounds();
                Rectangle rowBounds = table.getCellRect(componentIndex, 0, true);
                setSize(tableBounds.width, rowBounds.height);
                setLocation(rowBounds.x, rowBounds.y);
            }
        }

        /**
         * Walks the embedded component depth first and stops any cell edit, so its value is
         * committed before the component leaves the table.
         */
        private void stopNestedEditing(Component component) {
            if (component instanceof Container) {
                Container container = (Container) component;
                for (int j = 0; j < container.getComponentCount(); j++) {
                    stopNestedEditing(container.getComponent(j));
                }
            }
            if (component instanceof JTable) {
                JTable table = (JTable) component;
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
            }
        }

        /**
         * The panel must still have a parent here. Afterwards table and component are null, and
         * updateBounds does nothing.
         */
        protected void dispose() {
            stopNestedEditing(component);

            component.removeComponentListener(resizeListener);
            getParent().remove(this);
            resizeListener = null;
            table = null;
            component = null;
        }

        // Keeps the panel placed over its row and the row as high as the embedded component
        private static class EmbeddedComponentListener extends ComponentAdapter {
            private final EmbeddedRowPanel panel;

            private EmbeddedComponentListener(EmbeddedRowPanel panel) {
                this.panel = panel;
            }

            /**
             * Keeps the panel at its row's position when the embedded component moves.
             */
            public void componentMoved(ComponentEvent e) {
                int row = panel.getRowIndex();
                if (panel.editor) {
                    row++;
                }
                Rectangle rowBounds = panel.table.getCellRect(row, 0, true);
                panel.setLocation(rowBounds.x, rowBounds.y);
            }

            public final void componentResized(ComponentEvent e) {
                panel.setPreferredSize(new Dimension());
                panel.doLayout();
                int row = panel.getRowIndex();
                if (panel.editor) {
                    row++;
                }
                if (panel.getParent() != null && panel.getPreferredSize().height > 0) {
                    panel.getTable().setRowHeight(row, panel.getPreferredSize().height);
                }
            }
        }

    }

    /**
     * The panels span the table width, so every resize of the grid repositions all of them.
     */
    private static class GridResizeListener extends ComponentAdapter {
        private final GridTable grid;

        private GridResizeListener(GridTable grid) {
            this.grid = grid;
        }

        public final void componentResized(ComponentEvent e) {
            for (int i = 0; i < grid.getComponentCount(); i++) {
                Component c = grid.getComponent(i);
                if (c instanceof EmbeddedRowPanel) {
                    EmbeddedRowPanel erp = (EmbeddedRowPanel) c;
                    erp.updateBounds();
                }
            }
        }
    }

    /**
     * Upper-left corner above the row header, drawn like a header cell. A press opens the grid's
     * corner menu when one is set.
     */
    private static class CornerButtonPanel extends JPanel {
        private final GridTable grid;

        CornerButtonPanel(GridTable grid) {
            super();
            this.grid = grid;
            Border b = (Border) UIManager.get("TableHeader.cellBorder");
            if (b == null) {
                b = new BevelBorder(BevelBorder.RAISED, null, null, null, null);
            }
            setBorder(b);
            addMouseListener(new CornerMouseAdapter(this));
        }



    }

    /**
     * One entry per row that has an inserted detail row, an overlay, or both. An entry with
     * neither is dropped. Its row count follows the main table's model, so each header row lines
     * up with one main-table row, inserted rows included.
     */
    private static class ComponentRowModel extends AbstractTableModel {
        private Vector entries;
        private final GridTable grid;

        private ComponentRowModel(GridTable grid) {
            super();
            this.grid = grid;
            entries = new Vector();
        }

        protected int getEntryCount() {
            int count = 0;
            if (entries != null) {
                count += entries.size();
            }
            return count;
        }

        /**
         * Subtracts the inserted rows above the given view row. Example: details on rows 1 and 4
         * occupy view rows 2 and 5, so view row 6 maps to 6 - 2 = 4.
         */
        protected int toModelRow(int row) {
            int r = row;
            for (int i = 0; i < entries.size(); i++) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (row > entry.row && entry.detail != null) {
                    r--;
                }
            }
            return r;
        }

        /**
         * Adds one for each detail whose converted row lies above. With details on rows 1 and 4
         * the converted rows are 1 and 3, so row 4 maps back to 6.
         */
        protected int toViewRow(int row) {
            int r = row;
            int[] rows = getDetailRows(true);
            for (int i = 0; i < rows.length; i++) {
                if (row > rows[i]) {
                    r++;
                }
            }
            return r;
        }

        /**
         * Walks backwards because each removal can drop the entry from the vector.
         */
        protected void removeAllEditors() {
            for (int i = entries.size() - 1; i >= 0; i--) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.editor != null) {
                    grid.setEditorVisible(entry.row, false);
                }
            }
        }

        protected void removeAllDetails() {
            for (int i = entries.size() - 1; i >= 0; i--) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.detail != null) {
                    grid.setRowDetail(entry.row, false);
                }
            }
        }

        public int getRowCount() {
            return grid.mainTable.getModel().getRowCount();
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int row, int column) {
            return "";
        }

        /**
         * Returns the row whose detail or overlay is this component, or -1 if none.
         */
        protected int getRowOf(Component component) {
            if (component != null) {
                for (int i = 0; i < entries.size(); i++) {
                    RowEntry entry = (RowEntry) entries.get(i);
                    if (entry.detail == component || entry.editor == component) {
                        return entry.row;
                    }
                }
                return -1;
            } else {
                return -1;
            }
        }

        private RowEntry findEntry(int row) {
            for (int i = 0; i < entries.size(); i++) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.row == row) {
                    return entry;
                }
            }
            return null;
        }

        /**
         * Setting null on a missing entry does nothing. An entry left with neither part is
         * removed.
         */
        private void setDetail(int row, Component component) {
            RowEntry entry = findEntry(row);

            if (entry == null) {
                if (component == null) {
                    return;
                }
                entry = new RowEntry(row);
                entries.add(entry);
            }

            entry.detail = component;

            if (entry.detail == null && entry.editor == null) {
                entries.remove(entry);
            }
        }

        private Component getDetail(int row) {
            RowEntry entry = findEntry(row);
            if (entry != null) {
                return entry.detail;
            }
            return null;
        }

        private void setEditor(int row, Component component) {
            RowEntry entry = findEntry(row);

            if (entry == null) {
                if (component == null) {
                    return;
                }
                entry = new RowEntry(row);
                entries.add(entry);
            }

            entry.editor = component;

            if (entry.detail == null && entry.editor == null) {
                entries.remove(entry);
            }
        }

        private Component getEditor(int row) {
            RowEntry entry = findEntry(row);
            if (entry != null) {
                return entry.editor;
            }
            return null;
        }

        protected boolean hasDetailAt(int row) {
            for (int i = 0; i < entries.size(); i++) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.row == row && entry.detail != null) {
                    return true;
                }
            }
            return false;
        }

        protected boolean hasEditorAt(int row) {
            for (int i = 0; i < entries.size(); i++) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.row == row && entry.editor != null) {
                    return true;
                }
            }
            return false;
        }

        protected int[] getDetailRows(boolean internal) {
            Vector rows = new Vector();
            for (int i = 0; i < entries.size(); i++) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.detail != null) {
                    rows.add(new Integer(entry.row));
                }
            }
            int[] result = new int[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                int r = ((Integer) rows.get(i)).intValue();
                if (internal) {
                    r = toModelRow(r);
                }
                result[i] = r;
            }
            return result;
        }

        protected int[] getEditorRows(boolean internal) {
            Vector rows = new Vector();
            for (int i = 0; i < entries.size(); i++) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.editor != null) {
                    rows.add(new Integer(entry.row));
                }
            }
            int[] result = new int[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                int r = ((Integer) rows.get(i)).intValue();
                if (internal) {
                    r = toModelRow(r);
                }
                result[i] = r;
            }
            return result;
        }

        /**
         * Entries at or below the inserted row move down one. The header table also gets the
         * insert event, so its per-row heights stay aligned.
         */
        protected void shiftRowsDown(int row) {
            for (int i = 0; i < entries.size(); i++) {
                RowEntry entry = (RowEntry) entries.get(i);
                if (entry.row >= row) {
                    entry.row++;
                    entries.set(i, entry);
                }
            }
            fireTableRowsInserted(row, row);
        }

        /**
         * Entries strictly below the removed row move up one. An entry on the removed row itself
         * keeps its index.
         */
        protected void onRowRemoved(int row) {
            RowEntry entry = findEntry(row);
            for (int i = 0; i < entries.size(); i++) {
                entry = (RowEntry) entries.get(i);
                if (entry.row > row) {
                    entry.row--;
                    entries.set(i, entry);
                }
            }
            fireTableRowsDeleted(row, row);
        }

        /**
         * row is the owning view row. detail and editor are the panels shown for it.
         */
        private class RowEntry {
            int row;
            Component detail;
            Component editor;

            RowEntry(int row) {
                this.row = row;
            }
        }
    }

    private static class RowHeaderPanel extends JPanel {
        private final GridTable grid;

        /**
         * Also creates the header table and stores it in the grid.
         */
        RowHeaderPanel(GridTable grid) {
            super();
            this.grid = grid;
            setLayout(new BorderLayout());
            grid.rowHeaderTable = new RowHeaderTable(grid);
            add(grid.rowHeaderTable);
            setBackground(grid.getControlColor());
            setOpaque(true);
        }

    }

    private static class RowHeaderTable extends JTable {
        int columnWidth;
        private final GridTable grid;

        /**
         * JTable's no-argument constructor calls updateUI before grid is assigned, hence the null
         * check in updateUI.
         */
        RowHeaderTable(GridTable grid) {
            this.grid = grid;
            columnWidth = 24;
            setRowHeight(22);
            setAutoscrolls(false);
            // Must be off before setModel. Otherwise the model change would rebuild the columns
            // and drop the fixed column added here.
            setAutoCreateColumnsFromModel(false);
            TableColumn column = new TableColumn();
            column.setHeaderValue(" ");
            column.setMaxWidth(columnWidth);
            column.setMinWidth(columnWidth);
            column.setPreferredWidth(columnWidth);
            column.setResizable(false);
            column.setWidth(columnWidth);
            column.setModelIndex(0);
            column.setCellRenderer(new RowHeaderRenderer(this));
            column.setCellEditor(new RowHeaderEditor(this));
            addColumn(column);
            setModel(new ComponentRowModel(grid));

            setOpaque(true);

            setMaximumSize(new Dimension(columnWidth, columnWidth));
            setShowGrid(false);
            setShowVerticalLines(false);
            setCellSelectionEnabled(false);
            setColumnSelectionAllowed(false);
            setRowSelectionAllowed(false);
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            updateUI();
        }

        public void updateUI() {
            super.updateUI();
            if (grid != null) {
                setBackground(grid.getControlColor());
                setGridColor(grid.getControlColor());
            }
        }

        /**
         * Spacing is always included, so header rows have the same height as main-table rows,
         * margins included.
         */
        public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
            return super.getCellRect(row, column, true);
        }


        /**
         * Only rows the model reports editable can toggle. The inserted row under a shown detail
         * never can.
         */
        public boolean isCellEditable(int row, int column) {
            if (!(grid.mainTable.getModel() instanceof ColumnComponents)) {
                return false;
            }
            ColumnComponents jigm = (ColumnComponents) grid.mainTable.getModel();
            ComponentRowModel rm = (ComponentRowModel) getModel();
            if (rm.hasDetailAt(row - 1)) {
                return false;
            }
            return jigm.isEditable(row);
        }

        /**
         * Inserts a view row directly below the given row and covers it with the component. The
         * entry is kept under the given row, while the panel, created with the editor flag set,
         * places itself one row lower, on the inserted row. Does nothing if that row already shows
         * one.
         */
        private void addEditorRow(int row, JComponent jc) {
            if (!(grid.mainTable.getModel() instanceof ColumnComponents)) {
                return;
            }
            if (grid.isDetailShown(row)) {
                return;
            }

            EmbeddedRowPanel erp = new EmbeddedRowPanel(grid, jc, true);
            grid.mainTable.add(erp);
            ComponentRowModel rm = (ComponentRowModel) getModel();
            // Registered before the model row is inserted, so the new row already reads as a
            // detail row while the insert event is handled: getValueAt returns "" for it and it
            // cannot be edited.
            rm.setDetail(row, erp);

            ColumnComponents jigm = (ColumnComponents) grid.mainTable.getModel();
            // A DefaultTableModel gets a real empty row at row + 1. Any other AbstractTableModel
            // only fires the insert event, and the model itself is not changed here.
            if (jigm instanceof DefaultTableModel) {
                ((DefaultTableModel) jigm).insertRow(row + 1, new Vector());
            } else if (jigm instanceof AbstractTableModel) {
                ((AbstractTableModel) jigm).fireTableRowsInserted(row + 1, row + 1);
            }

            SwingUtilities.updateComponentTreeUI(jc);
            jc.invalidate();

            // The inserted row starts at the default height, so it is raised to the panel's
            // preferred height only after the insert.
            grid.mainTable.setRowHeight(row + 1, erp.getPreferredSize().height);
            erp.updateBounds();
            erp.invalidate();

            erp.repaint();
        }

        /**
         * Reverse of addEditorRow: disposes the panel, removes the inserted row at row + 1 and
         * clears the detail from the entry. Does nothing when the row shows no detail.
         */
        private void removeEditorRow(int row) {
            if (!(grid.mainTable.getModel() instanceof ColumnComponents)) {
                return;
            }
            if (!grid.isDetailShown(row)) {
                return;
            }

            ColumnComponents jigm = (ColumnComponents) grid.mainTable.getModel();
            ComponentRowModel rm = (ComponentRowModel) getModel();

            Component detail = rm.getDetail(row);

            if (detail instanceof EmbeddedRowPanel) {
                ((EmbeddedRowPanel) detail).dispose();
                // The delete event reaches GridTable.tableChanged, which shifts header entries
                // below the removed row up by one and shrinks an enclosing grid row by the removed
                // height.
                if (jigm instanceof DefaultTableModel) {
                    ((DefaultTableModel) jigm).removeRow(row + 1);
                } else if (jigm instanceof AbstractTableModel) {
                    ((AbstractTableModel) jigm).fireTableRowsDeleted(row + 1, row + 1);
                }
            }

            // Cleared last, after the row below is gone. An entry left with neither detail nor
            // editor is dropped.
            rm.setDetail(row, null);
        }

        /**
         * Renders the row header cells: an expand or collapse icon on rows that can toggle, and a
         * flat cell without border for inserted rows.
         */
        static class RowHeaderRenderer extends DefaultTableCellRenderer {
            protected transient Icon collapsedIcon;
            protected transient Icon expandedIcon;
            Border headerBorder;
            boolean selected;
            private final RowHeaderTable headerTable;

            RowHeaderRenderer(RowHeaderTable headerTable) {
                super();
                this.headerTable = headerTable;
                setOpaque(true);
                setHorizontalAlignment(SwingConstants.CENTER);
                updateUI();
            }

            public void updateUI() {
                super.updateUI();
                headerBorder = (Border) UIManager.get("TableHeader.cellBorder");

                if (headerBorder == null) {
                    headerBorder = new BevelBorder(BevelBorder.RAISED, null, null, null, null);
                }

                setBorder(headerBorder);
                expandedIcon = (Icon) UIManager.get("Tree.expandedIcon");
                if (expandedIcon == null) {
                    expandedIcon = MetalIconFactory.getTreeControlIcon(false);
                }
                collapsedIcon = (Icon) UIManager.get("Tree.collapsedIcon");
                if (collapsedIcon == null) {
                    collapsedIcon = MetalIconFactory.getTreeControlIcon(true);
                }
            }

            /**
             * With no border (inserted rows), a vertical line through the middle and a gray bottom
             * line are drawn in its place. The focused cell gets a dotted outline inset by 1 px.
             */
            protected void paintBorder(Graphics g) {
                if (getBorder() == null) {
                    g.setColor(getForeground());
                    Dimension size = getSize();
                    g.drawLine(size.width / 2, 0, size.width / 2, size.height);

                    g.setColor(Color.gray);
                    g.drawLine(0, size.height - 1, size.width, size.height - 1);
                } else {
                    super.paintBorder(g);
                }
                if (selected) {
                    Color color = UIManager.getColor("CheckBox.focus");
                    if (color == null) {
                        color = getForeground();
                    }
                    g.setColor(color);
                    headerTable.grid.drawDottedRectangle(g, 1, 1, getWidth() - 3, getHeight() - 3);
                }
            }

            public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
                selected = hasFocus;

                setBackground(headerTable.grid.getPanelColor());
                setForeground(headerTable.grid.lineColor);

                // The inserted row is drawn flat in the control color. On the last row the
                // foreground also takes that color, hiding the connector line.
                if (headerTable.grid.isDetailShown(row - 1)) {
                    if (row == headerTable.getRowCount() - 1) {
                        setForeground(headerTable.grid.getControlColor());
                    }
                    setBackground(headerTable.grid.getControlColor());
                    setBorder(null);
                    setIcon(null);
                    return this;
                } else {
                    setBorder(headerBorder);
                }
                if (!headerTable.isCellEditable(row, column)) {
                    setIcon(null);
                    return this;
                }
                ColumnComponents jigm = (ColumnComponents) headerTable.grid.mainTable.getModel();
                if (headerTable.grid.isDetailShown(row)) {
                    setIcon(expandedIcon);
                } else {
                    setIcon(collapsedIcon);
                }
                return this;
            }

        }

        /**
         * Editing serves as the click trigger: one click toggles the detail of that row, and no
         * value is ever edited.
         */
        static class RowHeaderEditor extends DefaultCellEditor {
            final JLabel editorLabel;
            final RowHeaderTable headerTable;

            RowHeaderEditor(RowHeaderTable headerTable) {
                super(new JTextField());
                this.headerTable = headerTable;

                editorLabel = new JLabel();
                editorComponent = editorLabel;
                setClickCountToStart(1);

                delegate = new EditorDelegate() {
                    public void setValue(Object value) {
                    }

                    // The returned value goes to the header model, whose setValueAt is
                    // AbstractTableModel's empty one.
                    public Object getCellEditorValue() {
                        return new Object();
                    }
                };

            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
                // The main table's edit is stopped first, so its value is committed before rows
                // shift.
                if (headerTable.grid.mainTable.isEditing()) {
                    headerTable.grid.mainTable.getCellEditor().stopCellEditing();
                }
                headerTable.grid.setRowDetail(row, !headerTable.grid.isDetailShown(row));
                // Stopping is deferred until JTable has installed the editor this call returns.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        stopCellEditing();
                    }
                });
                return editorLabel;
            }
        }
    }

    static class UpperRightCornerPanel extends JPanel {
        private final GridTable grid;

        UpperRightCornerPanel(GridTable grid) {
            super();
            this.grid = grid;
            Border b = (Border) UIManager.get("TableHeader.cellBorder");
            if (b == null) {
                b = new BevelBorder(BevelBorder.RAISED, null, null, null, null);
            }
            setBorder(b);
        }

    }

    /**
     * The connector is a vertical line at left / 3 from 0 down to 1.5 × top, then a line across to
     * the left inset. With insets 10/10/10/2 this is x = 3 from y = 0 to 15, then across to x = 10
     * at y = 15. The connector ignores x and y, while the gray bottom line uses them.
     */
    static class GridBorder extends EmptyBorder {
        private final GridTable grid;

        GridBorder(GridTable grid, int top, int left, int bottom, int right) {
            super(top, left, bottom, right);
            this.grid = grid;
        }

        GridBorder(GridTable grid, Insets borderInsets) {
            super(borderInsets);
            this.grid = grid;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color oldColor = g.getColor();
            g.setColor(grid.lineColor);
            g.drawLine(left / 3, 0, left / 3, top + top / 2);
            g.drawLine(left / 3, top + top / 2, left, top + top / 2);

            g.setColor(Color.gray);
            g.drawLine(x, y + height - 1, x + width, y + height - 1);

            g.setColor(oldColor);
        }
    }

    static class CornerMouseAdapter extends MouseAdapter {
        private final CornerButtonPanel corner;

        CornerMouseAdapter(CornerButtonPanel corner) {
            this.corner = corner;
        }

        public void mousePressed(MouseEvent e) {
            if (corner.grid.cornerMenu != null) {
                Point p = corner.getLocation();
                corner.grid.cornerMenu.show(corner, p.x, p.y + corner.getHeight());
            }
        }
    }

    static class RegistrationDialog extends JDialog {
        Window owner;
        JLabel titleLabel;
        private final GridTable grid;

        RegistrationDialog(GridTable grid, Frame frame) {
            super(frame, true);
            this.grid = grid;
            layoutDialog();
        }

        RegistrationDialog(GridTable grid) {
            super();
            this.grid = grid;
            layoutDialog();
        }

        private void layoutDialog() {
            if (System.getProperty("java.version").compareTo("1.4") >= 0) {
                setUndecorated(true);
            }

            // Set the content of this dialog here
            Point location = new Point(0, 0);
            Dimension frameBounds = getToolkit().getScreenSize();

            RegistrationPanel mainPanel = new RegistrationPanel(this);

            Color c = new Color(134, 134, 179);
            mainPanel.setBackground(c);
            setBackground(c);
            setContentPane(mainPanel);

            pack();
            frameBounds.width /= 2;
            frameBounds.width -= getSize().width / 2;
            frameBounds.height /= 2;
            frameBounds.height -= getSize().height / 2;
            setLocation(location.x + frameBounds.width, location.y + frameBounds.height);
        }

        static class RegistrationPanel extends JComponent {
            ImageIcon backgroundImage;
            String title;
            String message;
            RenderingHints renderingHints;
            private final RegistrationDialog dialog;

            RegistrationPanel(RegistrationDialog dialog) {
                super();
                this.dialog = dialog;
                renderingHints = null;
                title = "JbcGrid";
                message = "Unregistered Software for evaluation purposes only.";
                Font titleFont = new Font("SansSerif", Font.BOLD, 64);
                Font copyrightFont = new Font("SansSerif", Font.PLAIN, 12);
                Font textFont = new Font("SansSerif", Font.PLAIN, 14);
                Font warningFont = new Font("SansSerif", Font.BOLD, 16);
                if (System.getProperty("java.version").compareTo("1.3") >= 0) {
                    Object textRenderingHint = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
                    Object fractionMetricsHint = RenderingHints.VALUE_FRACTIONALMETRICS_ON;
                    renderingHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, textRenderingHint);
                    renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, fractionMetricsHint);
                }

                setSize(440, 280);
                setPreferredSize(getSize());
                setMaximumSize(getSize());
                setMinimumSize(getSize());

                backgroundImage = createBackgroundImage();
                setLayout(null);
                Color c = Color.white;
                int y = 10;

                int w = getSize().width;
                int h;

                JLabel label = new ShadowLabel(this);
                label.setForeground(new Color(132, 132, 204));
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(1, y + 1);
                label.setFont(titleFont);
                label.setText(title);
                label.setSize(w, label.getPreferredSize().height);
                add(label);

                label = new ShadowLabel(this);
                label.setForeground(c);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(0, y + 0);
                label.setFont(titleFont);
                label.setText(title);
                label.setSize(w, label.getPreferredSize().height);
                add(label);


                label = new ShadowLabel(this);
                label.setForeground(new Color(132, 132, 204).darker().darker());
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(2, y + 2);
                label.setFont(titleFont);
                label.setText(title);
                h = label.getPreferredSize().height;
                label.setSize(w, h);
                add(label);

                y += (5 + h);
                c = new Color(240, 240, 255);

                label = new JLabel();
                label.setForeground(c);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(0, y);
                label.setFont(copyrightFont);
                label.setText("(c) Copyright Example Vendor 1999-2005.");
                h = label.getPreferredSize().height;
                label.setSize(w, h);
                y += (5 + h);
                add(label);

                label = new JLabel();
                label.setForeground(c);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(0, y);
                label.setFont(copyrightFont);
                label.setText("Licensed Materials - All Rights Reserved.");
                h = label.getPreferredSize().height;
                label.setSize(w, h);
                y += (5 + h);
                add(label);

                label = new JLabel();
                label.setForeground(c);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(0, y);
                label.setFont(textFont);
                label.setText("www.vendor.example");
                h = label.getPreferredSize().height;
                label.setSize(w, h);
                y += (5 + h);
                add(label);

                y += 10;
                c = new Color(240, 240, 255);

                label = new JLabel();
                label.setForeground(c);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(0, y);
                label.setFont(warningFont);
                label.setText(message);
                h = label.getPreferredSize().height;
                label.setSize(w, h);
                y += (5 + h);
                add(label);

                y -= 5;
                c = Color.red;

                label = new JLabel();
                label.setForeground(c);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setLocation(0, y);
                label.setFont(warningFont);
                label.setText("____________________");
                h = label.getPreferredSize().height;
                label.setSize(w, h);
                y += (5 + h);
                add(label);

                y += 10;
                c = new Color(240, 240, 255);

                JButton button = new JButton();
                button.addActionListener(this.new ButtonListener());
                button.setLocation(100, y);
                button.setFont(warningFont);
                button.setText("I agree");
                h = button.getPreferredSize().height;
                button.setSize(w - 200, h);
                y += (5 + h);
                add(button);
            }

            public ImageIcon createBackgroundImage() {
                int x = 0;
                int y = 0;
                int width = getWidth();
                int height = getHeight();
                Color topColor = new Color(190, 190, 255);
                Color bottomColor = new Color(57, 57, 77);
                GradientPaint gp = new GradientPaint(0, 0, topColor, width / 3 * 2, height, bottomColor);
                BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = bi.createGraphics();
                g2.setPaint(gp);
                g2.fillRect(0, 0, width, height);
                ImageIcon panelBackground = new ImageIcon();
                panelBackground.setImage(bi);
                return panelBackground;
            }

            public void paint(Graphics g) {
                int x = 0;
                int y = 0;
                int width = getWidth();
                int height = getHeight();

                backgroundImage.paintIcon(this, g, x, y);

                g.setColor(Color.white);
                g.drawRect(x, y, width - 1, height - 1);
                super.paint(g);
            }

            // Closes the dialog when the button is pressed
            class ButtonListener implements ActionListener {
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            }

            static class ShadowLabel extends JLabel {
                private final RegistrationPanel panel;

                ShadowLabel(RegistrationPanel panel) {
                    this.panel = panel;
                }

                public void paint(Graphics g) {
                    if (panel.renderingHints != null) {
                        ((Graphics2D) g).setRenderingHints(panel.renderingHints);
                    }
                    super.paint(g);
                }
            }
        }
    }
}
