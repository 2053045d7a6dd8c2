/*
 * Holds the SDK's public version string as an interface constant.
 */
package com.drateria.sdk.fourf;

public interface FourFInterface {

    String PUBLIC_VERSION = "4.0.0";
}
