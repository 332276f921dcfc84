package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

/**
 * Interface defining the two twist maps induced by the Frobenius
 * endomorphism
 */
interface FrobeniusTwistMap {

    /**
     * Method applying the twist to a coordinate
     *
     * @param x    value to be transformed
     * @param iter number of iteration to apply
     *
     * @return result of the transformation
     */
    ExtensionFieldElement applyTwist(final ExtensionFieldElement x,
                                     final int iter);

    /**
     * Method applying the inverse twist to a coordinate
     *
     * @param y    value to be transformed
     * @param iter number of iteration to be applied
     *
     * @return result of the transformation
     */
    ExtensionFieldElement applyInverseTwist(final ExtensionFieldElement y,
                                            final int iter);
}
