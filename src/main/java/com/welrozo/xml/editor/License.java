/*
 * Reads a license XML file with SAX, verifies a SHA1withDSA signature over a summary of some of
 * its fields, and then checks the product name and, for temporary licenses, the days left.
 * create() returns a FileLicense. Its activate() tries the default license path first and then the
 * license file path. For each path, checkLicense parses the file into a LicenseParser, builds a
 * SignatureVerifier from the public key, and runs its checks in a fixed order. The parsed data is
 * kept in licenseData, which all the getters read afterwards.
 */
package com.welrozo.xml.editor;

import com.welrozo.util.LicenseExpiredException;
import com.welrozo.util.LicenseMissingException;
import com.welrozo.util.LicenseNameException;
import com.welrozo.util.LicenseReadException;
import com.welrozo.util.LicenseSignatureException;
import com.welrozo.util.codec.ByteEncoder;
import com.welrozo.xngreditor.EditorOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * Reads the product license file, verifies its DSA signature
 * against a public key and checks the product name and, for
 * temporary licenses, the expiry date.
 *
 */
public abstract class License {
	/**
	 * The private constructor means only classes nested in this file can extend License, so
	 * create() is the only way to get an instance from outside.
	 */
	private License() { }
	
	/**
	 *  Returns a new License object.
	 */
	public static final License create() {
		return new FileLicense();
	}
	
	/**
	 * On success this returns normally and the license fields become readable; each failed check
	 * throws its own exception type.
	 */
	public abstract void activate( String publicKey, String productName) throws Exception;

	public abstract int getRemainingDays() throws Exception;
	
	public abstract String getFullName();

	public abstract String getCreationDate();

	public abstract String getLicenseType();

	public abstract int getMaxExpiryDays();

	public abstract String getText( String key);

	public abstract String getComment();

	public abstract String getXmlData();
	   

	private class SignatureVerifier {
		private java.security.Signature signature;

		/**
		 * Create a new SignatureVerifier with the specified Publickey
		 *
		 * @param publicKey the encoded public key.
		 */
		public SignatureVerifier( String publicKey) throws Exception {
		    // The key text is decoded by ByteEncoder into X.509 SubjectPublicKeyInfo bytes, which
		    // the DSA KeyFactory turns into a PublicKey.
		    byte[] keyBytes = ByteEncoder.decode( publicKey);

			java.security.spec.X509EncodedKeySpec keySpec = new java.security.spec.X509EncodedKeySpec( keyBytes);
			java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance( "DSA");
			java.security.PublicKey pkey = keyFactory.generatePublic( keySpec);
			
			signature = java.security.Signature.getInstance("SHA1withDSA");

			// After initVerify, the Signature object is ready to verify; verify() resets it to
			// this state, so one instance can be reused.
			signature.initVerify( pkey);
		}

	
		/**
		 * Verify the specified encoded signature.
		 * 
		 * @param signText the encoded signature as text.
		 * @param data the signed data.
		 *
		 * @return true or false depending on succesful verification.
		 */
		public boolean verify( String signText, String data) throws Exception {
			// The signature covers the UTF-8 bytes of data, so the signer must have encoded the
			// same text the same way.
			signature.update( data.getBytes( "UTF-8"));
			
			byte[] signBytes = ByteEncoder.decode( signText);
			
			return signature.verify( signBytes);
		}
	}
	
	/**
	 * Handles and parses license files loaded from a file.
	 */
	public class LicenseParser extends DefaultHandler {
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
		
	   /**
	    * Parsing happens inside the constructor, so a constructed parser already holds the file's
	    * values. Elements absent from the file stay null, except creationDate and signature, which
	    * stay "", and maxExpiryDays, which stays 0.
	    */
	   public LicenseParser( String path) throws Exception {
		   this.creationDate = "";
		   this.signature = "";
		   this.maxExpiryDays = 0;
		   this.currentElement = null;
		   
		   parseFile( path);     
		}

	   public void parseFile( String path) throws Exception {
		    SAXParserFactory factory = SAXParserFactory.newInstance();
		    // External general and parameter entities are switched off, so entity references to
		    // outside resources are not loaded during parsing.
		    factory.setFeature( "http://xml.org/sax/features/external-general-entities", false);
		    factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false);
		    SAXParser parser = factory.newSAXParser();
		    
		    parser.parse( new File( path), this);	       
	   }
	
	   public void startDocument() {
           this.textBuffer = new StringBuffer();
	   }
	
	   public void endDocument() {
	   }

