package iaik.security.ec.math.curve;

/**
 * Frobenius transformer for extended Jacobian points which, after the
 * projective Frobenius step, recomputes the fourth coordinate as the square
 * of the z-coordinate.
 */
final class OutOfPlaceSquaringCurve
        extends ProjectiveFrobeniusCurve {
    /**
     * Create a new transformer performing computations of Frobenius
     * morphisms on the given elliptic curve.
     *
     * @param curve curve the transformer is to operate on.
     */
    OutOfPlaceSquaringCurve(final BarretoNaehrigCurveParameters curve) {
        super(curve);
    }

    @Override
    final ECPoint frobeniusStep(final ECPoint toTransform, final int iter) {
        // super transforms the point in place; its coordinates must be a
        // PrimeExtendedJacobianPoint or the cast below throws ClassCastException.
        final ECPoint result = super.frobeniusStep(toTransform, iter);

        final PrimeExtendedJacobianPoint coord = (PrimeExtendedJacobianPoint)
                result.coordinate;

        // The step replaced z, so the fourth coordinate is recomputed from the new z to stay equal
        // to z squared.
        coord.fourthCoordinate = coord.projZ.squareOutOfPlace();

        return result;
    }
}
