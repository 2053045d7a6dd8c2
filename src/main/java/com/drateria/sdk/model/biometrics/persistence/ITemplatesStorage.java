package com.drateria.sdk.model.biometrics.persistence;

import java.io.IOException;

/**
 * The enrolled templates of one biometric component.
 */
public interface ITemplatesStorage {

    void store(byte[][] templates) throws IOException;

    byte[][] restore() throws IOException;
}
