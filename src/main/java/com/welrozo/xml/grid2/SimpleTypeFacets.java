package com.welrozo.xml.grid2;

import com.welrozo.relaxng.edit.RngNameNode;
import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.SchemaElement;
import com.welrozo.dtd.AttributeDecl2;
import com.welrozo.dtd.ElementDecl2;
import com.welrozo.relaxng.edit.NamedValue;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.exolab.castor.xml.schema.Facet;
import org.exolab.castor.xml.schema.SimpleType;

/**
 * Class that stores the Facets of Simple Type Elements and
 * Datatypes.
 */
public class SimpleTypeFacets {

    /** Facet for length. */
    private int length=-1;
    
    /** Facet for minimum length. */
    private int minLength=-1;

    /** Facet for maximum length. */
    private int maxLength=-1;

    /** Facet for pattern. */
    private String pattern=null;

    /** Facet for enumeration. */
    public boolean enumerationFlag=false;

    /** Facet for white space format. */
    private String whiteSpace=null;

    /** Facet for maximum inclusive value. */
    private int maxInclusive=-1;

    /** Facet for maximum exclusive value. */
    private int maxExclusive=-1;

    /** Facet for minimum exclusive value. */
    private int minExclusive=-1;
    
    /** Facet for minimum inclusive value. */
    private int minInclusive=-1;

    /** Facet for total digits. */
    private int totalDigits=-1;
    
    /** Facet for fraction digits. */
    private int fractionDigits=-1;

    /** Boolean variable for maximumLength facet. */
    private boolean hasMaxLengthFacet=false;

    /** Boolean variable for length facet. */
    private boolean hasLengthFacet=false;
    
    /** Boolean variable for min length facet. */
    private boolean hasMinLengthFacet=false;
    
    /** Boolean variable for pattern facet. */
    private boolean hasPatternFacet=false;
    
    /** Boolean variable for enumerated values. */
    public boolean enumerated=false;    

    /** Boolean variable for whitespace facet. */
    private boolean hasWhiteSpaceFacet=false;
    
    /** Boolean variable for maximum inclusive facet. */
    private boolean hasMaxInclusiveFacet=false;

    /** Boolean variable for maximum Exclusive facet. */
    private boolean hasMaxExclusiveFacet=false;
    
    /** Boolean variable for minimum Exclusive facet. */
    private boolean hasMinExclusiveFacet=false;
    /** Boolean variable for minimum Inclusive facet. */
    private boolean hasMinInclusiveFacet=false;
    
    /** Boolean variable for total digit facet. */
    private boolean hasTotalDigitsFacet=false;
    /** Boolean variable for fraction digit facet. */
    private boolean hasFractionDigitsFacet=false;
    
    
    
    /** The base type name. */
    private String baseType=null;
    
    

