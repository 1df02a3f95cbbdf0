/*
 * Verifies a signed XML license file and then exposes its details. verify reads the file with
 * LicenseReader, checks its DSA signature against a summary of the file using LicenseVerifier and
 * a caller-supplied encoded public key, compares the product name, and for temporary licenses
 * checks the remaining days. A default path is tried first and a fallback path second. The stored
 * reader is shared state: the detail getters return empty values until a file has been read, and
 * getLicenseText needs one.
 */
package com.welrozo.xngreditor;

import com.welrozo.util.LicenseExpiredException;
import com.welrozo.util.LicenseMissingException;
import com.welrozo.util.LicenseNameException;
import com.welrozo.util.LicenseReadException;
import com.welrozo.util.LicenseSignatureException;
import com.welrozo.util.codec.ByteEncoder;
import com.welrozo.license.License;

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

public abstract class LicenseManager {
	private static LicenseManager instance = null;
	
	private LicenseManager() {
	}

	/**
	 * The one manager, so that the registration dialog sees the licence that the start verified.
	 */
	public static final LicenseManager getInstance() {
		// Created on the first call without locking, and the same implementation is returned on
		// every later call.
		if ( instance == null) {
			instance = new LicenseManagerImpl();
		}

		return instance;
	}
	
	/**
	 * Throws one of the license exceptions, or another exception, when the license does not pass;
	 * returning normally means it passed.
	 */
	public abstract void verify( String license, String name) throws Exception;

	public abstract int getDaysRemaining() throws Exception;

	public abstract String getSuffix( String string);
	public abstract String getLicensee();

	public abstract String getCreationDate();

	public abstract String getLicenseType();

	public abstract String getComment();

	public abstract String getLicenseText();

	public abstract int getMaxExpiryDays();
	
	/**
	 * Inner class tied to a LicenseManager instance; each validation builds a new one, so the
	 * Signature state is never shared between checks.
	 */
	private class LicenseVerifier {
		private Signature signature = null;
		
		public LicenseVerifier( String license) throws Exception {
			// decode the public key bytes
			byte[] keyBytes = ByteEncoder.decode( license);
			
			// create a X509EncodedKeySpec out of the public key bytes
			X509EncodedKeySpec spec = new X509EncodedKeySpec( keyBytes);
			
			// create an instance of the DSA key factory
			KeyFactory factory = KeyFactory.getInstance( "DSA");
			
			// generate the public key from the key factory specifications
			PublicKey publicKey = factory.generatePublic( spec);
			
			// create an instance of signature with the same algorithm
			signature = Signature.getInstance( "SHA1withDSA");
			
			// initialize the signature instance with the new public key
			signature.initVerify( publicKey);
		}
		
		public boolean verify( String signatureText, String string) throws Exception {		
			// feed all characters in the string to the signature instance
			byte[] temp = string.getBytes( "UTF-8");
			
			signature.update( temp);
			
		    byte[] signatureBytes = ByteEncoder.decode( signatureText);
		    
		    return signature.verify( signatureBytes);
		}
	}

	/**
	 * SAX handler that parses the license file in its constructor and keeps the trimmed text of
	 * the known elements, matching their names case-insensitively. It then rebuilds the license as
	 * full XML through toLicenseXml, or as the signed summary through toXml.
	 */
	public static class LicenseReader extends DefaultHandler {
		private String productName;
		private String productVersion;
		private String firstName;
		private String lastName;
		private String userEmail;
		private String creationDate;
		private String licenseType;
		private String signature;
		private String comment;
		private int maxExpiryDays;

		private String currentElement;

		StringBuffer buffer;
		
		private final LicenseManager manager;

		public LicenseReader( LicenseManager manager, String path) throws Exception {
			this.manager = manager;
			
			// Empty strings make getCreationDate and getSignature non-null even when the file
			// lacks those elements, and getDaysRemaining then treats the missing date as -1.
			creationDate = "";
			signature = "";
			maxExpiryDays = 0;
			currentElement = null;
			
			parse2( path);
		}
	
		public void parse2( String path) throws Exception {
			SAXParserFactory pf = SAXParserFactory.newInstance();
			// the license file does not need external entities
			pf.setFeature( "http://xml.org/sax/features/external-general-entities", false);
			pf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = pf.newSAXParser();
			
			sp.parse( new File( path), this);
		}
		
		public void startDocument() {
			buffer = new StringBuffer();
		}

		public void endDocument() {
		}
		
