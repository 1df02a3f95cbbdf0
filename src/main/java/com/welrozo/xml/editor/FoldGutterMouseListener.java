/*
 * Handles single clicks on the fold gutter: each click first toggles a bookmark through the
 * gutter's container, then turns the click's y position into a line and toggles a fold there, the
 * nested variant when Shift is held.
 */
package com.welrozo.xml.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;

class FoldGutterMouseListener extends MouseAdapter {
	private final FoldGutter gutter;

	FoldGutterMouseListener( FoldGutter gutter) {
		this.gutter = gutter;
	}

	public void mouseClicked( MouseEvent e) {
		gutter.container.toggleBookmark();

		

		if ( e.isShiftDown()) {
			try {
				int index = gutter.textArea.lineAtY( e.getY());
				gutter.toggleFoldNested( index);
			} catch( BadLocationException ble) {
				ble.printStackTrace();
			}
		} else {
			try {
				int index = gutter.textArea.lineAtY( e.getY());
				gutter.toggleFold( index);
			} catch( BadLocationException ble) {
				ble.printStackTrace();
			}
		}
	}

}
