package iaik.security.ec.math.curve;

/**
 * Interface defining methods for the decoding of encoded points
 */
interface PointDecoder {

    /**
     * Method to interpret a byte array as an elliptic curve point
     *
     * @param buffer encoded array representation of a point
     *
     * @return decoded elliptic curve point
     */
    ECPoint decompress(final byte[] buffer);
}
