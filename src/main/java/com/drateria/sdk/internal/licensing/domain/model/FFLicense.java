/*
 * Extends the base License record with a version string, three feature flags and one enforced
 * preference, all public final and set once at construction. The nested Features and
 * EnforcedPreferences value classes define their own equality, hashing and text form. FFLicense
 * itself does not override equals, hashCode or toString, so those come from License and look only
 * at the ten shared fields.
 */
package com.drateria.sdk.internal.licensing.domain.model;

public class FFLicense extends License {

    public final String version;
    public final Features features;
    public final EnforcedPreferences enforcedPreferences;


    /**
     * Passes the first ten arguments unchanged and in the same order to License, then keeps the
     * last three as given, with no null check on features or enforcedPreferences.
     */
    public FFLicense(String type,
        String name,
        long lastModified,
        String companyName,
        String contactInfo,
        String contactEmail,
        String subLicensingPublicKey,
        long startDate,
        long expirationDate,
        long graceEndDate,
        String version,
        Features features,
        EnforcedPreferences enforcedPreferences) {
        super(type, name, lastModified, companyName, contactInfo, contactEmail, subLicensingPublicKey, startDate, expirationDate, graceEndDate);
        this.version = version;
        this.features = features;
        this.enforcedPreferences = enforcedPreferences;
    }

    public static class Features {
        public final boolean base;
        public final boolean stereoLiveness;
        public final boolean export;

        public Features(boolean base, boolean stereoLiveness, boolean export) {
            this.base = base;
            this.stereoLiveness = stereoLiveness;
            this.export = export;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Features features = (Features) o;

            if (base != features.base) return false;
            if (stereoLiveness != features.stereoLiveness) return false;
            return export == features.export;

        }

        @Override
        public int hashCode() {
            // Folds the three flags in declaration order with multiplier 31; for example base
            // true, stereoLiveness false, export true gives 1, then 31, then 962.
            int result = (base ? 1 : 0);
            result = 31 * result + (stereoLiveness ? 1 : 0);
            result = 31 * result + (export ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Features{" +
                "base=" + base +
                ", stereoLiveness=" + stereoLiveness +
                ", export=" + export +
                '}';
        }
    }

    public static class EnforcedPreferences {
        public final boolean mandatoryLiveness;

        public EnforcedPreferences(boolean mandatoryLiveness) {
            this.mandatoryLiveness = mandatoryLiveness;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            EnforcedPreferences that = (EnforcedPreferences) o;

            return mandatoryLiveness == that.mandatoryLiveness;

        }

        @Override
        public int hashCode() {
            // With only one flag the hash is just 1 or 0, which is enough to stay consistent with
            // equals.
            return (mandatoryLiveness ? 1 : 0);
        }

        @Override
        public String toString() {
            return "EnforcedPreferences{" +
                "mandatoryLiveness=" + mandatoryLiveness +
                '}';
        }
    }
}
