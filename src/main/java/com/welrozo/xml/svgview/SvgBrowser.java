package com.welrozo.xml.svgview;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.Dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.print.PrinterException;
import java.io.StringReader;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.apache.batik.dom.StyleSheetProcessingInstruction;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.dom.util.HashTable;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.AbstractImageZoomInteractor;
import org.apache.batik.swing.gvt.AbstractPanInteractor;
import org.apache.batik.swing.gvt.AbstractRotateInteractor;
import org.apache.batik.swing.gvt.AbstractZoomInteractor;
import org.apache.batik.swing.gvt.Interactor;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGUserAgent;
import org.apache.batik.swing.svg.SVGUserAgentAdapter;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.XMLAbstractTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.bounce.event.PopupListener;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * The SVG viewer window: shows an SVG document on a batik canvas, which the 
 * user zooms, pans and rotates with the tool chosen in the popup menu, 
 * with the pointer's position and the view size below it.
 * 
 * Its listeners are named classes, not anonymous ones.
 */
public class SvgBrowser extends JFrame {
	JSVGCanvas canvas = null;
	JPopupMenu popupMenu = null;
	PositionInfo positionInfo = null;

	/**
	 * The rendered tree of the document; while there is one, positions and 
	 * sizes are given in document units.
	 */
	GraphicsNode transformer = null;

	/**
	 * The title of the alternate style sheet chosen.
	 */
	String title = null;

	private JMenu styleSheetMenu = null;
	private Interactor tool = null;

	public SvgBrowser() {
		super( "SVG Viewer");

		canvas = new SvgCanvas( this, new UserAgent( this), true, true);
		canvas.addGVTTreeBuilderListener( new TitleHandler( this));
		canvas.addMouseListener( new PopupHandler( this));
		canvas.addMouseMotionListener( new PositionHandler( this));
		canvas.addMouseListener( new ExitHandler( this));
		canvas.addComponentListener( new ResizeHandler( this));

		positionInfo = new PositionInfo();

		popupMenu = new JPopupMenu();
		ButtonGroup tools = new ButtonGroup();
		addTool( tools, "Zoom", new ZoomTool( this));
		addTool( tools, "Image Zoom", new ImageZoomTool( this));
		addTool( tools, "Pan", new PanTool( this));
		addTool( tools, "Rotate", new RotateTool( this));
		popupMenu.addSeparator();
		addCanvasAction( "Zoom In", JSVGCanvas.ZOOM_IN_ACTION);
		addCanvasAction( "Zoom Out", JSVGCanvas.ZOOM_OUT_ACTION);
		addCanvasAction( "Reset", JSVGCanvas.RESET_TRANSFORM_ACTION);
		popupMenu.addSeparator();
		styleSheetMenu = new JMenu( "Style Sheets");
		popupMenu.add( styleSheetMenu);
		popupMenu.addSeparator();
		JMenuItem print = new JMenuItem( "Print ...");
		print.addActionListener( new PrintHandler( this));
		popupMenu.add( print);
		JMenuItem close = new JMenuItem( "Close");
		close.addActionListener( new CloseHandler( this));
		popupMenu.add( close);

		addWindowListener( new WindowCloser( this));
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE);

