/*
 * Declares the editor settings that concrete kits must expose on top of DefaultEditorKit: content
 * type, line numbers, word wrap, editor font, a settings reset, and a colored highlight given a
 * start, color and type.
 */
package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.DefaultEditorKit;

public abstract class AbstractEditorKit extends DefaultEditorKit {
	public abstract String getContentType();

	public abstract void setLineNumbersVisible( boolean visible);

	public abstract boolean isWordWrap();

	public abstract void setWordWrap( boolean wrap);

	public abstract boolean isLineNumbersVisible();

	public abstract void resetSettings();

	public abstract void setEditorFont( Font font);

	public abstract Font getEditorFont();

	public abstract void setHighlight( int start, Color color, int type);
}
