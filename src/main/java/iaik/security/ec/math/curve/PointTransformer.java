package iaik.security.ec.math.curve;

/**
 * The interface provides the transformation method for Elliptic Curve point transformers (e.g. Frobenius endomorphisms).
 */
interface PointTransformer {

    /**
     * Applies the transformation <code>i</code> times to the point <code>p</code>.
     * 
     * @param p the point to transform
     * @param i how often the transformation shall be applied
     * @return the transformed point
     */
    ECPoint transformPoint(final ECPoint p, final int i);

}
