/*
 * Swing action, bound to Ctrl+S, that saves the debugger's current stack entry as a named
 * scenario. It asks the stack entry for its scenario properties. With none, it builds a fresh set
 * from the entry and lets the user name it in a shared dialog; unless cancelled, it attaches the
 * set to the entry and registers it with the document. With an existing set, it reopens the dialog
 * on that set. In both cases the dialog receives the other scenario names, and updateEditor runs
 * last.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import com.welrozo.xngreditor.scenario.ScenarioDialog;
import com.welrozo.xngreditor.breakpoints.EditorProperties;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.xslt.debugger.ui.DebuggerFrame;
import com.welrozo.debugger.stack.StackEntry;

public class SaveAsScenarioAction extends AbstractAction {
	private static final boolean DEBUG = false;

	private ScenarioDialog scenarioDialog = null;
	
	private DebuggerFrame parent = null;
	private DebugContext editor = null;
	private com.welrozo.xngreditor.config.ActionContext document = null;

	
	public SaveAsScenarioAction( DebuggerFrame parent, DebugContext editor, com.welrozo.xngreditor.config.ActionContext document) {
		super( "Save As Scenario ...");

		this.parent = parent;
		this.editor = editor;
		this.document = document;	
		
		putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_S));
		putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK, false));
		putValue( Action.SHORT_DESCRIPTION, "Save the current Transformation as a Scenario");
	}

	public void actionPerformed( ActionEvent e) {
		saveAsScenario();
	}

	/**
	 * Created lazily on first use and reused for later saves.
	 */
	private ScenarioDialog getScenarioDialog() {
		if ( scenarioDialog == null) {
			scenarioDialog = new ScenarioDialog( parent);
		}
		
		return scenarioDialog;
	}

	public void saveAsScenario() {
		StackEntry entry = editor.getCurrentEntry();
		
		// With no current entry the action does nothing.
		if ( entry != null) {
			EditorProperties scenarioEntry = entry.getEditor();
			
			if ( scenarioEntry == null) {
				EditorProperties newEntry = entry.toEditor();
				ScenarioDialog dialog = getScenarioDialog();
				
				Vector existingNames = new Vector();
				Vector ee = document.getEntries();
				
				// Lists the names of the other scenarios; the new entry is not registered yet, so
				// every registered name is taken.
				for ( int i = 0; i < ee.size(); i++) {
					String name = ((EditorProperties)ee.elementAt( i)).getName();
					
					if ( ee.elementAt( i) != newEntry) {
						existingNames.addElement( name);
					}
				}
				
				dialog.show( newEntry, null, existingNames);
	
				// On cancel the fresh properties are dropped, so nothing is attached or
				// registered.
				if ( dialog.isCancelled()) {
					return;
				}

				entry.setEditor( newEntry);
				document.setEntry( newEntry);
				
				entry.updateEditor();
			} else {
				ScenarioDialog dialog = getScenarioDialog();
				
				Vector existingNames = new Vector();
				Vector ee = document.getEntries();
				
				for ( int i = 0; i < ee.size(); i++) {
					String name = ((EditorProperties)ee.elementAt( i)).getName();
					
					// Skips every entry sharing the scenario's current name, so keeping that name
					// is not treated as a clash.
					if ( !name.equals( scenarioEntry.getName())) {
						existingNames.addElement( name);
					}
				}
				
				dialog.show( scenarioEntry, null, existingNames);
	
				// Cancelling returns before updateEditor runs.
				if ( dialog.isCancelled()) {
					return;
				}

				entry.setEditor( scenarioEntry);
				
				entry.updateEditor();
			}
		}
	}
}
