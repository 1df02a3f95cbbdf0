/*
 * Describes the GridTable bean to builder tools: a descriptor named JbcGridTable, an about
 * property edited through AboutEditor, a hidden layout property, and 16- and 32-pixel icons. The
 * grid and editor classes are looked up by name on first use and cached in static fields. A failed
 * lookup is rethrown as NoClassDefFoundError.
 */
package app.swing;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for JbcGridTable
 */
public class GridTableBeanInfo extends SimpleBeanInfo {
	/**
	 * Runs during class initialization and fills gridTableClass on the way. That field is declared
	 * later but has no initializer, so the value assigned here remains.
	 */
	private static final Class beanClass = (null == GridTableBeanInfo.gridTableClass ? (gridTableClass = classForName("app.swing.GridTable"))
			: GridTableBeanInfo.gridTableClass);

	/**
	 * List of additional ancestor beaninfo's to examine for propertydescriptors
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			// IGNORE_IMMEDIATE_BEANINFO makes the introspector skip this BeanInfo for the grid
			// class, so it gathers the inherited descriptors without coming back here. Any failure
			// yields null, meaning no extra BeanInfo.
			BeanInfo[] ancestorBeanInfo = { Introspector.getBeanInfo(
					beanClass,
					Introspector.IGNORE_IMMEDIATE_BEANINFO) };
			return ancestorBeanInfo;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Name the JComponent: JbcGridTable
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setName("JbcGridTable");
		return bd;
	}

	/**
	 * Describe JbcGridTable's properties
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor layout = new PropertyDescriptor("layout",
					beanClass);
			// Reads through getDisplayName and writes through setCaption on the grid class. A
			// missing method raises an exception that ends up as an Error.
			PropertyDescriptor about = new PropertyDescriptor("about",
					beanClass, "getDisplayName", "setCaption");
			about.setPropertyEditorClass((null == aboutEditorClass ? (aboutEditorClass = classForName("app.swing.AboutEditor"))
							: aboutEditorClass));
			layout.setHidden(true);
			PropertyDescriptor[] pd = { about, layout };
			return pd;
		} catch (Exception e) {
			throw new Error(e.toString());
		}
	}

	/**
	 * Return bean's icon
	 * 
	 * @param iconType
	 *            the requested icon type
	 */
	public Image getIcon(int iconType) {
		// Monochrome and color requests of the same size share one image; any other icon type gets
		// null.
		if (iconType == BeanInfo.ICON_MONO_32x32
				|| iconType == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("images/JbcGridTable.gif");
		} else if (iconType == BeanInfo.ICON_MONO_16x16
				|| iconType == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("images/JbcGridTable16.gif");
		}
		return null;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class gridTableClass;

	static Class aboutEditorClass;
}
