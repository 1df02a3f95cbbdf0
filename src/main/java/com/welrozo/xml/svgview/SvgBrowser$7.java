package com.welrozo.xml.svgview;

import java.awt.event.MouseEvent;

import org.bounce.event.PopupListener;

class SvgBrowser$7
extends PopupListener {
    private final SvgBrowser svgBrowser;

    SvgBrowser$7(SvgBrowser svgBrowser) {
        this.svgBrowser = svgBrowser;
    }

    public void popupTriggered(MouseEvent mouseEvent) {
        // The menu opens at the event's coordinates, taken as relative to the canvas.
        this.svgBrowser.popupMenu.show(this.svgBrowser.canvas, mouseEvent.getX(), mouseEvent.getY());
    }
}
