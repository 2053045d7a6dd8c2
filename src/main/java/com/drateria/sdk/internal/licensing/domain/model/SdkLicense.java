/*
 * Extends License with a list of strings named serverCertHashes and an Enforce value that wraps a
 * list of package names. Unlike FFLicense it overrides equality, hashing and toString so that both
 * extra fields take part, chaining to License for the ten shared fields.
 */
package com.drateria.sdk.internal.licensing.domain.model;

import java.util.List;

public class SdkLicense extends License {

    public final List<String> serverCertHashes;
    public final Enforce enforce;

    /**
     * The lists are kept exactly as passed; the constructor neither copies nor checks them.
     */
    public SdkLicense(String type, String name, long lastModified, String companyName, String contactInfo, String contactEmail, String subLicensingPublicKey, long startDate, long expirationDate, long graceEndDate, List<String> serverCertHashes, Enforce enforce) {
        super(type, name, lastModified, companyName, contactInfo, contactEmail, subLicensingPublicKey, startDate, expirationDate, graceEndDate);
        this.serverCertHashes = serverCertHashes;
        this.enforce = enforce;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Delegating to License.equals repeats the class check and covers the ten shared fields
        // before the two added ones are compared.
        if (!super.equals(o)) return false;

        SdkLicense that = (SdkLicense) o;

        // List.equals compares elements in order, so the same hashes in a different order make two
        // licenses unequal.
        if (serverCertHashes != null ? !serverCertHashes.equals(that.serverCertHashes) : that.serverCertHashes != null)
            return false;
        return enforce != null ? enforce.equals(that.enforce) : that.enforce == null;

    }

    @Override
    public int hashCode() {
        // Starts from the License hash and folds in the two extra fields with multiplier 31, so
        // objects that are equal always get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (serverCertHashes != null ? serverCertHashes.hashCode() : 0);
        result = 31 * result + (enforce != null ? enforce.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists the two added fields before the inherited ones.
        return "SdkLicense{" +
            "serverCertHashes=" + serverCertHashes +
            ", enforce=" + enforce +
            ", type='" + type + '\'' +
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

    public static class Enforce {
        public final List<String> packageNames;

        public Enforce(List<String> packageNames) {
            this.packageNames = packageNames;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Enforce enforce = (Enforce) o;

            // Two null package lists count as equal, and a null list hashes to 0 below.
            return packageNames != null ? packageNames.equals(enforce.packageNames) : enforce.packageNames == null;

        }

        @Override
        public int hashCode() {
            return packageNames != null ? packageNames.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Enforce{" +
                "packageNames=" + packageNames +
                '}';
        }
    }
}
