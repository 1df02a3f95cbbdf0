/*
 * Swing button that draws its own background: a gradient-filled rectangle or ellipse whose shades
 * come from the background color. Emphasis strengthens the shades, hovering switches them to the
 * rollover color, and the button then lays out and draws its icon and text itself. paint() hands
 * the Graphics to an EvaluationNag built around this button, while paintContent() runs the normal
 * JButton paint, which reaches paintComponent. The button is forced to stay non-opaque and
 * unfilled. Small geometry helpers derive a center, half sizes and an inset-shifted corner from
 * the current size and insets, and painting and hit testing share one outline shape.
 */
package app.spinner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.beans.Beans;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;

/**
* Non-opaque button that paints a gradient filled rectangle or ellipse.
* Painting goes through an EvaluationNag painter, which calls back
* into paintContent().
*/

public class GradientArcButton extends JButton implements Paintable
{
   /**
    * Created in the constructor with this button and used by every paint() call.
    */
   private final EvaluationNag painter;

  /**
   * How far inside the outline the inner fill is drawn. It also adds four pixels per unit to the
   * preferred size, and a negative value turns on the rollover refill.
   */
  private int pressOffset = 0;
  private boolean outlined = false;
  /**
   * Never null after construction, because setRolloverColor replaces null or UI-resource colors
   * with the default.
   */
  private Color rolloverColor = null;   /* action rollover color */
  private Color defaultRolloverColor = new Color(174,174,255);
  private boolean emphasized = false;
  private boolean circular = false;
  private boolean gradientReversed = false;
  private boolean flatFill = false;
  
  /**
   * When set, getPreferredSize returns this as-is and skips both the computed size and the
   * minimums.
   */
  private Dimension preferredSizeOverride = null;

  /**
   * Scratch rectangles shared by every instance and reset before each icon and text layout.
   */
  private static Rectangle iconRect  = new Rectangle();
  private static Rectangle textRect = new Rectangle();
  private static Rectangle contentRect = new Rectangle();
  private static Insets zeroInsets = new Insets(0,0,0,0); /* reused for getInsets */

  public GradientArcButton()
  {
    this("", null);
  }
  public GradientArcButton(String text, Icon icon)
  {
    super(text, icon);

    painter = new EvaluationNag(this);

    // The field is still null here, so this call installs the default rollover color as a
    // ColorUIResource.
    setRolloverColor(rolloverColor);
    setMargin(new Insets( 0, 0, 0, 0 ));
    setContentAreaFilled( false );
    setDefaultCapable( false );
    setFocusPainted( false );
    setOpaque( false );
    setRolloverEnabled( true );
    setHorizontalTextPosition(CENTER);
    setVerticalTextPosition(BOTTOM);
    setText(text);
    setIcon(icon);
  }
  public GradientArcButton(Icon icon)
  {
    this("", icon);
  }
  public GradientArcButton(String text)
  {
    this(text, null);
  }
  public GradientArcButton(Action a)
  {
    this();
    setAction(a);
  }
  public void setTextHook(String text)
  {
    /* to allow sub-classes to over-ride the setText's */
  }
  public String getDisplayName()
  {
    return "JbcBeans...";
  }
  public Dimension getPreferredSize()
  {
    if (preferredSizeOverride != null)
      return preferredSizeOverride;
    
    Dimension d = super.getPreferredSize();

    if (d==null)
      d = new Dimension();
      
    // Example: super gives 20x16 and pressOffset is 2, so each side grows by 8 to 28x24. Circular
    // mode adds 12 to the width, making 40x24, and the 30 minimum then lifts the height, giving
    // 40x30.
    d.height += (getPressOffset()+0)*4;
    d.width += (getPressOffset()+0)*4;

    if (isCircular())
      d.width += d.height/2; // circular: add half the height to the width
    
    if (d.width < 30)
      d.width = 30;
    if (d.height < 30)
      d.height = 30;
    
    return d;
  }
  public void setPreferredSize(Dimension d)
  {
    // Passing null drops the override and returns to the computed size; super is not called.
    preferredSizeOverride = d;
  }
  public Color getRolloverColor()
  {
    return rolloverColor;
  }
  public void setRolloverColor(Color c)
  {
    rolloverColor = c;
    // A UI-resource color counts as unset, so only a plain Color chosen by the application is
    // kept.
    if ((rolloverColor==null) || (rolloverColor instanceof ColorUIResource))
      rolloverColor = new ColorUIResource(defaultRolloverColor);
  }
  /***********************/
  public final void paintContent(Graphics g)
  {
    super.paint(g);
  }
  public void paint(Graphics g)
  {
    painter.paintOverlay(g);
  }