		public void startElement( String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
			// Clearing the buffer when each element starts makes endElement see only the text
			// since the last opening tag, filed under that most recently started element name.
			buffer.setLength( 0);
			currentElement = qName;
		}

		public void characters( char ch[], int start, int length) throws SAXException {
			String chars =  new String( ch, start, length);

			// Guards against character data arriving before startDocument has created the buffer.
			if ( buffer == null) {
				buffer = new StringBuffer( chars);
			} else {
				buffer.append( chars);
			}
		}

		public void endElement( String namespaceURI, String localName, String qName) {
			String text = buffer.toString().trim();

			// Whitespace-only or empty elements are ignored, so a field keeps its earlier value,
			// or its default.
			if ( !text.equals( "")) {
				if ( currentElement.equalsIgnoreCase( "Product_Name")) {
					productName = text;
				} else if ( currentElement.equalsIgnoreCase( "Product_Version")) {
					productVersion = text;
				} else if ( currentElement.equalsIgnoreCase( "First_Name")) {
					firstName = text;
				} else if ( currentElement.equalsIgnoreCase( "Last_Name")) {
					lastName = text;
				} else if ( currentElement.equalsIgnoreCase( "User_Email")) {
					userEmail = text;
				} else if ( currentElement.equalsIgnoreCase( "Creation_Date")) {
					creationDate = text;
				} else if ( currentElement.equalsIgnoreCase( "License_Type")) {
					licenseType = text;
				} else if ( currentElement.equalsIgnoreCase( "Sign")) {
					signature = text;
				} else if ( currentElement.equalsIgnoreCase( "Comment")) {
					comment = text;
				} else if ( currentElement.equalsIgnoreCase( "Max_Expiry_Days")) {
					// Non-numeric text throws NumberFormatException out of the parse; validate
					// then wraps it in LicenseReadException.
					maxExpiryDays = new Integer( text).intValue();
				}
			}
		}
		
		public String getProductName() {
			return productName;
		}
		
		public String getProductVersion() {
			return productVersion;
		}
		
		public String getFirstName() {
			return firstName;
		}
		
		public String getLastName() {
			return lastName;
		}
		
		public String getUserEmail() {
			return userEmail;
		}
		
		public String getCreationDate() {
			return creationDate;
		}
		
		public String getLicenseType() {
			return licenseType;
		}
		
		public String getSignature() {
			// The stored text is passed through EditorOptions.decode before it is returned, both
			// here and for the signature check.
			return EditorOptions.decode( signature);
		}
		
		public String getComment() {
			return comment;
		}


		public int getMaxExpiryDays() {
			return maxExpiryDays;
		}
		
		public String wrapOpenTag( String tag) {
			return "<"+ tag +">";
		}
		
		public String wrapCloseTag( String tag) {
			return "</"+ tag +">";
		}
		
		public byte[] toBytes() {
			// Uses the platform default charset, unlike the UTF-8 bytes that the verifier signs.
			return toXml().getBytes();
		}
		
		/**
		 * Full license XML that includes names, signature and comment, as returned by
		 * getLicenseText.
		 */
		public String toLicenseXml() {
			License license = new License();

			license.setProductName( getProductName());
			license.setProductVersion( getProductVersion());
			license.setFirstName( getFirstName());
			license.setLastName( getLastName());
			license.setUserEmail( getUserEmail());
			license.setCreationDate( getCreationDate());
			license.setLicenseType( getLicenseType());
			license.setMaxExpiryDays( getMaxExpiryDays());
			license.setEncodedSign( getSignature());
			license.setComment( getComment());
			
			return license.toXml();
		}

		/**
		 * The summary passed to the signature check: product name and version, email, creation
		 * date, type and expiry days only, so the signed text must have been produced from these
		 * same fields.
		 */
		public String toXml() {
			License license = new License();

			license.setProductName( getProductName());
			license.setProductVersion( getProductVersion());
			license.setUserEmail( getUserEmail());
			license.setCreationDate( getCreationDate());
			license.setLicenseType( getLicenseType());
			license.setMaxExpiryDays( getMaxExpiryDays());
			
			return license.toXmlSummary();
		}
	}

	private static class LicenseManagerImpl extends LicenseManager {
		private LicenseReader reader = null;
		
		/**
		 * 24 × 60 × 60 × 1000 milliseconds.
		 */
		private final long MILLIS_PER_DAY = 86400000L;
		
		private LicenseManagerImpl() {
		}
		
