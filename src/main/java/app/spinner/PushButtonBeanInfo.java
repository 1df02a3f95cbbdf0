package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for the class loaded by name below: display name, icons, and a property list that
 * hides four properties and gives "about" its own editor.
 */
public class PushButtonBeanInfo extends SimpleBeanInfo
    {
    /**
     * Runs at class initialization. beanClassCache is still null at this point, so the class is
     * always loaded. The qualified name allows reading a field declared further down. A missing
     * class raises NoClassDefFoundError and this class fails to initialize.
     */
    private static final    Class   beanClass   = ( PushButtonBeanInfo.beanClassCache == null )
                                                ? PushButtonBeanInfo.beanClassCache
                                                    = loadClass ( "app.spinner.PushButton" )
                                                : PushButtonBeanInfo.beanClassCache;
    static                  Class   aboutEditorClassCache;
    static                  Class   beanClassCache;

    /**
     * IGNORE_IMMEDIATE_BEANINFO stops the Introspector from consulting this BeanInfo again for the
     * same class, which avoids recursion. Returns null, meaning no extra info, on any failure.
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
                                        retValue.setName( "JbcMetallicPushButton" );
                                        return retValue;
                                        }
    public PropertyDescriptor   []  getPropertyDescriptors
                                        (  )
                                        {
                                        // A PropertyDescriptor throws IntrospectionException when
                                        // the bean lacks the standard accessors for that name.
                                        // That exception becomes an Error, so introspection fails
                                        // instead of yielding a partial list.
                                        try
                                            {
                                            PropertyDescriptor  nvpd0 = new PropertyDescriptor( "opaque", beanClass );
                                            PropertyDescriptor  nvpd2 = new PropertyDescriptor( "contentAreaFilled", beanClass );
                                            PropertyDescriptor  nvpd3 = new PropertyDescriptor( "selected", beanClass );
                                            PropertyDescriptor  nvpd4 = new PropertyDescriptor( "layout", beanClass );
                                            PropertyDescriptor  nvpd5 = new PropertyDescriptor( "about", beanClass );

                                            Class           cls;

                                            // Loaded on first call, then reused from the static
                                            // cache.
                                            cls = aboutEditorClassCache == null
                                                ? aboutEditorClassCache
                                                    = loadClass( "app.swing.AboutEditor" )
                                                : aboutEditorClassCache;
                                            nvpd5.setPropertyEditorClass( cls );
                                            // Hidden properties are left out of builder property
                                            // sheets but stay usable from code.
                                            nvpd4.setHidden( true );
                                            nvpd0.setHidden( true );
                                            nvpd2.setHidden( true );
                                            nvpd3.setHidden( true );

                                            PropertyDescriptor  retValue[] = {
                                                nvpd5, nvpd4, nvpd0, nvpd2, nvpd3 };
                                            return retValue;
                                            }
                                        catch   ( Exception exc0 )
                                            {
                                            throw new Error ( exc0.toString() );
                                            }
                                        }
    public Image                    getIcon
                                        (   int iconKind
                                        )
                                        {
                                        // Mono requests get the color images, and any other kind
                                        // returns null. loadImage resolves the path relative to
                                        // this class.
                                        switch  ( iconKind )
                                            {
                                            case BeanInfo.ICON_COLOR_32x32:
                                            case BeanInfo.ICON_MONO_32x32:
                                                 return loadImage( "images/JbcMetallicPushButton.gif" );

                                            case BeanInfo.ICON_COLOR_16x16:
                                            case BeanInfo.ICON_MONO_16x16:
                                                 return loadImage( "images/JbcMetallicPushButton16.gif" );
                                            }
                                        return null;
                                        }
                                
    /**
     * Turns the checked ClassNotFoundException into an Error, so static initializers and callers
     * need no try block.
     */
    static  Class                   loadClass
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
