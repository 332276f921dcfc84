package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * This class represents a curve whose points use the affine coordinate system.
 */
final class AffineCurvePoint extends AbstractWeierstrassCurve {

    /**
     * The factor applied to the x-coordinate by the endomorphism (if existent).
     */
    final PrimeFieldElement endomorphism;

    /**
     * the lambda of the endomorphism (if existent).
     */
    final BigInteger endomorphismLambda;

    /**
     * Constructs an affine curve over the field.
     */
    AffineCurvePoint(final AbstractPrimeField field, final PrimeFieldElement x,
            final PrimeFieldElement y, final BigInteger curveOrder, final AffinePoint neutral) {
        this(field, x, y, curveOrder, neutral, null, null);
    }

    /**
     * Constructs an affine curve over the field.
     */
    AffineCurvePoint(final AbstractPrimeField field, final PrimeFieldElement x,
            final PrimeFieldElement y, final BigInteger curveOrder, final AffinePoint neutral,
            final BigInteger endo,
            final BigInteger endomorphismLambda) {
        // Prime-field curves use the identity Frobenius map.
        super(field, x, y, curveOrder, neutral, IdentityFrobeniusMap.getInstance());

        // Endomorphism and its lambda are kept only as a pair; if either is missing, both stay
        // null.
        if (endo != null && endomorphismLambda != null) {
            this.endomorphism = field.newElement(endo);
            this.endomorphismLambda = endomorphismLambda;
        } else {
            this.endomorphism = null;
            this.endomorphismLambda = null;
        }
    }


    /**
     * Constructs an affine curve over the field.
     */
    AffineCurvePoint(final AbstractPrimeField field, final BigInteger x,
            final BigInteger y, final BigInteger curveOrder, final AffinePoint neutral,
            final BigInteger endo,
            final BigInteger endomorphismLambda) {
        this(field, field.newElement(x), field.newElement(y), curveOrder, neutral, endo, endomorphismLambda);
    }

    /**
     * Constructs an affine curve over the field.
     *
     * @param field
     *         the field over which the curve is defined
     * @param x
     *         the first field element of the curve
     * @param y
     *         the second field element of the curve
     * @param curveOrder
     *         the total order of the curve
     * @param neutral
     *         the neutral element (in the case of affine coordinates null)
     */
    AffineCurvePoint(final ExtensionField field, final ExtensionFieldElement x,
            final ExtensionFieldElement y, final BigInteger curveOrder, final AffinePoint neutral) {
        super(field, x, y, curveOrder, neutral, null);
        this.endomorphism = null;
        this.endomorphismLambda = null;
    }

    /**
     * Constructs an affine curve over the field.
     *
     * @param field
     *         the field over which the curve is defined
     * @param x
     *         the first field element of the curve
     * @param y
     *         the second field element of the curve
     * @param curveOrder
     *         the total order of the curve
     * @param neutral
     *         the neutral element (in the case of affine coordinates null)
     * @param transformer
     *         the transformer needed to compute transformations.
     */
    AffineCurvePoint(final ExtensionField field, final ExtensionFieldElement x,
            final ExtensionFieldElement y, final BigInteger curveOrder, final AffinePoint neutral,
            final PointTransformer transformer) {
        super(field, x, y, curveOrder, neutral, transformer);
        this.endomorphism = null;
        this.endomorphismLambda = null;
    }

    /**
     * Constructs an affine curve over the field.
     *
     * @param field
     *         the field over which the curve is defined
     * @param x
     *         the first field element of the curve
     * @param y
     *         the second field element of the curve
     * @param curveOrder
     *         the total order of the curve
     * @param neutral
     *         the neutral element of the curve
     */
    AffineCurvePoint(final ExtensionField field, final PrimeFieldElement x,
            final PrimeFieldElement y, final BigInteger curveOrder, final AffinePoint neutral) {
        super(field, x, y, curveOrder, neutral, CoordinateMapper.getInstance());
        this.endomorphism = null;
        this.endomorphismLambda = null;
    }

