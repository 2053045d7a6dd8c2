/*
 * Mutable holder filled through its setters, one finger per instance; until set, the image string
 * is null and the position code is 0. FingerprintResponse carries a list of these.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

/**
 * One finger's PNG image, Base64 encoded, with its finger position code.
 */
public class Png {

    private String binaryBase64ObjectPNG;
    private int fingerPositionCode;

    public String getBinaryBase64ObjectPNG() { return binaryBase64ObjectPNG; }

    public void setBinaryBase64ObjectPNG(String binaryBase64ObjectPNG) { this.binaryBase64ObjectPNG = binaryBase64ObjectPNG; }

    public int getFingerPositionCode() { return fingerPositionCode; }

    public void setFingerPositionCode(int fingerPositionCode) { this.fingerPositionCode = fingerPositionCode; }
}
