/*
 * Mutable holder filled through its setters, one finger per instance; until set, the image string
 * is null and the position code is 0. FingerprintResponse's list constructor takes these.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

/**
 * One finger's WSQ image, Base64 encoded, with its finger position code.
 */
public class Wsq {

    private String binaryBase64ObjectWSQ;
    private int fingerPositionCode;

    public String getBinaryBase64ObjectWSQ() { return binaryBase64ObjectWSQ; }

    public void setBinaryBase64ObjectWSQ(String binaryBase64ObjectWSQ) { this.binaryBase64ObjectWSQ = binaryBase64ObjectWSQ; }

    public int getFingerPositionCode() { return fingerPositionCode; }

    public void setFingerPositionCode(int fingerPositionCode) { this.fingerPositionCode = fingerPositionCode; }
}
