package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GradientArcButtonBeanInfo extends SimpleBeanInfo
{
    /**
     * Resolved once when this class initialises. If GradientArcButton is absent,
     * classForName throws NoClassDefFoundError.
     */
    private static final Class beanClass = GradientArcButtonBeanInfo.jbcEllipticPushButtonClass != null
        ? GradientArcButtonBeanInfo.jbcEllipticPushButtonClass
        : (GradientArcButtonBeanInfo.jbcEllipticPushButtonClass = classForName("app.spinner.GradientArcButton"));

    static Class jbcEllipticPushButtonClass;

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo[] rc = new BeanInfo[1];
            // IGNORE_IMMEDIATE_BEANINFO skips the bean's own BeanInfo, so introspection does not
            // come back to this class. Any failure returns null, meaning no additional info.
            rc[0] = Introspector.getBeanInfo(beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO);
            return rc;
        }
            catch(Exception e)
        {
            return null;
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setName("JbcEllipticPushButton");
        return bd;
    }

    /**
     * Of the properties declared here, only about stays visible; layout, opaque, contentAreaFilled
     * and selected are hidden. A property that cannot be described turns the exception into an
     * Error.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            
            PropertyDescriptor opaque = new PropertyDescriptor("opaque", beanClass);            
            PropertyDescriptor contentAreaFilled = new PropertyDescriptor("contentAreaFilled", beanClass);            
            PropertyDescriptor selected = new PropertyDescriptor("selected", beanClass);
            PropertyDescriptor layout = new PropertyDescriptor("layout", beanClass);            
                        
            PropertyDescriptor about
                = new PropertyDescriptor("about", beanClass, "getDisplayName", "setTextHook");

            about.setPropertyEditorClass(jbcBeansPropertyEditorAboutClass != null ? jbcBeansPropertyEditorAboutClass : (jbcBeansPropertyEditorAboutClass = classForName("app.swing.AboutEditor")));

            layout.setHidden(true);
            opaque.setHidden(true);
            contentAreaFilled.setHidden(true);
            selected.setHidden(true);

            return new PropertyDescriptor[]
            {
                about,
                layout,
                opaque,
                contentAreaFilled,
                selected
            };
        }
            catch(Exception ex)
        {
            throw new Error(ex.toString());
        }
        
    }

    
    /**
     * Colour and mono requests share one image per size; any other kind returns null.
     */
    public Image getIcon(int i)
    {
        switch(i)
        {
        case BeanInfo.ICON_COLOR_32x32:
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("images/JbcEllipticButton.gif");
            
        case BeanInfo.ICON_COLOR_16x16:
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("images/JbcEllipticButton16.gif");
        }

        return null;
    }

    static Class jbcBeansPropertyEditorAboutClass;

    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
            catch (ClassNotFoundException exc)
        {
            throw new java.lang.NoClassDefFoundError(exc.getMessage());
        }
    }
}
