/*
 * Swing action that, when fired from a menu item, a button or Ctrl+E, calls expandAll on the
 * XmlTreePanel given at construction. The constructor sets its label, mnemonic, accelerator, icon
 * and tooltip.
 */
package com.welrozo.xml.viewer.actions;

import com.welrozo.xml.viewer.XmlTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ExpandAllAction extends AbstractAction
{
    private static final boolean debug = false;

	private XmlTreePanel tree = null;
	
    public ExpandAllAction( XmlTreePanel tree)
    {
        super( "Expand All");
        putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_E));
        putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_E, KeyEvent.CTRL_MASK, false));
        putValue( SMALL_ICON, new ImageIcon( getClass().getResource("/com/welrozo/xml/viewer/icons/ExpandAll.gif")));
        putValue( SHORT_DESCRIPTION, "Expand All Nodes");

		this.tree = tree;
    } 

    public void actionPerformed(ActionEvent e)
    {
    	// tree is never reassigned after construction, so passing a null panel makes every
    	// invocation throw NullPointerException.
    	tree.expandAll();
    }
}
