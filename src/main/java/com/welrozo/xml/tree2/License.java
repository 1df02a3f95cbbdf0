/*
 * Checks an installed license file. The file is parsed with SAX into a LicenseParser, and its
 * decoded signature is verified as SHA1withDSA against a given public key over a summary of the
 * parsed fields. After that the product name is checked and, for temporary licenses, the expiry.
 * getInstance hands out a LicenseImpl whose getters return empty values until verify has parsed a
 * file, while getXmlDocument and getDaysLeft need that parse to have happened. verify tries the
 * default license path first and falls back to the license file path.
 */
package com.welrozo.xml.tree2;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.welrozo.util.codec.ByteEncoder;
import com.welrozo.util.LicenseMissingException;
import com.welrozo.util.LicenseReadException;
import com.welrozo.util.LicenseSignatureException;
import com.welrozo.util.LicenseNameException;
import com.welrozo.util.LicenseExpiredException;
import com.welrozo.xngreditor.EditorOptions;

public abstract class License {
	/**
	 * Each call builds a fresh instance with no license loaded.
	 */
	public static final License getInstance() {
		return new LicenseImpl();
	}
	
	/**
	 * A private constructor means only classes nested in License can extend it.
	 */
	private License() {}

	public abstract void verify( String key, String name) throws Exception;

	public abstract int getDaysLeft() throws Exception;

	public abstract String getFullName();
	public abstract String getCreationDate();
	public abstract String getComment();
	public abstract String getLicenseType();
	public abstract String getXmlDocument();
	public abstract int getMaxExpiryDays();
	public abstract String formatValue(String value);
	
	/**
	 * SAX handler that copies the text of known license elements into fields. Parsing runs inside
	 * the constructor, so a constructed parser is already filled in.
	 */
	public static class LicenseParser extends DefaultHandler {
		/** The license that created this parser. */
		private final License license;
		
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
		
		/** tag currently being parsed by the SAX handler. */
		private String currentElement;
		
		/** content of tag currently being parsed by the SAX handler. */
		StringBuffer buffer;
		
		/**
		 * Fields start null except creationDate and signature, which start empty. With no
		 * Creation_Date element, getDaysLeft therefore sees an empty date and returns -1.
		 */
		public LicenseParser( License license, String xmlDocument) throws Exception {
			this.license = license;
			this.productName = null;
			this.productVersion = null;
			this.firstName = null;
			this.lastName = null;
			this.userEmail = null;
			this.creationDate = "";
			this.licenseType = null;
			this.signature = "";
			this.comment = null;
			this.maxExpiryDays = 0;
			this.currentElement = null;
			
			// The second argument is used as a file path, not as XML text.
			parse3( xmlDocument);
		}
		
		/**
		 * Opens the named file and streams its events into this handler. External general and
		 * parameter entities are switched off before the parser is created.
		 */
		public void parse3( String path) throws Exception {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			
			// external entities are not resolved
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false);
			
			factory.newSAXParser().parse( new File( path), this);
		}
	
		public void startDocument() {
			buffer = new StringBuffer();
		}
		
		public void endDocument() {
		}
		
		public void startElement( String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Clearing on every start tag means an element's value is only the text seen since the
			// most recent start tag.
			buffer.setLength( 0);
			this.currentElement = qName;
		}
		
		public void characters( char[] ch, int start, int length) throws SAXException {
			String string = new String( ch, start, length);
			
			if ( buffer == null) {
				buffer = new StringBuffer( string);
			} else {
				buffer.append( string);
			}
		}
		
		public void endElement ( String uri, String localName, String qName) {
			// Values are matched against currentElement, the last element started, not qName. A
			// wrapper element whose own text is only whitespace trims to empty and changes
			// nothing.
			String value = buffer.toString().trim();

			if ( !value.equals( "")) {
				// Element names match ignoring case. A repeated element overwrites the earlier
				// value.
				if ( currentElement.equalsIgnoreCase( "Product_Name")) {
					productName = value;
				} else if ( currentElement.equalsIgnoreCase( "Product_Version")) {
					productVersion = value;
				} else if ( currentElement.equalsIgnoreCase( "First_Name")) {
					firstName = value;
				} else if ( currentElement.equalsIgnoreCase( "Last_Name")) {
					lastName = value;
				} else if ( currentElement.equalsIgnoreCase( "User_Email")) {
					userEmail = value;
				} else if ( currentElement.equalsIgnoreCase( "Creation_Date")) {
					creationDate = value;
				} else if ( currentElement.equalsIgnoreCase( "License_Type")) {
					licenseType = value;
				} else if ( currentElement.equalsIgnoreCase( "Sign")) {
					signature = value;
				} else if ( currentElement.equalsIgnoreCase( "Comment")) {
					comment = value;
				} else if ( currentElement.equalsIgnoreCase( "Max_Expiry_Days")) {
					// A non-numeric value throws NumberFormatException during the parse, which
					// verifyFile reports as LicenseReadException.
					maxExpiryDays = ( new Integer( value)).intValue();
				}
			}
		}
		
