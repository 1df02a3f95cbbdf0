/*
 * Serializable bean holding a validity period in days, a seat count, an issuer and a description.
 * These default to 0 and empty strings and have plain getters and setters.
 */
package com.welrozo.license;

import java.io.Serializable;

public class LicenseOptions implements Serializable {
    /**
     * Labels for kinds of license. The setters here do not compare any value against them.
     */
    public static final String PERMANENT = "Permanent";
    public static final String COMPLIMENTARY = "Complimentary";
    public static final String ACADEMIC = "Academic";
    public static final String TEMPORARY = "Temporary";
    public static final String LITE = "Lite";

    private int validityDays = 0;
    private int seats = 0;
    private String issuer = "";
    private String description = "";

    public int getValidityDays() {
        return validityDays;
    }

    public int getSeats() {
        return seats;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Any int is stored as given, including zero or negative values.
     */
    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
