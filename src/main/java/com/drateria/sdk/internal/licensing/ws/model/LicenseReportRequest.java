/*
 * Tree of immutable values forming the usage report that submitLicenseReport sends as JSON: a list
 * of per-product entries, each pairing a product type with three operation counters. Gson names
 * the JSON keys after the fields: products, then productType and operations, then export, enroll
 * and match. Equality and hashing recurse down the tree, since each level delegates to the next
 * level's equals and hashCode.
 */
package com.drateria.sdk.internal.licensing.ws.model;

import java.util.List;

/**
 * Representation of the usage of a license.
 *
 */
public class LicenseReportRequest {
    public final List<LicenseProductReport> products;

    public LicenseReportRequest(List<LicenseProductReport> products) {
        this.products = products;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LicenseReportRequest that = (LicenseReportRequest) o;

        // List.equals compares elements in order, calling LicenseProductReport.equals on each.
        return products != null ? products.equals(that.products) : that.products == null;
    }

    @Override
    public int hashCode() {
        return products != null ? products.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LicenseReportRequest{");
        sb.append("products=").append(products);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Static so it can be built and deserialized without an enclosing LicenseReportRequest.
     */
    public static class LicenseProductReport {
        public final String productType;
        public final OperationsReport operations;

        public LicenseProductReport(String productType, OperationsReport operations) {

            this.productType = productType;
            this.operations = operations;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LicenseProductReport that = (LicenseProductReport) o;

            if (productType != null ? !productType.equals(that.productType) : that.productType != null)
                return false;
            // Delegates to OperationsReport.equals, which compares the three counters.
            return operations != null ? operations.equals(that.operations) : that.operations == null;
        }

        @Override
        public int hashCode() {
            int result = productType != null ? productType.hashCode() : 0;
            result = 31 * result + (operations != null ? operations.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("LicenseProductReport{");
            sb.append("productType='").append(productType).append('\'');
            sb.append(", operations=").append(operations);
            sb.append('}');
            return sb.toString();
        }

        public static class OperationsReport {
            /**
             * The counters are primitive, so they are never null and are 0 unless set, and Gson
             * writes all three into the JSON.
             */
            public final long export;
            public final long enroll;
            public final long match;

            public OperationsReport(long export, long enroll, long match) {
                this.export = export;
                this.enroll = enroll;
                this.match = match;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                OperationsReport that = (OperationsReport) o;

                if (export != that.export) return false;
                if (enroll != that.enroll) return false;
                return match == that.match;

            }

            @Override
            public int hashCode() {
                // XOR of the high and low 32 bits folds each long into an int, as Long.hashCode
                // does. For example, 1L<<32 folds to 1 and 5 folds to 5, and counters (1, 0, 0)
                // give 1*31*31 = 961.
                int result = (int) (export ^ (export >>> 32));
                result = 31 * result + (int) (enroll ^ (enroll >>> 32));
                result = 31 * result + (int) (match ^ (match >>> 32));
                return result;
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("OperationsReport{");
                // Counters print as bare numbers, unlike the quoted strings elsewhere.
                sb.append("export=").append(export);
                sb.append(", enroll=").append(enroll);
                sb.append(", match=").append(match);
                sb.append('}');
                return sb.toString();
            }
        }
    }
}
