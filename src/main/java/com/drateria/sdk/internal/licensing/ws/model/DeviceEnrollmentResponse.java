/*
 * Immutable reply to createLicense, filled by Gson from the JSON response by field name: a client
 * certificate string and a list of signed license strings.
 */
package com.drateria.sdk.internal.licensing.ws.model;

import java.util.List;

/**
 * Response representation for a license enrollment.
 *
 */
public class DeviceEnrollmentResponse {
    /**
     * Keys missing from the JSON leave these null, which equals and hashCode allow for.
     */
    public final String clientCertificate;
    public final List<String> signedLicenses;

    public DeviceEnrollmentResponse(String clientCertificate, List<String> signedLicenses) {
        this.clientCertificate = clientCertificate;
        this.signedLicenses = signedLicenses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEnrollmentResponse that = (DeviceEnrollmentResponse) o;

        if (clientCertificate != null ? !clientCertificate.equals(that.clientCertificate) : that.clientCertificate != null)
            return false;
        // List equality is order-sensitive: the same licenses in another order are not equal.
        return signedLicenses != null ? signedLicenses.equals(that.signedLicenses) : that.signedLicenses == null;

    }

    @Override
    public int hashCode() {
        int result = clientCertificate != null ? clientCertificate.hashCode() : 0;
        result = 31 * result + (signedLicenses != null ? signedLicenses.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeviceEnrollmentResponse{");
        sb.append("clientCertificate='").append(clientCertificate).append('\'');
        // The list is printed unquoted through its own toString.
        sb.append(", signedLicenses=").append(signedLicenses);
        sb.append('}');
        return sb.toString();
    }
}
