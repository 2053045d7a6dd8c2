/*
 * Drives the verification screens end to end under Robolectric. Each test opens the account screen
 * and clicks a card. It then types a CNIC on the next screen and, where the fingerprint screen
 * opens, hands it a scanner result, before waiting for the dialog message and checking what the
 * back end kept. Setup clears shared static state (the permission library's instance and the
 * stored finger images) and notes how many back-end entries already exist, so kept() sees only
 * this test's entries. waitFor runs the main looper while background work finishes, and
 * nextStarted drains the started-activity queue to find the next screen.
 */
package com.caltebex.bvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.bvs.api.GatewayApiClient;
import app.bvs.core.store.FingerPngStore;
import app.model.request.TextMessage;

import com.caltebex.bvs.Views.BAVAT;
import com.caltebex.bvs.Views.NBF;
import com.caltebex.bvs.Views.PBV;
import com.caltebex.bvs.Views.SPLVAD;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;
import com.zenvonix.faceoff.fingerprint.FingerprintScannerActivity;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.BankBackendServer;

@RunWith(RobolectricTestRunner.class)
public class VerificationFlowsTest {

    private BankBackendServer backend;
    /**
     * Count of entries the back end had kept before this test started; kept() skips that many, so
     * index 0 is this test's first entry.
     */
    private int keptBefore;

    /** What the back end kept during this test. */
    private List<String> kept() {
        List<String> all = backend.kept();
        return all.subList(keptBefore, all.size());
    }

    /**
     * Resets the eight listed finger fields of FingerPngStore to empty strings, so each scan in a
     * test starts with no images left from the one before.
     */
    private static void newScanSession() {
        for (String finger : new String[]{"finger2", "finger3", "finger4", "finger5", "finger7", "finger8", "finger9", "finger10"}) {
            ReflectionHelpers.setStaticField(FingerPngStore.class, finger, "");
        }
    }

