package com.welrozo.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.dtd.AttributeDecl2;
import com.welrozo.dtd.DtdGrammar;
import com.welrozo.dtd.ElementDecl2;
import com.welrozo.relaxng.edit.Grammar;
import com.welrozo.relaxng.edit.NamedValue;
import com.welrozo.relaxng.edit.RngNameNode;
import com.welrozo.xml.XmlDocument;

/**
 * The grammars of a document: an XML Schema indexed with castor, a DTD and a RELAX NG grammar as
 * their declaration models, and validation against the schema.
 */
class SchemaModelTest {
	static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t' xmlns='urn:t' elementFormDefault='qualified'>"
		+ "<xs:complexType name='BaseT'><xs:sequence><xs:element name='id' type='xs:string'/></xs:sequence><xs:attribute name='lang' type='xs:language'/></xs:complexType>"
		+ "<xs:complexType name='ItemT'><xs:complexContent><xs:extension base='BaseT'><xs:sequence><xs:element name='name' type='xs:string'/>"
		+ "<xs:element ref='item' minOccurs='0' maxOccurs='unbounded'/><xs:any minOccurs='0'/></xs:sequence>"
		+ "<xs:attribute name='kind' use='required'><xs:simpleType><xs:restriction base='xs:string'><xs:enumeration value='a'/><xs:enumeration value='b'/></xs:restriction></xs:simpleType></xs:attribute>"
		+ "<xs:anyAttribute/></xs:extension></xs:complexContent></xs:complexType>"
		+ "<xs:element name='item' type='ItemT'/>"
		+ "<xs:element name='root'><xs:complexType><xs:choice><xs:element ref='item'/><xs:element name='note' type='xs:string'/></xs:choice></xs:complexType></xs:element></xs:schema>";

	@TempDir
	File dir;

	File write( String name, String text) throws Exception {
		File file = new File( dir, name);
		Files.write( file.toPath(), text.getBytes( "UTF-8"));
		return file;
	}

	static List<String> names( Vector nodes) {
		List<String> names = new ArrayList<String>();
		for ( Object node : nodes) {
			names.add( ( (NamedNode)node).getLocalName());
		}
		return names;
	}

	static SchemaElement find( Vector elements, String name) {
		for ( Object element : elements) {
			if ( ( (SchemaElement)element).getLocalName().equals( name)) {
				return (SchemaElement)element;
			}
		}
		return null;
	}

	@Test
	void xmlSchemaIsIndexed() throws Exception {
		SchemaIndex index = new SchemaIndex( write( "t.xsd", XSD).toURI().toURL());

		SchemaElement item = find( index.getElements(), "item");
		assertEquals( "{urn:t}item", item.getKey());
		assertEquals( "ItemT", item.getType().getName());
		assertEquals( List.of( "id", "name", "item"), names( item.getChildNodes()));

		// the extended base's attribute comes first, then the type's own
		List<String> attributes = new ArrayList<String>();
		for ( Object a : item.getAttributes()) {
			attributes.add( ( (AttributeDefinition)a).getLocalName());
		}
		assertEquals( List.of( "lang", "kind"), attributes);
		AttributeDefinition kind = (AttributeDefinition)item.getAttributes().get( 1);
		assertTrue( kind.isRequired());
		assertEquals( 2, kind.getValues().size());
		assertNotNull( item.getAnyAttribute());

		// the content of a recursive element is not expanded, so the flat list ends
		SchemaElement nested = find( item.getChildNodes(), "item");
		assertTrue( nested.isRecursive());
		assertTrue( nested.getChildren().isEmpty());
		assertEquals( List.of( "id", "item", "name", "note", "root"), sorted( names( index.getAllElements())));
		assertEquals( List.of( "item", "root"), sorted( names( index.getReferencingElements( nested))));

		// a wildcard without processContents is strict
		ModelGroup2 sequence = (ModelGroup2)item.getModelGroups().get( 1);
		assertEquals( "sequence", sequence.getCompositorName());
		WildcardParticle any = (WildcardParticle)sequence.getParticles().get( 2);
		assertEquals( WildcardParticle.PROCESS_STRICT, any.getProcessContents());
		assertEquals( WildcardComponent.PROCESS_STRICT, item.getAnyAttribute().getProcessContents());
		assertEquals( "choice", ( (ModelGroup2)find( index.getElements(), "root").getModelGroups().get( 0)).getCompositorName());
	}

	static List<String> sorted( List<String> list) {
		java.util.Collections.sort( list);
		return list;
	}

