/*
 * Observers and callbacks are built directly on a live screen and fed hand-made Retrofit
 * responses, with null for the call. The @Before makes sure the AppHost back end exists before any
 * API client is created. The bank key is set to the same md5 value the splash sets, so refusals
 * encrypted here decrypt in the code under test.
 */
package com.caltebex.bvs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.TextView;

import app.bvs.api.BvsApiClient;
import app.bvs.core.listeners.GatewayResponseObserver;
import app.bvs.core.listeners.TransactionResponseObserver;
import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.dialog.ProgressTextDialog;
import app.model.request.TextMessage;
import app.model.request.TextPayload;
import app.ui.listeners.BavatFetchCallback;
import app.ui.listeners.JsonResponseCallback;
import app.ui.listeners.LoginCallback;
import app.ui.listeners.VerificationResultCallback;

import com.caltebex.bvs.Views.BAVAT;
import com.caltebex.bvs.Views.PBV;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/**
 * The replies that go wrong, as each observer and callback handles them: the title and message
 * of the dialog it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyErrorsTest {

    /**
     * The generic message for replies that cannot be used; the titles Error and Warning tell the
     * cases apart.
     */
    private static final String UNABLE = "Unable to fetch a response. Please try again.";

    @org.junit.Before
    public void theAppTalksToTheBackEndStandIn() throws Exception {
        // backend() starts the server only on the first call in the JVM; later calls return the
        // same one.
        AppHost.backend();
    }

    private static String shown() {
        // Title and message come from the dialog shown last, joined as "title: message" so one
        // assertion checks both.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.titleTV)).getText() + ": " + ((TextView) dialog.findViewById(R.id.msgTV)).getText();
    }

    private static ResponseBody json(String text) {
        return ResponseBody.create(MediaType.get("application/json"), text);
    }

    @Test
    public void lookupObserversShowTheReasonForEachFailedReply() throws Exception {
        CryptoUtil.bankKey = CryptoUtil.md5("<BANK_KEY_SEED>");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PBV screen = Robolectric.buildActivity(PBV.class).setup().get();
        TransactionResponseObserver bank = new TransactionResponseObserver(screen, new ProgressBarDialog(screen));

        // The status code picks the title: 500 gives Error and 403 gives Warning.
        bank.onResponse(null, Response.error(500, json("{}")));
        assertEquals("Error: " + UNABLE, shown());
        bank.onResponse(null, Response.error(403, json("{}")));
        assertEquals("Warning: " + UNABLE, shown());
        // For a 400 whose body holds the AES-encrypted JSON under Text, the ResponseMessage inside
        // is shown. A 400 whose body is not JSON falls back to the warning.
        String refusal = CryptoUtil.encryptAes("{\"ResponseCode\":400,\"ResponseMessage\":\"The CNIC is not valid\"}", CryptoUtil.bankKey);
        bank.onResponse(null, Response.error(400, json("{\"Text\":\"" + refusal + "\"}")));
        assertEquals("Error: The CNIC is not valid", shown());
        bank.onResponse(null, Response.error(400, json("not json")));
        assertEquals("Warning: " + UNABLE, shown());
        // A successful reply whose text does not decrypt with the bank key gives Error.
        TextPayload unreadable = new TextPayload();
        unreadable.setText("bm90IGVuY3J5cHRlZA==");
        bank.onResponse(null, Response.success(unreadable));
        assertEquals("Error: " + UNABLE, shown());

        GatewayResponseObserver jAce = new GatewayResponseObserver(screen, new ProgressBarDialog(screen));
        // onFailure takes a Call, so one is built from the API interface; this test does not
        // execute it.
        jAce.onFailure(BvsApiClient.getInstance().api.verifyBvs(new TextMessage()), new IOException("no route"));
        assertEquals("Error: " + UNABLE, shown());
    }

    @Test
    public void resultCallbacksShowTheReasonForEachFailedReply() throws Exception {
        CryptoUtil.bankKey = CryptoUtil.md5("<BANK_KEY_SEED>");
        // Both keys are set before BAVAT is built; the refusals below are encrypted with the bank
        // key only.
        CryptoUtil.walletKey = CryptoUtil.md5("<WALLET_KEY_SEED>");
        BAVAT screen = Robolectric.buildActivity(BAVAT.class).setup().get();

        // A new callback, with its own progress dialog, is made for each reply.
        new BavatFetchCallback(screen, new ProgressTextDialog(screen, true)).onResponse(null, Response.error(500, json("{}")));
        assertEquals("Error: " + UNABLE, shown());
        // 401 gives the Warning title here, as 403 does for the bank observer.
        new BavatFetchCallback(screen, new ProgressTextDialog(screen, true)).onResponse(null, Response.error(401, json("{}")));
        assertEquals("Warning: " + UNABLE, shown());

        // JsonResponseCallback reads a lowercase text field and a message key. A body that is not
        // JSON gives Error here, where the bank observer gave Warning.
        String refusal = CryptoUtil.encryptAes("{\"message\":\"This card is blocked\"}", CryptoUtil.bankKey);
        new JsonResponseCallback(screen, new ProgressBarDialog(screen), true, "").onResponse(null,
                Response.error(400, json("{\"text\":\"" + refusal + "\"}")));
        assertEquals("Error: This card is blocked", shown());
        new JsonResponseCallback(screen, new ProgressBarDialog(screen), true, "").onResponse(null, Response.error(400, json("not json")));
        assertEquals("Error: " + UNABLE, shown());

        TextPayload unreadable = new TextPayload();
        unreadable.setText("bm90IGVuY3J5cHRlZA==");
        new LoginCallback(screen, new ProgressBarDialog(screen)).onResponse(null, Response.success(unreadable));
        assertEquals("Error: " + UNABLE, shown());

        // The result callback decrypts with the bank key and the static PBV.resultIv, so both must
        // match what encrypted the reply. A responseCode of 05 is shown as "05 error" under
        // Warning.
        PBV.resultIv = "k3Yv9QpL2mX8tR4w";
        TextPayload rejected = new TextPayload();
        rejected.setText(CryptoUtil.encryptAesWithIv("{\"responseCode\":\"05\"}", CryptoUtil.bankKey, PBV.resultIv));
        new VerificationResultCallback(screen, new ProgressTextDialog(screen, true), true, "").onResponse(null, Response.success(rejected));
        assertEquals("Warning: 05 error", shown());
    }
}
