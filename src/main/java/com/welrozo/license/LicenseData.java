/*
 * Serializable holder of the license fields that License renders as XML. Every string starts empty
 * and maxExpiryDays starts at 0, so an unset field reads as an empty value rather than null. The
 * signature is kept only in its encoded text form.
 */
package com.welrozo.license;

import com.welrozo.util.codec.ByteEncoder;
import com.welrozo.xngreditor.EditorOptions;

import java.io.Serializable;

public class LicenseData implements Serializable {
    private String productName = "";
    private String productVersion = "";
    private String firstName = "";
    private String lastName = "";
    private String userEmail = "";
    private String creationDate = "";
    private String licenseType = "";
    /**
     * Holds text, never raw bytes. setSign encodes bytes with ByteEncoder before storing them,
     * while setEncodedSign stores the text it is given unchanged.
     */
    private String encodedSign = "";
    private String comment = "";
    private int maxExpiryDays = 0;

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getLicenseType() {
        return licenseType;
    }

    /**
     * Returns the stored text passed through EditorOptions.formatSign, so the result can differ
     * from what setEncodedSign was given.
     */
    public String getSign() {
        return EditorOptions.formatSign(encodedSign);
    }

    public String getComment() {
        return comment;
    }

    public int getMaxExpiryDays() {
        return maxExpiryDays;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public void setEncodedSign(String encodedSign) {
        this.encodedSign = encodedSign;
    }

    /**
     * Replaces any earlier signature, including one set through setEncodedSign.
     */
    public void setSign(byte[] sign) {
        encodedSign = ByteEncoder.encode(sign);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMaxExpiryDays(int maxExpiryDays) {
        this.maxExpiryDays = maxExpiryDays;
    }
}
