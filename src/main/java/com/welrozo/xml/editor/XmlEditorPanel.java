/*
 * Builds a Swing panel holding an EditorTextArea inside a scroll pane whose row header carries
 * three gutters, with a side bar to the east. refreshSettings pushes editor settings and
 * EditorConfig fonts, styles and tab size into the text area and sets gutter visibility. Selection
 * helpers turn parse errors and line numbers into document offsets, while findNodeAt and
 * getParentNode cache the marker at the caret and its opening tag until the caret moves.
 * EditorTextArea forwards its notifications to the owning EditableNode. dispose releases
 * listeners, children and gutters and then nulls the fields, so the panel cannot be used
 * afterwards.
 */
package com.welrozo.xml.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.EventListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Element;

import com.welrozo.xml.ParseError;
import com.welrozo.xngreditor.EditorSettings;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.config.EditorConfig;
import com.welrozo.xngreditor.config.FontType;

/**
 * A editor pane that contains all the components of the view 
 * including text area, gutter and margin. 
 */
public class XmlEditorPanel extends javax.swing.JPanel implements TextView {
	private final static boolean DEBUG = false;
	
	/**
	 * Seeded by the constructor and set true by shareDocument; refreshSettings and setLineWrap
	 * read it to decide whether to restore the caret.
	 */
	private boolean sharedDocument = false;
	
	private EditorSettings editorOptions = null;
	private EditableNode parent = null;
	private XmlEditorPanel masterEditor = null;
	
	private XmlTextArea textArea = null;
	private JScrollPane scrollPane = null;
	
	private LineNumberGutter contentBar = null;
	private GutterComponent lineNumbers = null;
	private FoldGutter marginBar = null;
	private SideBar sideBar = null;
	
	private LineNumberView rowHeaderView = null;
	
    boolean dirty = false;
    
    /**
     * Starts at -1, which no caret position equals, so the first findNodeAt call always looks the
     * node up.
     */
    private int lastCaretOffset = -1;
    
    /**
     * Marker found at lastCaretOffset; cachedParentNode holds its opening tag once getParentNode
     * has computed it.
     */
    private Marker currentNode = null;
    private Marker cachedParentNode = null;

	/**
	 * Constructs the editor panel.
	 */
	public XmlEditorPanel( EditableNode parent, ActionContext actionContext, boolean sharedDocument) {
		super( new BorderLayout());

		this.sharedDocument = sharedDocument;

		addComponentListener( new ComponentListener() {
			public void componentHidden( ComponentEvent event) {
			}
			
			public void componentMoved( ComponentEvent event) {
			}
			
			public void componentResized( ComponentEvent event) {
			}
			
			public void componentShown( ComponentEvent event) {
			}
		});

		this.editorOptions = actionContext.getEditorSettings();
		this.parent = parent;
		
		// The text area is created first because every gutter, the scroll view and the side bar
		// take it or the scroll pane as an argument.
		textArea = new EditorTextArea( this, editorOptions.isLineWrap(), this.parent.getEditor());
		
		contentBar = new LineNumberGutter( this, textArea);
		
		this.scrollPane = new JScrollPane( new LineNumberView( textArea));
		
		lineNumbers = new GutterComponent( this.parent, this, textArea);
		
		marginBar = new FoldGutter( this, textArea);
		// The text area is handed the fold gutter directly so it can reach it.
		textArea.setMarginBar( marginBar);
		
		sideBar = new SideBar( this.parent, this, scrollPane);
		
        // A dark line on top and right with a white highlight under the top line, used only for
        // the lower-left corner box.
        Border lineBorder = new MatteBorder(1, 0, 0, 1, UIManager.getColor("controlDkShadow"));
        Border highlightBorder = new MatteBorder(1, 0, 0, 0, Color.white);
        CompoundBorder border = new CompoundBorder(lineBorder, highlightBorder);
        
		JPanel gutters = new JPanel( new BorderLayout());
		
		gutters.add( lineNumbers, BorderLayout.WEST);
		gutters.add( contentBar, BorderLayout.CENTER);
		gutters.add( marginBar, BorderLayout.EAST);
			
		JPanel lowerLeftCorner = new JPanel();
		lowerLeftCorner.setBorder(border);
		
        scrollPane.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, lowerLeftCorner);
        
		// As the row header, the gutters scroll vertically together with the text.
		scrollPane.setRowHeaderView( gutters);

		if ( this.editorOptions.isLineWrap()) {
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
		
		add( scrollPane, BorderLayout.CENTER);
		
		add( sideBar, BorderLayout.EAST);
		
		// Called last, because it touches every component created above.
		refreshSettings();
	}
	
