/*
 * Swing action that flips the highlight flag of the selected node in the editor and redraws that
 * node. Callers pass each new selection to setElement, which keeps it only if it is an
 * EditableNode and then rechecks the enabled state against the editor's current document.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;

public class HighlightAction extends AbstractAction {
	private static final boolean DEBUG = false;

	private EditableNode element = null;
	private EditorWindow editor = null;
	
	public HighlightAction( EditorWindow editor) {
		super( "Highlight");
		
		this.editor = editor;

		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Highlight16.gif")));
		putValue( SHORT_DESCRIPTION, "Highlight");
		
		// Starts disabled until setElement or updateEnabled sees a node in an XML document.
		setEnabled( false);
	}

    public void setElement( Object element) {
		if ( element instanceof EditableNode) {
            this.element = (EditableNode)element;
		} else {
            this.element = null;
        }
		
        updateEnabled( editor.getDocument());
    }

	public void updateEnabled( XmlDocument doc) {
		if ( doc != null && doc.isXML()) {
			// Enabled only when an XML document is open and the selection is an EditableNode, so
			// actionPerformed never runs with a null element.
			setEnabled( element != null);
		} else {
			setEnabled( false);
		}
	}

	// toggles the highlight of the selected element
	public void actionPerformed( ActionEvent e) {
		element.setHighlighted( !element.isHighlighted());
		// Redraws the node so its new highlight state shows.
		element.refresh();
	}
}
