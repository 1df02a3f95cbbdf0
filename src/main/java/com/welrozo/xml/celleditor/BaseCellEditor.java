package com.welrozo.xml.celleditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.welrozo.xml.grid.GridPanel;

/**
 * Base for the grid's cell editors. It also listens on editor text fields, so Enter commits the
 * edit and Escape cancels it.
 */
public class BaseCellEditor extends AbstractCellEditor implements TableCellEditor,
        ActionListener, KeyListener {

    /**
     * The default of 2 means a double click is needed to start editing with the mouse.
     */
    private int clickThreshold = 2;
    public GridPanel context = null;

    public BaseCellEditor(GridPanel context) {
        this.context = context;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Only mouse events are gated by the click count. Keyboard and programmatic starts always
        // begin editing.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= this
                    .getClickThreshold();
        }
        return true;
    }

    /**
     * Get the current click threshold. This is the number of consecutive
     * clicks required to start editing
     * @return the number of consecutive clicks required
     */
    public int getClickThreshold() {
        return clickThreshold;
    }

    /**
     * Set the click threshold. This is the number of consecutive clicks
     * required to start editing
     * @param clickThreshold the number of clicks
     */
    public void setClickThreshold(int clickThreshold) {
        this.clickThreshold = clickThreshold;
    }

    /**
     * Enter ends the edit through the editor's own stopCellEditing, which closes its popups.
     */
    public void actionPerformed(ActionEvent e) {
        stopCellEditing();

    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        return null;
    }

    public Object getCellEditorValue() {
        return null;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // 27 is the Escape key code. Releasing Escape discards the edit.
        if (e.getKeyCode() == 27) {
            cancelCellEditing();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

}
