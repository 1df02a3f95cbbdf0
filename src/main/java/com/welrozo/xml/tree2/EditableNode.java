package com.welrozo.xml.tree2;

import java.awt.LayoutManager;

import com.welrozo.xngreditor.Document2;

/**
 * The designer view as the undo, redo and collapse actions use it; TreeEditor is the view.
 */
public abstract class EditableNode extends Document2 {
	public EditableNode( LayoutManager layout) {
		super( layout);
	}
	
	/**
	 * Ends the edit in progress and takes the changes into the document.
	 */
	public abstract void commitEdits();
	
	public void updateChanges() {
		commitEdits();
	}
	
	public abstract void collapseAll();
	
	public abstract void requestTreeFocus();
}
