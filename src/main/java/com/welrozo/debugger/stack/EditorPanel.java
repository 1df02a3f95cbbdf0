/*
 * Shows one XML source in an editable Swing text area, with gutters for breakpoints, line numbers
 * and folds, and an overview bar, for the XSLT debugger views. Breakpoints live in a shared
 * BreakpointList and are keyed by documentPath and a 1-based line, while the text area and gutters
 * use 0-based line indexes, so each lookup adds one. Each breakpoint change refreshes the gutters
 * through refreshModel and tells the BreakpointView listener. Caret moves and key releases also
 * refresh the gutters and report whether the text still equals the savedText that loadDocument
 * stored. The constructor ends with applyEditorSettings, which sets styles and rebuilds key
 * bindings from the KeyMap; setWordWrap runs it again.
 */
package com.welrozo.debugger.stack;

import com.welrozo.debugger.actions.AddBreakpointAction;
import com.welrozo.debugger.actions.DisableBreakpointAction;
import com.welrozo.debugger.actions.EnableBreakpointAction;
import com.welrozo.debugger.actions.RemoveBreakpointAction;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.XmlSupport;
import com.welrozo.xml.editor.FoldGutter;
import com.welrozo.xml.editor.LineNumberGutter;
import com.welrozo.xml.editor.LineNumberView;
import com.welrozo.xml.editor.Marker;
import com.welrozo.xml.editor.TextView;
import com.welrozo.xml.editor.XmlEditDocument;
import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.xngreditor.EditorOptions;
import com.welrozo.xngreditor.FileIcons;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.config.EditorConfig;
import com.welrozo.xngreditor.config.FontType;
import com.welrozo.xngreditor.config.KeyMap;
import com.welrozo.xngreditor.config.KeyStroke2;
import com.welrozo.xngreditor.ui.MenuAlignment;
import com.welrozo.xslt.Breakpoint;
import com.welrozo.xslt.BreakpointList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import org.bounce.QIcon;
import org.bounce.event.DoubleClickListener;
import org.bounce.event.PopupListener;
import org.bounce.image.ImageLoader;
import org.xml.sax.SAXParseException;

/**
 * A panel holds one document at a time; documentPath stays null until loadDocument runs, and every
 * breakpoint query passes that path on to the BreakpointList.
 */
public class EditorPanel extends JPanel implements TextView {
	private static final boolean DEBUG = false;
	private static final boolean TRACE = false;
	
	/**
	 * Both images are laid over the file-type icon by getEnabledBreakpointFileIcon and
	 * getDisabledBreakpointFileIcon, so a tab can show whether the document has live breakpoints.
	 */
	private final static ImageIcon breakpointEnabledIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/BreakpointEnabledIcon.gif");
    private final static ImageIcon breakpointDisabledIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/BreakpointDisabledIcon.gif");
	
    /**
     * Created on the first popup request and emptied and refilled on every later one, so its items
     * always match the line that was clicked.
     */
    private JPopupMenu popupMenu = null;
    private AddBreakpointAction addBreakpointAction = null;
	/**
	 * Holds a RemoveBreakpointAction, made on first use by getBreakpointPropertiesAction;
	 * showPopupMenu adds it for any line that already has a breakpoint.
	 */
	private RemoveBreakpointAction breakpointPropertiesAction = null;
	private DisableBreakpointAction disableBreakpointAction = null;
	private EnableBreakpointAction enableBreakpointAction = null;
	
	/**
	 * The string form of the source URL set by loadDocument; it is the document key for every
	 * BreakpointList call and the source of the tab title.
	 */
	private String documentPath = null;
	private BreakpointList breakpoints = null;
	/**
	 * 0-based line under the last popup click; getLineAtY gives -1 when the click maps to no text,
	 * so -1 also means no line.
	 */
	private int selectedLine = -1;
	
	private JScrollPane scrollPane = null;
	
	private BreakpointView listener = null;

	/**
	 * The three file icons are built on first request and then cached, so the file extension is
	 * taken from the title only once per icon.
	 */
	private QIcon plainIcon = null;
    private QIcon enabledBreakpointFileIcon = null;
    private QIcon disabledBreakpointFileIcon = null;
	
	/**
	 * Set to false while an arrow or page key is held down, so the caret listener records moves
	 * without repainting the gutters on every step of key repeat.
	 */
	boolean caretUpdatesEnabled = true;
	/**
	 * Marks that the caret moved while updates were held back, so keyReleased knows that one
	 * deferred refresh is due.
	 */
	boolean caretChanged = false;
    
    private BreakpointGutter breakpointGutter = null;
    private OverviewBar overviewBar = null;
    
    XmlTextArea textArea = null;
    private FoldGutter marginBar = null;
    private LineNumberGutter lineNumberBar = null;
	
	private AbstractAction selectAllAction = null;
	private AbstractAction indentAction = null;
	private AbstractAction unindentAction = null;
	/**
	 * These four names are read back from the focused input map at the end of loadKeyBindings, so
	 * they reflect the bindings that were just applied.
	 */
	private String escapeAction;
    private String enterAction;
    private String upAction;
    private String downAction;

	private ActionContext settings;
    /**
     * Baseline text for isModified; loadDocument sets it to the text it loaded, and while it is
     * null the document never counts as modified.
     */
    private String savedText = null;
	/**
	 * Last line count seen by refreshLineNumber; the line-number gutter is repainted only when the
	 * count differs from it.
	 */
	int lastLineNumber = 0;
	/**
	 * Offset that the cached currentToken belongs to; the starting value -1 matches no caret
	 * offset, so the first lookup always reads the document.
	 */
	private int lastCaretOffset = -1;
	private Marker currentToken = null;
	/**
	 * Opening tag found for currentToken by getEnclosingToken; findTokenAt clears it whenever the
	 * caret offset changes.
	 */
	private Marker cachedEnclosingToken = null;
	private URL sourceUrl;
	
	/**
	 * The text area has to exist before the gutters, caret and scroll pane that wrap it, and
	 * applyEditorSettings runs last because it styles the finished text area and binds keys
	 * against its input map.
	 */
	public EditorPanel( BreakpointView listener, BreakpointList breakpoints, ActionContext settings) {
		super( new BorderLayout());
		
		this.breakpoints = breakpoints;
		this.listener = listener;
		this.settings = settings;
		
		// Bound to the name xngr-indent below; passing true makes indentLines treat an empty or
		// single-line selection as a plain insert at the caret.
		indentAction = new AbstractAction() {
			public void actionPerformed(ActionEvent arg0) {
				indentLines( true);
			}
		};

		unindentAction = new AbstractAction() {
			public void actionPerformed(ActionEvent arg0) {
				unindentSelection();
			}
		};
		
		selectAllAction = new AbstractAction() {
			public void actionPerformed(ActionEvent arg0) {
				textArea.selectAll();
			}
		};
		
		textArea = new XmlTextArea( false);

		// Pressing a caret key suspends refreshes in the caret listener; any key release turns
		// them back on and, if the caret moved meanwhile, does the refresh and modified check
		// once.
		textArea.addKeyListener(
		        new KeyAdapter() {
		            public void keyPressed(KeyEvent e) {
		                if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_LEFT
		                    || e.getKeyCode() == KeyEvent.VK_RIGHT
		                    || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN
		                    || e.getKeyCode() == KeyEvent.VK_PAGE_UP)
		                    caretUpdatesEnabled = false;
		            }

		            public void keyReleased(KeyEvent e) {
		                caretUpdatesEnabled = true;
		                if (caretChanged) {
		                    caretChanged = false;
		                	refreshModel();
		                	// The modified state is not reported while the document's
		                	// auto-complete flag is set; the caret listener below follows the same
		                	// rule.
		                	if( !((XmlEditDocument)textArea.getDocument()).getAutoComplete()) {
			                	notifyModified();
		                	}
		                }
		            }
		        });

