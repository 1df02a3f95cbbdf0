package com.welrozo.schema;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.BlockList;
import org.exolab.castor.xml.schema.ContentType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.FinalList;
import org.exolab.castor.xml.schema.Form;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleContent;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.Wildcard;
import org.exolab.castor.xml.schema.XMLType;

/**
 * An element declaration of the schema. The type, attributes and any-attribute are built on first
 * use, and so are the model groups, except for a recursive element (one that repeats an ancestor):
 * its groups are only built by resolveRecursion. Every child of a SchemaElement is a ModelGroup2.
 */
public class SchemaElement extends ParticleGroup implements NamedNode {
	private SchemaIndex owner = null;
	private ElementDecl decl = null;
	private ElementDecl element = null;
	private SchemaComponent type = null;

	private boolean resolved = false;
	private boolean contentResolved = false;
	private Vector attributes = null;
	private WildcardComponent anyAttribute = null;
	private Vector substitutions = null;
	private String prefix = null;

	/**
	 * @param owner the index of the schema.
	 * @param parent the enclosing model group, null for a global element.
	 * @param decl the declaration, a reference is followed to the declaration it names.
	 */
	public SchemaElement( SchemaIndex owner, ParticleGroup parent, ElementDecl decl) {
		super( parent, decl);

		this.owner = owner;
		this.decl = decl;
		this.element = decl;

		while ( element.isReference() && element.getReference() != null) {
			element = element.getReference();
		}

		// The referenced declaration identifies the element, so a recursion through references
		// is found in the ancestors.
		setStructure( element);
	}

	/**
	 * The key of the element in the index: "{namespace}local", or the local name.
	 */
	public String getKey() {
		String namespace = getNamespaceUri();

		if ( namespace.length() > 0) {
			return "{"+namespace+"}"+getLocalName();
		}

		return getLocalName();
	}

	public ElementDecl getElementDecl() {
		return element;
	}

	/**
	 * Builds the type, the attributes and the any-attribute of the element.
	 */
	public void resolve() {
		if ( !resolved) {
			resolved = true;
			attributes = new Vector();

			XMLType xmlType = element.getType();

			if ( xmlType instanceof org.exolab.castor.xml.schema.ComplexType) {
				org.exolab.castor.xml.schema.ComplexType complexType = ( org.exolab.castor.xml.schema.ComplexType)xmlType;
				type = new ComplexType( complexType);

				addAttributes( complexType);

				Wildcard wildcard = complexType.getAnyAttribute();

				if ( wildcard != null) {
					anyAttribute = new WildcardComponent( this, wildcard);
				}
			} else if ( xmlType instanceof SimpleType) {
				type = new SimpleTypeDef( ( SimpleType)xmlType);
			}
		}
	}

	/**
	 * The attributes of an extended base type come before the type's own attributes.
	 */
	private void addAttributes( org.exolab.castor.xml.schema.ComplexType complexType) {
		XMLType base = complexType.getBaseType();

		if ( base instanceof org.exolab.castor.xml.schema.ComplexType && !complexType.isRestricted()) {
			addAttributes( ( org.exolab.castor.xml.schema.ComplexType)base);
		}

		for ( Enumeration e = complexType.getAttributeDecls(); e.hasMoreElements();) {
			AttributeDecl attribute = ( AttributeDecl)e.nextElement();

			while ( attribute.isReference() && attribute.getReference() != null) {
				attribute = attribute.getReference();
			}

			attributes.addElement( new AttributeDefinition( owner, this, attribute));
		}
	}

	/**
	 * Builds the model groups of the element's content.
	 */
	private void resolveContent() {
		if ( !contentResolved) {
			contentResolved = true;

			if ( element.getType() instanceof org.exolab.castor.xml.schema.ComplexType) {
				addContent( ( org.exolab.castor.xml.schema.ComplexType)element.getType());
			}
		}
	}

	/**
	 * The groups of an extended base type come before the type's own groups.
	 */
	private void addContent( org.exolab.castor.xml.schema.ComplexType complexType) {
		XMLType base = complexType.getBaseType();

		if ( base instanceof org.exolab.castor.xml.schema.ComplexType && !complexType.isRestricted()) {
			addContent( ( org.exolab.castor.xml.schema.ComplexType)base);
		}

		for ( Enumeration e = complexType.enumerate(); e.hasMoreElements();) {
			Object particle = e.nextElement();

			if ( particle instanceof Group) {
				addChild( ModelGroup2.create( owner, this, ( Group)particle));
			}
		}
	}

	/**
	 * The model groups of the element's content, none for a recursive element until
	 * resolveRecursion is called.
	 */
	public Vector getChildren() {
		resolve();

		if ( !isRecursive()) {
			resolveContent();
		}

		return super.getChildren();
	}

	public Vector getModelGroups() {
		return getChildren();
	}

	/**
	 * The elements the content model allows as children, each declaration once.
	 */
	public Vector getChildNodes() {
		Vector result = new Vector();
		Vector groups = getChildren();

		for ( int i = 0; i < groups.size(); i++) {
			collectElements( ( ModelGroup2)groups.elementAt( i), result);
		}

		return result;
	}

	private static void collectElements( ModelGroup2 group, Vector result) {
		Vector particles = group.getChildren();

		for ( int i = 0; i < particles.size(); i++) {
			Object particle = particles.elementAt( i);

			if ( particle instanceof ModelGroup2) {
				collectElements( ( ModelGroup2)particle, result);
			} else if ( particle instanceof SchemaElement && !result.contains( particle)) {
				result.addElement( particle);
			}
		}
	}

