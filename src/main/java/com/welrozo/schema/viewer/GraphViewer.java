package com.welrozo.schema.viewer;

import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SchemaIndex;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Lets the user pick the root element of a schema graph in the schema tree. Modal.
 */
public class GraphViewer extends JDialog implements SchemaTreeListener {
	private SchemaViewer viewer = null;
	private JButton okButton = null;
	private boolean cancelled = false;

	public GraphViewer( EditorWindow parent) {
		super( parent, "Select Root Element", true);

		viewer = new SchemaViewer( parent);
		viewer.getTreePanel().addListener( this);

		okButton = new JButton( "OK");
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				cancelled = false;
				setVisible( false);
			}
		});

		JButton cancel = new JButton( "Cancel");
		cancel.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				setVisible( false);
			}
		});

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT));
		buttons.add( okButton);
		buttons.add( cancel);

		JLabel message = new JLabel( "Select the element to start the graph from:");
		message.setBorder( new EmptyBorder( 5, 5, 5, 5));

		JPanel content = new JPanel( new BorderLayout());
		content.add( message, BorderLayout.NORTH);
		content.add( viewer, BorderLayout.CENTER);
		content.add( buttons, BorderLayout.SOUTH);
		setContentPane( content);
		getRootPane().setDefaultButton( okButton);

		setSize( new Dimension( 400, 600));
	}

	public void setSchema( SchemaIndex index) {
		viewer.showSchema( index);
	}

	/**
	 * Shows the dialog; it counts as cancelled until OK is pressed.
	 */
	public void setVisible( boolean visible) {
		if ( visible) {
			cancelled = true;
			okButton.setEnabled( getSelectedElement() != null);
		}

		super.setVisible( visible);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The element of the selected row, null when no element is selected.
	 */
	public SchemaElement getSelectedElement() {
		BaseNode node = viewer.getTreePanel().getSelectedNode();

		if ( node instanceof ParticleNode) {
			return ( ( ParticleNode)node).getElement();
		}

		return null;
	}

	public void nodeSelected( BaseNode node) {
		okButton.setEnabled( node instanceof ParticleNode);
	}

	public void mouseClicked( MouseEvent e, BaseNode node) {
	}

	/**
	 * A double click on an element chooses it.
	 */
	public void mouseReleased( MouseEvent e, BaseNode node) {
		if ( node instanceof ParticleNode) {
			cancelled = false;
			setVisible( false);
		}
	}
}
