package app.config.flavor.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption of request data with the gateway's public key.
 */
public class RSAUtil {

    /**
     * The key is parsed again from the hex on every call, and a malformed key shows up as
     * IllegalStateException.
     */
    public static PublicKey getGatewayPublicKey() {
        return RsaHelper.loadDefaultPublicKey();
    }

    /**
     * Base64 (no line breaks) of the RSA/ECB/PKCS1 cipher text of data.
     */
    public static String encryptByPublic(byte[] data, PublicKey publicKey) {
        try {
            // PKCS#1 padding caps data at the key size minus 11 bytes, for example 245 bytes for a
            // 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // NO_WRAP keeps the result on one line.
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
