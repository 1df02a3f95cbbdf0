package app.spinner;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property editor for java.util.Date values.
 */

public class DateEditor extends PropertyEditorSupport
{
    /**
     * Created on the first getCustomEditor call and reused after that, so all callers share one
     * panel.
     */
    DateEditorPanel customEditor;
    /**
     * Filled on first use by removeOwnListeners and kept for later calls.
     */
    static Class mouseListenerClass;
    static Class mouseMotionListenerClass;
    
    public DateEditor()
    {
    }
    
    /// @returns true if we want a custom editor, false otherwise.

    public boolean supportsCustomEditor()
    {
        return true;
    }

    /// @returns the custom editor component, created on first use.

    public Component getCustomEditor()
    {
        if(customEditor == null)
        {
            customEditor = new DateEditorPanel(this, this);
        }

        return customEditor;
    }

    /** 
     * If the value isn't an instance of Date, it overwrites the value
     * with a default Date using the current time
     */
    public void setValue(Object value)
    {
        // Null or non-Date values become the current time, so the stored value is always a Date
        // once set.
        Date thisDate = (value instanceof Date ? (Date)value : new Date());
        super.setValue(thisDate);
    }
    
    /**
     * Before any setValue the stored value may be null. The fresh Date returned then is not
     * stored, so two calls can differ.
     */
    public Object getValue()
    {
        Date value = (super.getValue() instanceof Date ? (Date)super.getValue() : new Date());
        return value;
    }
    
    /** 
     * Set the value of this object from the text string.
     * @param text  The text representation of the value we
     *    are setting.
     * @exception java.lang.IllegalArgumentException if the
     *    text string is not a valid text representation.
     */
    public void setAsText(String text)
    {
        // Text entry is always rejected; the value changes only through setValue or the custom
        // editor.
        throw new IllegalArgumentException(text);
    }
    
    /** 
     * @return the text representation of the current value of 
     * this object.
     */
    public String getAsText()
    {
        Date thisValue = (Date)getValue();
        // Both formats follow the default locale; the result is the short date, " - ", then the
        // short time.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	
        return dateFormat.format(thisValue) + " - " + timeFormat.format(thisValue);
        
    }
    
    /** 
     * @return a Java initialization String containing the initializer
     * for an object that returns the same value as the PropertyEditor.  
     * This initializes the object to be set in a JavaBean's property.
     */
    public String getJavaInitializationString() throws IllegalArgumentException
    {
        Date thisValue = (Date)getValue();
        // The L suffix makes a long literal, so millisecond values beyond int range compile.
        // Example: 1000 gives new java.util.Date(1000L).
        String code = "new java.util.Date(" + thisValue.getTime() + "L)";
        
        return code;
    }
  
    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
     */
    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
            catch (ClassNotFoundException exc)
        {
            throw new java.lang.NoClassDefFoundError(exc.getMessage());
        }
    }

    static class DateEditorPanel extends BeanPanel
        implements ChangeListener, PropertyChangeListener
    {
        PropertyEditor editor;
        private final DateEditor dateEditor;
        
        DateEditorPanel(DateEditor dateEditor, PropertyEditor editor)
        {
            this.dateEditor = dateEditor;
            setLayoutMode(4);
            setDateStyle(3);
            this.editor = editor;
            this.setOpaque(true);
            // Starts on the editor's value; later changes arrive through propertyChange.
            setSelectedDate((Date)editor.getValue());
            // Two-way sync: editor changes reach the panel through propertyChange, and panel
            // changes go back through stateChanged.
            editor.addPropertyChangeListener(this);
            addDateChangeListener(this);
            // Runs after the listeners above are added. Only EvaluationNag listeners are removed
            // from the panel and each editor component; all others stay.
            removeOwnListeners(this);

            JComponent[] comps = getEditorComponents();
            for(int i = 0; i < comps.length; i++)
            {
                removeOwnListeners(comps[i]);
            }
        }

        // Removes the evaluation painter's mouse listeners from the component.
        private void removeOwnListeners(JComponent comp)
        {
            Class mlClass = mouseListenerClass != null ? mouseListenerClass : 
                (mouseListenerClass = classForName("java.awt.event.MouseListener"));                                                 

            MouseListener mouseListeners[] = (MouseListener [])comp.getListeners(mlClass);

            for(int i = 0; i < mouseListeners.length; i++)
            {
                MouseListener ml = mouseListeners[i];
                if(ml instanceof EvaluationNag)
                {
                    comp.removeMouseListener(ml);
                }
            }

            Class mmlClass = mouseMotionListenerClass != null ? mouseMotionListenerClass : 
                (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener"));
                
            MouseMotionListener mouseMotionListeners[] = (MouseMotionListener [])comp.getListeners(mmlClass);
            
            for(int i = 0; i < mouseMotionListeners.length; i++)
            {
                MouseMotionListener mml = mouseMotionListeners[i];
                
                if(mml instanceof EvaluationNag)
                {
                    comp.removeMouseMotionListener(mml);
                }
            }
        }
        
        public void propertyChange(PropertyChangeEvent evt)
        {
            if(evt.getSource() == editor)
            {
                Date newValue = (Date)editor.getValue();
                // The equality check ends the round trip: setValue on either side fires the other
                // listener, which then sees equal dates and stops.
                if(!newValue.equals(getSelectedDate()))
                {
                    setSelectedDate(newValue);
                }
            }
        }
        
        
        public void stateChanged(ChangeEvent e)
        {
            Date newValue = (Date)editor.getValue();
            if(!newValue.equals(getSelectedDate()))
            {
                editor.setValue(getSelectedDate());
            }
        }
    }
}
