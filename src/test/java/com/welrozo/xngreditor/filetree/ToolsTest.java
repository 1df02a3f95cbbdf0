package com.welrozo.xngreditor.filetree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.security.Signature;
import java.util.Vector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.keystore.KeyStoreManager;
import com.welrozo.license.License;
import com.welrozo.license.LicenseOptions;
import com.welrozo.util.codec.ByteEncoder;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlSupport;
import com.welrozo.xngreditor.EditorOptions;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.template.Template;
import com.welrozo.xngreditor.ui.TimedProgressMonitor;

/** New document from a template; the vendor-side licence tools; the timed progress monitor. */
class ToolsTest {
	@TempDir File dir;

	@Test
	void templateOpensAsNewDocument() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		Vector templates = Template.getTemplates( Template.class.getResource( "templates.xml"));
		Template template = (Template)templates.elementAt( 1);
		assertEquals( "XSLT Stylesheet", template.getName());

		SwingUtilities.invokeAndWait( () -> {
			EditorWindow window = new EditorWindow();
			try {
				XmlDocument document = new XmlDocument( XmlSupport.readText( template.getUrl()));
				document.setName( "Untitled");
				window.openDocument( document, null);
			} catch ( Exception e) { fail( e); }
			assertEquals( "stylesheet", window.getDocument().getRootElement().getName());
			assertNull( window.getDocument().getFile());
		});
	}

	@Test
	void licenceToolsWriteASignedLicence() throws Exception {
		File store = new File( dir, "vendor.p12");
		Process keytool = new ProcessBuilder( System.getProperty( "java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "DSA", "-keysize", "1024",
			"-alias", "vendor", "-dname", "CN=Test", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret1", "-keypass", "secret1")
			.inheritIO().start();
		assertEquals( 0, keytool.waitFor());

		KeyStoreManager.load( "PKCS12", store.getPath(), "secret1", "vendor", "secret1", null);
		License license = new License();
		license.setProductName( "Editor");
		license.setUserEmail( "user@example.com");
		license.setCreationDate( "2026-01-01");
		license.setLicenseType( LicenseOptions.TEMPORARY);
		license.setMaxExpiryDays( 30);
		Signature signer = Signature.getInstance( "SHA1withDSA");
		signer.initSign( KeyStoreManager.getPrivateKey());
		signer.update( license.toXmlSummary().getBytes( "UTF-8"));
		license.setSign( signer.sign());

		String xml = license.toXml();
		String sign = xml.substring( xml.indexOf( "<Sign>") + 6, xml.indexOf( "</Sign>"));
		Signature verifier = Signature.getInstance( "SHA1withDSA");
		verifier.initVerify( KeyStoreManager.getCertificate().getPublicKey());
		verifier.update( license.toXmlSummary().getBytes( "UTF-8"));
		assertTrue( verifier.verify( ByteEncoder.decode( EditorOptions.decode( sign))));
		assertTrue( xml.contains( "<Max_Expiry_Days>30</Max_Expiry_Days>"));
	}

	@Test
	void cancelledProgressMonitorInterruptsItsWorker() throws Exception {
		TimedProgressMonitor monitor = new TimedProgressMonitor( null, "Searching", "Find", 10);
		monitor.setMillisToDecideToPopup( 0);
		monitor.setMillisToPopup( 0);
		boolean[] interrupted = { false };
		Thread worker = new Thread( () -> {
			monitor.start();
			try { Thread.sleep( 20000); } catch ( InterruptedException e) { interrupted[ 0] = true; }
		});
		worker.start();

		JButton cancel = null;
		while ( cancel == null) {
			Thread.sleep( 20);
			for ( Window w : Window.getWindows()) if ( w.isShowing()) cancel = find( w);
		}
		final JButton button = cancel;
		SwingUtilities.invokeAndWait( () -> button.doClick());
		worker.join( 5000);
		assertTrue( interrupted[ 0]);
		SwingUtilities.invokeAndWait( () -> monitor.close());
	}

	static JButton find( Container c) {
		for ( Component child : c.getComponents()) {
			if ( child instanceof JButton && "Cancel".equals( ((JButton)child).getText())) return (JButton)child;
			JButton found = child instanceof Container ? find( (Container)child) : null;
			if ( found != null) return found;
		}
		return null;
	}
}
