package com.drateria.sdk.model.data.persistence;

/**
 * Byte values under string keys.
 */
public interface IKVStore {

    boolean contains(String key);

    /**
     * Null when nothing is stored under the key.
     */
    byte[] read(String key);

    void update(String key, byte[] value);

    void delete(String... keys);

    /**
     * Makes the changes so far durable; a store kept in memory has nothing to do.
     */
    void commit(boolean synchronous);

    interface Factory {
        IKVStore create(String name);
    }
}
