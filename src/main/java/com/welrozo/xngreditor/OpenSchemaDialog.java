package com.welrozo.xngreditor;

import com.welrozo.xml.XmlDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Asks for an XML Schema: the current document or a location (URL or file). Modal; show(boolean)
 * opens it, with the current document option disabled when the document is empty.
 */
public class OpenSchemaDialog extends JDialog {
	private EditorWindow editor = null;
	private boolean cancelled = false;

	private JRadioButton documentButton = null;
	private JRadioButton locationButton = null;
	private JTextField locationField = null;
	private JButton browseButton = null;

	/**
	 * @param fromDocument the current document option is the one first selected.
	 */
	public OpenSchemaDialog( JFrame parent, String title, String message, EditorWindow editor, boolean fromDocument) {
		super( parent, title, true);

		this.editor = editor;

		documentButton = new JRadioButton( "Current Document");
		locationButton = new JRadioButton( "Location:");
		ButtonGroup group = new ButtonGroup();
		group.add( documentButton);
		group.add( locationButton);

		locationField = new JTextField( 30);
		browseButton = new JButton( "...");
		browseButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				browse();
			}
		});

		ActionListener choice = new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				updateFields();
			}
		};
		documentButton.addActionListener( choice);
		locationButton.addActionListener( choice);

		if ( fromDocument) {
			documentButton.setSelected( true);
		} else {
			locationButton.setSelected( true);
		}

		JPanel form = new JPanel( new GridBagLayout());
		form.setBorder( new EmptyBorder( 10, 10, 5, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 2, 2, 2, 2);
		c.gridwidth = 3;
		form.add( new JLabel( message), c);
		c.gridy = 1;
		form.add( documentButton, c);
		c.gridy = 2;
		c.gridwidth = 1;
		form.add( locationButton, c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		form.add( locationField, c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		form.add( browseButton, c);

		JButton ok = new JButton( "OK");
		ok.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				cancelled = false;
				hide();
			}
		});

		JButton cancel = new JButton( "Cancel");
		cancel.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				cancelled = true;
				hide();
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

		// show(boolean) is this dialog's own, so closing must not go through setVisible( false).
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE);
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e) {
				cancelled = true;
				hide();
			}
		});

		pack();
	}

	/**
	 * Opens the dialog modally.
	 *
	 * @param documentEmpty the current document is empty, so it cannot be chosen.
	 */
	public void show( boolean documentEmpty) {
		documentButton.setEnabled( !documentEmpty);

		if ( documentEmpty) {
			locationButton.setSelected( true);
		}

		updateFields();
		cancelled = true;
		setLocationRelativeTo( getParent());

		super.show();
	}

	/**
	 * Keeps setVisible from reaching show(boolean).
	 */
	public void setVisible( boolean visible) {
		if ( visible) {
			super.show();
		} else {
			hide();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isFromDocument() {
		return documentButton.isSelected();
	}

	/**
	 * The current document of the editor.
	 */
	public XmlDocument getDocument() {
		return editor.getDocument();
	}

	public boolean isSchemaEmpty() {
		return locationField.getText().trim().length() == 0;
	}

	/**
	 * The location entered, as a URL text (a file path is turned into a file URL).
	 */
	public String getSchemaLocation() {
		String location = locationField.getText().trim();
		File file = new File( location);

		if ( file.exists()) {
			try {
				return file.toURI().toURL().toString();
			} catch ( MalformedURLException e) {
				// a file's URI is a valid URL
			}
		}

		return location;
	}

	private void updateFields() {
		locationField.setEnabled( locationButton.isSelected());
		browseButton.setEnabled( locationButton.isSelected());
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser();

		if ( chooser.showOpenDialog( this) == JFileChooser.APPROVE_OPTION) {
			locationField.setText( chooser.getSelectedFile().getPath());
		}
	}
}
