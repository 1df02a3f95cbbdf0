/*
 * Action that hands the editor window's current document to an SVG converter, creating the
 * converter on the first invocation and reusing it afterwards. It passes the document itself, not
 * its URL, and does not refresh the view afterwards.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.welrozo.xml.svgview.SvgConverter;
import com.welrozo.xngreditor.EditorWindow;

/**
 * An action that starts the SVG conversion of the current document. 
 *
 */
public class ConvertSvgAction extends AbstractAction {
	private final static boolean VERBOSE = false;
	
	private SvgConverter converter = null; 
	private EditorWindow editor = null;

	public ConvertSvgAction( EditorWindow editor) {
		super( "Convert SVG");

		putValue( MNEMONIC_KEY, new Integer( 'N'));
		putValue( SHORT_DESCRIPTION, "Convert SVG");

		this.editor = editor;
	}

	public void actionPerformed( ActionEvent event) {
		if ( converter == null) {
					converter = new SvgConverter( editor);
		}
		
		// getDocument() is passed through unchecked, so the converter receives null when no
		// document is open.
		converter.convert( editor.getDocument());
	}
}
