/*
 * Swing editor kit for the XML text area: it creates XmlEditDocument instances, owns the
 * SyntaxStyles shared by all views, and supplies a factory that builds a highlighting view per
 * element. Which view class is built depends on the editor's usesParagraphView. The word-wrap and
 * line-number settings are stored as the factory's foldingEnabled and wrapLines flags and handed
 * to each view as it is created.
 */
package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import com.welrozo.xngreditor.EditorSettings;

public class XmlEditorKit extends AbstractEditorKit {
	/**
	 * Per kit, so it always matches the font of this kit's styles.
	 */
	private Font baseFont = null;
	
	private SyntaxStyles styles = null;
	private EditorSettings settings = null;
	private XmlViewFactory viewFactory = null;
	private XmlTextArea editor = null;
	
  	public XmlEditorKit( XmlTextArea editor, EditorSettings settings) {
  		this.editor = editor; 
		this.settings = settings;
  		
		viewFactory = new XmlViewFactory();
		styles = new SyntaxStyles();
		// Style 0 starts as red plain text; other styles stay unset until setHighlight.
		styles.setStyle( 0, Color.red, Font.PLAIN);
  	}

	/**
	 * Sets the factory's foldingEnabled flag: the error underline of the views.
	 */
	public void setWordWrap( boolean setWrap) {
		viewFactory.setFoldingEnabled( setWrap);
	}
	
	/**
	 * Reads the wrapLines flag, the one setLineNumbersVisible writes.
	 */
	public boolean isLineNumbersVisible() {
		return viewFactory.isWrapLines();
	}
	
	public String getContentType() {
		return "text/xml";
	}

	/**
	 * The styles derive their plain, italic and bold fonts from this font.
	 */
	public void setEditorFont( Font font) {
		this.baseFont = font;
		styles.setBaseFont( baseFont);
	}
			
	public Font getEditorFont() {
		return baseFont;
	}
	
	/**
	 * Sets the factory's wrapLines flag: the tag-name marking of the views.
	 */
	public void setLineNumbersVisible( boolean visible) {
		viewFactory.setWrapLines( visible);
	}
	
	/**
	 * Reads foldingEnabled, the flag setWordWrap writes.
	 */
	public boolean isWordWrap() {
		return viewFactory.isFoldingEnabled();	
	}
	
	public void setHighlight( int type, Color color, int style) {
		styles.setStyle( type, color, style);
	}

  	public Document createDefaultDocument() {
		return new XmlEditDocument( editor, new GapContent( 1024));
  	}

  	public final ViewFactory getViewFactory() {
		return viewFactory;
	}
  	
	/**
	 * Same release as finalize; getViewFactory returns null afterwards.
	 */
	public void resetSettings() {
		finalize();
	}
    	
	/**
	 * Releases the styles; the kit must not be used afterwards.
	 */
	protected void finalize()  {
		if ( styles != null) {
			styles.dispose();
		}
		styles = null;
		viewFactory = null;
		editor = null;
	}
    
	class XmlViewFactory implements ViewFactory {
		/**
		 * Only the most recently created view is kept: the setters push a new flag value to that
		 * view alone, while later views receive it in create.
		 */
		private View currentView = null;
		private boolean wrapLines = false;
		private boolean foldingEnabled = false;
		
		public View create( Element elem) {
			if ( editor.usesParagraphView()) {
				currentView = new HighlightedParagraphView( styles, elem, settings);
				((HighlightedParagraphView)currentView).setHighlightEnabled( wrapLines);
				((HighlightedParagraphView)currentView).setUnderlineEnabled( foldingEnabled);
			} else {
				currentView = new HighlightView( styles, elem, settings);
				((HighlightView)currentView).setMarkingEnabled( wrapLines);
				((HighlightView)currentView).setInSelection( foldingEnabled);
			}
			return currentView;
		}

		public void setWrapLines( boolean setWrap) {
			wrapLines = setWrap;
			
			if ( currentView instanceof HighlightView) {
				((HighlightView)currentView).setMarkingEnabled( setWrap);
			}
			
			if ( currentView instanceof HighlightedParagraphView) {
				((HighlightedParagraphView)currentView).setHighlightEnabled( setWrap);
			}	
		}

		public boolean isWrapLines() {
			return wrapLines;
		}
	
		public void setFoldingEnabled( boolean enabled) {
			foldingEnabled = enabled;
	
			if ( currentView instanceof HighlightView) {
				((HighlightView)currentView).setInSelection( enabled);
			}			
			
			if ( currentView instanceof HighlightedParagraphView) {
				((HighlightedParagraphView)currentView).setUnderlineEnabled( enabled);
			}			
		}

		public boolean isFoldingEnabled() {
			return foldingEnabled;
		}
	};	
  }
