package com.welrozo.xml.svgview;

import java.awt.event.InputEvent;

import org.apache.batik.swing.gvt.AbstractPanInteractor;

class SvgBrowser$2
extends AbstractPanInteractor {
    private final SvgBrowser svgBrowser;

    SvgBrowser$2(SvgBrowser svgBrowser) {
        this.svgBrowser = svgBrowser;
    }

    public boolean startInteraction(InputEvent event) {
        int modifiers = event.getModifiers();
        // Pan starts only for event id 501 with modifier bit 16 set; every other event leaves it
        // idle.
        return event.getID() == 501 && (modifiers & 16) != 0;
    }
}
