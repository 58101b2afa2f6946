package app.config.flavor.crypto;

import java.security.PublicKey;

/**
 * The gateway's RSA public key of this build flavour, as the hex of its X.509 encoding. Requests wrap
 * their AES key with it; the AES key of a response comes back wrapped with its private half.
 */
public class RsaHelper {

    /**
     * These are the X.509 SubjectPublicKeyInfo bytes as hex, parsed by RsaUtil.publicKeyFromHex. A
     * new gateway key pair means replacing the whole string.
     */
    private static final String DEFAULT_PUBLIC_KEY_HEX =
            "30820122300D06092A864886F70D01010105000382010F003082010A0282010100D23EC8D4ED07BDD0BBE2027FA43144" +
            "3AB7F85547A203C6B41B0CB093503AA7BAC9C246A59D118D3E5BC41F3A8274E84B01394830D0DF21FC053F7D5820BB69" +
            "124F73D731E0A4ABD22C28384B6DFD465E21B8B200000A360C872E8B3BDFD1542CFE1E34F980ADCD94B73257A48880D5" +
            "74931319C9CD43D5BAA2B766E935DD44910E3B9305A80D52E69E809299B0D36BBB70DD0CFA576B117C027656D98DA6B9" +
            "7C698884F6637B95A38C2D5A7CA01C4C97FAE6817A0A2152465D42D1DB4E24E810A93B48C8696B0F0F72D1C316678359" +
            "7C78DC6A5264DA1936207F6612AD1931E1A7F50C4B6112172D821E11273433159B8223727E5AA23FE3907AFB3C0FB4C9" +
            "F30203010001";

    /**
     * This is the raw hex for RsaUtil.decryptByPublicKey, which takes the key as a string rather
     * than a PublicKey.
     */
    public static String getDefaultPublicKeyHex() {
        return DEFAULT_PUBLIC_KEY_HEX;
    }

    public static PublicKey loadDefaultPublicKey() {
        return RsaUtil.publicKeyFromHex(DEFAULT_PUBLIC_KEY_HEX);
    }

    /**
     * Base64 of the RSA cipher text of data.
     */
    public static String encryptWithPublicKey(byte[] data, PublicKey key) {
        // This does the same as RSAUtil.encryptByPublic: PKCS#1 padding, and Base64 without line
        // breaks.
        return RSAUtil.encryptByPublic(data, key);
    }
}