	/**
	 * Refresh the settings from the options.
	 */
	public void refreshSettings() {
        // The caret is saved only for shared documents and restored at the end, after setLineWrap
        // may have reinstalled the document and updateUI has reinstalled the UI.
        int caretPosition = -1;
		
		if ( isSharedDocument() && textArea.getCaret() != null) {
			caretPosition = textArea.getCaretPosition();
		}
		
		setLineWrap( editorOptions.isLineWrap());
		
		textArea.setDisplayOptions( EditorConfig.getDisplayOptions());
		textArea.setFont( EditorConfig.getFont());
		
		contentBar.setFont( EditorConfig.getFont());
		
		// Numeric token ids are bound to named font types from EditorConfig; the "Prefix" style is
		// applied to three ids.
		setTokenStyle( 1, "Element Name");
		setTokenStyle( 3, "Element Value");
		setTokenStyle( 2, "Prefix");
		setTokenStyle( 5, "Attribute Name");
		setTokenStyle( 7, "Attribute Value");
		setTokenStyle( 6, "Prefix");
		setTokenStyle( 10, "Namespace Name");
		setTokenStyle( 12, "Namespace Value");
		setTokenStyle( 11, "Prefix");
		setTokenStyle( 15, "Entity");
		setTokenStyle( 16, "Comment");
		setTokenStyle( 18, "CDATA");
		setTokenStyle( 20, "Special");
		setTokenStyle( 22, "PI Target");
		setTokenStyle( 23, "PI Name");
		setTokenStyle( 24, "PI Value");
		setTokenStyle( 30, "DTD: String Value");
		setTokenStyle( 31, "DTD: Entity Reference");
		setTokenStyle( 32, "DTD: ENTITY Declaration");
		setTokenStyle( 33, "DTD: Entity Name");
		setTokenStyle( 34, "DTD: Entity Type");
		setTokenStyle( 35, "DTD: ATTLIST Declaration");
		setTokenStyle( 36, "DTD: Attribute Name");
		setTokenStyle( 37, "DTD: Attribute Type");
		setTokenStyle( 38, "DTD: Attribute Enumerated Value");
		setTokenStyle( 39, "DTD: Attribute Defaults (#REQUIRED, #IMPLIED, #FIXED)");
		setTokenStyle( 40, "DTD: ELEMENT Declaration");
		setTokenStyle( 41, "DTD: Element Name");
		setTokenStyle( 42, "DTD: Element Type (EMPTY, ANY)");
		setTokenStyle( 43, "DTD: #PCDATA");
		setTokenStyle( 44, "DTD: Element Operator");
		setTokenStyle( 45, "DTD: NOTATION Declaration");
		setTokenStyle( 46, "DTD: Notation Name");
		setTokenStyle( 47, "DTD: Notation Type (PUBLIC, SYSTEM)");
		setTokenStyle( 48, "DTD: DOCTYPE Declaration");
		setTokenStyle( 49, "DTD: Doctype Type (PUBLIC, SYSTEM)");
		
		textArea.setTabSize( EditorConfig.getTabSize());
		textArea.setAutoIndent( editorOptions.isAutoIndent());
		
		// Only the text area learns the shared flag; the sharedDocument field is left unchanged.
		setSharedDocument( editorOptions.isShared());
		setVisibleWhitespace( editorOptions.isShowWhitespace());
		setContentBarVisible( editorOptions.isShowContentBar());
		setSideBarVisible( editorOptions.isShowSideBar());
		setMarginBarVisible( editorOptions.isShowMarginBar());
		setLineNumbersVisible( editorOptions.isShowLineNumbers());
		
		revalidate();
		repaint();
		
		textArea.updateUI();
		
		if ( isSharedDocument() && textArea.getCaret() != null) {
			textArea.setCaretPosition( caretPosition);
		}
	}
	
	public void setMasterEditor( XmlEditorPanel masterEditor) {
		this.masterEditor = masterEditor;
	}
	
	public void setSharedDocument( boolean shared) {
		textArea.setShared( shared);
	}
	
	public void setVisibleWhitespace( boolean showWhitespace) {
		textArea.setShowWhitespace( showWhitespace);
	}
	
	public void setContentBarVisible( boolean visible) {
		// Toggles the GutterComponent held in lineNumbers, not the LineNumberGutter.
		lineNumbers.setVisible( visible);
	}
	
	public void setSideBarVisible( boolean visible) {
		sideBar.setVisible( visible);
	}
	
	public void setMarginBarVisible( boolean visible) {
		marginBar.setVisible( visible);
	}
	
	public void setLineNumbersVisible( boolean visible) {
		// Toggles the LineNumberGutter held in contentBar.
		contentBar.setVisible( visible);
	}
	
