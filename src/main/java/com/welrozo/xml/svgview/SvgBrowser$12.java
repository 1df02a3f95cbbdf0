package com.welrozo.xml.svgview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.batik.dom.svg.SVGOMDocument;

class SvgBrowser$12
implements ActionListener {
    private final SvgBrowser.TitleHandler handler;
    private final String title;

    SvgBrowser$12(SvgBrowser.TitleHandler titleHandler, String title) {
        this.handler = titleHandler;
        this.title = title;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        SVGOMDocument svgDocument = (SVGOMDocument)this.handler.svgBrowser.canvas.getSVGDocument();
        // The cached CSS view is dropped before the same document is set again, so the canvas
        // restyles and redraws it. The new title is stored before the reload starts.
        svgDocument.clearViewCSS();
        this.handler.svgBrowser.title = this.title;
        this.handler.svgBrowser.canvas.setSVGDocument(svgDocument);
    }
}
