/*
 * Holds a name (local name, prefix and namespace URI), a datatype, a list of values and a marked
 * flag, and renders the name in qualified or expanded form. getValues expects EnumValue elements:
 * it falls back to a shared false/true list for a boolean datatype with no values, and rewrites a
 * lone value into state 2 when it is read.
 */
package com.welrozo.relaxng.edit;

import com.welrozo.schema.AttributeProvider;
import com.welrozo.schema.EnumValue;
import com.thaiopensource.relaxng.edit.NameNameClass;

import java.util.Vector;

/**
 * A value for an attribute or element.
 */
public class NamedValue implements AttributeProvider {
	/**
	 * Built once by booleanValues() and then shared, so every caller gets this same Vector.
	 */
	private static Vector booleanValues = null;
	
	private String localName = null;
	private String prefix = null;
	private String namespaceUri = null;
	private String datatype = null;
	private Vector values = null;
	private boolean marked = false;
	
	public NamedValue( boolean marked) {
		this( null, null, null, null, null, marked);
	}

	public NamedValue( NameNameClass nc, String datatype, Vector values, boolean marked) {
		this( nc.getLocalName(), nc.getNamespaceUri(), nc.getPrefix(), datatype, values, marked);
	}

	public NamedValue( String localName, String namespaceUri, String prefix, String datatype, Vector values, boolean marked) {
		// fill the values array
		if ( values == null) {
			// A null list becomes an empty Vector so getValues and addValue never meet null; a
			// given list is kept by reference.
			this.values = new Vector(); 
		} else {
			this.values = values;
		}
		
		this.datatype = datatype;
		this.marked = marked;
				
		this.localName = localName;
		this.prefix = prefix;
		
		// This is a reference comparison, so only the INHERIT_NS instance itself is dropped, which
		// leaves namespaceUri null.
		if ( namespaceUri != NameNameClass.INHERIT_NS) {
			this.namespaceUri = namespaceUri;
		}
	}
	
	public String getLocalName() {
		return localName;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getNamespaceUri() {
		return namespaceUri;
	}
	
	public void setNamespaceUri( String uri) {
		namespaceUri = uri;
	}
	
	/**
	 * return the <code>prefix</code>:<code>localName</code>
	 */
	public String getQualifiedName() {
		String prefix = "";
		
		// A blank prefix adds no colon: prefix "x" with local name "a" gives "x:a", while prefix "
		// " gives "a".
		if ( this.prefix != null && this.prefix.trim().length() > 0) {
			prefix = this.prefix + ":";
		}
		
		return prefix + getLocalName();
	}	
	
	/**
	 * return the {<code>namespaceUri</code>}<code>localName</code>
	 */
	public String getExpandedName() {
		StringBuffer buf = new StringBuffer();
		
		// With URI "u" and local name "a" this gives "{u}a"; a blank URI gives just "a".
		if ( namespaceUri != null && namespaceUri.trim().length() > 0) {
			buf.append( "{");
			buf.append( namespaceUri);
			buf.append( "}");
		}
		
		buf.append( localName);
		
		return buf.toString();
	}
	
	public void setPrefix( String prefix) {
		this.prefix = prefix;
	}
	
	public boolean isMarked() {
		return marked;
	}
	
	public void setMarked( boolean marked) {
		this.marked = marked;
	}
	
	public String getDatatype() {
		return datatype;
	}
	
	public Vector getValues() {
		// Outside this boolean case, the stored Vector itself is returned, so callers' changes
		// alter this object.
		if ( values.size() == 0 && "boolean".equals( datatype)) {
			return booleanValues();
		} else {
			// a single value is replaced by one in state 2 unless it already reports isEditing()
			if ( values.size() == 1) {
				EnumValue value = (EnumValue)values.elementAt( 0);
				
				if ( !value.isEditing()) {
					// This replaces the element in place, so a copy made by withNameClass that
					// shares the Vector sees the change.
					values.removeElementAt( 0);
					values.addElement( new EnumValue( value.getValue(), 2));
				}
			}
		}
			
		return values;
	}
	
	public void addValue( String value) {
		// New values start in state 0.
		values.addElement( new EnumValue( value, 0));
	}
		
	public String toString() {
		String name = "= " + getExpandedName();
		
		if ( isMarked()) {
			name += " [!]";
		}
		
		return name;
	}
	
	public NamedValue withNameClass( NameNameClass nc) {
		// The copy shares this values Vector rather than copying it.
		return new NamedValue( nc, datatype, values, marked);
	}
	
	public boolean isAnyName() {
		// A null local name, as the marked-only constructor leaves, counts as any name.
		return ( localName == null);
	}
	
	public void intersectMarked( NamedValue nc) {
		// The flag stays true only if both are marked: true with false gives false.
		if ( isMarked() != nc.isMarked()) {
			marked = false;
		}
	}
		
	private static Vector booleanValues() {
		if ( booleanValues == null) {
			booleanValues = new Vector();
			
			booleanValues.addElement( new EnumValue( "false", 0));
			booleanValues.addElement( new EnumValue( "true", 0));
		}
		
		return booleanValues;
	}
}
