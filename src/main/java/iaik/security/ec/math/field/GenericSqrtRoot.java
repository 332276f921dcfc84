package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Implementation of the Tonelli-Shanks algorithm for computing square roots in prime
 * fields. Its cost grows with the exponent {@code s} of the largest power of two dividing
 * {@code p-1}.
 */
final class GenericSqrtRoot implements ElementTransform {

    private final AbstractPrimeField d;

    private final int a;

    private final BigInteger b, c;

    GenericSqrtRoot(AbstractPrimeField field) {
        this.d = field;

        // p - 1 factors as 2^s*t
        BigInteger p1 = field.getCardinality().subtract(Constants.BIG_1);
        // compute s and t by counting the rightmost zeros
        this.a = p1.getLowestSetBit();
        this.b = p1.shiftRight(a);
        // compute (t - 1)/2
        this.c = b.subtract(Constants.BIG_1).shiftRight(1);

    }

    @Override
    public final PrimeFieldElement transform(PrimeFieldElement a) {
        // we assume a to be a square (i.e. has a square root!)
        PrimeFieldElement c;
        // Zero has character 0 and is skipped. For odd p, about half of all tries find a
        // non-square.
        do {
            c = d.getUniformlyRandomElement();
        }
        while (d.getQuadraticCharacter(c) != -1);
        // c is a non-square now
        // z=c^t
        c = c.exponentiate(this.b);
        int m = this.a;
        // b = a^((t-1)/2)
        PrimeFieldElement b = a.clone().exponentiate(this.c);
        // bSquare = a^(t-1)
        PrimeFieldElement bSquare = b.squareOutOfPlace();
        // b = a^((t+1)/2)
        b = b.multiply(a);
        // bSquare = a^t, so that b^2 = a*bSquare
        bSquare = bSquare.multiply(a);
        // Invariant: b^2 = a*bSquare, and bSquare^(2^(m-1)) = 1. Each pass sets m to a smaller k
        // until bSquare is one.
        while (!bSquare.isOne()) {
            // find the least k with bSquare^(2^k) = 1
            int k = 1;
            PrimeFieldElement t = bSquare.squareOutOfPlace();
            while (!t.isOne()) {
                t = t.square();
                k++;
            }
            // The non-square power c is raised to 2^(m-k-1) so that e^2 has order 2^k and cancels
            // the order of bSquare.
            PrimeFieldElement e = c.exponentiateByPowerOf2(m - k - 1);
            c = e.squareOutOfPlace();
            m = k;
            // b = b*e
            b = b.multiply(e);
            // bSquare = bSquare*e^2
            bSquare = bSquare.multiply(c);
        }
        return b;
    }
}