    /**
     * Constructor for the case of  <code>SchemaElement<code>
	 * <p>
     * @param node the <code>Schema Element</code>
     */
    public SimpleTypeFacets(SchemaElement node) {
        // Only the local facets of the element's own simple type are read. Numeric facets are
        // parsed as int, so a value such as "10.5" throws. Such a facet is skipped and the rest
        // are still read. Invalid facets are skipped silently here.
        try{
            // A null declaration or type throws into the empty catch and leaves every facet and
            // the base type unset.
            if (node.getElementDecl().getType().isSimpleType()) {
                SimpleType simpleType = (SimpleType)node.getElementDecl().getType();
                this.baseType=node.getElementDecl().getType().getName();
                // Each facet sets its value and its has-flag together. The -1 defaults do not mark
                // absence, since -1 is a legal bound, so callers must test the has-flag.
                for (Enumeration facets=simpleType.getLocalFacets(); facets.hasMoreElements();) {
                    Facet facet = (Facet)facets.nextElement();
                    try{
                    if(facet.isValid()){
                        String facetName = facet.getName();
                        if (facetName.equals("length")) {
                            this.length= Integer.parseInt(facet.getValue());
                            this.hasLengthFacet=true;
                        } else if (facetName.equals("minLength")) {
                            this.minLength= Integer.parseInt(facet.getValue());
                            this.hasMinLengthFacet=true;
                        } else if (facetName.equals("maxLength")) {
                            this.maxLength= Integer.parseInt(facet.getValue());
                            this.hasMaxLengthFacet=true;
                        } else if (facetName.equals("pattern")) {
                            this.pattern = facet.getValue();
                            this.hasPatternFacet=true;
                        } else if (facetName.equals("enumeration")) {
                            // Both enumeration flags are set, but the enumerated values themselves
                            // are not stored.
                            this.enumerationFlag= true;
                            this.enumerated=true;
                        } else if (facetName.equals("maxExclusive")) {
                            this.maxExclusive= Integer.parseInt(facet.getValue());
                            this.hasMaxExclusiveFacet=true;
                        } else if (facetName.equals("maxInclusive")) {
                            this.maxInclusive= Integer.parseInt(facet.getValue());
                            this.hasMaxInclusiveFacet=true;
                        } else if (facetName.equals("minExclusive")) {
                            this.minExclusive= Integer.parseInt(facet.getValue());
                            this.hasMinExclusiveFacet=true;
                        } else if (facetName.equals("minInclusive")) {
                            this.minInclusive= Integer.parseInt(facet.getValue());
                            this.hasMinInclusiveFacet=true;
                        } else if (facetName.equals("totalDigits")) {
                            this.totalDigits= Integer.parseInt(facet.getValue());
                            this.hasTotalDigitsFacet=true;
                        } else if (facetName.equals("fractionDigits")) {
                            this.fractionDigits= Integer.parseInt(facet.getValue());
                            this.hasFractionDigitsFacet=true;
                        } else if (facetName.equals("whiteSpace")) {
                            this.whiteSpace= facet.getValue();
                            this.hasWhiteSpaceFacet=true;
                        }
                    }
                    }catch(NumberFormatException e){
                        // A facet value that is not an integer is skipped.
                    }
                }
            }else if ( node.getElementDecl().getType().isComplexType()) {	
                // Complex types record only the type name, with no facets. Any other kind of type
                // leaves baseType null.
                this.baseType= node.getElementDecl().getType().getName();
            }
            
            
        }catch(Exception e){
            
        }
    }

    /**
     * Constructor for the case of  <code>AttributeDefinition<code>
	 * <p>
     * @param node the <code>Attribute Definition</code>
     */
    public SimpleTypeFacets(AttributeDefinition node) {
        // Parsing works as in the element constructor, but unknown and invalid facets are reported
        // on stdout instead of being skipped silently. A type that is not simple leaves baseType
        // null.
        try{
        	
            if (node.getTypeDefinition().getSchemaType().isSimpleType()) {
                SimpleType simpleType = (SimpleType)node.getTypeDefinition().getSchemaType();
                this.baseType=simpleType.getName();
                for (Enumeration facets=simpleType.getLocalFacets(); facets.hasMoreElements();) {
                    Facet facet = (Facet)facets.nextElement();
                    try{
                    if(facet.isValid()){
                        String facetName = facet.getName();
                        if (facetName.equals("length")) {
                            this.length= Integer.parseInt(facet.getValue());
                            this.hasLengthFacet=true;
                        } else if (facetName.equals("minLength")) {
                            this.minLength= Integer.parseInt(facet.getValue());
                            this.hasMinLengthFacet=true;
                        } else if (facetName.equals("maxLength")) {
                            this.maxLength= Integer.parseInt(facet.getValue());
                            this.hasMaxLengthFacet=true;
                        } else if (facetName.equals("pattern")) {
                            this.pattern = facet.getValue();
                            this.hasPatternFacet=true;
                        } else if (facetName.equals("enumeration")) {
                            this.enumerationFlag= true;
                            this.enumerated=true;
                        } else if (facetName.equals("maxExclusive")) {
                            this.maxExclusive= Integer.parseInt(facet.getValue());
                            this.hasMaxExclusiveFacet=true;
                        } else if (facetName.equals("maxInclusive")) {
                            this.maxInclusive= Integer.parseInt(facet.getValue());
                            this.hasMaxInclusiveFacet=true;
                        } else if (facetName.equals("minExclusive")) {
                            this.minExclusive= Integer.parseInt(facet.getValue());
                            this.hasMinExclusiveFacet=true;
                        } else if (facetName.equals("minInclusive")) {
                            this.minInclusive= Integer.parseInt(facet.getValue());
                            this.hasMinInclusiveFacet=true;
                        } else if (facetName.equals("totalDigits")) {
                            this.totalDigits= Integer.parseInt(facet.getValue());
                            this.hasTotalDigitsFacet=true;
                        } else if (facetName.equals("fractionDigits")) {
                            this.fractionDigits= Integer.parseInt(facet.getValue());
                            this.hasFractionDigitsFacet=true;
                        } else if (facetName.equals("whiteSpace")) {
                            this.whiteSpace= facet.getValue();
                            this.hasWhiteSpaceFacet=true;
                        } else{
                            System.out.println("Facet: " + facetName + " not recognised");
                        }
                    }else{
                        System.out.println( facet.getName() + " - has value: " +facet.getValue()  + " - not valid");
                    }
                    }catch(NumberFormatException e){
                        System.out.println( facet.getName() + " - has value: " +facet.getValue()  + " - not valid");
                    }
                    
                }
                
            }
        }catch(Exception e){
            
        }
    }

