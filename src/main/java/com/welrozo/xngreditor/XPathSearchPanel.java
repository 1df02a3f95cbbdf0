package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import com.welrozo.xml.XmlDocument;

/**
 * Evaluates an XPath expression on the editor's current document and lists the selected nodes 
 * in the results panel it is part of.
 */
public class XPathSearchPanel extends JPanel {
	private EditorWindow parent = null;
	private JTextField xpathField = null;

	public XPathSearchPanel( EditorWindow parent) {
		super( new BorderLayout( 5, 0));

		this.parent = parent;

		xpathField = new JTextField();
		JButton evaluateButton = new JButton( "Evaluate");

		ActionListener evaluate = new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				evaluate( xpathField.getText());
			}
		};
		xpathField.addActionListener( evaluate);
		evaluateButton.addActionListener( evaluate);

		add( new JLabel( "XPath:"), BorderLayout.WEST);
		add( xpathField, BorderLayout.CENTER);
		add( evaluateButton, BorderLayout.EAST);
		setBorder( new EmptyBorder( 2, 5, 2, 2));
	}

	private void evaluate( String xpath) {
		XmlDocument document = parent.getDocument();
		ResultsPanel results = (ResultsPanel)SwingUtilities.getAncestorOfClass( ResultsPanel.class, this);

		if ( document != null && xpath.trim().length() > 0) {
			try {
				Vector nodes = document.findNodes( xpath);
				Vector found = new Vector();

				for ( int i = 0; i < nodes.size(); i++) {
					found.addElement( new XPathResult( nodes.elementAt( i)));
				}
				
				results.addResult( parent.getCurrentView());
				results.setXPathResults( found);
				results.showXPathTab();
			} catch ( Exception e) {
				Dialogs.showError( parent, "Cannot evaluate the XPath:\n" + e.getMessage(), "XPath Error");
			}
		}
	}
}
