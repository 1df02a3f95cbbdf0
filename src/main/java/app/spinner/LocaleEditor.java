/*
 * Converts between Locale values and their display names for a property editor. The constructor
 * fills parallel arrays from Calendar's available locales; getTags offers these names as choices
 * and setAsText searches them to choose a value. Both getters fall back to the default locale when
 * no Locale value is set.
 */
package app.spinner;

import java.beans.PropertyEditorSupport;
import java.util.Calendar;
import java.util.Locale;

/**
 * Custom property editor that lets the user pick one of the available
 * locales by its display name as a "Tag".
 * Extends PropertyEditorSupport.
 */
public class LocaleEditor extends PropertyEditorSupport {
 
   private Locale[] locales;
   private String[] displayNames;
   public LocaleEditor() {
      Calendar foo = Calendar.getInstance();

      locales        	= Calendar.getAvailableLocales();
      // displayNames[i] always holds the display name of locales[i], so one index serves both
      // arrays.
      displayNames  	= new String[locales.length];

      for(int i=0; i<locales.length; i++) {
         displayNames[i] = locales[i].getDisplayName();
      }
   }

   public String[] getTags(){
      return displayNames;
   }

   public void setAsText(String text) {
          // The first locale whose display name matches wins, so locales sharing a name resolve to
          // the earliest one; null text throws NullPointerException.
          for(int i=0; i<locales.length; i++){
             if ( text.equals( locales[i].getDisplayName())){
                setValue(locales[i]);
                return;
             }
          }
      throw new IllegalArgumentException(text);
   }


    public String getAsText() {
       Locale value = null;
       // instanceof is false for null, so an unset value falls through to the default locale.
       if ( (value =(Locale)super.getValue()) instanceof Locale ){
          return value.getDisplayName();
       } else {
          return Locale.getDefault().getDisplayName();
       }
    }

    // Returns Java code that constructs the current locale
    public String getJavaInitializationString() throws IllegalArgumentException {
       
       Locale value = null;
       if ( (value =(Locale)super.getValue()) instanceof Locale ){
          // For language "en", country "US" and an empty variant, this yields new
          // java.util.Locale("en","US","").
          String s = "new java.util.Locale" 
              + "(\"" + value.getLanguage() + "\"";
          s += ",\"" + value.getCountry() + "\"";
          s += ",\"" + value.getVariant() + "\"";
          s += ")";
          return s;
       } else {
           value = Locale.getDefault();
           return "new java.util.Locale" + "(\"" + value.getLanguage() + "\",\"" + value.getCountry() + "\",\"" + value.getVariant() + "\")";
       }
    }

}
