package app.auth;

/**
 * One entry of the key reference file: a session key encrypted for one TLD key.
 */
final class KeyReference {
    /**
     * Subject DN of the TLD certificate the session key is encrypted for, without spaces.
     */
    String alias;
    /**
     * The session key, RSA (PKCS#1 v1.5) encrypted with the TLD private key's public key.
     */
    byte[] encryptedKey;
    /**
     * Key type id (see CryptoHelper.buildKey) of the session key.
     */
    int key;
}
