/*
 * Gson target for the export's JSON; the list starts empty, so it stays empty rather than null
 * when the key is absent.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The capture's JSON export: the captured fingers.
 */
public class Fingerprints {

    @SerializedName("fingerprints")
    private List<Fingerprint> fingerprints = new ArrayList<>();

    public List<Fingerprint> getFingerprints() { return fingerprints; }
}
