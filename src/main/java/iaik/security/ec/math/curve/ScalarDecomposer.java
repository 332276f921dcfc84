package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Utility class for providing methods for representing integers scalars in
 * the form required for curve arithmetic and special representations to
 * speed up scalar multiplication
 */
final class ScalarDecomposer {
    /**
     * positive bound for the minRho rounding heuristic
     */
    private static final BigInteger POS_BOUND = Constants.BIG_0.setBit(31);

    /**
     * negative bound for the minRho rounding heuristic
     */
    private static final BigInteger NEG_BOUND =
            Constants.BIG_0.setBit(33).negate();

    /**
     * bit mask
     */
    private static final BigInteger LOW_MASK =
            new BigInteger("FFFFFFFF", 16);

    /**
     * curve for which the scalar decomposition methods have to provide
     * their functionality
     */
    private final BinaryCurve curve;

    /**
     * order of the elliptic curve
     */
    private final BigInteger order;

    /**
     * degree of the underlying field
     */
    private final int fieldBits;

    /**
     * cofactor of the curve
     */
    private final int extBits;

    /**
     * field trace of the curve
     */
    private final int trace;

    /**
     * sign of the curve
     */
    private final int mu;

    /**
     * sign of the curve as a BigInteger
     */
    private final BigInteger muValue;

    /**
     * negation of mu as a BigInteger
     */
    private final BigInteger negMu;

    /**
     * basis parameters
     */
    private final BigInteger[] basis;

    /**
     * twice the basis parameter g
     */
    private final BigInteger basisDoubled;

    /**
     * {@code g + f} if the sign of the curve is positive, {@code g - f}
     * otherwise
     */
    private final BigInteger basisSum;

    /**
     * maximum length of a NAF representation
     */
    private final int maxLength;

    /**
     * offset for shifting
     */
    private final int shift;

    /**
     * projection factor for efficient scalar multiplication
     */
    private final BigInteger gFactor;

    /**
     * rounding shift
     */
    private final int roundShift;

    /**
     * rounding offset
     */
    private final BigInteger roundingOffset;

    /**
     * Constructor expecting a binary elliptic curve
     *
     * @param curve the curve
     */
    public ScalarDecomposer(final BinaryCurve curve) {
        this.curve = curve;
        this.order = this.curve.getOrder();
        this.fieldBits = this.curve.getFieldDegree();
        this.extBits = this.curve.getCofactor();
        // intValue keeps only the low 32 bits of a's integer value.
        this.trace =
                this.curve.getCoefA().toBigInteger().intValue();
        this.mu = this.curve.getSign();
        this.muValue = BigInteger.valueOf(this.mu);
        this.negMu = this.muValue.negate();

        this.basis = new BigInteger[]{
                curve.getCoefficientF(),
                curve.getCoefficientG()
        };
        // Coefficient of the first rounded quotient when k1 is formed in splitScalar.
        this.basisSum = this.mu > 0 ?
                this.basis[0].add(this.basis[1]) :
                this.basis[0].subtract(this.basis[1]);
        this.basisDoubled = this.basis[1].shiftLeft(1);

        // only used in the NAF computations
        this.maxLength = this.fieldBits + this.trace + 3;

        // only used in splitScalar
        this.shift = this.trace - 32 + (this.fieldBits - 9 >>> 1);
        // gFactor = 2^fieldBits + 1 - order * 2^(extBits / 2); splitScalar multiplies it by the
        // part of each product above bit fieldBits.
        this.gFactor = Constants.BIG_0
                .setBit(this.fieldBits)
                .add(Constants.BIG_1)
                .subtract(this.order.shiftLeft(this.extBits >>> 1));

        // Parsed as (fieldBits + 5) >>> 1. For fieldBits 163 this gives 84, and roundingOffset
        // becomes 2^83, half the unit dropped by a right shift of 84.
        this.roundShift = this.fieldBits + 5 >>> 1;
        this.roundingOffset = Constants
                .BIG_0
                .setBit(this.roundShift - 1);
    }

    /**
     * Rounding algorithm to find an approximation of the closest lattice point
     * to a given rational point (rx,ry).
     *
     * @param x first rational
     * @param y second rational
     *
     * @return closest lattice point to (x, y)
     */
    private BigInteger[] nearestLatticePoint(final double x, final double y) {
        // Rounds half up to the nearest integer; the int cast requires x and y to lie within int
        // range.
        final int xRound = (int) Math.floor(x + 0.5);
        final int yRound = (int) Math.floor(y + 0.5);

        final double xDiff = x - xRound;
        final double yDiff = y - yRound;

        final double code = 2 *
                xDiff + this.mu * yDiff;

        int xAdj;
        int yAdj;
        if (code >= 1) {
            if (xDiff - this.mu * 3 * yDiff < -1) {
                xAdj = 0;
                yAdj = this.mu;
            } else {
                xAdj = 1;
                yAdj = 0;
            }
        } else {
            if (xDiff + 4 * this.mu * yDiff >= 2) {
                xAdj = 0;
                yAdj = this.mu;
            } else {
                xAdj = 0;
                yAdj = 0;
            }
        }
        if (code < -1) {
            if (xDiff - yDiff * (this.mu * 3) >= 1) {
                yAdj = -this.mu;
            } else {
                xAdj = -1;
            }
        } else {
            if (this.mu * 4 * yDiff + xDiff < -2) {
                yAdj = -this.mu;
            }
        }

        // xAdj is -1, 0 or 1 and yAdj is 0, mu or -mu when added to the rounded values.
        xAdj += xRound;
        yAdj += yRound;

        return new BigInteger[]{
                BigInteger.valueOf(xAdj),
                BigInteger.valueOf(yAdj)
        };
    }

