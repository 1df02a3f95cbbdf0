package com.welrozo.xngreditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.startup.Startup;

/**
 * The start without a licence: the registration dialog opens, and a pasted licence is saved and
 * checked again.
 */
class StartupTest {
	@TempDir
	File home;

	static List<LicenseDialog2> registrationDialogs() throws Exception {
		List<LicenseDialog2> dialogs = new ArrayList<LicenseDialog2>();
		SwingUtilities.invokeAndWait( () -> {
			for ( Window window : Window.getWindows()) {
				if ( window instanceof LicenseDialog2 && window.isVisible()) {
					dialogs.add( (LicenseDialog2) window);
				}
			}
		});
		return dialogs;
	}

	static <T extends Component> T find( Container container, Class<T> type, String text) {
		for ( Component c : container.getComponents()) {
			if ( type.isInstance( c) && ( text == null || text.equals( ((JButton) c).getText()))) {
				return type.cast( c);
			} else if ( c instanceof Container) {
				T found = find( (Container) c, type, text);
				if ( found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void startWithoutLicenseOpensRegistrationAndSavesPastedLicense() throws Exception {
		System.setProperty( "user.home", home.getPath());
		System.setProperty( "lax.dir", home.getPath() + File.separator);

		Startup.main( new String[0]);
		List<LicenseDialog2> dialogs = registrationDialogs();
		assertEquals( 1, dialogs.size());
		for ( Window window : Window.getWindows()) {
			assertTrue( !( window instanceof EditorWindow) || !window.isVisible());
		}

		LicenseDialog2 dialog = dialogs.get( 0);
		SwingUtilities.invokeAndWait( () -> {
			find( dialog, JTextArea.class, null).setText( "From: shop\n<License><Product_Name>P</Product_Name></License>");
			find( dialog, JButton.class, "OK").doClick();
		});

		assertTrue( new File( home, ".xngr/license.xml").isFile());
		dialogs = registrationDialogs();
		assertEquals( 1, dialogs.size());
		assertTrue( dialogs.get( 0) != dialog);
	}
}
