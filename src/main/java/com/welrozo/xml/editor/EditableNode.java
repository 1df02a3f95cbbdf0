package com.welrozo.xml.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import org.bounce.image.ImageLoader;

import com.welrozo.schema.NamedNode;
import com.welrozo.xml.ParseError;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.XmlUndoManager;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.config.EditorConfig;
import com.welrozo.xngreditor.config.KeyMap;
import com.welrozo.xngreditor.config.KeyStroke2;

/**
 * The text view of an XML document: a main editor and a side editor in a split pane, the side
 * editor showing the same text once the divider is pulled down. A pause of a second after an
 * edit checks that the text is well-formed; the errors show in the gutters, the side bar and the
 * list under the editors, and go to the EditorListeners.
 */
public class EditableNode extends Document2 implements CaretListener {
	private static final ImageIcon ICON = ImageLoader.get().getImage( "/com/welrozo/xml/editor/icons/EditorIcon.gif");
	
	/**
	 * The pause after the last edit before the text is checked, in milliseconds.
	 */
	private static final int CHECK_DELAY = 1000;
	
	private static final Pattern ATTRIBUTE_VALUE = Pattern.compile( "[^\\s=<>\"']+\\s*=\\s*(\"([^\"<]*)\"|'([^'<]*)')");

	/**
	 * The entries of the settings' key map that the text areas bind, with the names of their
	 * actions; as in the debugger's editor, an entry of one keystroke only is bound.
	 */
	private static final String[][] KEY_ACTIONS = {
		{ "Editor:  SelectAll", DefaultEditorKit.selectAllAction},
		{ "Edit:  Indent", "indent"},
		{ "Edit:  Unindent", "unindent"},
		{ "Editor:  Up", DefaultEditorKit.upAction},
		{ "Editor:  Down", DefaultEditorKit.downAction},
		{ "Editor:  Forward", DefaultEditorKit.forwardAction},
		{ "Editor:  Backward", DefaultEditorKit.backwardAction},
		{ "Editor:  PageUp", DefaultEditorKit.pageUpAction},
		{ "Editor:  PageDown", DefaultEditorKit.pageDownAction},
		{ "Editor:  BeginLine", DefaultEditorKit.beginLineAction},
		{ "Editor:  EndLine", DefaultEditorKit.endLineAction},
		{ "Editor:  Begin", DefaultEditorKit.beginAction},
		{ "Editor:  End", DefaultEditorKit.endAction},
		{ "Editor:  PreviousWord", DefaultEditorKit.previousWordAction},
		{ "Editor:  NextWord", DefaultEditorKit.nextWordAction},
		{ "Editor:  DeleteNextChar", DefaultEditorKit.deleteNextCharAction},
		{ "Editor:  DeletePrevChar", DefaultEditorKit.deletePrevCharAction},
		{ "Edit:  GotoStartTag", "goto-start-tag"},
		{ "Edit: GotoNextAttributeValue", "goto-next-attribute-value"},
		{ "Edit: GotoPreviousAttributeValue", "goto-previous-attribute-value"}};

	EditorWindow parent = null;
	XmlEditorPanel mainEditor = null;
	XmlEditorPanel sideEditor = null;
	XmlEditorPanel activeEditor = null;
	JSplitPane splitPane = null;
	TextSearch findPanel = null;
	
	/**
	 * False while a navigation key is held down: the caret moves then do not update the display.
	 */
	boolean navigating = true;

	private ActionContext context = null;
	private XmlDocument document = null;
	private XmlUndoManager undoManager = null;
	private ListPanel errorList = null;
	private Timer checkTimer = null;
	
	private Vector errors = new Vector();
	private Vector bookmarks = new Vector();
	private Vector listeners = new Vector();
	private Vector inspectors = new Vector();
	
	private boolean updating = false;
	private int selectionStart = 0;
	private int selectionEnd = 0;

	public EditableNode( EditorWindow parent, ActionContext context) {
		super( new BorderLayout());
		
		this.parent = parent;
		this.context = context;
	}

	/**
	 * Builds the editors, and shows the document when it is set.
	 */
	public void initPanel() {
		findPanel = new TextSearch();
		
		checkTimer = new Timer( CHECK_DELAY, new Checker());
		checkTimer.setRepeats( false);

		mainEditor = new XmlEditorPanel( this, context, false);
		sideEditor = new XmlEditorPanel( this, context, false);
		// The side editor takes the main editor's document when it is shown.
		sideEditor.setMasterEditor( mainEditor);
		activeEditor = mainEditor;

		wire( mainEditor);
		wire( sideEditor);

		// The side editor starts collapsed above the main editor.
		sideEditor.setMinimumSize( new Dimension( 0, 0));
		mainEditor.setMinimumSize( new Dimension( 0, 0));
		splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, sideEditor, mainEditor);
		splitPane.setBorder( null);
		splitPane.setDividerLocation( 0);
		