    /**
     * Constructor for the case of  <code>DTD Element Declaration<code>
	 * <p>
     * @param node the <code>DTD Element Declaration</code>
     */
    public SimpleTypeFacets(ElementDecl2 node) {
        try{
            // For DTD elements, the base type shown is the declaration's source URL, not a
            // datatype; no facets are set.
            this.baseType=node.getSourceUrl();
            
        }catch(Exception e){
            
        }
    }
    /**
     * Constructor for the case of  <code>DTD Attribute Declaration<code>
	 * <p>
     * @param node the <code>DTD Attribute Declaration</code>
     */
    public SimpleTypeFacets (AttributeDecl2 node) {
        try{
            // The DTD attribute type becomes the base type; no facets are set.
            this.baseType=node.getType();
            
        }catch(Exception e){
            
        }
    }
    /**
     * Constructor for the case of  <code>RNG displays<code>
	 * <p>
     * @param node the <code>RELAXNG Element Declaration</code>
     */
    public SimpleTypeFacets (RngNameNode node) {
        try{
            // For RELAX NG names, the base type shown is the source URL; no facets are set.
            this.baseType=node.getSourceUrl();
            
        }catch(Exception e){
            
        }
    }
    /**
     * Constructor for the case of  <code>RNG datatypes<code>
	 * <p>
     * @param node the <code>RELAXNG Datatype Declaration</code>
     */
    public SimpleTypeFacets (NamedValue node) {
        try{
            // The RELAX NG datatype name becomes the base type; no facets are set.
            this.baseType=node.getDatatype();
            
        }catch(Exception e){
            
        }
    }
    /**
     * Returns the Enumeration Available Flag.
     */
    public boolean isEnumerationFlag() {
        return enumerationFlag;
    }

    /**
     * Sets the Enumeration Flag.
     */
    public void setEnumerationFlag(boolean enumerationFlag) {
        // Does not change the enumerated flag, which is the flag toHtml and isValid test.
        this.enumerationFlag=enumerationFlag;
    }

    /**
     * Returns the fraction digits.
     */
    public int getFractionDigits() {
        return fractionDigits;
    }

    /**
     * Sets the fraction digits.
     */
    public void setFractionDigits(int fractionDigits) {
        this.fractionDigits=fractionDigits;
    }

    /**
     * Returns the length.
     */
    public int getLength() {
        return length;
    }

    /**
     * Sets the length.
     */
    public void setLength(int length) {
        // Value setters never touch the matching has-flag. Set both for a facet to be shown by
        // toHtml or checked by isValid.
        this.length=length;
    }

    /**
     * Returns the maximum exclusive value.
     */
    public int getMaxExclusive() {
        return maxExclusive;
    }

    /**
     * Sets the maximum exclusive value.
     */
    public void setMaxExclusive(int maxExclusive) {
        this.maxExclusive=maxExclusive;
    }

    /**
     * Returns the Maximum inclusive value.
     */
    public int getMaxInclusive() {
        return maxInclusive;
    }

    /**
     * Sets the Maximum inclusive value.
     */
    public void setMaxInclusive(int maxInclusive) {
        this.maxInclusive=maxInclusive;
    }

    /**
     * Returns the Maximum Length.
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Sets the Maximum Length.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength=maxLength;
    }

    /**
     * Returns the minimum exclusive value.
     */
    public int getMinExclusive() {
        return minExclusive;
    }

    /**
     * Sets the minimum exclusive value.
     */
    public void setMinExclusive(int minExclusive) {
        this.minExclusive=minExclusive;
    }

