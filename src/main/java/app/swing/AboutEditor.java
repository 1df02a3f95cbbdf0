/*
 * Supplies a bean property editor whose value is one fixed text and whose custom editor is a panel
 * showing an image. Values and text passed in are ignored, so getValue, getAsText and the
 * initialization string always yield the same text. The panel is built on the first
 * getCustomEditor call and kept in customEditor for reuse.
 */
package app.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.beans.PropertyEditorSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Custom PropertyEditor for JbcGridTable "about" property. Provides an
 * image as custom editor component.
 * 
 */

public class AboutEditor extends PropertyEditorSupport {
	public boolean supportsCustomEditor() {
		return true;
	}

	public Component getCustomEditor() {
		if (customEditor == null) {
			Container pan = new Panel();
			ImageIcon ii = new ImageIcon(getClass().getResource(
					"images/JbcGridAbout.png"));
			JLabel jl = new JLabel(ii);
			pan.add(jl);
			// Sizes the panel to its preferred size so that the image shows in full even where the
			// host does no layout.
			Dimension d = pan.getPreferredSize();
			pan.setSize(d);
			customEditor = pan;
		}
		return customEditor;
	}

	public void setValue(Object o) {
		return;
	}

	public Object getValue() {
		return "JbcGridSuite...";
	}

	public void setAsText(String value) {
		return;
	}

	public String getAsText() {
		return "JbcGridSuite...";
	}

	/**
	 * Return JavaInitializationString for this PropertyEditor
	 * 
	 * @return javaInitializationString
	 */
	public String getJavaInitializationString()
			throws IllegalArgumentException {
		// Wraps the fixed text in double quotes so it forms a Java string literal.
		return "\"" + getAsText() + "\"";
	}

	Component customEditor;
}