    /**
     * Polynomial expansion algorithm for tau-adic NAF representation on
     * Koblitz curves
     *
     * @param k point containing the two coefficients for a tau-adic expansion
     *
     * @return a tau-adic NAF representation
     */
    final int[] computeNaf(final BigInteger[] k) {
        // One digit is written per loop pass; an input needing more than maxLength digits makes
        // naf[index++] throw ArrayIndexOutOfBoundsException.
        int index = 0;
        final int[] naf = new int[this.maxLength];

        BigInteger r0 = k[0];
        BigInteger r1 = k[1];

        // getLowestSetBit returns -1 only for zero, so the loop ends once both r0 and r1 are zero;
        // the input (0, 0) yields an empty array.
        while (true) {
            final int tmp = r0.getLowestSetBit();
            int t;
            if (tmp >= 0 || r1.getLowestSetBit() >= 0) {
                // Lowest set bit 0 means r0 is odd: emit digit 1 and make r0 even so the halvings
                // below are exact. Only digits 0 and 1 are produced.
                if (tmp == 0) {
                    t = 1;
                    r0 = r0.subtract(Constants.BIG_1);
                } else {
                    t = 0;
                }

                final BigInteger s = this.mu < 0 ?
                        r0.negate().shiftRight(1) :
                        r0.shiftRight(1);
                // next is taken before r1 is overwritten, and r1 uses r0 before r0 is replaced;
                // reordering these three assignments changes the result.
                final BigInteger next = r1.add(s);
                r1 = r0.negate().shiftRight(1);
                r0 = next;
                naf[index++] = t;
            } else {
                break;
            }
        }

        // Trims the unused tail; when exactly maxLength digits were produced the buffer itself is
        // returned.
        return naf.length > index ?
                Arrays.copyOf(naf, index) :
                naf;
    }

    /**
     * Algorithm to reduce a scalar modulo the elliptic curve order
     *
     * @param s scalar to be reduced
     *
     * @return the two components of the reduced scalar
     */
    final BigInteger[] splitScalar(final BigInteger s) {

        // Drops the low shift bits of s so the basis products stay smaller.
        final BigInteger tmp = s.shiftRight(this.shift);
        final BigInteger[] tmpFactors = new BigInteger[2];
        for (int i = 0; i < 2; i++) {
            final BigInteger a = this.basis[i].multiply(tmp);
            final BigInteger b = this.gFactor.multiply(a.shiftRight(this.fieldBits));
            // Adding 2^(roundShift - 1) before shifting right by roundShift rounds to nearest
            // instead of flooring.
            tmpFactors[i] = a.add(b).add(this.roundingOffset).shiftRight(this.roundShift);
        }

        // minRho reduction methods for k1 and k2
        final BigInteger[] minRhoFactor = partialReduce(tmpFactors[0], tmpFactors[1]);

        // k1 = s - basisSum*q0 - 2g*q1 and k2 = g*q0 - f*q1, with (q0, q1) from partialReduce.
        final BigInteger k1 = s.subtract(this.basisSum.multiply(minRhoFactor[0]))
                .subtract(this.basisDoubled.multiply(minRhoFactor[1]));
        final BigInteger k2 = this.basis[1].multiply(minRhoFactor[0])
                .subtract(
                        this.basis[0].multiply(minRhoFactor[1]));

        return new BigInteger[]{k1, k2};
    }

