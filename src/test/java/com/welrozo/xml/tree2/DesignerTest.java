package com.welrozo.xml.tree2;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xngreditor.XmlUndoManager;

/**
 * The designer view on a document checked against a small schema.
 */
public class DesignerTest {
	@TempDir
	File dir;

	@Test
	void marksVirtualRequiredAndForeignNodesAndEditsWithUndo() throws Exception {
		Files.writeString( new File( dir, "s.xsd").toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<xs:element name=\"r\"><xs:complexType><xs:sequence><xs:element name=\"a\"/><xs:element name=\"b\" minOccurs=\"0\"/></xs:sequence>"
			+ "<xs:attribute name=\"id\" use=\"required\"/></xs:complexType></xs:element></xs:schema>");
		File file = new File( dir, "d.xml");
		Files.writeString( file.toPath(), "<r xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"s.xsd\"><b/><x/></r>");
		XmlDocument document = new XmlDocument( file.toURI().toURL());
		document.load();
		XmlUndoManager undo = new XmlUndoManager();

		SwingUtilities.invokeAndWait( () -> {
			TreeEditor editor = new TreeEditor( null, new DesignerSettings( new XmlElement( "designer")), undo);
			editor.initPanel();
			editor.setDocument( document);
			JTree tree = (JTree)((JScrollPane)editor.getComponent( 0)).getViewport().getView();
			ElementNode root = (ElementNode)tree.getModel().getRoot();

			ElementNode a = null, b = null, x = null;
			AttributeNode id = null;
			for ( int i = 0; i < root.getChildCount(); i++) {
				Object n = root.getChildAt( i);
				if ( n instanceof AttributeNode && "id".equals( ((AttributeNode)n).getLabel())) id = (AttributeNode)n;
				if ( n instanceof ElementNode && "a".equals( ((ElementNode)n).getLabel())) a = (ElementNode)n;
				if ( n instanceof ElementNode && "b".equals( ((ElementNode)n).getLabel())) b = (ElementNode)n;
				if ( n instanceof ElementNode && "x".equals( ((ElementNode)n).getLabel())) x = (ElementNode)n;
			}
			assertTrue( a.hasErrors() && a.isExpandable(), "a is virtual and required");
			assertTrue( id.hasErrors() && id.isRequired(), "id is virtual and required");
			assertFalse( b.hasErrors() || b.isForeign());
			assertTrue( x.isForeign());

			assertTrue( paint( tree) > 0);
			editor.selectNode( a);
			editor.edit( a, false);
			editor.commitEdits();
			assertEquals( 3, document.getRoot().elements().size());
			assertFalse( a.hasErrors());
			assertTrue( undo.canUndoStructural());

			editor.refresh();
			undo.undo();
			editor.commitEdits();
			assertEquals( 2, document.getRoot().elements().size());
			root = (ElementNode)tree.getModel().getRoot();
			assertEquals( "a", ((ElementNode)root.getChildAt( 2)).getLabel());
			assertTrue( ((ElementNode)root.getChildAt( 2)).hasErrors());

			// without a schema there is no content model to create required content from
			editor.setDocument( new XmlDocument( "<r><c/></r>"));
			editor.edit( (ElementNode)tree.getModel().getRoot(), true);
		});
	}

	/** Paints the component, as the screen would, and returns how many pixels are not white. */
	public static int paint( JComponent c) {
		c.setSize( c.getPreferredSize());
		BufferedImage image = new BufferedImage( Math.max( 1, c.getWidth()), Math.max( 1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor( Color.white);
		g.fillRect( 0, 0, image.getWidth(), image.getHeight());
		c.paint( g);
		int count = 0;
		for ( int x = 0; x < image.getWidth(); x++) for ( int y = 0; y < image.getHeight(); y++) count += image.getRGB( x, y) != -1 ? 1 : 0;
		return count;
	}
}
