package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Tests elements of an extension field by means of their norm in the base prime field.
 *
 */
final class ResidueChecker {

    private final AbstractPrimeField baseField;
    private final BigInteger pMinusOne;
    private final boolean qIs1Mod4; // whether the field order is 1 mod 4

    /**
     * Creates a new ResidueChecker for the given extension field.
     *
     * @param field the field for which the checker is to be used
     */
    public ResidueChecker(ExtensionField field) {
        this.baseField = field.getBaseField();
        this.pMinusOne = baseField.getP().subtract(Constants.BIG_1);
        // This is p raised to the degree over the prime field, reduced mod 4. For p = 3 mod 4 and
        // degree 2 it gives 9 mod 4 = 1.
        BigInteger fieldOrder = baseField.getP().modPow(
            degreeAsBigInteger((AbstractExtensionField) field), Constants.BIG_4); // fieldOrder mod 4
        // The reduced value lies in 0..3, so intValue is exact and the mask keeps only those two
        // bits.
        this.qIs1Mod4 = (fieldOrder.intValue() & 0x3) == 1;
    }

    private static BigInteger degreeAsBigInteger(AbstractExtensionField field) {
        return BigInteger.valueOf(field.getDegreeOverBaseField());
    }

    /**
     * Checks the norm of the given element against each of the given primes.
     *
     * @param degree the degree
     * @param primesDividingFieldOrderMinusOne the primes q to be checked
     * @param element the element to be checked
     * @return {@code true} if every q divides p - 1 and the norm is no q-th residue,
     *         and the degree is not divisible by four or the field order is 1 mod 4;
     *         {@code false} otherwise
     */
    public final boolean checkResidues(int degree, int[] primesDividingFieldOrderMinusOne, ExtensionFieldElement element) {
        // The norm lies in the prime field, so every residue test below runs there.
        PrimeFieldElement norm = element.getNorm();
        boolean result = false;
        
        // An empty prime list skips this loop entirely, so only the degree rule below decides the
        // result.
        for (int primeToCheckResidueFor : primesDividingFieldOrderMinusOne) {
            // fail if q does not divide p - 1 or the norm is a q-th residue
            if (!BigIntegerDivisibility.isDivisibleBy(pMinusOne, primeToCheckResidueFor)
                    || norm.isQthResidue(primeToCheckResidueFor)) {
                // Any single failing prime rejects the element. result is still false at this
                // point.
                return result;
            }
        }

        // A degree that is not a multiple of 4 passes on its own. A multiple of 4, such as 4 or
        // 12, also needs the field order to be 1 mod 4.
        if ((degree & 0x3) != 0 || qIs1Mod4) {
            result = true;
        }
        
        return result;
    }
}
