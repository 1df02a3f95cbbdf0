package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for the class loaded by name below. It hides "layout" and "redLine" and adds no
 * custom editors.
 */
public class ValueGaugeBeanInfo extends SimpleBeanInfo
    {
    /**
     * beanClassCache is still null when this runs, so the class is always loaded. A missing class
     * makes this class fail to initialize with NoClassDefFoundError.
     */
    private static final    Class   beanClass       = ( ValueGaugeBeanInfo.beanClassCache == null )
                                                    ? ValueGaugeBeanInfo.beanClassCache
                                                        = loadClass ( "app.spinner.ValueGauge" )
                                                    : ValueGaugeBeanInfo.beanClassCache;
    static                  Class   beanClassCache;
                            
    /**
     * The Introspector skips this BeanInfo for the same class, which avoids recursion, and returns
     * the reflected info instead. Any failure returns null.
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
                                        retValue.setName( "JbcNeedleGauge" );
                                        return retValue;
                                        }
    public PropertyDescriptor   []  getPropertyDescriptors
                                        (  )
                                        {
                                        // A missing accessor makes a descriptor constructor throw,
                                        // and the exception is rethrown as an Error.
                                        try
                                            {
                                            PropertyDescriptor  nvpd1 = new PropertyDescriptor( "layout", beanClass );
                                            PropertyDescriptor  nvpd2 = new PropertyDescriptor( "redLine", beanClass );
        
                                            nvpd1.setHidden ( true );
                                            nvpd2.setHidden ( true );
        
                                            PropertyDescriptor  retValue[] = { nvpd1, nvpd2 };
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
                                        // Both 32x32 kinds share one image and both 16x16 kinds
                                        // share another. Other kinds get null.
                                        switch  ( iconKind )
                                            {
                                            case BeanInfo.ICON_COLOR_32x32:
                                            case BeanInfo.ICON_MONO_32x32:
                                                 return loadImage( "images/JbcNeedleGauge.gif" );

                                            case BeanInfo.ICON_COLOR_16x16:
                                            case BeanInfo.ICON_MONO_16x16:
                                                 return loadImage( "images/JbcNeedleGauge16.gif" );
                                            }
                                        return null;
                                        }
    /**
     * Converts ClassNotFoundException into an Error, so the static initializer above compiles
     * without a try block.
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
