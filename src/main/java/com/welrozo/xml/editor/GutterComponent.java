/*
 * Paints a narrow strip beside an XmlTextArea and makes it respond to the mouse. On each paint it
 * shades a vertical band from the first line of the panel's current node to the last line of that
 * node's parent, or of the node itself when there is no parent. It then draws a warning, error or
 * bookmark icon on each line in the repainted area. Mouse motion sets a tooltip describing the
 * parse error on the line under the pointer, and two click listeners handle bookmarks and node
 * selection. The textArea, parent and markers fields are package-visible because those listener
 * classes read them directly.
 */
package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.bounce.image.ImageLoader;

import com.welrozo.xml.ParseError;

/**
 * A gutter which shows the bookmarks, warnings and errors of the lines 
 * in the text-area and highlights the lines of the current node.
 */
public class GutterComponent extends JComponent
{
  /**
   * Loaded once and shared by every gutter. Warning and error icons are vertically centred using
   * this icon's height.
   */
  private static final ImageIcon bookmarkIcon 
  = ImageLoader.get().getImage("/com/welrozo/xngreditor/icons/Bookmarks8.gif");

  private static final ImageIcon errorIcon 
  = ImageLoader.get().getImage("/com/welrozo/xngreditor/icons/Error8.gif");

  private static final ImageIcon warningIcon 
  = ImageLoader.get().getImage("/com/welrozo/xngreditor/icons/Warning8.gif");

  /**
   * Fixed pixel width, so only the height follows the text area.
   */
  private static final int WIDTH = 9;

  /**
   * Default used until setFont derives the real height from the font metrics.
   */
  private int lineHeight = 16;
  private int topMargin = 3;
  private FontMetrics fontMetrics = null;

  XmlTextArea textArea = null;
  EditableNode parent = null;
  XmlEditorPanel markers = null;
  private int lastLine = 0;
  /**
   * Last non-null current node and its parent. Kept across paints so the band stays where it was
   * when the panel reports no current node.
   */
  private Marker caretMarker = null;
  private Marker errorMarker = null;

  /**
   * Creates a new GutterComponent.
   */
  public GutterComponent( EditableNode parent, final XmlEditorPanel markers, final XmlTextArea textArea)
  {
    this.textArea = textArea;
    this.parent = parent;
    this.markers = markers;

    setBackground( Color.white );
    setForeground( UIManager.getColor( "textText"));

    // Goes through the overridden setFont, which fills fontMetrics and lineHeight. With a null
    // font, fontMetrics stays null and nothing is ever painted.
    setFont( this.textArea.getFont());

    Insets margin = this.textArea.getMargin();

    if ( margin != null)
    {
      topMargin = margin.top;
    }
    else
    {
      topMargin = 0;
    }

    // Move and drag share the same logic. The y position is mapped to a line, and the tooltip
    // reads "Warning: [line, column] message" for type 0, "Error: ..." for any other type, and is
    // cleared when the line has no error. A BadLocationException leaves the previous tooltip in
    // place.
    addMouseMotionListener(
      new MouseMotionListener()
      {
        public void mouseMoved( MouseEvent event)
        {
          try
          {
            int line = GutterComponent.this.textArea.getLineAt( event.getY());
            ParseError warning = GutterComponent.this.parent.getErrorAt( line);

            if ( warning != null)
            {
              try
              {
                // type 0 is a warning, anything else an error
                if ( warning.getType() == 0)
                {
                  setToolTipText( "Warning: [" + warning.getLine() + ", " + warning.getColumn() + "] " + warning.getMessage());
                }
                else
                {
                  setToolTipText( "Error: [" + warning.getLine() + ", " + warning.getColumn() + "] " + warning.getMessage());
                }
              }
              catch ( Exception didntNeedANode)
              {
              }
            }
            else
            {
              setToolTipText( null);
            }
          }
          catch ( BadLocationException ble)
          {
          }
        }

        public void mouseDragged( MouseEvent event)
        {
          try
          {
            int line = GutterComponent.this.textArea.getLineAt( event.getY());
            ParseError warning = GutterComponent.this.parent.getErrorAt( line);

            if ( warning != null)
            {
              try
              {
                // type 0 is a warning, anything else an error
                if ( warning.getType() == 0)
                {
                  setToolTipText( "Warning: [" + warning.getLine() + ", " + warning.getColumn() + "] " + warning.getMessage());
                }
                else
                {
                  setToolTipText( "Error: [" + warning.getLine() + ", " + warning.getColumn() + "] " + warning.getMessage());
                }
              }
              catch ( Exception didntNeedANode)
              {
              }
            }
            else
            {
              setToolTipText( null);
            }
          }
          catch ( BadLocationException ble)
          {
          }
        }
      });

    // Both listeners receive the same clicks: one handles double clicks on a line, the other
    // forwards every click to the panel.
    addMouseListener( new GutterDoubleClickListener( this));
    addMouseListener( new GutterClickListener( this));
  }