		// Every caret move sets caretChanged; the refresh and modified check run at once only when
		// no caret key is being held.
		textArea.addCaretListener( new CaretListener() {
			public void caretUpdate( CaretEvent arg0) {
				caretChanged = true;
				if( caretUpdatesEnabled) {
                	refreshModel();
                	if( !((XmlEditDocument)textArea.getDocument()).getAutoComplete()) {
	                	notifyModified();
                	}
				}
			}
		});
		
		// These action-map names are what bindIndent and bindUnindent put in the input map, so a
		// configured key resolves to indentLines or unindentSelection.
		textArea.getActionMap().put( "xngr-indent", indentAction);
		textArea.getActionMap().put( "xngr-unindent", unindentAction);
		
		// The fold gutter is given to the text area before the caret is replaced and the scroll
		// pane is built around it.
		marginBar = new FoldGutter( this, textArea);
		
		textArea.setFoldGutter( marginBar);
		textArea.setCaret( new EditorCaret( this, textArea));
		textArea.setEditable( true);
		textArea.setCaretPosition( 0);

        // The scroll pane shows a LineNumberView built on the text area rather than the bare text
        // area.
        LineNumberView view = new LineNumberView( textArea);
        scrollPane = new JScrollPane( view);
		// A small preferred viewport size lets the enclosing layout decide how large the editor
		// becomes.
		scrollPane.getViewport().setPreferredSize( new Dimension( 100, 100));

		lineNumberBar = new LineNumberGutter( textArea);

		// Right-click on the line-number gutter opens the breakpoint popup for the row under the
		// mouse.
		lineNumberBar.addMouseListener( new PopupListener() {
            public void popupTriggered( MouseEvent e) {
                showPopupMenu( e);
            }
        });
		// getLineAtY returns -1 when the click maps to no text position; no breakpoint then.
		lineNumberBar.addMouseListener( new DoubleClickListener() {
            public void doubleClicked( MouseEvent e) {
                int line = getLineAtY( e.getY());

                if ( line != -1) {
                	toggleBreakpointAtLine( line);
                }
            }
        });
		
		// Right-clicks on the breakpoint gutter and on the text area open the same popup as the
		// line-number gutter.
		breakpointGutter = new BreakpointGutter( this, textArea);
		
		breakpointGutter.addMouseListener( new PopupListener() {
            public void popupTriggered( MouseEvent e) {
                showPopupMenu( e);
            }
        });

		textArea.addMouseListener( new PopupListener() {
            public void popupTriggered( MouseEvent e) {
                showPopupMenu( e);
            }
        });
		
		// The row header holds, from left to right, the breakpoint gutter, the line numbers and
		// the fold gutter, and it scrolls vertically with the text.
		JPanel panel = new JPanel( new BorderLayout());

		panel.add( breakpointGutter, BorderLayout.WEST);
		panel.add( lineNumberBar, BorderLayout.CENTER);
		panel.add( marginBar, BorderLayout.EAST);
		
		// The lower-left corner gets a two-line top border so it lines up with the row header
		// above it.
		JPanel corner = new JPanel();
        corner.setBorder( new CompoundBorder(
                        new MatteBorder( 1, 0, 0, 1, UIManager.getColor( "controlDkShadow")),
                        new MatteBorder( 1, 0, 0, 0, Color.white)));
        
        scrollPane.setCorner( JScrollPane.LOWER_LEFT_CORNER, corner);
        scrollPane.setRowHeaderView( panel);

        // The overview bar sits to the right of the scroll pane and is given that pane to work
        // from.
        overviewBar = new OverviewBar( this, scrollPane);

		add( scrollPane, BorderLayout.CENTER);
		add( overviewBar, BorderLayout.EAST);

