/*
 * Declares the POST endpoints that each client class turns into a Retrofit proxy against its own
 * base URL. Each method takes a request object that is sent as the JSON body, and returns an
 * unstarted Call that the caller must execute or enqueue.
 */
package app.bvs.api;

import app.model.request.TextMessage;
import app.model.request.TextPayload;
import app.model.request.VerificationRequest;
import app.model.response.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BvsApi {
    /**
     * The paths have no leading slash, so Retrofit appends them to the base URL's path instead of
     * replacing it.
     */
    @POST("BVS/Add")
    Call<TextPayload> addBvs(@Body TextPayload addBvsRequest);

    @POST("BVS/CNIC")
    Call<TextPayload> submitCnic(@Body TextPayload submitCnicRequest);

    @POST("FingerprintVerificationMobile")
    Call<ResponseStatus> fingerprintVerification(@Body VerificationRequest verificationRequest);

    @POST("BVS/Blink")
    Call<TextPayload> submitBlink(@Body TextPayload submitBlinkRequest);

    @POST("BVS/Failure")
    Call<TextPayload> reportFailure(@Body TextPayload reportFailureRequest);

    @POST("BVS/BlinkFetchAccounts")
    Call<TextPayload> fetchBlinkAccounts(@Body TextPayload fetchBlinkAccountsRequest);

    @POST("bvs/verify")
    Call<TextMessage> verifyBvs(@Body TextMessage verificationRequest);

    @POST("bvs/callback")
    Call<TextMessage> bvsCallback(@Body TextMessage callbackRequest);

    @POST("BVS/L0ToL1")
    Call<TextPayload> upgradeL0ToL1(@Body TextPayload upgradeL0ToL1Request);
}
