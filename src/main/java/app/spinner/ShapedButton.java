package app.spinner;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * Button drawn as a rectangle, or a rounded one with the given arc width, filled with a metallic
 * top to bottom gradient of the background color and optionally outlined. The gradient turns over
 * while the button is pressed or selected. Painting goes through an EvaluationNag painter, which
 * calls back into paintContent().
 */
public class ShapedButton extends JButton implements Paintable
{
    private final EvaluationNag painter;

    private boolean rounded = false;
    private int arcWidth = 0;
    private boolean drawBorder = false;

    public ShapedButton()
    {
        painter = new EvaluationNag(this);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
    }

    public void setRounded(boolean rounded)
    {
        this.rounded = rounded;
        repaint();
    }

    public void setArcWidth(int arcWidth)
    {
        this.arcWidth = arcWidth;
        repaint();
    }

    public void setDrawBorder(boolean drawBorder)
    {
        this.drawBorder = drawBorder;
        repaint();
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
     * Fills and outlines the shape, then lets the look and feel draw the icon and text on top.
     */
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int arc = rounded ? arcWidth : 0;
        Shape shape = new RoundRectangle2D.Float(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
        ButtonModel model = getModel();
        boolean down = (model.isArmed() && model.isPressed()) || isSelected();
        Color light = getBackground().brighter();
        Color dark = getBackground().darker();

        g2.setPaint(new GradientPaint(0, 0, down ? dark : light, 0, getHeight(), down ? light : dark));
        g2.fill(shape);
        if (drawBorder)
        {
            g2.setColor(Color.darkGray);
            g2.draw(shape);
        }
        g2.dispose();
        super.paintComponent(g);
    }
}
