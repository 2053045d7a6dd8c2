package com.drateria.sdk.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * Stateless helpers over AndroidKeyStore. Every key is addressed by its alias.
 */
public class TransactionSigningHelper {
    private static String TAG = TransactionSigningHelper.class.getName();

    public enum KeyPurpse {
        SIGNING, ENCRYPT
    }

    /**
     * Decrypt encrypted data, using RSA key under provided alias name.
     *
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws UnrecoverableEntryException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    public static byte[] decrypt(String alias, byte[] encryptedData) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException, NoSuchPaddingException, InvalidKeyException, IOException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore has to be loaded before use; it takes no stream or password.
        keyStore.load(null);

        // The alias must name an existing private key entry. An unknown alias yields null, which
        // throws NullPointerException on the next use; any other entry kind throws
        // ClassCastException.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);

        // The transformation must match the padding allowed in getRSASpecForNewAndroid, which
        // permits only PKCS1 encryption padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encryptedData), cipher);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i).byteValue();
        }

        return bytes;
    }

    /**
     * Encrypt data, using RSA key under provided alias name. Works only for keys, which has KeyPurpose.ENCRYPT
     *
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws UnrecoverableEntryException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    public static byte[] encrypt(String alias, byte[] originalData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException, UnrecoverableEntryException, KeyStoreException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
        // Only the public key from the entry's certificate is used for encryption.
        RSAPublicKey rsaPublicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

        // Encrypt data
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        // The data fits in one RSA block with PKCS1 padding. With a 2048-bit key that is at most
        // 256 − 11 = 245 bytes.
        cipherOutputStream.write(originalData);
        // close() finishes the cipher and writes the ciphertext. Without it the output would be
        // empty.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }


    /**
     * Generate key pair in the Android key store for the given purpose.
     * @param alias value to use for key alias name on keypair
     * @param keyPurpse the keys purpose
     * @param algorithm the key algorithm, for example "RSA" or "EC"
     * @param context the context
     * @return the public key of the generated pair
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     */
    public static PublicKey generateKeyPair(String alias, KeyPurpse keyPurpse, String algorithm, Context context) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // The spec is null when signing on API 23 or later with an algorithm other than RSA or EC,
        // and it is passed to initialize unchanged.
        AlgorithmParameterSpec algorithmParameterSpec = getAlgorithmParameterSpec(alias, keyPurpse, algorithm, context);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
        kpg.initialize(algorithmParameterSpec);
        KeyPair kp = kpg.generateKeyPair();
        PublicKey publicKey = kp.getPublic();
        return publicKey;
    }

    public static Pair<String, PublicKey> generateKeyPairForSigning(Context context, String algorithm) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // A random alias means every call creates a new keystore entry. The caller must keep the
        // alias to sign with this key later.
        String alias = UUID.randomUUID().toString();
        PublicKey publicKey = generateKeyPair(alias, KeyPurpse.SIGNING, algorithm, context);
        return Pair.create(alias, publicKey);
    }

    /**
     * Generate key pair which will be used for encryption. Key purpouse is KeyPurpose.ENCRYPT
     *
     * @param alias the key alias
     * @param context the context
     * @return the public key of the generated pair
     * @throws Exception
     */
    public static PublicKey generateRSAKeyPairForEncryption(final String alias, Context context) throws Exception {
        return generateKeyPair(alias, KeyPurpse.ENCRYPT, "RSA", context);
    }

    private static AlgorithmParameterSpec getAlgorithmParameterSpec(String alias, KeyPurpse keyPurpse, String algorithm, Context context) {
        AlgorithmParameterSpec algorithmParameterSpec = null;
        // Validity runs from now to the same moment ten years later. The EC signing spec ignores
        // these dates.
        Calendar notBefore = Calendar.getInstance();
        Calendar notAfter = Calendar.getInstance();
        int validYears = 10;
        notAfter.add(Calendar.YEAR, validYears);

        // Below API 23 the legacy spec is used for every purpose and algorithm, and no purpose
        // restriction is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // ENCRYPT (RSA)
            if (keyPurpse == KeyPurpse.ENCRYPT) {
                if ("RSA".equals(algorithm)) {
                    algorithmParameterSpec = getRSASpecForNewAndroid(alias, notBefore, notAfter);
                } else {
                    throw new UnsupportedOperationException("Algorithm: " + algorithm + " not supported for encryption.");
                }
            }

            // SIGN (RSA, EC)
            if (keyPurpse == KeyPurpse.SIGNING) {
                if ("RSA".equals(algorithm)) {
                    algorithmParameterSpec = getSpecForSigningWithRSA(alias, notBefore, notAfter);
                } else if ("EC".equals(algorithm)) {
                    algorithmParameterSpec = getSpecForSigningWithEC(alias);
                }
            }
        } else {
            algorithmParameterSpec = getSpecForSigningOnOldAndroid(alias, notBefore, notAfter, context);
        }

        return algorithmParameterSpec;
    }

    /**
     * Get set of available algorithms.
     * Note: this does not account what you can actually use on your smartphone (API level vs algorithm)
     *
     * @return the algorithm names of all registered security providers
     */
    public static Set<String> getAvailableAlgorithms() {
        // The set collapses algorithm names registered by several providers or service types, and
        // its order is unspecified.
        Set<String> result = new HashSet<>();
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) {
            for (Provider.Service s : p.getServices()) {
                String algorithmStr = s.getAlgorithm();
                result.add(algorithmStr);
            }
        }
        return result;
    }

    public static String getAvailableAlgorithmsAsCommaSeparatedString() {
        StringBuilder sb = new StringBuilder();

        Set<String> availableAlgorithms = getAvailableAlgorithms();
        int size = availableAlgorithms.size();
        for (Iterator<String> iterator = availableAlgorithms.iterator(); iterator.hasNext(); ) {
            String alg = iterator.next();
            sb.append(alg);
            // The comma goes only between names, so an empty set gives an empty string.
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static PublicKey getPublicKey(String alias) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // Same alias rule as decrypt: an unknown alias or a non-private entry throws.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
        return privateKeyEntry.getCertificate().getPublicKey();
    }

    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getRSASpecForNewAndroid(String alias, Calendar notBefore, Calendar notAfter) {
        AlgorithmParameterSpec spec;
        // The key may only encrypt and decrypt with PKCS1 padding. Changing it requires changing
        // the transformation in encrypt and decrypt too.
        KeyGenParameterSpec.Builder keyGenParameterSpecBuilder = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setCertificateSubject(new X500Principal("CN=" + alias + ", O=Android Authority"))
                .setCertificateSerialNumber(new BigInteger(256, new SecureRandom()))
                .setCertificateNotBefore(notBefore.getTime())
                .setCertificateNotAfter(notAfter.getTime())
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1);
        spec = keyGenParameterSpecBuilder.build();

        return spec;
    }

    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getSpecForSigningOnOldAndroid(String alias, Calendar notBefore, Calendar notAfter, Context context) {
        AlgorithmParameterSpec spec;
        // This legacy spec sets no purpose, digest or padding restriction.
        KeyPairGeneratorSpec.Builder keyPairGeneratorSpecBuilder = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(new BigInteger(256, new SecureRandom()))
                .setStartDate(notBefore.getTime())
                .setEndDate(notAfter.getTime());
        spec = keyPairGeneratorSpecBuilder.build();
        return spec;
    }

    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getSpecForSigningWithEC(String alias) {
        AlgorithmParameterSpec spec;
        // An EC key on secp256r1, usable only for signing with SHA-256, SHA-384 or SHA-512
        // digests.
        KeyGenParameterSpec.Builder keyGenParameterSpecBuilder = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512);
        spec = keyGenParameterSpecBuilder.build();
        return spec;
    }

    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getSpecForSigningWithRSA(String alias, Calendar notBefore, Calendar notAfter) {
        AlgorithmParameterSpec spec;
        // An RSA signing key limited to SHA-256 with PKCS1 padding, so signData needs a matching
        // algorithm such as SHA256withRSA.
        KeyGenParameterSpec.Builder keyGenParameterSpecBuilder = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_SIGN)
                .setCertificateSubject(new X500Principal("CN=" + alias))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setCertificateSerialNumber(new BigInteger(256, new SecureRandom()))
                .setCertificateNotBefore(notBefore.getTime())
                .setCertificateNotAfter(notAfter.getTime());
        spec = keyGenParameterSpecBuilder.build();
        return spec;
    }

    public static boolean isInSecureHardware(KeyPair keyPair) {
        return isInSecureHardware(keyPair.getPrivate());
    }

    public static boolean isInSecureHardware(PrivateKey privateKey) {

        // Below API 23 the method returns false without inspecting the key. On newer versions,
        // lookup failures become UnsupportedOperationException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The key must come from AndroidKeyStore for this factory to describe it.
                KeyFactory factory = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = factory.getKeySpec(privateKey, KeyInfo.class);
                return keyInfo.isInsideSecureHardware();
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeySpecException e) {
                e.printStackTrace();
                throw new UnsupportedOperationException("Operation not supported");
            }
        }
        return false;
    }

    /**
     * Signs the given data with the private key stored under the given alias.
     *
     * @param alias     the alias name of the key
     * @param data      the data which needs to be signed
     * @param algorithm the algorithm used to sign
     * @return signed data or null in case the given key alias was not found or is not a private key
     * @throws KeyStoreException
     * @throws UnrecoverableEntryException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IOException
     * @throws SignatureException
     * @throws CertificateException
     */

    public static byte[] signData(String alias, byte[] data, String algorithm) throws KeyStoreException, UnrecoverableEntryException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, IOException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // An unknown alias and a non-private entry both log a warning and return null instead of
        // throwing.
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry == null) {
            Log.w(TAG, "No key found under alias: " + alias);
        } else {
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                Log.w(TAG, "Not an instance of a PrivateKeyEntry");
            } else {

                // The algorithm must fit the digests and paddings the key was generated with, or
                // initialization or signing fails.
                Signature signature = Signature.getInstance(algorithm);
                KeyStore.PrivateKeyEntry privateKeyEntry = ((KeyStore.PrivateKeyEntry) entry);

                PrivateKey privateKey = privateKeyEntry.getPrivateKey();

                // Initialize entry for signing
                signature.initSign(privateKey);

                // Sign it
                signature.update(data);

                // Return the signature bytes of all of the bytes passed to this
                // signature
                return signature.sign();
            }
        }

        Log.w(TAG, "Exiting signData()...");
        return null;
    }

    /**
     * Verifies a signature from signed data (represented as String).
     * This method works correct only for data represented as String, performing data to byte[] conversion with default charset the system.
     *
     * @param publicKeyBase64     the public key base 64
     * @param data      the data which supposed to be signed
     * @param signatureBase64    the signature stored in base64
     * @param algorithm the algorithm used during signing
     * @return true if the signature can be verified
     * @throws KeyStoreException
     * @throws UnrecoverableEntryException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     * @throws IOException
     * @throws CertificateException
     */
    public static boolean verifyData(String publicKeyBase64, String data, String signatureBase64, String algorithm) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException, InvalidKeyException, SignatureException {
        // getBytes uses the platform default charset, so the signer must have encoded data the
        // same way.
        byte[] dataBytes = data.getBytes();

        // A null signature returns false before any decoding.
        if (signatureBase64 == null) {
            Log.w(TAG, "Invalid signature.");
            Log.w(TAG, "Exiting verifyData()...");
            return false;
        }

        byte[] signatureBytes = null;
        byte[] publicKeyBytes = null;
        try {
            signatureBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
            publicKeyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Malformed Base64 throws Error rather than an Exception, so catch (Exception) does
            // not stop it.
            throw new Error("Invalid Base64");
        }

        Signature sig = Signature.getInstance(algorithm);
        KeyFactory kf;
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBytes);

        // The key type comes from a substring of the name: "SHA256withRSA" gives RSA and
        // "SHA256withECDSA" gives EC. RSA is tested first.
        if (algorithm.contains("RSA")) {
            kf = KeyFactory.getInstance("RSA");

        } else if (algorithm.contains("EC")) {
            kf = KeyFactory.getInstance("EC");

        } else {
            throw new UnsupportedOperationException("Algorithm " + algorithm + " is not supported. Supported are RSA, for example 'SHA256withRSA', or EC, example 'SHA256withECDSA'");
        }
        PublicKey publicKey = null;
        try {
            // Key bytes that are not a valid X.509 public key give false, not an exception.
            publicKey = kf.generatePublic(pubKeySpec);
        } catch (InvalidKeySpecException e) {
            return false;
        }

        sig.initVerify(publicKey);
        sig.update(dataBytes);
        return sig.verify(signatureBytes);
    }
}
