/*
 * Displays an XmlDocument as a web page in a read-only JEditorPane. setDocument stores the
 * document, and refresh builds the pane on first use, then calls openInBrowser. Documents that
 * look like HTML have their raw text written to a temporary .htm file, and other documents are
 * first converted with HtmlExporter. In both cases the pane then loads that file through a
 * localhost file URL. setDocument must be called before refresh, because openInBrowser uses the
 * document without checking for null.
 */
package com.welrozo.xml.browser;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.export.HtmlExporter;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FileNames;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bounce.image.ImageLoader;

/**
 * A panel used to display XML files in a browser.
 */
public class BrowserPanel extends Document2 {
	private static final boolean ENABLED = false;
	/**
	 * Loaded once when the class loads; getIcon returns this same instance every time.
	 */
	private static final ImageIcon BROWSER_ICON = ImageLoader.get().getImage( "/com/welrozo/xml/browser/icons/BrowserIcon.gif");
	
	private JPanel panel = null;
	private JEditorPane browser = null;
	private XmlDocument document = null;
	
	/**
	 * Creates the browser panel.
	 * 
	 * @param editor the editor.
	 */
	public BrowserPanel( EditorWindow editor, XPathOptions options) {
		super( new BorderLayout());
	}

	public void onShow() {
	}

	public void initPanel() {
		// The null check means refresh can call this on every pass without stacking a second
		// scroll pane into the panel.
		if ( panel == null) {
			panel = new JPanel( new BorderLayout()); 
			browser = new JEditorPane();
			browser.setEditable( false);
			panel.add( new JScrollPane( browser), BorderLayout.CENTER);
			
			add( panel, BorderLayout.CENTER);
		}
	}

	public void onHide() {
	}

	public void onClose() {
	}


	public ImageIcon getIcon() {
		return BROWSER_ICON;
	}

	public boolean isEditable() {
		return false;
	}

	/**
	 * Disposes this panel.
	 */
	public void onDispose() {
	}

	public void setDocument( XmlDocument document) {
		this.document = document;
	}

	public void refresh() {
		initPanel();
		
		openInBrowser();
	}

	public void onRefresh() {
	}

	private void openInBrowser() {
		if ( !document.isHtml()) {
			// The document counts as HTML-like when its root is named html in any case, or its
			// lowercased name ends in htm or html. For example, index.HTML is written unchanged,
			// while data.xml goes through the exporter.
			if ( document.getRoot().getName().equalsIgnoreCase( "html") ||
				 document.getName().toLowerCase().endsWith( "htm") ||
				 document.getName().toLowerCase().endsWith( "html")) {
				// then just write the content to a file
				writeTempPage( document);
			} else {
				try {
					URL pageURL = document.getURL();

					// otherwise export it as HTML.
					File directory = new File( System.getProperty( "java.io.tmpdir")); 
					
					if ( pageURL != null) {
						if ( pageURL.getProtocol().equals( "file")) {
							// For a file URL the search starts from the document's own file. That
							// file is not a directory, so the next step moves to its parent
							// (/work/a.xml gives /work), and relative links in the page resolve
							// beside the source.
							directory = document.getFile();
						} 
					}
					
					if ( !directory.isDirectory()) {
						directory = directory.getParentFile();
					}
					
					File tmp = null;
					
					try {
						// If the file cannot be created beside the source, for example in a
						// read-only folder, the system temp directory is used instead.
						tmp = File.createTempFile( "temp" + FileNames.toFilePrefix( document.getName()), ".htm", directory);
					} catch ( IOException e) {
						// try with a temp directory.
						tmp = File.createTempFile( "temp" + FileNames.toFilePrefix( document.getName()), ".htm", new File( System.getProperty( "java.io.tmpdir")));
					}

					// The page is deleted only when the JVM exits, so each refresh leaves another
					// file until then.
					tmp.deleteOnExit();

					FileOutputStream fos = new FileOutputStream( tmp);
				
					try {
						HtmlExporter.export( document, fos, false); 
				
						fos.flush();
					} finally {
						fos.close();
					}
					
					// make it a URL
					URL url = tmp.toURL();					
                			
					// build a localhost URL for the file
					URL result = new URL( url.getProtocol(), "localhost", url.getFile());
					// Only the host changes to localhost; the protocol and path come from the temp
					// file's URL.
					browser.setPage( result);
				} catch ( Exception e) {
					// Any failure is only printed, so the pane keeps showing whatever it showed
					// before.
					e.printStackTrace();
				}
			}
		} else {
			writeTempPage( document);
		}
	}
	
	/**
	 * Places the file by the same rules as the export branch. It writes the document text encoded
	 * in the document's own encoding, so the bytes match the charset the page declares.
	 */
	private void writeTempPage( XmlDocument document) {
		URL pageURL = document.getURL();

		File directory = new File( System.getProperty( "java.io.tmpdir"));

		if ( pageURL != null) {
			if ( pageURL.getProtocol().equals( "file")) {
				directory = document.getFile();
			} 
		}
					
		if ( !directory.isDirectory()) {
			directory = directory.getParentFile();
		}
		
		try {
			File tmp = null;
			
			try {
				tmp = File.createTempFile( "temp" + FileNames.toFilePrefix( document.getName()), ".htm", directory);
			} catch ( IOException e) {
				// try with a temp directory.
				tmp = File.createTempFile( "temp" + FileNames.toFilePrefix( document.getName()), ".htm", new File( System.getProperty( "java.io.tmpdir")));
			}

			tmp.deleteOnExit();

			FileOutputStream fos = new FileOutputStream( tmp);

			try {
				fos.write( document.getText().getBytes( document.getEncoding()));
			
				fos.flush();
			} finally {
				fos.close();
			}

			// make it a URL
			URL url = tmp.toURL();					
            			
			// build a localhost URL for the file
			URL result = new URL( url.getProtocol(), "localhost", url.getFile());
			browser.setPage( result);
		} catch ( IOException e) {
			e.printStackTrace();
		}
	}
}
