package com.drateria.sdk.model.data.persistence.impl;

import com.drateria.sdk.model.data.persistence.IKVStore;

/**
 * Each store it creates is a new, empty in-memory one.
 */
public class InMemoryKVStoreFactory implements IKVStore.Factory {

    @Override
    public IKVStore create(String name) {
        return new InMemoryKVStore();
    }
}
