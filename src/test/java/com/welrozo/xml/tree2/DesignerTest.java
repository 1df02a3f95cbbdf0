package com.welrozo.xml.tree2;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xngreditor.EditorWindow;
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

	/** A book with a title and an owner, checked against its schema. */
	private XmlDocument book() throws Exception {
		Files.writeString( new File( dir, "b.xsd").toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"book\"><xs:complexType>"
			+ "<xs:sequence><xs:element name=\"title\" type=\"xs:string\"/></xs:sequence><xs:attribute name=\"owner\"/></xs:complexType></xs:element></xs:schema>");
		File file = new File( dir, "b.xml");
		Files.writeString( file.toPath(), "<book xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"b.xsd\" owner=\"Ann\"><title>Old</title></book>");
		XmlDocument document = new XmlDocument( file.toURI().toURL());
		document.load();
		return document;
	}

	private static XmlTreeNode child( TreeEditor editor, String label) {
		ElementNode root = (ElementNode)((JTree)((JScrollPane)editor.getComponent( 0)).getViewport().getView()).getModel().getRoot();
		for ( int i = 0; i < root.getChildCount(); i++) {
			if ( label.equals( ((XmlTreeNode)root.getChildAt( i)).getLabel())) return (XmlTreeNode)root.getChildAt( i);
		}
		return null;
	}

	private static <T> T find( Container container, Class<T> type) {
		for ( java.awt.Component c : container.getComponents()) {
			T found = type.isInstance( c) ? type.cast( c) : c instanceof Container ? find( (Container)c, type) : null;
			if ( found != null) return found;
		}
		return null;
	}

	@Test
	void editValueOffersTheTextOrTheValue() throws Exception {
		XmlDocument document = book();
		TreeEditor editor = new TreeEditor( null, new DesignerSettings( new XmlElement( "designer")), new XmlUndoManager());
		SwingUtilities.invokeAndWait( () -> {
			editor.initPanel();
			editor.setDocument( document);
			JFrame frame = new JFrame();
			frame.add( editor);
			frame.pack();
			frame.setVisible( true);
		});
		String[][] cases = { { "title", "Old"}, { "owner", "Ann"}};
		for ( String[] c : cases) {
			JMenuItem[] item = new JMenuItem[1];
			SwingUtilities.invokeAndWait( () -> {
				JTree tree = (JTree)((JScrollPane)editor.getComponent( 0)).getViewport().getView();
				Rectangle row = tree.getPathBounds( new javax.swing.tree.TreePath( ((javax.swing.tree.DefaultTreeModel)tree.getModel()).getPathToRoot( child( editor, c[0]))));
				tree.dispatchEvent( new MouseEvent( tree, MouseEvent.MOUSE_RELEASED, 0, 0, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
				JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
				for ( int i = 0; i < popup.getComponentCount(); i++) {
					if ( "Edit Value...".equals( ((JMenuItem)popup.getComponent( i)).getText())) item[0] = (JMenuItem)popup.getComponent( i);
				}
			});
			String[] offered = new String[1];
			Timer timer = new Timer( 100, null);
			timer.addActionListener( e -> {
				for ( Window w : Window.getWindows()) {
					if ( w instanceof JDialog && w.isShowing() && offered[0] == null) {
						timer.stop();
						offered[0] = find( (JDialog)w, JTextField.class).getText();
						find( (JDialog)w, AbstractButton.class).doClick();
					}
				}
			});
			timer.start();
			SwingUtilities.invokeAndWait( () -> item[0].doClick());
			assertEquals( c[1], offered[0]);
		}
		// pressing OK on what is offered keeps the values
		assertEquals( "Old", document.getRoot().getElement( "title").getTextValue());
		assertEquals( "Ann", document.getRoot().getAttributeValue( "owner"));
		SwingUtilities.invokeAndWait( () -> SwingUtilities.getWindowAncestor( editor).dispose());
	}

	@Test
	void undoOfEditValueRestoresTheText() throws Exception {
		XmlDocument document = book();
		XmlUndoManager undo = new XmlUndoManager();
		SwingUtilities.invokeAndWait( () -> {
			TreeEditor editor = new TreeEditor( null, new DesignerSettings( new XmlElement( "designer")), undo);
			editor.initPanel();
			editor.setDocument( document);
			editor.setValue( child( editor, "title"), "New");
			undo.undo();
			assertEquals( "Old", document.getRoot().getElement( "title").getTextValue());
			undo.redo();
			assertEquals( "New", document.getRoot().getElement( "title").getTextValue());
		});
	}

	private static JMenuItem item( EditorWindow window, String menu, String text) {
		for ( int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
			JMenu m = window.getJMenuBar().getMenu( i);
			for ( int j = 0; m.getText().equals( menu) && j < m.getItemCount(); j++) {
				if ( m.getItem( j) != null && m.getItem( j).getText().startsWith( text)) return m.getItem( j);
			}
		}
		return null;
	}

	@Test
	void undoAndRedoInTheEditorReachTheDesignersEdit() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		XmlDocument document = book();
		SwingUtilities.invokeAndWait( () -> {
			EditorWindow window = new EditorWindow();
			window.openDocument( document, null);
			item( window, "View", "Designer").doClick();
			TreeEditor editor = (TreeEditor)window.getCurrentView();
			editor.setValue( child( editor, "title"), "New");
			item( window, "View", "Editor").doClick();
			item( window, "Edit", "Undo").doClick();
			item( window, "View", "Editor").doClick();
			assertTrue( window.getCurrentEditor().getEditorComponent().getText().contains( "<title>Old</title>"));
			item( window, "Edit", "Redo").doClick();
			item( window, "View", "Editor").doClick();
			assertTrue( window.getCurrentEditor().getEditorComponent().getText().contains( "<title>New</title>"));

			// an attribute's old value comes back, and its new one
			item( window, "View", "Designer").doClick();
			TreeEditor designer = (TreeEditor)window.getCurrentView();
			designer.setValue( child( designer, "owner"), "Bob");
			item( window, "Edit", "Undo").doClick();
			assertEquals( "Ann", child( designer, "owner").getTooltip());
			item( window, "Edit", "Redo").doClick();
			item( window, "View", "Editor").doClick();
			assertTrue( window.getCurrentEditor().getEditorComponent().getText().contains( "owner=\"Bob\""));
		});
	}

	@Test
	void aPrefixedAttributeOfItsDeclaredNamespaceIsListedOnce() throws Exception {
		File rng = new File( dir, "p.rng");
		Files.writeString( rng.toPath(), "<grammar xmlns='http://relaxng.org/ns/structure/1.0'><start><element name='doc'>"
			+ "<optional><attribute name='lang' ns='urn:p'/></optional><optional><attribute name='id'/></optional><empty/></element></start></grammar>");
		com.welrozo.relaxng.edit.RngNameNode doc = (com.welrozo.relaxng.edit.RngNameNode)new com.welrozo.relaxng.edit.Grammar( rng.toURI().toURL()).getElements().get( 0);
		XmlDocument document = new XmlDocument( "<doc xmlns:p='urn:p' p:lang='en'/>");
		com.welrozo.xml.designer.AttributeList list = new com.welrozo.xml.designer.AttributeList();

		list.setAttributesAndDecls( doc.getReferences(), new java.util.Vector( java.util.Arrays.asList( document.getRoot().getAttributes())));
		assertEquals( 2, list.getModel().getSize());
		assertEquals( "p:lang=\"en\"", list.getModel().getElementAt( 0).toString());
		assertEquals( "id", list.getModel().getElementAt( 1).toString());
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
