/*
 * Robolectric tests of the splash, the account screen NBF, the CNIC screen PBV and the
 * application's repeating root check. Root is faked by setting Build.TAGS to test-keys. The @After
 * puts release-keys back so later tests do not run as rooted. The @Before clears Dexter's static
 * instance so a request left open by one test cannot block the next. Permission screens are
 * answered through answerDexter, and messages are read from the latest dialog's text views.
 */
package com.caltebex.bvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import app.crypto.CryptoUtil;
import app.root.RootDetector;

import com.caltebex.bvs.Views.MyApplication;
import com.caltebex.bvs.Views.NBF;
import com.caltebex.bvs.Views.PBV;
import com.caltebex.bvs.Views.SPLVAD;
import com.karumi.dexter.DexterActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void noDexterRequestLeftOpenByAnotherTest() {
        ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null);
    }

    @After
    public void notRooted() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
    }

    private static void rooted() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
    }

    /**
     * Throws if no dialog has been shown yet or if the latest one has no view with this id.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Answers the Dexter permission screen that the activity opened, as the user would. */
    private void answerDexter(Activity from, boolean grant) {
        Intent dexterIntent = shadowOf(from).getNextStartedActivity();
        while (dexterIntent.getComponent() == null) {
            // the system's own permission prompt, started after Dexter's screen
            dexterIntent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(DexterActivity.class.getName(), dexterIntent.getComponent().getClassName());
        // Dexter's activity is built from the captured intent. Idling the looper lets it issue its
        // permission request, which the shadow then records.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // A grant must also reach the shadow application, because later permission checks ask the
        // context and not Dexter.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling lets the listener that Dexter calls finish on the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rootDetectionLooksAtBuildTagsAndRootApps() {
        RootDetector detector = new RootDetector(app);
        assertFalse(detector.isRooted());
        rooted();
        assertTrue(detector.isRooted());
        // notRooted is called directly so that the package check is tested with release-keys tags.
        notRooted();
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(app.getPackageManager()).installPackage(magisk);
        assertTrue(detector.isRooted());
        // Removed so the installed package cannot make later tests count as rooted.
        shadowOf(app.getPackageManager()).removePackage("com.topjohnwu.magisk");
    }

    @Test
    @SuppressWarnings("removal")
    public void theApplicationKeepsCheckingForRootAndEndsTheProcessOnARootedDevice() {
        assertTrue(app instanceof MyApplication);
        // Idling 11 seconds runs any root check scheduled in that time on an unrooted device; none
        // may show a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(ShadowToast.getLatestToast());

        rooted();
        SecurityManager previous = System.getSecurityManager();
        // A real System.exit would end the test JVM. This manager turns the exit into a
        // SecurityException carrying the status and allows every other permission.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            // Within the next 5 seconds of looper time, the scheduled check must see the rooted
            // tags and call exit with status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class,
                    () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))).getMessage());
        } finally {
            // Restored in finally so that a failed assertion does not leave exits blocked for
            // other tests.
            System.setSecurityManager(previous);
        }
        assertEquals("This device is rooted. You cannot use Acme Verify on this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSplashSetsTheKeysAndOpensTheAccountScreenAfterFiveSeconds() {
        SPLVAD splash = Robolectric.buildActivity(SPLVAD.class).setup().get();
        // The bank key must equal the md5 of a fixed seed. For the wallet key, only its length of
        // 32 characters is checked.
        assertEquals(CryptoUtil.md5("<BANK_KEY_SEED>"), CryptoUtil.bankKey);
        assertEquals(32, CryptoUtil.walletKey.length());
        // Nothing starts until the 5-second delay has run.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(NBF.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash closes itself once it has started NBF.
        assertTrue(splash.isFinishing());

        rooted();
        SPLVAD onRooted = Robolectric.buildActivity(SPLVAD.class).setup().get();
        assertEquals("This device is rooted. You cannot use Example Verify App on this device.", dialogText(R.id.msgTV));
        // Nothing is scheduled, so the splash stays.
        assertNull(onRooted.splashHandler);
    }

    @Test
    public void accountCardsSetTheSelectionAndOpenTheCnicScreenOnceThePhoneMayBeRead() {
        NBF accounts = Robolectric.buildActivity(NBF.class).setup().get();
        answerDexter(accounts, false);
        assertEquals("Application need Camera and Phone Permission for this service. You can grant them in app settings.", dialogText(R.id.msgTV));
        // The permission the activity itself asked for last is phone state.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(accounts).getLastRequestedPermission().requestedPermissions[0]);

        while (shadowOf(accounts).getNextStartedActivity() != null) {
            // what the permission requests opened
        }
        // Without phone permission, cardZindigi still sets its flag, but it shows a permission
        // message and starts nothing.
        accounts.cardZindigi.performClick();
        assertTrue(NBF.isZindigiSelected);
        assertTrue(dialogText(R.id.msgTV).startsWith("Application needs Phone, Storage, and Camera Permissions"));
        assertNull(shadowOf(accounts).getNextStartedActivity());

        // Once phone state is granted, a card click goes straight to PBV.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        accounts.cardBank.performClick();
        assertTrue(NBF.isBankSelected);
        assertFalse(NBF.isZindigiSelected);
        assertTrue(accounts.radioDigitalAccount.isChecked());
        assertEquals(PBV.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
        // The third card clears both static flags, which PBV reads to choose its terms text.
        accounts.cardJAce.performClick();
        assertFalse(NBF.isBankSelected || NBF.isZindigiSelected);
        assertEquals(PBV.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheAccountScreenAsksBeforeLeavingAndARootedDeviceIsWarned() {
        NBF accounts = Robolectric.buildActivity(NBF.class).setup().get();
        // Back does not finish the screen; it shows a yes/no dialog, and only Yes finishes.
        accounts.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(accounts.isFinishing());
        accounts.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(accounts.isFinishing());

        rooted();
        // A fresh NBF set up on a rooted device shows its own root message.
        Robolectric.buildActivity(NBF.class).setup();
        assertEquals("This device is rooted. You cannot use Example Verify App on this device..", dialogText(R.id.msgTV));
    }

    @Test
    public void theCnicScreenChecksTheNumberBeforeSendingAndNeedsANetwork() {
        // The flags must be set before PBV is built, because its terms text is chosen from them.
        // The cardZindigi flag gives inprocessnew.
        NBF.isZindigiSelected = true;
        NBF.isBankSelected = false;
        PBV cnic = Robolectric.buildActivity(PBV.class).setup().get();
        assertEquals(app.getString(R.string.inprocessnew), cnic.termsText.getText().toString());

        // Eight digits fail the 13-digit check, and only the dialog appears, no toast.
        cnic.cnicInput.setText("35202123");
        cnic.enterButton.performClick();
        assertEquals("Please enter your 13 digit CNIC number.", dialogText(R.id.msgTV));
        assertNull(ShadowToast.getLatestToast());

        // With no active network, a valid number still meets the terms check first. Only once the
        // option is ticked does the missing network give the toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        cnic.cnicInput.setText("3520212345671");
        cnic.enterButton.performClick();
        assertEquals("Please accept the terms to continue.", dialogText(R.id.msgTV));
        assertNull(ShadowToast.getLatestToast());
        cnic.radioOption.performClick();
        cnic.enterButton.performClick();
        assertEquals("Unable to process", ShadowToast.getTextOfLatestToast());

        cnic.backImage.performClick();
        assertTrue(cnic.isFinishing());
    }

    @Test
    public void fiveMinutesWithoutInteractionExpireTheSession() {
        // Both flags false gives the third terms text, termandcondtionjace.
        NBF.isZindigiSelected = NBF.isBankSelected = false;
        PBV cnic = Robolectric.buildActivity(PBV.class).setup().get();
        assertEquals(app.getString(R.string.termandcondtionjace), cnic.termsText.getText().toString());
        // Four minutes, an interaction, then four more: still no dialog, so the interaction
        // restarted the 5-minute timer. One more minute makes 5 since the interaction, and the
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        cnic.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Your session has been expired due to no activity in last 5 minutes.", dialogText(R.id.tvMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAllow).performClick();
        assertTrue(cnic.isFinishing());
    }

    @Test
    public void deniedPhonePermissionsOnTheCnicScreenGetTheMessage() {
        // With the bank flag, a valid number and the option ticked, the enter button opens
        // Dexter's screen, and refusing there gives the message.
        NBF.isBankSelected = true;
        PBV cnic = Robolectric.buildActivity(PBV.class).setup().get();
        cnic.cnicInput.setText("3520212345671");
        cnic.radioOption.performClick();
        cnic.enterButton.performClick();
        answerDexter(cnic, false);
        assertTrue(dialogText(R.id.msgTV).startsWith("Application needs Phone, Storage and Camera Permissions"));
    }
}
