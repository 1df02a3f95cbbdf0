package com.welrozo.xml.svgview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SvgBrowser$5
extends WindowAdapter {
    private final SvgBrowser svgBrowser;

    SvgBrowser$5(SvgBrowser svgBrowser) {
        this.svgBrowser = svgBrowser;
    }

    public void windowClosing(WindowEvent windowEvent) {
        // Canvas processing is stopped before hiding. The window is hidden, not disposed.
        this.svgBrowser.canvas.stopProcessing();
        this.svgBrowser.hide();
    }
}