		getContentPane().add( canvas, BorderLayout.CENTER);
		getContentPane().add( positionInfo, BorderLayout.SOUTH);
	}

	/**
	 * Shows the text of the document.
	 */
	public void open( XmlDocument document) {
		try {
			String uri = document.getURL() != null ? document.getURL().toString() : "file:/" + document.getName();
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory( XMLResourceDescriptor.getXMLParserClassName());
			SVGDocument svg = factory.createSVGDocument( uri, new StringReader( document.getText()));

			title = null;
			transformer = null;
			canvas.setSVGDocument( svg);
		} catch ( Exception e) {
			Dialogs.showError( null, "Could not show " + document.getName() + " as SVG.", e, "SVG Viewer");
			return;
		}

		setTitle( "SVG Viewer - " + document.getName());

		if ( !isVisible()) {
			pack();
			setVisible( true);
		}

		toFront();
	}

	private void addTool( ButtonGroup group, String name, Interactor interactor) {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem( name);
		item.addActionListener( new ToolHandler( this, interactor));
		group.add( item);
		popupMenu.add( item);

		if ( tool == null) {
			item.setSelected( true);
			setTool( interactor);
		}
	}

	/**
	 * One tool at a time: all of them start on a left press.
	 */
	void setTool( Interactor interactor) {
		canvas.getInteractors().remove( tool);
		tool = interactor;
		canvas.getInteractors().add( tool);
	}

	private void addCanvasAction( String name, String key) {
		JMenuItem item = new JMenuItem( canvas.getActionMap().get( key));
		item.setText( name);
		popupMenu.add( item);
	}

	/**
	 * Chooses the tool that a left press starts.
	 */
	static class ToolHandler implements ActionListener {
		private final SvgBrowser svgBrowser;
		private final Interactor tool;

		ToolHandler( SvgBrowser svgBrowser, Interactor tool) {
			this.svgBrowser = svgBrowser;
			this.tool = tool;
		}

		public void actionPerformed( ActionEvent event) {
			svgBrowser.setTool( tool);
		}
	}

	/**
	 * The viewer's answers to batik: the alternate style sheet chosen.
	 */
	static class UserAgent extends SVGUserAgentAdapter {
		private final SvgBrowser svgBrowser;

		UserAgent( SvgBrowser svgBrowser) {
			this.svgBrowser = svgBrowser;
		}

		public String getAlternateStyleSheet() {
			return svgBrowser.title;
		}
	}

	/**
	 * Prints the document shown.
	 */
	static class PrintHandler implements ActionListener {
		final SvgBrowser svgBrowser;

		PrintHandler( SvgBrowser svgBrowser) {
			this.svgBrowser = svgBrowser;
		}

		public void actionPerformed( ActionEvent event) {
			new PrintThread( this, svgBrowser.canvas.getSVGDocument()).start();
		}
	}

	/**
	 * Once a document is built, lists its alternate style sheets, each 
	 * with an item that switches to it.
	 */
	static class TitleHandler extends GVTTreeBuilderAdapter {
		final SvgBrowser svgBrowser;
		private SVGDocument document = null;

		TitleHandler( SvgBrowser svgBrowser) {
			this.svgBrowser = svgBrowser;
		}

		public void gvtBuildCompleted( GVTTreeBuilderEvent event) {
			svgBrowser.transformer = event.getGVTRoot();

			// a style sheet switch builds the same document again
			if ( svgBrowser.canvas.getSVGDocument() == document) {
				return;
			}

			document = svgBrowser.canvas.getSVGDocument();
			svgBrowser.styleSheetMenu.removeAll();
			ButtonGroup group = new ButtonGroup();

			for ( Node node = document.getFirstChild(); node != null && node.getNodeType() != Node.ELEMENT_NODE; node = node.getNextSibling()) {
				if ( node instanceof StyleSheetProcessingInstruction) {
					HashTable attributes = ((StyleSheetProcessingInstruction)node).getPseudoAttributes();
					String title = (String)attributes.get( "title");

					if ( title != null && "yes".equals( attributes.get( "alternate"))) {
						JRadioButtonMenuItem item = new JRadioButtonMenuItem( title);
						item.addActionListener( new StyleSheetHandler( this, title));
						group.add( item);
						svgBrowser.styleSheetMenu.add( item);
					}
				}
			}

			svgBrowser.styleSheetMenu.setEnabled( svgBrowser.styleSheetMenu.getItemCount() > 0);
			svgBrowser.pack();
		}
	}

	/**
	 * Closes the window as its close button does.
	 */
	static class CloseHandler implements ActionListener {
		private final SvgBrowser svgBrowser;

		CloseHandler( SvgBrowser svgBrowser) {
			this.svgBrowser = svgBrowser;
		}

		public void actionPerformed( ActionEvent event) {
			svgBrowser.dispatchEvent( new WindowEvent( svgBrowser, WindowEvent.WINDOW_CLOSING));
		}
	}

	static class ImageZoomTool
	extends AbstractImageZoomInteractor {
	    private final SvgBrowser svgBrowser;

	    ImageZoomTool(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    public boolean startInteraction(InputEvent event) {
	        int modifiers = event.getModifiers();
	        // Zoom starts only for event id 501 with modifier bit 16 set; every other event leaves it
	        // idle.
	        return event.getID() == 501 && (modifiers & 16) != 0;
	    }
	}

	static class PanTool
	extends AbstractPanInteractor {
	    private final SvgBrowser svgBrowser;

	    PanTool(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    public boolean startInteraction(InputEvent event) {
	        int modifiers = event.getModifiers();
	        // Pan starts only for event id 501 with modifier bit 16 set; every other event leaves it
	        // idle.
	        return event.getID() == 501 && (modifiers & 16) != 0;
	    }
	}

	static class RotateTool
	extends AbstractRotateInteractor {
	    private final SvgBrowser svgBrowser;

	    RotateTool(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    public boolean startInteraction(InputEvent event) {
	        int modifiers = event.getModifiers();
	        // Rotation starts only for event id 501 with modifier bit 16 set; every other event leaves
	        // it idle.
	        return event.getID() == 501 && (modifiers & 16) != 0;
	    }
	}

	static class ZoomTool
	extends AbstractZoomInteractor {
	    private final SvgBrowser svgBrowser;

	    ZoomTool(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    public boolean startInteraction(InputEvent event) {
	        int modifiers = event.getModifiers();
	        // Zoom starts only for event id 501 with modifier bit 16 set; every other event leaves it
	        // idle.
	        return event.getID() == 501 && (modifiers & 16) != 0;
	    }
	}

	static class WindowCloser
	extends WindowAdapter {
	    private final SvgBrowser svgBrowser;

	    WindowCloser(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    public void windowClosing(WindowEvent windowEvent) {
	        // Canvas processing is stopped before hiding. The window is hidden, not disposed.
	        this.svgBrowser.canvas.stopProcessing();
	        this.svgBrowser.hide();
	    }
	}

	static class SvgCanvas extends JSVGCanvas
	{
	    Dimension screenSize;
	    private final SvgBrowser svgBrowser;
	    
	    SvgCanvas(final SvgBrowser svgBrowser, final SVGUserAgent svgUserAgent, final boolean eventsEnabled, final boolean selectableText) {
	        super(svgUserAgent, eventsEnabled, selectableText);
	        this.svgBrowser = svgBrowser;
	        // The screen size is read only once here, so later resolution changes are not seen.
	        this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        this.setMaximumSize(this.screenSize);
	    }
	    
	    /**
	     * Each dimension is clamped separately: a 3000x500 document on a 1920x1080 screen prefers
	     * 1920x500.
	     */
	    public Dimension getPreferredSize() {
	        final Dimension preferredSize = super.getPreferredSize();
	        if (preferredSize.width > this.screenSize.width) {
	            preferredSize.width = this.screenSize.width;
	        }
	        if (preferredSize.height > this.screenSize.height) {
	            preferredSize.height = this.screenSize.height;
	        }
	        return preferredSize;
	    }
	}

	static class PopupHandler
	extends PopupListener {
	    private final SvgBrowser svgBrowser;

	    PopupHandler(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    public void popupTriggered(MouseEvent mouseEvent) {
	        // The menu opens at the event's coordinates, taken as relative to the canvas.
	        this.svgBrowser.popupMenu.show(this.svgBrowser.canvas, mouseEvent.getX(), mouseEvent.getY());
	    }
	}

	static class PositionHandler
	extends MouseMotionAdapter {
	    private final SvgBrowser svgBrowser;

	    PositionHandler(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    /**
	     * While a transformer is set, the pointer is reported in document units; otherwise it is
	     * reported in canvas pixels.
	     */
	    public void mouseMoved(MouseEvent mouseEvent) {
	        if (this.svgBrowser.transformer == null) {
	            this.svgBrowser.positionInfo.setXPosition(mouseEvent.getX());
	            this.svgBrowser.positionInfo.setYPosition(mouseEvent.getY());
	        } else {
	            try {
	                AffineTransform affineTransform = this.svgBrowser.canvas.getRenderingTransform();
	                if (affineTransform != null) {
	                    // Inverting maps pixels back to document units. With x' = 2x + 10 and y' = 2y,
	                    // pixel (50, 20) becomes (20, 10).
	                    affineTransform = affineTransform.createInverse();
	                    Point2D point = affineTransform.transform(new Point2D.Float(mouseEvent.getX(), mouseEvent.getY()), null);
	                    this.svgBrowser.positionInfo.setXPosition((float)point.getX());
	                    this.svgBrowser.positionInfo.setYPosition((float)point.getY());
	                    return;
	                }
	            }
	            catch (NoninvertibleTransformException e) {
	                // fall back to the untransformed position
	            }
	            // Used when there is no rendering transform or it is singular.
	            this.svgBrowser.positionInfo.setXPosition(mouseEvent.getX());
	            this.svgBrowser.positionInfo.setYPosition(mouseEvent.getY());
	        }
	    }
	}

	static class ExitHandler
	extends MouseAdapter {
	    private final SvgBrowser svgBrowser;

	    ExitHandler(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    /**
	     * Leaving the canvas reports the view size again, computed the same way as on resize.
	     */
	    public void mouseExited(MouseEvent mouseEvent) {
	        Dimension dimension = this.svgBrowser.canvas.getSize();
	        if (this.svgBrowser.transformer == null) {
	            this.svgBrowser.positionInfo.setWidth(dimension.width);
	            this.svgBrowser.positionInfo.setHeight(dimension.height);
	        } else {
	            try {
	                AffineTransform affineTransform = this.svgBrowser.canvas.getRenderingTransform();
	                if (affineTransform != null) {
	                    // With a uniform scale of 2, a 400x300 canvas reports 200x150.
	                    affineTransform = affineTransform.createInverse();
	                    Point2D origin = affineTransform.transform(new Point2D.Float(0.0f, 0.0f), null);
	                    Point2D corner = affineTransform.transform(new Point2D.Float(dimension.width, dimension.height), null);
	                    this.svgBrowser.positionInfo.setWidth((float)(corner.getX() - origin.getX()));
	                    this.svgBrowser.positionInfo.setHeight((float)(corner.getY() - origin.getY()));
	                    return;
	                }
	            }
	            catch (NoninvertibleTransformException e) {
	                // fall back to the untransformed size
	            }
	            // The pixel size is used when the transform is missing or cannot be inverted.
	            this.svgBrowser.positionInfo.setWidth(dimension.width);
	            this.svgBrowser.positionInfo.setHeight(dimension.height);
	        }
	    }
	}

	static class ResizeHandler
	extends ComponentAdapter {
	    private final SvgBrowser svgBrowser;

	    ResizeHandler(SvgBrowser svgBrowser) {
	        this.svgBrowser = svgBrowser;
	    }

	    /**
	     * While a transformer is set, the view size is reported in document units; otherwise it is
	     * reported in canvas pixels.
	     */
	    public void componentResized(ComponentEvent componentEvent) {
	        Dimension dimension = this.svgBrowser.canvas.getSize();
	        if (this.svgBrowser.transformer == null) {
	            this.svgBrowser.positionInfo.setWidth(dimension.width);
	            this.svgBrowser.positionInfo.setHeight(dimension.height);
	        } else {
	            try {
	                AffineTransform affineTransform = this.svgBrowser.canvas.getRenderingTransform();
	                if (affineTransform != null) {
	                    // The canvas corners are mapped back through the inverse transform. With a
	                    // uniform scale of 2, a 400x300 canvas reports 200x150.
	                    affineTransform = affineTransform.createInverse();
	                    Point2D origin = affineTransform.transform(new Point2D.Float(0.0f, 0.0f), null);
	                    Point2D corner = affineTransform.transform(new Point2D.Float(dimension.width, dimension.height), null);
	                    this.svgBrowser.positionInfo.setWidth((float)(corner.getX() - origin.getX()));
	                    this.svgBrowser.positionInfo.setHeight((float)(corner.getY() - origin.getY()));
	                    return;
	                }
	            }
	            catch (NoninvertibleTransformException e) {
	                // fall back to the untransformed size
	            }
	            // Reached when there is no rendering transform yet or it cannot be inverted, so the
	            // pixel size is reported instead.
	            this.svgBrowser.positionInfo.setWidth(dimension.width);
	            this.svgBrowser.positionInfo.setHeight(dimension.height);
	        }
	    }
	}

	static class PrintThread
	extends Thread {
	    private final SvgBrowser.PrintHandler handler;
	    private final SVGDocument doc;

	    PrintThread(SvgBrowser.PrintHandler printHandler, SVGDocument document) {
	        this.handler = printHandler;
	        this.doc = document;
	    }

	    /**
	     * Prints the document by loading it again from its URL, not by reusing the tree shown on
	     * screen.
	     */
	    public void run() {
	        String url = this.doc.getURL();
	        String fragment = this.handler.svgBrowser.canvas.getFragmentIdentifier();
	        // The fragment identifier is appended so the printout shows the same fragment view as the
	        // canvas.
	        if (fragment != null) {
	            url = new StringBuffer().append(url).append("#").append(fragment).toString();
	        }
	        PrintTranscoder printTranscoder = new PrintTranscoder();
	        printTranscoder.addTranscodingHint(XMLAbstractTranscoder.KEY_XML_PARSER_CLASSNAME, XMLResourceDescriptor.getXMLParserClassName());
	        printTranscoder.addTranscodingHint(PrintTranscoder.KEY_SHOW_PAGE_DIALOG, Boolean.TRUE);
	        printTranscoder.addTranscodingHint(PrintTranscoder.KEY_SHOW_PRINTER_DIALOG, Boolean.TRUE);
	        TranscoderInput transcoderInput = new TranscoderInput(url);
	        // No output target is given here; print() below does the printing and shows the page and
	        // printer dialogs enabled by the hints.
	        printTranscoder.transcode(transcoderInput, null);
	        try {
	            printTranscoder.print();
	        }
	        catch (PrinterException e) {
	            // Printer failures are reported to the user.
	            Dialogs.showError(this.handler.svgBrowser, "Could not print the document.", e, "SVG Viewer");
	        }
	    }
	}

	static class StyleSheetHandler
	implements ActionListener {
	    private final SvgBrowser.TitleHandler handler;
	    private final String title;

	    StyleSheetHandler(SvgBrowser.TitleHandler titleHandler, String title) {
	        this.handler = titleHandler;
	        this.title = title;
	    }

	    public void actionPerformed(ActionEvent actionEvent) {
	        SVGOMDocument svgDocument = (SVGOMDocument)this.handler.svgBrowser.canvas.getSVGDocument();
	        // The cached CSS view is dropped before the same document is set again, so the canvas
	        // restyles and redraws it. The new title is stored before the reload starts.
	        svgDocument.clearViewCSS();
	        this.handler.svgBrowser.title = this.title;
	        this.handler.svgBrowser.canvas.setSVGDocument(svgDocument);
	    }
	}
}
