package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.bounce.FormLayout;

import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.filetree.ProjectView;

/**
 * Modal dialog of find in projects: the text to find, optionally a replacement, and the options,
 * which start as stored in the ActionContext; the text lists are its search and replace history.
 */
public class FindDialog extends BaseDialog {
	private ActionContext context = null;
	private ProjectView projectView = null;

	private JComboBox findCombo = null;
	private JCheckBox replaceBox = null;
	private JComboBox replaceCombo = null;
	private JCheckBox matchCaseBox = null;
	private JCheckBox wholeWordBox = null;
	private JCheckBox regexBox = null;

	public FindDialog( EditorWindow parent, ActionContext context) {
		super( parent, true);
		setTitle( "Find in Projects");
		
		this.context = context;
		
		findCombo = new JComboBox();
		findCombo.setEditable( true);
		replaceCombo = new JComboBox();
		replaceCombo.setEditable( true);
		replaceCombo.setEnabled( false);
		replaceBox = new JCheckBox( "Replace with:");
		replaceBox.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e) {
				replaceCombo.setEnabled( replaceBox.isSelected());
			}
		});
		
		matchCaseBox = new JCheckBox( "Match Case");
		wholeWordBox = new JCheckBox( "Whole Word");
		regexBox = new JCheckBox( "Regular Expression");
		
		JPanel searchPanel = new JPanel( new FormLayout( 5, 5));
		searchPanel.add( new JLabel( "Find:"), FormLayout.LEFT);
		searchPanel.add( findCombo, FormLayout.RIGHT_FILL);
		searchPanel.add( replaceBox, FormLayout.LEFT);
		searchPanel.add( replaceCombo, FormLayout.RIGHT_FILL);
		searchPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));

		JPanel optionsPanel = new JPanel( new GridLayout( 0, 2));
		optionsPanel.add( matchCaseBox);
		optionsPanel.add( wholeWordBox);
		optionsPanel.add( regexBox);
		optionsPanel.setBorder( new CompoundBorder( new TitledBorder( "Options"), new EmptyBorder( 0, 5, 5, 5)));

		JButton findButton = new JButton( "Find");
		findButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				if ( getReplaceText() != null) {
					FindDialog.this.context.addReplaceString( getReplaceText());
				}

				close();
			}
		});
		
		JButton cancelButton = new JButton( "Cancel");
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				cancel();
			}
		});
		
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER));
		buttonPanel.add( findButton);
		buttonPanel.add( cancelButton);
		
		JPanel main = new JPanel( new BorderLayout());
		main.add( searchPanel, BorderLayout.NORTH);
		main.add( optionsPanel, BorderLayout.CENTER);
		main.add( buttonPanel, BorderLayout.SOUTH);
		main.setBorder( new EmptyBorder( 5, 5, 5, 5));
		
		setContentPane( main);
		getRootPane().setDefaultButton( findButton);
		
		pack();
		setLocationRelativeTo( parent);
	}
	
	/**
	 * The view whose projects are searched.
	 */
	public void setProjectView( ProjectView projectView) {
		this.projectView = projectView;
	}

	/**
	 * Fills the lists from the history and the options from the settings, then opens the dialog.
	 */
	public void show() {
		fill( findCombo, context.getSearchStrings());
		fill( replaceCombo, context.getReplaceStrings());
		matchCaseBox.setSelected( context.isMatchCase());
		wholeWordBox.setSelected( context.isWholeWords());
		regexBox.setSelected( context.isRegex());

		super.show();
	}

	private static void fill( JComboBox combo, Vector history) {
		combo.removeAllItems();

		for ( int i = 0; i < history.size(); i++) {
			combo.addItem( history.elementAt( i));
		}
	}

	/**
	 * Null when no text is given.
	 */
	public String getFindText() {
		Object text = findCombo.getEditor().getItem();
		
		return text == null || text.toString().length() == 0 ? null : text.toString();
	}

	/**
	 * Null unless replace is chosen; the empty text deletes the hits.
	 */
	public String getReplaceText() {
		Object text = replaceCombo.getEditor().getItem();
		
		return replaceBox.isSelected() ? ( text == null ? "" : text.toString()) : null;
	}

	public boolean isCaseSensitive() {
		return matchCaseBox.isSelected();
	}

	public boolean isWholeWord() {
		return wholeWordBox.isSelected();
	}

	public boolean isRegex() {
		return regexBox.isSelected();
	}
}
