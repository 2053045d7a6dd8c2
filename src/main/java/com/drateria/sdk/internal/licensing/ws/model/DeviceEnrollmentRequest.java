/*
 * Immutable value carrying the five strings of an enrollment request. createLicense serializes it
 * with Gson, which uses the field names as JSON keys, so renaming a field changes what the server
 * receives. Equality, hashing and toString all cover the same five fields and tolerate nulls.
 */
package com.drateria.sdk.internal.licensing.ws.model;

/**
 * Representation of a license enrollment request.
 *
 */
public class DeviceEnrollmentRequest {
    public final String challenge;
    public final String csr;
    public final String deviceId;
    public final String usedBundleId;
    public final String parentLicenseId;

    public DeviceEnrollmentRequest(String challenge,
                                   String csr,
                                   String deviceId,
                                   String usedBundleId,
                                   String parentLicenseId) {
        this.challenge = challenge;
        this.csr = csr;
        this.deviceId = deviceId;
        this.usedBundleId = usedBundleId;
        this.parentLicenseId = parentLicenseId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEnrollmentRequest that = (DeviceEnrollmentRequest) o;

        // Each field is compared null-safely: two nulls match, and a null never matches a value.
        if (challenge != null ? !challenge.equals(that.challenge) : that.challenge != null)
            return false;
        if (csr != null ? !csr.equals(that.csr) : that.csr != null) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;
        if (usedBundleId != null ? !usedBundleId.equals(that.usedBundleId) : that.usedBundleId != null)
            return false;
        return parentLicenseId != null ? parentLicenseId.equals(that.parentLicenseId) : that.parentLicenseId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with null hashing to 0 and each step multiplying by 31,
        // so equal objects hash equally. All five null gives 0.
        int result = challenge != null ? challenge.hashCode() : 0;
        result = 31 * result + (csr != null ? csr.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (usedBundleId != null ? usedBundleId.hashCode() : 0);
        result = 31 * result + (parentLicenseId != null ? parentLicenseId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeviceEnrollmentRequest{");
        // Values are wrapped in single quotes, so a null field prints as 'null', just like the
        // string "null".
        sb.append("challenge='").append(challenge).append('\'');
        sb.append(", csr='").append(csr).append('\'');
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", usedBundleId='").append(usedBundleId).append('\'');
        sb.append(", parentLicenseId='").append(parentLicenseId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
