package iaik.security.ec.common;

/**
 * Interface for our elliptic curve key types.
 *
 * @see ECPrivateKey
 * @see ECPublicKey
 */
public interface ECKey extends java.security.interfaces.ECKey {

    /**
     * @return The key length in bits.
     */
    int getKeyLength();

    /**
     * Returns the elliptic curve domain parameters associated with this key.
     *
     * @return elliptic curve domain parameters associated with this key
     */
    ECParameterSpec getParams();

}
