package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import com.welrozo.xml.XmlElement;
import com.welrozo.xngreditor.EditorSettings;
import com.welrozo.xngreditor.EditorWindow;

/**
 * The text component of the XML editor: it shows the document with the XmlEditorKit (syntax
 * colours and folding, or wrapped lines) or the PlainEditorKit, and gives the gutters the
 * line geometry. Line indexes are 0-based, except for gotoLine and selectLine.
 */
public class XmlTextArea extends JEditorPane {
	/**
	 * The names under which the text area announces its changes: it performs the action of that
	 * name in its action map, with itself as the source.
	 */
	public static final String CARET_CHANGED = "caret-changed";
	public static final String NODE_SELECTED = "node-selected";
	public static final String NODE_INSERTED = "node-inserted";
	public static final String NODE_REMOVED = "node-removed";
	public static final String NODE_EDITED = "node-edited";
	public static final String NODE_MOVED = "node-moved";
	public static final String STRUCTURE_CHANGED = "structure-changed";

	/**
	 * The main window, which holds the editing mode and the auto-close option; null for a text
	 * area outside the main window.
	 */
	private EditorWindow editor = null;
	
	/**
	 * The errors the views underline, set after each check of the document.
	 */
	private EditorSettings settings = null;
	private XmlEditorKit xmlKit = null;
	private PlainEditorKit plainKit = null;
	private FoldGutter foldGutter = null;
	private Map displayOptions = null;
	private Notifier notifier = null;

	private boolean lineWrap = false;
	private boolean shared = false;
	private boolean showWhitespace = false;
	private boolean autoIndent = false;
	private int tabSize = 4;

	public XmlTextArea( boolean lineWrap) {
		this( lineWrap, null);
	}

	public XmlTextArea( boolean lineWrap, EditorWindow editor) {
		this.lineWrap = lineWrap;
		this.editor = editor;
		
		settings = new EditorSettings( new XmlElement( EditorSettings.ELEMENT_NAME));
		xmlKit = new XmlEditorKit( this, settings);
		plainKit = new PlainEditorKit( this);
		// the kit's views underline the parse errors
		xmlKit.setWordWrap( true);
		
		setEditorKitForContentType( xmlKit.getContentType(), xmlKit);
		setEditorKitForContentType( plainKit.getContentType(), plainKit);
		setContentType( xmlKit.getContentType());
		
		notifier = new Notifier();
		addCaretListener( notifier);
		getDocument().addDocumentListener( notifier);
	}

	/**
	 * Moves the change announcements to the new document.
	 */
	public void setDocument( Document document) {
		if ( notifier != null) {
			getDocument().removeDocumentListener( notifier);
		}
		
		super.setDocument( document);

		if ( notifier != null) {
			document.addDocumentListener( notifier);
			fireAction( STRUCTURE_CHANGED);
		}
	}

