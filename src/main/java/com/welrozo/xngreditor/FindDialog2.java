package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.bounce.FormLayout;
import org.dom4j.Attribute;
import org.dom4j.Element;

import com.welrozo.xngreditor.config.ActionContext;

/**
 * Modal find dialog of the text editor and the debugger. It opens when the caller hands it the 
 * node (setStartNode) or the text (setSearchText) to search from; the caller then reads the options. 
 * The options start as stored in the ActionContext, the text list is its search history. Without an 
 * EditorWindow (the debugger) it offers the newline and wrap options instead of the attribute, 
 * regular expression and element options.
 */
public class FindDialog2 extends BaseDialog {
	private ActionContext context = null;
	
	private JComboBox searchCombo = null;
	private JCheckBox attributeBox = null;
	private JComboBox attributeCombo = null;
	private JCheckBox matchCaseBox = null;
	private JCheckBox wholeWordBox = null;
	private JCheckBox regexBox = null;
	private JCheckBox backwardsBox = null;
	private JCheckBox inSelectionBox = null;
	private JCheckBox elementBox = null;
	private JCheckBox unixNewlinesBox = null;
	private JCheckBox wrapBox = null;
	private JButton findButton = null;
	
	private Element root = null;

	public FindDialog2( JFrame parent, ActionContext context, EditorWindow editor) {
		super( parent, true);
		setTitle( "Find");
		
		this.context = context;
		
		searchCombo = new JComboBox();
		searchCombo.setEditable( true);
		
		attributeBox = new JCheckBox( "Attribute:");
		attributeCombo = new JComboBox();
		attributeCombo.setEditable( true);
		attributeCombo.setEnabled( false);
		attributeBox.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e) {
				attributeCombo.setEnabled( attributeBox.isSelected());
			}
		});
		
		matchCaseBox = new JCheckBox( "Match Case", context.isMatchCase());
		wholeWordBox = new JCheckBox( "Whole Word", context.isWholeWords());
		regexBox = new JCheckBox( "Regular Expression", context.isRegex());
		backwardsBox = new JCheckBox( "Search Backwards", !context.isSearchForward());
		inSelectionBox = new JCheckBox( "In Selection");
		elementBox = new JCheckBox( "Element Search");
		unixNewlinesBox = new JCheckBox( "Unix Newlines");
		wrapBox = new JCheckBox( "Wrap Search");
		
		JPanel searchPanel = new JPanel( new FormLayout( 5, 5));
		searchPanel.add( new JLabel( "Find:"), FormLayout.LEFT);
		searchPanel.add( searchCombo, FormLayout.RIGHT_FILL);

		JPanel optionsPanel = new JPanel( new GridLayout( 0, 2));
		optionsPanel.add( matchCaseBox);
		optionsPanel.add( backwardsBox);
		optionsPanel.add( wholeWordBox);
		optionsPanel.add( inSelectionBox);

		if ( editor != null) {
			searchPanel.add( attributeBox, FormLayout.LEFT);
			searchPanel.add( attributeCombo, FormLayout.RIGHT_FILL);
			optionsPanel.add( regexBox);
			optionsPanel.add( elementBox);
		} else {
			optionsPanel.add( unixNewlinesBox);
			optionsPanel.add( wrapBox);
		}
		
		optionsPanel.setBorder( new CompoundBorder( new TitledBorder( "Options"), new EmptyBorder( 0, 5, 5, 5)));
		searchPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));

		findButton = new JButton( "Find");
		findButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				// Find Next repeats this as a plain search
				FindDialog2.this.context.setPlainSearch( true);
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
	 * The attribute names of the document fill the attribute list.
	 */
	public void setDocumentRoot( Element root) {
		this.root = root;
	}

	/**
	 * Opens the dialog, with the attribute of the given node first in the attribute list.
	 */
	public void setStartNode( Element node) {
		Object attribute = getAttributeName();
		TreeSet names = new TreeSet();
		
		if ( root != null) {
			addAttributeNames( root, names);
		}

		attributeCombo.removeAllItems();
		
		if ( node != null && node.attributeCount() > 0) {
			attribute = node.attribute( 0).getName();
		}

		for ( Iterator i = names.iterator(); i.hasNext(); ) {
			attributeCombo.addItem( i.next());
		}
		
		attributeCombo.setSelectedItem( attribute);

		showDialog( getSearchText());
	}

	/**
	 * Opens the dialog with the given text, or the last one when it is null.
	 */
	public void setSearchText( String text) {
		showDialog( text != null ? text : getSearchText());
	}
	
	public void setSearchEnabled( boolean enabled) {
		findButton.setEnabled( enabled);
	}

	private void showDialog( String text) {
		Vector history = context.getSearchStrings();
		searchCombo.removeAllItems();

		for ( int i = 0; i < history.size(); i++) {
			searchCombo.addItem( history.elementAt( i));
		}
		
		searchCombo.setSelectedItem( text);
		searchCombo.getEditor().selectAll();

		show();
	}

	private void addAttributeNames( Element element, TreeSet names) {
		for ( Iterator i = element.attributeIterator(); i.hasNext(); ) {
			names.add( ((Attribute)i.next()).getName());
		}

		for ( Iterator i = element.elementIterator(); i.hasNext(); ) {
			addAttributeNames( (Element)i.next(), names);
		}
	}
	
	/**
	 * Null when no text is given.
	 */
	public String getSearchText() {
		Object text = searchCombo.getEditor().getItem();
		
		return text == null || text.toString().length() == 0 ? null : text.toString();
	}

	public String getAttributeName() {
		Object name = attributeCombo.getEditor().getItem();
		
		return name != null ? name.toString() : null;
	}

	public boolean isAttributeSearch() {
		return attributeBox.isSelected();
	}

	public boolean isMatchCase() {
		return matchCaseBox.isSelected();
	}

	public boolean isWholeWord() {
		return wholeWordBox.isSelected();
	}

	public boolean isRegex() {
		return regexBox.isSelected();
	}

	public boolean isBackwards() {
		return backwardsBox.isSelected();
	}

	public boolean isInSelection() {
		return inSelectionBox.isSelected();
	}

	public boolean isUseSelected() {
		return isInSelection();
	}

	public boolean isElementSearch() {
		return elementBox.isSelected();
	}

	public boolean isUnixNewlines() {
		return unixNewlinesBox.isSelected();
	}

	public boolean isWrapSearch() {
		return wrapBox.isSelected();
	}
}
