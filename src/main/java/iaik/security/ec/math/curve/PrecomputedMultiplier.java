package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;

/**
 * Point multiplier that works on precomputed data for a point.
 */
abstract class PrecomputedMultiplier implements PointMultiplier {

    private PrecomputationData precomputation;

    PrecomputationData getPrecomputation() {
        return this.precomputation;
    }

    public abstract ECPoint multiplyWithData(final PrecomputationData precomputationData, final BigInteger value);

    @Override
    public ECPoint multiplyPoint(final ECPoint point, final BigInteger value) {
        // Builds fresh data on every call and leaves the cached precomputation untouched.
        return multiplyWithData(computePrecomputation(point), value);
    }

    public ECPoint multiplyBase(final BigInteger value) {
        // Uses the cached data, which stays null until updatePrecomputation has run.
        return multiplyWithData(this.precomputation, value);
    }

    /**
     * Compute the precomputation data for the given point.
     *
     * @param point
     *            The point for which to perform precomputation.
     * @return The precomputation data for the point.
     */
    abstract PrecomputationData computePrecomputation(final ECPoint point);

    /**
     * Update the precomputation data if it needs to be recomputed for the given point.
     *
     * @param point
     *            The point for which the precomputation data shall be updated.
     */
    void updatePrecomputation(final ECPoint point) {
        // Recomputes only when nothing is cached or the cached data was built for a different
        // point, so repeated updates with an equal point reuse the existing data.
        if (this.precomputation == null || !point.equals(this.precomputation.getOriginalValue())) {
            this.precomputation = computePrecomputation(point);
        }
    }
}
