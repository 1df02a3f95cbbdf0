package com.welrozo.xml.grid;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base class for undoable grid edits.
 */
public abstract class UndoableEditBase extends AbstractUndoableEdit {

}
