package com.drateria.sdk;

import android.content.Context;
import android.content.Intent;

import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.model.help.MetaBiometricsOrderHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry point. init builds the host's model and runs every module initializer; only when
 * all of them succeeded is the SDK served by getSingleton.
 */
public class VeridiumSDK implements IVeridiumSDK {

    public static final String ACTION_EXPORT = "com.drateria.sdk.EXPORT";

    private static VeridiumSDK sSingleton;

    private final Map<String, MetaBiometricComponent> mComponents = new LinkedHashMap<>();

    private VeridiumSDK(IVeridiumSDKModel model) {
        for (MetaBiometricComponent component : model.getConfiguration().detectComponents()) {
            mComponents.put(component.getUid(), component);
        }
    }

    /**
     * Any failing module ends init with its SDKInitializationException, and the SDK stays
     * unavailable.
     */
    public static void init(Context context, IVeridiumSDKModelFactory modelFactory,
                            IVeridiumSDKModuleInitializer... moduleInitializers) throws SDKInitializationException {
        synchronized (VeridiumSDK.class) {
            sSingleton = null;
            MetaBiometricsOrderHelper.reset();
            IVeridiumSDKModel model = modelFactory.createModel(VeridiumSDK.class.getSimpleName());
            for (IVeridiumSDKModuleInitializer initializer : moduleInitializers) {
                initializer.initializeModule(context);
            }
            sSingleton = new VeridiumSDK(model);
        }
    }

    public static IVeridiumSDK getSingleton() throws LicenseException {
        synchronized (VeridiumSDK.class) {
            if (sSingleton == null) {
                throw new LicenseException("VeridiumSDK is not initialized");
            }
            return sSingleton;
        }
    }

    /**
     * Throws IllegalArgumentException for an id that no component was registered under.
     */
    @Override
    public Intent export(String componentId) {
        MetaBiometricComponent component = mComponents.get(componentId);
        if (component == null) {
            throw new IllegalArgumentException("No biometric component registered as " + componentId);
        }
        return new Intent(component.getIntent()).setAction(ACTION_EXPORT);
    }

    /**
     * The biometric modules whose initialization succeeded, in that order; with registeredOnly,
     * just those the host also registered a component for.
     */
    @Override
    public String[] getAvailableAuthenticatorIds(boolean registeredOnly) {
        List<String> ids = new ArrayList<>();
        for (String id : MetaBiometricsOrderHelper.getOrder()) {
            if (!registeredOnly || mComponents.containsKey(id)) {
                ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * No outside matcher is configured, so captures are matched against the device's stored
     * templates.
     */
    @Override
    public IBiometricMatcher getBiometricMatcher() {
        return null;
    }
}
