package com.welrozo.xml.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.BookmarksPanel;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.config.EditorConfig;

/**
 * The text view on documents written here: colours, folds, gutters, the split editor, typing
 * support and the edit commands.
 */
class EditableNodeTest {
	interface Body {
		void run() throws Exception;
	}

	@TempDir
	File dir;

	private EditorWindow window;
	private JFrame frame;
	private ActionContext context;
	private EditableNode node;
	private XmlTextArea area;

	private void edt( Body body) throws Exception {
		final Exception[] failure = new Exception[1];
		final Error[] error = new Error[1];

		SwingUtilities.invokeAndWait( new Runnable() {
			public void run() {
				try {
					body.run();
				} catch ( Exception e) {
					failure[0] = e;
				} catch ( Error e) {
					error[0] = e;
				}
			}
		});

		if ( failure[0] != null) throw failure[0];
		if ( error[0] != null) throw error[0];
	}

	private static <T> T find( Container container, Class<T> type) {
		for ( Component child : container.getComponents()) {
			T found = type.isInstance( child) ? type.cast( child) : child instanceof Container ? find( (Container)child, type) : null;
			if ( found != null) return found;
		}
		return null;
	}

	private void open( String text) throws Exception {
		open( text, false);
	}

	/**
	 * The editing mode and the auto-closing of tags come from the main window.
	 */
	private void open( String text, boolean inWindow) throws Exception {
		edt( () -> {
			window = inWindow ? new EditorWindow() : null;
			context = new ActionContext( new File( dir, "settings.xml"));
			node = new EditableNode( window, context);
			node.setDocument( new XmlDocument( text));
			node.initPanel();
			area = node.mainEditor.getTextArea();
			frame = new JFrame();
			frame.add( node);
			frame.setSize( 600, 400);
			frame.setVisible( true);
		});
		edt( () -> {});
	}

	@AfterEach
	void close() throws Exception {
		edt( () -> {
			if ( frame != null) frame.dispose();
			if ( window != null) window.dispose();
		});
	}

	private String text() {
		return area.getText();
	}

	private XmlEditDocument doc() {
		return (XmlEditDocument)area.getDocument();
	}

