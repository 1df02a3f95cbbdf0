package com.welrozo.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads XML text from URLs.
 */
public class XmlSupport {
	private static final Pattern ENCODING = Pattern.compile( "^\\s*<\\?xml[^>]*?encoding\\s*=\\s*[\"']([^\"']+)[\"']");

	/**
	 * The user and password of each registered host, from the URLs that carry them.
	 */
	private static final Hashtable logins = new Hashtable();

	/**
	 * Registers the user and password that the URL carries (http://user:password@host/...), so
	 * that every later connection to its host, by this class or by any parser, can log in.
	 */
	public static void registerUrl( URL url) {
		String info = url.getUserInfo();

		if ( info != null && info.indexOf( ':') != -1) {
			logins.put( url.getHost(), info);

			Authenticator.setDefault( new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					String login = (String)logins.get( getRequestingHost());

					if ( login == null) {
						return null;
					}

					int colon = login.indexOf( ':');
					return new PasswordAuthentication( login.substring( 0, colon), login.substring( colon+1).toCharArray());
				}
			});
		}
	}

	/**
	 * Reads the text at the URL, decoded with the encoding of its byte order mark or of its XML
	 * declaration, else as UTF-8.
	 */
	public static String readText( URL url) throws IOException {
		registerUrl( url);
		
		InputStream in = url.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try {
			byte[] buffer = new byte[ 4096];
			int read = in.read( buffer);
			
			while ( read != -1) {
				out.write( buffer, 0, read);
				read = in.read( buffer);
			}
		} finally {
			in.close();
		}
		
		byte[] bytes = out.toByteArray();
		String encoding = "UTF-8";
		
		if ( bytes.length > 1 && ( ( bytes[0] == (byte)0xFE && bytes[1] == (byte)0xFF) || ( bytes[0] == (byte)0xFF && bytes[1] == (byte)0xFE))) {
			encoding = "UTF-16";
		} else if ( bytes.length > 1 && ( bytes[0] == 0 || bytes[1] == 0)) {
			encoding = bytes[0] == 0 ? "UTF-16BE" : "UTF-16LE";
		} else {
			String declared = getEncoding( new String( bytes, 0, Math.min( bytes.length, 200), "ISO-8859-1"));
			
			if ( declared != null) {
				encoding = declared;
			}
		}
		
		String text = new String( bytes, encoding);
		
		// the UTF-8 byte order mark is not part of the text
		if ( text.length() > 0 && text.charAt( 0) == '\uFEFF') {
			text = text.substring( 1);
		}
		
		return text;
	}

	/**
	 * Returns the encoding that the XML declaration at the start of the text names, or null.
	 */
	static String getEncoding( String text) {
		Matcher matcher = ENCODING.matcher( text);
		
		return matcher.find() ? matcher.group( 1) : null;
	}
}
