package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Class for elliptic curves defined over F2^m to be represented in the
 * Jacobian coordinates. It implements the point operations of such curves.
 */
class JacobianBinaryCurve extends AbstractBinaryCurve {

    /**
     * Create a new JacobianBinaryCurve object.
     * 
     * @param field
     *            The field underlying this elliptic curve.
     * @param a
     *            The <code>a</code> coefficient.
     * @param b
     *            The <code>b</code> coefficient.
     * @param order
     *            The order of the elliptic curve.
     * @param generator
     *            The elliptic curve's generator point.
     */
    JacobianBinaryCurve(BinaryField field,
            BinaryFieldElement a, BinaryFieldElement b, BigInteger order,
            GenericProjectivePoint generator) {

        super(field, a, b, order, generator);
    }

    /**
     * Create a new JacobianBinaryCurve object.
     * 
     * @param field
     *            The field underlying this elliptic curve.
     * @param a
     *            The <code>a</code> coefficient.
     * @param b
     *            The <code>b</code> coefficient.
     * @param order
     *            The order of the elliptic curve.
     * @param generator
     *            The elliptic curve's generator point.
     */
    JacobianBinaryCurve(BinaryField field, BigInteger a,
            BigInteger b, BigInteger order, GenericProjectivePoint generator) {

        // Both coefficients are converted into elements of the given field before the main
        // constructor runs.
        this(field, field.newElement(a), field.newElement(b), order, generator);
    }

    // point operations

    /**
     * {@inheritDoc}
     */
    @Override
    final ECPoint scaleWithInverse(ECPoint p,
            GenericFieldElement yInverse) {

        // Brings p to z = 1 in place: x becomes x * yInverse^2, y becomes y * yInverse^3, and z is
        // set to one.
        GenericProjectivePoint pCoord = (GenericProjectivePoint) p.coordinate;
        BinaryFieldElement x = (BinaryFieldElement) pCoord.projX;
        BinaryFieldElement y = (BinaryFieldElement) pCoord.projY;
        BinaryFieldElement yInv = (BinaryFieldElement) yInverse;

        BinaryFieldElement t1 = yInv.squareOutOfPlace();
        // The square's precomputation is prepared once and used in both multiplications below.
        PrecomputationData pd = t1.getPrecomputationData();

        BinaryFieldElement newX = x.multiply(pd);
        BinaryFieldElement newY = y.multiply(yInv).multiply(pd);

        pCoord.projX = newX;
        pCoord.projY = newY;
        pCoord.projZ = this.field2.getOne();

        return p;
    }

    /**
     * Create Jacobian coordinates from the given affine coordinates.
     * 
     * @param x
     *            The x-coordinate.
     * @param y
     *            The y-coordinate.
     * @return The Jacobian coordinates.
     */
    final GenericProjectivePoint createCoordinates(GenericFieldElement x,
            GenericFieldElement y) {

        return new GenericProjectivePoint(x, y);
    }

    /**
     * @see iaik.security.ec.math.curve.AbstractBinaryCurve#createPointFromCoordinates(iaik.security.ec.math.field.GenericFieldElement,
     *      iaik.security.ec.math.field.GenericFieldElement)
     */
    @Override
    PointPairLike createPointFromCoordinates(
            GenericFieldElement x, GenericFieldElement y) {

        return createCoordinates(x, y);
    }

    /**
     * @see iaik.security.ec.math.curve.AbstractBinaryCurve#getNeutralRepresentation()
     */
    @Override
    PointPairLike getNeutralRepresentation() {

        return neutralCoordinates();
    }

    /**
     * Generate the neutral point of the Jacobian coordinates in the
     * appropriate coordinate representation. The neutral point is represented
     * by (x,y,z) = (1, 1, 0).
     * 
     * @return The neutral Jacobian coordinates.
     */
    final GenericProjectivePoint neutralCoordinates() {

        // Any point with z = 0 counts as neutral (see isNeutralPoint); (1, 1, 0) is just the form
        // created here.
        return new GenericProjectivePoint(field2.getOne(),
        		field2.getOne(), field2.getZero());
    }

