/*
 * Swing action that wraps the selected editable node in a CDATA section or unwraps it.
 * setSelection stores the node and works out the enabled state from that node and the editor's
 * current document. actionPerformed then toggles the stored node. setCdataMode only switches the
 * name, tooltip and icon between the CDATA and Un-CDATA forms.
 */
package com.welrozo.xngreditor.actions;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Wraps and unwraps the current node in a CDATA section.
 */
public class CdataAction extends AbstractAction {
    /**
     * Debugging option....
     */
    private static final boolean DEBUG = false;

    /**
     * Node from the last setSelection call. It is null when the selection was not an EditableNode,
     * and then the action stays disabled.
     */
    private EditableNode node = null;
    private EditorWindow editor = null;

    public CdataAction( EditorWindow editor) {
        super( "CDATA");

        this.editor = editor;

        putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_A));
        putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/CDATA16.gif")));
        putValue( Action.SHORT_DESCRIPTION, "CDATA");

        setEnabled( false);
    }

    /**
     * Any other selection, null included, clears the stored node before the enabled state is
     * worked out again.
     */
    public void setSelection( Object object) {
        if ( object instanceof EditableNode) {
            node = (EditableNode)object;
        } else {
            node = null;
        }
        
        XmlDocument doc = editor.getDocument();

        updateEnabled( doc);
    }

    /**
     * Enabled only when a document is open and a node is stored. A node selected while no document
     * is loaded still leaves the action disabled.
     */
    public void updateEnabled( XmlDocument doc) {
        if ( doc != null) {
            setEnabled( node != null); 
        } else {
            setEnabled( false);
        }
    }
    
    /**
     * Changes only the labels and icon. The enabled state stays as it was.
     */
    public void setCdataMode( boolean cdata) {
        if ( cdata) {
            putValue( Action.NAME, "Un-CDATA");
            putValue( Action.SHORT_DESCRIPTION, "Un-CDATA");
            putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/UnCDATA16.gif")));
        } else {
            putValue( Action.NAME, "CDATA");
            putValue( Action.SHORT_DESCRIPTION, "CDATA");
            putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/CDATA16.gif")));
        }
    }

    /**
     * Performs the action.
     */
    public void actionPerformed( ActionEvent event) {
        // Needs the node stored by setSelection. Focus is set after the toggle so that it goes
        // back to the changed node.
        node.toggleCdata();
        node.setFocus();
    }
}
