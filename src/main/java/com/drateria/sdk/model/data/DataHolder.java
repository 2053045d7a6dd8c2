package com.drateria.sdk.model.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a capture publishes its data for the caller, under the component's uid, until the results
 * are parsed.
 */
public class DataHolder {

    private static final DataHolder sInstance = new DataHolder();

    private final Map<String, byte[][]> mData = new HashMap<>();

    public static DataHolder getInstance() {
        return sInstance;
    }

    public synchronized void setDataForBiometricUID(String uid, byte[][] data) {
        mData.put(uid, data);
    }

    /**
     * Everything published so far; the holder is empty afterwards.
     */
    public synchronized Map<String, byte[][]> takeData() {
        Map<String, byte[][]> data = new HashMap<>(mData);
        mData.clear();
        return data;
    }
}
