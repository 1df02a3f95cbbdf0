package app.spinner;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Label whose text is drawn bevelled in one of the styles BevelStyleTags offers:
 * AnalogClock.SHADE_RAISED, SHADE_SUNKEN (lowered) or SHADE_FLAT. Its horizontal and vertical
 * alignment are the label's. Painting goes through an EvaluationNag painter, which calls back into
 * paintContent().
 */
public class BevelText extends JLabel implements Paintable
{
    private final EvaluationNag painter;

    private final int bevelStyle;

    public BevelText()
    {
        this("", AnalogClock.SHADE_RAISED);
    }

    public BevelText(String text, int bevelStyle)
    {
        super(text, CENTER);
        painter = new EvaluationNag(this);
        this.bevelStyle = bevelStyle;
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

    /**
     * Places icon and text as the label would, then draws the text in the background's brighter
     * and darker colours one pixel above left and below right, and in the foreground between
     * them. Raised puts the brighter copy above left, lowered below right; flat draws neither.
     */
    protected void paintComponent(Graphics g)
    {
        if (isOpaque())
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        Icon icon = getIcon();
        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        String text = SwingUtilities.layoutCompoundLabel(this, fm, getText(), icon,
            getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(),
            getHorizontalTextPosition(), SwingUtilities.calculateInnerArea(this, null), iconRect,
            textRect, getIconTextGap());
        if (icon != null)
            icon.paintIcon(this, g, iconRect.x, iconRect.y);

        int x = textRect.x;
        int y = textRect.y + fm.getAscent();
        if (bevelStyle != AnalogClock.SHADE_FLAT)
        {
            boolean raised = bevelStyle == AnalogClock.SHADE_RAISED;
            g.setColor(raised ? getBackground().brighter() : getBackground().darker());
            g.drawString(text, x - 1, y - 1);
            g.setColor(raised ? getBackground().darker() : getBackground().brighter());
            g.drawString(text, x + 1, y + 1);
        }
        g.setColor(getForeground());
        g.drawString(text, x, y);
    }
}
