package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for the class loaded by name below. It gives "about" and horizontalAlignment their
 * own editors, hides "layout", and lists the two text field color properties unchanged.
 */
public class SpinnerFieldBeanInfo extends SimpleBeanInfo
    {
    /**
     * Runs during class initialization with beanClassCache still null, so the named class is
     * always loaded. A load failure prevents this class from initializing.
     */
    private static  final   Class   beanClass   = ( SpinnerFieldBeanInfo.beanClassCache == null )
                                                ? SpinnerFieldBeanInfo.beanClassCache
                                                    = loadClass
                                                        (   "app.spinner.SpinnerField"
                                                        )
                                                : SpinnerFieldBeanInfo.beanClassCache;
    static          Class   aboutEditorClassCache;
    static          Class   beanClassCache;
    static          Class   horizontalAlignmentEditorClassCache;
    
    /**
     * This BeanInfo is excluded from the nested lookup, which prevents recursion. Returns null on
     * any failure.
     */
    public BeanInfo             []  getAdditionalBeanInfo
                                        (  )
                                        {
                                        try
                                            {
                                            BeanInfo    []  retValue = new BeanInfo []
                                                {
                                                Introspector.getBeanInfo    ( beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO )
                                                };
                                            return retValue;
                                            }
                                        catch   ( Exception exc0 )
                                            {
                                            return null;
                                            }
                                        }
    public BeanDescriptor           getBeanDescriptor
                                        (  )
                                        {
                                        BeanDescriptor  retValue = new BeanDescriptor   ( beanClass );
                                        retValue.setName( "JbcSpinButton" );
                                        return retValue;
                                        }
    public PropertyDescriptor   []  getPropertyDescriptors
                                        (  )
                                        {
                                        // A missing accessor pair for any listed name makes its
                                        // constructor throw IntrospectionException. That exception
                                        // is rethrown as an Error.
                                        try
                                            {
                                            PropertyDescriptor  nvpd1 = new PropertyDescriptor( "horizontalAlignment", beanClass, "getAlignment", "setAlignment" );
                                            PropertyDescriptor  nvpd2 = new PropertyDescriptor( "layout", beanClass );
                                            PropertyDescriptor  nvpd3 = new PropertyDescriptor( "about", beanClass, "getAbout", "setLabel" );
                                            PropertyDescriptor  nvpd4 = new PropertyDescriptor( "backgroundTextField", beanClass, "getFieldBackground", "setFieldBackground" );
                                            PropertyDescriptor  nvpd5 = new PropertyDescriptor( "foregroundTextField", beanClass, "getFieldForeground", "setFieldForeground" );

                                            Class   cls;
                                            // Loaded on first use and cached in a static field. A
                                            // failed load throws NoClassDefFoundError, which
                                            // passes through the catch below.
                                            cls = ( aboutEditorClassCache == null )
                                                ? aboutEditorClassCache
                                                    = loadClass
                                                        (   "app.swing.AboutEditor"
                                                        )
                                                : aboutEditorClassCache;
                                            nvpd3.setPropertyEditorClass( cls );

                                            // Left out of builder property sheets, but still
                                            // accessible from code.
                                            nvpd2.setHidden( true );

                                            cls = ( horizontalAlignmentEditorClassCache == null )
                                                ? horizontalAlignmentEditorClassCache
                                                    = loadClass
                                                        (   "app.spinner.HorizontalAlignmentEditor2"
                                                        )
                                                : horizontalAlignmentEditorClassCache;
                                            nvpd1.setPropertyEditorClass( cls );
        
                                            PropertyDescriptor  retValue[] = {
                                                nvpd3, nvpd2, nvpd1, nvpd4, nvpd5 };
                                                
                                            return retValue;
                                            }
                                        catch   ( Exception exc0 )
                                            {
                                            throw new Error ( exc0.toString() );
                                            }
                                        }

    public  Image                       getIcon
                                            (   int     iconKind
                                            )
                                            {
                                            // Each size maps to one image for both mono and color.
                                            // Other icon kinds return null.
                                            switch  ( iconKind )
                                                {
                                                case BeanInfo.ICON_COLOR_32x32:
                                                case BeanInfo.ICON_MONO_32x32:
                                                     return loadImage   ( "images/JbcSpinButton.gif" );
                                                case BeanInfo.ICON_COLOR_16x16:
                                                case BeanInfo.ICON_MONO_16x16:
                                                     return loadImage   ( "images/JbcSpinButton16.gif" );
                                                }
                                            return null;
                                            }
    /**
     * Turns ClassNotFoundException into an Error, so the static initializer above needs no try
     * block.
     */
    static  Class                       loadClass
                                            (   String  className
                                            )
                                            {
                                            try
                                                {
                                                return Class.forName( className );
                                                }
                                            catch   ( ClassNotFoundException exc )
                                                {
                                                throw new NoClassDefFoundError( exc.getMessage() );
                                                }
                                            }
    }
