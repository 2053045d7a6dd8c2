/*
 * Builds what SDK tests pass to init: a model factory and module initializers. The factory's
 * configuration lists one component per given id, all using the same capture intent. The
 * initializers, when initialized, only report their id to MetaBiometricsOrderHelper.
 */
package com.drateria.sdk;

import android.content.Context;
import android.content.Intent;

import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStoreFactory;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.help.MetaBiometricsOrderHelper;

/**
 * For tests that begin behind the licence check: a host model registering components, and
 * modules that report themselves up as an accepted licence would.
 */
public final class SdkBehindLicence {

    private SdkBehindLicence() {
    }

    public static IVeridiumSDKModelFactory hostModel(Context context, Intent captureIntent, String... componentIds) {
        MetaBiometricComponent[] components = new MetaBiometricComponent[componentIds.length];
        for (int i = 0; i < componentIds.length; i++) {
            // Every component gets the same capture intent, so an export of any listed id opens
            // the same screen.
            components[i] = new MetaBiometricComponent(componentIds[i], captureIntent, false, null, null);
        }
        IConfiguration configuration = () -> components;
        // The factory ignores the requested name and builds a new model per call; persistence
        // opened by name is null, while the store factory gives in-memory stores.
        return name -> new IVeridiumSDKModel() {
            public Context getContext() { return context; }
            public String getTag() { return "TestModel"; }
            public IConfiguration getConfiguration() { return configuration; }
            public String getLicense() { return "sdk-licence"; }
            public IKVStore openPersistence(String s) { return null; }
            public IKVStore.Factory getStoreFactory() { return new InMemoryKVStoreFactory(); }
        };
    }

    public static IVeridiumSDKModuleInitializer moduleUp(String id) {
        return new IVeridiumSDKModuleInitializer() {
            public String getId() { return id; }
            public String getVersion() { return "1"; }
            // Initialization only reports the id as next to MetaBiometricsOrderHelper; no licence
            // is checked, and setLicense drops its argument.
            public void initializeModule(Context c) { MetaBiometricsOrderHelper.next(id); }
            public void setLicense(String license) { }
        };
    }
}
