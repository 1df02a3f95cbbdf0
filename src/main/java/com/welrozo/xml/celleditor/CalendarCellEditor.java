/*
 * Edits a table cell that holds a date-like text value: a Swing control is chosen from the cell's
 * pattern string, and the edited result is formatted back with that same pattern.
 * getTableCellEditorComponent reads the pattern and the current text from the TextValueNode and
 * parses the text into a Calendar. It then builds one of the nested pickers or a month combo box,
 * gives it the binding's facets and wraps it in a HelpPanel; getCellEditorValue later reads that
 * panel's component back. The pattern and editorHolder fields carry this state between the two
 * calls, so the component call must come first. On the spinner-based pickers, Enter stops editing
 * and Escape cancels it through the listener methods inherited from BaseCellEditor.
 */
package com.welrozo.xml.celleditor;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.EnumerationComboBox;
import com.welrozo.xml.grid.editor.HelpEditor;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.editor.SchemaInfoPopup;
import com.welrozo.xml.grid.node.TextValueNode;
import com.welrozo.xml.grid2.SimpleTypeFacets;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JSpinnerDateEditor;
import com.toedter.calendar.JYearChooser;
import com.toedter.components.JSpinField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.bounce.FormLayout;
import org.bounce.QPanel;
import org.bounce.image.ImageLoader;

public class CalendarCellEditor extends BaseCellEditor {
    /**
     * Set from the node on every getTableCellEditorComponent call, then read by
     * getCellEditorValue, stopCellEditing and cancelCellEditing to pick the matching branch. Each
     * of them compares it with ==, so a branch matches only the identical String object, such as a
     * constant literal.
     */
    String pattern = null;
    private GridPanel editorContext;
    /**
     * Keeps the last component built. A pattern that matches no branch returns this unchanged, and
     * it is null until some branch has run once.
     */
    private Component editorComponent = null;
    private DatePicker dateEditor = null;

    private YearPicker yearEditor = null;
    private YearMonthPicker monthEditor = null;
    private DayPicker dayEditor = null;
    private EnumerationComboBox monthCombo;
    /**
     * Month names of the default locale. DateFormatSymbols gives thirteen entries, the last one
     * empty for the Gregorian calendar, so both month lists here leave out the last entry and
     * index i stands for Calendar month i.
     */
    public String[] monthNames;
    /**
     * The HelpPanel around the current picker. getCellEditorValue reads the picker back through
     * getEditorComponent and casts it to the type the pattern implies.
     */
    private HelpPanel editorHolder = null;

    public CalendarCellEditor(GridPanel context) {
        super(context);
        this.editorContext = context;
        monthNames = new SimpleDateFormat().getDateFormatSymbols().getMonths();

    }

    /**
     * Builds a fresh DatePicker for each edit and hooks this editor to its spinner's text field,
     * so Enter there calls stopCellEditing and Escape calls cancelCellEditing. The casts rely on
     * the spinner carrying a JSpinner.DateEditor.
     */
    private void initDateChooser() {
        this.dateEditor = new DatePicker(this);

        ((JSpinner.DateEditor) dateEditor.getSpinner().getEditor()).getTextField()
                .addActionListener(this);
        ((JSpinner.DateEditor) dateEditor.getSpinner().getEditor()).getTextField()
                .addKeyListener(this);

    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The cell value must be a TextValueNode; getText2 supplies the date pattern and toString
        // the current text.
        TextValueNode viewNode = ((TextValueNode) value);

        pattern = viewNode.getText2();

        Date date = null;
        // Empty text starts the pickers at the current date and time, and text that fails to parse
        // with the pattern does the same.
        if (((TextValueNode) value).toString().length() == 0) {
            date = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    ((TextValueNode) value).getText2());

            try {
                date = sdf.parse(((TextValueNode) value).toString());
            } catch (ParseException e) {
                date = new Date();
            }
        }

        // Only the year, month, day and year-month branches read cal; the date-chooser branches
        // take the Date directly.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (this.pattern == "yyyy-MM-dd") {
            initDateChooser();