	@Test
	void dtdAndRelaxNgBecomeDeclarations() throws Exception {
		DtdGrammar dtd = new DtdGrammar( write( "t.dtd", "<!ELEMENT doc (head?, (p|list)*)>\n<!ELEMENT head (#PCDATA)>\n"
			+ "<!ELEMENT p (#PCDATA|em)*>\n<!ELEMENT em (#PCDATA)>\n<!ELEMENT list EMPTY>\n"
			+ "<!ATTLIST doc version CDATA #FIXED '1.0' type (a|b) 'a' id ID #REQUIRED>\n").toURI().toURL());
		ElementDecl2 doc = null;
		for ( Object element : dtd.getAllElements()) {
			if ( ( (ElementDecl2)element).getLocalName().equals( "doc")) {
				doc = (ElementDecl2)element;
			}
		}
		assertEquals( List.of( "head", "p", "list"), names( doc.getChildNodes()));
		assertEquals( "(head?,(p|list)*)", doc.getSourceUrl());
		AttributeDecl2 version = (AttributeDecl2)doc.getReferences().get( 0);
		assertEquals( "1.0", version.getFixedValue());
		assertEquals( 2, ( (AttributeDecl2)doc.getReferences().get( 1)).getEnumerationTokens().size());
		assertTrue( ( (AttributeDecl2)doc.getReferences().get( 2)).isRequired());

		Grammar rng = new Grammar( write( "t.rng", "<grammar xmlns='http://relaxng.org/ns/structure/1.0'><start><ref name='doc'/></start>"
			+ "<define name='doc'><element name='doc'><attribute name='version'/><optional><attribute name='mode'><choice><value>x</value><value>y</value></choice></attribute></optional>"
			+ "<zeroOrMore><ref name='sec'/></zeroOrMore></element></define>"
			+ "<define name='sec'><element name='sec'><choice><text/><ref name='sec'/><element><anyName/><empty/></element></choice></element></define></grammar>").toURI().toURL());
		assertEquals( List.of( "doc"), names( rng.getElements()));
		RngNameNode root = (RngNameNode)rng.getElements().get( 0);
		assertEquals( List.of( "sec"), names( root.getChildNodes()));
		NamedValue version2 = (NamedValue)root.getReferences().get( 0);
		NamedValue mode = (NamedValue)root.getReferences().get( 1);
		assertTrue( version2.isMarked());
		assertFalse( mode.isMarked());
		assertEquals( 2, mode.getValues().size());
		RngNameNode sec = (RngNameNode)root.getChildNodes().get( 0);
		assertEquals( List.of( "sec"), names( sec.getChildNodes()));
	}

	@Test
	void prefixedDtdChildKeepsItsPrefixUnderADefaultNamespace() throws Exception {
		DtdGrammar dtd = new DtdGrammar( write( "ns.dtd", "<!ELEMENT root (sec)>\n<!ATTLIST root xmlns CDATA #FIXED 'urn:d'>\n"
			+ "<!ELEMENT sec (p:item)>\n<!ATTLIST sec xmlns:p CDATA #FIXED 'urn:p'>\n<!ELEMENT p:item EMPTY>\n").toURI().toURL());
		List<String> uris = new ArrayList<String>();
		for ( Object element : dtd.getAllElements()) {
			uris.add( ( (ElementDecl2)element).getTypeName() + "=" + ( (ElementDecl2)element).getNamespaceUri());
		}
		assertEquals( List.of( "p:item=urn:p", "root=urn:d", "sec=urn:d"), sorted( uris));
	}

	@Test
	void relaxNgIncludeReplacesTheOverriddenDefinition() throws Exception {
		write( "base.rng", "<grammar xmlns='http://relaxng.org/ns/structure/1.0'><start><ref name='doc'/></start>"
			+ "<define name='doc'><element name='doc'><element name='old'><empty/></element></element></define></grammar>");
		Grammar rng = new Grammar( write( "main.rng", "<grammar xmlns='http://relaxng.org/ns/structure/1.0'><include href='base.rng'>"
			+ "<define name='doc'><element name='doc'><element name='new'><empty/></element></element></define></include></grammar>").toURI().toURL());
		assertEquals( List.of( "doc"), names( rng.getElements()));
		assertEquals( List.of( "new"), names( ( (RngNameNode)rng.getElements().get( 0)).getChildNodes()));
	}

	@Test
	void documentGrammarAndValidation() throws Exception {
		File xsd = write( "n.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a'><xs:complexType>"
			+ "<xs:attribute name='n' type='xs:int'/></xs:complexType></xs:element></xs:schema>");
		File xml = write( "a.xml", "<a xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='n.xsd' n='x'/>");
		XmlDocument document = new XmlDocument( xml.toURI().toURL());
		try {
			document.load();
		} catch ( Exception e) {
			// a validation error, kept in the document's errors
		}

		SchemaManager manager = new SchemaManager( document);
		SchemaView grammar = manager.getActiveSchema();
		assertTrue( grammar instanceof SchemaIndex);
		assertEquals( List.of( "a"), names( grammar.getElements()));

		manager.setSchema( write( "t.dtd", "<!ELEMENT a EMPTY>").toURI().toURL());
		assertEquals( SchemaView.KIND_TWO, manager.getActiveSchema().getKind());

		document.setSchema( xsd.toURI().toURL());
		final List<String> errors = new ArrayList<String>();
		document.validate( new org.xml.sax.helpers.DefaultHandler() {
			public void error( org.xml.sax.SAXParseException e) {
				errors.add( e.getMessage());
			}
		});
		assertFalse( errors.isEmpty());
	}
}
