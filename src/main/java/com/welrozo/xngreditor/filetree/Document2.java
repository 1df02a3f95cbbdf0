/*
 * Describes one file of the file tree as a "document" settings element whose attributes hold its
 * URL, name, type, check state, last-change time and remote and read-only flags. Setters write
 * attributes straight to the element and getters read them back, so the wrapper keeps no state of
 * its own. setState also stamps the modified time, and a remote document reports read-only
 * whatever its own flag says.
 */
package com.welrozo.xngreditor.filetree;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.FileNames;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * A document that is stored as settings.
 */
public class Document2 extends SettingsStore {
	/**
	 * Check states written by setState and turned into icons by DocumentItem; an absent state
	 * attribute reads as STATE_NORMAL.
	 */
	public static final String DOCUMENT_ELEMENT = "document";
	public static final int STATE_NORMAL = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_WELLFORMED = 2;
	public static final int STATE_VALID = 3;

	private static final String TYPE_ATTR = "type";
	private static final String URL_ATTR = "url";
	private static final String NAME_ATTR = "name";
	private static final String STATE_ATTR = "state";
	private static final String MODIFIED_ATTR = "modified";
	private static final String READ_ONLY_ATTR = "read-only";
	public static final String REMOTE_ATTR = "remote";

	/**
	 * Constructor with XML element.
	 *
	 * @param root the root XML element.
	 */
	public Document2( XmlElement root) {
		super( root);
	}
	
	/**
	 * Constructor with settings.
	 *
	 * @param settings the settings to take the root XML element from.
	 */
	public Document2( SettingsStore settings) {
		super( settings.getRoot());
	}
	
	/**
	 * Only documents built from a URL are marked remote, which also makes isReadOnly return true;
	 * the name is derived from the URL by FileNames.
	 */
	public Document2(URL url) {
		super( new XmlElement(DOCUMENT_ELEMENT));
		
		String name = FileNames.getFileName( url);
		setUrl( url);
		setName( name);
		setRemote( true);			
	}
	
	public Document2(File file) {
		super( new XmlElement( DOCUMENT_ELEMENT));
		
		// If the URL cannot be formed, the stack trace is printed and the document is left with
		// neither URL nor name.
		try {
			setUrl( file.toURL());
			setName( file.getName());
		} catch (Exception e) {    
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the file path of the document.
	 *
	 * @param url the file URL of the file the document represent.
	 */
	public void setUrl( URL url) {
		setString( URL_ATTR, FileNames.toUrlString( url));
	}
	
	public void setType( String type) {
		setString( TYPE_ATTR, type);
	}
	
	public String getType() {
		return getString( TYPE_ATTR);
	}
	
	public URL getUrl() {
		return FileNames.toUrl( getString( URL_ATTR));
	}
	
   public void setReadOnly( boolean readOnly) {
		setBoolean( READ_ONLY_ATTR, readOnly);
   }
	
	public boolean isReadOnly() {
		if ( isRemote()) {
			return true;
		} else {
			return getBooleanOrDefault( READ_ONLY_ATTR, false);
		}
   }
	
	public boolean isRemote() {
		return getBooleanOrDefault( REMOTE_ATTR, false);
	}
	
	private void setRemote( boolean remote) {
		setBoolean( REMOTE_ATTR, remote);
	}

	public void setState( int state) {
		setInt( STATE_ATTR, state);
		touchModified();
	}
	
	public void touchModified() {
		setLong( MODIFIED_ATTR, new Date().getTime());
	}
	
	public boolean isDirty() {
		return false;
	}

	/**
	 * With no stored time this returns the current time, so the value changes from call to call
	 * until touchModified or setState has run.
	 */
	public long getModified() {
		return getLongOrDefault( MODIFIED_ATTR, new Date().getTime());
	}
	
	public int getState() {
		int state = STATE_NORMAL;
		// isDirty always returns false here, so the stored state, or STATE_NORMAL when absent, is
		// what comes back.
		if ( !isDirty()) {
			state = getIntOrDefault( STATE_ATTR, STATE_NORMAL);
		}
		return state;
	}
	
	public void setName( String name) {
		setString( NAME_ATTR, name);
	}
	
	public String getName() {
		return getString( NAME_ATTR);
	}
}
