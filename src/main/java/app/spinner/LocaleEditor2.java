package app.spinner;

import java.beans.PropertyEditorSupport;
import java.util.Calendar;
import java.util.Locale;

/**
 * Edits a Locale chosen from every Calendar locale. The display name serves both as the tag shown
 * and as the text parsed back.
 */
public class LocaleEditor2 extends PropertyEditorSupport
{
    private String[] tagNames;
    private Locale[] locales;

    public LocaleEditor2()
    {
        Calendar.getInstance();
        locales = Calendar.getAvailableLocales();
        tagNames = new String[locales.length];
        
        // tagNames[i] always names locales[i]. If two locales share a display name, setAsText
        // returns the first.
        for (int i = 0; i < locales.length; i++)
        {
            tagNames[i] = locales[i].getDisplayName();
        }
    }

    /**
     * @return a String[] containing the names of the available
     * tags.
     */
    public String[] getTags()
    {
        return tagNames;
    }
    
    /**
     * Set the value of this object from the text string.
     * @param text  The text representation of the value we
     *    are setting.
     * @exception java.lang.IllegalArgumentException if the
     *    text string is not a valid text representation.
     */
    public void setAsText(String text)
    {
        // The first locale whose display name matches wins. A null text throws
        // NullPointerException rather than IllegalArgumentException.
        for (int i = 0; i < locales.length; i++)
        {
            if (text.equals(locales[i].getDisplayName()))
            {
                setValue(locales[i]);

                return;
            }
        }

        throw new IllegalArgumentException(text);
    }

    /**
     * @return the text representation of the current value of
     * this object.
     */
    public String getAsText()
    {
        Locale thisValue = (Locale) super.getValue();
        
        // A non-Locale value already fails at the cast above, so this only turns an unset (null)
        // value into the default locale.
        if (!(thisValue instanceof Locale))
        {
            thisValue = Locale.getDefault();
        }
        
        return thisValue.getDisplayName();
    }

    /**
     * @return the code fragment that creates a Locale
     * object that represents the current value.
     */
    public String getJavaInitializationString() throws IllegalArgumentException
    {
        Locale thisValue = (Locale) super.getValue();
        
        if (!(thisValue instanceof Locale))
        {
            thisValue = Locale.getDefault();
        }
        
        // Example: Locale "en_US" gives new java.util.Locale("en","US",""). The parts are inserted
        // without escaping.
        String code = "new java.util.Locale";
        
        code += "(\"" + thisValue.getLanguage() + "\"";
        code += ",\"" + thisValue.getCountry() + "\"";
        code += ",\"" + thisValue.getVariant() + "\"";

        return code + ")";
    }
}
