package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Prime field whose order (i.e. cardinality) is given by {@code alpha^2+3*beta^2} for
 * the two integers {@code alpha} and {@code beta} passed to the constructor.
 */
final class SumABPrimeField extends GenericPrimeField {

    private final BigInteger h, i;

    SumABPrimeField(BigInteger alpha, BigInteger beta) {
        super(computePrime(alpha, beta));
        this.h = alpha;
        this.i = beta;
    }

    static BigInteger computePrime(BigInteger alpha, BigInteger beta) {
        // Example: alpha=2 and beta=1 give 4+3*1 = 7, the order handed to the superclass
        // constructor.
        return alpha.pow(2).add(beta.pow(2).multiply(Constants.BIG_3));
    }

    @Override
    final CubeTest getSqrtHelper() {
        // The field is read once into a local, so the object returned is the one just checked or
        // just stored.
        CubeTest cached = this.sqrtHelper;
        if (cached == null) {
            // created lazily on first use
            cached = new SpecialPrimeCubeTest(this, h, i);
            this.sqrtHelper = cached;
        }
        return cached;
    }
}
