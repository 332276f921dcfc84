package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Raises prime field elements to the power (p + 1) / 4, which yields a square root when p = 3 mod 4.
 */
final class Sqrt3Mod4Root implements ElementTransform {

    private final BigInteger exponent;

    public Sqrt3Mod4Root(AbstractPrimeField field) {
        // (p + 1) / 4 is computed by a shift. For p = 7 the exponent is 2, and 2^2 = 4 squares to
        // 16 = 2 mod 7. The result is a root only when the input is a square.
        exponent = field.getP().add(Constants.BIG_1).shiftRight(2);
    }

    @Override
    public final PrimeFieldElement transform(PrimeFieldElement element) {
        return element.exponentiate(exponent);
    }  
    
}
