package app.spinner;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Date and time chooser: a spinner over one Date, formatted in a DateFormat style. The display
 * mode picks the date part, the time part or both; the arrow buttons and the up and down keys
 * step the part under the caret. While the field has the focus it shows the editable format,
 * otherwise getDisplayText(), which subclasses may override. Painting goes through an
 * EvaluationNag painter, which calls back into paintContent().
 */
public class BeanPanel extends JPanel implements Paintable
{
    public static final int CHOOSER_DATE     = 0;
    public static final int CHOOSER_TIME     = 1;
    public static final int CHOOSER_DATETIME = 2;

    private final EvaluationNag painter;
    private final JSpinner spinner = new JSpinner(new SpinnerDateModel());
    private DateFormat format;
    private int displayMode = CHOOSER_DATETIME;
    private int dateStyle = DateFormat.MEDIUM;
    private int alignment = SwingConstants.LEFT;

    public BeanPanel()
    {
        super(new BorderLayout());
        painter = new EvaluationNag(this);
        add(spinner, BorderLayout.CENTER);
        updateEditor();
    }

    /**
     * Side of the arrow buttons: SwingConstants.LEFT puts them before the field, any other value
     * after it.
     */
    public void setLayoutMode(int mode)
    {
        spinner.setComponentOrientation(mode == SwingConstants.LEFT
            ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT);
        getTextField().setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        spinner.revalidate();
    }

    /** One of the DateFormat styles FULL, LONG, MEDIUM or SHORT. */
    public void setDateStyle(int style)
    {
        dateStyle = style;
        updateEditor();
    }

    /** CHOOSER_DATE, CHOOSER_TIME or CHOOSER_DATETIME. */
    public void setDisplayMode(int mode)
    {
        displayMode = mode;
        updateEditor();
    }

    /** Horizontal alignment of the text, a SwingConstants value. */
    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
        getTextField().setHorizontalAlignment(alignment);
    }

    public Date getDateTime()
    {
        return (Date) spinner.getValue();
    }

    public Date getDate()
    {
        return getDateTime();
    }

    public void setDate(Date date)
    {
        spinner.setValue(date);
    }

    public Date getSelectedDate()
    {
        return getDateTime();
    }

    public void setSelectedDate(Date date)
    {
        setDate(date);
    }

    /**
     * Ending the edit commits the text typed so far; text that does not parse leaves the last
     * valid date.
     */
    public void setEditing(boolean editing)
    {
        if (!editing)
        {
            try
            {
                spinner.commitEdit();
            }
            catch (ParseException e)
            {
            }
        }
    }

    /** The listener hears every change of the date. */
    public void addDateChangeListener(ChangeListener l)
    {
        spinner.addChangeListener(l);
    }

    /** The text shown while the field does not have the focus. */
    public String getDisplayText()
    {
        return format.format(getDateTime());
    }

    /** The components that take the user's input; each carries its own evaluation trigger. */
    public JComponent[] getEditorComponents()
    {
        return new JComponent[] { getTextField() };
    }

    /**
     * Like ListSpinner, with the client property "JbcBeans.isTableCellEditor" set to TRUE the
     * spinner keeps its own enabled state.
     */
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        if (Boolean.TRUE.equals(getClientProperty("JbcBeans.isTableCellEditor")))
            return;
        spinner.setEnabled(enable);
    }

    public void requestFocus()
    {
        getTextField().requestFocus();
    }

    public final void paintContent(Graphics g)
    {
        super.paint(g);
    }

    public void paint(Graphics g)
    {
        painter.paintOverlay(g);
    }

    private JFormattedTextField getTextField()
    {
        return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
    }

    /**
     * Builds a new spinner editor for the display mode, style and locale. Its own formatter edits;
     * the display formatter shows getDisplayText().
     */
    private void updateEditor()
    {
        if (displayMode == CHOOSER_DATE)
            format = DateFormat.getDateInstance(dateStyle, getLocale());
        else if (displayMode == CHOOSER_TIME)
            format = DateFormat.getTimeInstance(dateStyle, getLocale());
        else
            format = DateFormat.getDateTimeInstance(dateStyle, dateStyle, getLocale());

        JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, ((SimpleDateFormat) format).toPattern());
        JFormattedTextField field = editor.getTextField();
        JFormattedTextField.AbstractFormatter edit = field.getFormatter();
        field.setFormatterFactory(new DefaultFormatterFactory(edit, new DefaultFormatter()
            {
            public String valueToString(Object value)
                {
                return getDisplayText();
                }

            // The display text is not read back: it stands for the current date.
            public Object stringToValue(String text)
                {
                return getDateTime();
                }
            }, edit));
        field.setHorizontalAlignment(alignment);
        spinner.setEditor(editor);
        new EvaluationNag(field);
    }
}
