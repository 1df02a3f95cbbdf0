/*
 * Describes a bevel-text bean to builder tools through the JavaBeans introspection API, loading
 * the bean class and its editor classes by name. The bean class is resolved once, when this class
 * initializes. The three editor classes are resolved on the first call to getPropertyDescriptors
 * and kept in static fields for later calls. Reflection-derived information is added through
 * getAdditionalBeanInfo, while the explicit descriptors attach editors to the about property and
 * the two alignment properties and hide layout.
 */
package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BevelTextBeanInfo extends SimpleBeanInfo
    {
    /**
     * Static fields initialize in textual order and beanClassCache is declared later, so it is
     * still null here: the class is always loaded by name and stored in the cache. A missing class
     * surfaces as NoClassDefFoundError while this class initializes.
     */
    private static  final   Class   beanClass = ( BevelTextBeanInfo.beanClassCache == null )
                                                ? BevelTextBeanInfo.beanClassCache
                                                    = loadClass
                                                        (   "app.spinner.BevelText"
                                                        )
                                                : BevelTextBeanInfo.beanClassCache;
    
    /**
     * These editor class caches start null and are filled by getPropertyDescriptors on first use.
     */
    static          Class   aboutEditorClassCache;
    static          Class   beanClassCache;
    static          Class   horizontalAlignmentEditorClassCache;
    static          Class   verticalAlignmentEditorClassCache;
    
    /**
     * IGNORE_IMMEDIATE_BEANINFO keeps the Introspector from consulting this BeanInfo for the bean
     * class itself, so the extra info comes from reflection. Any failure yields null, meaning no
     * additional info.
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
    /**
     * Sets the programmatic name reported for the bean class.
     */
    public BeanDescriptor           getBeanDescriptor
                                        (  )
                                        {
                                        BeanDescriptor  retValue = new BeanDescriptor   ( beanClass );
                                        retValue.setName( "JbcBevelText" );
                                        return retValue;
                                        }
    public PropertyDescriptor   []  getPropertyDescriptors
                                        (  )
                                        {
                                        try
                                            {
                                            // Each PropertyDescriptor constructor needs matching
                                            // getter and setter methods on the bean class and
                                            // throws IntrospectionException otherwise, which the
                                            // catch below turns into an Error.
                                            PropertyDescriptor  nvpd1 = new PropertyDescriptor( "horizontalAlignment", beanClass );
                                            PropertyDescriptor  nvpd2 = new PropertyDescriptor( "verticalAlignment", beanClass );
                                            PropertyDescriptor  nvpd4 = new PropertyDescriptor( "layout", beanClass );
                                            PropertyDescriptor  nvpd6 = new PropertyDescriptor( "about", beanClass );

                                            Class           cls;

                                            // Loaded only on the first call; later calls reuse the
                                            // cached class.
                                            cls = ( aboutEditorClassCache == null )
                                                ? aboutEditorClassCache
                                                    = loadClass
                                                        (   "app.swing.AboutEditor"
                                                        )
                                                :   aboutEditorClassCache;
                                                    
                                            nvpd6.setPropertyEditorClass( cls );

                                            // Marks layout as meant for tools only, so property
                                            // sheets need not show it.
                                            nvpd4.setHidden( true );

                                            cls = ( horizontalAlignmentEditorClassCache == null )
                                                ? horizontalAlignmentEditorClassCache
                                                    = loadClass
                                                        (   "app.spinner.HorizontalAlignmentEditor"
                                                        )
                                                :   horizontalAlignmentEditorClassCache;

                                            nvpd1.setPropertyEditorClass( cls );

                                            cls = ( verticalAlignmentEditorClassCache == null )
                                                ? verticalAlignmentEditorClassCache
                                                    = loadClass
                                                        (   "app.spinner.VerticalAlignmentEditor"
                                                        )
                                                :   verticalAlignmentEditorClassCache;

                                            nvpd2.setPropertyEditorClass( cls );

                                            // Array order is the order handed to tools: about,
                                            // layout, then horizontal and vertical alignment.
                                            PropertyDescriptor  retValue[] = {
                                                nvpd6, nvpd4, nvpd1, nvpd2  };

                                            return retValue;
                                            }
                                        catch   ( Exception exc0 )
                                            {
                                            // Wraps any failure in an unchecked Error that carries
                                            // the exception's string form, not the exception
                                            // itself.
                                            throw new Error ( exc0.toString() );
                                            }
                                        }

    /**
     * Both 32-pixel kinds share one image and both 16-pixel kinds share another; any other kind
     * returns null. loadImage resolves the name as a resource relative to this class and yields
     * null if it is absent.
     */
    public  Image                       getIcon
                                            (   int iconKind
                                            )
                                            {
                                            switch  ( iconKind )
                                                {
                                                case BeanInfo.ICON_COLOR_32x32:
                                                case BeanInfo.ICON_MONO_32x32:
                                                     return loadImage   ( "images/JbcBevelText.gif" );
                                                case BeanInfo.ICON_COLOR_16x16:
                                                case BeanInfo.ICON_MONO_16x16:
                                                     return loadImage   ( "images/JbcBevelText16.gif" );
                                                }
                                            return null;
                                            }
    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the method can run
     * inside static field initializers.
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