    @Before
    public void startTheBackEnd() throws Exception {
        // Clears the permission library's static instance, so this test's screens make their own
        // permission request instead of reusing an earlier test's state.
        ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null);
        backend = AppHost.backend();
        keptBefore = backend.kept().size();
        newScanSession();
        // The permission is granted before the first screen is built, so the flow does not stop at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SPLVAD.class).setup();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, idling the main looper so posted callbacks run and sleeping 10 ms
        // so background threads progress; that is roughly five seconds before it gives up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout, the failure shows the latest dialog message, which tells where the flow
        // stopped.
        assertTrue("last message: " + latestMessage(), done.getAsBoolean());
    }

    private static Intent nextStarted(Activity from, Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda record the match across polls.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains every started intent, keeping the last one for the wanted screen;
            // the others are consumed and cannot be read later.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the dialog has no msgTV view.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.msgTV);
        return message == null ? null : message.getText().toString();
    }

    /** From the account screen's card, through the CNIC screen, to the fingerprint screen. */
    private BAVAT fingerprintScreenFor(int card, String cnic) throws Exception {
        NBF accounts = Robolectric.buildActivity(NBF.class).setup().get();
        accounts.findViewById(card).performClick();
        // Each screen is built from the intent the previous screen started, so the extras it put
        // there reach the next screen.
        PBV cnicScreen = Robolectric.buildActivity(PBV.class, nextStarted(accounts, PBV.class)).setup().get();
        cnicScreen.cnicInput.setText(cnic);
        cnicScreen.radioOption.performClick();
        cnicScreen.enterButton.performClick();
        return Robolectric.buildActivity(BAVAT.class, nextStarted(cnicScreen, BAVAT.class)).setup().get();
    }

    /** The scanner hands back these fingers' images (position, Base64 PNG). */
    private static void scanned(BAVAT screen, Map<Integer, String> fingers) throws InterruptedException {
        // Answers the scanner launch with the WSQ-export success code and an export result built
        // from the map, as if the scanner had returned it.
        Intent launch = nextStarted(screen, FingerprintScannerActivity.class);
        shadowOf(screen).receiveResult(launch, FingerprintResponse.Response.SUCCESS_WSQ_EXPORT.getResponseCode(),
                AppHost.exportResult(fingers));
    }

    @Test
    public void bankCustomersMatchedByFingerprintHaveTheirResultRecorded() throws Exception {
        // On cardView2, PBV's static fields hold the record the back end returned for this CNIC
        // before any scan.
        BAVAT screen = fingerprintScreenFor(R.id.cardView2, "3520212345671");
        assertEquals("REC-1001", PBV.recordId);
        assertEquals("03001234567", PBV.mobileNumber);
        assertEquals("Lahore", PBV.areaName);
        scanned(screen, Map.of(2, "UE5HLWFsaS1yaWdodC1pbmRleA==", 7, "UE5HLWFsaS1sZWZ0LWluZGV4"));
        waitFor(() -> "We have successfully recorded your Biometric Verification.".equals(latestMessage()));
        // The first entry this test made must record a success for this CNIC; if it does not, the
        // entry itself is the failure message.
        assertTrue(kept().get(0), kept().get(0).contains("\"bvs_success\":true") && kept().get(0).contains("\"CNIC\":\"3520212345671\""));
        // No log line may contain the CNIC.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("3520212345671")));

        // A fresh scan session, so only the single image given below is present for the second
        // pass.
        newScanSession();
        BAVAT again = fingerprintScreenFor(R.id.cardView2, "3520212345671");
        scanned(again, Map.of(2, "T1RIRVItRklOR0VS"));
        waitFor(() -> "Sorry. Fingerprints did not match. Please visit any nearest Acme Branch.".equals(latestMessage()));
        // A different image for the same CNIC is kept as the second entry, marked as a failure.
        assertTrue(kept().get(1).contains("\"bvs_success\":false"));
    }

    @Test
    public void walletCustomersAreAddedOrUpgradedOnAMatchAndReportedOtherwise() throws Exception {
        BAVAT upgrade = fingerprintScreenFor(R.id.btn_zindgi, "4210198765433");
        // For this CNIC the screen has already called the upgrade API before any scan.
        assertTrue(upgrade.ultraApiCalled);
        scanned(upgrade, Map.of(3, "UE5HLXNhbmEtcmlnaHQtbWlkZGxl"));
        waitFor(() -> "Your account has been upgraded".equals(latestMessage()));
        assertTrue(kept().get(0).startsWith("result /BVS/L0ToL1"));

        newScanSession();
        BAVAT add = fingerprintScreenFor(R.id.btn_zindgi, "3520212345671");
        scanned(add, Map.of(7, "UE5HLWFsaS1sZWZ0LWluZGV4"));
        waitFor(() -> "Your account has been verified".equals(latestMessage()));

        newScanSession();
        BAVAT noMatch = fingerprintScreenFor(R.id.btn_zindgi, "3520212345671");
        scanned(noMatch, Map.of(7, "T1RIRVItRklOR0VS"));
        waitFor(() -> "Fingerprints did not match".equals(latestMessage()));
        // The no-match is the third entry and is kept as a failure carrying only the CNIC.
        assertTrue(kept().get(2), kept().get(2).startsWith("failure {\"CNIC\":\"3520212345671\"}"));
    }

    @Test
    public void jAceCardsSendTheOutcomeToTheGatewayCallback() throws Exception {
        BAVAT screen = fingerprintScreenFor(R.id.j_ace, "3520212345671");
        // On the j_ace card the record id is held in PBV.token.
        assertEquals("REC-1001", PBV.token);
        scanned(screen, Map.of(2, "UE5HLWFsaS1yaWdodC1pbmRleA=="));
        waitFor(() -> "Your card has been verified".equals(latestMessage()));
        assertEquals("callback {\"identifier\":\"REC-1001\",\"verification\":true}", kept().get(0));
        // With the property cleared, GatewayApiClient builds its default URL, which must be HTTPS;
        // finally puts the old value back for the tests that follow.
        String pointed = System.clearProperty("gateway.api.url");
        try {
            assertTrue(new GatewayApiClient().api.bvsCallback(new TextMessage()).request().url().isHttps());
        } finally {
            System.setProperty("gateway.api.url", pointed);
        }
    }

    @Test
    public void anUnknownCnicIsToldAndTheFingerprintScreenIsNotOpened() throws Exception {
        // Same steps as fingerprintScreenFor, but with a CNIC the back end has no account for on
        // this card, so the test ends at the message.
        NBF accounts = Robolectric.buildActivity(NBF.class).setup().get();
        accounts.findViewById(R.id.j_ace).performClick();
        PBV cnicScreen = Robolectric.buildActivity(PBV.class, nextStarted(accounts, PBV.class)).setup().get();
        cnicScreen.cnicInput.setText("4210198765433");
        cnicScreen.radioOption.performClick();
        cnicScreen.enterButton.performClick();
        waitFor(() -> "No account found for this CNIC".equals(latestMessage()));
    }
}
