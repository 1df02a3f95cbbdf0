package com.welrozo.xml.svgview;

import java.awt.event.InputEvent;

import org.apache.batik.swing.gvt.AbstractImageZoomInteractor;

class SvgBrowser$1
extends AbstractImageZoomInteractor {
    private final SvgBrowser svgBrowser;

    SvgBrowser$1(SvgBrowser svgBrowser) {
        this.svgBrowser = svgBrowser;
    }

    public boolean startInteraction(InputEvent event) {
        int modifiers = event.getModifiers();
        // Zoom starts only for event id 501 with modifier bit 16 set; every other event leaves it
        // idle.
        return event.getID() == 501 && (modifiers & 16) != 0;
    }
}
