package app.config.flavor.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of a request's JSON with the key made for that request.
 */
public class AESCoder {

    /**
     * hexKey is the AES key as hex (32 chars for AES-128); the result is the cipher text
     * (AES/ECB/PKCS5) of data's UTF-8 bytes as upper-case hex.
     */
    public static String encryptDataUpperCase(String hexKey, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key length picks the AES variant: 32 hex characters give AES-128, 48 give
            // AES-192 and 64 give AES-256.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesUtil.hexToBytes(hexKey), "AES"));
            return AesUtil.bytesToHex(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // This method returns cipher text or throws; it never hands back the plain data.
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