  public Dimension getPreferredSize()
  {
    // Height mirrors the text area so that, placed beside it, the gutter lines up with the text as
    // it scrolls.
    return new Dimension( WIDTH, textArea.getPreferredSize().height);
  }

  public Dimension getMaximumSize()
  {
    return new Dimension( WIDTH, textArea.getMaximumSize().height);
  }

  public Dimension getMinimumSize()
  {
    return new Dimension( WIDTH, textArea.getMinimumSize().height);
  }

  /**
   * Gets the line height.
   */
  public int getLineHeight()
  {
    return lineHeight;
  }

  /**
   * Gets the padding around the icons.
   */
  public int getIconPadding()
  {
    return 4;
  }

  /**
   * Sets the font for this component.
   * @param font the font
   */
  public void setFont( Font font)
  {
    super.setFont( font);

    if ( font != null)
    {
      fontMetrics = getFontMetrics( font);

      // For example, a font 15 pixels high gives bands and icon rows 15 pixels tall.
      lineHeight = fontMetrics.getHeight();
    }
  }

  /**
   * Renders this component.
   * @param graphics the graphics context
   */
  public void paintComponent( Graphics graphics)
  {
    // Null only when no font has been set or after dispose, and then nothing is drawn.
    if ( fontMetrics != null)
    {
      
      // getElementIndex on the root element turns a character offset into the index of the line
      // that contains it.
      Element elements = textArea.getDocument().getDefaultRootElement();
      Marker currentMarker = markers.getCurrentNode();
      Marker parentMarker = markers.getParentNode( currentMarker);

      if ( currentMarker != null)
      {
        caretMarker = currentMarker;
        errorMarker = parentMarker;
      }

      // -1 means "not computed"; the band is painted only when both ends were found.
      int s = -1;
      int e = -1;
      
      if ( caretMarker != null)
      {
        int line = elements.getElementIndex( caretMarker.getStart());
      
        try
        {
          s = textArea.getLineY( line);
        }
        catch ( Exception e1)
        {
          e1.printStackTrace();
        }
      }

      // The band ends at the bottom of the line holding the parent's end, hence adding one line
      // height. For example, if the start line is at y=32, the end line at y=80 and lh=16, the
      // band runs from 32 with height 64.
      if ( errorMarker != null)
      {
        int line = elements.getElementIndex( errorMarker.getEnd());
      
        try
        {
          e = textArea.getLineY( line) + getLineHeight();
        }
        catch ( Exception e1)
        {
          e1.printStackTrace();
        }
      }
      else
      {
        if ( caretMarker != null)
        {
          int line = elements.getElementIndex( caretMarker.getEnd());
      
          try
          {
            e = textArea.getLineY( line) + getLineHeight();
          }
          catch ( Exception e1)
          {
            e1.printStackTrace();
          }
        }
      }


      int lh = getLineHeight();
      int p = getIconPadding();
      // Only the clipped region is wiped, and only the lines inside it are visited.
      Rectangle r = graphics.getClipBounds();
      int width = getPreferredSize().width;

      // Wipe the background
      graphics.setColor( getBackground());
      graphics.fillRect( r.x, r.y, r.width, r.height);

      if ( s != -1 && e != -1)
      {
        graphics.setColor( UIManager.getColor("control"));
        graphics.fillRect( r.x, s, r.width - 1, e - s);
      }

      graphics.setColor( UIManager.getColor("controlShadow"));
      // Draws a one-pixel divider in the rightmost column (x=8 for width 9).
      graphics.drawLine( width - 1, r.y, width - 1, r.y + r.height);
      graphics.setColor( getForeground());

      // draw the warning and error images
      int line = -1;
      
      try
      {
        line = textArea.getLineAt( r.y);

        // Steps back one line so that an icon for a line starting just above the clip top is
        // repainted too. Index 1 is left unchanged.
        if ( line > 1)
        {
          line --;
        }
      }
      catch ( Exception ble)
      {
        ble.printStackTrace();
      
        return;
      }

      int endLine = -1;

      try
      {
        int lastLine = textArea.getTotalLines();
        int viewLine = textArea.getLineAt( r.y + r.height);

        // Stops one line past the line at the clip bottom, capped at the total line count. With
        // 100 lines, a view line of 40 gives 41, and a view line of 100 gives 100.
        if ( viewLine <= lastLine - 1)
        {
          endLine = viewLine + 1;
        }
        else
        {
          endLine = lastLine;
        }
      }
      catch ( Exception ble)
      {
        ble.printStackTrace();
      
        return;
      }


      int previous = -1;
      
      while( line < endLine)
      {
        try
        {
          ParseError warning = parent.getErrorAt( line);
          int y = textArea.getLineY( line);

          if ( previous != -1)
          {
            // When getNextLine skips over lines, a short tick is drawn just above the new line to
            // mark the jump.
            if ( line - previous > 1)
            {
              // draw a marker
              graphics.setColor( UIManager.getColor("controlShadow"));
              graphics.drawLine( 1, y - 1, 6, y - 1);
              graphics.setColor( getForeground());
            }
          }

          // An error or warning takes precedence, so a bookmark on the same line is not drawn.
          if ( warning != null)
          {
            if ( y != -1)
            {
              // type 0 is a warning, anything else an error
              if ( warning.getType() == 0)
              { 
                // For example, with lh=16 and an 8-pixel icon, the icon is drawn 4 pixels below
                // the line top.
                warningIcon.paintIcon( this, graphics, 0, y + ((lh - bookmarkIcon.getIconHeight()) / 2));
              }
              else
              {
                errorIcon.paintIcon( this, graphics, 0, y + ((lh - bookmarkIcon.getIconHeight()) / 2));
              }
            }
          }
          else
          {
            if ( parent.isBookmarked( line))
            {
              if ( y != -1)
              {
                bookmarkIcon.paintIcon( this, graphics, 0, y + ((lh - bookmarkIcon.getIconHeight()) / 2));
              }
            }
          }

          previous = line;
          // Any exception, from here or from getLineY, aborts the rest of this paint pass.
          line = textArea.getNextLine( line);
        }
        catch ( Exception ble)
        {
          ble.printStackTrace();
          return;
        }
      }
    }
  }

  protected void removeAllListeners() 
  {
    // remove all the mouse listeners
    MouseListener[] a = getMouseListeners();

    for( int i=0; i<a.length; i++)
    {
      removeMouseListener( a[ i]);
    }

    // remove all the listeners
    Object[] listeners = listenerList.getListenerList();

    // The listener list is a flat array of (class, listener) pairs, so it is walked two entries at
    // a time.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      listenerList.remove((Class)listeners[i], (EventListener)listeners[i + 1]);
    }
  }

  /**
   * Removes the listeners and releases the references held by this gutter.
   */
  public void dispose()
  {
    removeAllListeners();
    // Clears fontMetrics and the text area and node references. After this, paintComponent draws
    // nothing.
    finalize();
  }

  protected void finalize()
  {
    fontMetrics = null;

    parent = null;
    textArea = null;
  }
}
