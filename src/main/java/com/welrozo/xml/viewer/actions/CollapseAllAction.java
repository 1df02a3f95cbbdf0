/*
 * Swing action that, when fired from a menu item, a button or Ctrl+Shift+C, calls expandToDepth on
 * the XmlTreePanel given at construction. The constructor sets its label, mnemonic, accelerator,
 * icon and tooltip.
 */
package com.welrozo.xml.viewer.actions;

import com.welrozo.xml.viewer.XmlTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class CollapseAllAction extends AbstractAction
{
    private static final boolean debug = false;

	private XmlTreePanel tree = null;
	
    public CollapseAllAction( XmlTreePanel tree)
    {
        super( "Collapse All");
        putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_C));
        putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, false));
        putValue( SMALL_ICON, new ImageIcon( getClass().getResource("/com/welrozo/xml/viewer/icons/CollapseAll.gif")));
        putValue( SHORT_DESCRIPTION, "Collapses All Nodes");

		this.tree = tree;
    } 

    public void actionPerformed( ActionEvent e)
    {
    	// tree is never reassigned after construction, so passing a null panel makes every
    	// invocation throw NullPointerException.
    	tree.expandToDepth();
    }
}