		public String getProductName() {
			return this.productName;
		}
		
		public String getProductVersion() {
			return this.productVersion;
		}
		
		public String getFirstName() {
			return this.firstName;
		}
		
		public String getLastName() {
			return this.lastName;
		}
		
		public String getUserEmail() {
			return this.userEmail;
		}
		
		public String getCreationDate() {
			return this.creationDate;
		}
		
		public String getLicenseType() {
			return this.licenseType;
		}

		public String getComment() {
			return this.comment;
		}
		
		/**
		 * @return Decoded signature
		 */
		public String getDecodedSignature() {
			// The stored Sign text is passed through EditorOptions.decode here.
			// SignatureVerifier.verify then runs ByteEncoder.decode on the result.
			return EditorOptions.decode( this.signature);
		}
		
		public int getMaxExpiryDays() {
			return maxExpiryDays;
		}
		
		public String openTag( String tag) {
			return "<" + tag + ">";
		}
		
		public String closeTag( String tag) {
			return "</" + tag + ">";
		}

		public byte[] getSignedBytes() {
			return getSignedData().getBytes();
		}
		
		/**
		 * Rebuilds the complete license, including names, comment and the still-encoded signature.
		 */
		public String getXmlDocument() {
			com.welrozo.license.License lic = new com.welrozo.license.License();
			
			lic.setProductName( getProductName());
			lic.setProductVersion( getProductVersion());
			lic.setFirstName( getFirstName());
			lic.setLastName( getLastName());
			lic.setUserEmail( getUserEmail());
			lic.setCreationDate( getCreationDate());
			lic.setLicenseType( getLicenseType());
			lic.setMaxExpiryDays( getMaxExpiryDays());
			lic.setEncodedSign( signature);
			lic.setComment( getComment());
			
			return lic.toXml();
		}
		
