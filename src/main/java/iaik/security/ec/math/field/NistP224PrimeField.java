/*
 * Reduces values modulo the fixed prime 2^224 - 2^96 + 1 by folding the words above 224 bits back
 * using 2^224 = 2^96 - 1 (mod p). The fold subtracts as well as adds, so the signed shift t >> 32
 * passes a borrow of -1 down the chain. reduceAfterShift folds the single overflow word n[7].
 * reduceProduct folds the seven high words of a fourteen-word product, then fixes a negative or
 * positive top word by adding or subtracting p.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * A field for prime characteristic of size 224 Bit. F_p, where
 * p = 2^224 - 2^96 + 1
 */
final class NistP224PrimeField extends AbstractPrimeField {

    private static final BigInteger prime = new BigInteger(
        "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001", 16);

    NistP224PrimeField() {
        super(prime, true);
    }

    @Override
    final MultiWordInteger reduceAfterShift(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold the overflow word, using 2^224 = 2^96 - 1 (mod p)
        final long top = n[7] & 0xFFFFFFFFL;
        long t;

        // Example: with n[0] = 0 and top = 1, t = -1, so n[0] becomes 0xFFFFFFFF and t >> 32 = -1
        // borrows one from word 1. The same top is added back at word 3, the 2^96 position.
        t = (n[0] & 0xFFFFFFFFL) - top;
        n[0] = (int) t;
        t = (t >> 32) + (n[1] & 0xFFFFFFFFL);
        n[1] = (int) t;
        t = (t >> 32) + (n[2] & 0xFFFFFFFFL);
        n[2] = (int) t;
        t = top + (n[3] & 0xFFFFFFFFL) + (t >> 32);
        n[3] = (int) t;
        t = (t >> 32) + (n[4] & 0xFFFFFFFFL);
        n[4] = (int) t;
        t = (t >> 32) + (n[5] & 0xFFFFFFFFL);
        n[5] = (int) t;
        t = (t >> 32) + (n[6] & 0xFFFFFFFFL);
        n[6] = (int) t;

        // A carry left in n[7], or a value not below p, costs one subtraction of p.
        final long p = t >> 32;
        n[7] = (int) p;
        return p > 0 || element.compareMagnitude(this.modulus) >= 0
                ? element.subtractFromThis(this.modulus) : element;
    }

    @Override
    final MultiWordInteger reduceProduct(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold words 7..13, using 2^224 = 2^96 - 1 (mod p)
        final long a13 = n[13] & 0xFFFFFFFFL;
        final long a12 = n[12] & 0xFFFFFFFFL;
        final long a11 = n[11] & 0xFFFFFFFFL;
        final long a10 = n[10] & 0xFFFFFFFFL;
        final long a9 = n[9] & 0xFFFFFFFFL;
        final long a8 = n[8] & 0xFFFFFFFFL;
        final long a7 = n[7] & 0xFFFFFFFFL;
        long t;

        // Words 0..2 only lose high words, so t may go negative and the signed shift keeps the
        // borrow. Words 3..6 both gain and lose high words, following 2^224 = 2^96 - 1.
        t = (n[0] & 0xFFFFFFFFL) - a7 - a11;
        n[0] = (int) t;
        t = (t >> 32) + ((n[1] & 0xFFFFFFFFL) - a8 - a12);
        n[1] = (int) t;
        t = (t >> 32) + ((n[2] & 0xFFFFFFFFL) - a9 - a13);
        n[2] = (int) t;
        t = a7 + a11 + (n[3] & 0xFFFFFFFFL) - a10 + (t >> 32);
        n[3] = (int) t;
        t = a8 - a11 + (n[4] & 0xFFFFFFFFL) + a12 + (t >> 32);
        n[4] = (int) t;
        t = a9 - a12 + (n[5] & 0xFFFFFFFFL) + a13 + (t >> 32);
        n[5] = (int) t;
        t = (n[6] & 0xFFFFFFFFL) + a10 - a13 + (t >> 32);
        n[6] = (int) t;

        final int top = (int) (t >> 32);
        n[7] = top;

        MultiWordInteger result;
        // A negative top means the folded sum is below zero. n[7] is read again after the first
        // addition of p to see whether one more p is needed.
        if (top < 0) {
            // add the modulus back until the value is non-negative
            result = element.addToThis(this.modulus);
            if (n[7] < 0) {
                result = result.addToThis(this.modulus);
            }
        } else {
            MultiWordInteger value = element;
            if (top > 0) {
                value = value.subtractFromThis(this.modulus);
            }
            result = value.compareMagnitude(this.modulus) >= 0
                    ? value.subtractFromThis(this.modulus) : value;
        }
        return result;
    }

    @Override
    public final String toString() {
        return "NIST F_p224";
    }
}
