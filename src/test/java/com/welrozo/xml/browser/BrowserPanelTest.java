package com.welrozo.xml.browser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.export.HtmlExporter;

/**
 * The browser view of documents written here, in a folder whose name has a space.
 */
class BrowserPanelTest {
	@TempDir
	File dir;

	/**
	 * Shows the document and returns the page: it is written beside the document.
	 */
	private String page( String name, String text) throws Exception {
		File folder = new File( dir, "my documents");
		folder.mkdirs();
		File file = new File( folder, name);
		Files.writeString( file.toPath(), text);
		XmlDocument document = new XmlDocument( file.toURI().toURL());
		document.load();

		BrowserPanel panel = new BrowserPanel( null, null);
		SwingUtilities.invokeAndWait( () -> {
			panel.setDocument( document);
			panel.refresh();
		});
		JEditorPane browser = (JEditorPane)((JScrollPane)((javax.swing.JPanel)panel.getComponent( 0)).getComponent( 0)).getViewport().getView();
		URL page = browser.getPage();
		assertEquals( folder, new File( page.getPath()).getParentFile());
		for ( int i = 0; i < 100 && browser.getDocument().getLength() < 5; i++) {
			Thread.sleep( 50);
		}
		assertTrue( browser.getDocument().getLength() >= 5);
		return Files.readString( new File( page.getPath()).toPath());
	}

	@Test
	void xmlIsShownThroughTheExporter() throws Exception {
		String page = page( "books.xml", "<books><!--list--><book id=\"1\">XML</book></books>");

		assertTrue( page.contains( "<html>"));
		assertTrue( page.contains( "&lt;book"));
		assertTrue( page.contains( "id</span>=<span class=\"v\">\"1\""));
		assertTrue( page.contains( "&lt;!--list--&gt;"));
	}

	@Test
	void htmlIsShownAsItIs() throws Exception {
		String text = "<html><body><p>Hello</p></body></html>";

		assertEquals( text, page( "page.xml", text));
	}

	@Test
	void exportOfALocationGivesThePage() throws Exception {
		File file = new File( dir, "a.xml");
		Files.writeString( file.toPath(), "<a><b/></a>");

		String page = Files.readString( new File( new URL( HtmlExporter.export( file.toURI().toString())).toURI()).toPath());

		assertTrue( page.contains( "&lt;b</span>"));
	}
}