    /**
     * minRho rounding algorithm
     *
     * @param a tau-adic component
     * @param b tau-adic component
     *
     * @return minRho rounded point for (a, b)
     */
    final BigInteger[] partialReduce(final BigInteger a, final BigInteger b) {

        final BigInteger aAdj = a.add(POS_BOUND);
        final BigInteger bAdj = b.add(POS_BOUND);

        // Inputs are fixed-point values with 32 fractional bits. Adding 2^31 and then clearing the
        // low 32 bits with or-then-xor rounds to the nearest multiple of 2^32. BigInteger uses
        // two's complement semantics, so this also holds for negatives. Example: a = 3*2^32 + 2^31
        // gives aFloor = 4*2^32 and aRounded = -2^31, so remainders lie in [-2^31, 2^31).
        final BigInteger aFloor = aAdj.or(LOW_MASK).xor(LOW_MASK);
        final BigInteger bFloor = bAdj.or(LOW_MASK).xor(LOW_MASK);

        final BigInteger aRounded = a.subtract(aFloor);
        BigInteger bRounded = b.subtract(bFloor);

        BigInteger epsilon0 = Constants.BIG_0;
        BigInteger epsilon1 = Constants.BIG_0;

        if (this.mu < 0) {
            bRounded = bRounded.negate();
        }

        final BigInteger sum = aRounded.shiftLeft(1).add(bRounded);
        BigInteger t;
        // A positive value with bitLength at least 33 is at least 2^32, one whole unit on the
        // fixed-point scale.
        if (sum.signum() == 1 && sum.bitLength() >= 33) {
            t = aRounded.subtract(bRounded.shiftLeft(1).add(bRounded));
            if (t.signum() == -1 && t.bitLength() >= 33) {
                epsilon1 = this.muValue;
            } else {
                epsilon0 = Constants.BIG_1;
            }
        } else {
            t = aRounded.add(bRounded.shiftLeft(2));
            // Positive with bitLength at least 34 means t is at least 2^33.
            if (t.signum() == 1 && t.bitLength() >= 34) {
                epsilon1 = this.muValue;
            }
        }

        // For negative values bitLength excludes the sign, so bitLength 33 or more means sum <
        // -2^32. This block runs after the first and may overwrite the epsilon1 set there.
        if (sum.signum() == -1 && sum.bitLength() >= 33) {
            t = aRounded.subtract(bRounded.shiftLeft(1).add(bRounded));
            if (t.signum() == 1 && t.bitLength() >= 33) {
                epsilon1 = this.negMu;
            } else {
                epsilon0 = Constants.BIG_M1;
            }
        } else if (aRounded.add(bRounded.shiftLeft(2))
                .compareTo(NEG_BOUND) < 0
                ) {
            epsilon1 = this.negMu;
        }

        // aFloor has its low 32 bits clear, so the shift is exact and yields the integer part.
        final BigInteger aSum = aFloor
                .shiftRight(32)
                .add(epsilon0);
        final BigInteger bSub = bFloor
                .shiftRight(32)
                .add(epsilon1);

        return new BigInteger[]{aSum, bSub};
    }

    /**
     * Method to reduce a BigInteger with respect to the curves'
     * endomorphism lattice basis
     *
     * @param a       coefficient of basis element
     * @param b       coefficient of basis element
     * @param c       modulus
     * @param scalar scalar to be reduced
     *
     * @return reduced scalar
     */
    final BigInteger[] reduceByLattice(final BigInteger a,
                                       final BigInteger b,
                                       final BigInteger c,
                                       final BigInteger scalar) {
        final BigInteger fbar = a.add(b.multiply(BigInteger.valueOf(this.mu)));
        final BigInteger gbar = b.negate();

        final BigInteger gen1Scaled = scalar.multiply(fbar);
        final BigInteger gen2Scaled = scalar.multiply(gbar);

        // Quotients are computed in double precision, keeping about 53 significant bits; they must
        // also fit an int for nearestLatticePoint.
        final double gen1Value =
                gen1Scaled.doubleValue() / c.doubleValue();
        final double gen2Value =
                gen2Scaled.doubleValue() / c.doubleValue();

        final BigInteger[] rounded =
                nearestLatticePoint(gen1Value, gen2Value);

        // k0 = scalar - a*r0 + 2*b*r1 and k1 = gbar*r0 - fbar*r1.
        final BigInteger k0 =
                scalar.subtract(a.multiply(rounded[0]))
                        .add(b.multiply(rounded[1]).shiftLeft(1));
        final BigInteger k1 =
                gbar.multiply(rounded[0]).subtract(fbar.multiply(rounded[1]));

        return new BigInteger[]{k0, k1};
    }

    /**
     * Polynomial expansion algorithm for tau-adic wNAF representation for
     * Koblitz curves
     *
     * @param r0 element of a tau-adic component representation
     * @param r1 element of a tau-adic component representation
     *
     * @return Integer array representation of a tau-adic wNAF expansion
     */
    final int[] computeWnaf(final BigInteger r0, final BigInteger r1) {
        int index = 0;
        final int[] wnaf = new int[this.maxLength];

        BigInteger a = r0;
        BigInteger b = r1;
        int t;
        BigInteger tmp;

        while (true) {
            int tmpIndex = a.getLowestSetBit();
            if (tmpIndex < 0 && b.getLowestSetBit() < 0) {
                break;
            }

            if (tmpIndex == 0) {
                // intValue keeps the low 32 bits in two's complement, so & 3 gives (a - 2b) mod 4
                // even for large or negative values. With a odd this is 1 or 3, so t is 1 or -1
                // and a - t is even.
                final int s = a.subtract(b.shiftLeft(1)).intValue() & 3;
                t = 2 - s;

                tmp = a.subtract(BigInteger.valueOf(t));
            } else {
                t = 0;
                tmp = a;
            }

            final BigInteger s =
                    this.mu < 0 ? tmp.negate().shiftRight(1) :
                            tmp.shiftRight(1);

            a = b.add(s);
            // Uses tmp, the value before this step, because a has already been replaced on the
            // line above.
            b = tmp.negate().shiftRight(1);
            wnaf[index++] = t;
        }

        return wnaf.length > index ?
                Arrays.copyOf(wnaf, index) :
                wnaf;
    }
}
