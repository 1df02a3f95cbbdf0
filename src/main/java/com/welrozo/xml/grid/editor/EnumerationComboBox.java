/*
 * An editable combo box that completes typed text to the first list item starting with the text
 * before the caret, ignoring case, and can show a popup describing the allowed values. setEditor
 * attaches a key listener to the text-field editor. On key release the listener either ends
 * editing on Enter or searches the items and calls setSelectedIndex, which writes the item text
 * and highlights the completed tail. The listener records caretPosition before selecting, and
 * setSelectedIndex reads it. Help text is collected in a SchemaInfoPopup, and showHelp toggles
 * that popup.
 */
package com.welrozo.xml.grid.editor;

import com.welrozo.xml.celleditor.BaseCellEditor;
import com.welrozo.xml.celleditor.ListCellEditor;
import com.welrozo.xml.grid2.SimpleTypeFacets;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Combo box which supports the ability to display schema aware information as help info.
 * 
 * Typed characters are matched against the enumeration and the first matching
 * item in the list is selected.
 */
public class EnumerationComboBox extends JComboBox implements HelpEditor {
    /**
     * Caret offset recorded by the key listener just before it selects a match; setSelectedIndex
     * uses it to decide where the highlighted completion begins.
     */
    public int caretPosition = 0;
    /**
     * Set by setEditor only when the editor component is a JTextField; both setSelectedIndex and
     * the key listener write into it.
     */
    public JTextField textField = null;
    /**
     * When set, Enter ends editing through it; when null, Enter makes the typed text the selected
     * item.
     */
    public BaseCellEditor cellEditor = null;
    private FocusListener focusListener = null;
    public SchemaInfoPopup infoPopup = null;

    /**
     * Optional; when set, showHelp adds a base type row.
     */
    private SimpleTypeFacets baseType = null;

    public EnumerationComboBox( ListCellEditor cellEditor) {
        this.cellEditor = cellEditor;
        // Calling setEditor here is what installs the completion key listener and fills textField.
        setEditor( new BasicComboBoxEditor());
        setEditable( true);
        setFont( getFont().deriveFont( Font.PLAIN));
        setBackground(UIManager.getColor("Table.background"));
        infoPopup = new SchemaInfoPopup();
    }

    public EnumerationComboBox( BaseCellEditor cellEditor) {
        this.cellEditor = cellEditor;
        setEditor( new BasicComboBoxEditor());
        setEditable( true);
        setFont( getFont().deriveFont( Font.PLAIN));
        setBackground(UIManager.getColor("Table.background"));
        infoPopup = new SchemaInfoPopup();
    }

    public EnumerationComboBox() {
        cellEditor = null;
        setEditor( new BasicComboBoxEditor());
        setEditable( true);
        // Only the constructors without a cell editor add this one-pixel black border.
        setBorder( new LineBorder( Color.BLACK, 1));
        setFont( getFont().deriveFont( Font.PLAIN));
        setBackground(UIManager.getColor("Table.background"));
        infoPopup = new SchemaInfoPopup();
    }

    public EnumerationComboBox( Object[] objects) {
        super( objects);
        cellEditor = null;
        setEditor( new BasicComboBoxEditor());
        setEditable( true);
        setBorder( new LineBorder( Color.BLACK, 1));
        setFont( getFont().deriveFont( Font.PLAIN));
        setBackground(UIManager.getColor("Table.background"));
        infoPopup = new SchemaInfoPopup();

    }
    /**
     * Override the setSelectedIndex method to update the text component whenever this
     * is called, this is called when the user clicks on an item in the drop down.
     */
    public void setSelectedIndex( int selectedIndex) {
        super.setSelectedIndex( selectedIndex);
        // Example: items "Apple", "Banana", typed "ba" with caret 2: the text becomes "Banana" and
        // the caret moves back to min(2, 6) = 2, so the typed prefix stays plain and "nana" is
        // left selected.
        textField.setText( getItemAt( selectedIndex).toString());
        textField.setSelectionEnd( caretPosition + textField.getText().length());
        textField.moveCaretPosition( Math.min( caretPosition, textField.getText().length()));
    }

