package app.spinner;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spin field for a double: a spinner on an unbounded number model that steps by 1, its text field
 * sized for 8 characters. The number is shown in the format of the spinner's locale. Painting goes
 * through an EvaluationNag painter, which calls back into paintContent().
 */
public class DoubleSpinButton extends JSpinner implements Paintable
{
    private final EvaluationNag painter;

    public DoubleSpinButton()
    {
        super(new SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(1)));
        painter = new EvaluationNag(this);
        getTextField().setColumns(8);
        getTextField().setHorizontalAlignment(JFormattedTextField.CENTER);
    }

    /**
     * A new number editor takes the pattern and the symbols of the locale; the text field's size,
     * alignment and colours carry over.
     */
    public void setLocale(Locale locale)
    {
        JFormattedTextField old = getTextField();
        super.setLocale(locale);
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(this);
        editor.getFormat().setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale));
        setEditor(editor);
        getTextField().setValue(getValue());
        getTextField().setColumns(old.getColumns());
        getTextField().setHorizontalAlignment(old.getHorizontalAlignment());
        getTextField().setBackground(old.getBackground());
        getTextField().setForeground(old.getForeground());
    }

    public int getHorizontalAlignment()
    {
        return getTextField().getHorizontalAlignment();
    }

    public void setHorizontalAlignment(int alignment)
    {
        getTextField().setHorizontalAlignment(alignment);
    }

    public Color getBackgroundTextField()
    {
        return getTextField().getBackground();
    }

    public void setBackgroundTextField(Color c)
    {
        getTextField().setBackground(c);
    }

    public Color getForegroundTextField()
    {
        return getTextField().getForeground();
    }

    public void setForegroundTextField(Color c)
    {
        getTextField().setForeground(c);
    }

    public void setAbout(String about)
    {
    }

    public String getAbout()
    {
        return "JbcBeans...";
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
        return ((JSpinner.DefaultEditor) getEditor()).getTextField();
    }
}