	private void fireAction( String name) {
		Action action = getActionMap().get( name);
		
		if ( action != null) {
			action.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, name));
		}
	}

	/**
	 * Sets the parse errors that the views underline.
	 */
	public void setErrors( Vector errors) {
		settings.setErrors( errors);
		repaint();
	}

	public int getEditingMode() {
		return ( editor != null) ? editor.getEditingMode() : 0;
	}

	public boolean isAutoCloseTags() {
		return ( editor != null) && editor.isAutoCloseTags();
	}

	public void setAutoIndent( boolean autoIndent) {
		this.autoIndent = autoIndent;
	}

	public boolean isAutoIndent() {
		return autoIndent;
	}

	public void setShared( boolean shared) {
		this.shared = shared;
	}

	public void setShowWhitespace( boolean showWhitespace) {
		this.showWhitespace = showWhitespace;
	}

	/**
	 * Lays the text out again, in wrapped paragraph views when set.
	 */
	public void setLineWrap( boolean lineWrap) {
		this.lineWrap = lineWrap;
		updateUI();
	}

	public boolean isLineWrap() {
		return lineWrap;
	}

	public boolean isWordWrap() {
		return isLineWrap();
	}

	public void setWordWrap( boolean wrap) {
		setLineWrap( wrap);
	}

	public boolean usesParagraphView() {
		return lineWrap;
	}

	public boolean getScrollableTracksViewportWidth() {
		return lineWrap || super.getScrollableTracksViewportWidth();
	}

	public void setTabSize( int tabSize) {
		this.tabSize = tabSize;
		getDocument().putProperty( "tabSize", new Integer( tabSize));
	}

	public void setTabWidth( int tabSize) {
		setTabSize( tabSize);
	}

	public int getTabSize() {
		return tabSize;
	}

	/**
	 * Sets the font of the text and of the token styles.
	 */
	public void setFont( Font font) {
		if ( xmlKit != null) {
			xmlKit.setEditorFont( font);
			plainKit.setEditorFont( font);
		}

		super.setFont( font);
	}

	public void setStyle( int token, Color color, int fontStyle) {
		xmlKit.setHighlight( token, color, fontStyle);
	}

	public void setTokenStyle( int token, Color color, int fontStyle) {
		setStyle( token, color, fontStyle);
	}

	/**
	 * Sets the rendering hints the text is painted with.
	 */
	public void setDisplayOptions( Map displayOptions) {
		this.displayOptions = displayOptions;
	}

	public void setAntialiasing( boolean antialiasing) {
		setDisplayOptions( new RenderingHints( RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF));
	}

	protected void paintComponent( Graphics g) {
		if ( displayOptions != null) {
			((Graphics2D)g).addRenderingHints( displayOptions);
		}

		super.paintComponent( g);
	}

	public void setMarginBar( FoldGutter foldGutter) {
		this.foldGutter = foldGutter;
	}

	public void setFoldGutter( FoldGutter foldGutter) {
		setMarginBar( foldGutter);
	}

	public FoldGutter getFoldGutter() {
		return foldGutter;
	}

	public int getLineCount() {
		return getDocument().getDefaultRootElement().getElementCount();
	}

	public int getTotalLines() {
		return getLineCount();
	}

	/**
	 * Returns the line shown at the y position.
	 */
	public int lineAtY( int y) throws BadLocationException {
		int offset = viewToModel( new Point( 0, y));

		if ( offset == -1) {
			throw new BadLocationException( "No text at " + y, y);
		}

		return getDocument().getDefaultRootElement().getElementIndex( offset);
	}

	public int getLineAt( int y) throws BadLocationException {
		return lineAtY( y);
	}

	public int getLineAtY( int y) throws BadLocationException {
		return lineAtY( y);
	}

	/**
	 * Returns the y position of the line, -1 when the line is hidden in a fold.
	 */
	public int lineToY( int line) throws BadLocationException {
		if ( foldGutter != null && foldGutter.hasFoldAt( line)) {
			return -1;
		}

		Rectangle r = modelToView( getDocument().getDefaultRootElement().getElement( line).getStartOffset());

		return ( r != null) ? r.y : -1;
	}

	public int lineY( int line) throws BadLocationException {
		return lineToY( line);
	}

	public int getLineY( int line) throws BadLocationException {
		return lineToY( line);
	}

	/**
	 * Returns the next line that is not hidden in a fold.
	 */
	public int nextVisibleLine( int line) {
		ElementRange fold = ( foldGutter != null) ? foldGutter.findFoldAt( line + 1) : null;

		return ( fold != null) ? fold.getEndIndex() : line + 1;
	}

	public int nextLine( int line) {
		return nextVisibleLine( line);
	}

	public int getNextLine( int line) {
		return nextVisibleLine( line);
	}

	/**
	 * A double-click in the line numbers selects the line.
	 */
	public void handleDoubleClick( int y) {
		try {
			selectLine( lineAtY( y) + 1);
		} catch ( BadLocationException e) {
			// no line there
		}
	}

	/**
	 * The text area moves to and selects lines itself.
	 */
	public XmlTextArea getNavigator() {
		return this;
	}

	/**
	 * Moves the caret to the start of the 1-based line and shows it.
	 */
	public void gotoLine( int line) {
		Element element = ( line > 0) ? getDocument().getDefaultRootElement().getElement( line - 1) : null;

		if ( line > 0 && element != null) {
			if ( foldGutter != null) {
				foldGutter.unfoldLine( line - 1);
			}

			setCaretPosition( element.getStartOffset());

			try {
				scrollRectToVisible( modelToView( getCaretPosition()));
			} catch ( BadLocationException e) {
				// the caret is in the text
			}
		}
	}

	/**
	 * Selects the 1-based line, without its newline.
	 */
	public void selectLine( int line) {
		Element element = ( line > 0) ? getDocument().getDefaultRootElement().getElement( line - 1) : null;

		if ( line > 0 && element != null) {
			select( element.getStartOffset(), element.getEndOffset() - 1);
		}
	}

	public void dispose() {
		removeCaretListener( notifier);
		getDocument().removeDocumentListener( notifier);

		foldGutter = null;
		editor = null;
	}

	/**
	 * Announces caret moves, selections and edits of the document.
	 */
	private class Notifier implements CaretListener, DocumentListener {
		public void caretUpdate( CaretEvent e) {
			fireAction( e.getDot() != e.getMark() ? NODE_SELECTED : CARET_CHANGED);
		}

		public void insertUpdate( DocumentEvent e) {
			fireAction( NODE_INSERTED);
		}

		public void removeUpdate( DocumentEvent e) {
			fireAction( NODE_REMOVED);
		}

		public void changedUpdate( DocumentEvent e) {
			fireAction( NODE_EDITED);
		}
	}
}
