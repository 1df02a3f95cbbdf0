package com.welrozo.xngreditor;

/**
 * The application: checks the licence, then opens the main window. Without a licence that
 * verifies, the registration dialog opens instead.
 */
public class Main {
	private EditorWindow window = null;
	private String file = null;

	/**
	 * @param file the document to open once the program has started, null for none.
	 */
	public Main( String file) {
		this.file = file;
	}

	/**
	 * Verifies the licence with the given public key. When the check fails, the registration
	 * dialog opens; at the start a Lite or Temporary licence is first shown to the user.
	 */
	public void checkLicense( String key, boolean start) {
		LicenseManager manager = LicenseManager.getInstance();

		try {
			manager.verify( key, AppConfig.getInstance().getProductName());
		} catch ( Exception e) {
			new LicenseDialog2( window, this, key, manager, e).setVisible( true);
			return;
		}

		String type = manager.getLicenseType();
		AppConfig.getInstance().setEdition( type.equals( "Lite") ? "Lite" : "");

		if ( start && ( type.equals( "Lite") || type.equals( "Temporary"))) {
			new LicenseDialog2( window, this, key, manager, null).setVisible( true);
		} else {
			window = new EditorWindow();
			int mode = type.equals( "Lite") ? LicenseDialog.MODE_ORGANISATION_ALT : LicenseDialog.MODE_DEFAULT;
			new LicenseDialog( window, this, file, mode).setVisible( true);
		}
	}

	/**
	 * Called when the user has seen the licence information: checks the licence again and goes on.
	 */
	public void showLicenseInformation( String key) {
		checkLicense( key, false);
	}

	/**
	 * The agreement was accepted: shows the main window, with the file when one is given.
	 */
	public void acceptLicense( String file) {
		window.setVisible( true);

		if ( file != null) {
			window.openUrl( FileNames.toUrl( file), null, true);
		}
	}
}
