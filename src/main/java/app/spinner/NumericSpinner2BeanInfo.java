package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class NumericSpinner2BeanInfo extends SimpleBeanInfo {
	/**
	 * The class is loaded by name when this BeanInfo is initialized. If it is absent, loadClass
	 * throws NoClassDefFoundError and this class fails to load. The cache field has no
	 * initializer, so the value stored here survives.
	 */
	private static final Class beanClass = NumericSpinner2BeanInfo.jbcLongSpinButtonClass == null ? (NumericSpinner2BeanInfo.jbcLongSpinButtonClass = loadClass ("app.spinner.NumericSpinner2")) : NumericSpinner2BeanInfo.jbcLongSpinButtonClass;
	static Class jbcLongSpinButtonClass;
	static Class jbcBeansPropertyEditorAboutClass;
	static Class jbcLongSpinButtonHorizontalAlignmentEditorClass;
	/**
	 * IGNORE_IMMEDIATE_BEANINFO makes the introspector skip this BeanInfo, which yields the bean's
	 * reflective info without recursing. Any failure gives null, meaning no additional info.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			bi[0] = Introspector.getBeanInfo(beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO);
			return bi;
		} catch (Exception e) {
			return null;
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setName("JbcLongSpinButton");
		return bd;
	}

	/**
	 * If any named property lacks matching accessors, the IntrospectionException becomes an Error.
	 * Editor classes are loaded on first use and cached in the static fields.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor horizontalAlignment = new PropertyDescriptor("horizontalAlignment", beanClass, "getAlignment", "setAlignment");
			PropertyDescriptor layout = new PropertyDescriptor("layout", beanClass);
			PropertyDescriptor about = new PropertyDescriptor("about", beanClass, "getBeanName", "setHint");
			PropertyDescriptor backgroundTextField = new PropertyDescriptor("backgroundTextField", beanClass, "getTextBackground", "setTextBackground");
			PropertyDescriptor foregroundTextField = new PropertyDescriptor("foregroundTextField", beanClass, "getTextForeground", "setTextForeground");
			about.setPropertyEditorClass(jbcBeansPropertyEditorAboutClass == null ? (jbcBeansPropertyEditorAboutClass = loadClass ("app.swing.AboutEditor")) : jbcBeansPropertyEditorAboutClass);
			layout.setHidden(true);
			horizontalAlignment.setPropertyEditorClass(jbcLongSpinButtonHorizontalAlignmentEditorClass == null ? (jbcLongSpinButtonHorizontalAlignmentEditorClass = loadClass ("app.spinner.HorizontalAlignmentEditor2")) : jbcLongSpinButtonHorizontalAlignmentEditorClass);
			return new PropertyDescriptor[] {
				about, 
				layout, 
				horizontalAlignment, 
				backgroundTextField, 
				foregroundTextField, 
				};
		} catch(Exception e) {
			throw new Error(e.toString());
		}
	}

	/**
	 * Only the four standard icon kinds have images. Every other kind returns null.
	 */
	public Image getIcon(int kind) {
		switch (kind) {
		case BeanInfo.ICON_COLOR_32x32:
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("images/JbcLongSpinButton.gif");
		case BeanInfo.ICON_COLOR_16x16:
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("images/JbcLongSpinButton16.gif");
		default:
			return null;
		}
	}

	/**
	 * This turns the checked ClassNotFoundException into an Error so it can be used in field
	 * initializers.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
