package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AnalogClockBeanInfo extends SimpleBeanInfo {
    /**
     * Resolved once during class initialization. If the target class is missing, classForName
     * throws NoClassDefFoundError and this BeanInfo cannot load.
     */
    private static final Class beanClass = 
        (AnalogClockBeanInfo.clockClass == null) ? (AnalogClockBeanInfo.clockClass = classForName("app.spinner.AnalogClock")) : AnalogClockBeanInfo.clockClass;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
        	final BeanInfo[] retVal = new BeanInfo[1];
            // IGNORE_IMMEDIATE_BEANINFO makes the Introspector skip the target class's own
            // BeanInfo. The extra info then comes from reflection and superclasses.
            retVal[0] = Introspector.getBeanInfo(beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO);
        	return retVal;
        } catch(Exception e) {
            // A null result means no additional BeanInfo is offered.
            return null;
        }
    }

    public BeanDescriptor getBeanDescriptor() {
    	final BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setName("JbcClock");
    	return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor layout = new PropertyDescriptor("layout", beanClass);
            PropertyDescriptor calendar = new PropertyDescriptor("calendar", beanClass);
            PropertyDescriptor date = new PropertyDescriptor("date", beanClass, "getTime", "setTime");
            PropertyDescriptor time = new PropertyDescriptor("time", beanClass);
            PropertyDescriptor bevelBorderType = new PropertyDescriptor(
                "clockBorderBevelType", beanClass, "getOuterShade", "setOuterShade");
            PropertyDescriptor bevelType = new PropertyDescriptor(
                "clockBevelType", beanClass, "getInnerShade", "setInnerShade");
            PropertyDescriptor about = new PropertyDescriptor("about", beanClass, "getAboutText", "setTitle");
            // Editor classes are looked up on first use and cached in the static fields below.
            about.setPropertyEditorClass(
                (aboutEditorClass == null) ? 
                (aboutEditorClass = classForName("app.swing.AboutEditor")) : 
                aboutEditorClass);
            layout.setHidden(true);
            calendar.setHidden(true);
            date.setHidden(true);
            time.setHidden(true);
            // Both bevel properties share one editor class.
            bevelBorderType.setPropertyEditorClass(
                (bevelTypeEditorClass == null) ? 
                (bevelTypeEditorClass = classForName("app.spinner.ClockBorderStyleEditor")) : 
                bevelTypeEditorClass);
            bevelType.setPropertyEditorClass(
                (bevelTypeEditorClass == null) ? 
                (bevelTypeEditorClass = classForName("app.spinner.ClockBorderStyleEditor")) : 
                bevelTypeEditorClass);
            // Hidden descriptors are still returned, but builders leave them off the property
            // sheet.
            final PropertyDescriptor[] retVal = {
                about, layout, calendar, date, time, bevelBorderType, bevelType};
            return retVal;
        } catch(Exception e) {
            // A property without matching accessors raises IntrospectionException, which is
            // rethrown here as an Error.
            throw new Error(e.toString());
        }
    }

    static Class clockClass;
    static Class aboutEditorClass;
    static Class bevelTypeEditorClass;
    
    /**
     * Mono and color variants share one image per size. Any other icon kind gets null.
     */
    public Image getIcon(int iconKind) { 
        if(iconKind == BeanInfo.ICON_MONO_32x32 || iconKind == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("images/" + "JbcClock" + ".gif");
        }
		if(iconKind == BeanInfo.ICON_MONO_16x16 || iconKind == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("images/" + "JbcClock" + "16" + ".gif");
	    }
		return null; 
    }
    
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
