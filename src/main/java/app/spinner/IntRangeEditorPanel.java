package app.spinner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Custom editor panel of IntRangeEditor: a SpinnerField limited to [min, max], kept in step with
 * the editor's value both ways.
 */
class IntRangeEditorPanel extends JPanel implements ChangeListener, PropertyChangeListener
{
    private final IntRangeEditor editor;
    private final SpinnerField field = new SpinnerField();

    IntRangeEditorPanel(IntRangeEditor editor, int min, int max)
    {
        this.editor = editor;
        field.setMinimum(min);
        field.setMaximum(max);
        add(field);
        propertyChange(null);
        field.addChangeListener(this);
        editor.addPropertyChangeListener(this);
    }

    /** The editor's value, when it is an Integer, is shown in the field. */
    public void propertyChange(PropertyChangeEvent evt)
    {
        Object value = editor.getValue();
        if (value instanceof Integer && ((Integer) value).intValue() != field.getValue())
            field.setValue(((Integer) value).intValue());
    }

    /** Each accepted edit in the field becomes the editor's value. */
    public void stateChanged(ChangeEvent e)
    {
        Integer value = Integer.valueOf(field.getValue());
        if (!value.equals(editor.getValue()))
            editor.setValue(value);
    }
}
