/*
 * Tracks the selected node and expands it on request as a Swing action. setSelectedNode keeps the
 * selection only if it is an EditableNode, then re-evaluates enablement against the editor's
 * current document. The action is enabled only when both a document and such a node are present.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.EditorWindow;

/**
 * The action for expanding an empty element
 *
 */
public class ExpandEmptyElementAction extends AbstractAction
{
	private static final boolean debugEnabled = false;
	
	private EditableNode emptyElement = null;
	private EditorWindow editor = null;

	public ExpandEmptyElementAction( EditorWindow editor)
	{
		super( "Expand Empty Element");

		this.editor = editor;
		
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getResource( "/com/welrozo/xngreditor/icons/ExpandEmptyElement16.gif")));
		putValue(Action.SHORT_DESCRIPTION, "Expand Empty Element");
		// Starts disabled until a qualifying selection arrives alongside an open document.
		setEnabled(false);
	}

	public void setSelectedNode( Object node)
	{
		if ( node instanceof EditableNode)
		{
			this.emptyElement = (EditableNode)node;
		}
		else
		{
			this.emptyElement = null;
		}
		
		// Each selection change, including one that clears it, recomputes the enabled state.
		updateEnabled( editor.getDocument());
	}
	/**
	 * Enables the action according to a file having been opened or not.
	 */
	public void updateEnabled( XmlDocument document)
	{
        if ( document != null)
        { 
            setEnabled( emptyElement != null);
        }
        else
        {
            setEnabled( false);
        }
	}
	
	/**
	 * Expands the empty element
	 */
	public void actionPerformed(ActionEvent e)
	{
	    // Uses the stored node without a null check, so it depends on the action being enabled
	    // only while that node is non-null.
	    emptyElement.expand();
	    emptyElement.update();
	}
}
