package app.spinner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Needle gauge: a half dial from the minimum to the maximum, with a needle at the value. A
 * HORIZONTAL gauge turns its needle about the middle of the bottom edge, from left (minimum) to
 * right (maximum); a VERTICAL gauge about the middle of the left edge, from bottom to top.
 * Inverted swaps the ends, snapping puts the needle on the nearest tick, and the scale is drawn
 * red from the red line up to the maximum. Painting goes through an EvaluationNag painter, which
 * calls back into paintContent().
 */
public class GaugeBase extends JComponent implements Paintable
{
    private final EvaluationNag painter;

    private boolean ticksVisible = true;
    private boolean labelsVisible = true;
    private boolean inverted = false;
    private boolean snapping = false;
    private boolean borderVisible = false;
    private boolean needleVisible = true;
    private int minimum = 0;
    private int maximum = 100;
    private int value = 0;
    private int redLine = 100;
    private int orientation = SwingConstants.HORIZONTAL;

    public GaugeBase()
    {
        painter = new EvaluationNag(this);
        setPreferredSize(new Dimension(160, 90));
    }

    public void setTicksVisible(boolean b)  { ticksVisible = b; repaint(); }
    public void setLabelsVisible(boolean b) { labelsVisible = b; repaint(); }
    public void setInverted(boolean b)      { inverted = b; repaint(); }
    public void setSnapping(boolean b)      { snapping = b; repaint(); }
    public void setBorderVisible(boolean b) { borderVisible = b; repaint(); }
    public void setNeedleVisible(boolean b) { needleVisible = b; repaint(); }
    public void setGaugeMinimum(int min)    { minimum = min; repaint(); }
    public void setGaugeMaximum(int max)    { maximum = max; repaint(); }
    public void setGaugeValue(int v)        { value = v; repaint(); }
    public int getGaugeValue()              { return value; }
    public void setRedLine(int v)           { redLine = v; repaint(); }
    public int getRedLine()                 { return redLine; }

    /**
     * SwingConstants.HORIZONTAL or VERTICAL; the preferred size is turned to match.
     */
    public void setGaugeOrientation(int o)
    {
        orientation = o;
        setPreferredSize(o == SwingConstants.VERTICAL ? new Dimension(90, 160) : new Dimension(160, 90));
        revalidate();
        repaint();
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
     * Distance between ticks: a tenth of the range, at least 1.
     */
    private int tickStep()
    {
        return Math.max(1, (maximum - minimum) / 10);
    }

    /**
     * Dial angle of v in degrees, counterclockwise from three o'clock as Arc2D counts. Values
     * outside the range stay at its ends.
     */
    private double angleOf(int v)
    {
        double f = (double) (v - minimum) / Math.max(1, maximum - minimum);
        f = Math.max(0, Math.min(1, f));
        if (inverted)
            f = 1 - f;
        return (orientation == SwingConstants.VERTICAL) ? -90 + 180 * f : 180 - 180 * f;
    }

    /**
     * The value the needle shows: the value itself, or with snapping the nearest tick.
     */
    private int needleValue()
    {
        if (!snapping)
            return value;
        int step = tickStep();
        return minimum + (int) Math.round((value - minimum) / (double) step) * step;
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        boolean vertical = (orientation == SwingConstants.VERTICAL);
        double r = (vertical ? Math.min(w, h / 2) : Math.min(w / 2, h)) - 8;
        double cx = vertical ? in.left + 8 : in.left + w / 2.0;
        double cy = vertical ? in.top + h / 2.0 : in.top + h - 8;

        if (borderVisible)
        {
            g2.setColor(getForeground());
            g2.draw(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, angleOf(minimum), angleOf(maximum) - angleOf(minimum), Arc2D.PIE));
        }
        if (redLine < maximum)
        {
            double rr = r - 5;
            g2.setColor(Color.red);
            g2.setStroke(new BasicStroke(4));
            g2.draw(new Arc2D.Double(cx - rr, cy - rr, 2 * rr, 2 * rr, angleOf(redLine), angleOf(maximum) - angleOf(redLine), Arc2D.OPEN));
            g2.setStroke(new BasicStroke(1));
        }
        g2.setColor(getForeground());
        int step = tickStep();
        for (int v = minimum, n = 0; v <= maximum; v += step, n++)
        {
            double a = Math.toRadians(angleOf(v));
            double cos = Math.cos(a), sin = -Math.sin(a);
            if (ticksVisible)
                g2.draw(new Line2D.Double(cx + cos * (r - 8), cy + sin * (r - 8), cx + cos * r, cy + sin * r));
            // Every second tick gets its value, placed inside the scale.
            if (labelsVisible && n % 2 == 0)
            {
                String s = String.valueOf(v);
                int sw = g2.getFontMetrics().stringWidth(s);
                int sh = g2.getFontMetrics().getAscent();
                g2.drawString(s, (float) (cx + cos * (r - 20) - sw / 2.0), (float) (cy + sin * (r - 20) + sh / 2.0));
            }
        }
        if (needleVisible)
        {
            double a = Math.toRadians(angleOf(needleValue()));
            g2.setColor(Color.red.darker());
            g2.setStroke(new BasicStroke(2));
            g2.draw(new Line2D.Double(cx, cy, cx + Math.cos(a) * (r - 6), cy - Math.sin(a) * (r - 6)));
            g2.fill(new Arc2D.Double(cx - 4, cy - 4, 8, 8, 0, 360, Arc2D.PIE));
        }
        g2.dispose();
    }
}
