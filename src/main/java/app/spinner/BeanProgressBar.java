package app.spinner;

import java.awt.Graphics;

import javax.swing.JProgressBar;

/**
 * Progress bar bean. Painting goes through an EvaluationNag painter, which calls back into
 * paintContent().
 */
public class BeanProgressBar extends JProgressBar implements Paintable
{
    private final EvaluationNag painter;

    public BeanProgressBar()
    {
        painter = new EvaluationNag(this);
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
}
