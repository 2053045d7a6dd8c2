package com.zenvonix.faceoff.fingerprint;

import android.util.SparseArray;

/**
 * Hands a FingerprintResponse from the scanner to its caller inside the process: the result intent
 * carries only the number it is kept under.
 */
public class ResultIPC {

    private static final ResultIPC sInstance = new ResultIPC();

    private final SparseArray<FingerprintResponse> mResponses = new SparseArray<>();
    private int mLastCode = 0;

    public static ResultIPC getInstance() {
        return sInstance;
    }

    /**
     * The number is always above zero.
     */
    public synchronized int setFingerprintResponse(FingerprintResponse response) {
        mResponses.put(++mLastCode, response);
        return mLastCode;
    }

    /**
     * Null for a number that nothing was kept under.
     */
    public synchronized FingerprintResponse getFingerprintResponse(int code) {
        return mResponses.get(code);
    }
}
