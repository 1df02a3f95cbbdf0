/*
 * Copies the element in the selected grid cell to the system clipboard as XML text, with its child
 * elements stripped and its text children trimmed. copyShallow checks the selection on the calling
 * thread and marks the editor busy. It then does the cloning, serialising and clipboard write on a
 * new thread, whose finally block clears the busy state again.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;
import org.dom4j.Node;

/**
 * This action is for copying - that is actually copying the selected node. 
 *
 */
public class CopyShallowAction extends AbstractAction {
	private GridPanel grid = null;
	private EditorWindow editor = null;
	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/Copy16.gif");  
	public static final String NAME = "Copy Shallow"; 
	public static Integer MNEMONIC_KEY = new Integer(KeyEvent.VK_C);
	
	/**
	 * Create the action
	 */	
	public CopyShallowAction(GridPanel grid, EditorWindow editor) {
		super(NAME);
		
		this.grid = grid;
		this.editor = editor;

		putValue(Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue(Action.SMALL_ICON, icon);
		putValue(Action.SHORT_DESCRIPTION, NAME); 
	}
	
	public void actionPerformed(ActionEvent e) {
		copyShallow();
	}
	
	/**
	 * Copies the selected node as a shallow copy. 
	 */
	public void copyShallow() {
		try {
			// A null selection throws here and is only printed by the outer catch; a cell that
			// findCell cannot locate leads to nothing at all.
			GridTableNode selected = grid.getSelectedCell();
			
			int[] cell = selected.getTable().findCell(selected);

			if (cell != null) {
				// if it's an element then make a shallow copy
				if (selected.getNode().getNodeType() == Node.ELEMENT_NODE) {
					editor.setWorking(true);
					editor.setStatus("Shallow Copying ...");

					Runnable copier = new Runnable() {
						public void run() {
							try {
								// get a clone of the selected element
								XmlElement node = (XmlElement)selected.getElement().clone();
								
								List nodes = node.content();
								
								// The loop edits the clone's content list in place and advances
								// the index only when nothing is removed, because a removal shifts
								// the next item into the same index. For content [text, element,
								// text], index 0 is trimmed and index 1 is removed. The last text
								// then slides to index 1 and is trimmed.
								for (int loop=0; loop<nodes.size(); ) {
									Node nextNode = (Node)nodes.get(loop);
									
									// delete all elements ...
									if (nextNode.getNodeType() == Node.ELEMENT_NODE) {
										nodes.remove(loop);
									} else {
										// trim whitespace from text nodes
										if (nextNode.getNodeType() == Node.TEXT_NODE) {
											nextNode.setText(nextNode.getText().trim());
										}
										
										loop++;
									}
								}
								
								// copy xml to clipboard
								String xml = node.asXML();
								
								// Puts literal line feeds and tabs back where the serialised XML
								// holds their character references.
								xml = xml.replaceAll("&#10;","\n");
								xml = xml.replaceAll("&#09;","\t");
								
								StringSelection contents = new StringSelection(xml);
								
								Toolkit toolkit = Toolkit.getDefaultToolkit();
								Clipboard clipboard = toolkit.getSystemClipboard();
								clipboard.setContents(contents, contents);
								
							} catch (Exception ex) {
								Dialogs.showError(editor, "Cannot shallow copy", "Grid Error");

							} finally {
								editor.setStatus("Done");
								editor.setWorking(false);
							}
						}
					};
					
					new Thread(copier).start();
				} else {
					// Attributes and text cells are refused here, before the busy state is set, so
					// nothing needs resetting.
					Dialogs.showError(editor, "Can only shallow copy elements", "Grid Error");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
