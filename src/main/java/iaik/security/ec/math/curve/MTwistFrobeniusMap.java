/*
 * Maps extension-field coordinates for M-type twists; AbstractFrobeniusCurve picks it when the
 * curve's twist type is TYPE_M and passes the tower field's Frobenius constants. Each method
 * chooses its steps by the iteration count: conjugation, multiplication by a Frobenius constant,
 * multiplication by the adjoint root, and negation.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FrobeniusSexticExtensionOverQuadraticConstants;

/**
 * M-Twist map of a Frobenius transformation
 */
final class MTwistFrobeniusMap
        implements FrobeniusTwistMap {
    /**
     * constants for the M-twist map
     */
    private final FrobeniusSexticExtensionOverQuadraticConstants constants;

    /**
     * Creates a new map with given constants
     *
     * @param constants map to be applied
     */
    MTwistFrobeniusMap(final FrobeniusSexticExtensionOverQuadraticConstants
                               constants) {
        // The constants object is kept by reference and used by both maps.
        this.constants = constants;
    }

    @Override
    public final ExtensionFieldElement applyTwist(final ExtensionFieldElement x,
                                                  final int iter) {
        ExtensionFieldElement temp = x;
        // Only counts 1 and 2 change x; 0, 3 and any other value return the input unchanged.
        switch (iter) {
            case 1:
                ExtensionFieldElement conjugate = temp.conjugate();
                conjugate = this.constants.multiplyWithConstant(conjugate, 1, 4);
                temp = conjugate.multiplyByAdjointRoot();
                break;
            case 2:
                temp = this.constants.multiplyWithConstant(temp, 2, 4);
                break;
            default:
                /* do nothing */
        }

        return temp;
    }

    @Override
    public final ExtensionFieldElement applyInverseTwist(
            final ExtensionFieldElement y,
            final int iter) {
        ExtensionFieldElement temp = y;
        ExtensionFieldElement tempConjugated;

        // Unlike applyTwist, count 3 is handled here.
        switch (iter) {
            case 1:
                tempConjugated = temp.conjugate().multiplyByAdjointRoot();
                temp = this.constants.multiplyWithConstant(tempConjugated, 1, 3);
                break;
            case 2:
                temp = temp.negate();
                break;
            // Here the constant is applied before the adjoint-root multiplication, the reverse of
            // case 1, and the result is then negated.
            case 3:
                tempConjugated = temp.conjugate();
                tempConjugated = this.constants.multiplyWithConstant(tempConjugated, 1, 3);
                temp = tempConjugated
                        .multiplyByAdjointRoot()
                        .negate();
                break;
            default:
                /* do nothing */
        }
        return temp;
    }
}
