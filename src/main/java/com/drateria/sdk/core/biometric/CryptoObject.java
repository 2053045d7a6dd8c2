package com.drateria.sdk.core.biometric;

import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * CryptoObject is a simple wrapper class for the crypto objects supported by FingerprintManager and
 * BiometricPrompt.
 */
public class CryptoObject {
    /**
     * Creates a crypto object that wraps the given signature object.
     *
     * @param signature Signature object.
     */
    public CryptoObject(Signature signature) {
        mCrypto = signature;
    }

    /**
     * Creates a crypto object that wraps the given cipher object.
     *
     * @param cipher Cipher object
     */
    public CryptoObject(Cipher cipher) {
        mCrypto = cipher;
    }

    /**
     * Creates a crypto object that wraps the given mac object.
     *
     * @param mac Mac object.
     */
    public CryptoObject(Mac mac) {
        mCrypto = mac;
    }

    /**
     * Holds exactly one Signature, Cipher or Mac, fixed at construction. The getters test it with
     * instanceof, so at most one of them returns non-null, and all three return null when a
     * constructor was given null.
     */
    private final Object mCrypto;

    // Signature and mac are checked first; the cipher is the fallback.
    public static CryptoObject from(BiometricPrompt.CryptoObject cryptoObject) {
        if (null == cryptoObject) {
            return null;
        }
        if (null != cryptoObject.getSignature()) {
            return new CryptoObject(cryptoObject.getSignature());
        }
        if (null != cryptoObject.getMac()) {
            return new CryptoObject(cryptoObject.getMac());
        }
        // Signature and mac are both absent here, so the cipher is wrapped even if it is null; the
        // result then has every getter null.
        return new CryptoObject(cryptoObject.getCipher());
    }

    /**
     * Same order and null handling as the BiometricPrompt variant: null input gives null output.
     */
    public static CryptoObject from(FingerprintManager.CryptoObject cryptoObject) {
        if (null == cryptoObject) {
            return null;
        }
        if (null != cryptoObject.getSignature()) {
            return new CryptoObject(cryptoObject.getSignature());
        }
        if (null != cryptoObject.getMac()) {
            return new CryptoObject(cryptoObject.getMac());
        }
        return new CryptoObject(cryptoObject.getCipher());
    }

    /**
     * Get {@link Cipher} object, which may be null.
     *
     * @return {@link Cipher} object or null.
     */
    public Cipher getCipher() {
        if (mCrypto instanceof Cipher) {
            return (Cipher) mCrypto;
        }
        return null;
    }

    /**
     * Get {@link Mac} object, which may be null.
     *
     * @return {@link Mac} object or null.
     */
    public Mac getMac() {
        if (mCrypto instanceof Mac) {
            return (Mac) mCrypto;
        }
        return null;
    }

    /**
     * Get {@link Signature} object, which may be null.
     *
     * @return {@link Signature} object or null.
     */
    public Signature getSignature() {
        if (mCrypto instanceof Signature) {
            return (Signature) mCrypto;
        }
        return null;
    }

    /**
     * Converts this object to its BiometricPrompt equivalent.
     */
    public BiometricPrompt.CryptoObject wrapToBiometricPrompt() {
        // Checks signature, then mac, then cipher, matching from(). Since only one type is ever
        // held, at most one branch matches; an object wrapping null converts to null.
        if (null != getSignature()) {
            return new BiometricPrompt.CryptoObject(getSignature());
        } else if (null != getMac()) {
            return new BiometricPrompt.CryptoObject(getMac());
        } else if (null != getCipher()) {
            return new BiometricPrompt.CryptoObject(getCipher());
        } else {
            return null;
        }
    }

    /**
     * Converts this object to its FingerprintManager equivalent.
     */
    public FingerprintManager.CryptoObject wrapToFingerprintManager() {
        // Same order and null result as wrapToBiometricPrompt.
        if (null != getSignature()) {
            return new FingerprintManager.CryptoObject(getSignature());
        } else if (null != getMac()) {
            return new FingerprintManager.CryptoObject(getMac());
        } else if (null != getCipher()) {
            return new FingerprintManager.CryptoObject(getCipher());
        } else {
            return null;
        }
    }
}