	private BufferedImage paint( JComponent c) {
		BufferedImage image = new BufferedImage( Math.max( 1, c.getWidth()), Math.max( 1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
		c.paint( image.getGraphics());
		return image;
	}

	private boolean hasColor( BufferedImage image, Rectangle r, Color color) {
		for ( int x = Math.max( 0, r.x); x < Math.min( image.getWidth(), r.x + r.width); x++) {
			for ( int y = Math.max( 0, r.y); y < Math.min( image.getHeight(), r.y + r.height); y++) {
				if ( image.getRGB( x, y) == color.getRGB()) return true;
			}
		}
		return false;
	}

	private Rectangle lineBounds( int line) throws Exception {
		Rectangle r = area.modelToView( doc().getDefaultRootElement().getElement( line).getStartOffset());
		return new Rectangle( 0, r.y, area.getWidth(), r.height + 3);
	}

	@Test
	void tokensArePaintedInTheirStyleColours() throws Exception {
		open( "<root>\n<!-- note -->\n</root>\n");
		edt( () -> {
			area.setFont( new Font( "Monospaced", Font.BOLD, 28));
			node.mainEditor.refreshSettings();
			area.setFont( new Font( "Monospaced", Font.BOLD, 28));
			frame.validate();
			BufferedImage image = paint( area);

			assertTrue( hasColor( image, lineBounds( 0), EditorConfig.getFontType( "Element Name").getColor()));
			assertTrue( hasColor( image, lineBounds( 1), EditorConfig.getFontType( "Comment").getColor()));
			assertFalse( hasColor( image, lineBounds( 1), EditorConfig.getFontType( "Element Name").getColor()));
		});
	}

	@Test
	void foldsHideLinesAndUnclosedElementsDoNotFold() throws Exception {
		open( "<root>\n  <a>\n    <b/>\n  </a>\n  <c>\n  <!-- text\n");
		edt( () -> {
			FoldGutter gutter = node.mainEditor.getMarginBar();
			gutter.toggleFold( 1);
			assertTrue( gutter.hasFoldAt( 2));
			assertEquals( 3, area.nextVisibleLine( 1));
			assertEquals( -1, area.lineToY( 2));

			gutter.toggleFold( 1);
			assertFalse( gutter.hasFoldAt( 2));

			gutter.toggleFold( 4);
			assertFalse( gutter.hasFoldAt( 5));
			node.collapseAll();
			assertTrue( gutter.hasFoldAt( 2));
			paint( gutter);
		});
	}

	@Test
	void errorOnTheLastLineShowsInGuttersAndText() throws Exception {
		open( "<root>\n<a>\n</root>");
		edt( () -> {
			node.update();
			assertNotNull( node.getErrorAt( 2));
			assertNull( node.getErrorAt( 0));
			area.setCaretPosition( 0);
			frame.validate();

			assertTrue( hasColor( paint( area), lineBounds( 2), new Color( 255, 0, 0)));

			LineNumberGutter numbers = node.mainEditor.getContentBar();
			BufferedImage image = paint( numbers);
			Rectangle last = lineBounds( 2);
			assertTrue( hasColor( image, new Rectangle( 0, last.y, numbers.getWidth() - 2, last.height), numbers.getForeground()));
		});
	}

	@Test
	void sideEditorSharesTheDocument() throws Exception {
		open( "<root>\n</root>\n");
		edt( () -> {
			area.getActionMap().get( "split-editor").actionPerformed( new java.awt.event.ActionEvent( area, 0, null));
			frame.validate();
			XmlEditorPanel side = node.sideEditor;
			assertTrue( side.isVisible());
			assertSame( area.getDocument(), side.getTextArea().getDocument());
			assertTrue( side.getHeight() > 5);

			node.splitPane.setDividerLocation( 0);
			frame.validate();
			side.setVisible( false);
			area.getActionMap().get( "split-editor").actionPerformed( new java.awt.event.ActionEvent( area, 0, null));
			assertTrue( side.isVisible());

			side.getTextArea().getDocument().insertString( 0, "<!---->", null);
			assertTrue( text().startsWith( "<!---->"));
		});
	}

	@Test
	void typingClosesTagsAndIndents() throws Exception {
		open( "<root>\n  <a\n</root>", true);
		edt( () -> {
			area.setCaretPosition( 11);
			area.replaceSelection( ">");
			assertEquals( "<root>\n  <a></a>\n</root>", text());
			assertEquals( 12, area.getCaretPosition());

			area.replaceSelection( "\n");
			assertEquals( "<root>\n  <a>\n  </a>\n</root>", text());
			area.setCaretPosition( 6);
			area.replaceSelection( "\n");
			assertEquals( "<root>\n" + EditorConfig.getIndentString() + "\n  <a>\n  </a>\n</root>", text());
		});
	}

	@Test
	void editingModesProtectMarkup() throws Exception {
		open( "<root a=\"xy\">t</root>", true);
		edt( () -> {
			window.switchMode();
			area.setCaretPosition( 14);
			area.replaceSelection( "<");
			assertEquals( "<root a=\"xy\">t&lt;</root>", text());

			doc().remove( 9, 1);
			assertEquals( "<root a=\"y\">t&lt;</root>", text());
			doc().remove( 10, 4);
			assertEquals( "<root a=\"y\">t&lt;</root>", text());

			window.switchMode();
			doc().remove( 9, 1);
			assertEquals( "<root a=\"y\">t&lt;</root>", text());
		});
	}

	@Test
	void commentAndCdataToggle() throws Exception {
		open( "<root><a/></root>");
		edt( () -> {
			area.select( 6, 10);
			node.comment();
			assertEquals( "<root><!--<a/>--></root>", text());
			area.setCaretPosition( 12);
			node.comment();
			assertEquals( "<root><a/></root>", text());

			area.select( 6, 10);
			node.toggleCdata();
			assertEquals( "<root><![CDATA[<a/>]]></root>", text());
			area.setCaretPosition( 17);
			node.toggleCdata();
			assertEquals( "<root><a/></root>", text());
		});
	}

	@Test
	void indentAndUnindentLines() throws Exception {
		open( "<root>\n<a/>\n<b/>\n</root>");
		edt( () -> {
			String indent = EditorConfig.getIndentString();
			area.select( 7, 15);
			node.indent( false);
			assertEquals( "<root>\n" + indent + "<a/>\n" + indent + "<b/>\n</root>", text());
			node.unindentSelection();
			assertEquals( "<root>\n<a/>\n<b/>\n</root>", text());
		});
	}

	@Test
	void unindentWithNoSelectionKeepsTheCaretAndSelectsNothing() throws Exception {
		String indent = EditorConfig.getIndentString();
		open( "<root>\n" + indent + "<a/>\n</root>");
		edt( () -> {
			area.setCaretPosition( 8 + indent.length());
			node.unindentSelection();
			node.unindentSelection();
			assertEquals( "<root>\n<a/>\n</root>", text());
			assertNull( area.getSelectedText());
			assertEquals( 8, area.getCaretPosition());
		});
	}

	@Test
	void navigationAndSelection() throws Exception {
		open( "<root>\n  <a x=\"1\" y='2'>text</a>\n</root>");
		edt( () -> {
			area.setCaretPosition( 27);
			node.gotoStartTag();
			assertEquals( 9, area.getCaretPosition());

			area.setCaretPosition( 30);
			node.gotoStartTag();
			assertEquals( 9, area.getCaretPosition());

			area.setCaretPosition( 27);
			node.selectElementContent();
			assertEquals( "text", area.getSelectedText());

			area.setCaretPosition( 0);
			node.gotoNextAttributeValue();
			assertEquals( "1", area.getSelectedText());
			node.gotoNextAttributeValue();
			assertEquals( "2", area.getSelectedText());
			node.gotoPreviousAttributeValue();
			assertEquals( "1", area.getSelectedText());
		});
	}

	@Test
	void gotoStartTagFromTheEndTagOfAnElementWithNoContent() throws Exception {
		open( "<root><a></a></root>");
		edt( () -> {
			area.setCaretPosition( 10);
			node.gotoStartTag();
			assertEquals( 6, area.getCaretPosition());
		});
	}

	@Test
	void tagsInALeadingCommentAreNotElements() throws Exception {
		open( "<!-- <old> -->\n<root/>\n");
		edt( () -> {
			area.setCaretPosition( 23);
			node.gotoStartTag();
			assertEquals( 23, area.getCaretPosition());
		});
	}

	@Test
	void lineZeroIsIgnored() throws Exception {
		open( "<root>\n</root>");
		edt( () -> {
			area.setCaretPosition( 3);
			node.gotoLine( 0);
			area.getNavigator().selectLine( 0);
			assertEquals( 3, area.getCaretPosition());
		});
	}

	@Test
	void foldsAreBuiltPastAnUnclosedElement() throws Exception {
		open( "<root>\n<a>\n<b/>\n</a>\n<c>\ntext\n");
		edt( () -> {
			FoldGutter gutter = node.mainEditor.getMarginBar();
			node.collapseAll();
			assertTrue( gutter.hasFoldAt( 2));
		});
	}

	@Test
	void expandEmptyElement() throws Exception {
		open( "<root><p:a x=\"1\" /></root>");
		edt( () -> {
			area.setCaretPosition( 10);
			node.expand();
			assertEquals( "<root><p:a x=\"1\"></p:a></root>", text());
			assertEquals( 17, area.getCaretPosition());
		});
	}

	@Test
	void toggleBookmarkListsItInTheBookmarksTab() throws Exception {
		open( "<root>\n<a/>\n</root>", true);
		edt( () -> {
			JList list = find( find( window.getResultsPanel(), BookmarksPanel.class), JList.class);
			node.toggleBookmark( 1);
			assertTrue( node.isBookmarked( 1));
			assertFalse( node.isBookmarked( 0));
			assertEquals( 1, list.getModel().getSize());

			node.toggleBookmark( 1);
			assertFalse( node.isBookmarked( 1));
			assertEquals( 0, list.getModel().getSize());
		});
	}

	@Test
	void highlightFlagReadsBackWhatWasSet() throws Exception {
		open( "<root/>");
		edt( () -> {
			node.setHighlighted( true);
			assertTrue( node.isHighlighted());
			node.setHighlighted( false);
			assertFalse( node.isHighlighted());
		});
	}
}
