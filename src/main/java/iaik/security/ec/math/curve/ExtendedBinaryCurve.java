/*
 * Adds, subtracts and doubles points on a binary-field curve with a fixed at one. Each point is
 * kept as X, Y, Z plus a stored Z^2, so the formulas read that square instead of recomputing it.
 * On the main path, results are written into the coordinate object of the first argument. The
 * general methods accept any Z. The mixed methods read only X and Y of the second point, and the
 * scaled methods read only X and Y of both. A zero Z with a zero Z^2 stores the neutral point.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Binary curve with coefficient a = 1 using extended Lopez-Dahab coordinates
 * (X, Y, Z, Z^2).
 */
class ExtendedBinaryCurve extends LopezDahabCurve {

    // Precomputation data of the square root of coefficient b, used when doubling.
    private final PrecomputationData extendedPrecomputation;

    ExtendedBinaryCurve(final BinaryField field,
                        final BinaryFieldElement coefficientB,
                        final BigInteger order,
                        final BinaryExtendedProjectivePoint neutral) {
        super(field, field.getOne(), coefficientB, order, neutral);
        // doublePoint multiplies Z^2 by the square root of b, so that squaring yields b*Z^4.
        this.extendedPrecomputation = this.y.clone().squareRoot().getExtendedPrecomputationData();
    }

    /**
     * Same as the element constructor, except that b arrives as an integer and is turned into a
     * field element before the parent stores it.
     */
    ExtendedBinaryCurve(final BinaryField field,
                        final BigInteger coefficientB,
                        final BigInteger order,
                        final BinaryExtendedProjectivePoint neutral) {
        super(field, field.getOne(), field.newElement(coefficientB), order, neutral);
        this.extendedPrecomputation = this.y.clone().squareRoot().getExtendedPrecomputationData();
    }

    /**
     * After the inherited scaling, the fourth coordinate is reset to one so that it stays equal to
     * Z^2 for a point with Z = 1.
     */
    @Override
    ECPoint scaleWithInverse(final ECPoint point, final GenericFieldElement one) {
        super.scaleWithInverse(point, one);
        ((BinaryExtendedProjectivePoint) point.coordinate).fourthCoordinate = this.field2.getOne();
        return point;
    }

    /**
     * Wraps an affine x and y in the extended coordinate type; the casts throw ClassCastException
     * for elements that are not binary field elements.
     */
    final BinaryExtendedProjectivePoint newCoordinates(final GenericFieldElement x, final GenericFieldElement y) {
        return new BinaryExtendedProjectivePoint((BinaryFieldElement) x, (BinaryFieldElement) y);
    }

    /**
     * Tests the projective curve equation Y^2 + XYZ = X^3 Z + X^2 Z^2 + y Z^4, reading Z^2 from
     * the fourth coordinate rather than squaring Z. A zero Z counts as satisfied, because the
     * neutral point is stored that way.
     */
    @Override
    boolean isScaledTo(final PointPairLike point) {
        BinaryExtendedProjectivePoint coordinate = (BinaryExtendedProjectivePoint) point;
        BinaryFieldElement scaledZ = (BinaryFieldElement) coordinate.projZ;
        boolean result = false;

        if(scaledZ.isZero()) {
            result = true;
        } else {
            BinaryFieldElement scaledX = (BinaryFieldElement) coordinate.projX;
            BinaryFieldElement scaledY = (BinaryFieldElement) coordinate.projY;
            BinaryFieldElement scaledZ4 = coordinate.fourthCoordinate;

            PrecomputationData scaledXPrecomputation = scaledX.getPrecomputationData();
            PrecomputationData scaledZPrecomputation = scaledZ.getPrecomputationData();

            // left = Y*X*Z + Y^2; X and Z get precomputed multiplication tables because both are
            // multiplied again on the right side.
            BinaryFieldElement left = scaledY.multiplyOutOfPlace(scaledXPrecomputation)
                    .multiply(scaledZPrecomputation)
                    .add(scaledY.squareOutOfPlace(), false);

            BinaryFieldElement scaledX2 = scaledX.squareOutOfPlace();
            // right = (X^2 + y Z^2)*Z^2 + X^2*X*Z. Java evaluates the receiver chain before the
            // argument of the final add, so scaledX2 is read by addOutOfPlace before the later
            // multiply works on it.
            BinaryFieldElement right = scaledX2.addOutOfPlace(scaledZ4.multiplyOutOfPlace(this.y))
                    .multiply(scaledZ4)
                    .add(scaledX2.multiply(scaledXPrecomputation).multiply(scaledZPrecomputation), false);

            result = left.equals(right);
        }

        return result;
    }