		/**
		 * Only these fields form the signed summary, so changing names or the comment does not
		 * affect verification, while adding or removing a field here changes what every signature
		 * must cover.
		 */
		public String getSignedData() {
			com.welrozo.license.License lic = new com.welrozo.license.License();
			
			lic.setProductName( getProductName());
			lic.setProductVersion( getProductVersion());
			// the first and last name are not part of the signed data
			lic.setUserEmail( getUserEmail());
			lic.setCreationDate( getCreationDate());
			lic.setLicenseType( getLicenseType());
			lic.setMaxExpiryDays( getMaxExpiryDays());
			
			return lic.toXmlSummary();
		}
	}
	
	private static class LicenseImpl extends License {
		private LicenseParser parser = null;
		/**
		 * 24 * 60 * 60 * 1000 milliseconds.
		 */
		private final long ONE_DAY_MILLIS = 86400000L;
		private LicenseImpl() {
			super();
		}

		/**
		 * Any failure on the default path triggers a second attempt on the license file path. If
		 * both fail, the exception from the first attempt is rethrown, so callers see why the
		 * default file was rejected.
		 */
		public void verify(String key, String name) throws Exception {
			try {
				verifyFile(key, name, com.welrozo.license.License.getDefaultLicensePath());
			}
			catch (Exception e) {
				try {
					verifyFile(key, name, com.welrozo.license.License.getLicenseFilePath());	
				}
				catch (Exception e1) {
					throw e; //Throw the Default Exception.
				}					
			}

		}
		
		/**
		 * Checks run in a fixed order, each with its own exception: file exists, file parses,
		 * signature matches, product name matches, license not expired. Parsing must come first
		 * because every later check reads the parser.
		 */
		private void verifyFile(String key, String name, String licensePath) throws Exception {
			File licenseFile = new File(licensePath);
			if (!licenseFile.exists()) {
				throw new LicenseMissingException();
			}

			try {
				// The parser field is replaced before the checks, so after a failed check the
				// getters still show that file's contents.
				parser = new LicenseParser(this, licensePath);
			} catch (Exception e) {
				throw new LicenseReadException(e.getMessage());
			}

			// The key is the text form of the public key. The signature is checked over the UTF-8
			// bytes of getSignedData.
			if (! new SignatureVerifier(key).verify(parser.getDecodedSignature(), parser.getSignedData())) {
				throw new LicenseSignatureException();
			}		// signature verification went ok
			
			// The comparison ignores case. A license with no Product_Name gives null, which never
			// matches, so it fails here.
			if (!name.equalsIgnoreCase(parser.getProductName())) {
				throw new LicenseNameException();
			}
			
			if (!isNotExpired()) {  
				throw new LicenseExpiredException();
			}
			return;
		}

		/**
		 * @return true if license is a permanent license or if a temporary License is not expired
		 * @throws Exception
		 */
		public boolean isNotExpired() throws Exception {
			// Only the exact, case-sensitive type Temporary can expire. Every other type passes.
			if (parser.getLicenseType().equals("Temporary")) {
				// A missing creation date gives -1 days, so such a temporary license counts as
				// expired.
				if (getDaysLeft() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
			
		}
		/**
		 * @return number of days left on a temporary license, or -1 if the
		 * license has no creation date
		 * @throws Exception
		 */
		public int getDaysLeft() throws Exception {
			// Example: created at midnight of day D with Max_Expiry_Days 30, and now 10.5 days
			// after D. The remaining 19.5 days truncate to 19, plus 1 gives 20. At 30.5 days after
			// D the remainder -0.5 truncates toward zero to 0, giving 1, and only from 31 days on
			// does the result reach 0 or below.
			int numDays = 0;
			String date = parser.getCreationDate();
			if (date == null || date.trim().length()==0) {
				numDays = -1;  //No creation date
			} else {					//Calculate days left
				// Parsed in the default time zone. Text that does not start with a yyyy-MM-dd date
				// throws ParseException out of getDaysLeft.
				java.util.Date dbDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
				java.util.Date currentDate = new java.util.Date();
				// Despite its name, creationDate holds the expiry instant: the creation midnight
				// plus maxExpiryDays whole days, computed in long so it cannot overflow int.
				long creationDate = parser.getMaxExpiryDays() * ONE_DAY_MILLIS + dbDate.getTime();
				numDays = (int)((creationDate - currentDate.getTime()) / ONE_DAY_MILLIS) + 1;
			}
			return numDays;
		}

		/**
		 * Needs verify to have loaded a parser first.
		 */
		public String getXmlDocument() {
			return parser.getXmlDocument();
		}
		
		/**
		 * Before any file is parsed this returns an empty string. After parsing it may return null
		 * if the element was absent.
		 */
		public String getLastName() {
			String name = "";
			if (parser != null) {
				name = parser.getLastName();
			}
			return name;
		}
		
		public String getFirstName() {
			String name = "";
			if (parser != null) {
				name = parser.getFirstName();
			}
			return name;
		}
		
		/**
		 * Joins first and last name with one space. A missing part becomes the text null through
		 * string concatenation.
		 */
		public String getFullName() {
			String name = "";
			if (parser != null) {
				name = getFirstName() + " " + getLastName();
			}
			return name;
		}
		
		public String getCreationDate() {
			String date = "";
			if (parser != null) {
				date = parser.getCreationDate();
			}
			return date;
		}
		
		public String getLicenseType() {
			String type = "";
			if (parser != null) {
				type = parser.getLicenseType();
			}
			return type;
		}

		public String getComment() {
			String comment = "";
			if (parser != null) {
				comment = parser.getComment();
			}
			return comment;
		}
		
		/**
		 * 0 until a license file has been parsed.
		 */
		public int getMaxExpiryDays() {
			int maxDays = 0;
			if (parser != null) {
				maxDays = parser.getMaxExpiryDays();
			}
			return maxDays;
		}
		/**
		 * Returns an empty string for every input.
		 */
		public String formatValue(String value) {
				return "";
		}

	}

	
   /**
    * Inner helper that turns the public key text into a DSA public key and holds one SHA1withDSA
    * Signature object already initialised for verification.
    */
   private class SignatureVerifier {
	    private Signature signature;

	    /**
	     * Construct a signature verifier which can verify if the signature 
	     * of the given signed data is correct.  The given public key corresponds
	     * to the private key that was used to sign the data.
	     * @param publicKey
	     * @throws Exception
	     */
	    public SignatureVerifier(String publicKey) throws Exception {    
			// ByteEncoder turns the key text into the X.509-encoded key bytes that
			// X509EncodedKeySpec expects.
			byte[] pub = com.welrozo.util.codec.ByteEncoder.decode(publicKey);

	        X509EncodedKeySpec	pubKeySpec = new X509EncodedKeySpec(pub);
	        KeyFactory			keyFact = KeyFactory.getInstance("DSA");
	        PublicKey			pk = keyFact.generatePublic(pubKeySpec);

	        signature = Signature.getInstance ("SHA1withDSA");

	        signature.initVerify (pk);
	    }

	    /**
	     * Verify the provided signature of the given signed data.  
	     * 
	     * @param sign
	     * @param signedData
	     * @return true if the signature is verified
	     * @throws Exception
	     */
	    public boolean verify(String sign, String signedData) throws Exception {    
				
			int offset = 0;
			// The data is fed as UTF-8. The signer must have used the same encoding, or
			// verification fails.
			signature.update(signedData.getBytes("UTF-8"));
			byte[] sig = ByteEncoder.decode( sign);

			// Returns false on a mismatch. Signature bytes that are not a valid DSA signature
			// encoding make verify throw instead.
			return signature.verify( sig);
	    }
	}

}
