/*
 * Raises field elements to int or BigInteger powers by left-to-right square-and-multiply from the
 * field's one, through one shared instance that create() makes on first call.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class FieldPowerFactory implements GenericFieldPower {

    private static FieldPowerFactory a;

    private FieldPowerFactory() {

    }

    public static FieldPowerFactory create() {
        if (a == null) {
            a = new FieldPowerFactory();
        }
        return a;
    }

    @Override
    public final GenericFieldElement pow(GenericFieldElement value, int exponent) {
        // Exponent zero skips the loop and returns one; for 5 (binary 101) the result runs v, v^2,
        // v^5.
        GenericFieldElement result = value.getField().getOne();
        // left-to-right square-and-multiply, starting at the highest set bit
        for (int i = 31 - Integer.numberOfLeadingZeros(exponent); i >= 0; i--) {
            result = result.square();
            if (((exponent >>> i) & 1) != 0) {
                result = result.multiply(value);
            }
        }
        return result;
    }

    @Override
    public final GenericFieldElement pow(GenericFieldElement value, BigInteger exponent) {
        GenericFieldElement result = value.getField().getOne();
        // Each bit squares the result and set bits also multiply by value, so the result is
        // value^exponent.
        for (int i = exponent.bitLength() - 1; i >= 0; i--) {
            result = result.square();
            if (exponent.testBit(i)) {
                result = result.multiply(value);
            }
        }
        return result;
    }

}
