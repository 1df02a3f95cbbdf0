/*
 * Preconfigures the base button as a rounded, bordered 80 by 50 button. Each other constructor
 * leads to the text-and-icon one, using empty text or a null icon.
 */
package app.spinner;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;

public class PushButton extends ShapedButton
{
    public PushButton()
    {
        this("", null);
    }
    
    public PushButton(String text, Icon icon)
    {
        setRounded(true);
        setArcWidth(6);
        setSize(new Dimension(80, 50));
        setDrawBorder(true);
        setText(text);
        setIcon(icon);
    }

    public PushButton(Icon icon)
    {
        this("", icon);
    }
    
    public PushButton(String text)
    {
        this(text, null);
    }
    
    public PushButton(Action a)
    {
        this();
        setAction(a);
    }
}
