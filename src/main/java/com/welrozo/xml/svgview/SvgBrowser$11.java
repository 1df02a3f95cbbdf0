package com.welrozo.xml.svgview;

import java.awt.print.PrinterException;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.XMLAbstractTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

class SvgBrowser$11
extends Thread {
    private final SvgBrowser.PrintHandler handler;
    private final SVGDocument doc;

    SvgBrowser$11(SvgBrowser.PrintHandler printHandler, SVGDocument document) {
        this.handler = printHandler;
        this.doc = document;
    }

    /**
     * Prints the document by loading it again from its URL, not by reusing the tree shown on
     * screen.
     */
    public void run() {
        String url = this.doc.getURL();
        String fragment = this.handler.svgBrowser.canvas.getFragmentIdentifier();
        // The fragment identifier is appended so the printout shows the same fragment view as the
        // canvas.
        if (fragment != null) {
            url = new StringBuffer().append(url).append("#").append(fragment).toString();
        }
        PrintTranscoder printTranscoder = new PrintTranscoder();
        printTranscoder.addTranscodingHint(XMLAbstractTranscoder.KEY_XML_PARSER_CLASSNAME, XMLResourceDescriptor.getXMLParserClassName());
        printTranscoder.addTranscodingHint(PrintTranscoder.KEY_SHOW_PAGE_DIALOG, Boolean.TRUE);
        printTranscoder.addTranscodingHint(PrintTranscoder.KEY_SHOW_PRINTER_DIALOG, Boolean.TRUE);
        TranscoderInput transcoderInput = new TranscoderInput(url);
        // No output target is given here; print() below does the printing and shows the page and
        // printer dialogs enabled by the hints.
        printTranscoder.transcode(transcoderInput, null);
        try {
            printTranscoder.print();
        }
        catch (PrinterException e) {
            // Printer failures are only logged, and the caller gets no signal.
            e.printStackTrace();
        }
    }
}
