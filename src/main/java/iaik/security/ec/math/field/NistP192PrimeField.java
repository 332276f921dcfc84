/*
 * Reduces values modulo the fixed prime 2^192 - 2^64 - 1 without division, by folding the high
 * 32-bit words back into the low six using 2^192 = 2^64 + 1 (mod p). reduceAfterShift folds the
 * single overflow word n[6], and reduceProduct folds a twelve-word product. Both end by
 * subtracting p when the result is not below p. reductionTerm (2p) is computed once in the
 * constructor and only read afterwards.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * A field for prime characteristic of size 192 Bit.
 * F_p, where p = 2^192 - 2^64 - 1
 */
final class NistP192PrimeField extends AbstractPrimeField {

    private static final BigInteger prime =
            new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF",
            16);

    /*
     * Subtracted when the folded value overflows by two.
     */
    private final MultiWordInteger reductionTerm;

    NistP192PrimeField() {
        super(prime, true);
        this.reductionTerm = this.modulus.doubleOutOfPlace();
    }

    @Override
    final MultiWordInteger reduceAfterShift(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold the overflow word, using 2^192 = 2^64 + 1 (mod p)
        long p = n[6] & 0xFFFFFFFFL;
        long t;

        // Each t holds a sum of 32-bit words plus a carry; its low half is stored and t >>> 32
        // carries into the next word. The overflow p enters at word 0 and again at word 2, the
        // 2^64 position.
        t = p + (n[0] & 0xFFFFFFFFL);
        n[0] = (int) t;
        t = (n[1] & 0xFFFFFFFFL) + (t >>> 32);
        n[1] = (int) t;
        t = p + (n[2] & 0xFFFFFFFFL) + (t >>> 32);
        n[2] = (int) t;
        t = (n[3] & 0xFFFFFFFFL) + (t >>> 32);
        n[3] = (int) t;
        t = (n[4] & 0xFFFFFFFFL) + (t >>> 32);
        n[4] = (int) t;
        t = (n[5] & 0xFFFFFFFFL) + (t >>> 32);
        n[5] = (int) t;
        // The fold can itself carry out of word 5; that carry is kept in n[6], and if it is
        // nonzero one p is subtracted.
        p = t >>> 32;
        n[6] = (int) p;
        return p > 0 || element.compareMagnitude(this.modulus) >= 0
                ? element.subtractFromThis(this.modulus) : element;
    }

    @Override
    final MultiWordInteger reduceProduct(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold words 6..11, using 2^192 = 2^64 + 1 (mod p)
        final long a11 = n[11] & 0xFFFFFFFFL;
        final long a10 = n[10] & 0xFFFFFFFFL;
        final long a9 = n[9] & 0xFFFFFFFFL;
        final long a8 = n[8] & 0xFFFFFFFFL;
        final long a7 = n[7] & 0xFFFFFFFFL;
        final long a6 = n[6] & 0xFFFFFFFFL;
        long t;

        // Each word collects the high words that the fold maps onto it; word 2, for example, gets
        // a6, a8 and a10. A sum has at most four 32-bit terms plus a carry, so it cannot overflow
        // a long.
        t = (n[0] & 0xFFFFFFFFL) + a6 + a10;
        n[0] = (int) t;
        t = (t >>> 32) + ((n[1] & 0xFFFFFFFFL) + a7 + a11);
        n[1] = (int) t;
        t = a6 + (n[2] & 0xFFFFFFFFL) + a8 + a10 + (t >>> 32);
        n[2] = (int) t;
        t = a7 + (n[3] & 0xFFFFFFFFL) + a9 + a11 + (t >>> 32);
        n[3] = (int) t;
        t = a10 + (a8 + (n[4] & 0xFFFFFFFFL)) + (t >>> 32);
        n[4] = (int) t;
        t = a11 + (a9 + (n[5] & 0xFFFFFFFFL)) + (t >>> 32);
        n[5] = (int) t;

        MultiWordInteger result = element;
        // The carry out of word 5 counts the 2^192 multiples left over. A carry of 1 subtracts p
        // and a carry of 2 subtracts 2p; any other value falls through before the final compare.
        switch (n[6] = (int) (t >>> 32)) {
            case 1:
                result = result.subtractFromThis(this.modulus);
                break;
            case 2:
                result = result.subtractFromThis(this.reductionTerm);
                break;
            default:
                break;
        }
        return result.compareMagnitude(this.modulus) >= 0
                ? result.subtractFromThis(this.modulus) : result;
    }

    @Override
    public final String toString() {
        return "NIST F_p192";
    }
}
