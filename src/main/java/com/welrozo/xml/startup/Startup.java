/*
 * Launch entry point: sets the SAX parser factory system property and runs the empty initialize
 * hook. Then, on the Swing event thread, it creates Main with the first argument or null and calls
 * checkLicense.
 */
package com.welrozo.xml.startup;

import javax.swing.SwingUtilities;

import com.welrozo.util.StringDecoder;
import com.welrozo.xngreditor.Main;

public class Startup {
	public Startup() {
	}

	public static void initialize() throws Exception {
	}

	public static void main( final String[] arguments) {
		// the licence reader needs Xerces as the SAX parser
		System.setProperty( "javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");

		try {
			initialize();
		} catch ( Exception e) {
			e.printStackTrace();
		}

		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				new Main( arguments.length > 0 ? arguments[0] : null).checkLicense( StringDecoder.decode( 2), true);
			}
		});
	}
}
