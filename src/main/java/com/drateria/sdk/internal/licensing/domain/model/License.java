/*
 * Holds the fields shared by every license kind: text fields for type, name, contact details and a
 * sub-licensing public key, plus four long values named lastModified, startDate, expirationDate
 * and graceEndDate. All are public final and set once by the constructor. Equality, hashing and
 * the text form cover all ten fields, and SdkLicense builds on them by calling super.equals and
 * super.hashCode. A nested RuntimeEnvironment value class pairs two flags with its own equality.
 */
package com.drateria.sdk.internal.licensing.domain.model;

public class License {
    public final String type;
    public final String name;
    public final long lastModified;
    public final String companyName;
    public final String contactInfo;
    public final String contactEmail;
    public final String subLicensingPublicKey;
    public final long startDate;
    public final long expirationDate;
    public final long graceEndDate;

    public License(String type, String name, long lastModified, String companyName, String contactInfo, String contactEmail, String subLicensingPublicKey, long startDate, long expirationDate, long graceEndDate) {
        this.type = type;
        this.name = name;
        this.lastModified = lastModified;
        this.companyName = companyName;
        this.contactInfo = contactInfo;
        this.contactEmail = contactEmail;
        this.subLicensingPublicKey = subLicensingPublicKey;
        this.startDate = startDate;
        this.expirationDate = expirationDate;
        this.graceEndDate = graceEndDate;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() rather than instanceof means a License never equals a subclass
        // instance, and two subclass instances must be of exactly the same class.
        if (o == null || getClass() != o.getClass()) return false;

        License license = (License) o;

        // The long fields are compared first as plain primitive checks; each String field after
        // them treats two nulls as equal and a null against a non-null as unequal.
        if (lastModified != license.lastModified) return false;
        if (startDate != license.startDate) return false;
        if (expirationDate != license.expirationDate) return false;
        if (graceEndDate != license.graceEndDate) return false;
        if (type != null ? !type.equals(license.type) : license.type != null) return false;
        if (name != null ? !name.equals(license.name) : license.name != null) return false;
        if (companyName != null ? !companyName.equals(license.companyName) : license.companyName != null)
            return false;
        if (contactInfo != null ? !contactInfo.equals(license.contactInfo) : license.contactInfo != null)
            return false;
        if (contactEmail != null ? !contactEmail.equals(license.contactEmail) : license.contactEmail != null)
            return false;
        if (subLicensingPublicKey != null ? !subLicensingPublicKey.equals(license.subLicensingPublicKey) : license.subLicensingPublicKey != null)
            return false;


        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 before adding the next field, so field
        // order changes the hash; a null String contributes 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Folds the 64-bit value into an int by XORing its high and low halves; for lastModified
        // 0x100000001 both halves are 1, so this term adds 0.
        result = 31 * result + (int) (lastModified ^ (lastModified >>> 32));
        result = 31 * result + (companyName != null ? companyName.hashCode() : 0);
        result = 31 * result + (contactInfo != null ? contactInfo.hashCode() : 0);
        result = 31 * result + (contactEmail != null ? contactEmail.hashCode() : 0);
        result = 31 * result + (subLicensingPublicKey != null ? subLicensingPublicKey.hashCode() : 0);
        result = 31 * result + (int) (startDate ^ (startDate >>> 32));
        result = 31 * result + (int) (expirationDate ^ (expirationDate >>> 32));
        result = 31 * result + (int) (graceEndDate ^ (graceEndDate >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "License{" +
            "type='" + type + '\'' +
            ", name='" + name + '\'' +
            ", lastModified=" + lastModified +
            ", companyName='" + companyName + '\'' +
            ", contactInfo='" + contactInfo + '\'' +
            ", contactEmail='" + contactEmail + '\'' +
            ", subLicensingPublicKey='" + subLicensingPublicKey + '\'' +
            ", startDate=" + startDate +
            ", expirationDate=" + expirationDate +
            ", graceEndDate=" + graceEndDate +
            '}';
    }

    /**
     * Pairs two flags in an immutable value with field-wise equality; for server true and
     * deviceTied true the hash is 31*1+1 = 32.
     */
    public static class RuntimeEnvironment {

        public final boolean server;
        public final boolean deviceTied;

        public RuntimeEnvironment(boolean server, boolean deviceTied) {
            this.server = server;
            this.deviceTied = deviceTied;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RuntimeEnvironment that = (RuntimeEnvironment) o;

            if (server != that.server) return false;
            return deviceTied == that.deviceTied;

        }

        @Override
        public int hashCode() {
            int result = (server ? 1 : 0);
            result = 31 * result + (deviceTied ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RuntimeEnvironment{" +
                "server=" + server +
                ", deviceTied=" + deviceTied +
                '}';
        }
    }

}
