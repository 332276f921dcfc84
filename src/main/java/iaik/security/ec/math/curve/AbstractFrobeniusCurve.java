package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FrobeniusSexticExtensionOverQuadraticConstants;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

import java.math.BigInteger;

/**
 * Frobenius curve allowing the application of a given endomorphism to a
 * given point.
 */
abstract class AbstractFrobeniusCurve implements PointTransformer {
    /**
     * BigInteger value of the integer 3.
     */
    private static final BigInteger THREE = BigInteger.valueOf(3L);

    /**
     * Twist map to be applied when performing the Frobenius step.
     */
    private final FrobeniusTwistMap twistMap;

    /**
     * Create a new transformer performing computations of Frobenius
     * morphisms on the given elliptic curve.
     *
     * @param curve curve the transformer is to operate on.
     */
    AbstractFrobeniusCurve(final BarretoNaehrigCurveParameters curve) {
        final FrobeniusSexticExtensionOverQuadraticConstants constants =
                ((SexticOverQuadraticTowerExtensionField)
                        curve.getExtensionField()).getFrobeniusConstants();
        FrobeniusTwistMap theMap = null;

        // Only TYPE_M and TYPE_D set a map; for any other twist type twistMap stays null.
        switch (curve.getTwistType()) {
            case TYPE_M:
                theMap = new MTwistFrobeniusMap(constants);
                break;
            case TYPE_D:
                theMap = new DTwistFrobeniusMap(constants);
                break;
        }

        this.twistMap = theMap;
    }

    /**
     * The step sizes passed to frobeniusStep always add up to power. Example: power 4 gives
     * remainder 1 and exponent 1, a step of 1, a recursive step of 1, then exponent doubled to 2
     * and a final step of 2. The subclasses here update coordinates in place, so the argument
     * itself is transformed and returned.
     */
    @Override
    public final ECPoint transformPoint(final ECPoint point, final int power) {
        // the exponent is processed in base 3
        ECPoint toTransform = point;
        int exponent = power;

        // Power 0 returns the point unchanged and the neutral point stops early; frobeniusStep
        // only ever receives 0, 1 or 2 from here.
        while (exponent != 0 && !toTransform.isNeutralPoint()) {
            if (exponent >= 3) {
                final int remainder = exponent % 3;
                exponent /= 3;

                final ECPoint temp = frobeniusStep(toTransform, remainder);
                toTransform = transformPoint(temp, exponent);
                exponent <<= 1;
            } else {
                toTransform = frobeniusStep(toTransform, exponent);
                break;
            }
        }

        return toTransform;
    }

    /**
     * Applies the Frobenius morphism to a given point.
     *
     * @param toTransform point on which the transformation is to be
     * applied to.
     *
     * @param iters number of iterations of the operation to be performed.
     */
    abstract ECPoint frobeniusStep(final ECPoint toTransform,
                                   final int iters);

    /**
     * Helper method applying the twist map to a given coordinate
     *
     * @param x    coordinate to be transformed
     * @param iter number of operations to perform
     *
     * @return result of the operation
     */
    final ExtensionFieldElement applyTwist(final ExtensionFieldElement x,
                                           final int iter) {
        return this.twistMap.applyTwist(x, iter);
    }

    /**
     * Helper method applying the inverse twist map to a given coordinate
     *
     * @param y    coordinate to be transformed
     * @param iter number of iteration to be executed
     *
     * @return result of the operation
     */
    final ExtensionFieldElement applyInverseTwist(final ExtensionFieldElement y,
                                                  final int iter) {
        return this.twistMap.applyInverseTwist(y, iter);
    }
}
