/*
 * Builds the editor window's bottom status strip: a read-only path field fills the centre, and a
 * right-aligned row holds the shortcut field, the message, schema and info labels, the validation
 * icon and the caret position. Callers push state in through the setters, each of which only
 * replaces the text or icon of one component. The shortcut field also serves as a key sink. While
 * it holds the focus, its input map is swapped for editorKeyMap, so Ctrl-X and any strokes added
 * through addKeyBinding dispatch to actions in its action map. The first of those actions calls
 * back into the owning window to switch mode.
 */
package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.bounce.image.ImageLoader;

public class StatusBar extends JPanel {
	private static final boolean debug = false;
	
	public static final String xsdType = "XSD";
	public static final String dtdType = "DTD";
	public static final String internalType = "INT";
	public static final String externalType = "EXT";
	
	public static final String validType = "VAL";
	public static final String errorType = "ERR";
	public static final String wellFormedType = "WF";
	public static final String unknownType = "UNK";
	
	/**
	 * The four icons are loaded once per class from the classpath and shared by every status bar;
	 * setValidationStatus picks among them.
	 */
	private static final ImageIcon errorIcon = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/ErrorStatusIcon.gif");
	private static final ImageIcon unknownIcon = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/UnknownStatusIcon.gif");
	private static final ImageIcon validIcon = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/ValidStatusIcon.gif");
	private static final ImageIcon wellFormedIcon = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/WellformedStatusIcon.gif");
	
	private static final String shortcutText = "Ctrl-X";
	/**
	 * Shared by all bordered cells: a 2-pixel left gap outside a lowered bevel coloured from the
	 * look-and-feel's control colours, with another 2-pixel gap inside, so neighbouring cells stay
	 * visually separate.
	 */
	private static final Border statusBorder = new CompoundBorder(new EmptyBorder( 0, 2, 0, 0),
		new CompoundBorder( new BevelBorder( BevelBorder.LOWERED, Color.white, UIManager.getColor( "control"), UIManager.getColor( "control"), UIManager.getColor( "controlDkShadow")),
		new EmptyBorder( 0, 2, 0, 0)));

	private JLabel statusIconLabel = null;
	private JLabel positionLabel = null;
	private JLabel infoLabel = null;
	private JLabel schemaLabel = null;
	private JLabel messageLabel = null;
	private JTextField shortcutField = null;
	private JTextField pathField = null;
	/**
	 * Starts empty and has no parent map, so while it is installed only the strokes put into it
	 * (Ctrl-X and those from addKeyBinding) resolve to actions.
	 */
	private InputMap editorKeyMap = new InputMap();
	/**
	 * The field's own input map, captured in the constructor so focusLost can put it back.
	 */
	private InputMap defaultKeyMap = null;
	
	EditorWindow parent = null;

