/*
 * Robolectric tests that exercise three things: licence loading and cache clearing, reading dates
 * into a LicenseRecord, and the three customization classes. The first test puts licence values
 * into SecureStorageReader and expects loadLicense to return a record with no status and to log a
 * telemetry event. It then expects clearCache to remove the stored licence values. The third test
 * checks that each customization object survives a Parcel round trip by comparing Gson output,
 * then calls apply() and reads every value back through FaceoffCustomization's static getters.
 */
package com.zenvonix.faceoff.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateria.sdk.fourf.ui.FaceoffCustomization;
import com.google.gson.Gson;
import com.zenvonix.faceoff.fingerprint.Customization.CustomDialog;
import com.zenvonix.faceoff.fingerprint.Customization.CustomFontFamily;
import com.zenvonix.faceoff.fingerprint.Customization.CustomUI;
import com.zenvonix.faceoff.fingerprint.SecureStorage.SecureStorageReader;
import com.zenvonix.faceoff.fingerprint.Telemetry.TelemetryHelper;
import com.zenvonix.faceoff.fingerprint.licensing.LicenseRecord;
import com.zenvonix.faceoff.fingerprint.licensing.LicensingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android Context and a working Parcel on the JVM, and these tests need
 * both.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingAndCustomizationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutTheNativeLicenceLibraryTheLoadErrorPathRunsAndTheCacheClears() throws Exception {
        LicensingHelper helper = LicensingHelper.getInstance(context);
        SecureStorageReader.save("faceoff_license", "cached");
        SecureStorageReader.save("faceoff_licensing_key", "key");
        SecureStorageReader.save("third_party_license", "third");
        assertEquals("cached", SecureStorageReader.get("faceoff_license", null));
        // A fresh start reads the same private preferences.
        SecureStorageReader.init(context);
        assertEquals("third", SecureStorageReader.getString("third_party_license", null));

        // The record must be non-null even though its status is null, so this path hands back an
        // empty record instead of null.
        LicenseRecord record = helper.loadLicense();
        assertNotNull(record);
        assertNull(record.getStatus());
        // Passes if any logged event starts with "licensing 451", whatever else the telemetry list
        // holds.
        assertTrue(TelemetryHelper.getInstance(context).getEvents().stream().anyMatch(e -> e.startsWith("licensing 451")));

        // clearCache must report success and drop both the licence and the licensing key; the
        // third_party_license entry is not checked here.
        assertTrue(helper.clearCache());
        assertNull(SecureStorageReader.get("faceoff_license", null));
        assertNull(SecureStorageReader.get("faceoff_licensing_key", null));
        assertNull(helper.loadCachedLicense());
    }

    @Test
    public void licenceRecordsReadTheirDatesFromTheLicenceFields() {
        // Six fields: the status comes from the first, and the expiry is read from the sixth.
        LicenseRecord record = new LicenseRecord(new String[]{"success", "a", "b", "c", "2026-12-01 10:00:00", "2027-12-01 10:00:00"});
        assertEquals("success", record.getStatus());
        // Formatting the parsed expiry with AppConstants.DATE_FORMATTER has to give back the sixth
        // field exactly, so parsing and formatting must use the same pattern.
        assertEquals("2027-12-01 10:00:00", AppConstants.DATE_FORMATTER.format(record.getExpiryTimestamp()));
        LicenseRecord unreadable = new LicenseRecord(new String[]{"success", "a", "b", "c", "yesterday", "tomorrow"});
        // Words that don't parse as dates must not make the constructor throw; the check timestamp
        // comes out null instead.
        assertNull(unreadable.getCheckTimestamp());
    }

    /**
     * Writes the value into a fresh Parcel, then rewinds to position 0 so the creator reads from
     * the start; without the rewind it would read past the written data.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void customizationsSurviveAParcelAndApplyToTheCaptureScreens() {
        Gson gson = new Gson();
        CustomUI ui = new CustomUI().setAppBarColor(0xFF010203).setGuidanceScreenButtonText("Go").setShowGuidanceScreen(true)
                .setGuidanceScreenFullWidthButton(true).setSplashScreenMessage("Wait").setAppBarBackgroundImage(5);
        CustomDialog dialog = new CustomDialog().setDialogTitleColor(0xFF0A0B0C).setTimeoutDialogMessage("Too slow").setDialogErrorImage(9);
        CustomFontFamily fonts = new CustomFontFamily().setCustomFontRegular(1).setCustomFontBold(2).setCustomFontSemiBold(3);
        // Gson output covers every serialized field, so matching JSON shows the whole object
        // survived without needing equals on these classes.
        assertEquals(gson.toJson(ui), gson.toJson(roundTrip(ui, CustomUI.CREATOR)));
        assertEquals(gson.toJson(dialog), gson.toJson(roundTrip(dialog, CustomDialog.CREATOR)));
        assertEquals(gson.toJson(fonts), gson.toJson(roundTrip(fonts, CustomFontFamily.CREATOR)));
        assertTrue(roundTrip(ui, CustomUI.CREATOR).isShowGuidanceScreen());

        // apply() copies the values into FaceoffCustomization's static state, and the assertions
        // below read them back from there.
        ui.apply();
        dialog.apply();
        fonts.apply();
        assertEquals(0xFF010203, FaceoffCustomization.getAppBarColor());
        assertEquals("Go", FaceoffCustomization.getGuidanceScreenButtonText());
        // setGuidanceScreenFullWidthButton(true) is expected to show up as isFullWidthButtons.
        assertTrue(FaceoffCustomization.isFullWidthButtons());
        assertEquals(5, FaceoffCustomization.getAppBarBackgroundImage());
        assertEquals(0xFF0A0B0C, FaceoffCustomization.getDialogTitleColor());
        assertEquals("Too slow", FaceoffCustomization.getTimeoutDialogMessage());
        assertEquals(9, FaceoffCustomization.getDialogErrorImage());
        assertEquals(1, FaceoffCustomization.getCustomFontRegular());
        assertEquals(2, FaceoffCustomization.getCustomFontBold());
        assertEquals(3, FaceoffCustomization.getCustomFontSemiBold());
        // A new CustomUI has the guidance screen off by default.
        assertFalse(new CustomUI().isShowGuidanceScreen());
    }
}
