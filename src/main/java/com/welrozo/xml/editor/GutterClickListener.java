/*
 * Forwards every mouse click on the gutter to the panel's toggleBookmark, whatever the click's
 * position or click count.
 */
package com.welrozo.xml.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GutterClickListener extends MouseAdapter
{
  private final GutterComponent gutter;

  GutterClickListener( GutterComponent gutter)
  {
    this.gutter = gutter;
  }

  public void mouseClicked( MouseEvent event)
  {
    gutter.markers.toggleBookmark();
  }

}