	   public void startElement ( String uri, String name, String qName, Attributes atts) throws SAXException {
		   // The buffer is cleared at every start tag, so at an end tag it holds the text that
		   // followed the most recent start tag.
		   textBuffer.setLength( 0);

		   currentElement = qName;
	   }
	
	   /**
	    * SAX may split one text node across several calls, so each piece is appended instead of
	    * replacing the buffer.
	    */
	   public void characters( char[] chars, int start, int length) throws SAXException {
           String data = new String( chars, start, length);
        
           if ( textBuffer == null) {
               textBuffer = new StringBuffer( data);
           } else {
               textBuffer.append( data);    
           }
	   }
	

	   /**
	    * currentElement is not reset here. For <License><Sign>abc</Sign></License>, the closing
	    * License tag still sees "abc" and currentElement "Sign", so the signature is assigned the
	    * same value again.
	    */
	   public void endElement ( String uri, String name, String qName) {
		    String value = textBuffer.toString().trim();
		    
		    // Empty or whitespace-only text is skipped, so an empty element keeps the field's
		    // earlier value.
		    if ( !value.equals( "")) {
			    // Element names are matched case-insensitively, and unknown elements are ignored.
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
					// Text that is not a number throws NumberFormatException out of parse;
					// checkLicense then reports it as a LicenseReadException.
					maxExpiryDays = new Integer( value).intValue();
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
	
		public String getCreationDateValue() {
			return creationDate;
		}
	
		public String getLicenseTypeValue() {
			return licenseType;
		}

		public String getSignatureValue() {
			return EditorOptions.normalize( signature);
		}
	
		public String getCommentValue() {
			return comment;
		}
	
		public int getMaxExpiryDaysValue() {
			return maxExpiryDays;
		}
		
	   public String openTag( String tag) {
	   		return "<" + tag + ">";
	   }


	   public String closeTag( String tag) {
	   		return "</" + tag + ">";		
	   }

		public byte[] toBytes() {
			return toSignedData().getBytes();
		}

		/**
		 * This is the full record, including the names, comment and encoded signature.
		 */
		public String toXmlString() {
		   com.welrozo.license.License license = new com.welrozo.license.License();		   
		   
		   license.setProductName( getProductName());
		   license.setProductVersion( getProductVersion());
		   license.setFirstName( getFirstName());
		   license.setLastName( getLastName());
		   license.setUserEmail( getUserEmail());
		   license.setCreationDate( getCreationDateValue());
		   license.setLicenseType( getLicenseTypeValue());
		   license.setMaxExpiryDays( getMaxExpiryDaysValue());
		   license.setEncodedSign( getSignatureValue());
		   license.setComment( getCommentValue());		   

		   return license.toXml();
		}
		
		/**
		 * Only product name, version, email, creation date, license type and max expiry days are
		 * copied in. Changing any of those breaks verification, while changing the names or the
		 * comment does not.
		 */
		public String toSignedData() {
		   com.welrozo.license.License license = new com.welrozo.license.License();		   
		   
		   license.setProductName( getProductName());
		   license.setProductVersion( getProductVersion());
		   license.setUserEmail( getUserEmail());
		   license.setCreationDate( getCreationDateValue());
		   license.setLicenseType( getLicenseTypeValue());
		   license.setMaxExpiryDays( getMaxExpiryDaysValue());
		   
		   return license.toXmlSummary();
		}

		// variables used for SAX parsing
       StringBuffer textBuffer;
	}
	
	private static class FileLicense extends License {
		/**
		 * This stays null until checkLicense parses a file. It is set even when a later check in
		 * checkLicense fails.
		 */
		private LicenseParser licenseData = null;
		
	    /**
	     * The value is 86,400,000 ms, which still fits in an int before being widened to long.
	     */
	    private final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

		private FileLicense() {
		}
		
		public void activate( String publicKey, String productName) throws Exception {
		    try {
			    String licensePath = com.welrozo.license.License.getDefaultLicensePath(); 
		
		        checkLicense( publicKey, productName, licensePath);
		    } catch ( Exception e) {
			    // Any exception from the first path triggers the fallback. If the fallback also
			    // fails, the first path's exception is rethrown and the second one is discarded.
			    try {
				    String licensePath = com.welrozo.license.License.getLicenseFilePath(); 
				
			        checkLicense( publicKey, productName, licensePath);
			    } catch ( Exception ee) {
				    throw e;
				}
		    }
		}

		/**
		 * The checks run in this order: existence, parsing, signature, product name, expiry. The
		 * signature is verified before any field value is trusted.
		 */
		private void checkLicense( String publicKey, String productName, String licensePath) throws Exception {
		    File file = new File( licensePath);
		    
			if ( !file.exists()) {
				throw new LicenseMissingException();	
			}
				
			try {
				licenseData = new LicenseParser( licensePath); 
			} catch ( Exception e) {
				throw new LicenseReadException( e.getMessage());
			}

			// SignatureVerifier is private and not inherited, so the outer instance is given explicitly
			SignatureVerifier verifier = ((License) this).new SignatureVerifier( publicKey);
			boolean verified = verifier.verify( licenseData.getSignatureValue(), licenseData.toSignedData());

			if ( !verified) {
				throw new LicenseSignatureException();	
			}
			
			// A missing Product_Name makes equalsIgnoreCase return false, which leads to a
			// LicenseNameException.
			if ( !productName.equalsIgnoreCase( licenseData.getProductName())) {
				throw new LicenseNameException();							
			}
		
			if ( !isValid()) {
				throw new LicenseExpiredException();				
			}
		}
		
		public boolean isValid() throws Exception {
			boolean valid = true;
		
	   		// Only the exact, case-sensitive type "Temporary" is time-limited; any other type is
	   		// valid here.
	   		if ( licenseData.getLicenseTypeValue().equals( "Temporary")) {
			    int remainingDays = getRemainingDays();
		
			    if ( remainingDays > 0) {
			       valid = true;
			    } else {
			       valid = false;
			    }
		    }
			
			return valid;
		}
		
		/**
		 * This needs licenseData to be set, which happens once activate has parsed a file.
		 */
		public int getRemainingDays() throws Exception {
		    int remaining = 0;
		    String date = licenseData.getCreationDateValue();
		    
		    if ( date != null && date.trim().length() != 0) {
			    // Parsing uses the local time zone, so the date means local midnight; unparseable
			    // text throws ParseException.
			    SimpleDateFormat sDF = new SimpleDateFormat( "yyyy-MM-dd");
			    Date creationDate = sDF.parse( date);
			
			    // The int day count multiplied by the long MILLIS_PER_DAY is computed in long. For
			    // example, created 10.5 days ago with 30 max days gives 19.5 days of millis.
			    long expiryMillis = creationDate.getTime() + licenseData.getMaxExpiryDaysValue() * MILLIS_PER_DAY - System.currentTimeMillis();
		    	
		    	int remainingDays = (int)( expiryMillis / MILLIS_PER_DAY);

		    	// The truncated 19 becomes 20 days left. If expiry passed 12 hours ago, -0.5
		    	// truncates toward zero to 0 and gives 1, so isValid still passes.
		    	remaining = remainingDays + 1;
		    } else {
		    	// With no creation date the result is -1, so a Temporary license without a date
		    	// fails isValid.
		    	remaining = -1;			    
		    }
		
			return remaining;
		}

		public String getXmlData() {
			// This needs activate to have parsed a file, because licenseData is null before that.
			return licenseData.toXmlString();
		}	
	
		public String getLastName() {
			String lastName = "";
			
			if ( licenseData!= null) {
				lastName = licenseData.getLastName();
			}	
			
		  	return lastName;		
		}

		public String getFirstName() {
			String firstName = "";
			
			if ( licenseData!= null) {
				firstName = licenseData.getFirstName();
			}	
			
		  	return firstName;		
		}
	
		public String getFullName() {
			String fullName = "";
			
			if ( licenseData!= null) {
				fullName = getFirstName() + " " + getLastName();
			}	
			
		  	return fullName;
		}

		public String getCreationDate() {
			String creationDate = "";
			
			if ( licenseData!= null) {
				creationDate = licenseData.getCreationDateValue();
			}	
			
		  	return creationDate;		
		}

		public String getLicenseType() {
			String licenseType = "";
			
			if ( licenseData!= null) {
				licenseType = licenseData.getLicenseTypeValue();
			}	
			
		  	return licenseType;		
		}

		public String getComment() {
			String comment = "";
			
			if ( licenseData!= null) {
				comment = licenseData.getCommentValue();
			}	
			
		  	return comment;		
		}

		public int getMaxExpiryDays() {
			int maxExpiryDays = 0;
			
			if ( licenseData!= null) {
				maxExpiryDays = licenseData.getMaxExpiryDaysValue();
			}	
			
		  	return maxExpiryDays;		
		}
		
		/**
		 * The key is ignored, and the result is always an empty string.
		 */
		public String getText( String name) {
			return "";
		}
	}
}