            // If getBinding or the facets lookup throws a NullPointerException, it is swallowed,
            // so the picker keeps no facets and its help shows an empty table.
            try {
                dateEditor.setFacets(((TextValueNode) value).getBinding()
                        .getFacets());
            } catch (NullPointerException e) {
            }
            this.dateEditor.setDate(date);
            this.dateEditor.setDateFormatString(pattern);
            // Each branch wraps its picker in a new HelpPanel and returns the panel, not the
            // picker, as the editor component.
            editorHolder = new HelpPanel(editorContext, dateEditor);
            editorComponent = editorHolder;
        } else if (this.pattern == "yyyy") {
            this.yearEditor = new YearPicker(this, this);
            try {
                yearEditor.setFacets(((TextValueNode) value).getBinding().getFacets());
            } catch (NullPointerException e) {
            }
            yearEditor.setYear(cal.get(Calendar.YEAR));
            editorHolder = new HelpPanel(editorContext, yearEditor);
            editorComponent = editorHolder;
        } else if (this.pattern == "--MM--") {
            // The combo gets its facets first. removeAllItems then clears whatever it held before
            // the twelve month names go in.
            this.monthCombo = new EnumerationComboBox(this);
            try {
                monthCombo.setFacets(((TextValueNode) value).getBinding()
                        .getFacets());
            } catch (NullPointerException e) {
                // do nothing;
            }
            monthCombo.removeAllItems();
            // Stops one short of the array's end to skip the empty thirteenth name, which leaves
            // items 0 to 11.
            for (int i = 0; i < monthNames.length - 1; i++) {
                monthCombo.addItem(monthNames[i]);
            }
            // Calendar.MONTH is zero-based, matching the item order: a parsed March gives 2 and
            // selects the third name.
            monthCombo.setSelectedIndex(cal.get(Calendar.MONTH));
            editorHolder = new HelpPanel(editorContext, monthCombo);
            editorComponent = editorHolder;

        } else if (this.pattern == "---dd") {
            this.dayEditor = new DayPicker(this, this);
            try {
                dayEditor.setFacets(((TextValueNode) value).getBinding().getFacets());
            } catch (NullPointerException e) {
                // do nothing;
            }
            this.dayEditor.setValue(cal.get(Calendar.DATE));

            editorHolder = new HelpPanel(editorContext, dayEditor);
            editorComponent = editorHolder;
        } else if (this.pattern == "yyyy-MM") {
            this.monthEditor = new YearMonthPicker(this, this);
            try {
                monthEditor
                        .setFacets(((TextValueNode) value).getBinding().getFacets());
            } catch (NullPointerException e) {
                // do nothing
            }
            // setCalendar fills the spinner and the popup's year and month controls from the same
            // Calendar.
            monthEditor.setCalendar(cal);

            editorHolder = new HelpPanel(editorContext, monthEditor);
            editorComponent = editorHolder;
        } else if (this.pattern == "--MM-dd") {
            // Reuses the DatePicker with the --MM-dd format, so the user sees month and day while
            // the chooser still holds a full Date.
            initDateChooser();
            try {
                dateEditor.setFacets(((TextValueNode) value).getBinding()
                        .getFacets());
            } catch (NullPointerException e) {
            }
            this.dateEditor.setDate(date);
            this.dateEditor.setDateFormatString(pattern);
            editorHolder = new HelpPanel(editorContext, dateEditor);
            editorComponent = editorHolder;
        }
        return editorComponent;
    }

    @Override
    public Object getCellEditorValue() {
        // Starts from the current time. Each branch overwrites only the fields its pattern shows,
        // and the fields left untouched do not appear in the formatted text.
        Calendar cal = Calendar.getInstance();
        if (this.pattern == "yyyy-MM-dd") {
            // The cast relies on the yyyy-MM-dd branch having put a DatePicker, which is a
            // JDateChooser, into editorHolder.
            cal.setTime(((JDateChooser) editorHolder.getEditorComponent())
                    .getDate());
        } else if (this.pattern == "yyyy") {
            // Only the year changes; the rest of today's date stays and is dropped by the yyyy
            // format.
            cal.set(Calendar.YEAR, ((YearPicker) editorHolder
                    .getEditorComponent()).getYear());
        } else if (this.pattern == "--MM--") {
            int monthSelected = -1;
            // The selected item may be a plain number, a number with dashes or a month name. For
            // example, "03" parses to 3 and is lowered to index 2. "--03--" fails the first parse,
            // loses its dashes and also gives 2. "March" fails both and falls back to the selected
            // index, 2.
            String monthValue = (String) ((EnumerationComboBox) editorHolder
                    .getEditorComponent()).getSelectedItem();

            try {
                monthSelected = Integer.parseInt(monthValue);
                monthSelected--;
            } catch (NumberFormatException nfe) {
                try {
                    if (monthValue.indexOf("-") > -1) {
                        monthSelected = Integer.parseInt(monthValue.replaceAll(
                                "-", ""));
                        monthSelected--;
                    } else {
                        monthSelected = ((EnumerationComboBox) editorHolder
                                .getEditorComponent()).getSelectedIndex();
                    }
                } catch (NumberFormatException e) {
                    monthSelected = ((EnumerationComboBox) editorHolder
                            .getEditorComponent()).getSelectedIndex();
                }
            }

            // A selected index of -1, meaning no selection, leaves the current month in place.
            if (monthSelected > -1) {
                // The first of the month exists in every month, so the month does not roll over.
                cal.set(Calendar.DATE, 1);
                cal.set(Calendar.MONTH, monthSelected);

            }
        } else if (this.pattern == "---dd") {
            // January has every day number, so the day does not roll over.
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            // The DayPicker value is bounded to 1 to 31 by its constructor.
            cal.set(Calendar.DATE, ((DayPicker) editorHolder
                    .getEditorComponent()).getValue());
        } else if (this.pattern == "yyyy-MM") {

            // Reads the spinner's Date directly, which holds whatever applySelection or typing in
            // the yyyy-MM text field left there.
            cal.setTime((Date) ((YearMonthPicker) editorHolder
                    .getEditorComponent()).spinner.getValue());

        } else if (this.pattern == "--MM-dd") {
            cal.setTime(((DatePicker) editorHolder.getEditorComponent())
                    .getDate());
        }

        // Formats the calendar with the cell's own pattern. Dashes are literal in
        // SimpleDateFormat, so month index 2 under --MM-- becomes "--03--" and day 7 under ---dd
        // becomes "---07".
        String newPattern = new SimpleDateFormat(pattern).format(
                cal.getTime()).toString();

        return newPattern;
    }

    @Override
    public void cancelCellEditing() {
        // Only the year-month picker owns a popup to close, and the other branches have nothing to
        // tidy. monthEditor exists here because the component call that set this pattern also
        // built it.
        if (pattern == "yyyy-MM-dd") {

        } else if (pattern == "yyyy") {

        } else if (pattern == "--MM--") {

        } else if (pattern == "---dd") {

        } else if (pattern == "yyyy-MM") {
            monthEditor.closePopup();
        }
        // AbstractCellEditor then tells its listeners that editing was canceled, which is how the
        // table drops the editor.
        super.cancelCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        // Closes the year-month popup before stopping, so an open popup does not outlive the edit.
        // Enter reaches this method through BaseCellEditor.actionPerformed.
        if (pattern == "yyyy-MM-dd") {

        } else if (pattern == "yyyy") {

        } else if (pattern == "--MM--") {

        } else if (pattern == "---dd") {

        } else if (pattern == "yyyy-MM") {
            monthEditor.closePopup();
        }

        // AbstractCellEditor fires editingStopped and returns true, after which the table asks
        // getCellEditorValue for the new text.
        return super.stopCellEditing();
    }

    /**
     * YearMonthPicker
     */
    public static class YearMonthPicker extends JPanel implements
            ActionListener, HelpEditor {

        /**
         * Holds the year chooser, the month combo and the Ok and Cancel buttons, and opens below
         * the calendar button.
         */
        private JPopupMenu popup;
        private JButton calendarButton;

        private ImageIcon calendarIcon;
        /**
         * Public because getCellEditorValue reads its Date directly; for yyyy-MM this Date is the
         * only value the editor returns.
         */
        public JSpinner spinner;
        JSpinner.DateEditor dateEditor;
        private SpinnerDateModel dateModel;
        /**
         * popupShowing mirrors whether the popup is visible and lets the button toggle it.
         * suppressHide must be true for a plain hide request to pass the popup's setVisible
         * override.
         */
        boolean popupShowing, suppressHide;
        private JComboBox monthCombo;
        private JYearChooser yearChooser;
        JPanel panel;
        private SchemaInfoPopup htmlPopup = null;

        private SimpleTypeFacets facets;

        private final CalendarCellEditor owner;

        /**
         * listener receives the spinner text field's action and key events and supplies the month
         * names.
         */
        public YearMonthPicker(CalendarCellEditor owner, CalendarCellEditor listener) {

            this.owner = owner;
            suppressHide = false;
            htmlPopup = null;

            this.setLayout(new BorderLayout());
            this.dateModel = new SpinnerDateModel();

            this.spinner = new JSpinner(dateModel);
            // The spinner edits a full Date but shows only year and month.
            this.dateEditor = new JSpinner.DateEditor(spinner, "yyyy-MM");
            spinner.setEditor(dateEditor);
            dateEditor.getTextField().addActionListener(
                    listener);
            dateEditor.getTextField().addKeyListener(
                    listener);

            final JPanel form = new JPanel(new FormLayout());

            JLabel yearLabel = new JLabel("Year: ");
            JLabel monthLabel = new JLabel("Month: ");

            JLabel label = new JLabel(" ");
            JButton okButton = new JButton("Ok");
            JButton cancelButton = new JButton("Cancel");

            // Ok copies the popup's choices into the spinner; Cancel closes the popup and leaves
            // the spinner as it was.
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    applySelection();
                }
            });
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    closePopup();
                }
            });

            // Drops the empty thirteenth month name so that item indexes 0 to 11 line up with
            // Calendar.MONTH.
            this.monthCombo = new JComboBox(Arrays.copyOf(listener.monthNames, listener.monthNames.length - 1));

            monthCombo.addPopupMenuListener(new PopupMenuListener() {

                public void popupMenuCanceled(PopupMenuEvent arg0) {
                }

                // When the combo's own list closes, focus is requested for the popup's panel.
                public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
                    panel.requestFocus();

                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
                }

            });

            yearChooser = new JYearChooser();
            form.add(yearLabel, FormLayout.LEFT);
            form.add(yearChooser, FormLayout.RIGHT_FILL);
            form.add(monthLabel, FormLayout.LEFT);
            form.add(monthCombo, FormLayout.RIGHT_FILL);

            final QPanel buttons = new QPanel();
            buttons.setLayout(new FlowLayout());
            buttons.add(okButton);
            buttons.add(cancelButton);

            // Fixes the form at 200 pixels wide while keeping its natural height.
            form.setPreferredSize(new Dimension(200, form.getPreferredSize().height));

            add(spinner, BorderLayout.CENTER);

            // Loads the calendar icon from the classpath through ImageLoader.
            if (calendarIcon == null) {
                calendarIcon = ImageLoader
                        .get()
                        .getImage(
                                "/com/welrozo/xml/grid/icons/JCalendarColor16.gif");
            }

            calendarButton = new JButton(calendarIcon);
            calendarButton.setMargin(new Insets(0, 0, 0, 0));
            calendarButton.addActionListener(this);
            // The C mnemonic lets the keyboard press the button and toggle the popup.
            calendarButton.setMnemonic(KeyEvent.VK_C);
            add(calendarButton, BorderLayout.EAST);

            calendarButton.setMargin(new Insets(0, 0, 0, 0));

            popupShowing = false;

            // Show requests always pass. A hide passes only when suppressHide is set or Swing
            // marks the popup as canceled through the JPopupMenu.firePopupMenuCanceled client
            // property. Other hide requests are ignored, so the popup stays open until Ok, Cancel
            // or the calendar button closes it. popupShowing changes only when a call goes
            // through.
            popup = new JPopupMenu() {
                @Override
                public void setVisible(boolean visible) {
                    Boolean canceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");

                    if ((visible == true)
                            || ((visible == false) && (suppressHide == true))
                            || ((canceled != null) && (visible == false) && (canceled.booleanValue() == true))) {
                        super.setVisible(visible);
                        popupShowing = visible;
                    }
                }

            };

            popup.setLightWeightPopupEnabled(true);

            panel = new JPanel(new BorderLayout());
            panel.setBorder(new EmptyBorder(2, 2, 2, 2));
            panel.add(form, BorderLayout.CENTER);
            panel.add(buttons, BorderLayout.SOUTH);
            popup.setLayout(new BorderLayout());
            popup.add(panel, BorderLayout.CENTER);

            // Selecting all text on focus makes typed input replace the shown year and month.
            addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    dateEditor.getTextField().selectAll();
                }

                public void focusLost(FocusEvent e) {
                }
            });
            // initialize tooltip
            this.htmlPopup = new SchemaInfoPopup();
            // SchemaInfoPopup is registered as a mouse listener and also holds the help text used
            // by setHelpText and showHelp.
            this.addMouseListener(htmlPopup);
        }

        /**
         * Key events aimed at the panel are redirected to the spinner's text field, which is
         * focused first so the typing lands there.
         */
        @Override
        protected void processKeyEvent(KeyEvent e) {
            dateEditor.getTextField().requestFocus();
            dateEditor.getTextField().dispatchEvent(e);
        }

        @Override
        protected void processComponentKeyEvent(KeyEvent e) {
            spinner.dispatchEvent(e);
        }

        /**
         * Keeps the spinner and the popup controls in step; the month index is zero-based like the
         * combo items.
         */
        public void setCalendar(Calendar cal) {
            spinner.setValue(cal.getTime());

            yearChooser.setValue(cal.get(Calendar.YEAR));
            monthCombo.setSelectedIndex(cal.get(Calendar.MONTH));

        }

        /**
         * Toggles the popup from the calendar button. x aligns the popup's right edge with the
         * button's, so a 20-pixel button and a 200-pixel popup give x = -180; y is the button's
         * offset in this panel plus its height. suppressHide is cleared after showing so that
         * later stray hides are blocked again.
         */
        public void actionPerformed(ActionEvent e) {
            int x, y;

            if (popupShowing == false) {
                x = calendarButton.getWidth() - (int) popup.getPreferredSize().getWidth();
                y = calendarButton.getY() + calendarButton.getHeight();
                popup.show(calendarButton, x, y);
                suppressHide = false;
            } else {
                closePopup();
            }
        }

        /**
         * Copies the chosen year and month into the spinner, on the first of the month and
         * today's time of day, then closes the popup. An exception thrown before the hide is printed and leaves the
         * popup open.
         */
        public void applySelection() {

            try {
                // Setting DATE to 1 before MONTH keeps a current day such as the 31st from rolling
                // the chosen month into the next one.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DATE, 1);
                cal.set(Calendar.MONTH, monthCombo.getSelectedIndex());

                cal.set(Calendar.YEAR, yearChooser.getValue());
                spinner.setValue(cal.getTime());

                // suppressHide has to be set before setVisible(false), or the popup's override
                // would ignore the hide.
                suppressHide = true;
                popup.setVisible(false);
                popupShowing = false;
                dateEditor.requestFocus();
            } catch (Exception exp) {

                exp.printStackTrace();
            }

        }

        /**
         * Used by Cancel, the calendar button and the editor's stop and cancel. It sets
         * suppressHide first for the same reason as applySelection, then hands focus back to the
         * spinner's editor.
         */
        public void closePopup() {
            suppressHide = true;
            popup.setVisible(false);
            popupShowing = false;
            dateEditor.requestFocus();
        }

        public void setHelpText(String txt) {
            htmlPopup.appendTip(txt);
        }

        /**
         * A call while the popup is expanded hides it. Otherwise the HTML is built from the
         * popup's prefix, a rule, a table of the facets' own HTML and the suffix, and it is shown
         * just below this component. With no facets the table stays empty and a note goes to
         * standard output.
         */
        public void showHelp() {
            if (this.htmlPopup.isExpanded()) {
                this.htmlPopup.setExpanded(false);
                this.htmlPopup.setVisible(false);
            } else {
                try {
                    String info = SchemaInfoPopup.htmlPrefix;
                    info += "<HR ALIGN='center' WIDTH='100%'>";
                    info += "<table ALIGN='left' CELLSPACING='2' CELLPADDING='0' WIDTH='100%'>";

                    if (facets != null) {
                        info += facets.toHtml();
                    } else {
                        System.out.println("constraining facets is null");
                    }
                    info += "</table>";
                    this.htmlPopup
                            .setInfoText(info + SchemaInfoPopup.htmlSuffix);
                    this.htmlPopup.setExpanded(true);
                    this.htmlPopup.show(this, 0, this.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setFacets(SimpleTypeFacets facets) {
            this.facets = facets;
        }

        public SimpleTypeFacets getFacets() {
            return this.facets;
        }
    }

    /**
     * DatePicker
     */
    public static class DatePicker extends JDateChooser implements HelpEditor {
        private SchemaInfoPopup htmlPopup = null;
        private SimpleTypeFacets facets;

        private final CalendarCellEditor owner;

        public DatePicker(CalendarCellEditor owner) {
            // jcalendar 1.4 takes the spinner date editor through the constructor and the icon
            // afterwards.
            super(null, null, new JSpinnerDateEditor());
            // setIcon after super replaces the chooser button's icon with the grid's calendar
            // icon.
            setIcon(ImageLoader
                            .get()
                            .getImage(
                                    "/com/welrozo/xml/grid/icons/JCalendarColor16.gif"));
            this.owner = owner;
            this.htmlPopup = null;
            this.htmlPopup = new SchemaInfoPopup();
            this.addMouseListener(htmlPopup);
        }

        /**
         * Same toggle as in YearMonthPicker: an expanded popup is collapsed and hidden; otherwise
         * the facet HTML is built and shown beneath the chooser.
         */
        public void showHelp() {
            if (this.htmlPopup.isExpanded()) {
                this.htmlPopup.setExpanded(false);
                this.htmlPopup.setVisible(false);
            } else {
                try {
                    String info = SchemaInfoPopup.htmlPrefix;
                    info += "<HR ALIGN='center' WIDTH='100%'>";
                    info += "<table ALIGN='left' CELLSPACING='2' CELLPADDING='0' WIDTH='100%'>";

                    if (facets != null) {
                        info += facets.toHtml();
                    } else {
                        System.out.println("constraining facets is null");
                    }
                    info += "</table>";
                    this.htmlPopup
                            .setInfoText(info + SchemaInfoPopup.htmlSuffix);
                    this.htmlPopup.setExpanded(true);
                    this.htmlPopup.show(this, 0, this.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setHelpText(String helpTagString) {
            htmlPopup.appendTip(helpTagString);

        }

        /**
         * Typing while the chooser itself has focus is redirected to the spinner's text field,
         * which is focused first.
         */
        @Override
        protected void processKeyEvent(KeyEvent e) {
            JSpinner.DateEditor editor = (JSpinner.DateEditor) getSpinner().getEditor();
            editor.getTextField().requestFocus();
            editor.getTextField().dispatchEvent(e);
        }

        /**
         * Works only because the JSpinnerDateEditor passed to super is itself a JSpinner; the
         * editor's casts in initDateChooser depend on this.
         */
        public JSpinner getSpinner() {
            return (JSpinner) getDateEditor();
        }

        public void setFacets(SimpleTypeFacets facets) {
            this.facets = facets;
        }

        public SimpleTypeFacets getFacets() {
            return this.facets;
        }

    }

    /**
     * Spin field for the day of month. Its spinner's text field forwards Enter and Escape to the
     * editor passed as listener.
     */
    public static class DayPicker extends JSpinField implements HelpEditor {
        private SchemaInfoPopup htmlPopup = null;
        private SimpleTypeFacets facets;

        private final CalendarCellEditor owner;

        public DayPicker(CalendarCellEditor owner, CalendarCellEditor listener) {
            this.owner = owner;

            this.htmlPopup = null;

            // 1 to 31 covers every month; getCellEditorValue applies the day within January.
            this.setMaximum(31);
            this.setMinimum(1);

            ((JTextField) ((JSpinner) getSpinner()).getEditor()).addActionListener(listener);
            ((JTextField) ((JSpinner) getSpinner()).getEditor()).addKeyListener(listener);

            // Selecting the text on focus lets a typed day replace the shown one. The casts rely
            // on JSpinField using a JTextField as its spinner's editor.
            this.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    ((JTextField) ((JSpinner) getSpinner()).getEditor()).selectAll();
                }

                public void focusLost(FocusEvent e) {
                }
            });
            this.htmlPopup = new SchemaInfoPopup();
            this.addMouseListener(htmlPopup);

        }

        /**
         * Passes straight to JSpinField's own handling, unlike YearMonthPicker and DatePicker,
         * which redirect to their text field.
         */
        @Override
        protected void processKeyEvent(KeyEvent e) {

            super.processKeyEvent(e);
        }

        /**
         * Component key events are forwarded to the spinner's text field.
         */
        @Override
        protected void processComponentKeyEvent(KeyEvent e) {
            ((JTextField) ((JSpinner) getSpinner()).getEditor()).dispatchEvent(e);
        }

        public void setHelpText(String helpTagString) {
            htmlPopup.appendTip(helpTagString);
        }

        /**
         * Same toggle as the other pickers, building the facet table and showing it under this
         * field.
         */
        public void showHelp() {
            if (htmlPopup.isExpanded()) {
                htmlPopup.setExpanded(false);
                htmlPopup.setVisible(false);
            } else {
                try {
                    String info = SchemaInfoPopup.htmlPrefix;
                    info += "<HR ALIGN='center' WIDTH='100%'>";
                    info += "<table ALIGN='left' CELLSPACING='2' CELLPADDING='0' WIDTH='100%'>";

                    if (facets != null) {
                        info += facets.toHtml();
                    } else {
                        System.out.println("constraining facets is null");
                    }
                    info += "</table>";
                    htmlPopup
                            .setInfoText(info + SchemaInfoPopup.htmlSuffix);
                    htmlPopup.setExpanded(true);
                    htmlPopup.show(this, 0, this.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setFacets(SimpleTypeFacets facets) {
            this.facets = facets;
        }

        public SimpleTypeFacets getFacets() {
            return this.facets;
        }

    }

    /**
     * JYearChooser wired for the editor: its spinner's text field sends Enter and Escape to the
     * listener. getCellEditorValue writes the year this picker holds into the Calendar.
     */
    public static class YearPicker extends JYearChooser implements HelpEditor {
        private SchemaInfoPopup htmlPopup = null;
        private SimpleTypeFacets facets;

        private final CalendarCellEditor owner;

        public YearPicker(CalendarCellEditor owner, CalendarCellEditor listener) {
            this.owner = owner;

            this.htmlPopup = null;

            ((JTextField) ((JSpinner) getSpinner()).getEditor()).addActionListener(listener);
            ((JTextField) ((JSpinner) getSpinner()).getEditor()).addKeyListener(listener);

            // Selecting all on focus makes a typed year replace the shown one.
            this.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    ((JTextField) ((JSpinner) getSpinner()).getEditor()).selectAll();
                }

                public void focusLost(FocusEvent e) {
                }
            });

            this.htmlPopup = new SchemaInfoPopup();
            this.addMouseListener(htmlPopup);

        }

        /**
         * Plain delegation to JYearChooser's key handling.
         */
        @Override
        protected void processKeyEvent(KeyEvent e) {
            super.processKeyEvent(e);

        }

        /**
         * Component key events are forwarded to the spinner's text field.
         */
        @Override
        protected void processComponentKeyEvent(KeyEvent e) {
            ((JTextField) ((JSpinner) getSpinner()).getEditor()).dispatchEvent(e);
        }

        public void setHelpText(String helpTagString) {
            htmlPopup.appendTip(helpTagString);
        }

        /**
         * Same toggle as the other pickers: an expanded popup is hidden, otherwise the facet HTML
         * is shown below the chooser.
         */
        public void showHelp() {
            if (this.htmlPopup.isExpanded()) {
                this.htmlPopup.setExpanded(false);
                this.htmlPopup.setVisible(false);
            } else {
                try {
                    String info = SchemaInfoPopup.htmlPrefix;
                    info += "<HR ALIGN='center' WIDTH='100%'>";
                    info += "<table ALIGN='left' CELLSPACING='2' CELLPADDING='0' WIDTH='100%'>";

                    if (facets != null) {
                        info += facets.toHtml();
                    } else {
                        System.out.println("constraining facets is null");
                    }
                    info += "</table>";
                    this.htmlPopup
                            .setInfoText(info + SchemaInfoPopup.htmlSuffix);
                    this.htmlPopup.setExpanded(true);
                    this.htmlPopup.show(this, 0, this.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setFacets(SimpleTypeFacets facets) {
            this.facets = facets;
        }

        public SimpleTypeFacets getFacets() {
            return this.facets;
        }
    }
}
