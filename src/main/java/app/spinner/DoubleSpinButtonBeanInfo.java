/*
 * Describes the bean class app.spinner.DoubleSpinButton to builder tools: its display name, its
 * icons, six exposed properties and the editor class used for several of them. Related classes are
 * loaded by name on first use and cached in static fields. A class that cannot be found surfaces
 * as NoClassDefFoundError.
 */
package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DoubleSpinButtonBeanInfo extends SimpleBeanInfo {
	/**
	 * Static initializers run in declaration order, so this runs while jbcDoubleSpinButtonClass is
	 * still null. It loads the class and stores it there too, and that field has no initializer of
	 * its own, so the value stays.
	 */
	private static final Class beanClass = DoubleSpinButtonBeanInfo.jbcDoubleSpinButtonClass == null ? (DoubleSpinButtonBeanInfo.jbcDoubleSpinButtonClass = loadClass ("app.spinner.DoubleSpinButton")) : DoubleSpinButtonBeanInfo.jbcDoubleSpinButtonClass;
	static Class jbcDoubleSpinButtonClass;
	static Class jbcBeansPropertyEditorAboutClass;
	static Class jbcDoubleSpinButtonHorizontalAlignmentEditorClass;
	static Class jbcDateTimeChooserLocaleEditorClass;
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Introspecting without this BeanInfo keeps the lookup from coming back here. It lets
			// reflection-derived and superclass information join these descriptors, and any
			// failure yields null instead.
			bi[0] = Introspector.getBeanInfo(beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO);
			return bi;
		} catch (Exception e) {
			return null;
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setName("JbcDoubleSpinButton");
		return bd;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		// Each descriptor constructor needs a matching getter and setter on the bean; a missing
		// one throws, and the exception is rethrown below as an Error.
		try {
			PropertyDescriptor horizontalAlignment = new PropertyDescriptor("horizontalAlignment", beanClass);
			PropertyDescriptor layout = new PropertyDescriptor("layout", beanClass);
			PropertyDescriptor about = new PropertyDescriptor("about", beanClass);
			PropertyDescriptor locale = new PropertyDescriptor("locale", beanClass);
			PropertyDescriptor backgroundTextField = new PropertyDescriptor("backgroundTextField", beanClass);
			PropertyDescriptor foregroundTextField = new PropertyDescriptor("foregroundTextField", beanClass);
			about.setPropertyEditorClass(jbcBeansPropertyEditorAboutClass == null ? (jbcBeansPropertyEditorAboutClass = loadClass ("app.swing.AboutEditor")) : jbcBeansPropertyEditorAboutClass);
			// Hidden, so builder tools keep it out of their normal property list.
			layout.setHidden(true);
			horizontalAlignment.setPropertyEditorClass(jbcDoubleSpinButtonHorizontalAlignmentEditorClass == null ? (jbcDoubleSpinButtonHorizontalAlignmentEditorClass = loadClass ("app.spinner.HorizontalAlignmentEditor2")) : jbcDoubleSpinButtonHorizontalAlignmentEditorClass);
			// The locale property uses the library's locale editor, LocaleEditor.
			locale.setPropertyEditorClass(jbcDateTimeChooserLocaleEditorClass == null ? (jbcDateTimeChooserLocaleEditorClass = loadClass ("app.spinner.LocaleEditor")) : jbcDateTimeChooserLocaleEditorClass);
			return new PropertyDescriptor[] {
				about, 
				layout, 
				horizontalAlignment, 
				locale, 
				backgroundTextField, 
				foregroundTextField, 
				};
		} catch(Exception e) {
			throw new Error(e.toString());
		}
	}

	public Image getIcon(int kind) {
		switch (kind) {
		// Color and mono requests share one image per size, and any other kind gets no icon.
		case BeanInfo.ICON_COLOR_32x32:
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("images/JbcDoubleSpinButton.gif");
		case BeanInfo.ICON_COLOR_16x16:
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("images/JbcDoubleSpinButton16.gif");
		default:
			return null;
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
