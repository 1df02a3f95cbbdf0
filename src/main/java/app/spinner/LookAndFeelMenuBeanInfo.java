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
public class LookAndFeelMenuBeanInfo extends SimpleBeanInfo {

   /**
    * Caches the class in lookAndFeelChooserClass. That field must stay without an initializer, or
    * it would be reset to null after this runs.
    */
   private final static Class beanClass =
      (LookAndFeelMenuBeanInfo.lookAndFeelChooserClass == null)
      ? LookAndFeelMenuBeanInfo.lookAndFeelChooserClass = loadClass("app.spinner.LookAndFeelMenu")
      : LookAndFeelMenuBeanInfo.lookAndFeelChooserClass;

   static Class lookAndFeelChooserClass;
   static Class aboutEditorClass;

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
      BeanDescriptor bd = new BeanDescriptor( beanClass );
      bd.setName("JbcMenuLookAndFeelChooser");
      return bd;
   }

   /**
    * For Properties Box.
    */
   public PropertyDescriptor[] getPropertyDescriptors(){
      try {
         PropertyDescriptor layout = 
            new PropertyDescriptor( "layout", beanClass );
         layout.setHidden(true);
            
         PropertyDescriptor about = 
            new PropertyDescriptor("about",beanClass,"aboutText","applyAboutText");
         // The editor class is loaded on first use and then cached.
         about.setPropertyEditorClass( (aboutEditorClass == null)
            ? (aboutEditorClass = loadClass("app.swing.AboutEditor"))
            : aboutEditorClass);
         
         return new PropertyDescriptor[]{
            about
            ,layout
         };
      } catch (Exception e) {
         // Thrown when beanClass lacks accessors for "layout" or "about".
         throw new Error( e.toString() );
      }
   }

   /**
    * Returns the palette icon for the requested kind.
    */
   public Image getIcon(int iconKind) {
      // Mono kinds share the color images, and any other kind gets null.
      switch (iconKind){
         case BeanInfo.ICON_COLOR_16x16 :
         case BeanInfo.ICON_MONO_16x16:
            return loadImage("images/JbcMenuLookAndFeelChooser16.gif");
         case BeanInfo.ICON_COLOR_32x32 :
         case BeanInfo.ICON_MONO_32x32 :
            return loadImage("images/JbcMenuLookAndFeelChooser.gif");
      }
      return null;
   }
}
