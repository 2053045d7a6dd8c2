/*
 * Signals that SecureStorageReader.save could not commit a value to preferences.
 */
package com.zenvonix.faceoff.fingerprint.SecureStorage;

public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
