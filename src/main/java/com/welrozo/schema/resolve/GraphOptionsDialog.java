package com.welrozo.schema.resolve;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.ActionContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Asks what the schema graph shows: attributes, types and model groups. The choices are kept in
 * the settings.
 */
public class GraphOptionsDialog extends JDialog {
	private static final String SHOW_ATTRIBUTES = "graph-show-attributes";
	private static final String SHOW_TYPES = "graph-show-types";
	private static final String SHOW_GROUPS = "graph-show-groups";

	private ActionContext options = null;
	private boolean cancelled = false;

	private JLabel documentLabel = null;
	private JCheckBox attributesBox = null;
	private JCheckBox typesBox = null;
	private JCheckBox groupsBox = null;

	public GraphOptionsDialog( EditorWindow parent, ActionContext options) {
		super( parent, "Schema Graph Options", true);

		this.options = options;

		documentLabel = new JLabel();
		attributesBox = new JCheckBox( "Show Attributes", options.getBooleanOrDefault( SHOW_ATTRIBUTES, true));
		typesBox = new JCheckBox( "Show Types", options.getBooleanOrDefault( SHOW_TYPES, true));
		groupsBox = new JCheckBox( "Show Groups", options.getBooleanOrDefault( SHOW_GROUPS, false));

		JPanel form = new JPanel( new GridLayout( 4, 1));
		form.setBorder( new EmptyBorder( 10, 10, 5, 10));
		form.add( documentLabel);
		form.add( attributesBox);
		form.add( typesBox);
		form.add( groupsBox);

		JButton ok = new JButton( "OK");
		ok.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				GraphOptionsDialog.this.options.setBoolean( SHOW_ATTRIBUTES, attributesBox.isSelected());
				GraphOptionsDialog.this.options.setBoolean( SHOW_TYPES, typesBox.isSelected());
				GraphOptionsDialog.this.options.setBoolean( SHOW_GROUPS, groupsBox.isSelected());
				cancelled = false;
				close();
			}
		});

		JButton cancel = new JButton( "Cancel");
		cancel.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				close();
			}
		});

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT));
		buttons.add( ok);
		buttons.add( cancel);

		JPanel content = new JPanel( new BorderLayout());
		content.add( form, BorderLayout.CENTER);
		content.add( buttons, BorderLayout.SOUTH);
		setContentPane( content);
		getRootPane().setDefaultButton( ok);

		pack();
		setLocationRelativeTo( parent);
	}

	/**
	 * The schema document the graph is made of.
	 */
	public void setDocument( XmlDocument document) {
		documentLabel.setText( document != null ? "Schema: "+document.getName() : "");
		pack();
	}

	/**
	 * Shows the dialog; it counts as cancelled until OK is pressed.
	 */
	public void setVisible( boolean visible) {
		if ( visible) {
			cancelled = true;
		}

		super.setVisible( visible);
	}

	public void close() {
		setVisible( false);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isShowAttributes() {
		return attributesBox.isSelected();
	}

	public boolean isShowTypes() {
		return typesBox.isSelected();
	}

	public boolean isShowGroups() {
		return groupsBox.isSelected();
	}
}
