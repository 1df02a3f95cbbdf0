/*
 * Validates a license file and exposes its fields. LicenseImpl.validate tries a default path and
 * then a fallback path. For each path it parses the XML with the SAX handler LicenseParser and
 * verifies a DSA signature over a summary built from the parsed fields. It then checks the product
 * name and, for temporary licenses, the remaining days. The accessors read the parser state stored
 * in the field data, so validate must run first for them to return file values.
 */
package com.welrozo.xngreditor.actions;

import com.welrozo.util.LicenseExpiredException;
import com.welrozo.util.LicenseMissingException;
import com.welrozo.util.LicenseNameException;
import com.welrozo.util.LicenseReadException;
import com.welrozo.util.LicenseSignatureException;
import com.welrozo.util.codec.ByteEncoder;
import com.welrozo.xngreditor.EditorOptions;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class License {
	/**
	 * The private constructor means only nested classes can subclass, so create() is the only way
	 * to obtain an instance.
	 */
	private License() {
	}
	
	public static final License create() {
		return new LicenseImpl();
	}
	
	public abstract void validate(String key, 
			String productName) throws Exception;
	
	public abstract int getDaysLeft() throws Exception;
	
	public abstract String getFullName();
	
	public abstract String getCreationDate();
	
	public abstract String getLicenseType();
	
	public abstract String getComment();
	
	public abstract String getProductVersion();
	
	public abstract int getMaxExpiryDays();
	
	public abstract String getProperty(String key);

	public static class LicenseParser extends DefaultHandler {
		private String productName;
		private String productVersion;
		private String firstName;
		private String lastName;
		private String email;
		private String creationDate;
		private String licenseType;
		private String sign;
		private String comment;
		private int maxExpiryDays;
		
		/**
		 * Holds the qName of the most recently started element, and endElement matches against
		 * this rather than its own name argument.
		 */
		private String currentElement;
		
		/**
		 * Cleared on each start tag and appended to by every characters call, because SAX may
		 * split one element's text across several callbacks.
		 */
		StringBuffer text;
		private final License license;

		/**
		 * The constructor will parse the license file using the supplied
		 * path.
		 *
		 * @param path the path to the license file.
		 *
		 * @throws Exception in case there were problems parsing the file.
		 */
		public LicenseParser(final License license, final String path) throws Exception {
			super();
			
			this.license = license;
			
			// creationDate and sign default to empty strings, so a missing element yields "" for
			// them, while the other string fields stay null.
			creationDate = "";
			sign = "";
			maxExpiryDays = 0;
			
			this.currentElement = null;
			
			parseFile(path);
		}
		
		/**
		 * Parses the license file using the supplied path.
		 *
		 * @param path the path to the license file.
		 *
		 * @throws Exception in case there were problems parsing the file.
		 */
		public void parseFile(final String path) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = spf.newSAXParser();

			// Parsing is synchronous: every handler callback below runs before this returns, and
			// therefore before the constructor returns.
			parser.parse(new File(path), this);
		}

		/**
		 * Handles the start of the document.
		 */
		public void startDocument() {
			text = new StringBuffer();
		}

		/**
		 * Handles the end of a document.
		 */
		public void endDocument() {
		}

		/**
		 * Handles the start of an element.
		 *
		 * @param uri the universal resource identifier.
		 * @param localName the local name.
		 * @param qName the tag name.
		 * @param attributes the collection of attributes.
		 */
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			text.setLength(0);
			
			currentElement = qName;
		}

		/**
		 * Handles a piece of text from the file.
		 *
		 * @param chars the characters.
		 * @param start the index in the array to start at.
		 * @param length the length of the array part to process.
		 */
		public void characters(char[] chars, int start, int length) throws SAXException {
			String c = new String( chars, start, length);
			
			// text is null only if characters arrives before startDocument has created the buffer.
			if( text == null) {
				text = new StringBuffer( c);
			} else {
				text.append( c);
			}
		}

		/**
		 * Handles the end of an element in the XML document.
		 *
		 * @param uri the universal resource identifier.
		 * @param localName the local name.
		 * @param name the tag name.
		 */
		public void endElement(String uri, String localName, String name) {
			// Values are trimmed, and an empty or whitespace-only value is ignored, so a field
			// keeps its default or earlier value.
			String value = text.toString().trim();
			
			if( !value.equals( "")) {
				// Element names are compared case-insensitively, and unknown elements are silently
				// ignored.
				if( currentElement.equalsIgnoreCase( "Product_Name")) {
					productName = value;
				} else if( currentElement.equalsIgnoreCase( "Product_Version")) {
					productVersion = value;
				} else if( currentElement.equalsIgnoreCase( "First_Name")) {
					firstName = value;
				} else if( currentElement.equalsIgnoreCase( "Last_Name")) {
					lastName = value;
				} else if( currentElement.equalsIgnoreCase( "User_Email")) {
					email = value;
				} else if( currentElement.equalsIgnoreCase( "Creation_Date")) {
					creationDate = value;
				} else if( currentElement.equalsIgnoreCase( "License_Type")) {
					licenseType = value;
				} else if( currentElement.equalsIgnoreCase( "Sign")) {
					sign = value;
				} else if( currentElement.equalsIgnoreCase( "Comment")) {
					comment = value;
				} else if( currentElement.equalsIgnoreCase( "Max_Expiry_Days")) {
					// A non-numeric value throws NumberFormatException. Since validateFile turns
					// any exception from parsing into LicenseReadException, such a file counts as
					// unreadable.
					maxExpiryDays = (new Integer( value)).intValue();
				} 
			}
		}

		/**
		 * Returns the Product Name of the file.
		 *
		 * @return the Product Name of the file.
		 */
		public String getProductName() {
			return productName;
		}

		/**
		 * Returns the ProductVersion of the file.
		 *
		 * @return the ProductVersion of the file.
		 */
		public String getProductVersion() {
			return productVersion;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getEmail() {
			return email;
		}

		public String getCreationDate() {
			return creationDate;
		}

		public String getLicenseType() {
			return licenseType;
		}

		public String getSignature() {
			// The stored text is passed through EditorOptions.decode before it reaches the
			// verifier.
			return EditorOptions.decode( sign);
		}

		public String getComment() {
			return comment;
		}

		public int getMaxExpiryDays() {
			return maxExpiryDays;
		}

		public String openTag( String name) {
			// For example, openTag("Sign") gives "<Sign>".
			return ("<" + name).concat(">");
		}
		
		public String closeTag( String name) {
			return ("</" + name).concat(">");
		}

		public byte[] toBytes() {
			// getBytes without a charset uses the platform default encoding.
			return buildXml().getBytes();
		}

		/**
		 * Builds the full record, including names, signature and comment, and returns it as an XML
		 * string.
		 */
		public String buildXmlBytes() {
			com.welrozo.license.License l = new com.welrozo.license.License();
			
			l.setProductName( getProductName());
			l.setProductVersion( getProductVersion());
			l.setFirstName( getFirstName());
			l.setLastName( getLastName());
			l.setUserEmail( getEmail());
			l.setCreationDate( getCreationDate());
			l.setLicenseType( getLicenseType());
			l.setMaxExpiryDays( getMaxExpiryDays());
			l.setEncodedSign( getSignature());
			l.setComment( getComment());

			return l.toXml();
		}
		
		/**
		 * Builds the message the signature is checked against: product name, version, email,
		 * creation date, type and expiry days. Changing this field list changes which files
		 * verify.
		 */
		public String buildXml() {
			com.welrozo.license.License l = new com.welrozo.license.License();
			
			l.setProductName( getProductName());
			l.setProductVersion( getProductVersion());
			l.setUserEmail( getEmail());
			l.setCreationDate( getCreationDate());
			l.setLicenseType( getLicenseType());
			l.setMaxExpiryDays( getMaxExpiryDays());

			return l.toXmlSummary();
		}
	}
	
	/**
	 * Inner, non-static class: each instance needs an enclosing License, which validateFile
	 * supplies implicitly from LicenseImpl.
	 */
	private class SignatureVerifier {
		private Signature signature;
		
		public SignatureVerifier( String publicKey) throws Exception {
			// The key text is decoded to bytes, read as an X.509-encoded DSA public key, and used
			// to initialise a SHA1withDSA verifier.
			byte[] pk = ByteEncoder.decode( publicKey);
			X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec( pk);
			KeyFactory kpg = KeyFactory.getInstance( "DSA");
			PublicKey pub = kpg.generatePublic( pubKeySpec);
			
			signature = Signature.getInstance( "SHA1withDSA");
			signature.initVerify( pub);
		}
		
		public boolean verify( String sign, String message) throws Exception {
			// update accumulates data, so each verifier is used for one check only; validateFile
			// creates a fresh one per call.
			signature.update( message.getBytes( "UTF-8"));
			
			byte[] b = ByteEncoder.decode( sign);
			
			return signature.verify( b);
		}
	}
	
	private static class LicenseImpl extends License {
		/**
		 * Null until a parse succeeds. The null-guarded getters below return "" or 0 until then.
		 */
		private LicenseParser data = null;
		
		/**
		 * Equals 86,400,000 milliseconds.
		 */
		private final long MILLIS_PER_DAY = 1000*60*60*24;

		private LicenseImpl() {
			super();
		}
		
		/**
		 * Any failure on the default path, including a missing file, leads to the fallback path.
		 * If both fail, the first exception is rethrown, so the caller sees why the default file
		 * was rejected.
		 */
		public void validate(String key, String productName) throws Exception {
			try {
				String licensePath = com.welrozo.license.License.getDefaultLicensePath();
				
				validateFile(key, productName, licensePath);
			} catch( Exception e) {
				try {
					String licensePath = com.welrozo.license.License.getLicenseFilePath();
					
					validateFile(key, productName, licensePath);
				} catch( Exception e2) {
					throw e;
				}
			}
		}

		private void validateFile( String key, String productName, String licensePath) 
			throws Exception {

			File f = new File( licensePath);
			
			// Checks run in a fixed order: file exists, then parse, then signature, then product
			// name, then expiry. Each failure throws its own exception type.
			if( f.exists()) {
				// read the licence...
				try {
					// data is assigned before the signature check, so after a later failure the
					// accessors still report this file's contents.
					data = new LicenseParser( this, licensePath);
				} catch( Exception e) {
					throw new LicenseReadException( e.getMessage());
				}
				
				SignatureVerifier verifier = new SignatureVerifier( key);
				
				// check signature
				if( verifier.verify( data.getSignature(), data.buildXml())) {
					String expectedName = productName;
					String actualName = data.getProductName();
					
					// The comparison ignores case. A file without Product_Name gives a null
					// actualName, so equalsIgnoreCase returns false and LicenseNameException is
					// thrown.
					if( expectedName.equalsIgnoreCase( actualName)) {
						if( isActive()) {
							// OK
						} else {
							throw new LicenseExpiredException();
						}
					} else {
						throw new LicenseNameException();
					}
				} else {
					throw new LicenseSignatureException();
				}
			} else {
				throw new LicenseMissingException();
			}
		}
		
		public boolean isActive() throws Exception {
			String type = data.getLicenseType();
			
			// Only the exact, case-sensitive type "Temporary" can expire; every other type is
			// treated as active.
			if( type.equals( "Temporary")) {
				if( getDaysLeft() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}

		public int getDaysLeft() throws Exception {
			String strDate = data.getCreationDate();
			
			// A missing creation date returns -1, which makes a temporary license inactive.
			if( strDate == null || strDate.trim().length() == 0) {
				return -1;
			} else {
				// The date is parsed as midnight in the default time zone, and the deadline is
				// that instant plus maxExpiryDays whole days.
				SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd");
				Date date = df.parse( strDate);
				
				int days = data.getMaxExpiryDays();
				
				long deadLong = date.getTime() + MILLIS_PER_DAY*days;
				
				long today = System.currentTimeMillis();
				long difference = deadLong - today; 
				
				// The cast truncates toward zero, and the +1 counts the current partial day. For
				// example, a deadline 36 hours ahead gives 1+1=2. A deadline 12 hours past gives
				// 0+1=1, which is still active. A deadline 25 hours past gives -1+1=0, which is
				// inactive.
				return 1+ (int) (difference/MILLIS_PER_DAY);
			}
		}

		public String getProductVersion() {
			// Returns the full XML record from buildXmlBytes, not the Product_Version value.
			return data.buildXmlBytes();
		}

		public String getLastName() {
			String name = "";
			
			if( data != null) {
				name = data.getLastName();
			}
			
			return name;
		}
		
		public String getFirstName() {
			String name = "";
			
			if( data != null) {
				name = data.getFirstName();
			}
			
			return name;
		}


		public String getFullName() {
			String name = "";
			
			if( data != null) {
				// Joined with one space; a missing name part shows as "null" through string
				// concatenation.
				name = getFirstName() + " " + getLastName();
			}
			
			return name;
		}

		public String getCreationDate() {
			String date = "";
			
			if( data != null) {
				date = data.getCreationDate();
			}
			
			return date;
		}

		public String getLicenseType() {
			String type = "";
			
			if( data != null) {
				type = data.getLicenseType();
			}
			
			return type;
		}

		public String getComment() {
			String comment = "";
			
			if( data != null) {
				comment = data.getComment();
			}
			
			return comment;
		}

		public int getMaxExpiryDays() {
			int expiryDate = 0;
			
			if( data != null) {
				expiryDate = data.getMaxExpiryDays();
			}
			
			return expiryDate;
		}

		public String getProperty(String key) {
			// Returns "" for every key.
			return "";
		}
	}
}