    /**
     * Doubles in place: the given coordinate object is overwritten and returned, except when y is
     * zero.
     */
    private AffinePoint doubleCoordinates(final AffinePoint coordinate) {
        final PrimeCharacteristicFieldElement two_y1 =
                ((PrimeCharacteristicFieldElement) coordinate.y).multiplyBy2OutOfPlace();

        // neutral element case
        if (((PrimeCharacteristicFieldElement) coordinate.y).isZero())
            return this.getNeutralValue();

        // regular cases
        // perform the multiplication for slope
        final PrimeCharacteristicFieldElement two_x1 =
                ((PrimeCharacteristicFieldElement) coordinate.x).multiplyBy2OutOfPlace();
        // get x^2 and 3*x^2
        final PrimeCharacteristicFieldElement x1_2 =
                ((PrimeCharacteristicFieldElement) coordinate.x).squareOutOfPlace();
        final PrimeCharacteristicFieldElement three_x1_2 = x1_2.multiplyBy3OutOfPlace();

        // Tangent slope s = (3x² + a) / 2y.
        final PrimeCharacteristicFieldElement slope =
                ops.add(three_x1_2, this.coefA).divide(two_y1);
        final PrimeCharacteristicFieldElement s_2 = slope.squareOutOfPlace();
        final PrimeCharacteristicFieldElement x3 = s_2.subtractOutOfPlace(two_x1);
        // Computes y3 = s(x1 - x3) - y1, expanded as (2x1 + x1)s - s³ - y1 because x3 = s² - 2x1.
        // The add changes two_x1 in place, so this must come after x3 is derived from it.
        final PrimeCharacteristicFieldElement y3 =
                two_x1.add((PrimeCharacteristicFieldElement) coordinate.x).multiply(slope)
                        .subtract(s_2.multiply(slope))
                        .subtract((PrimeCharacteristicFieldElement) coordinate.y);

        coordinate.x = x3;
        coordinate.y = y3;

        return coordinate;
    }

    /**
     * Applies the endomorphism by multiplying x by its factor, in place on p1; curves built
     * without an endomorphism throw instead.
     */
    @Override
    public final ECPoint squarePoint(final ECPoint p1) {
        // apply endomorphism
        if (this.endomorphism == null)
            throw new IllegalArithmeticalOperationException(
                    "No efficient endomorphism on this curve!");

        final AffinePoint coordinate = (AffinePoint) p1.coordinate;
        coordinate.x = coordinate.x.multiply(this.endomorphism);
        return p1;
    }

    /**
     * Affine points need no scaling.
     */
    @Override
    final ECPoint scaleWithInverse(final ECPoint point, final GenericFieldElement inverse) {
        // NO-OP
        return point;
    }


    final AffinePoint createPoint(final GenericFieldElement x, final GenericFieldElement y) {
        return new AffinePoint(x, y);
    }

    /**
     * Checks the curve equation y² = x³ + ax + b, with the right side evaluated as (x² + a)x + b.
     */
    @Override
    final boolean isScaledTo(final PointPairLike point) {
        // the neutral point is on the curve
        if (point == getNeutralValue())
            return true;

        final AffinePoint coordinate = (AffinePoint) point;
        final PrimeCharacteristicFieldElement x =
                (PrimeCharacteristicFieldElement) coordinate.x;
        final GenericFieldElement ysquare = coordinate.y.squareOutOfPlace();
        final PrimeCharacteristicFieldElement xsquare = x.squareOutOfPlace();
        // now check y^2 == x^3 + a*x + b
        final PrimeCharacteristicFieldElement xpolynomial =
                ops.add(xsquare, this.coefA).multiply(x);
        return ysquare
                .equals(ops.add(xpolynomial, this.coefB));
    }