    /**
     * Add the second point to the first one and store the result in the
     * first point.
     * 
     * @param p1
     *            The point the second point is added to.
     * @param p2
     *            The point that is added.
     * @return The sum of both points.
     */
    @Override
    public final ECPoint addPoint(ECPoint p1, ECPoint p2) {

        // If p2 is neutral, p1 is returned unchanged. Otherwise the sum is written into p1's
        // coordinates, and p2 is only read.
        if (!p2.isNeutralPoint()) {

            if (p1.isNeutralPoint()) {

                // set the coordinates of p1 to be the coordinates of p2

                p1 = p1.setCoordinate(p2.getCoordinate());
            } else {

                GenericProjectivePoint p1Coord = (GenericProjectivePoint) p1.coordinate;
                GenericProjectivePoint p2Coord = (GenericProjectivePoint) p2.coordinate;

                BinaryFieldElement x1 = (BinaryFieldElement) p1Coord.projX;
                BinaryFieldElement y1 = (BinaryFieldElement) p1Coord.projY;
                BinaryFieldElement z1 = (BinaryFieldElement) p1Coord.projZ;

                BinaryFieldElement x2 = (BinaryFieldElement) p2Coord.projX;
                BinaryFieldElement y2 = (BinaryFieldElement) p2Coord.projY;
                BinaryFieldElement z2 = (BinaryFieldElement) p2Coord.projZ;

                // z1^2 and z2^2 are each used twice, once for the u terms and once for the s
                // terms, so each is prepared once.
                PrecomputationData pd1 = z1.squareOutOfPlace().getPrecomputationData();
                PrecomputationData pd2 = z2.squareOutOfPlace().getPrecomputationData();

                // Cross-multiplying puts both points over a common denominator: u1 = x1*z2^2, u2 =
                // x2*z1^2, s1 = y1*z2^3, s2 = y2*z1^3.
                BinaryFieldElement u1 = x1.multiplyOutOfPlace(pd2);
                BinaryFieldElement u2 = x2.multiplyOutOfPlace(pd1);

                BinaryFieldElement s1 = y1.multiplyOutOfPlace(pd2).multiply(z2);
                BinaryFieldElement s2 = y2.multiplyOutOfPlace(pd1).multiply(z1);

                // In characteristic 2, addition and subtraction coincide, so h = u1 + u2 is zero
                // exactly when both x parts agree.
                BinaryFieldElement h = u1.add(u2, false);

                PrecomputationData hpd = h.getPrecomputationData();

                BinaryFieldElement r = s1.add(s2, false);

                // z1*h is used in a and in the new z, so its precomputation is built once.
                BinaryFieldElement z1h = z1.multiplyOutOfPlace(hpd);

                PrecomputationData z1hpd = z1h.getPrecomputationData();

                BinaryFieldElement a = x2.multiplyOutOfPlace(r).add(
                        y2.multiplyOutOfPlace(z1hpd), false);

                // The new z is z1*z2*h, stored at the end as p1's z.
                BinaryFieldElement z2spm = z2.multiplyOutOfPlace(z1hpd);

                PrecomputationData z2spmpd = r.addOutOfPlace(z2spm).getPrecomputationData();

                BinaryFieldElement x3 = z2spm.squareOutOfPlace()
                        .multiplyOutOfPlace(this.xPrecomputation)
                        .add(r.multiply(z2spmpd), false)
                        .add(h.squareOutOfPlace().multiply(hpd), false);

                BinaryFieldElement y3 = x3.multiplyOutOfPlace(z2spmpd).add(
                        z1h.square().multiply(a), false);

                // A zero x3 is taken as the sign that the general formula does not apply. The y3
                // test then separates P + P from P + (-P).
                if (x3.isZero()) {

                    if (y3.isZero()) {

                        // both points are equal

                        p1 = this.doublePoint(p1);
                    } else {

                        // trying to add p1 and -p1

                        p1 = this.getNeutralPoint();
                    }
                } else {

                    // The coordinates are overwritten only after every intermediate is computed,
                    // because x1, y1 and z1 are read up to this point.
                    p1Coord.projX = x3;
                    p1Coord.projY = y3;
                    p1Coord.projZ = z2spm;
                }
            }
        }

        return p1;
    }