    /**
     * Returns the minimum inclusive value.
     */
    public int getMinInclusive() {
        return minInclusive;
    }

    /**
     * Sets the minimum inclusive value.
     */
    public void setMinInclusive(int minInclusive) {
        this.minInclusive=minInclusive;
    }

    /**
     * Returns the Minimum Length.
     */
    public int getMinLength() {
        return minLength;
    }

    /**
     * Sets the Minimum Length.
     */
    public void setMinLength(int minLength) {
        this.minLength=minLength;
    }

    /**
     * Returns the Pattern.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the pattern.
     */
    public void setPattern(String pattern) {
        this.pattern=pattern;
    }

    /**
     * Returns the Total Digits.
     */
    public int getTotalDigits() {
        return totalDigits;
    }

    /**
     * Sets the Total Digits.
     */
    public void setTotalDigits(int totalDigits) {
        this.totalDigits=totalDigits;
    }

    /**
     * Returns the Whitespace.
     */
    public String getWhiteSpace() {
        return whiteSpace;
    }

    /**
     * Sets the Whitespace.
     */
    public void setWhiteSpace(String whiteSpace) {
        this.whiteSpace=whiteSpace;
    }
    /**
     * Returns a HTML rendering of these facets
     */

    public String toHtml(){
        // Builds table rows only, with no enclosing table element, so the caller supplies it. The
        // base type row always comes first, and a null base type is printed as the text "null".
        String returnString="";
        String baseTypeString=getBaseType();
        if( baseTypeString==null){
            // Only logged; rendering continues with the null value.
            System.out.println("baseType string is null: ");
        }
        returnString=returnString + "<tr><td><b><font color='#800000'>Base Type</b><font color='#000000'></td><td>";
        returnString=returnString + baseTypeString+ "</td></tr>";
        if ( this.hasMinLengthFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Min Length</b><font color='#000000'></td><td>";
            returnString=returnString + this.getMinLength() + "</td></tr>";
        }
        if ( this.hasMaxLengthFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Max Length</b><font color='#000000'></td><td>";
            returnString=returnString + this.getMaxLength() + "</td></tr>";
        }
        if ( this.hasLengthFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Length</b><font color='#000000'></td><td>";
            returnString=returnString + this.getLength() + "</td></tr>";
        }
        if ( this.hasFractionDigitsFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Fraction Digits</b><font color='#000000'></td><td>";
            returnString=returnString + this.getFractionDigits() + "</td></tr>";
        }
        if ( this.hasMaxExclusiveFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Max Exclusive</b><font color='#000000'></td><td>";
            returnString=returnString + this.getMaxExclusive() + "</td></tr>";
        }
        if ( this.hasMaxInclusiveFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Max Inclusive</b><font color='#000000'></td><td>";
            returnString=returnString + this.getMaxInclusive() + "</td></tr>";
        }
        if ( this.hasMinExclusiveFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Min Exclusive</b><font color='#000000'></td><td>";
            returnString=returnString + this.getMinExclusive() + "</td></tr>";
        }
        if ( this.hasMinInclusiveFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Min Inclusive</b><font color='#000000'></td><td>";
            returnString=returnString + this.getMinInclusive() + "</td></tr>";
        }
        if ( this.hasPatternFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Pattern</b><font color='#000000'></td><td>";
            returnString=returnString + this.getPattern() + "</td></tr>";
        }
        
        if ( this.hasTotalDigitsFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Total Digits</b><font color='#000000'></td><td>";
            returnString=returnString + this.getTotalDigits() + "</td></tr>";
        }
        if ( this.hasWhiteSpaceFacet()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Whitespace</b><font color='#000000'></td><td>";
            returnString=returnString + this.getWhiteSpace() + "</td></tr>";
        }
        // The row appears when enumerated is set, but its cell shows enumerationFlag, so the two
        // can differ if they were set separately.
        if ( this.isEnumerated()){
            returnString=returnString + "<tr><td><b><font color='#800000'>Enumerated Values</b><font color='#000000'></td><td>";
            returnString=returnString + this.isEnumerationFlag() + "</td></tr>";
        }
        return returnString;
    }
    /**
     * Returns True if Simple Type Has enumerated values
     */
    public boolean isEnumerated(){
        return this.enumerated;
    }
    
