/*
 * A Folder stored under a "project" element instead of "folder"; names, documents and subfolders
 * behave as in Folder.
 */
package com.welrozo.xngreditor.filetree;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class Project extends Folder {
	public static final String PROJECT_ELEMENT = "project";
	
	public Project( XmlElement root) {
		super( root);
	}
	
	public Project( SettingsStore settings) {
		super( settings);
	}
	
	public Project( String name) {
		super( new XmlElement( PROJECT_ELEMENT));
		
		setName( name);
	}
	
	private void initialize() {
	}
}