		/**
		 * If the default path fails, the fallback path is tried; if both fail, the first failure
		 * is rethrown. The reader field keeps whichever file was read last.
		 */
		public void verify( String license, String name) throws Exception {
			try {
				validate( license, name, License.getDefaultLicensePath());
			} catch ( Exception e) {				
				try {
					validate( license, name, License.getLicenseFilePath());
				} catch ( Exception fe) {
					throw e;
				}
			}
		}
		
		/**
		 * The checks run in a fixed order, and each throws its own exception: file missing,
		 * unreadable, bad signature, wrong product name, then expired. The reader is stored before
		 * the signature check, so it is set even when a later check fails.
		 */
		private void validate( String license, String name, String path) throws Exception {
			File licenseFile = new File( path);
			
			if ( !licenseFile.exists()) {
				throw new LicenseMissingException();
			}
			
			try {
				reader = new LicenseReader( this, path);
			} catch ( Exception e) {
				throw new LicenseReadException( e.getMessage());
			}
			
			// LicenseVerifier is a non-static inner class, so it needs an enclosing LicenseManager
			// to qualify the creation.
			LicenseVerifier verifier = ((LicenseManager)this).new LicenseVerifier( license);
			
			if ( !verifier.verify( reader.getSignature(), reader.toXml())) {
				throw new LicenseSignatureException();
			}

			// Case-insensitive; a file without a product name gives null here and fails with
			// LicenseNameException.
			if ( !name.equalsIgnoreCase( reader.getProductName())) {
				throw new LicenseNameException();
			}
			
			if ( !isValid()) {
				throw new LicenseExpiredException();
			}
		}
		
		public boolean isValid() throws Exception {
			boolean valid = true;
			
			// Only the "Temporary" type can expire; any other type counts as valid without a date
			// check.
			if ( reader.getLicenseType().equals( "Temporary")) {
				int days = getDaysRemaining();
				
				if ( days > 0) {
					valid = true;
				} else {
					valid = false;
				}
			} else {
				valid = true;
			}
			
			return valid;
		}
		
		/**
		 * Expiry is the creation date at local midnight plus maxExpiryDays days. The difference
		 * from now is divided into whole days, truncated, and 1 is added. Created 10 days and a
		 * few hours ago with 30 days allowed: 20 days minus those hours truncates to 19, giving
		 * 20. A missing or blank date gives -1, and an unparseable one throws ParseException.
		 */
		public int getDaysRemaining() throws Exception {
			int days = 0;
			
			String licenseDate = reader.getCreationDate();
			
			if ( licenseDate != null && licenseDate.trim().length() != 0) {
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd"); 
				
				Date date = sdf.parse( licenseDate);
				
				long licenseMillis = date.getTime();
				
				long expireMillis = licenseMillis + ( MILLIS_PER_DAY * reader.getMaxExpiryDays());
				
				long currentMillis = System.currentTimeMillis();
				
				days = ( ( int) ( ( expireMillis - currentMillis) / MILLIS_PER_DAY)) + 1;
					
			} else {
				days = -1;
			} 
			
			return days;
		}
		
		public String getLicenseText() {
			// Unlike the getters below, this has no reader check, so it must follow a verify that
			// read a file.
			return reader.toLicenseXml();
		}

		public String getLastName() {
			String name = "";
			
			if ( reader != null) {
				name = reader.getLastName();
			}
			
			return name;
		}

		public String getFirstName() {
			String name = "";
			
			if ( reader != null) {
				name = reader.getFirstName();
			}
			
			return name;
		}

		/**
		 * Joins the two names with a space; a name missing from the file appears as "null" through
		 * string concatenation.
		 */
		public String getLicensee() {
			String name = "";
			
			if ( reader != null) {
				name = getFirstName() + " " + getLastName();
			}
			
			return name;
		}

		public String getCreationDate() {
			String date = "";
			
			if ( reader != null) {
				date = reader.getCreationDate();
			}
			
			return date;
		}

		public String getLicenseType() {
			String type = "";
			
			if ( reader != null) {
				type = reader.getLicenseType();
			}

			return type;
		}

		public String getComment() {
			String comment = "";
			
			if ( reader != null) {
				comment = reader.getComment();
			}
			
			return comment;
		}

		public int getMaxExpiryDays() {
			int expiry = 0;
			
			if ( reader != null) {
				expiry = reader.getMaxExpiryDays();
			}
			
			return expiry;
		}

		/**
		 * Returns an empty string whatever the argument.
		 */
		public String getSuffix( String string) {
			return "";
		}
	}
}
