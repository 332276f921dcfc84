package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

/**
 * Frobenius curve class which applies its operations on the projective
 * variant of the representation of a given elliptic curve point.
 */
class ProjectiveFrobeniusCurve
        extends AbstractFrobeniusCurve  {
    /**
     * Create a new transformer performing computations of Frobenius
     * morphisms on the given elliptic curve.
     *
     * @param curve curve the transformer is to operate on.
     */
    ProjectiveFrobeniusCurve(final BarretoNaehrigCurveParameters curve) {
        super(curve);
    }

    @Override
    ECPoint frobeniusStep(final ECPoint toTransform, final int iter) {
        // The coordinate object is modified in place and the same point returned; coordinates must
        // be a GenericProjectivePoint holding extension-field elements.
        final GenericProjectivePoint projectivePoint = (GenericProjectivePoint)
                toTransform.coordinate;

        ExtensionFieldElement temp;
        final ExtensionFieldElement x = (ExtensionFieldElement)
                projectivePoint.projX;
        final ExtensionFieldElement y = (ExtensionFieldElement)
                projectivePoint.projY;
        final ExtensionFieldElement z = (ExtensionFieldElement)
                projectivePoint.projZ;

        // x takes the twist map, y the inverse twist map, z only the plain Frobenius, all with the
        // same iteration count.
        temp = applyTwist(x, iter);
        projectivePoint.projX = temp;

        temp = applyInverseTwist(y, iter);
        projectivePoint.projY = temp;

        projectivePoint.projZ = z.applyFrobenius(iter);

        return toTransform;
    }
}
