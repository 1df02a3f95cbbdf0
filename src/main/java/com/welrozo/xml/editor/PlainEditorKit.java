/*
 * Editor kit for plain text whose view factory builds a wrapped or unwrapped plain view for each
 * element, chosen from the context text area's word-wrap setting at creation time. Its default
 * document is an XmlEditDocument bound to that context over a GapContent built with 1024.
 * Line-number visibility and word wrap are held only as the factory's caching and truncated flags,
 * and the font is kept as a field. resetSettings tears the kit down, and afterwards the factory
 * and context are null.
 */
package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

import com.welrozo.xngreditor.EditorSettings;

public class PlainEditorKit extends AbstractEditorKit {
	private PlainViewFactory viewFactory = null;

	private SyntaxStyles cleaner = null;
	private EditorSettings settings = null;
	private XmlTextArea context = null;
	
	// user defined font
	private Font font = null;
	
	/**
	 * Keeps the view made by the latest create call in view; each call overwrites it.
	 */
	class PlainViewFactory implements ViewFactory {
		private View view = null;
		private boolean caching = false;
		private boolean truncated = false;
		
		/**
		 * Asks context.isWordWrap() on every call, so a change of setting affects only views
		 * created afterwards.
		 */
		public View create( Element element) {
			if ( context.isWordWrap()) {
				view = new WrappedPlainView( element);
			} else {
				view = new PlainView( element);
			}
			
			return view;
		}
		
		public void setCaching( boolean caching) {
			this.caching = caching;
		}
		
		public boolean isCaching() {
			return this.caching;
		}
		
		public void setTruncated( boolean truncated) {
			this.truncated = truncated;
		}
		
		public boolean isTruncated() {
			return this.truncated;
		}
	}

	public PlainEditorKit( XmlTextArea context) {
		this.context = context;
		
		cleaner = new SyntaxStyles();
		viewFactory = new PlainViewFactory();
	}
	
	public String getContentType() {
		return "text/txt";
	}
	
	public void setLineNumbersVisible( boolean visible) {
		viewFactory.setCaching( visible);
	}
	
	/**
	 * Returns only what setWordWrap stored; the factory itself decides wrapping from
	 * context.isWordWrap().
	 */
	public boolean isWordWrap() {
		return viewFactory.isTruncated();
	}
	
	public void setWordWrap( boolean wordWrap) {
		viewFactory.setTruncated( wordWrap);
	}

	public boolean isLineNumbersVisible() {
		return viewFactory.isCaching();
	}

	public void setHighlight( int type, Color color, int style) {
	}

	public Document createDefaultDocument() {
		// Every new document is bound to this kit's context text area.
		return new XmlEditDocument( context, new GapContent( 1024));
	}
	
	/**
	 * Sets the font of the editor.
	 * @param font the font of the editor.
	 */
	public void setEditorFont( Font font) {
		this.font = font;
	}

	/**
	 * Gets the font of the editor.
	 * @return the font of the editor.
	 */
	public Font getEditorFont() {
		return this.font;
	}

	public final ViewFactory getViewFactory() {
		return viewFactory;
	}
	
	/**
	 * Releases the resources held by this kit.
	 */
	public void resetSettings() {
		// After this the kit holds no view factory or context: getViewFactory returns null and
		// createDefaultDocument would pass a null context.
		finalize();
	}
	
	protected void finalize() {
		// The null check means that a second reset, or a later finalize by the garbage collector,
		// skips dispose.
		if ( cleaner != null) {
			cleaner.dispose();
		}
		cleaner = null;
		viewFactory = null;
		context = null;
	}
}