    @Override
    public final ECPoint addPoint(final ECPoint p1, final ECPoint p2) {
        // p2 is neutral element
        if (p2.isNeutralPoint())
            return p1;

        // p1 is neutral element - set to p2
        if (p1.isNeutralPoint())
            return p1.setCoordinate(p2.getCoordinate());

        final AffinePoint point_1 = (AffinePoint) p1.coordinate;
        final AffinePoint point_2 = (AffinePoint) p2.coordinate;

        // add to self?
        if (p1 == p2 || point_1 == point_2)
            return p1.setCoordinate(doubleCoordinates(point_1));

        final GenericFieldElement this_x = point_1.x;
        final GenericFieldElement this_y = point_1.y;

        final PrimeCharacteristicFieldElement point_x =
                (PrimeCharacteristicFieldElement) point_2.x;
        final PrimeCharacteristicFieldElement point_y =
                (PrimeCharacteristicFieldElement) point_2.y;

        // Equal x means the points are equal or negatives of each other. Equal y of zero is also P
        // = -P, so it gives the neutral point rather than a doubling.
        if (this_x.equals(point_x)) {
            if (this_y.equals(point_y) && !this_y.isZero()) {
                // P + P = 2 * P
                return p1.setCoordinate(doubleCoordinates(point_1));
            }
            else {
                // P + (-P) = 0
                return p1.setNeutralPoint();
            }
        }

        // dx is non-zero here because equal x-coordinates were handled above.
        final PrimeCharacteristicFieldElement dx = point_x.subtractOutOfPlace(this_x);
        final PrimeCharacteristicFieldElement dy = point_y.subtractOutOfPlace(this_y);
        final GenericFieldElement sx_2 = point_x.addOutOfPlace(this_x);
        final PrimeCharacteristicFieldElement slope = dy.divide(dx);
        final PrimeCharacteristicFieldElement s_2 = slope.squareOutOfPlace();
        final PrimeCharacteristicFieldElement x3 = s_2.subtractOutOfPlace(sx_2);

        // y3 = s(x1 - x3) - y1, expanded as (x1 + x2 + x1)s - s³ - y1. The add changes sx_2 in
        // place, so this must follow the computation of x3.
        final GenericFieldElement y3 =
                sx_2.add(this_x).multiply(slope).subtract(s_2.multiply(slope)).subtract(this_y);

        // set new coordinates
        point_1.x = x3;
        point_1.y = y3;

        // Only p1 and its coordinate are modified; p2 keeps its value.
        return p1;
    }

    @Override
    final PointPairLike createPointFromCoordinates(final GenericFieldElement x,
            final GenericFieldElement y) {
        return createPoint(x, y);
    }

    @Override
    final PointPairLike getNeutralRepresentation() {
        return getNeutralValue();
    }

    @Override
    public final BigInteger getEndomorphismLambda() {
        // Returns the lambda, null when the curve was built without an endomorphism.
        return this.endomorphismLambda;
    }

    final AffinePoint getNeutralValue() {
        // the neutral point is represented by a null coordinate
        return null;
    }

    @Override
    public final ECPoint doublePoint(final ECPoint p1) {
        return p1.isNeutralPoint() ?
                p1 :
                p1.setCoordinate(doubleCoordinates((AffinePoint) p1.coordinate));
    }

    @Override
    public final boolean isNeutralPoint(final ECPoint p) {
        return p.coordinate == null;
    }

    @Override
    public final ECPoint mixedAddPoint(final ECPoint p1, final ECPoint p2) {
        // delegate mixed addition to addition
        return addPoint(p1, p2);
    }

    @Override
    public final ECPoint negatePoint(final ECPoint p) {
        // The neutral point has no coordinate to negate; other points have y negated in place.
        if (!p.isNeutralPoint()) {
            final AffinePoint coordinate = (AffinePoint) p.coordinate;
            coordinate.y = coordinate.y.negate();
        }

        return p;
    }

    @Override
    public final ECPoint scaledAddPoint(final ECPoint p1, final ECPoint p2) {
        // work with regular addition
        return addPoint(p1, p2);
    }

    @Override
    public final ECPoint scaledDoublePoint(final ECPoint p) {
        return doublePoint(p);
    }

    @Override
    public final String toString() {
        return "affine " + super.toString();
    }
}
