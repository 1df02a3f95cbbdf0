/*
 * Renders the license fields inherited from LicenseData as XML text. Each method ending in 2 wraps
 * one field's current value in an element named by the matching tag constant. toXml puts all ten
 * of them, one per tab-indented line, inside a License root under an XML header, while
 * toXmlSummary joins five of them with no whitespace and no root. Two static helpers build file
 * paths ending in license.xml.
 */
package com.welrozo.license;

import java.io.File;

/**
 * Dealing with tags and conversion.
 */
public class License extends LicenseData {
    public static final String LICENSE_TAG = "License";

    public static final String PRODUCT_NAME_TAG = "Product_Name";
    public static final String PRODUCT_VERSION_TAG = "Product_Version";
    public static final String FIRST_NAME_TAG = "First_Name";
    public static final String LAST_NAME_TAG = "Last_Name";
    public static final String USER_EMAIL_TAG = "User_Email";
    public static final String CREATION_DATE_TAG = "Creation_Date";
    public static final String LICENSE_TYPE_TAG = "License_Type";
    public static final String SIGN_TAG = "Sign";
    public static final String COMMENT_TAG = "Comment";
    public static final String MAX_EXPIRY_DAYS_TAG = "Max_Expiry_Days";

    public static final String LICENSE_FILE_NAME = "license.xml";
    public static final String INDENT = "\t";
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String ENCODING = "UTF-8";

    /**
     * Values are appended exactly as the getters return them, so a product name of X yields
     * <Product_Name>X</Product_Name>.
     */
    public String getProductName2() {
        return new StringBuffer("<").append(PRODUCT_NAME_TAG).append(">").append(super
                .getProductName()).append("</").append(PRODUCT_NAME_TAG).append(">").toString();
    }

    public String getProductVersion2() {
        return new StringBuffer("<").append(PRODUCT_VERSION_TAG).append(">").append(super
                .getProductVersion()).append("</").append(PRODUCT_VERSION_TAG).append(">")
                .toString();
    }

    public String getFirstName2() {
        return new StringBuffer("<").append(FIRST_NAME_TAG).append(">").append(super
                .getFirstName()).append("</").append(FIRST_NAME_TAG).append(">").toString();
    }

    public String getLastName2() {
        return new StringBuffer("<").append(LAST_NAME_TAG).append(">").append(super
                .getLastName()).append("</").append(LAST_NAME_TAG).append(">").toString();
    }

    public String getUserEmail2() {
        return new StringBuffer("<").append(USER_EMAIL_TAG).append(">").append(super
                .getUserEmail()).append("</").append(USER_EMAIL_TAG).append(">").toString();
    }

    public String getCreationDate2() {
        return new StringBuffer("<").append(CREATION_DATE_TAG).append(">").append(super
                .getCreationDate()).append("</").append(CREATION_DATE_TAG).append(">").toString();
    }

    public String getLicenseType2() {
        return new StringBuffer("<").append(LICENSE_TYPE_TAG).append(">").append(super
                .getLicenseType()).append("</").append(LICENSE_TYPE_TAG).append(">").toString();
    }

    /**
     * The content is the formatted signature from LicenseData.getSign, not the raw encoded string
     * stored there.
     */
    public String getSign2() {
        return new StringBuffer("<").append(SIGN_TAG).append(">").append(super.getSign()).append(
                "</").append(SIGN_TAG).append(">").toString();
    }

    public String getComment2() {
        return new StringBuffer("<").append(COMMENT_TAG).append(">").append(super.getComment())
                .append("</").append(COMMENT_TAG).append(">").toString();
    }

    /**
     * The int is appended in decimal, so 30 gives <Max_Expiry_Days>30</Max_Expiry_Days>.
     */
    public String getMaxExpiryDays2() {
        return new StringBuffer("<").append(MAX_EXPIRY_DAYS_TAG).append(">").append(super
                .getMaxExpiryDays()).append("</").append(MAX_EXPIRY_DAYS_TAG).append(">")
                .toString();
    }

    /**
     * Covers product name, e-mail, creation date, license type and expiry days, in that order.
     * Version, names, signature and comment are left out, and the fragments are joined directly
     * with no separators between them.
     */
    public String toXmlSummary() {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(getProductName2());
        buffer.append(getUserEmail2());
        buffer.append(getCreationDate2());
        buffer.append(getLicenseType2());
        buffer.append(getMaxExpiryDays2());
        return buffer.toString();
    }

    /**
     * No separator is inserted between lax.dir and the file name, so the property must already end
     * with one: a value of /opt/app/ gives /opt/app/license.xml. When the property is unset, empty
     * or only whitespace, the bare name is returned and resolves against the working directory.
     */
    public static String getLicenseFilePath() {
        String licFileLoc = null;
        String laxDir = System.getProperty("lax.dir");

        if ((laxDir != null) && (laxDir.trim().length() > 0)) {
            licFileLoc = new StringBuffer(laxDir).append(LICENSE_FILE_NAME).toString();
        } else {
            licFileLoc = LICENSE_FILE_NAME;
        }

        return licFileLoc;
    }

    /**
     * Joins user.home, a .xngr directory and the file name with the platform separator, for
     * example /home/u/.xngr/license.xml on Unix. The file's existence is not checked.
     */
    public static String getDefaultLicensePath() {
        String licFileLoc = null;
        String userHome = System.getProperty("user.home");

        licFileLoc = new StringBuffer(userHome).append(File.separator).append(".xngr").append(
                File.separator).append(LICENSE_FILE_NAME).toString();

        return licFileLoc;
    }

    public String toXml() {
        StringBuffer licStr = new StringBuffer("");
        // The header declares UTF-8, matching ENCODING, so whatever writes the returned string out
        // has to use that encoding for the declaration to hold.
        String xmlHdr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

        String indent = "\t";

        try {
            // Every line, the last one included, ends with the platform line separator, so the
            // output's line endings differ between systems.
            licStr.append(new StringBuffer().append(xmlHdr).append(LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append("<").append(LICENSE_TAG).append(">").append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getProductName2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getProductVersion2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getFirstName2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getLastName2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getUserEmail2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getCreationDate2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getLicenseType2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getSign2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getComment2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append(indent).append(getMaxExpiryDays2()).append(
                    LINE_SEPARATOR).toString());
            licStr.append(new StringBuffer().append("</").append(LICENSE_TAG).append(">").append(
                    LINE_SEPARATOR).toString());
        } catch (Exception ae) {
            // An exception is only printed to standard output, and whatever had been appended up
            // to that point is still returned.
            System.out.println(new StringBuffer().append("EXCEPTION = ").append(ae.getMessage())
                    .toString());
        }

        return licStr.toString();
    }
}
