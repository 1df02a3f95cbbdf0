package com.welrozo.xngreditor.filetree;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tree node for a Folder, or a VirtualFolder, of a project.
 */
public class FolderItem extends TreeItem {
	private static final Icon ICON = new ImageIcon( FolderItem.class.getResource( "/com/welrozo/xngreditor/icons/Folder16.gif"));
	private static final Icon OPEN_ICON = new ImageIcon( FolderItem.class.getResource( "/com/welrozo/xngreditor/icons/OpenFolder16.gif"));
	private static final Icon VIRTUAL_ICON = new ImageIcon( FolderItem.class.getResource( "/com/welrozo/xngreditor/icons/VirtualFolder16.gif"));

	private Folder folder = null;

	public FolderItem( Folder folder) {
		this.folder = folder;
	}

	public Folder getFolder() {
		return folder;
	}

	public boolean isVirtual() {
		return folder instanceof VirtualFolder;
	}

	public String getLabel() {
		return folder.getName();
	}

	public String getLocation() {
		return isVirtual() ? ((VirtualFolder)folder).getLocation() : folder.getName();
	}

	public Icon getSmallIcon() {
		return isVirtual() ? VIRTUAL_ICON : ICON;
	}

	public Icon getLargeIcon() {
		return getSmallIcon();
	}

	public Icon getSmallOpenIcon() {
		return isVirtual() ? VIRTUAL_ICON : OPEN_ICON;
	}

	public Icon getLargeOpenIcon() {
		return getSmallOpenIcon();
	}
}
