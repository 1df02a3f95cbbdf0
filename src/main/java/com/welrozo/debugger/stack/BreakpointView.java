package com.welrozo.debugger.stack;

import com.welrozo.debugger.actions.CopyAction;
import com.welrozo.debugger.actions.CutAction;
import com.welrozo.debugger.actions.PasteAction;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xslt.BreakpointList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The tabs of the debugged documents of one kind (input or stylesheet), one EditorPanel each,
 * sharing one breakpoint list.
 */
public class BreakpointView extends JPanel {
	private DebugContext context = null;
	private BreakpointList breakpoints = null;
	private ActionContext settings = null;
	private JTabbedPane tabs = null;
	private Vector editors = new Vector();

	private Action copyAction = null;
	private Action cutAction = null;
	private Action pasteAction = null;
	private Action deleteAction = null;

	public BreakpointView( DebugContext context, BreakpointList breakpoints, ActionContext settings) {
		super( new BorderLayout());

		this.context = context;
		this.breakpoints = breakpoints;
		this.settings = settings;

		tabs = new JTabbedPane();
		tabs.setTabLayoutPolicy( JTabbedPane.SCROLL_TAB_LAYOUT);
		tabs.setFont( tabs.getFont().deriveFont( Font.PLAIN));
		add( tabs, BorderLayout.CENTER);

		copyAction = new CopyAction( null, context);
		cutAction = new CutAction( null, context);
		pasteAction = new PasteAction( null, context);
		deleteAction = new AbstractAction( "Delete") {
			public void actionPerformed( ActionEvent e) {
				if ( getSelectedEditor() != null) {
					getSelectedEditor().getTextArea().replaceSelection( "");
				}
			}
		};
	}

	public BreakpointList getBreakpointList() {
		return breakpoints;
	}

	public EditorPanel getSelectedEditor() {
		return (EditorPanel)tabs.getSelectedComponent();
	}

	/**
	 * Returns the editor of the document, loading it in a new tab when it is not open yet; null
	 * when it cannot be read.
	 */
	public EditorPanel openDocument( String url) {
		URL location = FileNames.toUrl( url);

		for ( int i = 0; i < editors.size(); i++) {
			EditorPanel editor = (EditorPanel)editors.elementAt( i);

			if ( location != null && location.toString().equals( editor.getDocumentPath())) {
				tabs.setSelectedComponent( editor);
				return editor;
			}
		}

		EditorPanel editor = new EditorPanel( this, breakpoints, settings);

		try {
			editor.loadDocument( url);
		} catch ( Exception e) {
			JOptionPane.showMessageDialog( this, "Could not open " + url + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			editor.dispose();
			return null;
		}

		editors.addElement( editor);
		tabs.addTab( editor.getDocumentTitle(), editor.getFileIcon(), editor, editor.getDocumentPath());
		tabs.setSelectedComponent( editor);

		return editor;
	}

	public void openSource( String url) {
		if ( url != null) {
			openDocument( url);
		}
	}

	/**
	 * Shows the given location (line counted from 1) in its document and selects the markup
	 * there.
	 */
	public void showLocation( String url, int line, int column, String name, boolean select) {
		EditorPanel editor = openDocument( url);

		if ( editor != null) {
			editor.gotoLocation( line, Math.max( column, 0), name, select);
		}
	}

	public void refresh() {
		for ( int i = 0; i < editors.size(); i++) {
			EditorPanel editor = (EditorPanel)editors.elementAt( i);

			editor.refreshModel();
			tabs.setIconAt( tabs.indexOfComponent( editor), editor.getFileIcon());
		}
	}

	public void setModified( EditorPanel editor, boolean modified) {
		int index = tabs.indexOfComponent( editor);

		if ( index != -1) {
			tabs.setTitleAt( index, editor.getDocumentTitle() + ( modified ? " *" : ""));
		}
	}

	public void breakpointsChanged( EditorPanel editor) {
		int index = tabs.indexOfComponent( editor);

		if ( index != -1) {
			tabs.setIconAt( index, editor.getFileIcon());
		}

		context.updateBreakpoints( this);
	}

	public void setEditorFocused( EditorPanel editor, boolean focused) {
		if ( focused) {
			context.setBreakpointView( this);
		}
	}

	public Action getCopyAction() {
		return copyAction;
	}

	public Action getCutAction() {
		return cutAction;
	}

	public Action getPasteAction() {
		return pasteAction;
	}

	public Action getDeleteAction() {
		return deleteAction;
	}
}
