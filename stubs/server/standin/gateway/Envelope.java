// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the envelope seen from the server.
package standin.gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway's half of the envelope. A request carries req_aes_key (Base64 of its AES key's hex,
 * RSA-wrapped with the gateway's public key) and req_msg (the JSON, AES/ECB/PKCS5 as hex); an answer
 * carries res_aes_key (a fresh AES key's hex, RSA-wrapped with the private key, so the app opens it
 * with the public half) and res_msg.
 */
final class Envelope {

    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();

    Envelope(Path privateKeyPem) throws IOException, GeneralSecurityException {
        String pem = new String(Files.readAllBytes(privateKeyPem), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    /** The JSON a request's two fields hold. */
    String open(String reqAesKey, String reqMsg) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        String keyHex = new String(rsa.doFinal(Base64.getMimeDecoder().decode(reqAesKey)), StandardCharsets.US_ASCII);
        return new String(aes(Cipher.DECRYPT_MODE, keyHex, hexToBytes(reqMsg)), StandardCharsets.UTF_8);
    }

    /** res_aes_key and res_msg for the answer json, under a key made for it. */
    String[] seal(String json) throws GeneralSecurityException {
        byte[] key = new byte[16];
        random.nextBytes(key);
        String keyHex = toHex(key);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, privateKey);
        String resAesKey = Base64.getEncoder().encodeToString(rsa.doFinal(keyHex.getBytes(StandardCharsets.US_ASCII)));
        return new String[]{resAesKey, toHex(aes(Cipher.ENCRYPT_MODE, keyHex, json.getBytes(StandardCharsets.UTF_8)))};
    }

    private static byte[] aes(int mode, String keyHex, byte[] data) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(hexToBytes(keyHex), "AES"));
        return aes.doFinal(data);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
