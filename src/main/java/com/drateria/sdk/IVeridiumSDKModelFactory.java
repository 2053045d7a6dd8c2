/*
 * Supplies the IVeridiumSDKModel that VeridiumSDK.init builds under its class's simple name.
 */
package com.drateria.sdk;

public interface IVeridiumSDKModelFactory {

    IVeridiumSDKModel createModel(String modelName);
}
