package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.config.ActionContext;

/**
 * Table of the prefix to namespace mappings for XPath expressions, kept in the settings. The last 
 * row is always empty, to add a mapping; a mapping without a prefix is dropped on save.
 */
public class PrefixMappingPanel extends JPanel {
	private static final String MAPPING = "prefix-mapping";
	private static final String PREFIX = "prefix";
	private static final String URI = "uri";
	
	private ActionContext settings = null;
	private DefaultTableModel model = null;
	private JTable table = null;

	public PrefixMappingPanel( JFrame parent, ActionContext settings, int rows) {
		super( new BorderLayout());
		
		this.settings = settings;

		model = new DefaultTableModel( new Object[] { "Prefix", "Namespace URI" }, 0);
		model.addTableModelListener( new TableModelListener() {
			public void tableChanged( TableModelEvent e) {
				int last = model.getRowCount()-1;

				if ( last < 0 || !"".equals( model.getValueAt( last, 0)) || !"".equals( model.getValueAt( last, 1))) {
					model.addRow( new Object[] { "", "" });
				}
			}
		});
		
		table = new JTable( model);
		table.setPreferredScrollableViewportSize( new Dimension( 100, rows * table.getRowHeight()));
		
		add( new JScrollPane( table), BorderLayout.CENTER);
		
		refresh();
	}

	/**
	 * Shows the mappings in the settings.
	 */
	public void refresh() {
		Vector mappings = settings.getSettingsList( MAPPING);
		Vector rows = model.getDataVector();
		rows.clear();
		
		// the rows go in without events, the last event adds the empty row
		for ( int i = 0; i < mappings.size(); i++) {
			SettingsStore mapping = (SettingsStore)mappings.elementAt( i);
			Vector row = new Vector();
			row.addElement( mapping.getString( PREFIX));
			row.addElement( mapping.getString( URI));
			rows.addElement( row);
		}
		
		model.fireTableDataChanged();
	}

	/**
	 * Puts the mappings in the table in the settings.
	 */
	public void save() {
		if ( table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}

		Vector mappings = settings.getSettingsList( MAPPING);
		
		for ( int i = 0; i < mappings.size(); i++) {
			settings.removeSettings( (SettingsStore)mappings.elementAt( i));
		}
		
		HashMap map = getPrefixMappings();
		for ( Iterator i = map.keySet().iterator(); i.hasNext(); ) {
			String prefix = (String)i.next();
			SettingsStore mapping = new SettingsStore( new XmlElement( MAPPING));
			mapping.setString( PREFIX, prefix);
			mapping.setString( URI, (String)map.get( prefix));
			settings.getRoot().addChildElement( mapping.getRoot());
		}
	}
	
	/**
	 * The prefixes in the table, to their namespace URIs.
	 */
	public HashMap getPrefixMappings() {
		HashMap map = new HashMap();
		
		for ( int i = 0; i < model.getRowCount(); i++) {
			String prefix = ((String)model.getValueAt( i, 0)).trim();

			if ( prefix.length() > 0) {
				map.put( prefix, ((String)model.getValueAt( i, 1)).trim());
			}
		}
		
		return map;
	}

	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		table.setEnabled( enabled);
	}
}
