package com.drateria.sdk;

import android.content.Context;

import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.data.persistence.IKVStore;

/**
 * What the host application gives the SDK: its context, licence, components and storage.
 */
public interface IVeridiumSDKModel {

    Context getContext();

    String getTag();

    IConfiguration getConfiguration();

    String getLicense();

    IKVStore openPersistence(String name);

    IKVStore.Factory getStoreFactory();
}