    /**
     * Add the second point, which is expected to have z = 1, to the first one
     * and store the result in the first point.
     * 
     * @param p1
     *            The point the second point is added to.
     * @param p2
     *            The point that is added.
     * @return The sum of both points.
     */
    @Override
    public final ECPoint mixedAddPoint(ECPoint p1, ECPoint p2) {

        // p2 must have z = 1; its z is never read, so a p2 with any other z gives a wrong sum.
        if (!p2.isNeutralPoint()) {

            if (p1.isNeutralPoint()) {

                // set the coordinates of p1 to be the coordinates of p2

                p1 = p1.setCoordinate(p2.getCoordinate());
            } else {

                GenericProjectivePoint p1Coord = (GenericProjectivePoint) p1.coordinate;
                GenericProjectivePoint p2Coord = (GenericProjectivePoint) p2
                        .coordinate;

                BinaryFieldElement x1 = (BinaryFieldElement) p1Coord.projX;
                BinaryFieldElement y1 = (BinaryFieldElement) p1Coord.projY;
                BinaryFieldElement z1 = (BinaryFieldElement) p1Coord.projZ;
                BinaryFieldElement x2 = (BinaryFieldElement) p2Coord.projX;
                BinaryFieldElement y2 = (BinaryFieldElement) p2Coord.projY;

                // With z2 = 1, only z1^2 is needed to scale p2's coordinates to p1's denominator.
                PrecomputationData pd = z1.squareOutOfPlace()
                        .getPrecomputationData();

                BinaryFieldElement u2 = x2.multiplyOutOfPlace(pd);
                BinaryFieldElement s2 = y2.multiplyOutOfPlace(pd).multiply(z1);

                BinaryFieldElement a = u2.add(x1);
                PrecomputationData apd = a.getPrecomputationData();
                BinaryFieldElement b = s2.add(y1);

                BinaryFieldElement c = z1.multiplyOutOfPlace(apd);

                BinaryFieldElement d = x2.multiplyOutOfPlace(b).add(
                        y2.multiplyOutOfPlace(c), false);

                PrecomputationData bcpd = b.addOutOfPlace(c).getPrecomputationData();

                BinaryFieldElement xSum = c.squareOutOfPlace();

                BinaryFieldElement x3 = xSum.multiplyOutOfPlace(this.xPrecomputation)
                        .add(b.multiply(bcpd), false)
                        .add(a.squareOutOfPlace().multiply(apd), false);

                BinaryFieldElement y3 = x3.multiplyOutOfPlace(bcpd).add(
                        xSum.multiply(d), false);

                if (x3.isZero()) {

                    if (y3.isZero()) {

                        // both points are equal

                        p1 = this.scaledDoublePoint(p2.clone());
                    } else {

                        // trying to add p1 and -p1

                        p1 = this.getNeutralPoint();
                    }
                } else {

                    p1Coord.projX = x3;
                    p1Coord.projY = y3;
                    // The new z is z1 * (u2 + x1).
                    p1Coord.projZ = c;
                }
            }
        }

        return p1;
    }

    /**
     * Subtract the second point, which is expected to have z = 1, from the
     * first one and store the result in the first point.
     * 
     * @param p1
     *            The point the second point is subtracted from.
     * @param p2
     *            The point that is subtracted.
     * @return The difference of both points.
     */
    /*
     * the same formula as for mixed addition, applied to the negated second
     * point
     */
    @Override
    public final ECPoint mixedSubtractPoint(ECPoint p1, ECPoint p2) {

        if (!p2.isNeutralPoint()) {

            if (p1.isNeutralPoint()) {

                // set the coordinates of p1 to be the coordinates of -p2

                p1 = p1.setCoordinate(this.negatePoint(p2.clone()).coordinate);
            } else {

                GenericProjectivePoint p1Coord = (GenericProjectivePoint) p1
                        .coordinate;
                GenericProjectivePoint p2Coord = (GenericProjectivePoint) p2
                        .coordinate;

                BinaryFieldElement x1 = (BinaryFieldElement) p1Coord.projX;
                BinaryFieldElement y1 = (BinaryFieldElement) p1Coord.projY;
                BinaryFieldElement z1 = (BinaryFieldElement) p1Coord.projZ;
                BinaryFieldElement x2 = (BinaryFieldElement) p2Coord.projX;
                // The affine negation used here is (x, x + y). Replacing y2 by y2 + x2 makes the
                // rest the mixed addition of -p2. addOutOfPlace keeps p2's own y unchanged.
                BinaryFieldElement y2 = (BinaryFieldElement) p2Coord.projY.addOutOfPlace(x2);

                PrecomputationData pd = z1.squareOutOfPlace().getPrecomputationData();

                BinaryFieldElement u2 = x2.multiplyOutOfPlace(pd);
                BinaryFieldElement s2 = y2.multiplyOutOfPlace(pd).multiply(z1);

                BinaryFieldElement a = u2.add(x1);
                PrecomputationData apd = a.getPrecomputationData();
                BinaryFieldElement b = s2.add(y1);

                BinaryFieldElement c = z1.multiplyOutOfPlace(apd);

                // y2 here is the result of addOutOfPlace, not p2's stored y, so multiplying it
                // directly does not reach p2.
                BinaryFieldElement d = x2.multiplyOutOfPlace(b).add(
                        y2.multiply(c), false);

                PrecomputationData bcpd = b.addOutOfPlace(c).getPrecomputationData();

                BinaryFieldElement xSum = c.squareOutOfPlace();

                BinaryFieldElement x3 = xSum.multiplyOutOfPlace(this.xPrecomputation)
                        .add(b.multiply(bcpd), false)
                        .add(a.squareOutOfPlace().multiply(apd), false);

                BinaryFieldElement y3 = x3.multiplyOutOfPlace(bcpd).add(
                        xSum.multiply(d), false);

                if (x3.isZero()) {

                    if (y3.isZero()) {

                        // p1 equals -p2

                        p1 = this.scaledDoublePoint(this.negatePoint(p2.clone()));
                    } else {

                        // trying to add p1 and -p1

                        p1 = this.getNeutralPoint();
                    }
                } else {

                    p1Coord.projX = x3;
                    p1Coord.projY = y3;
                    p1Coord.projZ = c;
                }
            }
        }

        return p1;
    }

