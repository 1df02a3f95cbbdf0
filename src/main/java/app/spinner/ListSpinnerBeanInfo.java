/*
 * Describes ListSpinner to JavaBeans builder tools. It adds an about property that is read through
 * getTitle, written through setLabel and edited with AboutEditor, hides the layout property, and
 * supplies icons. The bean's other properties come from ordinary introspection of ListSpinner.
 */
package app.spinner;

public class ListSpinnerBeanInfo
   extends java.beans.SimpleBeanInfo
{

   private static final Class beanClass = (ListSpinnerBeanInfo.needleIndicatorClass==null) ? (ListSpinnerBeanInfo.needleIndicatorClass = classForName("app.spinner.ListSpinner")) : ListSpinnerBeanInfo.needleIndicatorClass;

   static Class needleIndicatorClass;
   static Class propertyEditorAboutClass;

   public java.beans.BeanInfo[] getAdditionalBeanInfo() {
      try {
         java.beans.BeanInfo[] info = new java.beans.BeanInfo[1];
         // Flag 2 is Introspector.IGNORE_IMMEDIATE_BEANINFO, so introspection skips this class and
         // relies on reflection and superclass BeanInfo; any failure returns null.
         info[0] = java.beans.Introspector.getBeanInfo(beanClass, 2);

         return info;
      }
      catch(Exception e) {
         return null;
      }
   }


   public java.beans.BeanDescriptor getBeanDescriptor() {
      java.beans.BeanDescriptor desc = new java.beans.BeanDescriptor(beanClass);
      desc.setName("JbcNeedleIndicator");
      return desc;
   }

   public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
      try {
         java.beans.PropertyDescriptor p1;

         p1 = new java.beans.PropertyDescriptor("layout", beanClass);
         p1.setHidden(true);

         java.beans.PropertyDescriptor a1 = new java.beans.PropertyDescriptor("about", beanClass, "getTitle", "setLabel");
         a1.setPropertyEditorClass((propertyEditorAboutClass==null) ? (propertyEditorAboutClass = classForName("app.swing.AboutEditor")) : propertyEditorAboutClass);

         java.beans.PropertyDescriptor rv[] = { a1, p1 };
         return rv;
      }
      catch(Exception e) {
         // Descriptor failures, such as a missing accessor, surface as an Error instead of a
         // checked exception.
         throw new Error(e.toString());
      }
   }

   /**
    * Only the 32-pixel and 16-pixel sizes have images, and any other icon type gives null.
    */
   public java.awt.Image getIcon(int iconType) {
      if ((iconType == java.beans.BeanInfo.ICON_COLOR_32x32) ||(iconType == java.beans.BeanInfo.ICON_MONO_32x32)) {
         return loadImage("images/JbcNeedleIndicator.gif");
      }
      else
         if ((iconType == java.beans.BeanInfo.ICON_COLOR_16x16) || (iconType == java.beans.BeanInfo.ICON_MONO_16x16))
            return loadImage("images/JbcNeedleIndicator16.gif");

      return null;
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
