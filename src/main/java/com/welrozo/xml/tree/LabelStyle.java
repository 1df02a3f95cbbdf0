/*
 * Holds a name with an optional color and font. The name-only constructor leaves color and font
 * null, and nothing changes them after construction.
 */
package com.welrozo.xml.tree;

import java.awt.Color;
import java.awt.Font;

public class LabelStyle {
	private Font font = null;
	private String name = null;
	private Color color = null;

	public LabelStyle( String name, Color color, Font font) {
		this.name = name;
		this.color = color;
		this.font = font;
	}

	public LabelStyle( String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public Color getColor() {
		return color;
	}
	
	public Font getFont() {
		return font;
	}
}
