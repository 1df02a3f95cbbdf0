/*
 * Adapts one OutputStream to the RELAX NG converter's OutputDirectory so a converted schema goes
 * straight to that stream. Each open call builds a writer in the chosen encoding; only the first
 * reaches the stream. Formatting values are fixed constants, and their setters do nothing.
 */
package com.welrozo.schema.output;

import com.thaiopensource.relaxng.output.OutputDirectory;
import com.thaiopensource.xml.out.CharRepertoire;
import com.thaiopensource.xml.util.EncodingMap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class StreamOutputDirectory implements OutputDirectory {

	private static final String LINE_SEPARATOR = System.getProperty( "line.separator");
	private static final String UTF8_ENCODING = "UTF-8";

	private static final int DEFAULT_LINE_LENGTH = 120;
	private static final int DEFAULT_INDENT = 4;

	private OutputStream out = null;
	private String encoding = null;
	private boolean opened = false;
	
	public StreamOutputDirectory( OutputStream out, String encoding) {
		this.out = out;
		this.encoding = encoding;
	}
	
	public OutputStream getOutputStream() {
		return out;
	}

	public Stream open(String href, String encoding)
			throws IOException {

		// Falls back from the argument to the constructor's encoding, then to UTF-8; with both
		// null, open(href, null) writes UTF-8.
		if ( encoding == null) {
			if ( this.encoding == null) {
				encoding = UTF8_ENCODING;	
			} else {
				encoding = this.encoding;
			}
		}

		// Maps the XML encoding name to a Java charset name for both the writer and the character
		// repertoire.
		String javaName = EncodingMap.getJavaName( encoding);
		
		// Only the first output, the main schema, goes to the stream; the further ones (a schema
		// for each other namespace) are dropped, so the stream holds one document.
		OutputStreamWriter writer = new OutputStreamWriter( new BufferedOutputStream( opened ? new ByteArrayOutputStream() : out), javaName);
		// Once set, every later call writes into a fresh in-memory buffer.
		opened = true;
		
		return new Stream( writer, encoding, CharRepertoire.getInstance( javaName));
	}

	public String reference(String fromUri, String toUri) {
		// Returns the target URI unchanged rather than making it relative.
		return toUri;
	}

	public void setEncoding(String encoding) {
	}

	public String getLineSeparator() {
		return LINE_SEPARATOR;
	}

	public int getLineLength() {
		return DEFAULT_LINE_LENGTH;
	}

	public int getIndent() {
		return DEFAULT_INDENT;
	}

	public void setIndent(int indentLength) {
	}

	public void setLineLength(int lineLength) {
	}
}
