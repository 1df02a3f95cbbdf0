package com.welrozo.schema.output;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import com.thaiopensource.relaxng.edit.SchemaCollection;
import com.thaiopensource.relaxng.input.InputFormat;
import com.thaiopensource.relaxng.output.OutputFormat;
import com.thaiopensource.relaxng.translate.Formats;
import com.thaiopensource.xml.sax.ErrorHandlerImpl;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Converts a DTD, RELAX NG grammar (XML or compact syntax) or XML instance into an XML Schema,
 * RELAX NG grammar or DTD with trang, and opens the result as a new document.
 */
public class SchemaConverter {
	private static final String UTF8_ENCODING = "UTF-8";
	private static final String[] OUTPUT_NAMES = { "XML Schema", "RELAX NG", "RELAX NG Compact", "DTD"};
	private static final String[] OUTPUT_TYPES = { "xsd", "rng", "rnc", "dtd"};

	private EditorWindow parent = null;

	public SchemaConverter( EditorWindow parent) {
		this.parent = parent;
	}

	/**
	 * Asks for the output type, converts the schema at the location and opens the result.
	 */
	public void convert( URL location) {
		if ( location == null) {
			Dialogs.showError( parent, "Save the schema to convert first.", "Convert Schema");
			return;
		}

		String inputType = getInputType( location);

		if ( inputType == null) {
			Dialogs.showError( parent, "Cannot convert "+location.getPath()+"\nOnly a DTD, RELAX NG grammar or XML document can be converted.", "Convert Schema");
			return;
		}

		Object choice = JOptionPane.showInputDialog( parent, "Convert to:", "Convert Schema", JOptionPane.QUESTION_MESSAGE, null, OUTPUT_NAMES, OUTPUT_NAMES[0]);

		for ( int i = 0; i < OUTPUT_NAMES.length; i++) {
			if ( OUTPUT_NAMES[i].equals( choice)) {
				try {
					parent.openDocument( new XmlDocument( convert( location, inputType, OUTPUT_TYPES[i])), null);
				} catch ( Exception e) {
					Dialogs.showError( parent, "Could not convert "+location.getPath()+"\n"+e.getMessage(), "Convert Schema");
				}
			}
		}
	}

	/**
	 * Returns the text of the converted schema.
	 *
	 * @param inputType one of dtd, rng, rnc or xml.
	 * @param outputType one of xsd, rng, rnc or dtd.
	 */
	public static String convert( URL location, String inputType, String outputType) throws Exception {
		InputFormat input = Formats.createInputFormat( inputType);
		OutputFormat output = Formats.createOutputFormat( outputType);
		ErrorHandlerImpl errors = new ErrorHandlerImpl();

		SchemaCollection schema = input.load( location.toString(), new String[0], outputType, errors, null);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		output.output( schema, new StreamOutputDirectory( out, UTF8_ENCODING), new String[0], inputType, errors);

		return out.toString( UTF8_ENCODING);
	}

	/**
	 * The trang input type of the location's extension, null for a type trang cannot read.
	 */
	private static String getInputType( URL location) {
		String path = location.getPath().toLowerCase();

		if ( path.endsWith( ".dtd")) {
			return "dtd";
		} else if ( path.endsWith( ".rng")) {
			return "rng";
		} else if ( path.endsWith( ".rnc")) {
			return "rnc";
		} else if ( path.endsWith( ".xml")) {
			return "xml";
		}

		return null;
	}
}
