/*
 * Keeps a folder of the file tree as a "folder" settings element whose child elements are
 * documents, nested folders and virtual folders. The getters wrap each matching child element in a
 * new Document2, Folder or VirtualFolder on every call, and the add methods use those lists to
 * drop entries of the same name before importing the new element. A folder can also be built by
 * walking a directory on disk, which recurses through addFiles into nested folders and documents.
 */
package com.welrozo.xngreditor.filetree;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.io.File;
import java.util.Vector;

public class Folder extends SettingsStore {
	public static final String FOLDER_ELEMENT = "folder";
	
	public static final String NAME_ATTR = "name";
	
	public Folder( XmlElement root) {
		super( root);
	}
	
	/**
	 * Builds on the other store's root element, which is how getFolders wraps each child element.
	 */
	public Folder( SettingsStore settings) {
		super( settings.getRoot());
	}
	
	/**
	 * Mirrors the directory recursively: subdirectories become nested folders and other files
	 * become documents.
	 */
	public Folder( File file) {
		this( file.getName());
		
		addFiles( file);
	}
	
	/**
	 * Adds the files of the directory; a directory that cannot be listed adds nothing.
	 */
	protected void addFiles( File file) {
		File[] files = file.listFiles();
		
		for ( int i=0; files != null && i<files.length; i++) {
			File child = files[ i];
			if ( child.isDirectory()) {
				addFolder( new Folder( child));
			} else {
				addDocument( new Document2( child));
			}
		}
	}
	
	public Folder( String name) {
		super( new XmlElement( FOLDER_ELEMENT));
		
		setName( name);
	}
	
	public void setName( String name) {
		setString( NAME_ATTR, name);
   }
	
	public String getName() {
		return getString( NAME_ATTR);
   }
	
	/**
	 * The list is rebuilt on each call from the child elements named "document", so adding to the
	 * returned Vector does not add a document to the folder.
	 */
	public Vector getDocuments() {
		Vector documents = new Vector();
		Vector list = getSettingsList( Document2.DOCUMENT_ELEMENT);
		
		for ( int i=0; i<list.size(); i++) {
			SettingsStore settings = (SettingsStore)list.elementAt( i);
			
			documents.addElement( new Document2( settings)); 
		}
		
		return documents;
   }
	
	public Vector getVirtualFolders() {
		Vector vfolders = new Vector();
		// Virtual folders are found by their element name "virtual-folder".
		Vector list = getSettingsList( "virtual-folder");
		
		for ( int i=0; i<list.size(); i++) {
			SettingsStore vfolder = (SettingsStore)list.elementAt( i);
			
			vfolders.addElement( new VirtualFolder( vfolder)); 
		}
		
		return vfolders;
   }
	
	/**
	 * Adds the document, replacing the first document with the same name.
	 */
	public void addDocument( Document2 doc) {
		Vector docs = getDocuments();
		boolean found = false;
		for ( int i=0; i<docs.size() && !found; i++) {
			Document2 nextDoc = (Document2)docs.elementAt( i);

			if ( nextDoc.getName().equals( doc.getName())) {
				removeSettings( nextDoc);
				break;
			}
		}
		
		importFrom( doc);
	}
	
	public void removeDocument( Document2 doc) {
		removeSettings( doc);
	}
	
	public Vector getFolders() {
		Vector folders = new Vector();
		Vector list = getSettingsList( Folder.FOLDER_ELEMENT);
		
		for ( int i=0; i<list.size(); i++) {
			SettingsStore settings = (SettingsStore)list.elementAt( i);
			
			folders.addElement( new Folder( settings)); 
		}
		
		return folders;
   }
	
	public void addFolder( Folder folder) {
		Vector folders = getFolders();
		// Unlike addDocument, this loop does not stop at the first match, so every folder with the
		// same name is removed before the new one is imported.
		for ( int i=0; i<folders.size(); i++) {
			Folder nextFolder = (Folder)folders.elementAt( i);

			if ( nextFolder.getName().equals( folder.getName())) { 
				removeSettings( nextFolder);
			}
		}
		
		importFrom( folder);
	}
	
	public void addVirtualFolder( VirtualFolder vf) {
		Vector vfolders = getVirtualFolders();
		// As in addFolder, every virtual folder sharing the name is removed first.
		for ( int i=0; i<vfolders.size(); i++) {
			VirtualFolder nextVf = (VirtualFolder)vfolders.elementAt( i);

			if ( nextVf.getName().equals( vf.getName())) { 
				removeSettings( nextVf);
			}
		}
		
		importFrom( vf);
	}
	
	public void removeFolder( Folder folder) {
		removeSettings( folder);
	}
	
	public void removeVirtualFolder( VirtualFolder folder) {
		removeSettings( folder);
	}	
}
