/*
 * Double-click listener that each FoldGutter registers on itself, holding a reference to that
 * gutter.
 */
package com.welrozo.xml.editor;

import java.awt.event.MouseEvent;

import org.bounce.event.DoubleClickListener;

class FoldGutterDoubleClickListener extends DoubleClickListener {
	private final FoldGutter gutter;

	FoldGutterDoubleClickListener( FoldGutter gutter) {
		this.gutter = gutter;
	}

	public void doubleClicked( MouseEvent e) {
	}
	

}
