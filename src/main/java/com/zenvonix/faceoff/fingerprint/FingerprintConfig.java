/*
 * Carries scanner settings across an activity boundary. The Builder sets fields on a private
 * instance, and build checks the liveness rules before handing it out. On the Parcelable side, the
 * instance is flattened into a Parcel and rebuilt field by field on the other end. The nested
 * NadraConfig travels inside the same parcel, with its Endpoints written as two plain strings.
 * Reading and writing must list the fields in the same order, and the three enums travel as
 * ordinals.
 */
package com.zenvonix.faceoff.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.faceoff.fingerprint.Customization.CustomDialog;
import com.zenvonix.faceoff.fingerprint.Customization.CustomFontFamily;
import com.zenvonix.faceoff.fingerprint.Customization.CustomUI;

/**
 * What FingerprintScannerActivity captures and what it does with the fingers, passed to it as the
 * "faceoff_fingerprint_config" extra. Built with FingerprintConfig.Builder.
 */
public class FingerprintConfig implements Parcelable {

    /**
     * Builder.build treats only FOUR_FINGERS and EIGHT_FINGERS as whole-hand captures; the other
     * three values reject both liveness flags.
     */
    public enum Fingers {
        SINGLE_THUMB, TWO_THUMBS, FOUR_FINGERS, EIGHT_FINGERS, INDIVIDUAL
    }

    public enum Mode {
        EXPORT_WSQ, EXPORT_PNG, ENROLL, IDENTIFY, NADRA
    }

    public enum Hand {
        LEFT, RIGHT, LEFT_ENFORCED, RIGHT_ENFORCED
    }

    /**
     * Defaults a Builder starts from when no setter is called: four fingers, WSQ export, right
     * hand, and liveness and PNG packing off.
     */
    private Fingers fingers = Fingers.FOUR_FINGERS;
    private Mode mode = Mode.EXPORT_WSQ;
    private Hand hand = Hand.RIGHT;
    private boolean liveness;
    private boolean activeLivenessBeta;
    private boolean pngEnabled;
    private CustomUI uiConfig = new CustomUI();
    private CustomDialog themeConfig = new CustomDialog();
    private CustomFontFamily textConfig = new CustomFontFamily();
    /**
     * Null unless setNadraConfig was called; writeParcelable and readParcelable carry the null
     * through.
     */
    private NadraConfig nadraConfig;

    /**
     * Private, so instances come only from a Builder or from a Parcel.
     */
    private FingerprintConfig() {
    }

    /**
     * Each enum comes back by indexing values() with the stored ordinal, so reordering constants
     * or inserting one before the end changes the meaning of parcels already written, and an
     * out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    protected FingerprintConfig(Parcel in) {
        fingers = Fingers.values()[in.readInt()];
        mode = Mode.values()[in.readInt()];
        hand = Hand.values()[in.readInt()];
        // Each boolean takes one byte, written as 1 or 0; any non-zero byte reads back as true.
        liveness = in.readByte() != 0;
        activeLivenessBeta = in.readByte() != 0;
        pngEnabled = in.readByte() != 0;
        // Each nested type's class loader is passed so the Parcel can find its CREATOR.
        uiConfig = in.readParcelable(CustomUI.class.getClassLoader());
        themeConfig = in.readParcelable(CustomDialog.class.getClassLoader());
        textConfig = in.readParcelable(CustomFontFamily.class.getClassLoader());
        nadraConfig = in.readParcelable(NadraConfig.class.getClassLoader());
    }

    /**
     * This order is the wire format the Parcel constructor reads; any field added here must be
     * read at the same point there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fingers.ordinal());
        dest.writeInt(mode.ordinal());
        dest.writeInt(hand.ordinal());
        dest.writeByte((byte) (liveness ? 1 : 0));
        dest.writeByte((byte) (activeLivenessBeta ? 1 : 0));
        dest.writeByte((byte) (pngEnabled ? 1 : 0));
        dest.writeParcelable(uiConfig, flags);
        dest.writeParcelable(themeConfig, flags);
        dest.writeParcelable(textConfig, flags);
        dest.writeParcelable(nadraConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FingerprintConfig> CREATOR = new Creator<FingerprintConfig>() {
        @Override
        public FingerprintConfig createFromParcel(Parcel in) {
            return new FingerprintConfig(in);
        }

        @Override
        public FingerprintConfig[] newArray(int size) {
            return new FingerprintConfig[size];
        }
    };

    public Fingers getFingers() { return fingers; }

    public Mode getMode() { return mode; }

    public Hand getHand() { return hand; }

    public boolean isLivenessEnabled() { return liveness; }

    public boolean isActiveLivenessBeta() { return activeLivenessBeta; }

    public boolean isPngEnabled() { return pngEnabled; }

    public CustomUI getUiConfig() { return uiConfig; }

    public CustomDialog getThemeConfig() { return themeConfig; }

    public CustomFontFamily getTextConfig() { return textConfig; }

    public NadraConfig getNadraConfig() { return nadraConfig; }

    /**
     * Each Builder owns one config instance; every setter writes straight into it and returns the
     * builder for chaining.
     */
    public static class Builder {
        private final FingerprintConfig config = new FingerprintConfig();