		Component divider = ((BasicSplitPaneUI)splitPane.getUI()).getDivider();
		divider.addMouseListener( new DividerMouseListener( this));
		divider.addMouseListener( new DividerDoubleClickListener( this));

		errorList = new ListPanel( this);
		errorList.setVisible( false);

		add( splitPane, BorderLayout.CENTER);
		add( errorList, BorderLayout.SOUTH);
		
		if ( document != null) {
			setDocument( document);
		}
	}
	
	/**
	 * Installs the caret, the listeners and the actions of the editor's text area.
	 */
	private void wire( XmlEditorPanel editor) {
		XmlTextArea area = editor.getTextArea();
		
		area.setCaret( new EditorCaret());
		area.addCaretListener( this);
		area.addMouseListener( new EditorPopupListener( this));
		area.addKeyListener( new NavigationKeyListener( this));
		
		ActionMap actions = area.getActionMap();
		actions.put( XmlTextArea.CARET_CHANGED, new NotifyCaretChangedAction( this));
		actions.put( XmlTextArea.NODE_EDITED, new NotifyNodeEditedAction( this));
		actions.put( XmlTextArea.NODE_SELECTED, new NotifyNodeSelectedAction( this));
		actions.put( XmlTextArea.NODE_REMOVED, new NotifyNodeRemovedAction( this));
		actions.put( XmlTextArea.NODE_MOVED, new NotifyNodeMovedAction( this));
		actions.put( XmlTextArea.STRUCTURE_CHANGED, new NotifyStructureChangedAction( this));
		actions.put( XmlTextArea.NODE_INSERTED, new NotifyNodeInsertedAction( this));
		actions.put( DefaultEditorKit.selectAllAction, new SelectAllTextAction( this));
		actions.put( "find-next", new FindNextMatchAction( this));
		actions.put( "find-previous", new FindPreviousMatchAction( this));
		actions.put( "toggle-side-bar", new ToggleSideBarAction( this));
		actions.put( "goto-caret-line", new GotoCaretLineAction( this));
		actions.put( "select-caret-line", new SelectCaretLineAction( this));
		actions.put( "split-editor", new SplitEditorAction( this));
		actions.put( "indent", new AbstractAction() { public void actionPerformed( ActionEvent e) { indent( false); } });
		actions.put( "unindent", new AbstractAction() { public void actionPerformed( ActionEvent e) { indent( true); } });
		actions.put( "goto-start-tag", new AbstractAction() { public void actionPerformed( ActionEvent e) { gotoStartTag(); } });
		actions.put( "goto-next-attribute-value", new AbstractAction() { public void actionPerformed( ActionEvent e) { gotoNextAttributeValue(); } });
		actions.put( "goto-previous-attribute-value", new AbstractAction() { public void actionPerformed( ActionEvent e) { gotoPreviousAttributeValue(); } });
		
		area.getInputMap().put( KeyStroke.getKeyStroke( "F3"), "find-next");
		area.getInputMap().put( KeyStroke.getKeyStroke( "shift F3"), "find-previous");
		
		// the key map of the settings, as the debugger's editor takes it
		KeyMap keyMap = context.getKeyMap();
		Hashtable bindings = keyMap.getBindings( keyMap.getKeyMapName());
		
		for ( int i = 0; i < KEY_ACTIONS.length; i++) {
			XmlElement binding = (XmlElement)bindings.get( KEY_ACTIONS[i][0]);
			
			if ( binding != null && keyMap.getKeyStrokes( binding).size() == 1) {
				area.getInputMap().put( keyMap.toKeyStroke( (KeyStroke2)keyMap.getKeyStrokes( binding).get( 0)), KEY_ACTIONS[i][1]);
			}
		}
	}

	/**
	 * Shows the text of the document, and its problems from the last parse.
	 */
	public void setDocument( XmlDocument document) {
		this.document = document;
		
		if ( mainEditor == null) {
			// shown by initPanel
			return;
		}
		
		XmlTextArea area = mainEditor.getTextArea();
		XmlEditDocument text = (XmlEditDocument)area.getEditorKit().createDefaultDocument();
		String content = document.getText();
		
		try {
			// Loaded as it is, past the auto-closing and the editing mode.
			text.setAutoComplete( true);
			text.insertString( 0, content != null ? content : "", null);
		} catch ( BadLocationException e) {
			e.printStackTrace();
		} finally {
			text.setAutoComplete( false);
		}
		
		if ( undoManager != null) {
			text.addUndoableEditListener( undoManager);
		}

		bookmarks.removeAllElements();
		area.setDocument( text);
		area.setCaretPosition( 0);
		
		if ( sideEditor.isSharedDocument()) {
			sideEditor.shareDocument();
		}
		
		checkTimer.stop();
		setErrors( document.getErrors());
	}
	
	/**
	 * The edits of the text go to the undo manager.
	 */
	public void setUndoManager( XmlUndoManager undoManager) {
		if ( mainEditor != null) {
			mainEditor.getTextArea().getDocument().removeUndoableEditListener( this.undoManager);
			mainEditor.getTextArea().getDocument().addUndoableEditListener( undoManager);
		}
		
		this.undoManager = undoManager;
	}

	public EditorWindow getEditor() {
		return parent;
	}

	private String getText() {
		return mainEditor.getTextArea().getText();
	}
	
	public void addEditorListener( EditorListener listener) {
		listeners.addElement( listener);
	}

	public void removeEditorListener( EditorListener listener) {
		listeners.removeElement( listener);
	}

	public void addListener( SelectionListener listener) {
		if ( !inspectors.contains( listener)) {
			inspectors.addElement( listener);
		}
	}

	public void addListener( ItemListener listener) {
		if ( !inspectors.contains( listener)) {
			inspectors.addElement( listener);
		}
	}

	public void addListener( ChangeListener listener) {
		if ( !inspectors.contains( listener)) {
			inspectors.addElement( listener);
		}
	}

	/**
	 * Takes the text into the document and checks it; the errors found are shown. Text that is
	 * the document's already is not parsed again, so the elements, and the undo records of the
	 * other views that point at them, stay.
	 */
	public void update() {
		checkTimer.stop();
		
		if ( document != null && !getText().equals( document.getText())) {
			document.setContent( getText());
			
			try {
				document.check();
			} catch ( IOException e) {
				// only reading a URL fails, and the content is set
			}
			
			setErrors( document.getErrors());
		}
	}

	private void setErrors( Vector errors) {
		this.errors = new Vector( errors);
		
		mainEditor.getTextArea().setErrors( this.errors);
		sideEditor.getTextArea().setErrors( this.errors);
		errorList.setItems( this.errors);
		mainEditor.refreshModel();
		sideEditor.refreshModel();

		for ( int i = 0; i < listeners.size(); i++) {
			((EditorListener)listeners.elementAt( i)).documentChecked( this, this.errors);
		}
	}
	
	/**
	 * The error on the 0-based line, or null.
	 */
	public ParseError getErrorAt( int line) {
		for ( int i = 0; i < errors.size(); i++) {
			ParseError error = (ParseError)errors.elementAt( i);
			
			if ( error.getLine() - 1 == line) {
				return error;
			}
		}
		
		return null;
	}

	public void showError( ParseError error) {
		for ( int i = 0; i < listeners.size(); i++) {
			((EditorListener)listeners.elementAt( i)).errorSelected( this, error);
		}
	}

	/**
	 * Selects the place of the error chosen in the error list.
	 */
	public void openSelection() {
		ParseError error = (ParseError)errorList.getSelectedItem();
		
		if ( error != null) {
			activeEditor.selectNode( error);
			setFocus();
		}
	}

	/**
	 * Shows the main window's context menu.
	 */
	public void popup( MouseEvent event) {
		if ( parent.getPopupMenu() != null) {
			parent.getPopupMenu().show( event.getComponent(), event.getX(), event.getY());
		}
	}

	/**
	 * The active editor is the one whose caret moved while it had the focus.
	 */
	public void caretUpdate( CaretEvent event) {
		if ( ((Component)event.getSource()).hasFocus()) {
			activeEditor = ( event.getSource() == sideEditor.getTextArea()) ? sideEditor : mainEditor;
		}
	}

	public void caretUpdated( boolean update) {
		if ( update && navigating && !updating) {
			updateDisplay();
		}
	}

	/**
	 * Repaints the gutters and side bar and reports the caret position.
	 */
	public void updateDisplay() {
		activeEditor.refreshModel();
		
		XmlTextArea area = activeEditor.getTextArea();
		int caret = area.getCaretPosition();
		Element root = area.getDocument().getDefaultRootElement();
		int line = root.getElementIndex( caret);
		
		for ( int i = 0; i < listeners.size(); i++) {
			((EditorListener)listeners.elementAt( i)).caretMoved( this, line + 1, caret - root.getElement( line).getStartOffset() + 1);
		}

		showDeclaration( getTextDocument().getMarkupAt( caret));
	}

	/**
	 * Tells the inspectors the declaration of the tag, its declared children and attributes; the
	 * global elements when the tag has no single declaration.
	 */
	private void showDeclaration( Marker marker) {
		if ( inspectors.size() > 0) {
			Vector declarations = parent.getCurrent().getDeclarations();
			NamedNode declaration = null;
			int matches = 0;

			for ( int i = 0; marker != null && declarations != null && i < declarations.size(); i++) {
				if ( ((NamedNode)declarations.elementAt( i)).getLocalName().equals( marker.getName())) {
					declaration = (NamedNode)declarations.elementAt( i);
					matches++;
				}
			}
			
			if ( matches != 1) {
				declaration = null;
			}

			for ( int i = 0; i < inspectors.size(); i++) {
				Object inspector = inspectors.elementAt( i);

				if ( inspector instanceof SelectionListener) {
					((SelectionListener)inspector).showInfo( declaration);
				}
				if ( inspector instanceof ItemListener) {
					((ItemListener)inspector).updateElements( declaration != null ? declaration.getChildNodes() : parent.getCurrent().getGlobalElements());
				}
				if ( inspector instanceof ChangeListener) {
					((ChangeListener)inspector).updateAttributes( declaration != null ? declaration.getReferences() : null);
				}
			}
		}
	}

	public void nodeSelected() {
		caretUpdated( true);
	}

	public void nodeInserted() {
		edited();
	}

	public void nodeRemoved() {
		edited();
	}

	public void nodeEdited() {
		edited();
	}

	public void nodeMoved() {
		edited();
	}

	/**
	 * A new document is shown: the folds of the old one go.
	 */
	public void structureChanged() {
		mainEditor.getMarginBar().reset();
		sideEditor.getMarginBar().reset();
	}

	private void edited() {
		mainEditor.getMarginBar().pruneFolds();
		sideEditor.getMarginBar().pruneFolds();
		checkTimer.restart();

		for ( int i = 0; i < listeners.size(); i++) {
			((EditorListener)listeners.elementAt( i)).documentEdited( this);
		}
	}

	/**
	 * Tag structure (current element, folds) is there for XML text.
	 */
	public boolean isStructureAvailable() {
		return mainEditor.getTextArea().getEditorKit() instanceof XmlEditorKit;
	}

	public EditableNode getDocumentOptions() {
		return this;
	}

	public boolean isLineMarkingEnabled() {
		return isStructureAvailable();
	}

	public boolean isBookmarked( int line) {
		return getBookmark( line) != null;
	}

	private Bookmark getBookmark( int line) {
		for ( int i = 0; i < bookmarks.size(); i++) {
			Bookmark bookmark = (Bookmark)bookmarks.elementAt( i);
			
			if ( bookmark.getLineNumber() == line) {
				return bookmark;
			}
		}
		
		return null;
	}

	/**
	 * Sets or removes the bookmark of the 0-based line; bookmarks are kept in the settings.
	 */
	public void toggleBookmark( int line) {
		Bookmark bookmark = getBookmark( line);
		
		if ( bookmark != null) {
			bookmarks.removeElement( bookmark);
			parent.getResultsPanel().removeNode( bookmark);
		} else {
			bookmark = new Bookmark( getTextDocument().getDefaultRootElement().getElement( line), document);
			bookmarks.addElement( bookmark);
			parent.getResultsPanel().addNode( bookmark);
		}
		
		mainEditor.refreshModel();
		sideEditor.refreshModel();
	}

	/**
	 * Toggles the bookmark of the caret line.
	 */
	public void toggleBookmark() {
		toggleBookmark( activeEditor.getCaretLineIndex());
	}

	public void toggleSideBar() {
		boolean visible = !mainEditor.getSideBar().isVisible();
		
		mainEditor.setSideBarVisible( visible);
		sideEditor.setSideBarVisible( visible);
	}

	/**
	 * Shows the caret of the side editor once it has been opened.
	 */
	public void adjustDivider() {
		splitPane.validate();
		sideEditor.scrollToCaret();
	}

	/**
	 * Collapses the side editor.
	 */
	public void unsplit() {
		splitPane.setDividerLocation( 0);
		activeEditor = mainEditor;
		setFocus();
	}

	private XmlTextArea getTextArea() {
		return activeEditor.getTextArea();
	}

	private XmlEditDocument getTextDocument() {
		return (XmlEditDocument)getTextArea().getDocument();
	}

	public JTextComponent getEditorComponent() {
		return getTextArea();
	}

	public void refreshView() {
		updateDisplay();
	}

	/**
	 * Replaces the text between start and end as one edit, past the auto-closing and the escaping
	 * of the editing mode. False when the editing mode keeps the text from being removed.
	 */
	private boolean replace( int start, int end, String text) {
		XmlEditDocument doc = getTextDocument();
		int length = doc.getLength();
		// inside an edit of several replaces, such as an indent, this one is part of it
		boolean compound = undoManager != null && !undoManager.isCompoundEditActive();

		if ( compound) {
			undoManager.beginCompoundEdit( true);
		}
		
		try {
			if ( end > start) {
				doc.remove( start, end - start);
			}
			
			if ( doc.getLength() != length - ( end - start)) {
				return false;
			}
			
			doc.setAutoComplete( true);
			doc.insertString( start, text, null);
			
			return true;
		} catch ( BadLocationException e) {
			return false;
		} finally {
			doc.setAutoComplete( false);
			
			if ( compound) {
				undoManager.endCompoundEdit();
			}
		}
	}

	private String getText( Marker marker) throws BadLocationException {
		return getTextDocument().getText( marker.getStart(), marker.getEnd() + 1 - marker.getStart());
	}

	/**
	 * Puts the selection between before and after, and selects the result.
	 */
	private void wrapSelection( String before, String after) {
		XmlTextArea area = getTextArea();
		int start = area.getSelectionStart();
		String text = ( area.getSelectedText() != null) ? area.getSelectedText() : "";
		
		if ( replace( start, area.getSelectionEnd(), before + text + after)) {
			area.select( start, start + before.length() + text.length() + after.length());
		}
	}

	/**
	 * Takes away the opening and closing markup of the comment or CDATA section.
	 */
	private void unwrap( Marker marker, int before, int after) throws BadLocationException {
		String text = getText( marker);
		
		if ( replace( marker.getStart(), marker.getEnd() + 1, text.substring( before, text.length() - after))) {
			getTextArea().select( marker.getStart(), marker.getEnd() + 1 - before - after);
		}
	}

	/**
	 * Uncomments the comment at the caret, or comments out the selection.
	 */
	public void comment() {
		Marker marker = getTextDocument().getMarkupAt( getTextArea().getCaretPosition());
		
		try {
			if ( marker != null && marker.getType() == Marker.COMMENT) {
				unwrap( marker, 4, 3);
			} else {
				wrapSelection( "<!--", "-->");
			}
		} catch ( BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the text out of the CDATA section at the caret, or puts the selection in one.
	 */
	public void toggleCdata() {
		Marker marker = getTextDocument().getMarkupAt( getTextArea().getCaretPosition());
		
		try {
			if ( marker != null && marker.getType() == Marker.CDATA) {
				unwrap( marker, 9, 3);
			} else {
				wrapSelection( "<![CDATA[", "]]>");
			}
		} catch ( BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the markup characters and the characters outside ASCII in the selection by
	 * references.
	 */
	public void convertToEntities() {
		XmlTextArea area = getTextArea();
		String text = area.getSelectedText();
		
		if ( text != null) {
			StringBuffer result = new StringBuffer();
			
			for ( int i = 0; i < text.length(); i++) {
				char c = text.charAt( i);
				int index = "&<>\"'".indexOf( c);
				
				if ( index != -1) {
					result.append( new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;"}[ index]);
				} else if ( c > 127) {
					result.append( "&#" + (int)c + ";");
				} else {
					result.append( c);
				}
			}
			
			int start = area.getSelectionStart();
			
			if ( replace( start, area.getSelectionEnd(), result.toString())) {
				area.select( start, start + result.length());
			}
		}
	}

	/**
	 * The start tag at the offset, of the end tag there, or of the element around it.
	 */
	private Marker getStartTag( int offset) {
		XmlEditDocument doc = getTextDocument();
		Marker tag = doc.getMarkupAt( offset);
		
		if ( tag != null && tag.getType() == Marker.END_TAG) {
			tag = doc.findClosingTag( tag);
		} else if ( tag == null || ( tag.getType() != Marker.START_TAG && tag.getType() != Marker.EMPTY_TAG)) {
			tag = doc.getTagAt( offset);
		}
		
		return ( tag != null && tag.getStart() >= 0) ? tag : null;
	}

	public void gotoStartTag() {
		Marker tag = getStartTag( getTextArea().getCaretPosition());
		
		if ( tag != null) {
			getTextArea().setCaretPosition( tag.getStart());
			activeEditor.scrollToCaret();
		}
	}

	/**
	 * Selects the content of the element at the caret, between its start and end tags.
	 */
	public void selectElementContent() {
		Marker tag = getStartTag( getTextArea().getCaretPosition());
		
		if ( tag != null && tag.getType() == Marker.START_TAG) {
			Marker end = getTextDocument().findOpeningTag( tag);
			
			if ( end != null) {
				getTextArea().select( tag.getEnd() + 1, end.getStart());
			}
		}
	}

	/**
	 * Turns the empty element at the caret into a start and an end tag, the caret between them.
	 */
	public void expand() {
		Marker tag = getTextDocument().getMarkupAt( getTextArea().getCaretPosition());
		
		if ( tag != null && tag.getType() == Marker.EMPTY_TAG) {
			try {
				String text = getText( tag);
				String start = text.substring( 0, text.lastIndexOf( '/')).replaceAll( "\\s+$", "") + ">";
				String name = ( tag.getPrefix() != null) ? tag.getPrefix() + ":" + tag.getName() : tag.getName();
				
				if ( replace( tag.getStart(), tag.getEnd() + 1, start + "</" + name + ">")) {
					getTextArea().setCaretPosition( tag.getStart() + start.length());
				}
			} catch ( BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	public void gotoNextAttributeValue() {
		selectAttributeValue( true);
	}

	public void gotoPreviousAttributeValue() {
		selectAttributeValue( false);
	}

	/**
	 * Selects the value of the next (or previous) attribute in a tag after (or before) the
	 * selection.
	 */
	private void selectAttributeValue( boolean next) {
		XmlTextArea area = getTextArea();
		int start = -1;
		int end = -1;
		
		try {
			Matcher matcher = ATTRIBUTE_VALUE.matcher( getTextDocument().getText( 0, getTextDocument().getLength()));
			
			while ( matcher.find()) {
				int group = ( matcher.group( 2) != null) ? 2 : 3;
				Marker tag = getTextDocument().getMarkupAt( matcher.start( group));
				
				if ( tag != null && ( tag.getType() == Marker.START_TAG || tag.getType() == Marker.EMPTY_TAG)) {
					if ( next && matcher.start( group) > area.getSelectionEnd()) {
						start = matcher.start( group);
						end = matcher.end( group);
						break;
					} else if ( !next && matcher.end( group) < area.getSelectionStart()) {
						start = matcher.start( group);
						end = matcher.end( group);
					}
				}
			}
		} catch ( BadLocationException e) {
			e.printStackTrace();
		}
		
		if ( start != -1) {
			area.select( start, end);
			activeEditor.scrollToCaret();
		}
	}

	/**
	 * Indents (or unindents) the lines of the selection by one indent, as one edit, and selects
	 * them; with no selection, the indent is typed at the caret, or the caret's line unindented.
	 */
	public void indent( boolean unindent) {
		XmlTextArea area = getTextArea();
		String indent = EditorConfig.getIndentString();
		boolean selected = area.getSelectionStart() != area.getSelectionEnd();

		if ( !unindent && !selected) {
			insert( indent, indent.length());
			return;
		}

		Element root = getTextDocument().getDefaultRootElement();
		int first = root.getElementIndex( area.getSelectionStart());
		int last = root.getElementIndex( Math.max( area.getSelectionStart(), area.getSelectionEnd() - 1));
		
		if ( undoManager != null) {
			undoManager.beginCompoundEdit( true);
		}
		
		try {
			for ( int i = first; i <= last; i++) {
				int start = root.getElement( i).getStartOffset();
				
				if ( unindent) {
					String line = getTextDocument().getText( start, root.getElement( i).getEndOffset() - 1 - start);
					int length = 0;
					
					// one indent, or the spaces up to its length, or a tab
					while ( length < indent.length() && length < line.length() && line.charAt( length) == indent.charAt( length)) {
						length++;
					}
					
					if ( length == 0 && line.startsWith( "\t")) {
						length = 1;
					}
					
					replace( start, start + length, "");
				} else {
					replace( start, start, indent);
				}
			}
		} catch ( BadLocationException e) {
			e.printStackTrace();
		} finally {
			if ( undoManager != null) {
				undoManager.endCompoundEdit();
			}
		}
		
		if ( selected) {
			area.select( root.getElement( first).getStartOffset(), root.getElement( last).getEndOffset() - 1);
		}
	}

	public void unindentSelection() {
		indent( true);
	}

	/**
	 * Inserts the text at the caret and puts the caret caret characters into it.
	 */
	private void insert( String text, int caret) {
		int offset = getTextArea().getCaretPosition();
		
		if ( replace( offset, offset, text)) {
			getTextArea().setCaretPosition( offset + caret);
		}
	}

	public void insertElement( String name) {
		insert( "<" + name + "></" + name + ">", name.length() + 2);
	}

	/**
	 * Adds the attribute to the start tag at the caret, the caret in its value.
	 */
	public void insertAttribute( String name) {
		Marker tag = getTextDocument().getMarkupAt( getTextArea().getCaretPosition());
		
		if ( tag != null && ( tag.getType() == Marker.START_TAG || tag.getType() == Marker.EMPTY_TAG)) {
			int offset = ( tag.getType() == Marker.EMPTY_TAG) ? tag.getEnd() - 1 : tag.getEnd();
			
			getTextArea().setCaretPosition( offset);
			insert( " " + name + "=\"\"", name.length() + 3);
		}
	}

	/**
	 * Selects the value of the attribute in the start tag at the caret.
	 */
	public void selectAttribute( String name, String prefix) {
		Marker tag = getStartTag( getTextArea().getCaretPosition());
		
		if ( tag != null) {
			try {
				String qname = ( prefix != null && prefix.length() > 0) ? prefix + ":" + name : name;
				Matcher matcher = Pattern.compile( "\\s" + Pattern.quote( qname) + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").matcher( getText( tag));
				
				if ( matcher.find()) {
					int group = ( matcher.group( 2) != null) ? 2 : 3;
					getTextArea().select( tag.getStart() + matcher.start( group), tag.getStart() + matcher.end( group));
				}
			} catch ( BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Searches the text; with an attribute name, only in the values of that attribute.
	 */
	public void find( String attribute, String text, boolean regex, boolean matchCase, boolean backwards, boolean wholeWord, boolean inSelection) {
		findPanel.setSearch( attribute, text, regex, matchCase, wholeWord, inSelection);
		findPanel.find( !backwards, true, null);
	}

	/**
	 * Finds the next match of the pattern and, with a replace text, replaces it.
	 */
	public void search( String replace, String pattern, boolean regex, boolean wholeWords, boolean forward, boolean matchCase, boolean wrap) {
		findPanel.setSearch( null, pattern, regex, matchCase, wholeWords, false);
		findPanel.find( forward, wrap, replace);
	}

	public void gotoLine( int line) {
		getTextArea().gotoLine( line);
	}

	public void copy() {
		getTextArea().copy();
	}

	public void cut() {
		getTextArea().cut();
	}

	public void paste() {
		getTextArea().paste();
	}

	public void undo() {
		if ( undoManager != null && undoManager.canUndo()) {
			undoManager.undo();
		}
	}

	/**
	 * Folds every element.
	 */
	public void collapseAll() {
		activeEditor.getMarginBar().createFolds();
	}

	public void requestTreeFocus() {
		setFocus();
	}

	public void focus() {
		setFocus();
	}

	public void setFocus() {
		getTextArea().requestFocusInWindow();
	}

	/**
	 * The names of the tags are marked with a background colour.
	 */
	public boolean isHighlighted() {
		return ((AbstractEditorKit)mainEditor.getTextArea().getEditorKit()).isLineNumbersVisible();
	}

	public void setHighlighted( boolean highlighted) {
		((AbstractEditorKit)mainEditor.getTextArea().getEditorKit()).setLineNumbersVisible( highlighted);
		((AbstractEditorKit)sideEditor.getTextArea().getEditorKit()).setLineNumbersVisible( highlighted);
		mainEditor.getTextArea().repaint();
		sideEditor.getTextArea().repaint();
	}

	/**
	 * The pending check runs now.
	 */
	public void stopEditing() {
		if ( checkTimer.isRunning()) {
			update();
		}
	}

	/**
	 * While set, caret moves do not update the display.
	 */
	public void setUpdating( boolean updating) {
		this.updating = updating;
	}

	public void saveSelection() {
		getTextDocument().clearEdits();
		selectionStart = getTextArea().getSelectionStart();
		selectionEnd = getTextArea().getSelectionEnd();
	}

	/**
	 * Selects the saved selection again, moved by the edits made since.
	 */
	public void restoreSelection() {
		int start = getTextDocument().offsetAfterEdits( selectionStart);
		int end = getTextDocument().offsetAfterEdits( selectionEnd);
		int length = getTextDocument().getLength();
		
		if ( start != -1 && end != -1) {
			getTextArea().select( Math.min( start, length), Math.min( end, length));
		}
	}

	/**
	 * Shows the document's text again when it was changed in another view and the text has no
	 * edits waiting for the check.
	 */
	public void refresh() {
		if ( document != null && !checkTimer.isRunning() && document.getText() != null && !document.getText().equals( getText())) {
			int caret = getTextArea().getCaretPosition();
			
			setDocument( document);
			mainEditor.getTextArea().setCaretPosition( Math.min( caret, getTextDocument().getLength()));
		}
		
		mainEditor.refreshModel();
		sideEditor.refreshModel();
		repaint();
	}

	public void onRefresh() {
		refresh();
	}

	public void onShow() {
		setFocus();
		updateDisplay();
	}

	public void onHide() {
		stopEditing();
	}

	public void onClose() {
		stopEditing();
	}

	public void onDispose() {
		checkTimer.stop();
		listeners.removeAllElements();
		inspectors.removeAllElements();
		mainEditor.dispose();
		sideEditor.dispose();
	}

	public ImageIcon getIcon() {
		return ICON;
	}

	public boolean isEditable() {
		return true;
	}

	/**
	 * Runs the check after the pause that follows an edit.
	 */
	private class Checker implements ActionListener {
		public void actionPerformed( ActionEvent event) {
			update();
		}
	}

	/**
	 * The last search, which F3 and Shift+F3 repeat.
	 */
	class TextSearch {
		private Pattern pattern = null;
		private int group = 0;
		private int rangeStart = -1;
		private int rangeEnd = -1;

		void setSearch( String attribute, String text, boolean regex, boolean matchCase, boolean wholeWord, boolean inSelection) {
			String expression = regex ? text : Pattern.quote( text);
			
			if ( wholeWord) {
				expression = "\\b" + expression + "\\b";
			}
			
			group = 0;
			
			if ( attribute != null) {
				expression = "\\b" + Pattern.quote( attribute) + "\\s*=\\s*[\"'][^\"'<]*?(" + expression + ")";
				group = 1;
			}
			
			pattern = Pattern.compile( expression, matchCase ? 0 : Pattern.CASE_INSENSITIVE);
			rangeStart = inSelection ? getTextArea().getSelectionStart() : -1;
			rangeEnd = inSelection ? getTextArea().getSelectionEnd() : -1;
		}

		/**
		 * Selects the next match after (or the last one before) the selection; with wrap, the
		 * search goes on from the other end. With a replace text, the selected match (else the
		 * next one) is replaced and the next match selected. Returns false when there is no match.
		 */
		boolean find( boolean forward, boolean wrap, String replace) {
			if ( pattern == null) {
				return false;
			}
			
			XmlTextArea area = getTextArea();
			String text = getText();
			Matcher matcher = pattern.matcher( text);
			
			if ( rangeStart != -1) {
				matcher.region( rangeStart, Math.min( rangeEnd, text.length()));
			}
			
			Vector matches = new Vector();
			
			while ( matcher.find()) {
				if ( matcher.end( group) > matcher.start( group)) {
					matches.addElement( new int[] { matcher.start( group), matcher.end( group)});
				}
			}
			
			int[] found = null;
			
			for ( int i = 0; i < matches.size() && ( found == null || !forward); i++) {
				int[] match = (int[])matches.elementAt( i);
				
				if ( ( replace != null && match[0] == area.getSelectionStart() && match[1] == area.getSelectionEnd()) || ( forward ? match[0] >= area.getSelectionEnd() : match[1] <= area.getSelectionStart())) {
					found = match;
				}
			}
			
			if ( found == null && wrap && matches.size() > 0) {
				found = (int[])matches.elementAt( forward ? 0 : matches.size() - 1);
			}
			
			if ( found == null) {
				return false;
			}
			
			if ( replace != null && replace( found[0], found[1], replace)) {
				area.select( found[0], found[0] + replace.length());
				find( forward, wrap, null);
				return true;
			}
			
			area.select( found[0], found[1]);
			activeEditor.scrollToCaret();
			
			return true;
		}

		public void findNext() {
			find( true, true, null);
		}

		public void findPrevious() {
			find( false, true, null);
		}
	}

	/**
	 * Keeps the selection shown when the focus moves to the other editor.
	 */
	static class EditorCaret extends DefaultCaret {
		public EditorCaret() {
			setBlinkRate( 500);
		}

		public void setSelectionVisible( boolean visible) {
			super.setSelectionVisible( true);
		}
	}

	/**
	 * What the text view tells its owner.
	 */
	public interface EditorListener {
		/** The caret moved to the 1-based line and column. */
		void caretMoved( EditableNode view, int line, int column);
		
		/** The text was edited. */
		void documentEdited( EditableNode view);
		
		/** The text was checked; the ParseErrors found, empty when it is well-formed. */
		void documentChecked( EditableNode view, Vector errors);
		
		/** The place of the error was selected in the text. */
		void errorSelected( EditableNode view, ParseError error);

	}

	/**
	 * The inspector's interfaces: the schema information of the selected element, the elements
	 * and the attributes allowed there.
	 */
	public interface SelectionListener {
		void showInfo( NamedNode info);
	}

	public interface ItemListener {
		void updateElements( Vector elements);
	}

	public interface ChangeListener {
		void updateAttributes( Vector attributes);
	}
}
