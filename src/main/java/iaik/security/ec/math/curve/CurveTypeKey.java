package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;

/**
 * A simple package visible helper class which represents a key made of a Barreto-Naehrig curve's seed, its "c" and
 * "d" coefficients and its cd-type.
 */
final class CurveTypeKey {

   private final Pair pair;
   private final Pair typePair;

   CurveTypeKey(BigInteger x, BigInteger c, BigInteger d, BarretoNaehrigCurveCDType cdType) {
       // Pairs the seed with c, and d with cdType; keys are equal only if all four values match.
       this.pair = Pair.newInstance(x, c);
       this.typePair = Pair.newInstance(d, cdType);
   }

 @Override
    public final boolean equals(final Object obj) {
        boolean result = true;

        if (obj == this) {
            result = true;
        } else if (!(obj instanceof CurveTypeKey)) {
            result = false;
        } else {
            final CurveTypeKey other = (CurveTypeKey) obj;
            result = this.pair.equals(other.pair) && this.typePair.equals(other.typePair);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // XOR of both pair hashes stays consistent with equals, which compares the same two pairs.
        return this.pair.hashCode() ^ this.typePair.hashCode();
    }
}