	/**
	 * Scrolls to the current caret position.
	 */
	public void scrollToCaret(){
		// Any exception from mapping the caret to view coordinates is printed and the scroll
		// position stays as it was.
		try {
			Rectangle visibleRect = textArea.modelToView( textArea.getCaretPosition());
			textArea.scrollRectToVisible( visibleRect);
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
	
	public void selectNode( ParseError error) {
		if ( error != null && error.getLine() > 0) {
			int lineNumber = error.getLine() - 1;
			XmlEditDocument textDocument = (XmlEditDocument)getTextArea().getDocument();
			Element line = textDocument.getDefaultRootElement().getElement( lineNumber);
			
			int caretPosition = line.getStartOffset() + error.getColumn()-1;
			
			// Despite its name, charAfter holds the character before the caret; if it is
			// whitespace the next character is selected, otherwise the previous one.
			char charAfter = textDocument.charBefore( caretPosition);
			
			if ( Character.isWhitespace( charAfter)) {
				textArea.select( caretPosition, caretPosition+1);
			} else {
				textArea.select( caretPosition-1, caretPosition);
			}
			
			// The error is reported to the parent only after the selection has been made.
			parent.showError( error);
		}
	}
	
	public void selectLine( int node) {
		// node is a 1-based line number; 0 or less does nothing.
		if ( node > 0) {
			Element line = textArea.getDocument().getDefaultRootElement().getElement( node-1);

			if ( line != null) {
				int start = line.getStartOffset();
				// The end offset includes the line break, so one is subtracted: a line at 10 with
				// end offset 21 selects 10..20.
				int end = line.getEndOffset()-1;

				getTextArea().select( start, end);
			}
		}
	}
	
	/**
	 * Switches line wrapping on or off.
	 */
	public void setLineWrap( boolean lineWrap) {
		// Only acts when the mode actually changes; folds are cleared because wrapping alters the
		// line layout they refer to.
		if ( textArea.isLineWrap() != lineWrap) {
			marginBar.clearFolds();
			int caretPosition = textArea.getCaretPosition();
			
			XmlEditDocument textDocument = (XmlEditDocument)textArea.getDocument();
			
			textArea.setLineWrap( lineWrap);
			
			if ( lineWrap) {
				scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			} else {
				scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			}
			
			// Re-setting the same document makes the text area rebuild its views for the new wrap
			// mode.
			textArea.setDocument( textDocument);
			
			if ( isSharedDocument()) {
				textArea.setCaretPosition( caretPosition);
			}
		}
	}
	
	/**
	 * Looks up the named font type and applies its color and style to the given token id.
	 */
	private void setTokenStyle( int token, String name) {
		FontType xmlFontType = EditorConfig.getFontType( name);
			
		textArea.setStyle( token, xmlFontType.getColor(), xmlFontType.getStyle());
	}
	
	public FoldGutter getMarginBar() {
		return marginBar;
	}
	
	public LineNumberGutter getContentBar() {
		return contentBar;
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public GutterComponent getLineNumbers() {
		return lineNumbers;
	}
	
	public SideBar getSideBar() {
		return sideBar;
	}
	
	public XmlTextArea getTextArea() {
		return textArea;
	}
	
	/**
	 * Repaints the fold gutter, the GutterComponent and the side bar; the content bar is not
	 * touched.
	 */
	public void refreshModel() {
		marginBar.revalidate();
		marginBar.repaint();
		getLineNumbers().revalidate();
		lineNumbers.repaint();
		sideBar.revalidate();
		sideBar.repaint();
	}
	
	/**
	 * Requires setMasterEditor first, since masterEditor is dereferenced here. The content type is
	 * set before the document, so the master's document is the one left installed.
	 */
	public void shareDocument() {
		textArea.setContentType( masterEditor.getTextArea().getContentType());
		textArea.setDocument( masterEditor.getTextArea().getDocument());
		sharedDocument = true;
	}
	
	public boolean isSharedDocument() {
		return sharedDocument;
	}
	
	public Marker getCurrentNode() {
		// Returns null while the parent reports no structure available.
		if ( parent.isStructureAvailable()) {
			return findNodeAt( getTextArea().getCaretPosition());
		} else {
			return null;
		}
	}
	
	// The node found is cached until the caret offset changes.
	private Marker findNodeAt( int caretPosition) {
		// Lookups happen only when the caret has moved: markup of type 1 or 0 at the caret is used
		// directly, anything else falls back to the enclosing tag. The parent cache is dropped
		// whenever the node is looked up again.
		if ( caretPosition != lastCaretOffset ) {
			XmlEditDocument textDocument = (XmlEditDocument)getTextArea().getDocument();
			
			Marker markup = textDocument.getMarkupAt( caretPosition);
			
			if ( markup != null && ( markup.getType() == 1 || markup.getType() == 0)) {
				currentNode = markup;
			} else {
				currentNode = textDocument.getTagAt( caretPosition);
			}
			
			cachedParentNode = null;
		}
		
		lastCaretOffset = caretPosition;
		
		return currentNode;
	}
	
	public Marker getParentNode( Marker node) {
		// A cached null cannot be told apart from no cache, so a missing parent is looked up again
		// on each call.
		if ( node == currentNode && cachedParentNode != null) {
			return cachedParentNode;
		} else {
			XmlEditDocument textDocument = (XmlEditDocument)getTextArea().getDocument();
			
			Marker parentNode = null;
			
			// Only type-1 markers get a parent, found via findOpeningTag; any other type or null
			// yields null.
			if ( node != null && node.getType() == 1) {
				parentNode = textDocument.findOpeningTag( node);	
			} 
			
			// Only the parent of the current node is cached, so asking about other nodes leaves
			// the cache intact.
			if ( node == currentNode) {
				cachedParentNode = parentNode;
			}
			
			return parentNode;
		}
	}
	
	public boolean isLineMarked( int lineNumber) throws BadLocationException {
		// Returns false without querying the document when line marking is disabled.
		if ( parent.getDocumentOptions().isLineMarkingEnabled()) {
			XmlEditDocument textDocument = (XmlEditDocument)getTextArea().getDocument();
			return textDocument.isCompleteElementLine( lineNumber);
		} else {
			return false;
		}
	}
	
	public int getCaretLineIndex() {
		// Zero-based index of the line that contains the caret.
		return getTextArea().getDocument().getDefaultRootElement().getElementIndex( textArea.getCaretPosition());
	}
	
	/**
	 * Moves the focus to the text area.
	 */
	public void toggleBookmark() {
		// Only requests focus for the text area; no bookmark is changed here.
		textArea.requestFocusInWindow();
	}
	
    /**
     * Removes all of the EventListeners for this model.  This is a
     * convenience method to remove all listeners from the listener list.
     */
    protected void removeAllListeners() {
        // The listener list alternates class and listener entries; walking from the end in steps
        // of two means removals never shift entries still to be visited.
        Object[] listeners = listenerList.getListenerList();
       
		for ( int i = listeners.length-2; i >= 0; i-=2) {
            listenerList.remove( (Class)(listeners[i]), (EventListener)(listeners[i+1]));
        }
    }

	/**
	 * Disposes.
	 */
	public void dispose() {
		removeAllListeners();
		removeAll();
		getTextArea().removeCaretListener( parent);
		// EditorTextArea.setCaret turns null into a reinstall of the current caret, so the text
		// area keeps its caret here.
		getTextArea().setCaret( null);
		getTextArea().dispose();
	
		contentBar.dispose();
		lineNumbers.dispose();
		marginBar.dispose();
		sideBar.dispose();
		
		// Called directly so the fields are released at once rather than when the panel is
		// collected.
		finalize();
	}
	
	/**
	 * Finalise.
	 */
	protected void finalize() {
		editorOptions = null;
		parent = null;
		masterEditor = null;
		
		textArea = null;
		scrollPane = null;
		
		contentBar = null;
		lineNumbers = null;
		marginBar = null;
		sideBar = null;
		
		rowHeaderView = null;
	}
	
	/**
	 * Text area that installs only EditableNode.EditorCaret carets and forwards each change
	 * notification to the EditableNode owning the enclosing panel.
	 */
	public static class EditorTextArea extends XmlTextArea {
		private final XmlEditorPanel editorPanel;
		
		public EditorTextArea( XmlEditorPanel editorPanel, boolean lineWrap, com.welrozo.xngreditor.EditorWindow editorOptions) {
			super( lineWrap, editorOptions);
			
			this.editorPanel = editorPanel;
		}
	
		public void notifyCaretChanged() {
			// Reports the caret change with the flag set to true.
			editorPanel.parent.caretUpdated( true);
		}
		
		public void notifyStructureChanged() {
			editorPanel.parent.structureChanged();
		}
	
		public void notifyNodeSelected() {
			editorPanel.parent.nodeSelected();
		}
	
		public void notifyNodeEdited() {
			editorPanel.parent.nodeEdited();
		}
		
		public void notifyNodeInserted() {
			editorPanel.parent.nodeInserted();
		}
		
		public void notifyNodeRemoved() {
			editorPanel.parent.nodeRemoved();
		}
	
		public void notifyNodeMoved() {
			editorPanel.parent.nodeMoved();
		}
		
		public void setCaret( Caret caret) {
			// Any other caret, null included, is replaced by the current caret, so the installed
			// caret is kept.
			if ( caret instanceof EditableNode.EditorCaret) {
				super.setCaret( caret);
			} else {
				super.setCaret( getCaret());
			}
		}
	}
}