    /**
     * General addition with arbitrary Z, writing X3, Y3, Z3 and Z3^2 into currentPoint's
     * coordinate object. A neutral second operand leaves currentPoint as it is. A neutral first
     * operand takes over the second point's coordinates.
     */
    @Override
    public final ECPoint addPoint(ECPoint currentPoint, final ECPoint point) {
        if(!point.isNeutralPoint()) {
            if(currentPoint.isNeutralPoint()) {
                currentPoint = currentPoint.setCoordinate(point.getCoordinate());
            } else {
                BinaryExtendedProjectivePoint M1 = (BinaryExtendedProjectivePoint) currentPoint.coordinate;
                BinaryExtendedProjectivePoint M2 = (BinaryExtendedProjectivePoint) point.coordinate;

                BinaryFieldElement x1 = (BinaryFieldElement) M1.projX;
                BinaryFieldElement y1 = (BinaryFieldElement) M1.projY;
                BinaryFieldElement z1 = (BinaryFieldElement) M1.projZ;
                BinaryFieldElement x2 = (BinaryFieldElement) M2.projX;
                BinaryFieldElement y2 = (BinaryFieldElement) M2.projY;
                BinaryFieldElement z2 = (BinaryFieldElement) M2.projZ;
                BinaryFieldElement z1_4 = M1.fourthCoordinate;
                BinaryFieldElement z2_4 = M2.fourthCoordinate;

                PrecomputationData z2Precomputation = z2.getPrecomputationData();
                // A = X1 Z2 and A1 = X2 Z1. The clone keeps multPrecomp tied to X1 Z2, because add
                // works in place (the discarded result of A14.add below depends on that), so A
                // itself becomes A2 = A + A1.
                BinaryFieldElement A = x1.multiplyOutOfPlace(z2Precomputation);
                PrecomputationData multPrecomp = A.clone().getPrecomputationData();
                BinaryFieldElement A1 = x2.multiplyOutOfPlace(z1);
                BinaryFieldElement A3 = A.squareOutOfPlace();
                BinaryFieldElement A4 = A1.squareOutOfPlace();
                BinaryFieldElement A2 = A.add(A1);
                // A3 + A4 equals (A + A1)^2 in characteristic two; this one table serves three
                // later multiplications.
                PrecomputationData squareSumPrecomputation = A3.addOutOfPlace(A4).getPrecomputationData();

                // A6 = Y1 Z2^2 and A7 = Y2 Z1^2 come from the stored squares, so the fourth
                // coordinate must stay equal to Z^2 for these to be right.
                BinaryFieldElement A6 = y1.multiplyOutOfPlace(z2_4);
                BinaryFieldElement A7 = y2.multiplyOutOfPlace(z1_4);
                BinaryFieldElement A8 = A6.addOutOfPlace(A7);
                BinaryFieldElement A9 = A8.multiply(A2);
                // Z3 = Z1 Z2 (X1 Z2 + X2 Z1)^2 goes into A12, and its square into A13.
                BinaryFieldElement A10 = z1.multiplyOutOfPlace(z2Precomputation);
                BinaryFieldElement A12 = A10.multiply(squareSumPrecomputation);
                BinaryFieldElement A13 = A12.squareOutOfPlace();
                // X3 = (Y2 Z1^2 + X2^2 Z1^2) X1 Z2 + (X1^2 Z2^2 + Y1 Z2^2) X2 Z1 is built in A14.
                // A7 and A3 are overwritten by the in-place adds because neither is read again.
                BinaryFieldElement a1Plusa4 = A7.add(A4, false);
                BinaryFieldElement A14 = a1Plusa4.multiply(multPrecomp);
                A14.add(A3.add(A6).multiply(A1), false);
                BinaryFieldElement A11 = A6.multiply(squareSumPrecomputation);
                // Y3 = (A8 X1 Z2 + Y1 Z2^2 (A+A1)^2)(A+A1)^2 + (A9 + Z3) X3. The in-place add
                // consumes A9, not A12, so A12 still holds Z3 for projZ.
                BinaryFieldElement A15 =
                        A8.multiplyOutOfPlace(multPrecomp).add(A11, false).
                                multiply(squareSumPrecomputation).add(A9.add(A12).multiply(A14), false);

                // A zero X3 takes the degenerate branch. If Y3 is also zero, currentPoint is
                // doubled; its coordinates have not been written yet. Otherwise the neutral point
                // is returned.
                if(A14.isZero()) {
                    currentPoint = A15.isZero() ? doublePoint(currentPoint) : getNeutralPoint();
                } else {
                    M1.projX = A14;
                    M1.projY = A15;
                    M1.projZ = A12;
                    M1.fourthCoordinate = A13;
                }
            }
        }
        return currentPoint;
    }

