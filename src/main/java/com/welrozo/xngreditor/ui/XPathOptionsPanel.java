/*
 * Builds a titled XPath panel holding an editable combo of XPath expressions, an optional Process
 * Sub Elements check box and a prefix-to-namespace mapping panel, all backed by the shared
 * settings. setXPath refreshes the mappings and refills the combo. getXPath reads what was picked
 * or typed, and saveSettings adds it to the settings history and saves the mappings. The
 * filterActive flag picks the layout. When it equals FILTER_DISABLED (true), a Use XPath Filter
 * check box sits beside the combo and the other controls stay disabled until it is ticked. When it
 * equals FILTER_ENABLED (false), a plain label is shown and the controls start enabled.
 */
package com.welrozo.xngreditor.ui;

import com.welrozo.xngreditor.PrefixMappingPanel;
import com.welrozo.xngreditor.config.ActionContext;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.bounce.FormLayout;

public class XPathOptionsPanel extends JPanel
{	
	public static boolean DEFAULT_FILTER_STATE = true;
	public static boolean DEFAULT_SUB_ELEMENTS = false;
	
	/**
	 * FILTER_ENABLED is false and FILTER_DISABLED is true, so passing true as filterActive selects
	 * the check box layout.
	 */
	public static boolean FILTER_ENABLED = false;
	public static boolean FILTER_DISABLED = !FILTER_ENABLED;
	
	public PrefixMappingPanel prefixMapping;
	
	private ActionContext settings = null;

    public JCheckBox processSubElements;
    public JCheckBox useXPathFilter;
	public JComboBox xpathCombo;
    private JLabel xpathLabel;
    
	
	private JLabel prefixLabel;

	public XPathOptionsPanel( JFrame parent, ActionContext settings)
	{
		// Defaults to the label layout with the controls enabled and no sub-elements check box.
		this( parent, settings, FILTER_ENABLED, DEFAULT_SUB_ELEMENTS);
	}

	public XPathOptionsPanel( JFrame parent, ActionContext settings, boolean filterActive)
	{
		this( parent, settings, filterActive, DEFAULT_SUB_ELEMENTS);
	}

	public XPathOptionsPanel( JFrame parent, ActionContext settings, boolean filterActive, boolean processSubElements)
	{
		super( new BorderLayout());
		
		this.settings = settings;
		
		JPanel panel1 = new JPanel( new FormLayout(5,5));
		panel1.setBorder( new CompoundBorder( new TitledBorder( "XPath"), new EmptyBorder( 0, 5, 5, 5)));

		prefixLabel = new JLabel( "Prefix Namespace Mapping:");
				
		prefixMapping = new PrefixMappingPanel( 
			parent, 
			settings,
			3
		);
		
		xpathCombo = new JComboBox();
		xpathCombo.setFont( xpathCombo.getFont().deriveFont( Font.PLAIN));
		xpathCombo.setEditable( true);

		this.processSubElements = new JCheckBox( "Process Sub Elements");

		useXPathFilter = new JCheckBox( "Use XPath Filter:");
		// Ticking or unticking enables or disables the combo, prefix label, mapping panel and
		// sub-elements box together.
		useXPathFilter.addItemListener( new ItemListener()
       	{
			public void itemStateChanged( ItemEvent e)
			{
				xpathCombo.setEnabled( useXPathFilter.isSelected());

				setFilterEnabled( useXPathFilter.isSelected());
			}
		});
		

		xpathLabel = new JLabel( "XPath:");
			
		// Both setFilterEnabled calls need the combo, prefix label, mapping panel and check box to
		// have been created above.
		if ( filterActive == FILTER_DISABLED)
		{
			xpathCombo.setEnabled( false);
			setFilterEnabled( false);
			panel1.add( useXPathFilter, FormLayout.LEFT);
		}
		else if ( filterActive == FILTER_ENABLED)
		{
			xpathCombo.setEnabled( true);
			setFilterEnabled( true);
			panel1.add( xpathLabel, FormLayout.LEFT);
		}
					
		panel1.add( xpathCombo, FormLayout.RIGHT_FILL);

		// The check box is always created and toggled by setFilterEnabled, but it is only added to
		// the form when requested.
		if ( processSubElements)
		{	
			panel1.add( this.processSubElements, FormLayout.LEFT);
		}

		panel1.add( new JLabel( " "), FormLayout.FULL_FILL);
		panel1.add( prefixLabel, FormLayout.FULL_FILL);
		panel1.add( prefixMapping, FormLayout.FULL_FILL);

		add( panel1, BorderLayout.CENTER);
	}

	public String getXPath()
	{
		// The combo is editable, so this also returns typed text that is not in the list.
		return (String)xpathCombo.getSelectedItem();
	}

	public void setXPath( String xPath)
	{
		prefixMapping.refresh();
		
		fillXPathCombo( xPath);
	}

	public void saveSettings()
	{
		settings.addXPath(  getXPath());
		prefixMapping.save();
	}

	//
	// Private methods
	//

	private void fillXPathCombo( String xpath)
	{
		Vector stacks = settings.getXPaths();
		
		xpathCombo.removeAllItems();

		// The given expression goes first and is selected, followed by the stored history; if it
		// is already in the history it appears twice.
		xpathCombo.addItem( xpath);

		for ( int c=0; c<stacks.size(); c++)
		{
			xpathCombo.addItem( (String)stacks.get( c));
		}
		
		xpathCombo.setSelectedIndex( 0);
	}

	private void setFilterEnabled( boolean enabled)
	{
		if ( enabled)
		{
			xpathCombo.setEnabled( true);
	    	prefixLabel.setEnabled( true);
			prefixMapping.setEnabled( true);
			processSubElements.setEnabled( true);
		}
		else
		{
			xpathCombo.setEnabled( false);
	    	prefixLabel.setEnabled( false);
			prefixMapping.setEnabled( false);
			processSubElements.setEnabled( false);
		}
	}
}