  private Point center()
  {
    Point p = new Point();

    Insets insets = getInsets();
    int x = insets.left;
    int y = insets.top;
    int w = getWidth()-insets.right-insets.left;
    int h = getHeight()-insets.bottom-insets.top;

    // Integer midpoint of the area inside the insets; for example, width 41 with no insets gives x
    // = 20.
    p.x = x+w/2;
    p.y = y+h/2;
    return p;
  }
  private int radius()
  {
    Insets insets = getInsets();
    int x = insets.left;
    int y = insets.top;
    int w = getWidth()-1-insets.right-insets.left;
    int h = getHeight()-1-insets.bottom-insets.top;

    // Half the smaller inner dimension after one pixel is subtracted. For a 50x30 button with no
    // insets, min(49, 29) / 2 = 14.
    int radius = 0;
    if (w < h)
      radius = w / 2;
    else
      radius = h / 2;
    return radius;
  }
  private int halfWidth()
  {
    Insets insets = getInsets();
    int x = insets.left;
    int w = getWidth()-(insets.right+insets.left);
    return w/2;
  }
  private int halfHeight()
  {
    Insets insets = getInsets();
    int y = insets.top;
    int h = getHeight()-(insets.bottom+insets.top);
    return h/2;
  }
  private Point insetPoint(int inset)
  {
    /* compute the upper left x,y position after we apply the inset */
    Point p = center();
    int halfWidth = halfWidth();
    int halfHeight = halfHeight();
    // Center less half size plus inset. For width 41 with no insets this is 20 - 20 + inset.
    return new Point (p.x-halfWidth+inset, p.y-halfHeight+inset);
  }
  private Shape outlineShape(int inset)
  {
    if (!isCircular())
     {
      // The rectangle moves in one extra pixel and loses one more from its width and height, so
      // the drawn outline stays inside the component. A 40x30 button at inset 0 gives Rectangle(1,
      // 1, 37, 27).
      inset+=1;
      return new Rectangle(inset, inset, getWidth()-inset*2-1, getHeight()-inset*2-1);
     }

    // Circular mode uses a full 360-degree chord arc. This is an ellipse filling the inset bounds,
    // and it is not a circle when width and height differ.
    return createArcShape(inset, 0.f, 360.F, Arc2D.CHORD);
    }
  private Shape createArcShape(int inset, float arcStart, float arcExtent, int arcType)
  {
    Point p = center();
    int halfWidth = halfWidth();
    int halfHeight = halfHeight();
    Point i = insetPoint(inset);
    return new Arc2D.Float(i.x, i.y, 
                           halfWidth*2-inset*2, halfHeight*2-inset*2,
                           arcStart, arcExtent, arcType);
  }
  
  public boolean contains(int x, int y)
  {
    /*
     Without a painted border, only the painted outline counts as the
     button area; a disabled button then contains no point.
    */

    if (!Beans.isDesignTime() && !isBorderPainted()) // if design-time, select, else default
    {    
    if (!isEnabled())
      return false;
        
    Shape outline = outlineShape(0);
    return outline.contains(x, y);
    }
    else
    return super.contains(x, y);
    }
  private GradientPaint createGradient(Color color1, Color color2)
  {
    Point ipoint1 = insetPoint(0);
    int halfWidth = halfWidth();
    int halfHeight = halfHeight();
    // The gradient runs diagonally from the shape's upper-left corner to its lower-right corner,
    // so color1 sits at the top left.
    return new GradientPaint(ipoint1.x, ipoint1.y, color1, 
                             ipoint1.x+halfWidth*2, ipoint1.y+halfHeight*2, color2);
  }
  private GradientPaint createDirectionalGradient(Color color1, Color color2)
  {
    if (!isGradientReversed())
      return createGradient(color1, color2);
    return createGradient(color2, color1);
  }