    /**
     * Double the given point and store the result in it.
     * 
     * @param p
     *            The point to be doubled.
     * @return The point 2P.
     */
    @Override
    public final ECPoint doublePoint(ECPoint p) {

        GenericProjectivePoint pCoord = (GenericProjectivePoint) p.coordinate;

        BinaryFieldElement z = (BinaryFieldElement) pCoord.projZ;

        // A point with z = 0 is returned as is; no coordinate is touched.
        if (!z.isZero()) {

            BinaryFieldElement x = (BinaryFieldElement) pCoord.projX;
            BinaryFieldElement y = (BinaryFieldElement) pCoord.projY;

            BinaryFieldElement x2 = x.squareOutOfPlace();
            BinaryFieldElement x4 = x2.squareOutOfPlace();

            BinaryFieldElement z2 = z.squareOutOfPlace();
            BinaryFieldElement z4 = z2.squareOutOfPlace();
            // z4 and z8 are taken from z2 before z2 is multiplied in place into the new z at the
            // next steps, so this order must be kept.
            BinaryFieldElement z8 = z4.square();

            // The new x is z^8 * yPrecomputation + x^4.
            BinaryFieldElement m = z8.multiply(this.yPrecomputation).add(x4);

            // The new z is x * z^2.
            BinaryFieldElement z3 = z2.multiply(x);

            BinaryFieldElement xSum2 = y.multiply(z).add(x2, false).add(z3);

            BinaryFieldElement y3 = x4.multiply(z3).add(
                    xSum2.multiply(m), false);

            // The coordinates are replaced only here, since x, y and z are read by all the steps
            // above.
            pCoord.projX = m;
            pCoord.projY = y3;
            pCoord.projZ = z3;
        }
        // else
        // the result remains 2*(x,y,0) = (x,y,0)

        return p;
    }

    /**
     * Double the given point, which is expected to have z = 1, and store the
     * result in it.
     * 
     * @param p
     *            The point to be doubled.
     * @return The point 2P.
     */
    @Override
    public final ECPoint scaledDoublePoint(ECPoint p) {

        // p must have z = 1; z is never read. The result has z = x, so it is no longer scaled.
        if (!p.isNeutralPoint()) {

            GenericProjectivePoint pCoord = (GenericProjectivePoint) p.coordinate;

            BinaryFieldElement x = (BinaryFieldElement) pCoord.projX;
            BinaryFieldElement y = (BinaryFieldElement) pCoord.projY;

            BinaryFieldElement x2 = x.squareOutOfPlace();
            BinaryFieldElement x4 = x2.squareOutOfPlace();

            // The new x is x^4 + y of this curve; for example, x = 1 gives 1 + y.
            BinaryFieldElement m = x4.addOutOfPlace(this.y);

            BinaryFieldElement a = x2.add(y);

            BinaryFieldElement z3 = a.addOutOfPlace(x).multiply(this.yPrecomputation)
                    .add(a.multiply(x4), false);

            pCoord.projX = m;
            pCoord.projY = z3;
            pCoord.projZ = x;
        }
        // else
        // the result remains the neutral point

        return p;
    }

    /**
     * Negate the Jacobian coordinates and store the result in the given
     * point.
     * 
     * @param p
     *            The point that is negated.
     * @return The point -P.
     */
    @Override
    public final ECPoint negatePoint(ECPoint p) {

        GenericProjectivePoint pCoord = (GenericProjectivePoint) p.coordinate;

        // Only y changes, in place; x and z stay as they were, so a neutral point keeps z = 0.
        pCoord.projY = pCoord.projY.add(pCoord.projX.multiplyByBaseOutOfPlace(pCoord.projZ));

        return p;
    }

