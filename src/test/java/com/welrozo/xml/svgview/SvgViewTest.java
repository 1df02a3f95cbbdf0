package com.welrozo.xml.svgview;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.actions.ConvertSvgAction;

/**
 * The SVG viewer and the conversion to images, on an SVG file written here.
 */
class SvgViewTest {
	private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"200\">"
			+ "<rect x=\"10\" y=\"10\" width=\"50\" height=\"30\" fill=\"blue\"/></svg>";

	@TempDir
	File dir;

	private XmlDocument document() throws Exception {
		File file = new File( dir, "picture.svg");
		Files.writeString( file.toPath(), SVG);
		XmlDocument document = new XmlDocument( file.toURI().toURL());
		document.load();
		return document;
	}

	private static void waitFor( java.util.function.BooleanSupplier done) throws Exception {
		for ( int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep( 50);
		}
		assertTrue( done.getAsBoolean());
	}

	private static void mouse( SvgBrowser browser, int id, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait( () -> browser.canvas.dispatchEvent( new MouseEvent( browser.canvas, id,
				System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	private static void click( SvgBrowser browser, String text) throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			for ( int i = 0; i < browser.popupMenu.getComponentCount(); i++) {
				if ( browser.popupMenu.getComponent( i) instanceof JMenuItem item && text.equals( item.getText())) {
					item.doClick();
				}
			}
		});
	}

	@Test
	void viewerZoomsAndRotatesAndReadsOutPositions() throws Exception {
		XmlDocument document = document();
		SvgBrowser browser = new SvgBrowser();
		SwingUtilities.invokeAndWait( () -> browser.open( document));
		waitFor( () -> browser.transformer != null && browser.canvas.getWidth() == 400);

		mouse( browser, MouseEvent.MOUSE_MOVED, 40, 20);
		assertEquals( "X: 40", browser.positionInfo.xLabel.getText());

		click( browser, "Zoom In");
		assertEquals( 2.0, browser.canvas.getRenderingTransform().getScaleX(), 0.001);
		// pixel 0,0 lies half way to the centre (200, 100) of the view, in document units
		mouse( browser, MouseEvent.MOUSE_MOVED, 0, 0);
		assertEquals( "X: 100", browser.positionInfo.xLabel.getText());
		assertEquals( "Y: 50", browser.positionInfo.yLabel.getText());
		mouse( browser, MouseEvent.MOUSE_EXITED, 0, 0);
		assertEquals( "W: 200", browser.positionInfo.widthLabel.getText());

		click( browser, "Rotate");
		// the canvas takes no interaction while it renders the zoom: drag until it rotates
		for ( int i = 0; i < 100 && Math.abs( browser.canvas.getRenderingTransform().getShearX()) < 0.001; i++) {
			mouse( browser, MouseEvent.MOUSE_PRESSED, 350, 100);
			mouse( browser, MouseEvent.MOUSE_DRAGGED, 200, 180);
			mouse( browser, MouseEvent.MOUSE_RELEASED, 200, 180);
			Thread.sleep( 50);
		}
		assertTrue( Math.abs( browser.canvas.getRenderingTransform().getShearX()) > 0.001);

		SwingUtilities.invokeAndWait( () -> browser.dispatchEvent( new java.awt.event.WindowEvent( browser, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertFalse( browser.isVisible());
	}

	@Test
	void alternateStyleSheetIsChosenFromTheMenu() throws Exception {
		Files.writeString( new File( dir, "alt.css").toPath(), "rect { fill: red; }");
		File file = new File( dir, "styled.svg");
		Files.writeString( file.toPath(), "<?xml-stylesheet href=\"alt.css\" type=\"text/css\" title=\"Red\" alternate=\"yes\"?>\n" + SVG);
		XmlDocument document = new XmlDocument( file.toURI().toURL());
		document.load();
		SvgBrowser browser = new SvgBrowser();
		SwingUtilities.invokeAndWait( () -> browser.open( document));
		waitFor( () -> browser.transformer != null && pixel( browser) == 0xFF0000FF);

		JMenu styles = (JMenu)browser.popupMenu.getComponent( 9);
		SwingUtilities.invokeAndWait( () -> styles.getItem( 0).doClick());
		waitFor( () -> pixel( browser) == 0xFFFF0000);
	}

	private static int pixel( SvgBrowser browser) {
		BufferedImage image = browser.canvas.getOffScreen();
		return image != null ? image.getRGB( 20, 20) : 0;
	}

	@Test
	void converterWritesImagesOfTheDocumentSize() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		XmlDocument document = document();
		EditorWindow[] window = new EditorWindow[1];
		SwingUtilities.invokeAndWait( () -> {
			window[0] = new EditorWindow();
			window[0].openDocument( document, null);
		});
		ConvertSvgAction action = new ConvertSvgAction( window[0]);

		for ( String format : new String[] { "png", "jpg"}) {
			boolean[] done = new boolean[1];
			SwingUtilities.invokeLater( () -> {
				action.actionPerformed( null);
				done[0] = true;
			});
			JFileChooser[] chooser = new JFileChooser[1];
			waitFor( () -> ( chooser[0] = chooser()) != null);
			SwingUtilities.invokeAndWait( () -> {
				for ( FileFilter filter : chooser[0].getChoosableFileFilters()) {
					if ( filter.accept( new File( "a." + format))) {
						chooser[0].setFileFilter( filter);
					}
				}
				// the extension of the format is added
				chooser[0].setSelectedFile( new File( dir, "out"));
				chooser[0].approveSelection();
			});
			File file = new File( dir, "out." + format);
			waitFor( () -> done[0]);
			BufferedImage image = ImageIO.read( file);
			assertEquals( 400, image.getWidth());
			assertEquals( 200, image.getHeight());
		}
	}

	private static JFileChooser chooser() {
		for ( Window window : Window.getWindows()) {
			if ( window.isShowing() && window instanceof javax.swing.JDialog dialog
					&& dialog.getContentPane().getComponent( 0) instanceof JFileChooser chooser) {
				return chooser;
			}
		}
		return null;
	}
}
