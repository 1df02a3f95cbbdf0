package com.welrozo.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.settings.SettingsStore;

public class XmlDocumentTest {
	@TempDir
	File dir;

	@Test
	public void loadsNodesWithPositionsInTheDeclaredEncoding() throws Exception {
		String text = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<root>\n  <item id=\"1\" name='caf\u00e9'>x</item>\n  <empty/>\n</root>";
		File file = new File( dir, "doc.xml");
		Files.write( file.toPath(), text.getBytes( "ISO-8859-1"));

		XmlDocument document = new XmlDocument( file.toURI().toURL());
		document.load();

		assertTrue( document.isLoaded());
		assertFalse( document.hasErrors());
		assertEquals( "ISO-8859-1", document.getEncoding());
		assertEquals( "doc.xml", document.getName());
		assertEquals( text, document.getText());

		XmlElement root = document.getRoot();
		XmlElement item = root.getElement( "item");
		assertEquals( "caf\u00e9", item.getAttributeValue( "name"));
		assertEquals( 3, item.getStartLine());
		assertEquals( 3, item.getStartColumn());
		assertEquals( 3, item.getEndLine());
		assertEquals( text.indexOf( "</item>") + 7 - text.indexOf( "  <item"), item.getEndColumn() - 1);
		assertEquals( 5, root.getEndLine());

		XmlAttribute name = item.getAttributes()[1];
		assertEquals( "name='caf\u00e9'", text.substring( name.getStartOffset(), name.getEndOffset()));

		XmlElement empty = root.getChildElementsByName( "empty")[0];
		assertEquals( 4, empty.getStartLine());
		assertEquals( 4, empty.getEndLine());
	}

	@Test
	public void malformedTextGivesParseErrorsAtItsLine() throws Exception {
		XmlDocument document = new XmlDocument( "<a>\n<b>\n</a>");

		assertTrue( document.hasErrors());
		assertTrue( document.isChecked());
		assertFalse( document.isLoaded());
		assertEquals( 3, ((ParseError)document.getErrors().get( 0)).getLine());

		// a document checked from its URL keeps its errors and an unclosed root is found on the
		// last line
		File file = new File( dir, "bad.xml");
		Files.write( file.toPath(), "<a>\n<b/>\n<c>".getBytes( "UTF-8"));
		XmlDocument checked = new XmlDocument( file.toURI().toURL());
		checked.check();

		assertTrue( checked.isChecked());
		Vector errors = checked.getErrors();
		assertEquals( 1, errors.size());
		assertEquals( 3, ((ParseError)errors.get( 0)).getLine());

		// an unreadable document is not checked
		XmlDocument missing = new XmlDocument( new File( dir, "none.xml").toURI().toURL());
		assertThrows( java.io.IOException.class, () -> missing.check());
		assertFalse( missing.isChecked());
	}

	@Test
	public void theFatalErrorIsThrownAfterAnEarlierValidationError() throws Exception {
		File schema = new File( dir, "a.xsd");
		Files.write( schema.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"a\"/></xs:schema>".getBytes( "UTF-8"));
		XmlDocument document = new XmlDocument( new File( dir, "b.xml").toURI().toURL());
		document.setContent( "<b>\n<c>\n</b>");
		document.setSchema( schema.toURI().toURL());

		org.xml.sax.SAXParseException e = assertThrows( org.xml.sax.SAXParseException.class, () -> document.parse());
		assertEquals( 3, e.getLineNumber());
		assertEquals( 2, document.getErrors().size());
	}

	@Test
	public void editsFireTreeEvents() throws Exception {
		XmlDocument document = new XmlDocument( "<a><b/></a>");
		Vector events = new Vector();
		document.addListener( event -> events.add( event));

		XmlElement c = document.getRoot().addElement( "c");
		c.addAttribute( "x", "1");
		document.getRoot().removeChildElement( document.getRoot().getElement( "b"));

		TreeEvent added = (TreeEvent)events.get( 0);
		assertSame( document, added.getTree());
		assertSame( c, added.getNode());
		assertEquals( TreeEvent.ADDED, added.getEventType());
		assertTrue( c.attribute( "x") instanceof XmlAttribute);
		assertEquals( TreeEvent.CHANGED, ((TreeEvent)events.get( 1)).getEventType());
		assertEquals( TreeEvent.REMOVED, ((TreeEvent)events.lastElement()).getEventType());

		document.update();
		assertEquals( "<a><c x=\"1\"/></a>", document.getText().substring( document.getText().indexOf( "<a>")));
	}

	@Test
	public void settingsRoundTrip() throws Exception {
		SettingsStore settings = new SettingsStore( new XmlElement( "settings"));
		settings.setString( "name", "value");
		settings.setInt( "size", 12);
		settings.setBoolean( "wrap", true);
		settings.setColor( "color", Color.red);
		settings.setColor( "white", Color.white);
		settings.getList( "recent", 2).push( "a");
		settings.getList( "recent", 2).push( "b");
		settings.getList( "recent", 2).push( "c");
		settings.getList( "recent", 2).save();

		XmlDocument document = new XmlDocument( settings.getRoot().asXML());
		SettingsStore read = new SettingsStore( document.getRoot());

		assertEquals( "value", read.getString( "name"));
		assertEquals( 12, read.getInt( "size"));
		assertTrue( read.getBoolean( "wrap"));
		assertEquals( Color.red, read.getColorOrDefault( "color", Color.blue));
		assertEquals( Color.white, read.getColorOrDefault( "white", Color.blue));
		assertEquals( Color.blue, read.getColorOrDefault( "missing", Color.blue));
		assertEquals( 2, read.getList( "recent", 2).getItems().size());
		assertEquals( "c", read.getList( "recent", 2).getItems().get( 0));
	}
}
