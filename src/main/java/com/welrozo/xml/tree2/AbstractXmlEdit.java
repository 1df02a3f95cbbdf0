package com.welrozo.xml.tree2;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base class for undoable edits on the XML tree.
 */
public abstract class AbstractXmlEdit extends AbstractUndoableEdit {
	/**
	 * Adds no state of its own; subclasses supply the actual undo and redo behaviour.
	 */
	public AbstractXmlEdit() {
		super();
	}
}
