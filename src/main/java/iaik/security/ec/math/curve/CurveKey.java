package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;

/**
 * A simple package visible helper class which represents a key made of a Barreto-Naehrig curve's seed and its curve
 * coefficient b.
 */
final class CurveKey {

    private final Pair pair;

    /**
    * Create a new key.
    *
    * @param c the seed
    * @param d the curve coefficient b
    */
    CurveKey(BigInteger c, BigInteger d) {
        // The first argument is the seed and the second the coefficient b; swapping them gives a
        // different key.
        this.pair = Pair.newInstance(c, d);
    }

   /**
    * {@inheritDoc}
    *
    * @param obj the object to compare.
    * @return {@code true} if equal, otherwise {@code false}.
    * @see #hashCode()
    */
    @Override
    public final boolean equals(final Object obj) {
        boolean result;

        if (obj == this) {
            result = true;
        } else if (!(obj instanceof CurveKey)) {
            result = false;
        } else {
            final CurveKey other = (CurveKey) obj;
            result = this.pair.equals(other.pair);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * @return the hash code of the underlying pair.
     * @see #equals(Object)
     */
    @Override
    public final int hashCode() {
        // Delegates to the pair just like equals, so equal keys hash alike in the
        // ConcurrentHashMap.
        return this.pair.hashCode();
    }
}
