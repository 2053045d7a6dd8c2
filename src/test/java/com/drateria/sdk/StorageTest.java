/*
 * Checks two persistence layers over the in-memory key-value store. The first saves template
 * arrays and reads them back under a component's uid. The second keeps each licensing value under
 * its own key. Both reopen the layer over the same store, to show the state lives in the store and
 * not in the wrapper.
 */
package com.drateria.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drateria.sdk.internal.licensing.domain.persistence.LicensingStorage;
import com.drateria.sdk.internal.licensing.domain.persistence.model.BiometricLicense;
import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;
import com.drateria.sdk.model.biometrics.persistence.impl.BytesTemplatesStorage;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStore;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class StorageTest {

    @Test
    public void templatesAreStoredAndRestoredUnderTheComponentUid() throws IOException {
        IKVStore store = new InMemoryKVStore();
        ITemplatesStorage storage = new BytesTemplatesStorage("4F", store);
        // Restoring before anything is stored throws an IOException naming the uid.
        assertEquals("No templates stored for 4F", assertThrows(IOException.class, storage::restore).getMessage());

        // The empty inner array checks that zero-length templates survive the round trip.
        storage.store(new byte[][]{{1, 2, 3}, {}, {9}});
        assertTrue(store.contains("4F"));
        // A new storage over the same store reads the arrays back, while another uid finds
        // nothing.
        assertArrayEquals(new byte[][]{{1, 2, 3}, {}, {9}}, new BytesTemplatesStorage("4F", store).restore());
        assertThrows(IOException.class, () -> new BytesTemplatesStorage("FACE", store).restore());

        // Writing into the bytes read from the store must not change what restore returns later.
        byte[] value = store.read("4F");
        value[0] = 42;
        assertArrayEquals(new byte[][]{{1, 2, 3}, {}, {9}}, storage.restore());
        // Deleting a missing key alongside a present one does not throw.
        store.delete("4F", "missing");
        assertNull(store.read("4F"));
    }

    @Test
    public void licensingStorageKeepsEachValueUnderItsOwnKey() {
        IKVStore store = new InMemoryKVStore();
        LicensingStorage licensing = new LicensingStorage(store, new Gson());
        // An empty store reports version 1, no biometric licences and no SDK licence.
        assertEquals(1, licensing.getVersion());
        assertTrue(licensing.getBiometricLicenses().isEmpty());
        assertNull(licensing.getSdkLicense());

        licensing.putVersion(3);
        licensing.putSdkLicense("sdk");
        licensing.putCertificate("cert");
        licensing.setLicenseId("id-1");
        licensing.putBiometricLicenses(Collections.singletonMap("4F", new BiometricLicense("signed-4f")));
        // The version is kept as four big-endian bytes, so 3 is stored as 0, 0, 0, 3.
        assertArrayEquals(new byte[]{0, 0, 0, 3}, store.read("key_version"));

        LicensingStorage reopened = new LicensingStorage(store, new Gson());
        assertEquals(3, reopened.getVersion());
        assertEquals("sdk", reopened.getSdkLicense());
        assertEquals("cert", reopened.getCertificate());
        assertEquals("id-1", reopened.getLicenseId());
        Map<String, BiometricLicense> licences = reopened.getBiometricLicenses();
        assertEquals("signed-4f", licences.get("4F").license);

        // Setting the id to null clears it.
        reopened.setLicenseId(null);
        assertNull(reopened.getLicenseId());
        reopened.removeCertificate();
        assertNull(reopened.getCertificate());
        // clear resets the version to 1 and removes the licence keys.
        reopened.clear();
        assertEquals(1, reopened.getVersion());
        assertFalse(store.contains("key_sdk_license"));
        assertFalse(store.contains("key_biometric_licenses"));
    }
}
