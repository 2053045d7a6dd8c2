/*
 * Tests the signing and encryption helpers against a stubbed device keystore, and also the
 * biometric crypto wrapper and the native log bridge. Each key test follows the same order:
 * generate a pair under an alias, sign or encrypt through that alias, then check the result with
 * the public key in Base64 or by decrypting through the same alias. The log test depends on the
 * static verbosity and event list of Analytics, which other tests in the same process share.
 */
package com.drateria.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.util.Base64;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.drateria.sdk.analytics.Analytics;
import com.drateria.sdk.core.biometric.CryptoObject;
import com.drateria.sdk.fourf.PlatformLoggerConnector;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SigningAndHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void installDeviceKeyStore() {
        // The provider has to be registered before any key is generated, because the helpers and
        // this class's own KeyStore.getInstance call look the store up by the name
        // AndroidKeyStore.
        AndroidKeyStoreProvider.install();
    }

    /**
     * verifyData takes the key and the signature as Base64 strings; NO_WRAP keeps each on one
     * line, though the capture test passes DEFAULT-encoded text and verification succeeds there
     * too.
     */
    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Test
    public void signingKeysSignUnderTheirAliasAndVerifyWithThePublicKey() throws Exception {
        // The helper chooses the alias itself and returns it as first, with the public key as
        // second; the alias is what signData needs afterwards.
        Pair<String, PublicKey> rsa = TransactionSigningHelper.generateKeyPairForSigning(context, "RSA");
        byte[] signature = TransactionSigningHelper.signData(rsa.first, "pay 100".getBytes(), "SHA256withRSA");
        String publicKey = base64(rsa.second.getEncoded());
        // Only the exact signed text verifies: a changed message, a null signature and bytes that
        // do not decode as a key all give false rather than an exception.
        assertTrue(TransactionSigningHelper.verifyData(publicKey, "pay 100", base64(signature), "SHA256withRSA"));
        assertFalse(TransactionSigningHelper.verifyData(publicKey, "pay 900", base64(signature), "SHA256withRSA"));
        assertFalse(TransactionSigningHelper.verifyData(publicKey, "pay 100", null, "SHA256withRSA"));
        assertFalse(TransactionSigningHelper.verifyData(base64("not a key".getBytes()), "pay 100", base64(signature), "SHA256withRSA"));
        // getPublicKey reads the key back from the store by alias, and it must equal the key
        // handed out when the pair was made.
        assertEquals(rsa.second, TransactionSigningHelper.getPublicKey(rsa.first));

        // Here the caller chooses the alias, and the purpose argument marks the pair for signing.
        PublicKey ec = TransactionSigningHelper.generateKeyPair("ec-key", TransactionSigningHelper.KeyPurpse.SIGNING, "EC", context);
        byte[] ecSignature = TransactionSigningHelper.signData("ec-key", "tx".getBytes(), "SHA256withECDSA");
        assertTrue(TransactionSigningHelper.verifyData(base64(ec.getEncoded()), "tx", base64(ecSignature), "SHA256withECDSA"));
        // A signature algorithm that does not fit the key is a different failure from bad input:
        // it throws UnsupportedOperationException instead of returning false.
        assertThrows(UnsupportedOperationException.class,
                () -> TransactionSigningHelper.verifyData(base64(ec.getEncoded()), "tx", base64(ecSignature), "SHA256withDSA"));

        // Signing under an alias the store does not hold returns null.
        assertNull(TransactionSigningHelper.signData("no-such-alias", "tx".getBytes(), "SHA256withRSA"));
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before its entries can be read; the device store takes no
        // stream, hence null.
        store.load(null);
        // Keys from the stubbed store are reported as not held in secure hardware.
        assertFalse(TransactionSigningHelper.isInSecureHardware(((KeyStore.PrivateKeyEntry) store.getEntry("ec-key", null)).getPrivateKey()));
    }

    @Test
    public void encryptionKeysRoundTripAndRejectOtherAlgorithms() throws Exception {
        TransactionSigningHelper.generateRSAKeyPairForEncryption("enc-key", context);
        byte[] secret = "4F template key".getBytes();
        byte[] encrypted = TransactionSigningHelper.encrypt("enc-key", secret);
        // The ciphertext must not still carry the plaintext, and decrypting under the same alias
        // must give back the exact bytes.
        assertFalse(new String(encrypted).contains("template"));
        assertArrayEquals(secret, TransactionSigningHelper.decrypt("enc-key", encrypted));
        // Encryption keys are RSA only, so asking for an EC pair with the ENCRYPT purpose is
        // refused.
        assertThrows(UnsupportedOperationException.class, () -> TransactionSigningHelper.generateKeyPair("x",
                TransactionSigningHelper.KeyPurpse.ENCRYPT, "EC", context));
    }

    @Test
    public void cryptoObjectWrapsAndUnwrapsOneCryptoPrimitive() throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        // from turns the platform BiometricPrompt.CryptoObject into the SDK wrapper and keeps the
        // same Signature instance, so the wrapper holds one primitive and reports null for the
        // others.
        CryptoObject wrapped = CryptoObject.from(new BiometricPrompt.CryptoObject(signature));
        assertSame(signature, wrapped.getSignature());
        assertNull(wrapped.getCipher());
        // wrapToFingerprintManager hands that same instance on in the older fingerprint API's
        // wrapper.
        assertSame(signature, wrapped.wrapToFingerprintManager().getSignature());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        CryptoObject fromCipher = new CryptoObject(cipher);
        assertSame(cipher, fromCipher.wrapToBiometricPrompt().getCipher());
        assertNull(fromCipher.getMac());
        // A wrapper around a null cipher gives null instead of an empty platform object, and a
        // null platform object gives a null wrapper.
        assertNull(new CryptoObject((Cipher) null).wrapToBiometricPrompt());
        assertNull(CryptoObject.from((BiometricPrompt.CryptoObject) null));
    }

    @Test
    public void nativeLogLinesReachAnalyticsAboveItsVerbosity() {
        // Verbosity is static, so it is set here before logging: with INFO, level 1 lines are
        // dropped.
        Analytics.setVerbosity(Analytics.Verbosity.INFO);
        PlatformLoggerConnector connector = new PlatformLoggerConnector();
        // The connector maps native integer levels to names: level 4 appears as ERROR and level 3
        // as WARNING, and each event line starts with the level name and then a tag-based prefix.
        connector.logString(4, "4F", "capture started");
        connector.logString(1, "4F", "debug detail");
        // For data only the size reaches the events, here 12 bytes for the 12-byte buffer,
        // followed by the file type and label.
        connector.logDataForInternalUse(3, new byte[12], "png", "frame");
        assertTrue(Analytics.getEvents().contains("ERROR 4FF/info/config: capture started"));
        assertFalse(Analytics.getEvents().toString().contains("debug detail"));
        assertTrue(Analytics.getEvents().contains("WARNING frame/data/png: 12 bytes"));
        // A level beyond the known range resolves to ERROR rather than failing.
        assertEquals(Analytics.Verbosity.ERROR, Analytics.Verbosity.resolve(99));
    }
}
