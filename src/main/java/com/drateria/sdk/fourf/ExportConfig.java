/*
 * Keeps process-wide static settings for the next 4F capture and turns them into JSON text
 * fragments. Setters only store values. Each get...Config method reads the fields when it is
 * called and concatenates them into a fresh string, so a string already handed out does not change
 * after a later setter. Finger selection is held either as an ExportMode or as an explicit finger
 * list, never both, and getFingersConfig renders whichever is set. With no setter called,
 * getConfig reports every pack flag false and a WSQ ratio of 5.
 */
package com.drateria.sdk.fourf;

import com.drateria.sdk.model.biometrics.packaging.IBiometricFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * Static settings of the next 4F capture. The getters return JSON literals or objects, ready to
 * be pasted into the capture config.
 */
public class ExportConfig {

    /**
     * Codes run 1 to 5 over the right hand from thumb to little finger and 6 to 10 over the left.
     * getFingersConfig writes these numbers, so changing one changes the config sent.
     */
    public enum FingerID {
        THUMB_RIGHT(1), INDEX_RIGHT(2), MIDDLE_RIGHT(3), RING_RIGHT(4), LITTLE_RIGHT(5),
        THUMB_LEFT(6), INDEX_LEFT(7), MIDDLE_LEFT(8), RING_LEFT(9), LITTLE_LEFT(10);

        private final int code;

