package app.spinner;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>
 * Bean Info for use in IDE.
 * </p>
 */
public class BeanProgressBarBeanInfo extends SimpleBeanInfo {

   /**
    * Caches the class in progressBarClass. That field must stay without an initializer, or it
    * would be reset to null after this runs.
    */
   private final static Class beanClass =
      (BeanProgressBarBeanInfo.progressBarClass == null)
      ? BeanProgressBarBeanInfo.progressBarClass = loadClass("app.spinner.BeanProgressBar")
      : BeanProgressBarBeanInfo.progressBarClass;

   static Class progressBarClass;
   static Class aboutEditorClass;
   static Class orientationEditorClass;

   // Loads a class by name
   static Class loadClass(String className){
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Turns a missing class into an Error, so a failure here stops this class from
         // initializing.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
   /**
    * Returns the bean info of the bean class, ignoring its immediate BeanInfo.
    */
   public BeanInfo[] getAdditionalBeanInfo(){
      // IGNORE_IMMEDIATE_BEANINFO skips this BeanInfo and yields the introspected one, so the
      // lookup does not come back here.
      try {
         return new BeanInfo[]{
            Introspector.getBeanInfo( beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO) };
      } catch (Exception e) {
         return null;
      } 
   }

   /**
    * For Properties Box and Serialization.
    */
   public BeanDescriptor getBeanDescriptor(){
      BeanDescriptor bd = new BeanDescriptor(beanClass);
      bd.setName("JbcProgressBar");
      return bd;
   }

   /**
    * For Properties Box.
    */
   public PropertyDescriptor[] getPropertyDescriptors(){
      try {
         PropertyDescriptor font = 
            new PropertyDescriptor("font",beanClass);
         // font, string and stringPainted are hidden from the property sheet. orientation stays
         // visible with its own editor.
         font.setHidden(true);
         PropertyDescriptor string = 
            new PropertyDescriptor("string",beanClass);
         string.setHidden(true);            
         PropertyDescriptor stringPainted = 
            new PropertyDescriptor("stringPainted",beanClass);
         stringPainted.setHidden(true);
         PropertyDescriptor orientation =
            new PropertyDescriptor("orientation",beanClass);
            
         PropertyDescriptor layout = 
            new PropertyDescriptor("layout",beanClass);
         layout.setHidden(true);
            
         PropertyDescriptor about = 
            new PropertyDescriptor("about",beanClass);
         // Editor classes are loaded on first use and cached in static fields shared by all
         // instances.
         about.setPropertyEditorClass( (aboutEditorClass == null)
            ? (aboutEditorClass = loadClass("app.swing.AboutEditor"))
            : aboutEditorClass);
         
         orientation.setPropertyEditorClass((orientationEditorClass == null)
            ? (orientationEditorClass = loadClass("app.spinner.OrientationEditor"))
            : orientationEditorClass);
   
         // This order is the order handed back to the IDE.
         return new PropertyDescriptor[]{
            about
            ,layout
            ,font
            ,string
            ,stringPainted
            ,orientation
         };
      } catch (Exception e) {
         // Thrown when beanClass lacks accessors for any of the listed properties or an editor
         // class cannot be loaded.
         throw new Error( e.toString() );
      }
   }

   public Image getIcon(int iconKind) {
      // Mono kinds share the color images, and any other kind gets null.
      switch (iconKind){
         case BeanInfo.ICON_COLOR_16x16 :
         case BeanInfo.ICON_MONO_16x16:
            return loadImage("images/JbcProgressBarH16.gif");
         case BeanInfo.ICON_COLOR_32x32 :
         case BeanInfo.ICON_MONO_32x32 :
            return loadImage("images/JbcProgressBarH.gif");
      }
      return null;
   }
}