	/**
	 * The attribute definitions of the element's type.
	 */
	public Vector getReferences() {
		resolve();

		return attributes;
	}

	public Vector getAttributes() {
		return getReferences();
	}

	public WildcardComponent getAnyAttribute() {
		resolve();

		return anyAttribute;
	}

	/**
	 * True when the same declaration occurs among the ancestors of this element.
	 */
	public boolean isRecursive() {
		return getParent() != null && getParent().findByStructure( element) != null;
	}

	/**
	 * Builds the content of a recursive element, one level further.
	 */
	public void resolveRecursion() {
		resolve();
		resolveContent();
	}

	public boolean isReference() {
		return decl.isReference();
	}

	/**
	 * Collects the members of the substitution group this element heads, preceded by the element
	 * itself unless it is abstract.
	 */
	public void resolveSubstitutions() {
		if ( substitutions == null) {
			substitutions = new Vector();

			Vector members = owner != null ? owner.getSubstitutionMembers( getLocalName()) : null;

			if ( members != null && members.size() > 0) {
				if ( !isAbstract()) {
					substitutions.addElement( this);
				}

				for ( int i = 0; i < members.size(); i++) {
					if ( !substitutions.contains( members.elementAt( i))) {
						substitutions.addElement( members.elementAt( i));
					}
				}
			}
		}
	}

	public boolean hasSubstitutions() {
		return getSubstitutions().size() > 0;
	}

	public Vector getSubstitutions() {
		resolveSubstitutions();

		return substitutions;
	}

	public Vector getAlternatives() {
		return getSubstitutions();
	}

	public boolean hasAlternatives() {
		return hasSubstitutions();
	}

	public String getName() {
		return element.getName();
	}

	public String getLocalName() {
		return element.getName();
	}

	/**
	 * The target namespace of a global element or a qualified local element, otherwise "".
	 */
	public String getNamespaceUri() {
		Schema schema = element.getSchema();
		boolean qualified = ( element.getParent() instanceof Schema);

		if ( !qualified) {
			Form form = element.getForm();

			if ( form == null) {
				form = schema.getElementFormDefault();
			}

			qualified = form != null && form.isQualified();
		}

		String namespace = qualified ? schema.getTargetNamespace() : null;

		return namespace != null ? namespace : "";
	}

	public String getNamespace() {
		return getNamespaceUri();
	}

	/**
	 * The qualified name of the element, prefix:local.
	 */
	public String getTypeName() {
		if ( prefix != null && prefix.length() > 0) {
			return prefix+":"+getLocalName();
		}

		return getLocalName();
	}

	public void setPrefix( String prefix) {
		this.prefix = prefix;
	}

	/**
	 * The prefix of the element, as the DTD and RELAX NG declarations report it.
	 */
	public String getDocumentation() {
		return prefix;
	}

	/**
	 * The local name of the enclosing element, null for a global element.
	 */
	public String getDisplayName() {
		SchemaElement parent = getOwnerElement();

		return parent != null ? parent.getLocalName() : null;
	}

	/**
	 * The name of the element's type, null for an anonymous type.
	 */
	public String getSourceUrl() {
		resolve();

		return type != null ? type.getName() : null;
	}

	public SchemaComponent getType() {
		resolve();

		return type;
	}

	/**
	 * The number of enumeration values of the element's simple content.
	 */
	public int getValueCount() {
		XMLType xmlType = element.getType();
		SimpleType simpleType = null;

		if ( xmlType instanceof SimpleType) {
			simpleType = ( SimpleType)xmlType;
		} else if ( xmlType instanceof org.exolab.castor.xml.schema.ComplexType) {
			ContentType content = ( ( org.exolab.castor.xml.schema.ComplexType)xmlType).getContentType();

			if ( content instanceof SimpleContent) {
				simpleType = ( ( SimpleContent)content).getSimpleType();
			}
		}

		int count = 0;

		if ( simpleType != null) {
			for ( Enumeration e = simpleType.getFacets( "enumeration"); e.hasMoreElements(); e.nextElement()) {
				count++;
			}
		}

		return count;
	}

	public boolean isAbstract() {
		return element.isAbstract();
	}

	public boolean isNillable() {
		return element.isNillable();
	}

	public String getFixedValue() {
		return element.getFixedValue();
	}

	public String getFixed() {
		return getFixedValue();
	}

	public String getDefaultValue() {
		return element.getDefaultValue();
	}

	public String getDefault() {
		return getDefaultValue();
	}

	public String getId() {
		return element.getId();
	}

	public Schema getSchema() {
		return element.getSchema();
	}

	public String getBlock() {
		BlockList block = element.getBlock();

		return block != null ? block.toString() : null;
	}

	public String getFinal() {
		FinalList list = element.getFinal();

		return list != null ? list.toString() : null;
	}

	/**
	 * "qualified" or "unqualified", from the element or the schema's default.
	 */
	public String getForm() {
		Form form = element.getForm();

		if ( form == null) {
			form = element.getSchema().getElementFormDefault();
		}

		return form != null && form.isQualified() ? SchemaIndex.QUALIFIED : SchemaIndex.UNQUALIFIED;
	}

	/**
	 * Two elements are equal when they stand for the same declaration.
	 */
	public boolean equals( Object object) {
		return object instanceof SchemaElement && ( ( SchemaElement)object).element == element;
	}

	public int hashCode() {
		return element.hashCode();
	}
}
