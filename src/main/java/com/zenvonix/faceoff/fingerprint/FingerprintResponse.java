/*
 * Pairs one outcome from the Response enum with whatever payload that outcome produced: a WSQ
 * list, a NADRA middleware answer, an identification answer, or nothing. Each constructor fixes
 * the outcome and at most one payload, and a PNG list can be added afterwards through setPngList.
 * Fields that no constructor or setter filled stay null, so callers check the outcome before
 * reading a payload.
 */
package com.zenvonix.faceoff.fingerprint;

import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Png;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Wsq;
import com.zenvonix.faceoff.fingerprint.NadraHelpers.NadraMiddlewareReponse;
import com.zenvonix.faceoff.fingerprint.models.IdentificationResponse;

import java.util.ArrayList;

/**
 * How a scan ended, with what it produced. The response code is also the scanner's activity
 * result code, so every outcome has its own.
 */
public class FingerprintResponse {

    /**
     * Success outcomes use codes 101 to 105 and all other outcomes 201 to 218; no two constants
     * share a code.
     */
    public enum Response {
        SUCCESS_WSQ_EXPORT(101, "Fingerprints exported as WSQ"),
        SUCCESS_PNG_EXPORT(102, "Fingerprints exported as PNG"),
        SUCCESS_ENROLLMENT(103, "Fingerprints enrolled"),
        SUCCESS_IDENTIFICATION(104, "Citizen identified"),
        SUCCESS_NADRA(105, "NADRA verification answered"),
        CANCELLATION(201, "Scan cancelled"),
        SCANNING_FAILURE(202, "Scanning failed"),
        SCANNING_ERROR(203, "Scanning error"),
        FINGERPRINTS_READ_FAILURE(204, "Captured fingerprints could not be read"),
        NO_CAMERA(205, "This device has no camera"),
        NO_AUTO_FOCUS(206, "The camera has no autofocus"),
        NO_FLASH_LIGHT(207, "The camera has no flash"),
        CAMERA_PERMISSION_REQUIRED(208, "Camera permission is required"),
        LICENSE_FAILED(209, "Licence check failed"),
        INITIALIZATION_EXCEPTION(210, "The fingerprint SDK could not be initialized"),
        EMPTY_NAME(211, "The name for the fingerprints is empty"),
        INVALID_CNIC_NUMBER(212, "The CNIC must be 13 digits"),
        REQUEST_CREATION_FAILED(213, "The request could not be created"),
        EMPTY_SERVER_RESPONSE(214, "The server answered with no content"),
        ENROLLMENT_REQUEST_FAILED(215, "Enrollment request failed"),
        IDENTIFICATION_REQUEST_FAILED(216, "Identification request failed"),
        TOKEN_REQUEST_FAILED(217, "Token request failed"),
        NADRA_REQUEST_FAILED(218, "NADRA verification request failed");

        private final int responseCode;
        /**
         * Not final, unlike responseCode, because setResponseMessageForError replaces it.
         */
        private String responseMessage;

        Response(int responseCode, String responseMessage) {
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        /**
         * The capture's own error message replaces the default one.
         */
        public void setResponseMessageForError(String errorMessage) {
            // An enum constant exists once per process, so the replaced message stays on this
            // constant for every later response that uses it, until it is replaced again.
            this.responseMessage = errorMessage;
        }
    }

    /**
     * Never reassigned; the payload fields below may be null.
     */
    private final Response response;
    private ArrayList<Png> pngList;
    private ArrayList<Wsq> wsqList;
    private NadraMiddlewareReponse nadraResponse;
    private IdentificationResponse identificationResponse;

    public FingerprintResponse(Response response) {
        this.response = response;
    }

    public FingerprintResponse(Response response, ArrayList<Wsq> wsqList) {
        this(response);
        // Keeps the list reference as passed.
        this.wsqList = wsqList;
    }

    public FingerprintResponse(Response response, NadraMiddlewareReponse nadraResponse) {
        this(response);
        this.nadraResponse = nadraResponse;
    }

    public FingerprintResponse(Response response, IdentificationResponse identificationResponse) {
        this(response);
        this.identificationResponse = identificationResponse;
    }

    public Response getResponse() { return response; }

    public ArrayList<Png> getPngList() { return pngList; }

    /**
     * The only payload with a setter, so PNG images can be attached to a response built with any
     * constructor.
     */
    public void setPngList(ArrayList<Png> pngList) { this.pngList = pngList; }

    public ArrayList<Wsq> getWsqList() { return wsqList; }

    public NadraMiddlewareReponse getNadraResponse() { return nadraResponse; }

    public IdentificationResponse getIdentificationResponse() { return identificationResponse; }
}
