/*
 * Filters text typed into a grid cell editor and checks finished text against XML Schema
 * simple-type facets. A document is built either in integer-only mode, where each inserted chunk
 * must parse as an int, or with a facet set, where an insert that would push the length past the
 * max-length facet is dropped whole. isValid applies the length, fraction-digit and pattern facets
 * to a complete string. getErrorMessages lists one message for every facet the type declares,
 * independent of any text.
 */
package com.welrozo.xml.grid.editor;

import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import com.welrozo.xml.grid2.SimpleTypeFacets;

public class FacetDocument extends PlainDocument {
    /**
     * Set only by the boolean constructor; facets stays null in that case, so only the integer
     * filter applies.
     */
    private boolean integerOnly;
    /**
     * Null in integer-only mode. isValid and getErrorMessages dereference it without a check, so
     * call them only on a document built from facets.
     */
    private SimpleTypeFacets facets;

    public FacetDocument( boolean cdata) {
        super();
        this.integerOnly = cdata;
    }//FacetDocument

    public FacetDocument( SimpleTypeFacets facets) {
        super();
        this.facets = facets;
    }//FacetDocument

    /**
     * The whole string is accepted or rejected; nothing is truncated. With a max length of 5 and 3
     * characters present, pasting "abc" gives 6 > 5, so nothing is inserted.
     */
    public void insertString( int offs, String str, AttributeSet a) throws BadLocationException {
        if ( facets != null && facets.hasMaxLengthFacet())
            if ( this.getLength() + str.length() > facets.getMaxLength())
                return;
        // if the section can only contain integers only replace with integers
        try {
            // Each inserted chunk is parsed on its own. "12" is accepted, but "-" alone, "1.5" or
            // a number outside int range throws, and the catch below silently drops the insert.
            if ( integerOnly)
                Integer.parseInt( str);

            super.insertString( offs, str, a);
        }
        catch ( NumberFormatException e) {
        }//try
    }//insertString

    /**
     * Returns false on the first failing facet. The facets with empty branches below are tested
     * for presence but not checked, so they never make the result false.
     */
    public boolean isValid( String str) {
        // loop through facets
        // do whatever validation can be done
        if ( facets.hasMinLengthFacet())
            if ( str.length() < facets.getMinLength())
                return false;

        if ( facets.hasMaxLengthFacet())
            if ( str.length() > facets.getMaxLength())
                return false;

        if ( facets.hasLengthFacet())
            if ( str.length() != facets.getLength())
                return false;

        // The text must parse as a BigDecimal, and only the digits after the first '.' are
        // counted. With 2 fraction digits, "1.234" fails and "1.23" passes; "1e5" has no '.' and
        // passes.
        if ( facets.hasFractionDigitsFacet()) {
            try {
                new java.math.BigDecimal( str);
                int digits = facets.getFractionDigits();
                int pos = str.indexOf(".");
                if( pos != -1 && str.substring( pos + 1, str.length()).length() > digits) return false;
            }
            catch (NumberFormatException e) {
                return false;
            }
        }

        if ( facets.hasMaxExclusiveFacet()) {
            // not checked
        }//if

        if ( facets.hasMaxInclusiveFacet()) {
            // not checked
        }//if

        if ( facets.hasMinExclusiveFacet()) {
            // not checked
        }//if

        if ( facets.hasMinInclusiveFacet()) {
            // not checked
        }//if

        if ( facets.hasPatternFacet()) {
            try {
                // The pattern is compiled on every call. matches() requires the whole string to
                // match, and an invalid pattern counts as a failure.
                Pattern pattern = Pattern.compile( facets.getPattern());
                java.util.regex.Matcher matcher = pattern.matcher( str);
                if ( matcher.matches() == false)
                    return false;
            } catch ( Exception e) {
                return false;
            }//try
        }//if

        if ( facets.hasTotalDigitsFacet()) {
            // not checked
        }//if

        if ( facets.hasWhiteSpaceFacet()) {
            // not checked
        }//if

        if ( facets.isEnumerated()) {
            // not checked
        }//if

        return true;
    }//isValid

    /**
     * Adds one message per facet the type declares, whether or not a given text breaks it, so the
     * result describes the constraints rather than the failures.
     */
    public Vector getErrorMessages() {
        // create a Vector to hold the error messages
        Vector summary = new Vector();

        if ( facets.hasMinLengthFacet())
            summary.add( "Text is less than min length (" +
                         facets.getMinLength() + ")");

        if ( facets.hasMaxLengthFacet())
            summary.add( "Text length is greater than max length (" +
                         facets.getMaxLength() + ")");

        if ( facets.hasLengthFacet())
            summary.add( "Text length is not equal to specified length (" +
                         facets.getLength() + ")");

        if ( facets.hasFractionDigitsFacet())
            summary.add( facets.getFractionDigits() + " fraction digits are required");

        if ( facets.hasMaxExclusiveFacet())
            summary.add( "Text length is not equal to specified length (" +
                         facets.getMaxExclusive() + ")");

        if ( facets.hasMaxInclusiveFacet())
            summary.add( "Text length is not equal to specified length (" +
                         facets.getMaxInclusive() + ")");

        if ( facets.hasMinExclusiveFacet())
            summary.add( "Text length is not equal to specified length (" +
                         facets.getMinExclusive() + ")");

        if ( facets.hasMinInclusiveFacet())
            summary.add( "Text length is not equal to specified length (" +
                         facets.getMinInclusive() + ")");

        if ( facets.hasPatternFacet())
            summary.add( "Text must match pattern (" + facets.getPattern() + ")");

        if ( facets.hasTotalDigitsFacet())
            summary.add( facets.getTotalDigits() + " digits are required");

        if ( facets.hasWhiteSpaceFacet())
            summary.add( "Whitespace is to be " + facets.getFractionDigits());

        if ( facets.isEnumerated())
            summary.add( "Must be one of enumerated values");

        return summary;
    }



}//class FacetDocument
