/*
 * Extends Swing's UndoManager to keep one undo history whose edits come in two kinds,
 * AbstractXmlEdit and UndoableEditBase; adding an edit whose kind differs from the current top
 * edit discards the whole history first. The mark methods record which edit was on top at that
 * moment. The query methods then compare the current editToBeUndone against those marks by
 * reference. Between beginCompoundEdit and endCompoundEdit, addEdit collects edits into one
 * CompoundEdit that endCompoundEdit adds as a single entry. Most state changes notify the
 * registered ChangeListeners.
 */
package com.welrozo.xngreditor;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import com.welrozo.xml.grid.UndoableEditBase;
import com.welrozo.xml.tree2.AbstractXmlEdit;

/**
 * Class and Methods for handling Undo/Redo operations.
 *
 * Mixing AbstractXmlEdits and UndoableEditBases discards the previous edits.
 */
public class XmlUndoManager extends UndoManager {
	private static final boolean debugFlag = false;

	private EventListenerList listeners = null;
	private UndoableEdit wellFormedMarkEdit = null;
	private UndoableEdit validMarkEdit = null;
	private UndoableEdit dtdMarkEdit = null;
	/**
	 * Set by markLastEdit and cleared by addEdit, undo, redo and discardAllEdits; it lets
	 * isAtLastMark report true when the mark was taken on an empty history, where lastMarkEdit
	 * itself is null.
	 */
	private boolean redoPending = false;
	private UndoableEdit lastMarkEdit = null;
	/**
	 * Non-null only between beginCompoundEdit and endCompoundEdit or cancelCompoundEdit; while
	 * set, addEdit routes edits into it instead of the history.
	 */
	private CompoundEdit compoundEdit = null;


	/**
	 * Edit used to store a mark in the UndoManager; it can be neither undone nor redone.
	 */
	public static class MarkerEdit extends AbstractUndoableEdit {

		private final XmlUndoManager owner;

	    /**
	     * UndoManager's canUndo and canRedo ask the nearest significant edit, so with a marker on
	     * top canUndo reports false; being significant, the marker is also what editToBeUndone
	     * returns and what marks can point at.
	     */
	    public MarkerEdit(XmlUndoManager owner) {
	        super();
	        this.owner = owner;
	    }


	    public boolean canRedo() {
	        return false;
	    }

	    public boolean canUndo() {
	        return false;
	    }

	    public boolean isSignificant() {
	        return true;
	    }

	}


	/**
	 * Compound edit that is never significant.
	 */
	public static class InsignificantCompoundEdit extends CompoundEdit {

		private final XmlUndoManager owner;

	    public InsignificantCompoundEdit(XmlUndoManager owner) {
	        super();
	        this.owner = owner;
	    }

	    /**
	     * Being insignificant, the grouped edits are skipped by editToBeUndone, so one undo
	     * reverts them together with the next significant edit below, and endCompoundEdit never
	     * discards history for them.
	     */
	    public boolean isSignificant() {
	        return false;
	    }
	}


	/**
	 * Create a XmlUndoManager.
	 */
	public XmlUndoManager() {
		super();

		listeners = new EventListenerList();
	}


	/**
	 * Marks the current edit as well-formed.
	 */
	public void markWellFormed() {
		// Each mark stores the current top significant edit, or null on an empty history; it
		// matches only while that same object is on top.
		wellFormedMarkEdit = editToBeUndone();
		fireChangeEvent(new ChangeEvent(this));
	}

	public void markValid() {
		validMarkEdit = editToBeUndone();
		fireChangeEvent(new ChangeEvent(this));
	}

	public void markDtd() {
		dtdMarkEdit = editToBeUndone();
		fireChangeEvent(new ChangeEvent(this));
	}

	public void markLastEdit() {
		lastMarkEdit = editToBeUndone();
		redoPending = true;
		fireChangeEvent(new ChangeEvent(this));
	}

