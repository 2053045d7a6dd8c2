package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import com.google.gson.annotations.SerializedName;

/**
 * One captured finger in the capture's JSON export: its position code (1 right thumb to 10 left
 * little finger) and its image in the packed formats.
 */
public class Fingerprint {

    @SerializedName("fingerPositionCode")
    private int fingerPositionCode;
    @SerializedName("fingerImpressionImage")
    private FingerImpressionImage fingerImpressionImage;

    public int getFingerPositionCode() { return fingerPositionCode; }

    public FingerImpressionImage getFingerImpressionImage() { return fingerImpressionImage; }

    public static class FingerImpressionImage {
        @SerializedName("binaryBase64ObjectWSQ")
        private String binaryBase64ObjectWSQ;
        @SerializedName("binaryBase64ObjectPNG")
        private String binaryBase64ObjectPNG;

        public String getBinaryBase64ObjectWSQ() { return binaryBase64ObjectWSQ; }

        public String getBinaryBase64ObjectPNG() { return binaryBase64ObjectPNG; }
    }
}
