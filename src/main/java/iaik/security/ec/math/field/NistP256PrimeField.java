/*
 * Reduces values modulo the fixed prime 2^256 - 2^224 + 2^192 + 2^96 - 1 using 2^256 = 2^224 -
 * 2^192 - 2^96 + 1 (mod p). Carries are signed 64-bit values because the fold subtracts as well as
 * adds. reduceAfterShift folds the single overflow word n[8]. reduceProduct folds the eight high
 * words of a sixteen-word product into a signed top word, which selects a multiple of p from
 * reductionPowers to add or subtract. That table is filled once in the constructor and only read
 * afterwards.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * A field for prime characteristic of size 256 Bit. F_p, where
 * p = 2^256 - 2^224 + 2^192 + 2^96 - 1
 */
final class NistP256PrimeField extends AbstractPrimeField {

    private static final BigInteger prime = new BigInteger(
        "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);

    /* Correction values, indexed by the overflow word. */
    private final MultiWordInteger[] reductionPowers;

    /**
     * reductionPowers[i] holds (i+1)*p for i = 0..4.
     */
    NistP256PrimeField() {
        super(prime, true);

        this.reductionPowers = new MultiWordInteger[5];
        this.reductionPowers[0] = this.modulus;
        for (int i = 1; i < 5; ++i) {
            this.reductionPowers[i] = this.reductionPowers[i - 1]
                    .addOutOfPlace(this.modulus);
        }
    }

    @Override
    final MultiWordInteger reduceAfterShift(final MultiWordInteger element) {
        final int[] n = element.words;

        long p;
        long t;

        // fold the overflow word n[8], using
        // 2^256 = 2^224 - 2^192 - 2^96 + 1 (mod p)
        p = n[8] & 0xFFFFFFFFL;
        t = p + (n[0] & 0xFFFFFFFFL);
        p = t >> 32;
        n[0] = (int) t;
        t = p + (n[1] & 0xFFFFFFFFL);
        p = t >> 32;
        n[1] = (int) t;
        t = p + (n[2] & 0xFFFFFFFFL);
        p = t >> 32;
        n[2] = (int) t;
        t = p + (n[3] & 0xFFFFFFFFL) - (n[8] & 0xFFFFFFFFL);
        p = t >> 32;
        n[3] = (int) t;
        t = p + (n[4] & 0xFFFFFFFFL);
        p = t >> 32;
        n[4] = (int) t;
        t = p + (n[5] & 0xFFFFFFFFL);
        p = t >> 32;
        n[5] = (int) t;
        t = p + (n[6] & 0xFFFFFFFFL) - (n[8] & 0xFFFFFFFFL);
        p = t >> 32;
        n[6] = (int) t;
        t = p + (n[7] & 0xFFFFFFFFL) + (n[8] & 0xFFFFFFFFL);
        p = t >> 32;
        n[7] = (int) t;

        // A carry left in n[8], or a value not below p, costs one subtraction of p.
        n[8] = (int) p;
        return p > 0 || element.compareMagnitude(this.modulus) >= 0
                ? element.subtractFromThis(this.modulus) : element;
    }

    @Override
    final MultiWordInteger reduceProduct(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold words 8..15 into words 0..7
        final long a15 = n[15] & 0xFFFFFFFFL;
        final long a14 = n[14] & 0xFFFFFFFFL;
        final long a13 = n[13] & 0xFFFFFFFFL;
        final long a12 = n[12] & 0xFFFFFFFFL;
        final long a11 = n[11] & 0xFFFFFFFFL;
        final long a10 = n[10] & 0xFFFFFFFFL;
        final long a9 = n[9] & 0xFFFFFFFFL;
        final long a8 = n[8] & 0xFFFFFFFFL;
        long t;

        // Each line sums the high words that land on this word after folding, some counted twice
        // through << 1. A line has at most six added and four subtracted 32-bit terms plus a
        // carry, so it fits in a long. A sum may be negative, and t >> 32 carries the signed
        // borrow onward.
        t = (n[0] & 0xFFFFFFFFL) + (a9 + a8) - a14 - a13 - a12 - a11;
        n[0] = (int) t;
        t = (t >> 32) + ((n[1] & 0xFFFFFFFFL) + (a10 + a9) - a15 - a14 - a13 - a12);
        n[1] = (int) t;
        t = (t >> 32) + ((n[2] & 0xFFFFFFFFL) + (a10 + a11) - a15 - a14 - a13);
        n[2] = (int) t;
        t = (t >> 32) + ((n[3] & 0xFFFFFFFFL) + (((a12 + a11) << 1) - a9 - a8 - a15) + a13);
        n[3] = (int) t;
        t = (t >> 32) + ((n[4] & 0xFFFFFFFFL) + (((a13 + a12) << 1) + a14) - a10 - a9);
        n[4] = (int) t;
        t = (t >> 32) + ((n[5] & 0xFFFFFFFFL) + (((a14 + a13) << 1) + a15) - a11 - a10);
        n[5] = (int) t;
        t = a14 + ((a15 + a14) << 1) + a13 + (n[6] & 0xFFFFFFFFL) - a9 - a8 + (t >> 32);
        n[6] = (int) t;
        t = a15 + (a8 + (a15 << 1)) + (n[7] & 0xFFFFFFFFL) - a13 - a12 - a11 - a10
                + (t >> 32);
        n[7] = (int) t;

        // top must lie in -5..5 to index reductionPowers. A negative top -k adds reductionPowers[k
        // - 1]; e.g. top = -1 adds p and top = -3 adds 3p.
        final int top = (int) (t >> 32);
        n[8] = top;

        MultiWordInteger result;
        if (top < 0) {
            result = element.addToThis(this.reductionPowers[-(top + 1)]);
            // n[8] is read again after the addition; if it is still negative, one more p is added.
            if (n[8] < 0) {
                result = result.addToThis(this.modulus);
            }
        } else {
            MultiWordInteger value = element;
            if (top > 0) {
                // A positive top k reduces by reductionPowers[k - 1]; e.g. top = 2 uses 2p.
                value = value.subtractFromThis(this.reductionPowers[top - 1]);
            }
            result = value.compareMagnitude(this.modulus) >= 0
                    ? value.subtractFromThis(this.modulus) : value;
        }
        return result;
    }

    @Override
    public final String toString() {
        return "NIST F_p256";
    }
}