    public void setFacets( SimpleTypeFacets baseType) {
        this.baseType = baseType;
    }

    /**
     * Process the event and call the superclass.
     * 
     * @see javax.swing.JComponent#processKeyEvent(KeyEvent)
     */
    @Override
    public void processKeyEvent(KeyEvent e) {
        // Forwards keys that reach the combo box itself to the text field, so its completion
        // listener sees them as well, before the normal combo handling.
        getEditor().getEditorComponent().dispatchEvent( e);    
        super.processKeyEvent( e);
    }   
    
    
    /**
     * Override so we can add a KeyListener to the combo box editor.
     */
    public void setEditor( ComboBoxEditor editor) {
        super.setEditor( editor);
        // Any other editor component leaves textField and the listener unchanged.
        if ( editor.getEditorComponent() instanceof JTextField) {
        	textField = (JTextField)editor.getEditorComponent();
        	textField.addKeyListener( new KeyAdapter() {
                public void keyReleased( KeyEvent event) {
                	char c = event.getKeyChar();
                    if ( event.getKeyCode() == KeyEvent.VK_ENTER) {
                        if ( cellEditor != null) {
                            cellEditor.stopCellEditing();
                        } else {
                            setSelectedItem( textField.getText());
                        }
                    }
                    // Enter, Backspace, arrows and punctuation stop here without completing, so
                    // deleting characters does not pull the completion back in.
                    if ( !Character.isLetterOrDigit( c) && !Character.isSpaceChar( c)) return;
                    
                    String value = textField.getText();
                    caretPosition = textField.getCaretPosition();
                    String text = "";
                    try {
                        // If this fails, text stays "", and an empty prefix matches item 0.
                        text = textField.getText( 0, caretPosition);
                    } catch( Exception ex) {
                        ex.printStackTrace();
                    }
                    
                    int size = getItemCount();
                    for ( int i = 0; i < size; i++) {
                        // Case-insensitive prefix test; with duplicate matches the lowest index
                        // wins, and when nothing matches the selection is left as it was.
                        if ( ( getItemAt( i).toString()).toUpperCase().indexOf( text.toUpperCase()) == 0) {
                            setSelectedIndex( i);
                            return;
                        }
                    }
                }
            });
        }
    }
	
	public void setHelpText( String txt) {
		// Adds to whatever tips the popup already holds rather than replacing them.
		infoPopup.appendTip( txt);
	}
	
	public void showHelp() {
		// A second call while the popup is open closes it.
		if ( infoPopup.isExpanded()) {
			infoPopup.setExpanded( false);
			infoPopup.setVisible( false);
		} else {
			try {
				String info = infoPopup.htmlPrefix;
				info += "<HR ALIGN='center' WIDTH='100%'>";
				info += "<table ALIGN='left' CELLSPACING='2' CELLPADDING='0' WIDTH='100%'>";
				if ( baseType != null) {
					info += "<tr><td><b><font color='#800000'>" + "Base Type" + "</b><font color='#000000'></td><td>" + baseType.getBaseType() + "</td></tr>";
				}
				info += "<tr><td><b><font color='#800000'>" + "Enumeration" + "</b><font color='#000000'></td>";
				info += "<td>";
				// Each item is followed by ", ", the last one included.
				for ( int i = 0; i < this.getItemCount(); i++) {
					info += getItemAt( i).toString() + ", ";
				}
				info += "</td></tr>";
				info += "</table>";
				// Replaces the whole popup text, so tips added through setHelpText are not shown
				// here.
				infoPopup.setInfoText( info + infoPopup.htmlSuffix);
				infoPopup.setExpanded( true);
				// Opens at the combo's left edge, just below it.
				infoPopup.show( this, 0, this.getHeight());
			} catch( Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public SimpleTypeFacets getFacets() {
		return baseType;
	}
}
