/*
 * Shows the details of a wildcard particle in a titled form: a link to its schema file, its id, an
 * occurrence range, its process-contents setting and a scrolling list of allowed namespaces. The
 * constructor lays out the rows once. Each update call refills them from a WildcardParticle and
 * stores that particle's schema, which the link passes to the shared SchemaViewer when clicked.
 * applyFont restyles each value widget after the inherited call.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.WildcardParticle;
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

public class AnyElementPanel extends TitledFormPanel {

	private SchemaViewer particle = null;
	/**
	 * Set by update and read only when the link is clicked, so a click shows the schema from the
	 * most recent update.
	 */
	private Schema schema = null;

	private LinkButton schemaLink = null;
	private JLabel idLabel = null;
	private JLabel occursLabel = null;

	private JLabel processLabel = null;
	private JList namespaceList = null;
	
	public AnyElementPanel( SchemaViewer particle) { 
		super( "Any Element");

		this.particle = particle;
		
		schemaLink = new LinkButton( );
		// The listener reads the schema field at click time rather than capturing a value, so one
		// listener serves every later update.
		schemaLink.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				SchemaViewer.getInstance().showSchema( schema);
			}
		});
		
		addRow( "schema", schemaLink);	
		addSpacer();

		idLabel = createValueLabel();
		addRow( "id", idLabel);

		occursLabel = createValueLabel();
		addRow( "occurs", occursLabel);

		processLabel = createValueLabel();
		addRow( "processContents", processLabel);

		addSpacer();

		JLabel label = createLabel( "namespaces");
		add( label, FormLayout.FULL);
		
		namespaceList = new JList();
		// Three visible rows, with vertical scrolling only, keep a long namespace list from
		// stretching the form.
		namespaceList.setVisibleRowCount( 3);
		namespaceList.setOpaque( false);
		
		JScrollPane namespaceListScroller = new JScrollPane( namespaceList,  
						   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 
		namespaceListScroller.setOpaque( false);
		namespaceListScroller.getViewport().setOpaque( false);
		
		add( namespaceListScroller, FormLayout.FULL_FILL);
	}
	
	public void applyFont( Font font) {
		super.applyFont( font);
		
		schemaLink.setFont( font);
		idLabel.setFont( font);
		processLabel.setFont( font);
		namespaceList.setFont( font);
		occursLabel.setFont( font);
	}
	
	public void update( WildcardParticle particle) {
		schema = particle.getSchema();

		// The link shows only the file name taken from the schema location, not the full location.
		String temp = FileNames.getFileName( schema.getSchemaLocation());

		schemaLink.setText( temp);
		idLabel.setText( particle.getIdAttribute());
		int maxOccurs = particle.getMaxOccurs();
		int minOccurs = particle.getMinOccurs();		

		// Builds "[min..max]", with -1 for max shown as "*"; for example, min 0 and max -1 give
		// "[0..*]", and min 1 and max 3 give "[1..3]".
		temp = "["+ minOccurs +"..";
		if ( maxOccurs != -1) {
			temp += maxOccurs;
		} else {
			temp += "*";
		}
		temp += "]"; 

		occursLabel.setText( temp);

		processLabel.setText( toText( particle.getProcessContents()));
		
		// A new model replaces the old one on each update, so no namespaces from an earlier
		// particle remain.
		namespaceList.setModel( new NamespaceListModel( this, particle.getNamespaces()));
	}
	
	/**
	 * Copies the namespace enumeration into a Vector when it is built, because an Enumeration can
	 * be walked only once while the list asks for size and elements repeatedly.
	 */
	static class NamespaceListModel extends AbstractListModel {
		private final AnyElementPanel owner;
		
    	Vector namespaces;
    
	    public NamespaceListModel( AnyElementPanel owner, Enumeration namespaces) {
	    	this.owner = owner;
	    	
	    	this.namespaces = null;
	    	
	    	this.namespaces = new Vector();
	    	
	    	while ( namespaces.hasMoreElements()) {
	    		this.namespaces.addElement( namespaces.nextElement());
	    	}
		}
	    	
		public int getSize() {
		    if ( namespaces != null) {
			    return namespaces.size();
			} else {
			    return 0;
			}
	    }
	    
	    public Object getElementAt( int index) {
		    // Each element must be a String, or this cast throws ClassCastException when the list
		    // renders it.
		    String temp = (String)namespaces.elementAt( index);
			 
			return temp;
		}	
	}
}
