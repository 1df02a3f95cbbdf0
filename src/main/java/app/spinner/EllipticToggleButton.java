package app.spinner;

import javax.swing.JToggleButton;

/**
 * Toggle form of the elliptic push button: a circular GradientArcButton on a toggle button model,
 * so a click selects it and the next one clears it. While selected, its gradient is turned over
 * and it looks pressed in.
 */
public class EllipticToggleButton extends GradientArcButton
{
    public EllipticToggleButton()
    {
        this("");
    }

    public EllipticToggleButton(String text)
    {
        super(text);
        setModel(new JToggleButton.ToggleButtonModel());
        setCircular(true);
    }

    public boolean isGradientReversed()
    {
        return super.isGradientReversed() != isSelected();
    }
}
