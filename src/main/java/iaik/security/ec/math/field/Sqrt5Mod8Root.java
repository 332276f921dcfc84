/*
 * Works out both exponents and the correction factor once in the constructor, so each transform
 * call costs two exponentiations and at most one multiplication.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Square root for p = 5 mod 8: computes x^((p + 3) / 8) and multiplies it by 2^((p - 1) / 4)
 * when x^((p - 1) / 4) is not one.
 */
final class Sqrt5Mod8Root implements ElementTransform {

    private final BigInteger exponentHigh;
    private final BigInteger exponentLow;
    private final PrimeFieldElement correction;

    public Sqrt5Mod8Root(AbstractPrimeField field) {
        exponentHigh = field.getP().add(Constants.BIG_3).shiftRight(3);
        exponentLow = field.getP().subtract(Constants.BIG_1).shiftRight(2);
        // 2 · ((p + 3) >> 3) − 1 equals (p − 1)/4 when p ≡ 5 mod 8. For p = 13 this gives
        // exponentHigh 2, exponentLow 3 and correction 2^3 = 8.
        this.correction = field.newElement(Constants.BIG_2).exponentiate(exponentHigh.multiply(Constants.BIG_2).subtract(Constants.BIG_1));
    }

    @Override
    public final PrimeFieldElement transform(PrimeFieldElement element) {
        PrimeFieldElement elementClone = element.clone();

        PrimeFieldElement test = elementClone.exponentiate(exponentLow);
        PrimeFieldElement result = element.exponentiate(exponentHigh);

        // With p = 13 and x = 10, the test 10^3 ≡ 12 is not one, so 10^2 ≡ 9 is multiplied by 8,
        // giving 7; the check 7^2 = 49 ≡ 10 confirms it.
        if (!test.isOne()) {
            result = result.multiply(correction);
        }

        return result;
    }
}