       /**
     * Sets the enumeration value flag
     */
    public void setEnumerated(boolean enumerated){
        // Independent of enumerationFlag; the constructors set both, but this setter changes only
        // this one.
        this.enumerated=enumerated;
    }
    /**
     * Returns True if Simple Type Has a Length Facet
     */
    public boolean hasLengthFacet(){
        return this.hasLengthFacet;
    }
    
    /**
     * Sets the Length flag
     */
    public void setLengthFacet(boolean length){
        this.hasLengthFacet=length;
    }
    
    /**
     * Returns True if Simple Type Has a FractionDigits Facet
     */
    public boolean hasFractionDigitsFacet(){
        return this.hasFractionDigitsFacet;
    }
    
    /**
     * Sets the FractionDigits flag
     */
    public void setFractionDigitsFacet(boolean fractionDigits){
        this.hasFractionDigitsFacet=fractionDigits;
    }
    /**
     * Returns True if Simple Type Has a MaxExclusive Facet
     */
    public boolean hasMaxExclusiveFacet(){
        return this.hasMaxExclusiveFacet;
    }
    
    /**
     * Sets the MaxExclusive flag
     */
    public void setMaxExclusiveFacet(boolean maxExclusive){
        this.hasMaxExclusiveFacet=maxExclusive;
    }
    
    /**
     * Returns True if Simple Type Has a MaxInclusive Facet
     */
    public boolean hasMaxInclusiveFacet(){
        return this.hasMaxInclusiveFacet;
    }
    
    /**
     * Sets the MaxInclusive flag
     */
    public void setMaxInclusiveFacet(boolean maxInclusive){
        this.hasMaxInclusiveFacet=maxInclusive;
    }
    
    /**
     * Returns True if Simple Type Has a MaxLength Facet
     */
    public boolean hasMaxLengthFacet(){
        return this.hasMaxLengthFacet;
    }
    
    /**
     * Sets the MaxLength flag
     */
    public void setMaxLengthFacet(boolean maxLength){
        this.hasMaxLengthFacet=maxLength;
    }
    
    /**
     * Returns True if Simple Type Has a MinExclusive Facet
     */
    public boolean hasMinExclusiveFacet(){
        return this.hasMinExclusiveFacet;
    }
    
    /**
     * Sets the MinExclusiveflag
     */
    public void setMinExclusiveFacet(boolean MinExclusive){
        this.hasMinExclusiveFacet=MinExclusive;
    }
        
    /**
     * Returns True if Simple Type Has a MinInclusveFacet
     */
    public boolean hasMinInclusiveFacet(){
        return this.hasMinInclusiveFacet;
    }
    
    /**
     * Sets the MinInclusive flag
     */
    public void setMinInclusiveFacet(boolean MinInclusive){
        this.hasMinInclusiveFacet=MinInclusive;
    }
    
    /**
     * Returns True if Simple Type Has a MinLength Facet
     */
    public boolean hasMinLengthFacet(){
        return this.hasMinLengthFacet;
    }
    
    /**
     * Sets the MinLength flag
     */
    public void setMinLengthFacet(boolean minLength){
        this.hasMinLengthFacet=minLength;
    }
    
    /**
     * Returns True if Simple Type Has a Pattern Facet
     */
    public boolean hasPatternFacet(){
        return this.hasPatternFacet;
    }
    
    /**
     * Sets the Pattern flag
     */
    public void setPatternFacet(boolean pattern){
        this.hasPatternFacet=pattern;
    }
    
    /**
     * Returns True if Simple Type Has a TotalDigits Facet
     */
    public boolean hasTotalDigitsFacet(){
        return this.hasTotalDigitsFacet;
    }
    
    /**
     * Sets the TotalDigits flag
     */
    public void setTotalDigitsFacet(boolean totalDigits){
        this.hasTotalDigitsFacet=totalDigits;
    }
    
    /**
     * Returns True if Simple Type Has a WhiteSpace Facet
     */
    public boolean hasWhiteSpaceFacet(){
        return this.hasWhiteSpaceFacet;
    }
    
    /**
     * Sets the WhiteSpace flag
     */
    public void setWhiteSpaceFacet(boolean whiteSpace){
        this.hasWhiteSpaceFacet=whiteSpace;
    }
    
    /**
     * Returns Base Type
     */
    public String getBaseType() {
        return this.baseType;
    }
    /**
     * Sets Base Type
     */
    public void setBaseType( String baseType ) {
        this.baseType=baseType;
    }
    