	public StatusBar( EditorWindow parent) {
		super( new BorderLayout());
		this.parent = parent;

		JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0, 0));
		
		statusIconLabel = new JLabel();
		statusIconLabel.setForeground( Color.black);
		statusIconLabel.setFont( statusIconLabel.getFont().deriveFont( Font.PLAIN));
		statusIconLabel.setBorder( statusBorder);
		statusIconLabel.setHorizontalAlignment( SwingConstants.CENTER);
		statusIconLabel.setVerticalAlignment( SwingConstants.CENTER);
		statusIconLabel.setPreferredSize( new Dimension( 24, 16));
		
		positionLabel = new JLabel( "Ln 1 Col 1");
		positionLabel.setFont( positionLabel.getFont().deriveFont( Font.PLAIN));
		positionLabel.setForeground( Color.black);
		positionLabel.setPreferredSize( new Dimension( 120, 16));
		positionLabel.setHorizontalAlignment( SwingConstants.CENTER);
		positionLabel.setBorder( statusBorder);
		positionLabel.setText( "");
	
		// The placeholder "WWW" exists only so the preferred-size query below yields a width for
		// three wide characters; the text is cleared once the width is fixed, and the schema label
		// reuses the same size.
		infoLabel = new JLabel( "WWW");
		infoLabel.setFont( infoLabel.getFont().deriveFont( Font.PLAIN));
		infoLabel.setForeground( Color.black);
		infoLabel.setBorder( statusBorder);
		infoLabel.setHorizontalAlignment( SwingConstants.CENTER);
		infoLabel.setPreferredSize( new Dimension( infoLabel.getPreferredSize().width, 16));
		infoLabel.setText( "");
		
		schemaLabel = new JLabel();
		schemaLabel.setFont( schemaLabel.getFont().deriveFont( Font.PLAIN));
		schemaLabel.setForeground( Color.black);
		schemaLabel.setPreferredSize( infoLabel.getPreferredSize());
		schemaLabel.setHorizontalAlignment( SwingConstants.CENTER);
		schemaLabel.setBorder( statusBorder);
		schemaLabel.setText( "");

		messageLabel = new JLabel();
		messageLabel.setFont( messageLabel.getFont().deriveFont( Font.PLAIN));
		messageLabel.setForeground( Color.black);
		messageLabel.setPreferredSize( new Dimension( 200, 16));
		messageLabel.setBorder( statusBorder);
		messageLabel.setText( "");

		// The padded text is likewise only for sizing: the preferred width is taken with " Ctrl-X
		// " present, then the text is emptied and shown again only while the field has focus.
		shortcutField = new JTextField( " " + shortcutText + " ");
		// Not focusable until setShortcutFocusable(true), so by default its key bindings cannot be
		// reached.
		shortcutField.setFocusable( false);
		shortcutField.setEditable( false);
		shortcutField.setFont( shortcutField.getFont().deriveFont( Font.PLAIN));
		shortcutField.setForeground( Color.black);
		shortcutField.setBorder( statusBorder);
		shortcutField.setBackground( getBackground());
		shortcutField.setPreferredSize( new Dimension( shortcutField.getPreferredSize().width, 16));
		shortcutField.setText( "");
		
		// The false argument makes the binding fire on key press rather than release.
		KeyStroke keyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_X, Event.CTRL_MASK, false);
		
		Action modeAction = new AbstractAction() {				
			public void actionPerformed( ActionEvent e) {
				// The editing mode belongs to the window, for all of its text views.
				StatusBar.this.parent.switchMode();
			}
		};
		
    	// The stroke goes into editorKeyMap under the name "MODE", not into the field's default
    	// map, so Ctrl-X reaches modeAction only after focusGained has installed that map.
    	editorKeyMap.put( keyStroke, "MODE");
		shortcutField.getActionMap().put( "MODE", modeAction);  
        
		defaultKeyMap = shortcutField.getInputMap();

		// The editor key bindings only apply while the shortcut field has the focus.
        FocusListener focusListener = new FocusListener() {
			public void focusGained( FocusEvent e) { 
				shortcutField.setText( shortcutText);
				shortcutField.setInputMap( WHEN_FOCUSED, editorKeyMap);
			}

			public void focusLost( FocusEvent e) { 
				shortcutField.setText( "");
				shortcutField.setInputMap( WHEN_FOCUSED, defaultKeyMap);
			}
		};

        shortcutField.addFocusListener( focusListener);
		
		pathField = new JTextField();
		pathField.setFont( pathField.getFont().deriveFont( Font.PLAIN));
		pathField.setBorder( null);
		pathField.setEditable( false);
		
		// Matching the panel background keeps the borderless path field visually part of the
		// strip.
		pathField.setBackground( getBackground());
		
		// The flow panel is right-aligned with no gaps, so these cells sit flush against each
		// other in this order at the right edge, and the path field takes whatever width remains.
		panel.add( shortcutField);
		panel.add( messageLabel);
		panel.add( schemaLabel);
		panel.add( infoLabel);
		panel.add( statusIconLabel);
		panel.add( positionLabel);

		add( pathField,BorderLayout.CENTER);
		add( panel,BorderLayout.EAST);
		
		setBorder( new EmptyBorder( 2, 2, 0, 0));
	}

	/**
	 * A later binding with the same stroke or name replaces the earlier one, including the
	 * built-in Ctrl-X/"MODE" pair; it only takes effect while the shortcut field is focused, since
	 * it goes into editorKeyMap.
	 */
	public void addKeyBinding( String name, KeyStroke stroke, Action action) {
		editorKeyMap.put( stroke, name);
		shortcutField.getActionMap().put( name, action);
	}

	public JTextField getShortcutField() {
		return shortcutField;
	}
	
	public void setShortcutFocusable( boolean flag) {
		if ( flag) {
			shortcutField.setFocusable( true);
		} else {
			shortcutField.setFocusable( false);
		}
	}
	
	/**
	 * Resetting the caret to 0 scrolls the field back to the start, so a path longer than the
	 * visible width shows its beginning.
	 */
	public void setPathText( String text) {
		pathField.setText( text);
		pathField.setCaretPosition( 0);
	}

	/**
	 * Statuses are compared by reference, so only the constant objects validType, errorType,
	 * wellFormedType and unknownType select an icon; any other string, including null or an equal
	 * but separate string, clears the icon.
	 */
	public void setValidationStatus( String status) {
		if ( status == validType) {
			statusIconLabel.setIcon( validIcon);
		} else if ( status == errorType) {
			statusIconLabel.setIcon( errorIcon);
		} else if ( status == wellFormedType) {
			statusIconLabel.setIcon( wellFormedIcon);
		} else if ( status == unknownType) {
			statusIconLabel.setIcon( unknownIcon);
		} else {
			statusIconLabel.setIcon( null);
		}
	}

	public void setSchemaText( String text) {
		schemaLabel.setText( text);
	}

	public void setInfoText( String text) {
		infoLabel.setText( text);
	}

	public void setMessageText( String text) {
		messageLabel.setText( text);
	}

	public void setCursorPosition( int line, int column) {
		positionLabel.setText( "Ln " + line + " Col "+ column);
	}

	/**
	 * The label keeps its fixed 120-pixel width, so emptying it does not shift the layout.
	 */
	public void clearCursorPosition() {
		positionLabel.setText( "");
	}


	
}