	public void beginCompoundEdit(boolean significant) {
		if (significant) {
			compoundEdit = new CompoundEdit();
		} else {
			compoundEdit = new InsignificantCompoundEdit(this);
		}
	}

	/**
	 * Must follow beginCompoundEdit, since compoundEdit is used without a null check.
	 */
	public void endCompoundEdit() {
		compoundEdit.end();

		// A significant compound ends any run of typed edits: if the top edit is an
		// AbstractXmlEdit or UndoableEditBase, the history is dropped first. The compound is then
		// added through super.addEdit, bypassing this class's kind checks.
		if ((editToBeUndone() instanceof AbstractXmlEdit) && compoundEdit.isSignificant()) {
			super.discardAllEdits();
		} else if ((editToBeUndone() instanceof UndoableEditBase) && compoundEdit.isSignificant()) {
			super.discardAllEdits();
		}

		super.addEdit(compoundEdit);

		compoundEdit = null;
		fireChangeEvent(new ChangeEvent(this));
	}

	public void cancelCompoundEdit() {
		// Edits already collected are dropped with the compound; nothing reaches the history and
		// no change is fired.
		compoundEdit = null;
	}

	public boolean isCompoundEditActive() {
		return compoundEdit != null;
	}

	public synchronized boolean addEdit(UndoableEdit anEdit) {
		redoPending = false;

		boolean flag;

		if (compoundEdit == null) {
			// Example: the top is an UndoableEditBase and anEdit is an AbstractXmlEdit, so this
			// test discards everything; the second pair then sees a null top and discards again,
			// which changes nothing. An edit of neither kind after another of neither kind keeps
			// the history.
			if ((anEdit instanceof AbstractXmlEdit) && !(editToBeUndone() instanceof AbstractXmlEdit)) {
				// super.discardAllEdits leaves the mark fields untouched, unlike this class's own
				// discardAllEdits.
				super.discardAllEdits();
			} else if (!(anEdit instanceof AbstractXmlEdit) && (editToBeUndone() instanceof AbstractXmlEdit)) {
				super.discardAllEdits();
			}

			if ((anEdit instanceof UndoableEditBase) && !(editToBeUndone() instanceof UndoableEditBase)) {
				super.discardAllEdits();
			} else if (!(anEdit instanceof UndoableEditBase) && (editToBeUndone() instanceof UndoableEditBase)) {
				super.discardAllEdits();
			}

			flag = super.addEdit(anEdit);

			fireChangeEvent(new ChangeEvent(this));
		} else {
			// Inside a compound no listener is told; the single event comes from endCompoundEdit.
			flag = compoundEdit.addEdit(anEdit);
		}

		return flag;
	}

	public synchronized boolean addMarkerEdit() {
		// Goes through addEdit, so a marker after a typed edit discards the history, and inside a
		// compound edit it joins the compound.
		MarkerEdit markerEdit = new MarkerEdit(this);
		boolean result = addEdit(markerEdit);

		return result;
	}

	public synchronized void redo() {
		super.redo();
		redoPending = false;
		fireChangeEvent(new ChangeEvent(this));
	}

	public void discardAllEdits() {
		// Besides the history, this clears every mark, the redo flag and any open compound edit,
		// so a compound begun earlier must be restarted.
		super.discardAllEdits();
		wellFormedMarkEdit = null;
		validMarkEdit = null;
		dtdMarkEdit = null;
		lastMarkEdit = null;
		redoPending = false;
		compoundEdit = null;
		fireChangeEvent(new ChangeEvent(this));
	}

	public synchronized void undo() {
		super.undo();
		redoPending = false;
		fireChangeEvent(new ChangeEvent(this));
	}

