/*
 * On a double click in the gutter, finds the line under the pointer. If that line has a parse
 * error, the panel selects the matching node. Otherwise the node toggles a bookmark on that line,
 * and any exception is printed.
 */
package com.welrozo.xml.editor;

import java.awt.event.MouseEvent;

import org.bounce.event.DoubleClickListener;

import com.welrozo.xml.ParseError;

class GutterDoubleClickListener extends DoubleClickListener
{
  private final GutterComponent gutter;

  GutterDoubleClickListener( GutterComponent gutter)
  {
    this.gutter = gutter;
  }

  public void doubleClicked( MouseEvent event)
  {
    try
    {
      int line = gutter.textArea.getLineAt( event.getY());
      ParseError warning = gutter.parent.getErrorAt( line);

      if ( warning != null)
      {
        gutter.markers.selectNode( warning);
      }
      else
      {
        gutter.parent.toggleBookmark( line);
      }
    }
    catch ( Exception e)
    {
      e.printStackTrace();
    }
  }

}
