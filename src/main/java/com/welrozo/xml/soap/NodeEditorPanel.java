/*
 * Builds a scrollable XML editor panel. The constructor creates an XmlTextArea, rebinds backspace,
 * wraps the area in a LineNumberView inside a scroll pane, and then calls populateLabels.
 * populateLabels applies the font, token styles, tab width and antialiasing from EditorConfig, and
 * can be called again to reapply them. FocusCaret is a DefaultCaret variant that keeps the
 * selection shown.
 */
package com.welrozo.xml.soap;

import com.welrozo.xml.editor.LineNumberView;
import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.xngreditor.config.EditorConfig;
import com.welrozo.xngreditor.config.FontType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;

import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;

public class NodeEditorPanel extends JPanel {
	private static final boolean DEBUG = false;

	private XmlTextArea textArea = null;

	/**
	 * Constructor for the NodeEditorPanel object
	 *
	 * @param	readOnly		<b>true</b> if the editor is readonly.
	 */
	public NodeEditorPanel( boolean readOnly) {
		super( new BorderLayout());

		textArea = new XmlTextArea( readOnly);
		// Editability is the inverse of the read-only flag.
		textArea.setEditable( !readOnly);
		textArea.setCaretPosition(0);

		InputMap input=textArea.getInputMap();
		KeyStroke delete=KeyStroke.getKeyStroke("typed \b");
	
		// remove the typed backspace from this map and all its parents
		for (InputMap map = input; map != null; map = map.getParent()) {
			map.remove(delete);
		}
		// With the typed binding gone from every map in the parent chain, this key-press binding
		// to the delete-previous action is the one that deletes backward.
		input.put( KeyStroke.getKeyStroke("BACK_SPACE"),"delete-previous");

		JScrollPane scroller = new JScrollPane(new LineNumberView( textArea));
		scroller.getViewport().setPreferredSize(new Dimension( 100, 100));
		
		add( scroller, BorderLayout.CENTER );

		populateLabels();		
	}
	
	public void populateLabels() {
		textArea.setFont( EditorConfig.getTextFont());
		// Each call pairs a numeric token id with a style name from the editor configuration. Ids
		// 2, 6 and 11 all use the Prefix style, so they share one color and font style.
		addLabel( 1, "Element Name");
		addLabel( 3, "Element Value");
		addLabel( 2, "Prefix");
		addLabel( 5, "Attribute Name");
		addLabel( 7, "Attribute Value");
		addLabel( 6, "Prefix");
		addLabel( 10, "Namespace Name");
		addLabel( 12, "Namespace Value");
		addLabel( 11, "Prefix");
		addLabel( 15, "Entity");
		addLabel( 16, "Comment");
		addLabel( 18, "CDATA");
		addLabel( 20, "Special");		
		addLabel( 22, "PI Target");
		addLabel( 23, "PI Name");
		addLabel( 24, "PI Value");
		
		// DTD items
		addLabel( 30, "DTD: String Value");
		addLabel( 31, "DTD: Entity Reference");
		addLabel( 32, "DTD: ENTITY Declaration");
		addLabel( 33, "DTD: Entity Name");
		addLabel( 34, "DTD: Entity Type");
		addLabel( 35, "DTD: ATTLIST Declaration");
		addLabel( 36, "DTD: Attribute Name");
		addLabel( 37, "DTD: Attribute Type");
		addLabel( 38, "DTD: Attribute Enumerated Value");					
		addLabel( 39, "DTD: Attribute Defaults (#REQUIRED, #IMPLIED, #FIXED)");
		addLabel( 40, "DTD: ELEMENT Declaration");		
		addLabel( 41, "DTD: Element Name");
		addLabel( 42, "DTD: Element Type (EMPTY, ANY)");
		addLabel( 43, "DTD: #PCDATA");
		addLabel( 44, "DTD: Element Operator");		
		addLabel( 45, "DTD: NOTATION Declaration");
		addLabel( 46, "DTD: Notation Name");
		addLabel( 47, "DTD: Notation Type (PUBLIC, SYSTEM)");
		addLabel( 48, "DTD: DOCTYPE Declaration");
		addLabel( 49, "DTD: Doctype Type (PUBLIC, SYSTEM)");

		textArea.setTabWidth( EditorConfig.getTabWidth());
		textArea.setAntialiasing(EditorConfig.isAntialiasing()); 
	}
	
	/**
	 * Sets the text on the text area.
	 *
	 * @param text the text.
	 */
	public void setText( String text) {
		textArea.setText( text);
		// Moving the caret back to 0 makes new text show from its start rather than where the
		// previous caret left the view.
		textArea.setCaretPosition(0);
	}
	
	/**
	 * Returns the text from the editor.
	 *
	 * @return the text from the editor.
	 */
	public String getText() {
		return textArea.getText();
	}

	private void addLabel( int id, String name) {
		// The style is looked up by its display name, and only its color and font style are
		// applied. The font itself comes from the text font set in populateLabels.
		FontType type = EditorConfig.getFontType( name);	
	
		textArea.setTokenStyle( id, type.getColor(), type.getStyle());
	}

	/**
	 * Caret that always keeps the selection visible.
	 */
	private static class FocusCaret extends DefaultCaret {
		private final NodeEditorPanel panel;
		
		boolean focused = false;
		boolean blinkVisible = false;
	
		public FocusCaret( NodeEditorPanel panel, boolean blinkVisible) {
			this.panel = panel;
			this.focused = false;

			this.blinkVisible = false;

			setBlinkRate( 500);
			this.blinkVisible = blinkVisible;
		}
		
		public void setSelectionVisible( boolean visible) {
			// The argument is ignored and true is always passed on, so the selection highlight
			// stays visible even when Swing asks to hide it.
			super.setSelectionVisible( true);
		}
 
		public boolean isVisible() {
			return blinkVisible;
		}

		public void focusGained( FocusEvent e) {
			focused = true;

			super.focusGained( e);
		}

		public void focusLost( FocusEvent e) {
			// Does not call super, so DefaultCaret's own focus-loss handling does not run; only
			// the flag changes.
			focused = false;
		}
	}
}