        public Builder setFingers(Fingers fingers) { config.fingers = fingers; return this; }

        public Builder setMode(Mode mode) { config.mode = mode; return this; }

        public Builder setHand(Hand hand) { config.hand = hand; return this; }

        public Builder setLiveness(boolean liveness) { config.liveness = liveness; return this; }

        public Builder setActiveLivenessBeta(boolean activeLivenessBeta) { config.activeLivenessBeta = activeLivenessBeta; return this; }

        /**
         * The builder's PNG packing flag and the config's isPngEnabled are the same field.
         */
        public Builder setPackPng(boolean packPng) { config.pngEnabled = packPng; return this; }

        public Builder setCustomUI(CustomUI customUI) { config.uiConfig = customUI; return this; }

        public Builder setCustomDialog(CustomDialog customDialog) { config.themeConfig = customDialog; return this; }

        public Builder setCustomFontFamily(CustomFontFamily customFontFamily) { config.textConfig = customFontFamily; return this; }

        public Builder setNadraConfig(NadraConfig nadraConfig) { config.nadraConfig = nadraConfig; return this; }

        /**
         * Liveness, passive or active, is checked on a whole hand: thumbs and single fingers
         * cannot have it, and active liveness needs liveness on.
         */
        public FingerprintConfig build() throws LivenessNotSupportedException {
            // Example: TWO_THUMBS with liveness on gives handCapture false and fails the first
            // check; FOUR_FINGERS with activeLivenessBeta on but liveness off passes the first
            // check and fails the second.
            boolean handCapture = config.fingers == Fingers.FOUR_FINGERS || config.fingers == Fingers.EIGHT_FINGERS;
            if ((config.liveness || config.activeLivenessBeta) && !handCapture) {
                throw new LivenessNotSupportedException("Liveness is supported only for four or eight finger captures");
            }
            if (config.activeLivenessBeta && !config.liveness) {
                throw new LivenessNotSupportedException("Active liveness needs liveness enabled");
            }
            // Returns the builder's own instance, not a copy, so setters called on the same
            // builder after build still change the returned config, with no checks run again.
            return config;
        }
    }

    /**
     * Where and as whom NADRA verification is sent.
     */
    public static class NadraConfig implements Parcelable {
        private final String clientId;
        private final String clientSecret;
        /**
         * Must be non-null before writeToParcel runs, since that method reads its two URLs
         * directly.
         */
        private final Endpoints endpoints;
        private final String area;
        private final String contactNumber;
        private final String accountType;
        private final boolean authEnabled;

        public NadraConfig(String clientId, String clientSecret, Endpoints endpoints, String area,
                           String contactNumber, String accountType, boolean authEnabled) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.endpoints = endpoints;
            this.area = area;
            this.contactNumber = contactNumber;
            this.accountType = accountType;
            this.authEnabled = authEnabled;
        }

        /**
         * The two Endpoints strings sit between clientSecret and area; Java evaluates arguments
         * left to right, so each readString takes the next string in writeToParcel's order.
         */
        protected NadraConfig(Parcel in) {
            this(in.readString(), in.readString(), new Endpoints(in.readString(), in.readString()), in.readString(),
                    in.readString(), in.readString(), in.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(clientId);
            dest.writeString(clientSecret);
            dest.writeString(endpoints.idsUrl);
            dest.writeString(endpoints.verificationUrl);
            dest.writeString(area);
            dest.writeString(contactNumber);
            dest.writeString(accountType);
            dest.writeByte((byte) (authEnabled ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NadraConfig> CREATOR = new Creator<NadraConfig>() {
            @Override
            public NadraConfig createFromParcel(Parcel in) {
                return new NadraConfig(in);
            }

            @Override
            public NadraConfig[] newArray(int size) {
                return new NadraConfig[size];
            }
        };

        public String getClientId() { return clientId; }

        public String getClientSecret() { return clientSecret; }

        public Endpoints getEndpoints() { return endpoints; }

        public String getArea() { return area; }

        public String getContactNumber() { return contactNumber; }

        public String getAccountType() { return accountType; }

        public boolean isAuthEnabled() { return authEnabled; }
    }

    /**
     * The token (identity server) and verification URLs of the NADRA middleware.
     */
    public static class Endpoints {
        /**
         * Endpoints is not Parcelable itself; NadraConfig writes these two strings inline and
         * builds a fresh Endpoints when reading.
         */
        private final String idsUrl;
        private final String verificationUrl;

        public Endpoints(String idsUrl, String verificationUrl) {
            this.idsUrl = idsUrl;
            this.verificationUrl = verificationUrl;
        }

        public String getIdsUrl() { return idsUrl; }

        public String getVerificationUrl() { return verificationUrl; }
    }
}
