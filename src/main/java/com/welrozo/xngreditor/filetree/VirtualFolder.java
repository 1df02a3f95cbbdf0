package com.welrozo.xngreditor.filetree;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.io.File;
import java.util.Vector;

/**
 * A folder that mirrors a directory: refresh reads the directory's files again.
 */
public class VirtualFolder extends Folder {
	public static final String VIRTUAL_FOLDER_ELEMENT = "virtual-folder";
	
	private static final String LOCATION_ATTR = "location";

	public VirtualFolder( SettingsStore settings) {
		super( settings);
	}

	public VirtualFolder( File directory) {
		super( new XmlElement( VIRTUAL_FOLDER_ELEMENT));
		
		setName( directory.getName());
		setString( LOCATION_ATTR, directory.getPath());
		addFiles( directory);
	}
	
	public String getLocation() {
		return getString( LOCATION_ATTR);
	}

	/**
	 * Replaces the documents and folders with the files the directory holds now.
	 */
	public void refresh() {
		Vector list = getDocuments();
		list.addAll( getFolders());
		
		for ( int i=0; i<list.size(); i++) {
			removeSettings( (SettingsStore)list.elementAt( i));
		}
		
		addFiles( new File( getLocation()));
	}
}
