package app.config.flavor.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of a response with the key the gateway sent along.
 */
public class AesUtil {

    /**
     * hexKey and cipherHex are hex (either case); the result is the plain text as UTF-8.
     */
    public static String decryptWithHexKey(String hexKey, String cipherHex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexToBytes(hexKey), "AES"));
            // A wrong key or cut-off cipher text usually fails the padding check and comes out
            // here as IllegalStateException.
            return new String(cipher.doFinal(hexToBytes(cipherHex)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }

    static byte[] hexToBytes(String hex) {
        // Two hex characters make one byte, and an odd trailing character is ignored: "ABC" gives
        // the single byte 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A non-hex pair throws NumberFormatException. The cast turns values 128 to 255 into
            // negative bytes.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02X pads to two upper-case digits, so 0x0A gives "0A" and -1 gives "FF".
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
