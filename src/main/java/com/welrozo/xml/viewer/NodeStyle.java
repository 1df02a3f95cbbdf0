/*
 * Pairs a piece of display text with an optional color and font, which stay null unless the
 * three-argument constructor supplies them.
 */
package com.welrozo.xml.viewer;

import java.awt.Color;
import java.awt.Font;

//-------------------------------------------------------------------------------------
/**
 * A text with an optional color and font.
 */
public class NodeStyle {
	private Font font = null;

	private String text = null;

	private Color color = null;
	
	public NodeStyle( String text, Color color, Font font) {
		this.text = text;
		this.color = color;
		this.font = font;
	}
	
	/**
	 * Leaves color and font null, so callers see no style of their own.
	 */
	public NodeStyle( String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

	public Color getColor() {
		return color;
	}
	
	public Font getFont() {
		return font;
	}
}
