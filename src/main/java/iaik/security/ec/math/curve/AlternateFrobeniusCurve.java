package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

/**
 * Frobenius curve applying the Frobenius morphism to points given in
 * projective coordinates.
 */
final class AlternateFrobeniusCurve
    extends AbstractFrobeniusCurve {
    /**
     * Create a new transformer performing computations of Frobenius
     * morphisms on the given elliptic curve.
     *
     * @param curve curve the transformer is to operate on.
     */
    AlternateFrobeniusCurve(final BarretoNaehrigCurveParameters curve) {
        super(curve);
    }

    @Override
    final ECPoint frobeniusStep(final ECPoint point, final int iters) {

        // Coordinates must be ProjectiveCoordinates holding extension-field elements; all three
        // are computed from old values before any is written back.
        final ProjectiveCoordinates projPoint = (ProjectiveCoordinates)
                point.coordinate;

        ExtensionFieldElement x = (ExtensionFieldElement)
                projPoint.projX;
        ExtensionFieldElement y = (ExtensionFieldElement)
                projPoint.projY;
        final ExtensionFieldElement z = (ExtensionFieldElement)
                projPoint.projZ;

        x = applyTwist(x, iters);
        y = applyInverseTwist(y, iters);
        final ExtensionFieldElement zPow = z.applyFrobenius(iters);

        // The point is updated in place and returned itself, so anyone holding it sees the new
        // coordinates.
        projPoint.projX = x;
        projPoint.projY = y;
        projPoint.projZ = zPow;

        return point;
    }
}