    /**
     * Returns if a given String value is valid as per the given facets
     */
    public boolean isValid(Object value) {
        // Checks run in a fixed order, and the first failure returns false. Any exception not
        // caught locally, such as a null value or the Number cast on a non-Number, reaches the
        // outer catch and also gives false.
        try{
            if(this.hasMinLengthFacet() && value.toString().length() < this.getMinLength()){
                return false;
            }
            if(this.hasMaxLengthFacet() && value.toString().length() > this.getMaxLength()){
                return false;
            }
            // An empty value skips the length check, so "" passes a length facet. The minLength
            // and maxLength checks above still apply to it.
            if(this.hasLengthFacet() && value.toString().length() >0 && value.toString().length() != this.getLength() ){
                return false;
            }
            if(this.hasFractionDigitsFacet()){
                String valueString = value.toString();
                // Counts the characters after the first '.'. For example, "3.14" gives 4 - 1 - 1 =
                // 2, so it passes when fractionDigits is at least 2. A value without a point passes
                // for any non-negative fractionDigits.
                int index= valueString.indexOf(".");
                if( index > -1){
                    int length=valueString.length();
                    // number of characters after the decimal point
                    if( length - index - 1 > this.getFractionDigits()){
                        return false;
                    }
                }else if( this.getFractionDigits() < 0){
                    return false;
                }
            }
            // The exclusive bounds parse the text like the inclusive bounds below; text that is
            // not a number throws, and the outer catch returns false.
            if( this.hasMaxExclusiveFacet() && new BigDecimal(value.toString()).compareTo(BigDecimal.valueOf(this.getMaxExclusive()))>= 0){
                return false;
            }
            if(this.hasMaxInclusiveFacet()){
                try{
                    if( value.toString().length()==0){
                        return false;
                    }
                    // The text must be a decimal number, so "abc" fails this
                    // facet. For example, maxInclusive 10 accepts "10" and rejects "11".
                    if (new BigDecimal(value.toString()).compareTo(BigDecimal.valueOf(this.getMaxInclusive())) > 0){
                        return false;
                    }
                }catch(Exception e){
            e.printStackTrace();
                    return false;
                }
            }
            if( this.hasMinExclusiveFacet() && new BigDecimal(value.toString()).compareTo(BigDecimal.valueOf(this.getMinExclusive()))<= 0){
                return false;
            }
            if(this.hasMinInclusiveFacet()){
                try{
                    if( value.toString().length()==0){
                        return false;
                    }
                    // Uses the same decimal parsing as maxInclusive. For example, minInclusive 0
                    // rejects "-1" and accepts "0".
                    if (new BigDecimal(value.toString()).compareTo(BigDecimal.valueOf(this.getMinInclusive())) < 0){
                        return false;
                    }
                }catch(Exception e){
            e.printStackTrace();
                    return false;
                }
            }
            if(this.hasPatternFacet()){
                try{
                    // An empty value fails whenever a pattern facet exists, even if the pattern
                    // could match the empty string.
                    if( value.toString().length()==0){
                        return false;
                    }
                    
                    // matches() requires the whole value to match, not just a substring. The
                    // pattern is compiled again on every call. A pattern that fails to compile is
                    // ignored by the catch below, and the value passes this check.
                    boolean valid=Pattern.compile(this.getPattern()).matcher(value.toString()).matches();
                    if(!valid){
                        return false;
                    }
                }catch( PatternSyntaxException e){
                    
                }
                
            }
            // Each character must be a digit or '.', and the number of digits, leading and
            // trailing fractional zeros aside, must not exceed the facet. For example, "-5" fails
            // on the sign, and "0.50" has one digit.
            if(this.hasTotalDigitsFacet()){
                String valueString = value.toString();
                for( int i=0;i<valueString.length();i++){
                    if(!Character.isDigit(valueString.charAt(i)) && !(valueString.charAt(i)=='.')){
                        return false;
                    }
                }
                if( valueString.length()>0){
                    BigDecimal number = new BigDecimal(valueString).stripTrailingZeros();
                    if( number.precision() - Math.min(number.scale(), 0) > this.getTotalDigits()){
                        return false;
                    }
                }
            }
            if(this.hasWhiteSpaceFacet()){
                // the whitespace facet is not checked
            }
            
            if(this.isEnumerated()){
                return true; //NOT CHECKED YET!!!
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
