/*
 * STAND-IN for the device's "AndroidKeyStore" (the key store a phone keeps in its secure
 * hardware), which the JVM that hosts the app's tests lacks. A small JCA provider: key pairs are
 * generated in software from the Android key spec, kept in memory under their alias with a
 * self-signed certificate made by BouncyCastle, and reported as not in secure hardware.
 * Install it with AndroidKeyStoreProvider.install().
 */
package stubs;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public final class AndroidKeyStoreProvider extends java.security.Provider {

    /**
     * Entries exist only in this static map, which every Store shares, so they are lost when the
     * JVM exits; the device key store keeps keys across app restarts.
     */
    private static final Map<String, KeyStore.PrivateKeyEntry> sEntries = new HashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyPairGenerator.EC", EcGenerator.class.getName());
        put("KeyFactory.RSA", RsaKeyInfoFactory.class.getName());
        put("KeyFactory.EC", EcKeyInfoFactory.class.getName());
    }

    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry entry = entry(alias);
            return entry == null ? null : entry.getPrivateKey();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry entry = entry(alias);
            return entry == null ? null : entry.getCertificateChain();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry entry = entry(alias);
            return entry == null ? null : entry.getCertificate();
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return entry(alias);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // This stub returns null for every alias, whereas the device key store returns the
            // date the entry was created.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The device key store accepts imported private keys together with their chain; this
            // stub throws here and in the two methods below.
            throw new UnsupportedOperationException("Keys are only made by this store's generators");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("Keys are only made by this store's generators");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("Keys are only made by this store's generators");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (sEntries) {
                sEntries.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (sEntries) {
                return Collections.enumeration(new java.util.ArrayList<>(sEntries.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entry(alias) != null;
        }

        @Override
        public int engineSize() {
            synchronized (sEntries) {
                return sEntries.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            // Always false here because certificate entries can't be stored, whereas the device
            // key store can hold trusted certificate entries.
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        private static KeyStore.PrivateKeyEntry entry(String alias) {
            synchronized (sEntries) {
                return sEntries.get(alias);
            }
        }
    }

    /**
     * Reads the alias, key size and certificate fields from a KeyGenParameterSpec or the legacy
     * KeyPairGeneratorSpec, and keeps the generated pair under the alias.
     */
    public abstract static class Generator extends KeyPairGeneratorSpi {
        private final String mAlgorithm;
        private final String mSignature;
        private final int mDefaultSize;
        private String mAlias;
        private int mKeySize;
        private AlgorithmParameterSpec mKeyParameters;
        private X500Principal mSubject;
        private BigInteger mSerial;
        private Date mNotBefore;
        private Date mNotAfter;

        Generator(String algorithm, String signature, int defaultSize) {
            mAlgorithm = algorithm;
            mSignature = signature;
            mDefaultSize = defaultSize;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("The device key store needs a key spec with an alias");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                mAlias = spec.getKeystoreAlias();
                mKeySize = spec.getKeySize();
                mKeyParameters = spec.getAlgorithmParameterSpec();
                mSubject = spec.getCertificateSubject();
                mSerial = spec.getCertificateSerialNumber();
                mNotBefore = spec.getCertificateNotBefore();
                mNotAfter = spec.getCertificateNotAfter();
            } else if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
                mAlias = spec.getKeystoreAlias();
                mKeySize = spec.getKeySize();
                mKeyParameters = spec.getAlgorithmParameterSpec();
                mSubject = spec.getSubjectDN();
                mSerial = spec.getSerialNumber();
                mNotBefore = spec.getStartDate();
                mNotAfter = spec.getEndDate();
            } else {
                throw new InvalidAlgorithmParameterException("Not an Android key spec: " + params);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(mAlgorithm);
                if (mKeyParameters != null) {
                    generator.initialize(mKeyParameters);
                } else {
                    generator.initialize(mKeySize > 0 ? mKeySize : mDefaultSize);
                }
                // This is a plain software key pair, so the private key exposes its encoded form,
                // which keys from the device key store never give.
                KeyPair pair = generator.generateKeyPair();
                X509Certificate certificate = selfSigned(pair);
                synchronized (sEntries) {
                    sEntries.put(mAlias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{certificate}));
                }
                return pair;
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException
                     | OperatorCreationException e) {
                throw new ProviderException(e);
            }
        }

        private X509Certificate selfSigned(KeyPair pair) throws OperatorCreationException, CertificateException {
            X500Name name = new X500Name((mSubject != null ? mSubject : new X500Principal("CN=" + mAlias)).getName());
            Date notBefore = mNotBefore != null ? mNotBefore : new Date();
            Date notAfter = mNotAfter != null ? mNotAfter : new Date(notBefore.getTime() + 365L * 24 * 3600 * 1000);
            BigInteger serial = mSerial != null ? mSerial : BigInteger.ONE;
            return new JcaX509CertificateConverter().getCertificate(
                    new JcaX509v3CertificateBuilder(name, serial, notBefore, notAfter, name, pair.getPublic())
                            .build(new JcaContentSignerBuilder(mSignature).build(pair.getPrivate())));
        }
    }

    public static class RsaGenerator extends Generator {
        public RsaGenerator() {
            super(KeyProperties.KEY_ALGORITHM_RSA, "SHA256withRSA", 2048);
        }
    }

    public static class EcGenerator extends Generator {
        public EcGenerator() {
            super(KeyProperties.KEY_ALGORITHM_EC, "SHA256withECDSA", 256);
        }
    }

    /**
     * Describes a stored key as KeyInfo; every other conversion is the platform's own.
     */
    public abstract static class KeyInfoFactory extends KeyFactorySpi {
        private final String mAlgorithm;

        KeyInfoFactory(String algorithm) {
            mAlgorithm = algorithm;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
            if (KeyInfo.class.equals(keySpec)) {
                String alias = aliasOf(key);
                if (alias == null) {
                    throw new InvalidKeySpecException("Key is not in the device key store");
                }
                int size = key instanceof java.security.interfaces.RSAKey
                        ? ((java.security.interfaces.RSAKey) key).getModulus().bitLength()
                        : ((java.security.interfaces.ECKey) key).getParams().getCurve().getField().getFieldSize();
                // Whatever the spec asked for, this reports no purposes, paddings, digests, block
                // modes or user authentication, plus software security. The device key store
                // reports the purposes and digests from the spec and where the key is actually
                // kept.
                return (T) new KeyInfo(alias, false, KeyProperties.ORIGIN_GENERATED, size, null, null, null,
                        0, new String[0], new String[0], new String[0], new String[0], false, 0, 0,
                        false, false, false, false, false, false, KeyProperties.SECURITY_LEVEL_SOFTWARE, -1);
            }
            return platform().getKeySpec(key, keySpec);
        }

        @Override
        protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
            return platform().generatePublic(keySpec);
        }

        @Override
        protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            return platform().generatePrivate(keySpec);
        }

        @Override
        protected Key engineTranslateKey(Key key) {
            return key;
        }

        /** The first other provider's factory: asking for any would fail over to this one again. */
        private KeyFactory platform() {
            try {
                for (java.security.Provider provider : Security.getProviders("KeyFactory." + mAlgorithm)) {
                    if (!"AndroidKeyStore".equals(provider.getName())) {
                        return KeyFactory.getInstance(mAlgorithm, provider);
                    }
                }
                throw new NoSuchAlgorithmException("No other provider has a " + mAlgorithm + " key factory");
            } catch (NoSuchAlgorithmException e) {
                throw new ProviderException(e);
            }
        }

        private static String aliasOf(Key key) {
            synchronized (sEntries) {
                for (Map.Entry<String, KeyStore.PrivateKeyEntry> entry : sEntries.entrySet()) {
                    if (entry.getValue().getPrivateKey().equals(key)) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }
    }

    public static class RsaKeyInfoFactory extends KeyInfoFactory {
        public RsaKeyInfoFactory() {
            super(KeyProperties.KEY_ALGORITHM_RSA);
        }
    }

    public static class EcKeyInfoFactory extends KeyInfoFactory {
        public EcKeyInfoFactory() {
            super(KeyProperties.KEY_ALGORITHM_EC);
        }
    }
}
