/*
 * Reduces values modulo the P-384 prime 2^384 - 2^128 - 2^96 + 2^32 - 1 by folding the 32-bit
 * words above 384 bits back in. Sums are held in longs with signed carries, because the fold
 * subtracts as well as adds. reduceAfterShift folds the single overflow word n[12]. reduceProduct
 * folds the twelve high words of a 24-word product, leaving a signed top word that selects a
 * multiple of p from reductionPowers. That table is built once in the constructor and only read
 * afterwards.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * A field for prime characteristic of size 384 Bit, namely the
 * prime of the NIST P-384 curve.
 */
final class NistP384PrimeField extends AbstractPrimeField {

    private static final BigInteger prime =
        new BigInteger(
            "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF",
            16);

    /* Correction values, indexed by the overflow word. */
    private final MultiWordInteger[] reductionPowers;

    /**
     * reductionPowers[i] holds (i+1)*p for i = 0..5, e.g. reductionPowers[1] = 2*p.
     */
    NistP384PrimeField() {
        super(prime, true);

        // The six entries 1p through 6p are indexed in reduceProduct by the magnitude of the top
        // word minus one.
        this.reductionPowers = new MultiWordInteger[6];
        this.reductionPowers[0] = this.modulus;
        for (int i = 1; i < 6; ++i) {
            this.reductionPowers[i] = this.reductionPowers[i - 1]
                    .addOutOfPlace(this.modulus);
        }
    }

    @Override
    final MultiWordInteger reduceAfterShift(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold the overflow word, using
        // 2^384 = 2^128 + 2^96 - 2^32 + 1 (mod p)
        long p = n[12] & 0xFFFFFFFFL;
        long t;

        // With no overflow word, only the final compare-and-subtract is needed, so the carry chain
        // is skipped.
        if (p == 0) {
            return element.compareMagnitude(this.modulus) >= 0
                    ? element.subtractFromThis(this.modulus) : element;
        } else {
            // The overflow is added at words 0, 3 and 4 (2^0, 2^96, 2^128) and subtracted at word
            // 1 (2^32). n[12] is read again each time because p is reused as the running carry.
            // The carry then still has to run through words 5..11.
            t = p + (n[0] & 0xFFFFFFFFL);
            p = t >> 32;
            n[0] = (int) t;
            t = p + (n[1] & 0xFFFFFFFFL) - (n[12] & 0xFFFFFFFFL);
            p = t >> 32;
            n[1] = (int) t;
            t = p + (n[2] & 0xFFFFFFFFL);
            p = t >> 32;
            n[2] = (int) t;
            t = p + (n[3] & 0xFFFFFFFFL) + (n[12] & 0xFFFFFFFFL);
            p = t >> 32;
            n[3] = (int) t;
            t = p + (n[4] & 0xFFFFFFFFL) + (n[12] & 0xFFFFFFFFL);
            p = t >> 32;
            n[4] = (int) t;
            t = p + (n[5] & 0xFFFFFFFFL);
            p = t >> 32;
            n[5] = (int) t;
            t = p + (n[6] & 0xFFFFFFFFL);
            p = t >> 32;
            n[6] = (int) t;
            t = p + (n[7] & 0xFFFFFFFFL);
            p = t >> 32;
            n[7] = (int) t;
            t = p + (n[8] & 0xFFFFFFFFL);
            p = t >> 32;
            n[8] = (int) t;
            t = p + (n[9] & 0xFFFFFFFFL);
            p = t >> 32;
            n[9] = (int) t;
            t = p + (n[10] & 0xFFFFFFFFL);
            p = t >> 32;
            n[10] = (int) t;
            t = p + (n[11] & 0xFFFFFFFFL);
            p = t >> 32;
            n[11] = (int) t;

            // Whatever carries out of word 11 stays in n[12]; if it is nonzero, or the value is
            // not below p, one p is subtracted.
            n[12] = (int) p;
            return p > 0 || element.compareMagnitude(this.modulus) >= 0
                ? element.subtractFromThis(this.modulus) : element;
        }
    }