  protected synchronized void paintComponent(Graphics g)
  {
    /* paints the gradient background itself, then the icon and text */

    Graphics2D g2 = null;
    if (g instanceof Graphics2D)
    {
      g2 = (Graphics2D)g;
      Paint oldPaint = g2.getPaint();
       
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      // A lighter and a darker shade of the background drive the gradients, and emphasis pushes
      // each shade one step further.
      Color bg1 = getBackground();
      Color bg2 = bg1.brighter();
      Color bg3 = bg1.darker();
      if (isEmphasized())
      {
        bg2 = bg2.brighter();
        bg3 = bg3.darker();
        }
      Point ipoint1 = insetPoint(0);
      int halfWidth = halfWidth();
      int halfHeight = halfHeight();
      GradientPaint gradient=null;

      if (!getModel().isPressed())
      {
        // The base layer runs dark to light across the whole outline, and the inner fill below
        // uses the opposite order.
        gradient = (GradientPaint)createDirectionalGradient(bg3, bg2);
        g2.setPaint(gradient);
        g2.fill(outlineShape(0));
        if (getModel().isRollover())
        {
          bg2 = rolloverColor.brighter();
          bg3 = rolloverColor.darker();
          if (isEmphasized())
          {
          bg2 = bg2.brighter();
          bg3 = bg3.darker();
          }
        }
        // The inner fill gets the reversed order, and on rollover it uses shades of the rollover
        // color instead.
        gradient = (GradientPaint)createDirectionalGradient(bg2,bg3);
        // A negative offset makes the inner shape larger than the outline. On rollover the outline
        // itself is also filled with the inner gradient.
        if (pressOffset < 0)
        {
          if (getModel().isRollover())
          {
            g2.setPaint(gradient);
            g2.fill(outlineShape(0));
            }
          }
        }
      else
      {
        // The pressed state ignores gradientReversed and reuses the base colors, so the base and
        // the inner fill share one gradient.
        gradient= (GradientPaint)createGradient(bg3,bg2);
        g2.setPaint(gradient);
        g2.fill(outlineShape(0));
        }

      if (isFlatFill())
        g2.setColor(bg1);
      else
        g2.setPaint(gradient);
      // Example: with pressOffset 3 and the button not pressed, a 3-pixel rim of the base gradient
      // is left around the reversed inner fill.
      g2.fill(outlineShape(pressOffset));

      if (isOutlined())
      {
        g2.setColor(Color.darkGray);
        g2.draw(outlineShape(0));
        }

      // Puts back the caller's paint; the antialiasing hint set above stays on.
      g2.setPaint(oldPaint);
    }

    /**********************************************/
    String text = getText();
 
    Icon icon = getIcon();
    // The disabled state wins over the pressed state, so a disabled button never shows the pressed
    // icon.
    if (!isEnabled())
    {
      icon = getDisabledIcon();
    }
    else if (getModel().isPressed() && (getPressedIcon() != null))
    {
      icon=getPressedIcon();
    }
    if ((icon==null) && (text==null))
      return;

    FontMetrics fm = g.getFontMetrics();
    // getInsets fills the shared static Insets object in place, so no new Insets is created on
    // each paint.
    Insets insets = getInsets(zeroInsets);
    contentRect.x=insets.left;
    contentRect.y=insets.top;
    contentRect.width =  getWidth() - (insets.left + insets.right);
    contentRect.height =  getHeight() - (insets.top + insets.bottom);
    iconRect.x=iconRect.y=iconRect.width=iconRect.height=0;
    textRect.x=textRect.y=textRect.width=textRect.height=0;
    // The version test compares strings: runtimes reporting "1.4" or later use the button's own
    // gap, and older ones use a fixed 4 pixels.
    int iconTextGap = 4;	// default before 1.4
    if (System.getProperty("java.version").compareTo("1.4")>= 0) {
       iconTextGap = getIconTextGap();
     }
    // Fills iconRect and textRect and returns the text shortened to fit contentRect.
    String clippedText = SwingUtilities.layoutCompoundLabel(
        this, fm, text, icon, getVerticalAlignment(), getHorizontalAlignment(),
        getVerticalTextPosition(),  getHorizontalTextPosition(), 
        contentRect, iconRect, textRect, 
        iconTextGap);

    if (icon!=null)
      icon.paintIcon(this, g, iconRect.x, iconRect.y);
    if (text != null)
    {
      // HTML text has a rendered View stored under this key, and that View paints into textRect
      // instead of the plain drawing below.
      javax.swing.text.View v = (javax.swing.text.View) getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey);
      if (v != null)
        v.paint(g, textRect);
      else
      {
        int textX = textRect.x;
        int textY = textRect.y + fm.getAscent();
        /* enabled text in the foreground color, disabled text embossed */
        if (isEnabled())
          drawUnderlinedText(g, clippedText, textX, textY);
        else
          drawShadowedText(g, clippedText, textX, textY);
          }
    }    
  }
  private void drawUnderlinedText(Graphics g, String text, int textX, int textY)
  {
    // Newer runtimes underline by the displayed mnemonic index, and older ones pass the mnemonic
    // character code.
    if (System.getProperty("java.version").compareTo("1.4")>= 0) {
      int underlineIndex = getDisplayedMnemonicIndex();
      g.setColor(getForeground());
      javax.swing.plaf.basic.BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underlineIndex, textX, textY);
    } else {
      // older runtimes: underline by mnemonic
      int mnemonic = getMnemonic();
      g.setColor(getForeground());
      javax.swing.plaf.basic.BasicGraphicsUtils.drawString(g, text, mnemonic, textX, textY);
    }
  }  
  private void drawShadowedText(Graphics g, String text, int textX, int textY)
  {
    if (System.getProperty("java.version").compareTo("1.4")>= 0) {
      int underlineIndex = getDisplayedMnemonicIndex();
      // Both shades come from the background, not the foreground. A lighter copy is drawn one
      // pixel down and to the right, and a darker copy goes on top, giving an engraved look.
      Color fg = getBackground();
      Color bg = fg.brighter();
      g.setColor(bg);
      javax.swing.plaf.basic.BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underlineIndex, textX+1, textY+1);
      bg = fg.darker();
      g.setColor(bg);
      javax.swing.plaf.basic.BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underlineIndex, textX, textY);
   } else {
      int mnemonic = getMnemonic();
      Color fg = getBackground();
      Color bg = fg.brighter();
      g.setColor(bg);
      javax.swing.plaf.basic.BasicGraphicsUtils.drawString(g, text, mnemonic, textX+1, textY+1);
      bg = fg.darker();
      g.setColor(bg);
      javax.swing.plaf.basic.BasicGraphicsUtils.drawString(g, text, mnemonic, textX, textY);
    }
  }
  public void updateUI()
  {
    // Installing a look-and-feel can reset opacity and fill, so both are forced back through
    // super.
    super.updateUI();
    super.setOpaque(false);
    super.setContentAreaFilled(false);
    repaint();
    }
  public void setOpaque(boolean isOpaque)
  {
    // must stay non-opaque
    super.setOpaque(false);
    }
  public void setContentAreaFilled(boolean b)
  {
    // must stay non-filled
    super.setContentAreaFilled(false);
    }
  public boolean isOutlined()
  {
    return outlined;
    }
  public void setOutlined(boolean isOutlined)
  {
    this.outlined = isOutlined;
    repaint();
    }
  public boolean isGradientReversed()
  {
    return gradientReversed;
    }
  public void setGradientReversed(boolean isGradientReversed)
  {
    this.gradientReversed = isGradientReversed;
    repaint();
    }
  public boolean isFlatFill()
  {
    return flatFill;
    }
  public void setFlatFill(boolean isFlatFill)
  {
    this.flatFill = isFlatFill;
    repaint();
    }
  public boolean isCircular()
  {
    return circular;
    }
  public void setCircular(boolean isCircular)
  {
    this.circular = isCircular;
    repaint();
    }
  public boolean isEmphasized()
  {
    return emphasized;
    }
  public void setEmphasized(boolean isEmphasized)
  {
    this.emphasized = isEmphasized;
    repaint();
  }
  public void setPressOffset(int pressOffset)
  {
    // Any int is stored; a negative value enlarges the inner shape past the outline.
    this.pressOffset = pressOffset;
    repaint();
    }
  public int getPressOffset()
  {
    return pressOffset;
  }
}
