package com.welrozo.xngreditor;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.license.License;
import com.welrozo.util.LicenseMissingException;
import com.welrozo.util.LicenseReadException;
import com.welrozo.util.LicenseSignatureException;
import com.welrozo.util.codec.ByteEncoder;

/**
 * The verifier refuses each kind of bad licence with its own exception. The keys are made here for
 * the test alone; the program's own check has no key.
 */
class LicenseManagerTest {
	@TempDir
	File home;

	private File licenseFile;

	@BeforeEach
	void setUp() {
		System.setProperty( "user.home", home.getPath());
		System.setProperty( "lax.dir", home.getPath() + File.separator + "lax" + File.separator);
		licenseFile = new File( home, ".xngr/license.xml");
		licenseFile.getParentFile().mkdirs();
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance( "DSA");
		generator.initialize( 1024);
		return generator.generateKeyPair();
	}

	private static String publicKey( KeyPair pair) {
		return ByteEncoder.encode( pair.getPublic().getEncoded());
	}

	@Test
	void refusesMissingLicense() {
		assertThrows( LicenseMissingException.class, () -> LicenseManager.getInstance().verify( "", "Product"));
	}

	@Test
	void refusesUnreadableLicense() throws Exception {
		Files.writeString( licenseFile.toPath(), "<License><Product_Name>Product</Product_Name>");
		assertThrows( LicenseReadException.class, () -> LicenseManager.getInstance().verify( "", "Product"));
	}

	@Test
	void refusesLicenseSignedWithAnotherKey() throws Exception {
		License license = new License();
		license.setProductName( "Product");
		license.setUserEmail( "user@example.org");
		license.setCreationDate( "2026-01-01");
		license.setLicenseType( "Permanent");
		license.setMaxExpiryDays( 30);

		Signature signature = Signature.getInstance( "SHA1withDSA");
		signature.initSign( keyPair().getPrivate());
		signature.update( license.toXmlSummary().getBytes( "UTF-8"));
		license.setSign( signature.sign());
		Files.writeString( licenseFile.toPath(), license.toXml());

		String key = publicKey( keyPair());
		assertThrows( LicenseSignatureException.class, () -> LicenseManager.getInstance().verify( key, "Product"));
	}
}
