/*
 * Form panel that shows the details of an attribute wildcard: a link to its schema, its id, its
 * processContents value and a scrollable list of its namespaces. The panel is built once with
 * empty widgets. Each showComponent call then refills them from one WildcardComponent and
 * remembers that component's schema, so a later click on the schema link opens the right schema.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.WildcardComponent;
import com.welrozo.xngreditor.FileNames;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.exolab.castor.xml.schema.Schema;

public class AnyAttributePanel extends TitledFormPanel {
	private SchemaViewer viewer = null;
	
	private Schema schema = null;
	private LinkButton schemaLink = null;
	
	private JLabel idLabel = null;
	
	private JLabel processContentsLabel = null;
	private JList namespaceList = null;
	
	public AnyAttributePanel( SchemaViewer viewer) {
		super( "Any Attribute");
		
		this.viewer = viewer;
		
		schemaLink = new LinkButton();
		schemaLink.addActionListener( new ActionListener() {
			// Reads the schema field at click time, so the link always opens the schema of the
			// last component passed to showComponent, or null if none has been shown yet.
			public void actionPerformed( ActionEvent event) {
				SchemaViewer.getInstance().showSchema( schema);
			}
		});
		
		addRow( "schema", schemaLink);
		
		addSpacer();
		
		idLabel = 		createValueLabel();
		addRow( "id", idLabel);

		processContentsLabel = createValueLabel();
		addRow( "processContents", processContentsLabel);
		
		addSpacer();
		
		add( createLabel( "namespaces"), FormLayout.FULL);
		
		namespaceList = new JList();
		namespaceList.setVisibleRowCount( 3);
		namespaceList.setOpaque( false);
		
		JScrollPane scroller = new JScrollPane( namespaceList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setOpaque( false);
		scroller.getViewport().setOpaque( false);

		add( scroller, FormLayout.FULL_FILL);
	}
	
	public void applyFont(Font font) {
		super.applyFont( font);
		
		schemaLink.setFont(font);
		idLabel.setFont(font);
		processContentsLabel.setFont(font);
		namespaceList.setFont(font);
	}
	
	/**
	 * Must be called with a wildcard whose getSchema is non-null, because the schema location is
	 * read straight away. The list model is replaced on each call rather than updated.
	 */
	public void showComponent( WildcardComponent wild) {
		schema = wild.getSchema();
	
		String location = FileNames.getDisplayLocation( schema.getSchemaLocation());
		
		schemaLink.setText( location);
		
		idLabel.setText( wild.getIdAttribute());
		
		// toText turns a null processContents into an empty string, so the label is cleared
		// instead of showing stale text.
		processContentsLabel.setText( toText( wild.getProcessContents()));
		namespaceList.setModel( new NamespaceListModel( wild.getNamespaces()));
	}
	
	/**
	 * Copies every namespace out of the enumeration once, when it is built. The enumeration is
	 * used up, and the list then reads only from the copy.
	 */
	static class NamespaceListModel extends AbstractListModel {
		Vector items = null;
		
		public NamespaceListModel( Enumeration enumeration) {
			items = new Vector();
			
			while (enumeration.hasMoreElements()) {
				items.addElement( enumeration.nextElement());
			}
		}
		
		public int getSize() {
			if (items != null) {
				return items.size();
			} else {
				return 0;
			}
		}
		
		public Object getElementAt( int index) {
			// Each namespace must be a String; any other element type makes this cast throw
			// ClassCastException when the list paints that row.
			return ( String)items.elementAt( index);
		}
	}
}
