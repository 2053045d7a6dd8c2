package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's message encryption: AES with the key's UTF-8 bytes (an md5 hex string, so 256 bits),
 * ciphertext as Base64 text. Without an IV it is ECB, with one it is CBC; PKCS5 padding both ways.
 */
public class CryptoUtil {

    /**
     * The bank key (bank and J Ace requests) and the wallet key (wallet requests), set at start.
     */
    public static String bankKey = "";
    public static String walletKey = "";

    private CryptoUtil() {
    }

    /**
     * Lowercase hex of the seed's md5.
     */
    public static String md5(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptAes(String text, String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding", key, null)
                .doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptAes(String base64, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", key, null)
                .doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    /**
     * The IV is the UTF-8 bytes of a 16 character text.
     */
    public static String encryptAesWithIv(String text, String key, String iv) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", key, iv)
                .doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptAesWithIv(String base64, String key, String iv) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding", key, iv)
                .doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String transformation, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        if (iv == null) {
            cipher.init(mode, secret);
        } else {
            cipher.init(mode, secret, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return cipher;
    }
}