		applyEditorSettings();
	}

	/**
	 * Checks whether the document has been modified and reports this
	 * to the listener.
	 */
    public void notifyModified() {
        // Called from the caret listener and on key release; it sends both outcomes, so the
        // listener's modified flag also goes back to false once the text matches savedText again.
        if( isModified()) {
        	listener.setModified( this, true);
        } else {
        	listener.setModified( this, false);
        }
    }
	
	/**
	 * Removes one level of indentation from each selected line.
	 */
    public void unindentSelection() {
        // The selection ends are ordered first, so a selection made backwards behaves the same as
        // a forward one.
        int start = Math.min( getTextArea().getSelectionStart(), getTextArea().getSelectionEnd());
        int end = Math.max( getTextArea().getSelectionStart(), getTextArea().getSelectionEnd());

        XmlEditDocument doc = (XmlEditDocument) getTextArea().getDocument();
        Element root = doc.getDefaultRootElement();
        int pos1 = root.getElementIndex( start);
        int pos2 = root.getElementIndex( end > start ? end-1 : end);

        try {

        	// Each pass reads its line's start offset again after the previous removal, so text
        	// removed from earlier lines does not shift the later ones.
        	for( int i=pos1; i<pos2+1; i++) {
	            Element line = root.getElement( i);
	            int offset = line.getStartOffset();

	            try {
		            // Scanning stops at the first character that is neither a space nor a tab, so
		            // reading on to the end of the document never goes past this line's leading
		            // whitespace.
		            String src = getTextArea().getText( offset, doc.getLength() - offset);

		            int found = -1;
		            int j = 0;
		            // The first tab found after any leading spaces is removed; with no tab, all
		            // leading spaces go. For example "  \tx" loses only the tab and becomes "  x",
		            // and "    x" becomes "x". An empty line or one with no leading whitespace
		            // leaves j at 0 and stays unchanged.
		            loop : for(; j<src.length(); j++) {
		                char c = src.charAt( j);
		                if (c == '\t') {
		                    found = offset+j;
		                    break loop;
		                } else if (c == ' ') {
		                    continue;
		                } 
		                break loop;
		            }
		            if( found != -1) {
		                doc.remove( found, 1);
		            } else if( j > 0) {
		                doc.remove( offset, j);
		            }
	            } catch( Exception e) {}
	        }
        } finally {
        }
    }
    
    /**
     * With checkSelection true, an empty selection or a selection within one line is replaced by
     * the indent string, and a selection over several lines indents each line's start. With false,
     * every line touched by the selection, or the caret line when nothing is selected, gets the
     * indent at its start.
     */
    public void indentLines( boolean checkSelection) {
        int start = Math.min( getTextArea().getSelectionStart(), getTextArea().getSelectionEnd());
        int end = Math.max( getTextArea().getSelectionStart(), getTextArea().getSelectionEnd());

        try {
            if( checkSelection) {
                if( start == end) {
                    getTextArea().replaceSelection( getIndentString());
                } else {
                    XmlEditDocument doc = ((XmlEditDocument)getTextArea().getDocument());
                    Element root = doc.getDefaultRootElement();
                    int pos1 = root.getElementIndex( start);
                    int pos2 = root.getElementIndex( end);

                    if( pos1 != pos2) {
                        int pos3 = root.getElementIndex( end-1);

                        // Each line's start offset is read again after the previous insert, so
                        // every line is indented at its own start.
                        for( int i=pos1; i<pos3+1; i++) {
                            Element line = root.getElement( i);
                            int offset = line.getStartOffset();

                            try {
                                doc.insertString( line.getStartOffset(), getIndentString() , null);
                            } catch( Exception e) {}
                        }
                    } else {
                        getTextArea().replaceSelection( getIndentString());
                    }
                }
            } else {
                XmlEditDocument doc = ((XmlEditDocument)getTextArea().getDocument());
                Element root = doc.getDefaultRootElement();

                int pos1 = root.getElementIndex( start);
                int pos2 = root.getElementIndex( end > start ? end-1 : end);

                for( int i=pos1; i<pos2+1; i++) {
                    Element line = root.getElement( i);
                    int offset = line.getStartOffset();

                    try {
                        doc.insertString( line.getStartOffset(), getIndentString() , null);
                    } catch( Exception e) {}
                }
            }
        } finally {

        }
    }
    
	/**
	 * The indent text comes from EditorConfig, so tabs or spaces follow the current configuration.
	 */
	public String getIndentString() {
        return EditorConfig.getIndentChars();
    }
    
    /**
     * Every action entry in the named key map is routed by its exact attribute name, including the
     * double spaces, to one bind method. A single keystroke is bound; any other count passes null,
     * after the action's old bindings have been cleared.
     */
    public void loadKeyBindings( String keyMap) {
    	if( keyMap.equalsIgnoreCase( "emacs")) {
        }

        KeyMap map = settings.getKeyMap();
        Hashtable editorConfigs = map.getBindings( keyMap);
        Enumeration actionAttributes = editorConfigs.keys();

        while( actionAttributes.hasMoreElements()) {
            String attribute = (String)actionAttributes.nextElement();
            Object object = editorConfigs.get( attribute);
            Vector keystrokes = map.getKeyStrokes( (XmlElement)object);

            KeyStroke2 keyStroke1 = null, keyStroke2 = null;
            
            // Only lists of one or two strokes fill keyStroke1 and keyStroke2; longer lists leave
            // both null and fall into the null branches below.
            int length = keystrokes.size();
            if( length == 1) {
                keyStroke1 = (KeyStroke2)keystrokes.get( 0);
            } else if( length == 2) {
                keyStroke1 = (KeyStroke2)keystrokes.get( 0);
                keyStroke2 = (KeyStroke2)keystrokes.get( 1);
            }
            
            /** BEGIN SPECIFIC KEY STROKE ***/
            if( attribute.equals( "Editor:  SelectAll")) {
                if( length == 1) {
                    bindSelectAll( map.toKeyStroke( keyStroke1));
                } else if( length == 2) {
                    // a two-stroke binding is not bound
                    AbstractAction action = selectAllAction;
                    map.toKeyStroke( keyStroke2);
                } else {
                    bindSelectAll( null);
                }
            } else if( attribute.equals( "Edit:  Indent")) {
                if( length == 1) {
                    bindIndent( map.toKeyStroke( keyStroke1));
                } else {
                    bindIndent( null);
                }
            } else if( attribute.equals( "Edit:  Unindent")) {
                if( length == 1) {
                    bindUnindent( map.toKeyStroke( keyStroke1));
                } else {
                    bindUnindent( null);
                }
            } else if( attribute.equals( "Editor:  Up")) {
                if( length == 1) {
                    bindCaretUp( map.toKeyStroke( keyStroke1));
                } else {
                	bindCaretUp( null);
                }
            } else if( attribute.equals( "Editor:  Down")) {
                if( length == 1) {
                    bindCaretDown( map.toKeyStroke( keyStroke1));
                } else {
                	bindCaretDown( null);
                }
            } else if( attribute.equals( "Editor:  Forward")) {
                if( length == 1) {
                    bindCaretForward( map.toKeyStroke( keyStroke1));
                } else {
                	bindCaretForward( null);
                }
            } else if( attribute.equals( "Editor:  Backward")) {
                if( length == 1) {
                    bindCaretBackward( map.toKeyStroke( keyStroke1));
                } else {
                	bindCaretBackward( null);
                }
            } else if( attribute.equals( "Editor:  PageUp")) {
                if( length == 1) {
                    bindPageUp( map.toKeyStroke( keyStroke1));
                } else {
                	bindPageUp( null);
                }
            } else if( attribute.equals( "Editor:  PageDown")) {
                if( length == 1) {
                    bindPageDown( map.toKeyStroke( keyStroke1));
                } else {
                	bindPageDown( null);
                }
            } else if( attribute.equals( "Editor:  BeginLine")) {
                if( length == 1) {
                    bindBeginLine( map.toKeyStroke( keyStroke1));
                } else {
                	bindBeginLine( null);
                }
            } else if( attribute.equals( "Editor:  EndLine")) {
                if( length == 1) {
                    bindEndLine( map.toKeyStroke( keyStroke1));
                } else {
                	bindEndLine( null);
                }
            } else if( attribute.equals( "Editor:  Begin")) {
                if( length == 1) {
                    bindCaretBegin( map.toKeyStroke( keyStroke1));
                } else {
                	bindCaretBegin( null);
                }
            } else if( attribute.equals( "Editor:  End")) {
                if( length == 1) {
                    bindCaretEnd( map.toKeyStroke( keyStroke1));
                } else {
                	bindCaretEnd( null);
                }
            } else if( attribute.equals( "Editor:  PreviousWord")) {
                if( length == 1) {
                    bindPreviousWord( map.toKeyStroke( keyStroke1));
                } else {
                	bindPreviousWord( null);
                }
            } else if( attribute.equals( "Editor:  NextWord")) {
                if( length == 1) {
                    bindNextWord( map.toKeyStroke( keyStroke1));
                } else {
                	bindNextWord( null);
                }
            } else if( attribute.equals( "Editor:  DeleteNextChar")) {
                if( length == 1) {
                    bindDeleteNext( map.toKeyStroke( keyStroke1));
                } else {
                	bindDeleteNext( null);
                }
            } else if( attribute.equals( "Editor:  DeletePrevChar")) {
                if( length == 1) {
                    bindDeletePrevious( map.toKeyStroke( keyStroke1));
                } else {
                	bindDeletePrevious( null);
                }
            } else if( attribute.equals( "Edit:  GotoStartTag")) {
                if( length == 1) {
                    bindGotoStartTag( map.toKeyStroke( keyStroke1));
                } else {
                	bindGotoStartTag( null);
                }
            } else if( attribute.equals( "Edit:  GotoEndTag")) {
                if( length == 1) {
                    bindGotoEndTag( map.toKeyStroke( keyStroke1));
                } else {
                	bindGotoEndTag( null);
                }
            } else if( attribute.equals( "Edit: GotoNextAttributeValue")) {
                if( length == 1) {
                    bindGotoNextAttribute( map.toKeyStroke( keyStroke1));
                } else {
                	bindGotoNextAttribute( null);
                }
            } else if( attribute.equals( "Edit: GotoPreviousAttributeValue")) {
                if( length == 1) {
                    bindGotoPreviousAttribute( map.toKeyStroke( keyStroke1));
                } else {
                	bindGotoPreviousAttribute( (KeyStroke)null);
                }
            }
            /*** END SPECIFIC KEY STROKE ***/
        }

        // Read after all the rebinding above, so they reflect the keys now in force for down, up,
        // enter and escape.
        downAction = (String)getTextArea().getInputMap( JComponent.WHEN_FOCUSED).get( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0, false));
        upAction = (String)getTextArea().getInputMap( JComponent.WHEN_FOCUSED).get( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0, false));
        enterAction = (String)getTextArea().getInputMap( JComponent.WHEN_FOCUSED).get( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, false));
        escapeAction = (String)getTextArea().getInputMap( JComponent.WHEN_FOCUSED).get( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false));
    }
    
    /**
     * Uses the clearing routine that also masks bindings inherited from parent maps, so the
     * default select-all keys stop working once a new key is configured.
     */
    private void bindSelectAll( KeyStroke key) {
    	removeActionBindings( "select-all");
        textArea.getInputMap().put( key, "select-all");
    }
    
    /**
     * Clearing comes before the put in each bind method; in the other order the key just bound
     * would be found and cleared as well.
     */
    private void bindCut( KeyStroke key) {
    	removeActionBindings( "cut-to-clipboard");
        textArea.getInputMap().put( key, "cut-to-clipboard");
    }
 
    private void bindIndent( KeyStroke key) {
    	removeActionBindings( "xngr-indent");
        textArea.getInputMap().put( key, "xngr-indent");
    }
    
    private void bindUnindent( KeyStroke key) {
    	removeActionBindings( "xngr-unindent");
        textArea.getInputMap().put( key, "xngr-unindent");
    }
    
    /**
     * Only the text area's own map is cleared here, so a key for this action inherited from a
     * parent map stays in force next to the new one.
     */
    private void bindGotoStartTag( KeyStroke key) {
    	removeActionBindingsInMap( "gotoStartTag");
        textArea.getInputMap().put( key, "gotoStartTag");
    }
    
    private void bindGotoPreviousAttribute( KeyStroke key) {
    	removeActionBindingsInMap( "gotoPreviousAttributeValue");
        textArea.getInputMap().put( key, "gotoPreviousAttributeValue");
    }

    private void bindGotoNextAttribute( KeyStroke key) {
    	removeActionBindingsInMap( "gotoNextAttributeValue");
        textArea.getInputMap().put( key, "gotoNextAttributeValue");
    }

    private void bindGotoEndTag( KeyStroke key) {
    	removeActionBindingsInMap( "gotoEndTag");
        textArea.getInputMap().put( key, "gotoEndTag");
    }

    private void bindCaretUp( KeyStroke key) {
    	removeActionBindingsInMap( "caret-up");
        textArea.getInputMap().put( key, "caret-up");
    }
    
    private void bindCaretDown( KeyStroke key) {
    	removeActionBindingsInMap( "caret-down");
        textArea.getInputMap().put( key, "caret-down");
    }

    private void bindCaretForward( KeyStroke key) {
    	removeActionBindingsInMap( "caret-forward");
        textArea.getInputMap().put( key, "caret-forward");
    }
    
    private void bindCaretBackward( KeyStroke key) {
    	removeActionBindingsInMap( "caret-backward");
        textArea.getInputMap().put( key, "caret-backward");
    }
    
    private void bindPageUp( KeyStroke key) {
    	removeActionBindingsInMap( "page-up");
        textArea.getInputMap().put( key, "page-up");
    }

    private void bindPageDown( KeyStroke key) {
    	removeActionBindingsInMap( "page-down");
        textArea.getInputMap().put( key, "page-down");
    }

    private void bindBeginLine( KeyStroke key) {
    	removeActionBindingsInMap( "caret-begin-line");
        textArea.getInputMap().put( key, "caret-begin-line");
    }

    private void bindEndLine( KeyStroke key) {
    	removeActionBindingsInMap( "caret-end-line");
        textArea.getInputMap().put( key, "caret-end-line");
    }
    
    private void bindCaretBegin( KeyStroke key) {
    	removeActionBindingsInMap( "caret-begin");
        textArea.getInputMap().put( key, "caret-begin");
    }

    private void bindCaretEnd( KeyStroke key) {
    	removeActionBindingsInMap( "caret-end");
        textArea.getInputMap().put( key, "caret-end");
    }
    
    private void bindPreviousWord( KeyStroke key) {
    	removeActionBindingsInMap( "caret-previous-word");
        textArea.getInputMap().put( key, "caret-previous-word");
    }

    private void bindNextWord( KeyStroke key) {
    	removeActionBindingsInMap( "caret-next-word");
        textArea.getInputMap().put( key, "caret-next-word");
    }

    private void bindDeleteNext( KeyStroke key) {
    	removeActionBindingsInMap( "delete-next");
        textArea.getInputMap().put( key, "delete-next");
    }
    
    private void bindDeletePrevious( KeyStroke key) {
    	removeActionBindingsInMap( "delete-previous");
        textArea.getInputMap().put( key, "delete-previous");
    }
    
    /**
     * Walks this map and every parent, comparing action names case-insensitively. The parents are
     * shared with other text components, so each binding found is masked in the text area's own
     * map instead of being removed; the other bind methods clear only the text area's own map.
     */
    private void removeActionBindings( String action) {
    	InputMap map = getTextArea().getInputMap();
        
    	while( map != null) {
	        KeyStroke[] strokes = map.allKeys();
	        
	        for( int i=0; i<strokes.length; i++) {
	            String actionName = map.get( strokes[ i]).toString();
	            if( actionName != null && actionName.equalsIgnoreCase( action)) {
	                // The action name "none" has no entry in the action map, so a matching stroke
	                // found in the own map or a parent map now does nothing in this text area.
	                getTextArea().getInputMap().put( strokes[ i], "none");
	            }
	        }
	        
	        map = map.getParent();
    	}
    }

    /**
     * InputMap.allKeys lists parent strokes too, but remove only affects this map, so a matching
     * binding that comes from a parent map is left in force.
     */
    private void removeActionBindingsInMap( String action) {
    	InputMap map = getTextArea().getInputMap();
    	
        KeyStroke[] strokes = map.allKeys();
        for( int i=0; i<strokes.length; i++) {
            String actionName = map.get( strokes[ i]).toString();
            if( actionName != null && actionName.equalsIgnoreCase( action)) {
            	map.remove( strokes[ i]);
            }
        }
    }
    
    /**
     * Each number is a token type of the text area, paired with the named style in EditorConfig;
     * the Prefix style serves three of them. The key bindings are reloaded at the end, so any call
     * rebuilds them from the current key map.
     */
    public void applyEditorSettings( ) {
        textArea.setFont( EditorConfig.getEditorFont());
        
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
        
        textArea.setCaretColor( EditorConfig.getCaretColor());
        textArea.setTabSize( EditorConfig.getTabWidth());
        loadKeyBindings( settings.getKeyMap().getKeyMapName());
    }
    
    /**
     * The style name must match a name known to EditorConfig, since its colour and style are read
     * straight off the returned FontType.
     */
    private void setTokenStyle( int token, String name) {
        FontType font = EditorConfig.getTokenStyle( name);
        textArea.setTokenStyle( token, font.getColor(), font.getStyle());
    }
    
    /**
     * Only the whitespace option has an effect here: whitespace is shown whenever EditorOptions
     * does not treat that string as empty.
     */
    public void setEditorOptions( String whitespace, boolean caret, boolean verify, boolean verifyOnSave, boolean brackets, boolean format) {
        textArea.setShowWhitespace( !EditorOptions.isEmpty( whitespace));
    }
    
    public void updateMarginBar( ) {
    	marginBar.createFolds();
    }

    public void resetMarginBar( ) {
    	marginBar.reset();
    }
    
	public void toggleBookmark() {
        textArea.requestFocus();
	}
	
	/**
	 * gotoLine delegates here, so both reach the same text-area call.
	 */
	public void revealLine( int line) {
        textArea.gotoLine( line);
	}

	public void gotoLine( int line) {
		revealLine( line);
	}

	/**
	 * Resetting the fold gutter is how this panel expands all folds.
	 */
	public void expandAll() {
		resetMarginBar();
	}

	/**
	 * Finds the text after the selection (before it when backwards) and selects it; 
	 * useSelected goes on from the other end of the document when nothing is found.
	 */
	public boolean search( String text, boolean backwards, boolean matchCase, boolean unixNewlines, boolean wholeWord, boolean useSelected) {
		// The text is always matched literally, since regex is false here, and unixNewlines takes
		// no part in the search.
		return find( textArea, text, backwards, matchCase, wholeWord, false, useSelected);
	}

	/**
	 * The whole text is searched each time; a forward search starts at the selection end, and a
	 * backward search takes the last match that begins before the selection start.
	 */
	static boolean find( JTextComponent area, String text, boolean backwards, boolean matchCase, boolean wholeWord, boolean regex, boolean wrap) {
		// Pattern.quote makes regex characters in plain text match themselves, so searching for
		// "a.b" does not also match "axb".
		String pattern = regex ? text : Pattern.quote( text);

		if ( wholeWord) {
			// Word boundaries keep "id" from matching inside "idx" while still matching it in
			// "id=".
			pattern = "\\b" + pattern + "\\b";
		}

		// UNICODE_CASE goes with CASE_INSENSITIVE so letters outside ASCII also match regardless
		// of case.
		Matcher matcher = Pattern.compile( pattern, matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher( area.getText());
		int start = -1, end = -1;

		if ( backwards) {
			// the last match before the selection, else (wrapping) the last one of all
			int limit = area.getSelectionStart();

			// Each pass restarts at one past the last match start, so overlapping matches are all
			// seen, for example "aa" at both 0 and 1 in "aaa".
			for ( int from = 0; matcher.find( from); from = matcher.start() + 1) {
				// A match before the limit always wins over an earlier one. With wrap, a match at
				// or after the limit is taken while nothing before the limit has been found. For
				// "abab" with the selection starting at 0, the matches at 0 and 2 both qualify in
				// turn, leaving 2, the last one; with the selection starting at 3, the matches at
				// 0 and then 2 are taken, also giving 2.
				if ( matcher.start() < limit || wrap && ( start == -1 || start >= limit)) {
					start = matcher.start();
					end = matcher.end();
				}
			}
		} else if ( matcher.find( area.getSelectionEnd()) || wrap && matcher.find( 0)) {
			start = matcher.start();
			end = matcher.end();
		}

		if ( start == -1) {
			return false;
		}

		area.select( start, end);
		return true;
	}
		
	/**
	 * The clipboard and delete actions belong to the listener, so the popup menu shows the same
	 * actions the listener owns.
	 */
	public Action getCopyAction() {
		return listener.getCopyAction();
	}
	
	public Action getCutAction() {
		return listener.getCutAction();
	}
	
	public Action getPasteAction() {
		return listener.getPasteAction();
	}

	public Action getDeleteAction() {
		return listener.getDeleteAction();
	}
	
	/**
	 * Whether a line counts as marked is decided by the document's isCompleteElementLine for that
	 * line.
	 */
	public boolean isLineMarked( int line) throws BadLocationException {
		XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();
		
		return doc.isCompleteElementLine( line);
	}
	
	/**
	 * Only the gutters and the overview bar are revalidated and repainted; each breakpoint change
	 * and caret move comes through here so their marks follow the list and the text.
	 */
	public void refreshModel() {
		lineNumberBar.revalidate();
        lineNumberBar.repaint();

		breakpointGutter.revalidate();
        breakpointGutter.repaint();

        overviewBar.revalidate();
        overviewBar.repaint();
	}
	
	/**
	 * Only the list reference is swapped; the listener hears of the change before the gutters
	 * repaint.
	 */
	public void setBreakpoints( BreakpointList breakpoints) {
		this.breakpoints = breakpoints;
        
        textArea.requestFocus();
		listener.breakpointsChanged( this);
		refreshModel();
	}
	
	public void updateBreakpoint( Breakpoint breakpoint) {
		breakpoints.addBreakpoint( breakpoint);
		refreshModel();
	}

	public void toggleBreakpointAtLine( int line) {
		Breakpoint breakpoint = breakpoints.findBreakpoint( getDocumentPath(), line+1);
		
		if( breakpoint != null) {
			breakpoint.toggleEnabled();
			refreshModel();
		} else {
			updateBreakpoint( new Breakpoint( documentPath, line+1, true));
		}
		
        textArea.requestFocus();
		listener.breakpointsChanged( this);
	}

	/**
	 * With no breakpoint on the caret line nothing changes and the listener is not told.
	 */
	public void toggleBreakpointEnabledAtCaret() {
		try {
			Element root = textArea.getDocument().getDefaultRootElement();
			int line = root.getElementIndex( textArea.getCaretPosition());

			Breakpoint breakpoint = breakpoints.findBreakpoint( getDocumentPath(), line+1);

			if( breakpoint != null) {
				breakpoint.toggleEnabled();
				refreshModel();
				
		        textArea.requestFocus();
				listener.breakpointsChanged( this);
			}
		} catch( Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike toggleBreakpointAtLine, an existing breakpoint here is removed rather than disabled,
	 * and a missing one is added as enabled.
	 */
	public void toggleBreakpointAtCaret() {
		try {
			Element root = textArea.getDocument().getDefaultRootElement();
			int line = root.getElementIndex( textArea.getCaretPosition());

			Breakpoint breakpoint = breakpoints.findBreakpoint( getDocumentPath(), line+1);
			
			if( breakpoint != null) {
				breakpoints.removeBreakpoint( getDocumentPath(), line+1);
			} else {
				updateBreakpoint( new Breakpoint( documentPath, line+1, true));
			}
			
			refreshModel();
			
	        textArea.requestFocus();
			listener.breakpointsChanged( this);
		} catch( Exception e) {
			e.printStackTrace();
		}
	}
	
	public Marker getTokenAtCaret() {
		int offset = textArea.getCaretPosition();
		
		return findTokenAt( offset);
	}
	
	/**
	 * The result is cached by caret offset alone: a lookup runs only when the offset differs from
	 * the last one. Markup of type 0 or 1 at the offset is preferred, otherwise the tag at the
	 * offset is used, and the cached enclosing tag is cleared on every new lookup.
	 */
	private Marker findTokenAt( int offset) {
		if( offset != lastCaretOffset) {
			XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();
			
			Marker marker = doc.getMarkupAt( offset);
			
			if( marker != null && ( marker.getType() == 1 || marker.getType() == 0)) {
				currentToken = marker;
			} else {
				marker = doc.getTagAt( offset);
				
				currentToken = marker;
			}
			
			cachedEnclosingToken = null;
		}
		
		lastCaretOffset = offset;
		
		return currentToken;
	}
	
	/**
	 * Finds the tag that encloses the given token. The token 
	 * should be the result of calling getTokenAtCaret().
	 */
	public Marker getEnclosingToken( Marker token) {
		// A cached null is not taken as a hit, so for a token without an opening tag the search
		// runs again on each call.
		if( token == currentToken && cachedEnclosingToken != null) {
        	return cachedEnclosingToken;
        }
		
		XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();
		Marker marker = null;
		
        // Only tokens of type 1 are searched for an opening tag; any other token, or null, gives
        // null.
        if( token != null && token.getType() == 1) {
        	marker = doc.findOpeningTag( token);
        }

        // Only results for the current caret token are cached, so lookups for other tokens do not
        // replace it.
        if( token == currentToken) {
			cachedEnclosingToken = marker;
        }
        
        return marker;
	}
	
	public boolean hasBreakpointAtLine( int line) {
		return breakpoints.hasBreakpoint( getDocumentPath(), line+1);
	}
	
	public Breakpoint getBreakpointAtLine( int line) {
		return breakpoints.findBreakpoint( getDocumentPath(), line+1);
	}
	
	/**
	 * The gutters repaint and the listener is told even when that line had no breakpoint.
	 */
	public void removeBreakpointAtLine( int line) {
			breakpoints.removeBreakpoint( getDocumentPath(), line+1);
			refreshModel();
			
	        textArea.requestFocus();
			listener.breakpointsChanged( this);
	}
	
	/**
	 * x is 0, so the position found is the leftmost one on the row at y; viewToModel returns -1
	 * when no text position maps there, and -1 is passed on as "no line".
	 */
	public int getLineAtY( int y) {
		int position = textArea.viewToModel( new Point( 0, y));
		if( position >= 0) {
			Element root = textArea.getDocument().getDefaultRootElement();
			
			return root.getElementIndex( position);
		} else {
			return -1;
		}
	}
	
	/**
	 * Gives the top y of the given 0-based line, taken from the view rectangle of the line's first
	 * character.
	 */
	public int getLineY( int index) throws BadLocationException {
		Element root = textArea.getDocument().getDefaultRootElement();
		Element element = root.getElement( index);

		return( textArea.modelToView( element.getStartOffset())).y;
	}
	
    public void setSelectedLine( int line) {
        this.selectedLine = line;
    }
	
    public int getSelectedLine( ) {
        return selectedLine;
    }
	
	/**
	 * Only breakpoints that match this document are changed; those of other documents in the
	 * shared list stay as they are.
	 */
	public void enableAllBreakpoints() {
		Vector list = getBreakpointsForDocument();

		for( int i=0; i<list.size(); i++) {
			((Breakpoint)list.elementAt( i)).setEnabled( true);
		}

		refreshModel();
		listener.breakpointsChanged( this);
	}
	
	public void disableAllBreakpoints() {
		Vector list = getBreakpointsForDocument();

		for( int i=0; i<list.size(); i++) {
			((Breakpoint)list.elementAt( i)).setEnabled( false);
		}

		refreshModel();
		listener.breakpointsChanged( this);
	}

	/**
	 * The loop runs over the separate vector from getBreakpointsForDocument, so removing entries
	 * from the shared list does not disturb its indexes.
	 */
	public void removeAllBreakpoints() {
		Vector list = getBreakpointsForDocument();
		
		for( int i=0; i<list.size(); i++) {
			breakpoints.removeBreakpoint( (Breakpoint)list.elementAt( i));
		}

		refreshModel();
		listener.breakpointsChanged( this);
	}
	
	/**
	 * The system id is turned into a URL whose string form becomes documentPath, so breakpoints
	 * created here are keyed by that URL string. savedText is set to the loaded text, so the
	 * document reads as unmodified until it is edited, and the document's edit record is cleared.
	 */
	public void loadDocument( String sourceSystemId) throws IOException {
        sourceUrl = FileNames.toUrl( sourceSystemId);
		documentPath = sourceUrl.toString();

        String text = XmlSupport.readText( sourceUrl);

        textArea.setText( text);
        textArea.setCaretPosition( 0);
        setSavedText( text);
        
        ((XmlEditDocument)textArea.getDocument()).clearEdits();
	}

	/**
	 * documentPath already holds a URL string, which is converted to a URL again on the way in.
	 */
	public void reloadDocument( ) throws IOException {
		loadDocument( documentPath);
	}

	/**
	 * The editor text is parsed, not the file on disk; nothing is returned, and a problem shows
	 * only as one of the declared exceptions.
	 */
	public void validateDocument() throws SAXParseException, IOException {
		XmlDocument doc = new XmlDocument( getSourceUrl());
		
		// ensure we're not parsing a stale version of the file...
		((XmlDocument)doc).setContent( getTextArea().getText());
		((XmlDocument)doc).parse();
	}

	/**
	 * The same as validateDocument, but the parse also checks the text against the schema at the
	 * given URL.
	 */
	public void validateAgainstSchema( URL url) throws SAXParseException, IOException {
		XmlDocument doc = new XmlDocument( getSourceUrl());

		// ensure we're not parsing a stale version of the file...
		((XmlDocument)doc).setContent( getTextArea().getText());
		((XmlDocument)doc).setSchema( url);
		((XmlDocument)doc).parse();
	}

	public String getDocumentPath() {
		return documentPath;
	}

	public URL getSourceUrl() {
		return sourceUrl;
	}
	
	/**
	 * The tab title is the file name taken from documentPath.
	 */
	public String getDocumentTitle() {
		return FileNames.getFileName( documentPath);
	}
	
	/**
	 * Three cases: no breakpoints in this document gives the plain icon; at least one enabled
	 * gives the enabled overlay; all disabled gives the disabled overlay.
	 */
	public Icon getFileIcon() {
		if( hasBreakpointsInDocument()) {
			if( hasEnabledBreakpoint()) {
				return getEnabledBreakpointFileIcon();
			} else {
				return getDisabledBreakpointFileIcon();
			}
		} else {
			return getPlainIcon();
		}
	}
	
	/**
	 * The returned vector is new but holds the same Breakpoint objects, so setEnabled on its
	 * entries changes the shared list.
	 */
	public Vector getBreakpointsForDocument() {
		Vector list = new Vector();
		Vector v = breakpoints.getBreakpoints();
		
		for( int i=0; i<v.size(); i++) {
			Breakpoint b =((Breakpoint)v.elementAt( i));

			if( b.matchesDocument( getDocumentPath())) {
				list.add( b);
			}
		}
		
		return list;
	}
	
	public boolean hasBreakpointsInDocument() {
		Vector v = breakpoints.getBreakpoints();
		
		for( int i=0; i<v.size(); i++) {
			if( ((Breakpoint)v.elementAt( i)).matchesDocument( getDocumentPath())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True as soon as one enabled breakpoint matches this document.
	 */
	public boolean hasEnabledBreakpoint() {
		Vector v = breakpoints.getBreakpoints();
		
		for( int i=0; i<v.size(); i++) {
			Breakpoint breakpoint = ((Breakpoint)v.elementAt( i));

			if( breakpoint.matchesDocument( getDocumentPath()) && breakpoint.isEnabled()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The extension is the text after the last dot of the title, or xml when there is none:
	 * "style.xsl" gives xsl and "a.tar.gz" gives gz. The icon is cached after the first call.
	 */
	private Icon getPlainIcon() {
		if( plainIcon == null) {
            String extension = "xml";
            String title = getDocumentTitle();
            int index = title.lastIndexOf( '.');

            if( index != -1) {
            	extension = title.substring( index + 1, title.length());
            }

            plainIcon = new QIcon( FileIcons.getIconForExtension( extension));
		}
		
		return plainIcon;
	}
	
    public int getLineCount() {
        return textArea.getLineCount();
    }

    /**
     * Scrolls just far enough to bring the caret's view rectangle into sight; a failure is printed
     * and ignored.
     */
    public void scrollCaretVisible() {
        try {
            Rectangle rect = textArea.modelToView( textArea.getCaretPosition());
            textArea.scrollRectToVisible( rect);
        } catch( Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * The caret line is a 0-based index, unlike breakpoint lines.
     */
    public int getCaretLine() {
        Element root = textArea.getDocument().getDefaultRootElement();
        return  root.getElementIndex( textArea.getCaretPosition());
    }
    
	private Icon getEnabledBreakpointFileIcon() {
		if( enabledBreakpointFileIcon == null) {
            String extension = "xml";
            String title = getDocumentTitle();
            int index = title.lastIndexOf( '.');

            if( index != -1) {
            	extension = title.substring( index + 1, title.length());
            }

            // The file-type icon gets the enabled-breakpoint image as an overlay at position 4;
            // the disabled icon below is built the same way.
            enabledBreakpointFileIcon = new QIcon( FileIcons.getIconForExtension( extension));
            enabledBreakpointFileIcon.addOverlayIcon( breakpointEnabledIcon, 4);
		}
		
		return enabledBreakpointFileIcon;
	}
	
	private Icon getDisabledBreakpointFileIcon() {
		if( disabledBreakpointFileIcon == null) {
            String extension = "xml";
            String title = getDocumentTitle();
            int index = title.lastIndexOf( '.');

            if( index != -1) {
            	extension = title.substring( index + 1, title.length());
            }

            disabledBreakpointFileIcon = new QIcon( FileIcons.getIconForExtension( extension));
            disabledBreakpointFileIcon.addOverlayIcon( breakpointDisabledIcon, 4);
		}
		
		return disabledBreakpointFileIcon;
	}
	
    /**
     * The match is by suffix: the file path of the given URL, normalized, must end this document's
     * normalized path, so a path such as ".../project/style.xsl" matches a URL whose file part is
     * "/style.xsl".
     */
    public boolean isSameFile( String url) {
    	URL sourceUrl = FileNames.toUrl( url);
    	String path = FileNames.normalizePath( this.documentPath);
    	
    	if( sourceUrl != null && path.endsWith( FileNames.normalizePath( sourceUrl.getFile()))) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
	public void gotoLocation( int line, int col, String find, boolean locate) {
        textArea.requestFocus();
        
		XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();
        
        Element root = doc.getDefaultRootElement();
		int lines = root.getElementCount();
		
        if( lines >= line) {
        	if( line <= 0) {
        		line = 1;
        	}

        	Element lineElement = root.getElement( line-1);

        	int startOffset = lineElement.getStartOffset();
        	int endOffset = lineElement.getEndOffset();

        	if( startOffset < 0) {
        		startOffset = 0;
        	}
        	
        	int caret = startOffset + col;
        	
        	// Search for the find term in the remaining characters in the line.
            if ( !EditorOptions.isPlainSearch( find) ) {
            	try {
	            	String remainingLine = doc.getText( caret, endOffset - caret);
	            	
	            	int location = remainingLine.indexOf( find);
	            	
	            	if ( location != -1) {
	            		caret = caret + location;
	            	}
            	} catch( Exception e) {
            	}
            }

            // Get the markup at this caret location
            Marker marker = doc.getMarkupAt( caret);
            // With no markup at the caret, the nearest tag start found by the document is used
            // instead.
            if( marker == null) {
            	marker = doc.findTagStart( caret);
            }
            
            // Unless locate is set, any marker that is not of type 0 is replaced by its opening
            // tag, so the start tag is selected.
            if( marker != null && !locate && marker.getType() != 0) {
            	marker = doc.findOpeningTag( marker);
            }
            
            if( marker != null) {
            	// Setting the caret and then moving it selects the marker's span, with the caret
            	// left at its end.
            	textArea.setCaretPosition( marker.getStart());
            	textArea.moveCaretPosition( marker.getEnd());
            }
        } else {
        	System.err.println( "ERROR: line number [" + line + "] not available!");
        }
        
        textArea.requestFocus();
	}
	
	/**
	 * Sets the position of the caret.
	 * @param offset the new caret position
	 */
	public void moveCaretToOffset( int offset) {
        textArea.requestFocus();
        textArea.setCaretPosition( offset);
	}
	
    /**
     * Folds are cleared and the same document is set again, so the text area rebuilds its views
     * with the new wrapping; the caret offset saved before is restored afterwards.
     * applyEditorSettings runs even when the mode did not change, so key bindings are rebuilt on
     * every call.
     */
    public void setWordWrap( boolean enable) {
        if( textArea.isWordWrap() != enable) {
            marginBar.clearFolds();
        	
            int caret = textArea.getCaretPosition();
            XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();

            textArea.setWordWrap( enable);
            
            // With wrapping on, the horizontal scroll bar is never shown, since wrapped lines
            // always fit the width.
            if( enable) {
                scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            } else {
                scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }

            textArea.setDocument( doc);
            textArea.setCaretPosition( caret);
        }
        
        applyEditorSettings();
    }
    
    public void setMarginBarVisible( boolean visible) {
    	marginBar.setVisible( visible);
    }

    public void setBreakpointBarVisible( boolean visible) {
    	breakpointGutter.setVisible( visible);
    }
	
    public void setOverviewBarVisible( boolean visible) {
        overviewBar.setVisible( visible);
    }
	
	/*************************************
	 * Select the contents of a particular 
	 * line.
	 *************************************/
	public void selectLine( int line) {
        textArea.requestFocus();
		if( line > 0) {
	        Element root = textArea.getDocument().getDefaultRootElement();
	        Element lineElement = root.getElement( line-1);
	        
	        if( lineElement != null) {
	        	int startOffset = lineElement.getStartOffset();
	        	int endOffset = lineElement.getEndOffset() - 1;
	        	
	        	textArea.select( startOffset, endOffset);
	        }
		}
	}
	
	/**
	 * The clicked row is stored as selectedLine before the menu is filled. No breakpoint there
	 * offers Add; an enabled one offers Disable and the RemoveBreakpointAction; a disabled one
	 * offers Enable and the same action. Cut, copy and paste appear only while this document has
	 * any breakpoint, and Delete is always last.
	 */
	public void showPopupMenu( MouseEvent e) {
	
		setSelectedLine( getLineAtY( e.getY()));
		
        if( popupMenu == null) {
        	popupMenu = new JPopupMenu();
		}
		
		popupMenu.removeAll();
		
		Breakpoint breakpoint = getBreakpointAtLine( getSelectedLine());
		
		if( breakpoint == null) {
			popupMenu.add( getAddBreakpointAction());
		} else if( breakpoint.isEnabled()) {
			popupMenu.add( getDisableBreakpointAction());
			popupMenu.addSeparator();
			popupMenu.add( getBreakpointPropertiesAction());
		} else {
			popupMenu.add( getEnableBreakpointAction());
			popupMenu.addSeparator();
			popupMenu.add( getBreakpointPropertiesAction());
		}
		
		if( hasBreakpointsInDocument()) {
			popupMenu.addSeparator();
			popupMenu.add( getCutAction());
			popupMenu.add( getCopyAction());
			popupMenu.addSeparator();
			popupMenu.add( getPasteAction());
		}
		
		popupMenu.addSeparator();
		popupMenu.add( getDeleteAction());
		
		MenuAlignment.alignPopupMenu( popupMenu);
		
		// The menu opens on whichever component got the click, which can be either gutter or the
		// text area.
		popupMenu.show( (Component)e.getSource(), e.getX(), e.getY());
    }
    
	/**
	 * Each breakpoint action is created once per panel on first request and then reused by every
	 * popup.
	 */
	public AddBreakpointAction getAddBreakpointAction() {
    	if( addBreakpointAction == null) {
    		addBreakpointAction = new AddBreakpointAction( this);
    	}
		
		return addBreakpointAction;
	}
	
	public RemoveBreakpointAction getBreakpointPropertiesAction() {
		if( breakpointPropertiesAction == null) {
			breakpointPropertiesAction = new RemoveBreakpointAction( this);
		}
		
		return breakpointPropertiesAction;
	}
	
	public DisableBreakpointAction getDisableBreakpointAction() {
    	if( disableBreakpointAction == null) {
    		disableBreakpointAction = new DisableBreakpointAction( this);
    	}
		
		return disableBreakpointAction;
	}

	public EnableBreakpointAction getEnableBreakpointAction() {
    	if( enableBreakpointAction == null) {
    		enableBreakpointAction = new EnableBreakpointAction( this);
    	}
		
		return enableBreakpointAction;
	}
	
	/**
	 * textArea, breakpoints and listener become null, so methods that use them can't run on this
	 * panel afterwards.
	 */
	public void dispose() {
		textArea.dispose();
        
        textArea = null;
		documentPath = null;
		breakpoints = null;
		selectedLine = -1;
		scrollPane = null;
		listener = null;
		plainIcon = null;
        enabledBreakpointFileIcon = null;
        disabledBreakpointFileIcon = null;
	}
    
    public XmlTextArea getTextArea() {
        return textArea;
    }
    
    /**
     * The offset is clamped to 0..length-1 when the document is not empty: with length 10, offsets
     * 10 and 15 both become 9. An empty document puts the caret at 0.
     */
    public void setCaretOffset(int caretOffset) {
        
        Document document = getTextArea().getDocument();
        int length = document.getLength();
        
        if (caretOffset < 0) {
            caretOffset = 0;
        } else if (caretOffset >= length && length > 0) {
            caretOffset = length - 1;
        }
        
        getTextArea().setCaretPosition(caretOffset);
    }
    
    /**
     * The line-number gutter repaints only when the line count differs from the last count seen
     * here.
     */
    private void refreshLineNumber() {
    	if( getLineCount() != lastLineNumber) {
    		lastLineNumber = getLineCount();
    		
			lineNumberBar.repaint();
    	}
    }
    
    public boolean isCaretUpdatesEnabled() {
        return caretUpdatesEnabled;
    }
    
    /**
     * Only acts while the text area has focus: a pending caret change with updates enabled just
     * clears the flag, and any other case computes the visual column.
     */
    private void handleCaretUpdate() {
        if (getTextArea().hasFocus()) {
            if (caretChanged && caretUpdatesEnabled)
                caretChanged = false;
            else
                computeVisualColumn();
        }
    }
    
    /**
     * The visual column is the character count from the line start plus tab width minus one for
     * each tab before the caret; "\tab" with the caret after b and tab width 4 gives 3 + 3 = 6.
     */
    private void computeVisualColumn() {
        Element root = ((XmlEditDocument) getTextArea().getDocument()).getDefaultRootElement();
        int caret = getTextArea().getCaretPosition();
        int index = root.getElementIndex(caret);
        int offset = root.getElement(index).getStartOffset();
        int column = caret - offset;
        String text = "";
        try {
            text = getTextArea().getText(offset, caret - offset);
        } catch (BadLocationException e) {
        }

        int i = text.indexOf('\t');
        while (i != -1) {
            column += EditorConfig.getTabWidth() - 1;
            i = text.indexOf('\t', i + 1);
        }
    }

    public String getSavedText() {
        return savedText;
    }

    public void setSavedText(String savedText) {
        this.savedText = savedText;
    }
    
    /**
     * A null savedText means no baseline, so the answer is false; otherwise any difference from
     * the text area's current text counts as modified.
     */
    public boolean isModified() {
    	boolean modified = false;
    	
    	if( getSavedText() != null) {
	    	if( getSavedText().equals( getTextArea().getText())) {
	    		modified = false;
	    	} else {
	    		modified = true;
	    	}
    	}
    	
    	return modified;
    }

    public BreakpointView getListener() {
        return listener;
    }

    /**
     * EditorCaret reads this field on every focus event, so a new listener also receives the focus
     * reports.
     */
    public void setListener(BreakpointView breakpointView) {
        listener = breakpointView;
    }

    /**
     * Caret that always keeps its selection visible and reports
     * focus changes to the breakpoint view.
     */
    private static class EditorCaret extends DefaultCaret {

        // Caret attributes
        private boolean caretVisible;
        /**
         * focused follows the focus events that arrive while a listener is set; caretVisible
         * becomes true on such a focus gain, and nothing in this class sets it back to false.
         */
        private boolean focused;
        private boolean visible;
        private XmlTextArea editor;
        
        private final EditorPanel owner;
        
        // Constructor
        public EditorCaret( EditorPanel owner, XmlTextArea editor) {
            // The blink rate of 500 ms is set once here.
            super();
            this.owner = owner;
            this.caretVisible = false;
            this.focused = false;
            this.visible = false;
            this.editor = null;

            this.editor = editor;
            setBlinkRate(500);
        }

        /**
         * The argument is ignored and the selection is always kept visible, even after focus moves
         * elsewhere.
         */
        public void setSelectionVisible(boolean vis) {
            super.setSelectionVisible( true);
        }

        public boolean isVisible() {
            return caretVisible;
        }

        /**
         * Only with a listener set: the panel is reported as focused and DefaultCaret then starts
         * its own focus handling, which shows the caret.
         */
        public void focusGained(FocusEvent e) {
            if( owner.listener != null) {
	            focused = true;
	            owner.listener.setEditorFocused( owner, true);
	            caretVisible = true;
	            super.focusGained( e);
            }
        }

        /**
         * DefaultCaret's focusLost is not called, so its default focus-loss handling is skipped,
         * and the listener is not told about the loss.
         */
        public void focusLost(FocusEvent e) {
            if( owner.listener != null) {
	            focused = false;
            }
        }
        
        // Checks whether the given rectangle lies within the caret bounds.
        private boolean intersects(int x1, int y1, int w1, int h1){
           // Returns false if any width or height is negative, or if the given rectangle starts
           // left of or above the caret. For caret x=10,y=5,w=2,h=14 the rectangle 10,5,1,14 has
           // right 11 and bottom 19, within 12 and 19, so it passes.
           int w2 = this.width, h2 = this.height;
           if ((w2 | h2 | w1 | h1) < 0) {
              return false;
           }

           int x2 = this.x, y2 = this.y;
           if (x1 >= x2 && y1 >= y2) {
              if (w1 > 0) {
                 int right = w2 + x2;
                 int otherRight = w1 + x1;
                 // With w1 greater than 0, otherRight can only be at or below x1 when x1 + w1
                 // overflows int; the height test below uses the same case.
                 if (otherRight <= x1) {
                    if (right >= x2 || otherRight > right) {
                       return false;
                    }
                 } else if (right >= x2 && otherRight > right) {
                    return false;
                 }
              } else if (x2 + w2 < x1) {
                 return false;
              }

              if (h1 > 0) {
                 int bottom = h2 + y2;
                 int otherBottom = h1 + y1;
                 if (otherBottom <= y1) {
                    if (bottom >= y2 || otherBottom > bottom) {
                       return false;
                    }
                 } else if (bottom >= y2 && otherBottom > bottom) {
                    return false;
                 }
              } else if (y2 + h2 < y1) {
                 return false;
              }
              return true;
           }
           return false;
        }
    }
}