    @Override
    final MultiWordInteger reduceProduct(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold words 12..23 into words 0..11
        final long a23 = n[23] & 0xFFFFFFFFL;
        final long a22 = n[22] & 0xFFFFFFFFL;
        final long a21 = n[21] & 0xFFFFFFFFL;
        final long a20 = n[20] & 0xFFFFFFFFL;
        final long a19 = n[19] & 0xFFFFFFFFL;
        final long a18 = n[18] & 0xFFFFFFFFL;
        final long a17 = n[17] & 0xFFFFFFFFL;
        final long a16 = n[16] & 0xFFFFFFFFL;
        final long a15 = n[15] & 0xFFFFFFFFL;
        final long a14 = n[14] & 0xFFFFFFFFL;
        final long a13 = n[13] & 0xFFFFFFFFL;
        final long a12 = n[12] & 0xFFFFFFFFL;
        long t;

        // Each line gathers the high words a12..a23 that the fold maps onto this word, some
        // doubled through << 1. A sum may go negative, and t >> 32 carries the signed borrow into
        // the next word.
        t = (n[0] & 0xFFFFFFFFL) + (a21 + a12 - a23) + a20;
        n[0] = (int) t;
        t = (t >> 32) + ((n[1] & 0xFFFFFFFFL) + (a23 + a22 + a13) - a20 - a12);
        n[1] = (int) t;
        t = (t >> 32) + ((n[2] & 0xFFFFFFFFL) + (a23 + a14) - a21 - a13);
        n[2] = (int) t;
        t = (t >> 32) + ((n[3] & 0xFFFFFFFFL) + (a20 + a12 + a15 - a23 - a22 - a14) + a21);
        n[3] = (int) t;
        t = a12 + (a22 + a20) + a13 + a16 + ((a21 - a23) << 1) + (n[4] & 0xFFFFFFFFL)
                - a15 + (t >> 32);
        n[4] = (int) t;
        t = a13 + a21 + a14 + a17 + (a22 << 1) - a16 + (n[5] & 0xFFFFFFFFL) + a23
                + (t >> 32);
        n[5] = (int) t;
        t = a14 + a15 + a18 + (a23 << 1) - a17 + (n[6] & 0xFFFFFFFFL) + a22
                + (t >> 32);
        n[6] = (int) t;
        t = a15 + a16 + a19 - a18 + (n[7] & 0xFFFFFFFFL) + a23 + (t >> 32);
        n[7] = (int) t;
        t = a16 + ((n[8] & 0xFFFFFFFFL) + (a17 + a20 - a19)) + (t >> 32);
        n[8] = (int) t;
        t = a17 + ((n[9] & 0xFFFFFFFFL) + (a18 + a21 - a20)) + (t >> 32);
        n[9] = (int) t;
        t = a19 + a22 - a21 + (n[10] & 0xFFFFFFFFL) + a18 + (t >> 32);
        n[10] = (int) t;
        t = a23 + a20 - a22 + (n[11] & 0xFFFFFFFFL) + a19 + (t >> 32);
        n[11] = (int) t;

        // top is the signed count of 2^384 multiples left over. top = -2 adds reductionPowers[1] =
        // 2p, and top = 3 subtracts reductionPowers[2] = 3p. The index stays inside the table only
        // for top within -6..6.
        final int top = (int) (t >> 32);
        n[12] = top;

        MultiWordInteger result;
        if (top < 0) {
            result = element.addToThis(this.reductionPowers[-(top + 1)]);
            // n[12] is read again after the addition, and one more p is added if the value is
            // still negative.
            if (n[12] < 0) {
                result = result.addToThis(this.modulus);
            }
        } else {
            MultiWordInteger value = element;
            if (top > 0) {
                value = value.subtractFromThis(this.reductionPowers[top - 1]);
            }
            // Ends with one conditional subtraction of p.
            result = value.compareMagnitude(this.modulus) >= 0
                    ? value.subtractFromThis(this.modulus) : value;
        }
        return result;
    }

    @Override
    public final String toString() {
        return "NIST F_p384";
    }
}