        FingerID(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * getFingersConfig writes a mode by its constant name, so renaming a constant changes the
     * "mode" string in the config.
     */
    public enum ExportMode {
        TWO_THUMB, FOUR_F_LEFT_ENFORCED, FOUR_F_RIGHT_ENFORCED, FOUR_F_RIGHT_SWITCHABLE, FOUR_F_LEFT_SWITCHABLE, EIGHT_F
    }

    public enum WSQCompressRatio {
        /**
         * getConfig reads the ratio field directly, and 5 is the only value available.
         */
        COMPRESS_5to1(5);

        private final int ratio;

        WSQCompressRatio(int ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * getLivenessFactor returns this as the string "50".
     */
    private static final int LIVENESS_FACTOR = 50;
    /**
     * getTimeoutConfig renders this as {"capture_timeout_s" : 60}.
     */
    private static final int CAPTURE_TIMEOUT_SECONDS = 60;

    /**
     * Only read back through getFormat; none of the JSON getters here include it.
     */
    private static IBiometricFormats.TemplateFormat sFormat = IBiometricFormats.TemplateFormat.FORMAT_JSON;
    private static boolean sCalculateNfiq;
    private static boolean sPackWsq;
    private static boolean sPackPng;
    private static boolean sPackDebugInfo;
    private static boolean sPackExtraScale;
    private static boolean sPackAuditImage;
    private static boolean sPackRaw;
    private static boolean sUseNistType4;
    private static boolean sUseLiveness;
    private static boolean sActiveLivenessBeta;
    private static boolean sOptimiseForIndex;
    private static boolean sOptimiseForIndexLittle;
    private static boolean sEnrollmentHandSelection;
    private static WSQCompressRatio sWsqCompressRatio = WSQCompressRatio.COMPRESS_5to1;
    /**
     * With neither setFingersToCapture overload called, getFingersConfig returns {"mode" :
     * "FOUR_F_RIGHT_SWITCHABLE"}.
     */
    private static ExportMode sExportMode = ExportMode.FOUR_F_RIGHT_SWITCHABLE;
    /**
     * Null until the list overload runs, and reset to null whenever a mode is set.
     */
    private static List<FingerID> sFingers;

    private ExportConfig() {
    }

    public static void setFormat(IBiometricFormats.TemplateFormat format) { sFormat = format; }

    public static void setCalculate_NFIQ(boolean calculate) { sCalculateNfiq = calculate; }

    public static void setPack_wsq(boolean pack) { sPackWsq = pack; }

    public static void setPack_png(boolean pack) { sPackPng = pack; }

    public static void setPackDebugInfo(boolean pack) { sPackDebugInfo = pack; }

    public static void setPackExtraScale(boolean pack) { sPackExtraScale = pack; }

    public static void setPackAuditImage(boolean pack) { sPackAuditImage = pack; }

    public static void setPack_raw(boolean pack) { sPackRaw = pack; }

    public static void setUseNistType4(boolean use) { sUseNistType4 = use; }

    public static void setUseLiveness(boolean use) { sUseLiveness = use; }

    public static void setActiveLivenessBeta(boolean active) { sActiveLivenessBeta = active; }

    public static void setWSQCompressRatio(WSQCompressRatio ratio) { sWsqCompressRatio = ratio; }

    public static void optimiseForIndex(boolean optimise) { sOptimiseForIndex = optimise; }

    public static void optimiseForIndexLittle(boolean optimise) { sOptimiseForIndexLittle = optimise; }

    /**
     * Captures exactly these fingers; a later export mode replaces them.
     */
    public static void setFingersToCapture(List<FingerID> fingers) {
        // Copying means later changes to the caller's list do not reach the config. A null list
        // makes the ArrayList constructor throw NullPointerException.
        sFingers = new ArrayList<>(fingers);
        // Clearing the mode is what sends getFingersConfig down the list branch.
        sExportMode = null;
    }

    public static void setFingersToCapture(ExportMode mode) {
        // A null mode leaves both selections null, and getFingersConfig then throws
        // NullPointerException when it loops over sFingers.
        sExportMode = mode;
        sFingers = null;
    }

    public static boolean getUseLiveness() { return sUseLiveness; }

    public static IBiometricFormats.TemplateFormat getFormat() { return sFormat; }

    /**
     * Off by default: enrollment uses the fingers set here. On, the user picks the hand first.
     */
    public static void setEnrollmentHandSelectionEnabled(boolean enabled) { sEnrollmentHandSelection = enabled; }

    public static boolean isEnrollmentHandSelectionEnabled() { return sEnrollmentHandSelection; }

    public static String getLivenessFactor() { return String.valueOf(LIVENESS_FACTOR); }

    public static String getTimeoutConfig() {
        return "{\"capture_timeout_s\" : " + CAPTURE_TIMEOUT_SECONDS + "}";
    }

    public static String getFingersConfig() {
        // A set mode takes precedence; the finger list is null in that case.
        if (sExportMode != null) {
            return "{\"mode\" : \"" + sExportMode + "\"}";
        }
        StringBuilder codes = new StringBuilder();
        for (FingerID finger : sFingers) {
            // The separator goes before every code but the first. So [INDEX_RIGHT, MIDDLE_RIGHT]
            // gives "2, 3" and the result {"mode" : "INDIVIDUAL", "fingers" : [2, 3]}, while an
            // empty list gives an empty array.
            codes.append(codes.length() == 0 ? "" : ", ").append(finger.getCode());
        }
        return "{\"mode\" : \"INDIVIDUAL\", \"fingers\" : [" + codes + "]}";
    }

    public static String getFeatureConfig() {
        // Booleans concatenate as the JSON literals true and false, so the defaults give four
        // false values.
        return "{\"calculate_nfiq\" : " + sCalculateNfiq
                + ", \"optimise_index\" : " + sOptimiseForIndex
                + ", \"optimise_index_little\" : " + sOptimiseForIndexLittle
                + ", \"active_liveness_beta\" : " + sActiveLivenessBeta + "}";
    }

    public static String getConfig() {
        // The enclosing class may read the enum's private ratio field. With defaults this yields
        // seven false flags and "wsq_compress_ratio" : 5.
        return "{\"pack_wsq\" : " + sPackWsq
                + ", \"pack_png\" : " + sPackPng
                + ", \"pack_raw\" : " + sPackRaw
                + ", \"pack_debug_info\" : " + sPackDebugInfo
                + ", \"pack_extra_scale\" : " + sPackExtraScale
                + ", \"pack_audit_image\" : " + sPackAuditImage
                + ", \"use_nist_type4\" : " + sUseNistType4
                + ", \"wsq_compress_ratio\" : " + sWsqCompressRatio.ratio + "}";
    }
}
