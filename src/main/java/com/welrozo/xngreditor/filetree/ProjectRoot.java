package com.welrozo.xngreditor.filetree;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tree node for a Project, at the top of the project view.
 */
public class ProjectRoot extends TreeItem {
	private static final Icon ICON = new ImageIcon( ProjectRoot.class.getResource( "/com/welrozo/xngreditor/icons/Project16.gif"));

	private Project project = null;

	public ProjectRoot( Project project) {
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	public String getLabel() {
		return project.getName();
	}

	public String getLocation() {
		return project.getName();
	}

	public Icon getSmallIcon() {
		return ICON;
	}

	public Icon getLargeIcon() {
		return ICON;
	}

	public Icon getSmallOpenIcon() {
		return ICON;
	}

	public Icon getLargeOpenIcon() {
		return ICON;
	}
}
