package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bounce.event.DoubleClickListener;

import com.welrozo.xml.editor.EditableNode;

/**
 * Lists the results of an XPath search; a double-click goes to the line of the result in the 
 * source view.
 */
public class XPathResultsPanel extends JPanel {
	private Object source = null;
	private DefaultListModel model = null;
	private JList list = null;

	public XPathResultsPanel() {
		super( new BorderLayout());

		model = new DefaultListModel();
		list = new JList( model);
		list.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent e) {
				XPathResult result = (XPathResult)list.getSelectedValue();

				if ( result != null && result.getLine() > 0 && source instanceof EditableNode) {
					((EditableNode)source).gotoLine( result.getLine());
				}
			}
		});

		add( new JScrollPane( list), BorderLayout.CENTER);
	}

	public void setSource( Object source) {
		this.source = source;
	}

	/**
	 * The XPathResults in place of the listed ones.
	 */
	public void setResults( Vector results) {
		clear();
		
		for ( int i = 0; i < results.size(); i++) {
			addResult( (XPathResult)results.elementAt( i));
		}
	}

	public void addResult( XPathResult result) {
		model.addElement( result);
	}

	public void clear() {
		model.removeAllElements();
	}
}