    @Override
    ProjectiveCoordinates createPointFromCoordinates(final GenericFieldElement x, final GenericFieldElement y) {
        return this.newCoordinates(x, y);
    }

    @Override
    ProjectiveCoordinates getNeutralRepresentation() {
        return this.neutralCoordinates();
    }

    /**
     * Builds (1, 0, 0, 0): Z and Z^2 are zero, which isScaledTo accepts and doublePoint leaves
     * alone.
     */
    final BinaryExtendedProjectivePoint neutralCoordinates() {
        return new BinaryExtendedProjectivePoint(this.field2.getOne(),
                this.field2.getZero(),
                this.field2.getZero(),
                this.field2.getZero());
    }

    /**
     * Doubles in place with X3 = X^4 + y Z^4, Z3 = X^2 Z^2 and Z3^2, taking Z^2 from the fourth
     * coordinate so Z itself is never read. A zero Z^2 marks the neutral point, which is returned
     * unchanged.
     */
    @Override
    public final ECPoint doublePoint(final ECPoint currentPoint) {
        BinaryExtendedProjectivePoint cord = (BinaryExtendedProjectivePoint) currentPoint.coordinate;

        BinaryFieldElement z4 = cord.fourthCoordinate;
        if(!z4.isZero()) {
            final BinaryFieldElement x = (BinaryFieldElement) cord.projX;
            final BinaryFieldElement y = (BinaryFieldElement) cord.projY;

            // Despite their names, z2 holds X^2 and x2 holds Y^2.
            BinaryFieldElement z2 = x.square();
            BinaryFieldElement x2 = y.square();
            // z2_out = Z^2 * X^2 becomes the new Z, and z4_out is its square, the new fourth
            // coordinate.
            BinaryFieldElement z2_out = z4.multiplyOutOfPlace(z2);
            BinaryFieldElement z4_out = z2_out.squareOutOfPlace();

            BinaryFieldElement aZ4_X2Z2 =
                    z4.multiply(this.extendedPrecomputation).add(z2, false);

            // Squaring is additive in characteristic two, so xOut = X^4 + b*Z^4.
            BinaryFieldElement xOut = aZ4_X2Z2.square();
            // yOut combines Y^2, aZ4_X2Z2, the new Z, y times the new Z^2 and the new Z^2 itself;
            // that last term is the a Z3^2 contribution with a = 1.
            BinaryFieldElement yOut = x2.addOutOfPlace(aZ4_X2Z2).add(z2_out).multiply(x2).
                    add(z4_out.multiplyOutOfPlace(this.y), false).add(z4_out);

            // compose the result back into the current point and return it
            cord.projX = xOut;
            cord.projY = yOut;
            cord.projZ = z2_out;
            cord.fourthCoordinate = z4_out;
        }

        return currentPoint;
    }

    /**
     * Returns a new neutral coordinate object on every call, the same one getNeutralRepresentation
     * builds.
     */
    PointPairLike createNeutralCoordinate() {
        return this.neutralCoordinates();
    }

