package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bounce.event.DoubleClickListener;

import com.welrozo.xml.ParseError;
import com.welrozo.xml.editor.EditableNode;

/**
 * Lists the errors of the document and other messages. A double-click on an error with a line 
 * goes to that line in the source view (the editor's current view when no source is set).
 */
public class ErrorListPanel extends JPanel {
	private EditorWindow parent = null;
	private Object source = null;
	private DefaultListModel model = null;
	private JList list = null;

	public ErrorListPanel( EditorWindow parent) {
		super( new BorderLayout());

		this.parent = parent;
		
		model = new DefaultListModel();
		list = new JList( model);
		list.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent e) {
				selectError( list.getSelectedValue());
			}
		});
		
		add( new JScrollPane( list), BorderLayout.CENTER);
	}
	
	private void selectError( Object error) {
		Object target = source != null ? source : parent.getCurrentView();

		if ( error instanceof ParseError && ((ParseError)error).getLine() > 0 && target instanceof EditableNode) {
			((EditableNode)target).gotoLine( ((ParseError)error).getLine());
		}
	}

	/**
	 * The view the listed errors belong to.
	 */
	public void setSource( Object source) {
		this.source = source;
	}

	public void addError( String error) {
		model.addElement( error);
	}

	public void addError( ParseError error) {
		model.addElement( error);
	}

	public void addException( ParseError error) {
		addError( error);
	}

	public void addMessage( String message) {
		model.addElement( message);
	}
	
	/**
	 * Lists the errors the settings hold in place of the listed ones.
	 */
	public void updateSettings( EditorSettings settings) {
		clearErrors();
		
		Vector errors = settings.getErrors();

		for ( int i = 0; i < errors.size(); i++) {
			addError( (ParseError)errors.elementAt( i));
		}
	}

	public void clear() {
		model.removeAllElements();
	}

	/**
	 * Removes the document errors and the messages.
	 */
	public void clearErrors() {
		model.removeAllElements();
	}
}
