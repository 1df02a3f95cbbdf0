package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.config.ActionContext;

/**
 * Non-modal find and replace dialog on the text view of the editor's current document. Every 
 * search stores its text and options in the ActionContext, so Find Next repeats it.
 */
public class ReplaceDialog extends BaseDialog {
	private EditorWindow editor = null;
	private ActionContext context = null;

	private JComboBox findCombo = null;
	private JComboBox replaceCombo = null;
	private JCheckBox matchCaseBox = null;
	private JCheckBox wholeWordBox = null;
	private JCheckBox regexBox = null;
	private JCheckBox backwardsBox = null;
	private JCheckBox wrapBox = null;

	public ReplaceDialog( EditorWindow editor, ActionContext context) {
		super( editor, false);
		setTitle( "Replace");
		
		this.editor = editor;
		this.context = context;
		
		findCombo = new JComboBox();
		findCombo.setEditable( true);
		replaceCombo = new JComboBox();
		replaceCombo.setEditable( true);

		matchCaseBox = new JCheckBox( "Match Case", context.isMatchCase());
		wholeWordBox = new JCheckBox( "Whole Word", context.isWholeWords());
		regexBox = new JCheckBox( "Regular Expression", context.isRegex());
		backwardsBox = new JCheckBox( "Search Backwards", !context.isSearchForward());
		wrapBox = new JCheckBox( "Wrap Search", context.isWrap());

		JPanel textPanel = new JPanel( new FormLayout( 5, 5));
		textPanel.add( new JLabel( "Find:"), FormLayout.LEFT);
		textPanel.add( findCombo, FormLayout.RIGHT_FILL);
		textPanel.add( new JLabel( "Replace With:"), FormLayout.LEFT);
		textPanel.add( replaceCombo, FormLayout.RIGHT_FILL);
		textPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));

		JPanel optionsPanel = new JPanel( new GridLayout( 0, 2));
		optionsPanel.add( matchCaseBox);
		optionsPanel.add( backwardsBox);
		optionsPanel.add( wholeWordBox);
		optionsPanel.add( wrapBox);
		optionsPanel.add( regexBox);
		optionsPanel.setBorder( new CompoundBorder( new TitledBorder( "Options"), new EmptyBorder( 0, 5, 5, 5)));

		JButton findButton = new JButton( "Find");
		findButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				search( false);
			}
		});

		JButton replaceButton = new JButton( "Replace");
		replaceButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				search( true);
			}
		});

		JButton closeButton = new JButton( "Close");
		closeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				close();
			}
		});
		
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER));
		buttonPanel.add( findButton);
		buttonPanel.add( replaceButton);
		buttonPanel.add( closeButton);

		JPanel main = new JPanel( new BorderLayout());
		main.add( textPanel, BorderLayout.NORTH);
		main.add( optionsPanel, BorderLayout.CENTER);
		main.add( buttonPanel, BorderLayout.SOUTH);
		main.setBorder( new EmptyBorder( 5, 5, 5, 5));

		setContentPane( main);
		getRootPane().setDefaultButton( findButton);
		
		pack();
		setLocationRelativeTo( editor);
	}
	
	/**
	 * Fills both lists from the history, with the selected text (when there is one) to find.
	 */
	public void init( String selectedText) {
		String text = getText( findCombo);
		
		if ( selectedText != null && selectedText.length() > 0) {
			text = selectedText;
		}

		fill( findCombo, context.getSearchStrings(), text);
		fill( replaceCombo, context.getReplaceStrings(), getText( replaceCombo));
	}
	
	private void fill( JComboBox combo, Vector history, String text) {
		combo.removeAllItems();
		
		for ( int i = 0; i < history.size(); i++) {
			combo.addItem( history.elementAt( i));
		}
		
		combo.setSelectedItem( text);
	}
	
	private String getText( JComboBox combo) {
		Object item = combo.getEditor().getItem();
		
		return item != null ? item.toString() : "";
	}

	/**
	 * Stores the text and options, then finds (and with replace, replaces) the next match.
	 */
	private void search( boolean replace) {
		String pattern = getText( findCombo);
		String replacement = getText( replaceCombo);

		if ( pattern.length() == 0) {
			return;
		}

		context.addToHistory( pattern);
		// The history keeps no empty text, so Find Next only replaces with a stored one.
		context.setReplace( replace && replacement.length() > 0);
		
		if ( replace) {
			context.addReplaceString( replacement);
		}

		context.setPlainSearch( false);
		context.setMatchCase( matchCaseBox.isSelected());
		context.setWholeWord( wholeWordBox.isSelected());
		context.setRegex( regexBox.isSelected());
		context.setBackwards( backwardsBox.isSelected());
		context.setWrapSearch( wrapBox.isSelected());
		
		init( null);

		if ( editor.getCurrentView() instanceof EditableNode) {
			((EditableNode)editor.getCurrentView()).search( replace ? replacement : null, pattern, context.isRegex(), context.isWholeWords(), context.isSearchForward(), context.isMatchCase(), context.isWrap());
		}
	}
}
