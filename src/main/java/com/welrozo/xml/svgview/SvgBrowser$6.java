package com.welrozo.xml.svgview;

import java.awt.Dimension;
import java.awt.Toolkit;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGUserAgent;

class SvgBrowser$6 extends JSVGCanvas
{
    Dimension screenSize;
    private final SvgBrowser svgBrowser;
    
    SvgBrowser$6(final SvgBrowser svgBrowser, final SVGUserAgent svgUserAgent, final boolean eventsEnabled, final boolean selectableText) {
        super(svgUserAgent, eventsEnabled, selectableText);
        this.svgBrowser = svgBrowser;
        // The screen size is read only once here, so later resolution changes are not seen.
        this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setMaximumSize(this.screenSize);
    }
    
    /**
     * Each dimension is clamped separately: a 3000x500 document on a 1920x1080 screen prefers
     * 1920x500.
     */
    public Dimension getPreferredSize() {
        final Dimension preferredSize = super.getPreferredSize();
        if (preferredSize.width > this.screenSize.width) {
            preferredSize.width = this.screenSize.width;
        }
        if (preferredSize.height > this.screenSize.height) {
            preferredSize.height = this.screenSize.height;
        }
        return preferredSize;
    }
}
