/*
 * Implements IKVStore over a HashMap, with every method except commit synchronized on the store so
 * calls from several threads see one consistent map.
 */
package com.drateria.sdk.model.data.persistence.impl;

import com.drateria.sdk.model.data.persistence.IKVStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Lives as long as the object; values are copied in and out so callers cannot change them.
 */
public class InMemoryKVStore implements IKVStore {

    private final Map<String, byte[]> mValues = new HashMap<>();

    @Override
    public synchronized boolean contains(String key) {
        return mValues.containsKey(key);
    }

    @Override
    public synchronized byte[] read(String key) {
        byte[] value = mValues.get(key);
        return value == null ? null : value.clone();
    }

    @Override
    public synchronized void update(String key, byte[] value) {
        // A null value throws NullPointerException from clone, so null is never stored and a null
        // from read always means the key is absent.
        mValues.put(key, value.clone());
    }

    @Override
    public synchronized void delete(String... keys) {
        for (String key : keys) {
            mValues.remove(key);
        }
    }

    @Override
    public void commit(boolean synchronous) {
    }
}
