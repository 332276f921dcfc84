package app.auth;

/**
 * A request for a key, as handed to LicenseValidator.getKey and to CryptoHelper.unwrapKey and
 * signData.
 */
public final class KeyRequest {
    /**
     * The wrapped key as hex; unwrapKey decrypts it with the session key named in getKey.
     */
    public String hexData;
    /**
     * Key type id (see CryptoHelper.buildKey) of the key that hexData holds, and of the signing key
     * for signData.
     */
    public int keyType;
    /**
     * Name of the message digest that signData uses, e.g. "SHA1".
     */
    public String algorithm;
    /**
     * Key data of a plain request, turned into a key of the type keyInfo names.
     */
    public byte[] keyData;
    /**
     * The data the key is requested for; getKey only requires it to be present.
     */
    public byte[] data;
    /**
     * Key type id of keyData.
     */
    public int keyInfo;
    /**
     * A plain request takes its key from keyData instead of unwrapping hexData.
     */
    public boolean plain;
}