    /**
     * Only X and Y of the second point are read, so its Z is taken to be one. The sum overwrites
     * currentPoint with X3, Y3, Z3 = (X2 Z1 + X1)^2 Z1^2 and Z3^2.
     */
    @Override
    public final ECPoint mixedAddPoint(ECPoint currentPoint, final ECPoint point) {
        if(!point.isNeutralPoint()) {
            if(currentPoint.isNeutralPoint()) {
                currentPoint = currentPoint.setCoordinate(point.getCoordinate());
            } else {
                BinaryExtendedProjectivePoint M1 = (BinaryExtendedProjectivePoint) currentPoint.coordinate;
                BinaryExtendedProjectivePoint M2 = (BinaryExtendedProjectivePoint) point.coordinate;

                BinaryFieldElement x1 = (BinaryFieldElement) M1.projX;
                BinaryFieldElement y1 = (BinaryFieldElement) M1.projY;
                BinaryFieldElement z1 = (BinaryFieldElement) M1.projZ;
                BinaryFieldElement x2 = (BinaryFieldElement) M2.projX;
                BinaryFieldElement y2 = (BinaryFieldElement) M2.projY;
                BinaryFieldElement z1_4 = M1.fourthCoordinate;

                PrecomputationData z1Precomputation = z1.getPrecomputationData();
                // A = X2 Z1 + X1 and A2 = Y2 Z1^2 + Y1 are zero when the affine x, respectively y,
                // values agree. The table of Z1 is reused for A3 = A Z1.
                BinaryFieldElement A = x2.multiplyOutOfPlace(z1Precomputation).add(x1, false);
                BinaryFieldElement A2 = z1_4.multiply(y2).add(y1, false);
                BinaryFieldElement A3 = A.multiplyOutOfPlace(z1Precomputation);
                PrecomputationData multPrecomp = A3.getPrecomputationData();
                BinaryFieldElement A4 = A2.addOutOfPlace(A3).multiply(multPrecomp);
                BinaryFieldElement A5 = A3.squareOutOfPlace();
                BinaryFieldElement A6 = A5.squareOutOfPlace();
                // X3 = A^2 A3 + A4 + A2^2, with A4 = (A2 + A3) A3.
                BinaryFieldElement A8 = A.square().multiply(multPrecomp).add(A4).add(A2.square(), false);

                // Y3 = A4 (X2 Z3 + X3) + (X2 + Y2) Z3^2.
                BinaryFieldElement A7 = x2.multiplyOutOfPlace(A5).add(A8);
                BinaryFieldElement A9 = A4.multiply(A7).
                        add(x2.addOutOfPlace(y2).multiply(A6), false);

                // If both X3 and Y3 are zero, the affine operand is doubled instead. A clone is
                // passed because scaledDoublePoint overwrites its argument's coordinates.
                if(A8.isZero()) {
                    currentPoint = A9.isZero() ? this.scaledDoublePoint(point.clone()) : this.getNeutralPoint();
                } else {
                    M1.projX = A8;
                    M1.projY = A9;
                    M1.projZ = A5;
                    M1.fourthCoordinate = A6;
                }
            }
        }

        return currentPoint;
    }

    /**
     * Uses the mixedAddPoint formulas with Y2 replaced by X2 + Y2, the y coordinate of the negated
     * point in characteristic two, so the common path builds no negated copy.
     */
    @Override
    public final ECPoint mixedSubtractPoint(ECPoint currentPoint, final ECPoint point) {
        if(!point.isNeutralPoint()) {
            if(currentPoint.isNeutralPoint()) {
                // A neutral current point takes the negated operand; negation runs on a clone of
                // point.
                currentPoint = currentPoint.setCoordinate(this.negatePoint(point.clone()).coordinate);
            } else {
                BinaryExtendedProjectivePoint M1 = (BinaryExtendedProjectivePoint) currentPoint.coordinate;
                BinaryExtendedProjectivePoint M2 = (BinaryExtendedProjectivePoint) point.coordinate;

                BinaryFieldElement x1 = (BinaryFieldElement) M1.projX;
                BinaryFieldElement y1 = (BinaryFieldElement) M1.projY;
                BinaryFieldElement z1 = (BinaryFieldElement) M1.projZ;
                BinaryFieldElement x2 = (BinaryFieldElement) M2.projX;
                BinaryFieldElement a2Plusx2 = (BinaryFieldElement) M2.projY.addOutOfPlace(x2);
                BinaryFieldElement z1_4 = M1.fourthCoordinate;

                PrecomputationData z1Precomputation = z1.getPrecomputationData();
                BinaryFieldElement A = x2.multiplyOutOfPlace(z1Precomputation).add(x1, false);
                BinaryFieldElement A2 = z1_4.multiply(a2Plusx2).add(y1, false);
                BinaryFieldElement A3 = A.multiplyOutOfPlace(z1Precomputation);
                PrecomputationData multPrecomp = A3.getPrecomputationData();
                BinaryFieldElement A4 = A2.addOutOfPlace(A3).multiply(multPrecomp);
                BinaryFieldElement A5 = A3.squareOutOfPlace();
                BinaryFieldElement A6 = A5.squareOutOfPlace();
                BinaryFieldElement A8 = A.square().multiply(multPrecomp).add(A4).add(A2.square(), false);

                BinaryFieldElement A7 = x2.multiplyOutOfPlace(A5).add(A8);
                // a2Plusx2 + x2 gives back Y2, which is the X2 + Y2' term of the addition formula
                // when Y2' = X2 + Y2.
                BinaryFieldElement A9 = A4.multiply(A7).
                        add(a2Plusx2.add(x2).multiply(A6), false);

                if(A8.isZero()) {
                    // The degenerate fallback doubles the negated clone, matching the point that
                    // was actually added.
                    currentPoint = A9.isZero() ?
                        this.scaledDoublePoint(this.negatePoint(point.clone())) :
                                this.getNeutralPoint();
                } else {
                    M1.projX = A8;
                    M1.projY = A9;
                    M1.projZ = A5;
                    M1.fourthCoordinate = A6;
                }
            }
        }

        return currentPoint;
    }