    /**
     * Add two points, both expected to have z = 1, and store the result in
     * the first point.
     * 
     * @param p1
     *            The first point being added.
     * @param p2
     *            The second point being added.
     * @return The sum of both points.
     */
    @Override
    public final ECPoint scaledAddPoint(ECPoint p1, ECPoint p2) {

        if (!p2.isNeutralPoint()) {

            if (p1.isNeutralPoint()) {

                // set the coordinates of p1 to be the coordinates of p2

                p1 = p1.setCoordinate(p2.getCoordinate());
            } else {

                GenericProjectivePoint p1Coord = (GenericProjectivePoint) p1.coordinate;
                GenericProjectivePoint p2Coord = (GenericProjectivePoint) p2.coordinate;

                BinaryFieldElement x2 = (BinaryFieldElement) p2Coord.projX;
                BinaryFieldElement y2 = (BinaryFieldElement) p2Coord.projY;

                // With both z = 1, equal x means the points are either equal or opposite. This is
                // tested on the coordinates before the formula, unlike in addPoint.
                if (p1Coord.projX.equals(x2)) {

                    if (p1Coord.projY.equals(y2)) {

                        p1 = this.scaledDoublePoint(p1);
                    } else {

                        // trying to add (x,y) and (x,-y)

                        p1 = p1.setNeutralPoint();
                    }
                } else {

                    BinaryFieldElement x1 = (BinaryFieldElement) p1Coord.projX;
                    BinaryFieldElement y1 = (BinaryFieldElement) p1Coord.projY;

                    BinaryFieldElement y12 = y1.add(y2);
                    BinaryFieldElement x12 = x1.add(x2);
                    PrecomputationData pd = x12.getPrecomputationData();

                    BinaryFieldElement a = x2.multiplyOutOfPlace(y12).add(
                            y2.multiplyOutOfPlace(pd), false);

                    PrecomputationData apd = y12.addOutOfPlace(x12).getPrecomputationData();

                    BinaryFieldElement x12Square = x12.squareOutOfPlace();

                    BinaryFieldElement newX = x12Square.multiplyOutOfPlace(
                            this.xPrecomputation).add(y12.multiply(apd), false).add(
                            x12Square.multiplyOutOfPlace(pd), false);

                    BinaryFieldElement newY = newX.multiplyOutOfPlace(apd).add(
                            x12Square.multiply(a), false);

                    p1Coord.projX = newX;
                    p1Coord.projY = newY;
                    // The new z is x1 + x2, which is nonzero in this branch because the x values
                    // differ.
                    p1Coord.projZ = x12;
                }
            }
        }

        return p1;
    }

    /*
     * @see iaik.security.ec.math.curve.Curve#isNeutralPoint(ECPoint)
     */
    @Override
    public final boolean isNeutralPoint(ECPoint p) {

        // A point is neutral exactly when its z is zero; x and y are not examined.
        return ((ProjectiveCoordinates) p.coordinate).projZ.isZero();
    }

    /**
     * Checks whether the given coordinates fulfill the curve equation. The
     * neutral point always does.
     */
    @Override
    boolean isScaledTo(PointPairLike point) {
        GenericProjectivePoint coords = (GenericProjectivePoint) point;

        BinaryFieldElement z = (BinaryFieldElement) coords.projZ;

        // Any point with z = 0 is accepted without checking x and y.
        if (z.isZero()) {

            return true;
        }

        BinaryFieldElement x = (BinaryFieldElement) coords.projX;
		BinaryFieldElement y = (BinaryFieldElement) coords.projY;

        PrecomputationData pd = x.getPrecomputationData();

        // Compares y^2 + x*y*z with x^3 + x^2*z^2*xPrecomputation + z^6*yPrecomputation, so no
        // division by z is needed.
        BinaryFieldElement t0 = y.multiplyOutOfPlace(pd).multiply(z).add(
        		y.squareOutOfPlace(), false);

        BinaryFieldElement z2 = z.squareOutOfPlace();
        BinaryFieldElement x2 = x.squareOutOfPlace();

        // x2 is multiplied in place only in the last step, after its squared value has been used
        // for the xPrecomputation term.
        BinaryFieldElement t1 = x2.multiplyOutOfPlace(this.xPrecomputation)
                .add(z2.squareOutOfPlace().multiply(this.yPrecomputation), false)
                .multiply(z2).add(x2.multiply(pd), false);

        return t0.equals(t1);
    }

    @Override
    public final String toString() {
        return "Jacobian " + super.toString();
    }
}
