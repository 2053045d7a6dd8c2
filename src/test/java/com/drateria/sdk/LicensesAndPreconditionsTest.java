/*
 * Checks the value semantics of the licence model classes, and the messages and return values of
 * the Preconditions helpers. Small factories build licences that differ only in the field under
 * test, with every other argument fixed, so each assertion isolates one field or the class itself.
 */
package com.drateria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.drateria.sdk.core.util.Preconditions;
import com.drateria.sdk.internal.licensing.domain.model.FFLicense;
import com.drateria.sdk.internal.licensing.domain.model.License;
import com.drateria.sdk.internal.licensing.domain.model.SdkLicense;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicensesAndPreconditionsTest {

    /**
     * Only the name and the ninth argument, called expiration here, vary between calls.
     */
    private static License license(String name, long expiration) {
        return new License("sdk", name, 1L, "Co", "info", "a@b.c", "key", 10L, expiration, 30L);
    }

    /**
     * Only the version and the export flag vary; the other features and the enforced preferences
     * are fixed.
     */
    private static FFLicense ffLicense(String version, boolean export) {
        return new FFLicense("4F", "n", 1L, "Co", "info", "a@b.c", "key", 10L, 20L, 30L, version,
                new FFLicense.Features(true, false, export), new FFLicense.EnforcedPreferences(true));
    }

    private static SdkLicense sdkLicense(String hash, SdkLicense.Enforce enforce) {
        return new SdkLicense("sdk", "n", 1L, "Co", "info", "a@b.c", "key", 10L, 20L, 30L,
                Collections.singletonList(hash), enforce);
    }

    @Test
    public void licensesAreEqualOnlyWithTheSameClassAndFields() {
        assertEquals(license("n", 20L), license("n", 20L));
        assertEquals(license("n", 20L).hashCode(), license("n", 20L).hashCode());
        assertNotEquals(license("n", 20L), license("other", 20L));
        assertNotEquals(license("n", 20L), license("n", 21L));
        // A null name must compare without throwing and differ from a non-null one.
        assertNotEquals(license(null, 20L), license("n", 20L));
        // Same inherited fields, other class: never equal, either way round.
        assertNotEquals(license("n", 20L), ffLicense("1", true));
        assertNotEquals(ffLicense("1", true), license("n", 20L));
    }

    @Test
    public void ffLicenseKeepsLicenseEqualityAndItsValueObjectsCompareByFlags() {
        // Licences differing only in version and export flag are still equal, so FFLicense
        // equality rests on the inherited fields alone.
        assertEquals(ffLicense("1", true), ffLicense("2", false));
        assertEquals(new FFLicense.Features(true, false, true), new FFLicense.Features(true, false, true));
        assertNotEquals(new FFLicense.Features(true, false, true), new FFLicense.Features(true, true, true));
        // Pins the exact hash for these flags, so any change in how Features combines them shows
        // up here.
        assertEquals(962, new FFLicense.Features(true, false, true).hashCode());
        assertNotEquals(new FFLicense.EnforcedPreferences(true), new FFLicense.EnforcedPreferences(false));
    }

    @Test
    public void sdkLicenseAlsoComparesHashesAndEnforcement() {
        SdkLicense.Enforce enforce = new SdkLicense.Enforce(Arrays.asList("com.caltebex.bvs"));
        assertEquals(sdkLicense("h", enforce), sdkLicense("h", new SdkLicense.Enforce(Arrays.asList("com.caltebex.bvs"))));
        assertEquals(sdkLicense("h", enforce).hashCode(), sdkLicense("h", enforce).hashCode());
        assertNotEquals(sdkLicense("h", enforce), sdkLicense("other", enforce));
        // A null Enforce differs from a non-null one, and below, a null list differs from an empty
        // one.
        assertNotEquals(sdkLicense("h", enforce), sdkLicense("h", null));
        assertNotEquals(new SdkLicense.Enforce(null), new SdkLicense.Enforce(Collections.emptyList()));
    }

    @Test
    public void preconditionsThrowWithTheirMessagesAndReturnTheArgument() {
        assertSame("x", Preconditions.checkNotNull("x"));
        assertEquals("id", assertThrows(NullPointerException.class, () -> Preconditions.checkNotNull(null, "id")).getMessage());
        // A null message becomes the text "null".
        assertEquals("null", assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false, null)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false));
        Preconditions.checkArgument(true);
        // checkState without a message leaves the exception message null.
        assertNull(assertThrows(IllegalStateException.class, () -> Preconditions.checkState(false)).getMessage());
        Preconditions.checkState(true, "unused");
        // A blank string is not empty and comes back as is, while null and "" are rejected.
        assertSame(" ", Preconditions.checkStringNotEmpty(" "));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkStringNotEmpty(null));
        assertEquals("empty", assertThrows(IllegalArgumentException.class, () -> Preconditions.checkStringNotEmpty("", "empty")).getMessage());
    }
}
