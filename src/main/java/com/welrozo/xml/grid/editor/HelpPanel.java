/*
 * Wraps a grid cell editor component in a BorderLayout panel, with the editor in the centre. When
 * the editor reports facets and the grid is shown, a help button sits on the east edge. There is
 * one constructor per supported editor type; each records the editor, adds it and decides whether
 * to add the button. Clicking the button calls showHelp, which finds the editor's type by
 * instanceof and calls that editor's own showHelp. Key events that reach the panel are handed on
 * to the editor, so typing into the cell goes to the editor.
 */
package com.welrozo.xml.grid.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.welrozo.xml.celleditor.CalendarCellEditor;
import com.welrozo.xml.celleditor.DateCellEditor;
import com.welrozo.xml.celleditor.MaskedCellEditor;
import com.welrozo.xml.grid.GridPanel;

/**
 * Panel holding an editor component and, when facets are known, a help button
 */
public class HelpPanel extends JPanel {
    /**
     * Stays null when the editor had no facets; in that case no button exists.
     */
    private HelpButton helpButton = null;
    /**
     * Set by every typed constructor. The grid-only constructor leaves it null, and
     * processKeyEvent then falls back to the default handling.
     */
    private Component editorComponent = null;

    /**
     * Only sets the layout; every typed constructor calls this first.
     */
    public HelpPanel(GridPanel grid) {
        super();
        super.setLayout(new BorderLayout());
    }

    /**
     * The button and its listener are created even when the grid is hidden; the button is added to
     * the panel only when isGridShown() is true.
     */
    public void addHelpButton(GridPanel grid) {
        helpButton = new HelpButton();
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });

        // add help button if the grid is shown
        if (grid.isGridShown() == true)
            this.add(helpButton, BorderLayout.EAST);

    }

    /**
     * The same steps are shared by all typed constructors: set the layout, keep the editor for
     * showHelp and key forwarding, place it in the centre, and add a help button only when the
     * editor reports non-null facets.
     */
    public HelpPanel(GridPanel grid, FacetTextField editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((FacetTextField) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, EnumerationComboBox editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((EnumerationComboBox) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, CalendarCellEditor.DatePicker editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((CalendarCellEditor.DatePicker) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, CalendarCellEditor.YearPicker editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((CalendarCellEditor.YearPicker) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, CalendarCellEditor.DayPicker editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((CalendarCellEditor.DayPicker) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, CalendarCellEditor.YearMonthPicker editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((CalendarCellEditor.YearMonthPicker) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, HelpSpinner editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((HelpSpinner) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, DateCellEditor.DateField editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((DateCellEditor.DateField) editor).getFacets() != null)
            addHelpButton(grid);
    }

    public HelpPanel(GridPanel grid, MaskedCellEditor.MaskedField editor) {
        this(grid);
        this.editorComponent = editor;
        super.add(editor, BorderLayout.CENTER);
        if (((MaskedCellEditor.MaskedField) editor).getFacets() != null)
            addHelpButton(grid);
    }

    /**
     * The order of the type tests decides which showHelp runs if a component matches more than one
     * type. An unrecognised component only has its class printed to standard output.
     */
    protected void showHelp() {
        if (editorComponent instanceof FacetTextField) {
            ((FacetTextField) editorComponent).showHelp();
        } else if (editorComponent instanceof EnumerationComboBox) {
            ((EnumerationComboBox) editorComponent).showHelp();
        } else if (editorComponent instanceof CalendarCellEditor.DatePicker) {
            ((CalendarCellEditor.DatePicker) editorComponent).showHelp();
        } else if (editorComponent instanceof CalendarCellEditor.YearPicker) {
            ((CalendarCellEditor.YearPicker) editorComponent).showHelp();
        } else if (editorComponent instanceof CalendarCellEditor.YearMonthPicker) {
            ((CalendarCellEditor.YearMonthPicker) editorComponent).showHelp();
        } else if (editorComponent instanceof CalendarCellEditor.DayPicker) {
            ((CalendarCellEditor.DayPicker) editorComponent).showHelp();
        } else if (editorComponent instanceof DateCellEditor.DateField) {
            ((DateCellEditor.DateField) editorComponent).showHelp();
        } else if (editorComponent instanceof HelpSpinner) {
            ((HelpSpinner) editorComponent).showHelp();
        } else if (editorComponent instanceof MaskedCellEditor.MaskedField) {
            ((MaskedCellEditor.MaskedField) editorComponent).showHelp();
        } else {
            System.out.println("GridEditorHelpPanel - helpButtonClicked(editorComponent not recognised: " + editorComponent.getClass() + ")");
        }
    }

    public Component getEditorComponent() {
        return editorComponent;
    }

    /**
     * In every branch the editor first requests focus, and the event is redispatched later on the
     * event thread through invokeLater, so the focus change is processed before the key arrives.
     * The branches differ only in their type test.
     */
    protected void processKeyEvent(final KeyEvent ev) {
        if (editorComponent != null) {
            if (editorComponent instanceof FacetTextField) {
                editorComponent.requestFocus();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {editorComponent.dispatchEvent(ev); }
                });
            } else if (editorComponent instanceof EnumerationComboBox) {
                editorComponent.requestFocus();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {editorComponent.dispatchEvent(ev);}
                });
            } else {
                editorComponent.requestFocus();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { editorComponent.dispatchEvent(ev); }
                });
            }
        } else {
            // With no editor, the panel uses ordinary key handling.
            super.processKeyEvent(ev);
        }
    }
}
