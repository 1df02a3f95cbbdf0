/*
 * Describes the elliptic toggle button to JavaBeans tools by naming it, adding an about property
 * with its own editor, hiding three properties, supplying icons, and chaining to the bean's own
 * introspected info.
 */
package app.spinner;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class EllipticToggleButtonBeanInfo extends SimpleBeanInfo {
    static java.lang.Class ellipticToggleButtonClass = null;
    static java.lang.Class aboutEditorClass = null;

    /**
     * Runs when this class is initialized, while the cache field is still null, so classForName
     * always resolves the bean class here.
     */
    private static final java.lang.Class beanClass =
    (ellipticToggleButtonClass == null
        ? (ellipticToggleButtonClass = classForName ("app.spinner.EllipticToggleButton"))
        : ellipticToggleButtonClass);

    public BeanInfo[] getAdditionalBeanInfo ()
    {
	try {
            BeanInfo[] info = new BeanInfo[1];
            // IGNORE_IMMEDIATE_BEANINFO makes the introspector skip this BeanInfo, so it does not
            // recurse here; any failure yields null.
            info[0] = Introspector.getBeanInfo (beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO);
	    return (info);
	} catch (Exception e) {
	}
	return (null);
    }

    public BeanDescriptor getBeanDescriptor () {
        BeanDescriptor bd = new BeanDescriptor (beanClass);
        bd.setName ("JbcEllipticToggleButton");

        return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors () {
        try {
            PropertyDescriptor pd_Opaque = new PropertyDescriptor ("opaque", beanClass);
            PropertyDescriptor pd_ContentAreaFilled = new PropertyDescriptor ("contentAreaFilled", beanClass);
            PropertyDescriptor pd_Layout = new PropertyDescriptor ("layout", beanClass);
            // The property reads through getDisplayName and writes through setTextHook rather than
            // default getAbout and setAbout accessors.
            PropertyDescriptor pd_About = new PropertyDescriptor ("about", beanClass, "getDisplayName", "setTextHook");
            pd_About.setPropertyEditorClass
                (aboutEditorClass ==
                 null ? (aboutEditorClass =
                         classForName ("app.swing.AboutEditor"))
                 : aboutEditorClass);

            pd_Layout.setHidden (true);
            pd_Opaque.setHidden (true);
            pd_ContentAreaFilled.setHidden (true);

            PropertyDescriptor pds[] =
                {
                    pd_About, pd_Layout, pd_Opaque, pd_ContentAreaFilled
                };
            return pds;
        }
        catch (Exception e) {
            // A missing accessor or editor class becomes an unchecked Error that keeps only the
            // message text.
            throw new Error (e.toString ());
        }
    }

    /**
     * Color and mono requests share one image per size; other icon types give null.
     */
    public java.awt.Image getIcon (int type) {
        if ((type == BeanInfo.ICON_COLOR_32x32) ||
            (type == BeanInfo.ICON_MONO_32x32)) {
            return loadImage ("images/JbcEllipticToggle.gif");
        }
        if ((type == BeanInfo.ICON_COLOR_16x16) ||
            (type == BeanInfo.ICON_MONO_16x16)) {
            return loadImage ("images/JbcEllipticToggle16.gif");
        }
        return null;
    }

    static java.lang.Class classForName (java.lang.String name) {
        try {
            return java.lang.Class.forName (name);
        }
        catch (java.lang.ClassNotFoundException e) {
            // An unchecked error lets the static field initializer call this without handling a
            // checked exception.
            throw new java.lang.NoClassDefFoundError (e.getMessage ());
        }
    }
}
