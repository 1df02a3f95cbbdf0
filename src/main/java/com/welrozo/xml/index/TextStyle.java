/*
 * Holds a named style with a colour and font, both left null by the name-only constructor. It also
 * has an active flag that starts false and is the only field changeable after construction.
 */
package com.welrozo.xml.index;

import java.awt.Color;
import java.awt.Font;

public class TextStyle {
	private Font font = null;
	private String name = null;
	private Color color = null;
	private boolean active = false;
	
	public TextStyle( String name, Color color, Font font) {
		this.name = name;
		this.color = color;
		this.font = font;
	}

	public TextStyle( String name) {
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

	public void setActive( boolean state) {
		this.active = state;
	}
	
	public boolean isActive() {
		return active;
	}
}
