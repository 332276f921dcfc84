package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FrobeniusSexticExtensionOverQuadraticConstants;

/**
 * D-Twist map of a Frobenius transformation
 */
final class DTwistFrobeniusMap implements FrobeniusTwistMap {
    /**
     * constants for the D-twist transformation
     */
    private final FrobeniusSexticExtensionOverQuadraticConstants constants;

    /**
     * Creates a new map with given constants
     *
     * @param constants map to be applied
     */
    DTwistFrobeniusMap(final FrobeniusSexticExtensionOverQuadraticConstants
                                constants) {
        this.constants = constants;
    }


    @Override
    public final ExtensionFieldElement applyTwist(final ExtensionFieldElement x,
                                                  final int iter) {
        ExtensionFieldElement temp = x;
        // Only iteration counts 1 and 2 change x: 1 conjugates before the constant (1, 2), while 2
        // applies constant (2, 2) without conjugating.
        switch (iter) {
            case 1:
                final ExtensionFieldElement conjugate = temp.conjugate();
                temp = this.constants.multiplyWithConstant(conjugate, 1, 2);
                break;
            case 2:
                temp = this.constants.multiplyWithConstant(temp, 2, 2);
                break;
            default:
                /* do nothing for case 0 and any other value */
        }

        return temp;
    }


    @Override
    public final ExtensionFieldElement applyInverseTwist(
            final ExtensionFieldElement y,
            final int iter) {
        ExtensionFieldElement temp = y;
        // The inverse uses constant (1, 3) after conjugation for one iteration and plain negation
        // for two.
        switch (iter) {
            case 1:
                final ExtensionFieldElement conjugate = temp.conjugate();
                temp = this.constants.multiplyWithConstant(conjugate, 1, 3);
                break;
            case 2:
                temp = temp.negate();
                break;
            default:
                /* do nothing for case 0 and any other value */
        }

        return temp;
    }
}