    /**
     * Adds two points and reads neither Z, so both are taken to have Z = 1. Equal X values are
     * settled first, by doubling or by the neutral point. That keeps X1 + X2 nonzero, and its
     * square becomes the new Z.
     */
    @Override
    public final ECPoint scaledAddPoint(ECPoint currentPoint, final ECPoint point) {
        if(!point.isNeutralPoint()) {
            if(currentPoint.isNeutralPoint()) {
                currentPoint = currentPoint.setCoordinate(point.getCoordinate());
            } else {
                BinaryExtendedProjectivePoint M1 = (BinaryExtendedProjectivePoint) currentPoint.coordinate;
                BinaryExtendedProjectivePoint M2 = (BinaryExtendedProjectivePoint) point.coordinate;

                BinaryFieldElement a1 = (BinaryFieldElement) M1.projX;
                BinaryFieldElement b1 = (BinaryFieldElement) M1.projY;
                BinaryFieldElement a2 = (BinaryFieldElement) M2.projX;

                if(a1.equals(a2)) {
                    currentPoint = b1.equals(M2.projY) ?
                        this.scaledDoublePoint(currentPoint) : currentPoint.setNeutralPoint();
                } else {
                    BinaryFieldElement a2_y = M2.getBinaryY();

                    // A = Y1 + Y2 and A_a = X1 + X2 overwrite the current point's Y and X in
                    // place. The clone keeps A_a's table valid after A_a is changed by the add in
                    // the next formula.
                    BinaryFieldElement A = b1.add(a2_y);
                    BinaryFieldElement A_a = a1.add(a2);
                    PrecomputationData  A_aPrecomputation  = A_a.clone().getPrecomputationData();
                    BinaryFieldElement A4 = A_a.squareOutOfPlace();
                    BinaryFieldElement A5 = A4.squareOutOfPlace();
                    BinaryFieldElement A6 = a2.multiplyOutOfPlace(A4);
                    // X3 = (A_a + A_a^2 + A) A_a + A^2, where A_a^2 is the new Z. The A_a * A_a
                    // product is the a Z3 term with a = 1.
                    BinaryFieldElement A7 = A_a.add(A4).add(A).multiply(A_aPrecomputation).
                            add(A.squareOutOfPlace(), false);
                    // Y3 = (A A_a + Z3)(X2 Z3 + X3) + (Y2 + X2) Z3^2.
                    BinaryFieldElement A8 = A.multiply(A_aPrecomputation).add(A4).multiply(A6.add(A7)).
                            add(a2_y.add(a2).multiply(A5), false);

                    M1.projX = A7;
                    M1.projY = A8;
                    M1.projZ = A4;
                    M1.fourthCoordinate = A5;
                }
            }
        }

        return currentPoint;
    }

    /**
     * Doubles in place and reads no Z, so the point is taken to have Z = 1: Z3 = X^2, Z3^2 = X^4,
     * X3 = X^4 + y and Y3 = (Y^2 + X^2 + y) X3 + y X^2. The neutral point is returned unchanged.
     */
    @Override
    public ECPoint scaledDoublePoint(ECPoint point) {
        if(!point.isNeutralPoint()) {
            BinaryExtendedProjectivePoint coordinate = (BinaryExtendedProjectivePoint) point.coordinate;

            BinaryFieldElement x = (BinaryFieldElement) coordinate.projX;
            BinaryFieldElement y = (BinaryFieldElement) coordinate.projY;

            BinaryFieldElement A = x.square();
            BinaryFieldElement A1 = A.squareOutOfPlace();
            BinaryFieldElement A2 = A1.addOutOfPlace(this.y);
            BinaryFieldElement A3 = y.square().add(A).add(this.y).multiply(A2).
                    add(A.multiplyOutOfPlace(this.y), false);

            coordinate.projX = A2;
            coordinate.projY = A3;
            coordinate.projZ = A;
            coordinate.fourthCoordinate = A1;
        }

        return point;
    }

    /**
     * The prefix marks the extended coordinate form within the parent's description.
     */
    @Override
    public String toString() {
        return "ext. " + super.toString();
    }
}
