/*
 * Persists licensing data in a key-value store under five fixed keys, turning each value into
 * bytes on write and back on read. Strings use the platform default charset both ways, the version
 * is a four-byte big-endian int, and the biometric license map is JSON written by the injected
 * Gson. Each getter checks contains first, so an absent key yields null, an empty map or the
 * default version instead of a read.
 */
package com.drateria.sdk.internal.licensing.domain.persistence;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import com.drateria.sdk.internal.licensing.domain.persistence.model.BiometricLicense;
import com.drateria.sdk.model.data.persistence.IKVStore;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public class LicensingStorage {

    /**
     * These strings are the stored names; changing one leaves data written under the old name
     * unreadable here.
     */
    private static final String KEY_VERSION = "key_version";

    private static final String KEY_LICENSE_ID = "key_license_id";

    private static final String KEY_DEVICE_CERTIFICATE = "key_device_certificate";

    private static final String KEY_SDK_LICENSE = "key_sdk_license";

    private static final String KEY_BIOMETRIC_LICENSES = "key_biometric_licenses";


    /**
     * Returned by getVersion when no version has been stored.
     */
    private static final int VERSION = 1;

    private final IKVStore mKVStore;
    private final Gson mGson;

    public LicensingStorage(IKVStore kvStore, Gson gson) {
        mKVStore = kvStore;
        mGson = gson;
    }

    /**
     * Removes all five keys in a single delete call.
     */
    public void clear() {
        mKVStore.delete(KEY_VERSION,
            KEY_LICENSE_ID,
            KEY_DEVICE_CERTIFICATE,
            KEY_SDK_LICENSE,
            KEY_BIOMETRIC_LICENSES);
    }

    public Map<String, BiometricLicense> getBiometricLicenses() {
        if (!mKVStore.contains(KEY_BIOMETRIC_LICENSES)) {
            return Collections.emptyMap();
        }

        byte[] bytes = mKVStore.read(KEY_BIOMETRIC_LICENSES);
        // The anonymous TypeToken subclass captures the generic Map<String, BiometricLicense>
        // type, which a plain Class object cannot carry, so Gson builds values of the right type.
        return mGson.fromJson(new String(bytes), new TypeToken<Map<String, BiometricLicense>>() {
        }.getType());
    }

    public String getCertificate() {
        if (!mKVStore.contains(KEY_DEVICE_CERTIFICATE)) {
            return null;
        }

        return new String(mKVStore.read(KEY_DEVICE_CERTIFICATE));
    }

    public String getLicenseId() {
        if (!mKVStore.contains(KEY_LICENSE_ID)) {
            return null;
        }

        return new String(mKVStore.read(KEY_LICENSE_ID));
    }

    public String getSdkLicense() {
        if (!mKVStore.contains(KEY_SDK_LICENSE)) {
            return null;
        }

        return new String(mKVStore.read(KEY_SDK_LICENSE));
    }

    public int getVersion() {
        if (!mKVStore.contains(KEY_VERSION)) {
            return VERSION;
        }

        // Reads the first four bytes as a big-endian int, matching putVersion; for example version
        // 1 is stored as 00 00 00 01.
        return ByteBuffer.wrap(mKVStore.read(KEY_VERSION)).getInt();
    }

    public void putBiometricLicenses(Map<String, BiometricLicense> licenses) {
        mKVStore.update(KEY_BIOMETRIC_LICENSES, mGson.toJson(licenses).getBytes());
    }

    public void putCertificate(String certificate) {
        // A null certificate throws NullPointerException from getBytes; removeCertificate is the
        // way to drop the value.
        mKVStore.update(KEY_DEVICE_CERTIFICATE, certificate.getBytes());
    }

    public void putSdkLicense(String sdkLicense) {
        mKVStore.update(KEY_SDK_LICENSE, sdkLicense.getBytes());
    }

    public void putVersion(int version) {
        mKVStore.update(KEY_VERSION, ByteBuffer.allocate(4).putInt(version).array());
    }

    public void removeBiometricLicenses() {
        mKVStore.delete(KEY_BIOMETRIC_LICENSES);
    }

    public void removeCertificate() {
        mKVStore.delete(KEY_DEVICE_CERTIFICATE);
    }

    public void removeSdkLicense() {
        mKVStore.delete(KEY_SDK_LICENSE);
    }

    public void setLicenseId(String licenseId) {
        // Unlike the other setters, null is allowed here and deletes the key, so getLicenseId then
        // returns null.
        if (licenseId == null) {
            mKVStore.delete(KEY_LICENSE_ID);
        } else {
            mKVStore.update(KEY_LICENSE_ID, licenseId.getBytes());
        }
    }
}
