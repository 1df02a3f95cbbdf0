/*
 * Keeps one table cell editor per class, and a later set for the same class replaces the earlier
 * one.
 */
package com.welrozo.xml.grid;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;

public class EditorRegistry {
	private Hashtable editors = new Hashtable();
	
	public void setEditor( Class clazz, TableCellEditor editor) {
		this.editors.put( clazz, editor);
	}
	
	public void removeEditor( Class clazz) {
		this.editors.remove( clazz);
	}
	
	public TableCellEditor getEditor( Class clazz) {
		// Returns null when no editor is registered; the lookup uses the exact class, with no
		// superclass fallback.
		return (TableCellEditor)this.editors.get( clazz);
	}
}
