/*
 * Reduces values modulo the prime 2^521 - 1. Because 2^521 = 1 (mod p), the bits from position 521
 * up are shifted down and added to the low part. reduceAfterShift takes those bits from words 16
 * and 17, and reduceProduct takes them from words 16 through 33. Both then mask word 16 with
 * topMask, zero word 17, add the shifted bits and finish with one conditional subtraction of p.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * A field for prime characteristic of size 521 Bit.
 * F_p, where p = 2^521 - 1
 */
final class NistP521PrimeField extends AbstractPrimeField {

    private static final int topMask = BitMasks.INT_MASKS[9];

    private static final BigInteger prime =
        new BigInteger(
            "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF",
            16);

    NistP521PrimeField() {
        super(prime, true);
    }

    @Override
    final MultiWordInteger reduceAfterShift(final MultiWordInteger element) {
        final int[] n = element.words;

        // fold the bits above 2^521, using 2^521 = 1 (mod p)
        final MultiWordInteger s;
        // Since 521 = 16 * 32 + 9, the high part starts at bit 9 of word 16. Word 0 of s joins
        // n[16] >>> 9 with the low 9 bits of n[17] moved up by 23, and word 1 of s is n[17] >>> 9.
        s = this.elementFactory.fromInts(new int[] {
            (n[16] >>> 9) | (n[17] << 23), (n[17] >>> 9), 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0});
        n[16] &= topMask;
        n[17] = 0;

        final MultiWordInteger res = element.addToThis(s);

        return res.compareMagnitude(this.modulus) >= 0
                ? res.subtractFromThis(this.modulus) : res;
    }

    @Override
    final MultiWordInteger reduceProduct(final MultiWordInteger element) {
        final int[] n = element.words;

        int i = 0;
        // collect the bits above 2^521, using 2^521 = 1 (mod p)
        final int[] s = new int[18];
        int j = 16;
        // Word i of s joins the bits of n[16 + i] from bit 9 up with the low 9 bits of n[17 + i].
        // After the loop, the last word s[17] takes only n[33] >>> 9.
        for (; i < 17; ++i) {
            s[i] = (n[j++] >>> 9)
                    | (n[j] << 23);
        }
        s[i] = n[j] >>> 9;
        final MultiWordInteger reductionTerm = this.elementFactory.fromInts(s);
        n[16] &= topMask;
        n[17] = 0;
        final MultiWordInteger res = element.addToThis(reductionTerm);

        return res.compareMagnitude(this.modulus) >= 0
                ? res.subtractFromThis(this.modulus) : res;
    }

    @Override
    public final String toString() {
        return "NIST F_p521";
    }
}
