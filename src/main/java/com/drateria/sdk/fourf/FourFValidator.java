package com.drateria.sdk.fourf;

/**
 * Named as the validator of the 4F component when the host registers it; the SDK here runs no
 * separate validation of 4F results.
 */
public class FourFValidator {
}