	/**
	 * Cannot Undo at the DTD mark or over an AbstractXmlEdit or UndoableEditBase.
	 * @return true if significant Undo is possible.
	 */
	public boolean canUndoSignificant() {
		// With no history the top is null; if dtdMarkEdit is also null they match and the result
		// is false, while a set DTD mark over an empty history gives true.
		boolean result = false;
		UndoableEdit editToBeUndone = editToBeUndone();

		if (editToBeUndone != dtdMarkEdit) {
			if (!(editToBeUndone instanceof AbstractXmlEdit)) {
				if (!(editToBeUndone instanceof UndoableEditBase)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Can only Undo within editing of structural edits.
	 * @return true if a structural edit within wellForm markings is possible.
	 */
	public boolean canUndoToMark() {
		// If the history has no undoable edit (top null) while the well-formed mark points at an
		// AbstractXmlEdit, the last branch returns true; with no mark and no history both are null
		// and the first branch returns false.
		boolean result = false;
		UndoableEdit editToBeUndone = editToBeUndone();

		if (editToBeUndone == wellFormedMarkEdit) {
			result = false;
		} else if (editToBeUndone instanceof AbstractXmlEdit) {
			if (!(editToBeUndone instanceof UndoableEditBase)) {
				result = true;
			}
		} else if (wellFormedMarkEdit instanceof AbstractXmlEdit) {
			if (editToBeUndone == null) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Checks whether the current edit differs from the validMarkEdit.
	 * @return true if not at validMarkEdit.
	 */
	public boolean isAwayFromMark() {
		boolean result = false;
		// With an empty history and no valid mark, both sides are null, so the result is false.
		UndoableEdit editToBeUndone = editToBeUndone();

		if (editToBeUndone != validMarkEdit) {
			result = true;
		}

		return result;
	}

	/**
	 * @return true if at the lastMarkEdit.
	 */
	public boolean isAtLastMark() {
		boolean result = false;
		UndoableEdit editToBeUndone = editToBeUndone();

		if ((editToBeUndone != null) && (editToBeUndone == lastMarkEdit)) {
			result = true;
		} else if (editToBeUndone == null && redoPending) {
			result = true;
		}

		return result;
	}

	/**
	 * @return true if the redoToBeEdit represents a structural edit.
	 */
	public boolean canRedoStructural() {
		return editToBeRedone() instanceof AbstractXmlEdit;
	}

	/**
	 * @return true if the undoToBeEdit represents a structural edit.
	 */
	public boolean canUndoStructural() {
		return editToBeUndone() instanceof AbstractXmlEdit;
	}

	/**
	 * @return true if the redoToBeEdit represents a text edit.
	 */
	public boolean canRedoText() {
		return editToBeRedone() instanceof UndoableEditBase;
	}

	/**
	 * @return true if the undoToBeEdit represents a text edit.
	 */
	public boolean canUndoText() {
		return editToBeUndone() instanceof UndoableEditBase;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		if (listeners != null) {
			listeners.remove(ChangeListener.class, l);
		}
	}

	protected void fireChangeEvent(ChangeEvent event) {
		// Once release has run, listeners is null, so this and every method that fires a change
		// fail; the manager must not be used after release.
		Object[] data = listeners.getListenerList();

		// EventListenerList stores class/listener pairs in one array, so listeners sit at odd
		// indexes; stepping back by two notifies the most recently added listener first, and the
		// cast holds because addChangeListener is the only adder.
		for (int i = data.length-2; i >= 0; i-=2) {
			((ChangeListener)data[i+1]).stateChanged(event);
		}
	}

	protected void removeAllListeners() {
		Object[] data = listeners.getListenerList();

		// Iterates over the snapshot from getListenerList; each remove builds a new internal
		// array, leaving the snapshot intact.
		for (int i = data.length - 2; i >= 0; i-=2) {
			listeners.remove((Class)data[i], (EventListener)data[i+1]);
		}
	}

	public void release() {
		// Detaches listeners and drops marks and any compound edit, but leaves the Swing edit
		// history itself in place.
		finalize();
	}

	protected void finalize() {
		removeAllListeners();

		listeners = null;
		wellFormedMarkEdit = null;
		validMarkEdit = null;
		dtdMarkEdit = null;
		lastMarkEdit = null;
		compoundEdit = null;
	}

}
