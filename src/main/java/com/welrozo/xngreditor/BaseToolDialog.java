package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Tool dialog: a header (title, heading and description) above the content pane the subclass sets, 
 * with OK and Cancel below it. OK calls okButtonPressed(), which calls onOk(); a subclass checks its 
 * input in either and calls the super method to close the dialog.
 */
public class BaseToolDialog extends BaseDialog {
	private JLabel headerLabel = null;
	private JLabel descriptionLabel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;

	public BaseToolDialog( JFrame owner, boolean modal) {
		super( owner, modal);

		headerLabel = new JLabel();
		headerLabel.setFont( headerLabel.getFont().deriveFont( Font.BOLD));
		descriptionLabel = new JLabel();
		descriptionLabel.setFont( descriptionLabel.getFont().deriveFont( Font.PLAIN));

		okButton = new JButton( "OK");
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				okButtonPressed();
			}
		});

		cancelButton = new JButton( "Cancel");
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				cancel();
			}
		});

		getRootPane().setDefaultButton( okButton);
	}

	public void setHeader( String title, String header, String description) {
		setTitle( title);
		headerLabel.setText( header);
		descriptionLabel.setText( description);
	}

	public void setDialogTitles( String title, String header, String description) {
		setHeader( title, header, description);
	}

	/**
	 * The given panel is shown between the header and the OK/Cancel buttons.
	 */
	public void setContentPane( Container content) {
		JPanel header = new JPanel( new BorderLayout( 0, 3));
		header.setBackground( Color.white);
		header.setBorder( new CompoundBorder( new MatteBorder( 0, 0, 1, 0, Color.gray), new EmptyBorder( 5, 10, 5, 10)));
		header.add( headerLabel, BorderLayout.NORTH);
		header.add( descriptionLabel, BorderLayout.CENTER);

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT));
		buttons.add( okButton);
		buttons.add( cancelButton);

		JPanel main = new JPanel( new BorderLayout());
		main.add( header, BorderLayout.NORTH);
		main.add( content, BorderLayout.CENTER);
		main.add( buttons, BorderLayout.SOUTH);

		super.setContentPane( main);
	}

	public void okButtonPressed() {
		onOk();
	}

	public void onOk() {
		cancelled = false;
		setVisible( false);
	}
}
