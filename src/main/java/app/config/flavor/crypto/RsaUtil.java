package app.config.flavor.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens what the gateway wrapped with its private key, using the public half.
 */
public class RsaUtil {

    /**
     * data is the Base64 of the cipher text; the result is its plain text as UTF-8.
     */
    public static String decryptByPublicKey(String data, String publicKeyHex) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The public key in DECRYPT_MODE undoes an encryption made with its private half. Data
            // wrapped under any other key fails the padding check.
            cipher.init(Cipher.DECRYPT_MODE, publicKeyFromHex(publicKeyHex));
            // Base64.DEFAULT decoding also accepts input with line breaks.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA decryption failed", e);
        }
    }

    static PublicKey publicKeyFromHex(String publicKeyHex) {
        try {
            // This expects X.509 DER bytes. A non-hex character throws NumberFormatException,
            // which is not caught here.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(AesUtil.hexToBytes(publicKeyHex)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("bad RSA public key", e);
        }
    }
}
