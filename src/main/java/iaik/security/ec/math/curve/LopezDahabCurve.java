/*
 * Implements point arithmetic for a binary curve in López-Dahab projective coordinates, where each
 * operation rewrites the coordinate object held by the ECPoint passed as this_ and usually returns
 * that same point. General addition, mixed addition (second point scaled to Z = 1), scaled
 * addition and the two doublings build new X, Y and Z from chains of field operations on the
 * inherited xPrecomputation, yPrecomputation and y values. The neutral point is any coordinate
 * triple with Z equal to zero, and each addition tests for it before computing. Scaling relies on
 * the caller supplying the inverse of Z.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/** Binary curve with points in López-Dahab (L-D) projective coordinates. */
class LopezDahabCurve extends AbstractBinaryCurve {

    LopezDahabCurve(BinaryField field, BinaryFieldElement x, BinaryFieldElement y, BigInteger order,
                    BinaryProjectivePoint neutral) {
        super(field, x, y, order, neutral);
    }

    /**
     * Converts the integer coordinates with field.newElement and delegates to the element
     * constructor.
     */
    LopezDahabCurve(BinaryField field, BigInteger x, BigInteger y, BigInteger order, BinaryProjectivePoint neutral) {
        this(field, field.newElement(x), field.newElement(y), order, neutral);
    }

    /**
     * Precondition: zInverse must be the inverse of the current Z. For example, with s = 1/Z, (X,
     * Y, Z) becomes (X·s, Y·s², 1). The square is taken out of place so zInverse is still intact
     * for the X multiplication below.
     */
    @Override
    ECPoint scaleWithInverse(ECPoint this_, GenericFieldElement zInverse) {
        // (X, Y, Z) -> (X * s, Y * s^2, 1) with s the inverse of Z
        BinaryProjectivePoint coord = (BinaryProjectivePoint) this_.coordinate;
        coord.projY = zInverse.squareOutOfPlace().multiply(coord.projY);
        coord.projX = zInverse.multiply(coord.projX);
        coord.projZ = field2.getOne();
        return this_;
    }

    /**
     * Checks the L-D curve equation Y² + X·Y·Z = X³·Z + (X²·xPrecomputation +
     * Z²·yPrecomputation)·Z², where t1 = Z², t2 is the left side and t3 = X². Any triple with Z =
     * 0 is accepted as the neutral point without looking at X or Y.
     */
    @Override
    boolean isScaledTo(PointPairLike coordinate) {
        BinaryProjectivePoint c = (BinaryProjectivePoint) coordinate;
        BinaryFieldElement Z = (BinaryFieldElement) c.projZ;
        if (Z.isZero()) {
            return true; // neutral point
        }
        BinaryFieldElement X = (BinaryFieldElement) c.projX;
        BinaryFieldElement Y = (BinaryFieldElement) c.projY;
        PrecomputationData zPre = Z.getPrecomputationData();
        BinaryFieldElement t1 = Z.squareOutOfPlace();
        PrecomputationData xPre = X.getPrecomputationData();
        BinaryFieldElement t2 = Y.multiplyOutOfPlace(xPre).multiply(zPre).add(Y.squareOutOfPlace(), false);
        BinaryFieldElement t3 = X.squareOutOfPlace();
        return t2.equals(t3.multiplyOutOfPlace(xPrecomputation)
                                  .add(t1.multiplyOutOfPlace(
                                          yPrecomputation), false).multiply(
                t1).add(t3.multiply(xPre).multiply(zPre), false));
    }

    /**
     * General projective addition. If other is neutral, this_ is returned untouched. If this_ is
     * neutral, it receives a copy of other's coordinates, so the two points never share coordinate
     * objects.
     */
    @Override
    public ECPoint addPoint(ECPoint this_, ECPoint other) {
        if (other.isNeutralPoint()) {
            return this_;
        }
        if (this_.isNeutralPoint()) {
            return this_.setCoordinate(other.getCoordinate());
        }
        // Addition of two points in L-D coordinates
        BinaryProjectivePoint c1 = (BinaryProjectivePoint) this_.coordinate;
        BinaryProjectivePoint c2 = (BinaryProjectivePoint) other.coordinate;
        BinaryFieldElement X1 = (BinaryFieldElement) c1.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) c1.projY;
        BinaryFieldElement Z1 = (BinaryFieldElement) c1.projZ;
        BinaryFieldElement X2 = (BinaryFieldElement) c2.projX;
        BinaryFieldElement Y2 = (BinaryFieldElement) c2.projY;
        BinaryFieldElement Z2 = (BinaryFieldElement) c2.projZ;
        PrecomputationData Z1pre = Z1.getPrecomputationData();
        BinaryFieldElement U1 = X1.multiplyOutOfPlace(Z2);
        PrecomputationData temp = U1.getPrecomputationData();
        BinaryFieldElement U2 = X2.multiplyOutOfPlace(Z1pre);
        BinaryFieldElement U1s = U1.squareOutOfPlace();
        BinaryFieldElement U2s = U2.squareOutOfPlace();
        BinaryFieldElement A = U1.addOutOfPlace(U2);
        PrecomputationData BD2 = U1s.addOutOfPlace(U2s).getPrecomputationData();
        BinaryFieldElement V1 = Z2.squareOutOfPlace().multiply(Y1);
        BinaryFieldElement V2 = Y2.multiplyOutOfPlace(Z1.squareOutOfPlace());
        BinaryFieldElement BC = V1.addOutOfPlace(V2).multiply(A);
        // D = Z1·Z2·(U1² + U2²) becomes the new Z.
        BinaryFieldElement D = Z2.multiplyOutOfPlace(Z1pre).multiply(BD2);
        BinaryFieldElement X3 = V2.add(U2s, false).multiply(temp).add(
                U1s.add(V1).multiply(U2), false);
        BinaryFieldElement Y3 = BC.multiplyOutOfPlace(temp)
                                  .add(V1.multiply(BD2), false)
                                  .multiply(BD2)
                                  .add(BC.add(D).multiply(X3), false);
        // A zero X3 is treated as P1 = ±P2. If Y3 is also zero, this_ is doubled instead.
        // Otherwise a new neutral point is returned and this_ keeps its old coordinates, so
        // callers must use the return value.
        if (X3.isZero()) {
            if (Y3.isZero()) {
                return doublePoint(this_);
            } else {
                return getNeutralPoint();
            }
        }

        c1.projX = X3;
        c1.projY = Y3;
        c1.projZ = D;

        return this_;
    }

    BinaryProjectivePoint newCoordinate(GenericFieldElement X, GenericFieldElement Y) {
        return new BinaryProjectivePoint((BinaryFieldElement) X, (BinaryFieldElement) Y);
    }

    /**
     * The neutral point is (1, 0, 0); the zero Z is what isNeutralPoint and the addition shortcuts
     * test.
     */
    BinaryProjectivePoint neutralCoordinate() {
        return new BinaryProjectivePoint(field2.getOne(), field2.getZero(), field2.getZero());
    }

    @Override
    PointPairLike createPointFromCoordinates(GenericFieldElement X, GenericFieldElement Y) {
        return newCoordinate(X, Y);
    }

    @Override
    PointPairLike getNeutralRepresentation() {
        return neutralCoordinate();
    }

    /**
     * Doubles in place. For a neutral input (Z = 0) the point is returned unchanged. Otherwise,
     * with Z' = X²·Z² and T = yPrecomputation·Z⁴, the result is X' = X⁴ + T and Y' =
     * (Z'·xPrecomputation + Y² + T)·X' + Z'·T.
     */
    @Override
    public ECPoint doublePoint(ECPoint this_) {
        // Doubling of a point in L-D coordinates
        BinaryProjectivePoint c = (BinaryProjectivePoint) this_.coordinate;
        BinaryFieldElement Ztmp = (BinaryFieldElement) c.projZ;
        if (!Ztmp.isZero()) { // check for neutral point
            BinaryFieldElement X = (BinaryFieldElement) c.projX;
            BinaryFieldElement Y = (BinaryFieldElement) c.projY;
            BinaryFieldElement Z1 = Ztmp.square();
            Ztmp = Z1.squareOutOfPlace().multiplyOutOfPlace(yPrecomputation);
            BinaryFieldElement X1 = X.square();
            Z1 = Z1.multiply(X1);
            X = X1.square().add(Ztmp);
            Y = Z1.multiplyOutOfPlace(xPrecomputation).add(
                    Y.square(), false).add(Ztmp).multiply(X).add(
                    Z1.multiplyOutOfPlace(Ztmp), false);
            c.projX = X;
            c.projY = Y;
            c.projZ = Z1;
        }

        return this_;
    }

    /**
     * Reads Z through the ProjectiveCoordinates view; a zero Z means neutral.
     */
    @Override
    public final boolean isNeutralPoint(ECPoint this_) {
        return ((ProjectiveCoordinates) this_.coordinate).projZ.isZero();
    }

    /**
     * Mixed addition: other must be scaled to Z = 1, because its Z is never read. Neutral operands
     * are handled as in addPoint.
     */
    @Override
    public ECPoint mixedAddPoint(ECPoint this_, ECPoint other) {
        if (other.isNeutralPoint()) {
            return this_;
        }

        if (this_.isNeutralPoint()) {
            return this_.setCoordinate(other.getCoordinate());
        }

        // Mixed addition in L-D coordinates, the other point is scaled (Z = 1)
        BinaryProjectivePoint c1 = (BinaryProjectivePoint) this_.coordinate;
        BinaryProjectivePoint c2 = (BinaryProjectivePoint) other.coordinate;
        BinaryFieldElement X1 = (BinaryFieldElement) c1.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) c1.projY;
        BinaryFieldElement Z1 = (BinaryFieldElement) c1.projZ;
        BinaryFieldElement X2 = (BinaryFieldElement) c2.projX;
        BinaryFieldElement Y2 = (BinaryFieldElement) c2.projY;
        PrecomputationData z1Precomp = Z1.getPrecomputationData();
        BinaryFieldElement R = Y2.multiplyOutOfPlace(Z1.square()).add(Y1, false);
        BinaryFieldElement C = X2.multiplyOutOfPlace(z1Precomp).add(X1, false);
        // Z3 here is C·Z1; the stored Z is its square, temp.
        BinaryFieldElement Z3 = C.multiplyOutOfPlace(z1Precomp);
        PrecomputationData C2 = Z3.getPrecomputationData();
        BinaryFieldElement temp = Z3.squareOutOfPlace();
        BinaryFieldElement temp_X = X2.multiplyOutOfPlace(temp);
        BinaryFieldElement X3 = Z3.multiplyOutOfPlace(xPrecomputation)
                                  .add(C.square(), false)
                                  .add(R)
                                  .multiply(C2)
                                  .add(R.squareOutOfPlace(), false);
        BinaryFieldElement Y3 = R.multiply(C2)
                                 .add(temp)
                                 .multiply(temp_X.add(X3))
                                 .add(Y2.addOutOfPlace(X2).multiply(temp.squareOutOfPlace()), false);

        // When X3 is zero and Y3 is zero, both inputs are the same point, so a clone of the affine
        // other is doubled with scaledDoublePoint, leaving other unmodified. If only X3 is zero, a
        // fresh neutral point is returned and this_ is not changed.
        if (X3.isZero()) {
            if (Y3.isZero()) {
                return scaledDoublePoint(other.clone());
            } else {
                return getNeutralPoint();
            }
        }

        c1.projX = X3;
        c1.projY = Y3;
        c1.projZ = temp;

        return this_;
    }

    /**
     * Same as mixedAddPoint, but with other negated on the fly. Like mixedAddPoint, it requires
     * other to have Z = 1.
     */
    @Override
    public ECPoint mixedSubtractPoint(ECPoint this_, ECPoint other) {
        if (other.isNeutralPoint()) {
            return this_;
        }

        if (this_.isNeutralPoint()) {
            // A neutral this_ takes the coordinates of a negated clone, so other itself is not
            // changed.
            ECPoint neg = negatePoint(other.clone());
            return this_.setCoordinate(neg.coordinate);
        }

        BinaryProjectivePoint c1 = (BinaryProjectivePoint) this_.coordinate;
        BinaryProjectivePoint c2 = (BinaryProjectivePoint) other.coordinate;
        BinaryFieldElement X1 = (BinaryFieldElement) c1.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) c1.projY;
        BinaryFieldElement Z1 = (BinaryFieldElement) c1.projZ;
        BinaryFieldElement X2 = (BinaryFieldElement) c2.projX;
        // For an affine point, negation maps Y to Y + X, matching negatePoint with Z = 1. Only the
        // local Y2 is changed.
        BinaryFieldElement Y2 = (BinaryFieldElement) c2.projY.addOutOfPlace(X2);
        PrecomputationData z1Precomp = Z1.getPrecomputationData();
        BinaryFieldElement R = Y2.multiplyOutOfPlace(Z1.square()).add(Y1, false);
        BinaryFieldElement C = X2.multiplyOutOfPlace(z1Precomp).add(X1, false);
        BinaryFieldElement Z3 = C.multiplyOutOfPlace(z1Precomp);
        PrecomputationData C2 = Z3.getPrecomputationData();
        BinaryFieldElement temp = Z3.squareOutOfPlace();
        BinaryFieldElement temp_X = X2.multiplyOutOfPlace(temp);
        BinaryFieldElement X3 = Z3.multiplyOutOfPlace(xPrecomputation)
                                  .add(C.square(), false)
                                  .add(R)
                                  .multiply(C2)
                                  .add(R.squareOutOfPlace(), false);
        BinaryFieldElement Y3 = R.multiply(C2)
                                 .add(temp)
                                 .multiply(temp_X.add(X3))
                                 .add(Y2.add(X2).multiply(temp.squareOutOfPlace()), false);

        if (X3.isZero()) {
            if (Y3.isZero()) {
                // Equal points mean this_ equals −other, so the negated clone of other is doubled.
                return scaledDoublePoint(negatePoint(other.clone()));
            } else {
                return getNeutralPoint();
            }
        }

        c1.projX = X3;
        c1.projY = Y3;
        c1.projZ = temp;

        return this_;
    }

    /**
     * L-D negation (X, Y, Z) → (X, Y + X·Z, Z), done in place. For the neutral point Z = 0, so Y
     * is unchanged.
     */
    @Override
    public ECPoint negatePoint(ECPoint this_) {
        BinaryProjectivePoint coord = (BinaryProjectivePoint) this_.coordinate;
        coord.projY = ((BinaryFieldElement) coord.projY).add(
                (BinaryFieldElement) coord.projX.multiplyOutOfPlace(coord.projZ), false);

        return this_;
    }

    /**
     * Addition when both points have Z = 1. The result has Z = (X1 + X2)², so it is no longer
     * scaled.
     */
    @Override
    public ECPoint scaledAddPoint(ECPoint this_, ECPoint other) {
        if (other.isNeutralPoint()) {
            return this_;
        }
        if (this_.isNeutralPoint()) {
            return this_.setCoordinate(other.getCoordinate());
        }
        // Addition of two scaled points (Z1 = Z2 = 1)

        BinaryProjectivePoint c1 = (BinaryProjectivePoint) this_.coordinate;
        BinaryProjectivePoint c2 = (BinaryProjectivePoint) other.coordinate;

        BinaryFieldElement X1 = (BinaryFieldElement) c1.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) c1.projY;
        BinaryFieldElement X2 = (BinaryFieldElement) c2.projX;
        BinaryFieldElement Y2 = (BinaryFieldElement) c2.projY;

        // Unlike addPoint, the case P1 = −P2 turns this_ itself into the neutral point instead of
        // returning a separate instance.
        if (X1.equals(X2)) { // check P1 = ±P2
            if (Y1.equals(Y2)) {
                // P1 = P2 --> add = doubling
                return scaledDoublePoint(this_);
            } else {
                // P1 = -P2 -> return neutral point
                return this_.setNeutralPoint();
            }
        }

        // P1 != P2
        BinaryFieldElement B = Y1.add(Y2);
        BinaryFieldElement A = X1.add(X2);
        PrecomputationData AInverse = A.getPrecomputationData();

        BinaryFieldElement C = A.squareOutOfPlace();
        BinaryFieldElement D = X2.multiplyOutOfPlace(C);
        BinaryFieldElement E = A.multiplyOutOfPlace(xPrecomputation).add(C).add(B)
                                 .multiply(AInverse).add(
                        B.squareOutOfPlace(), false);
        BinaryFieldElement F = B.multiply(AInverse).add(C)
                                .multiply(D.add(E))
                                .add(Y2.addOutOfPlace(X2).multiply(C.squareOutOfPlace()), false);
        c1.projX = E;
        c1.projY = F;
        c1.projZ = C;
        return this_;
    }

    /**
     * Doubling for a point with Z = 1. With B = X², the result is Z' = B, X' = B² + y and Y' =
     * (B·xPrecomputation + Y² + y)·X' + B·yPrecomputation. A neutral input is returned unchanged.
     */
    @Override
    public ECPoint scaledDoublePoint(ECPoint this_) {
        if (this_.isNeutralPoint()) {
            return this_;
        }
        // Doubling of a scaled point (Z1 = 1)
        BinaryProjectivePoint c1 = (BinaryProjectivePoint) this_.coordinate;

        BinaryFieldElement X1 = (BinaryFieldElement) c1.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) c1.projY;

        BinaryFieldElement B = X1.square();
        BinaryFieldElement C = B.squareOutOfPlace().add(y);
        BinaryFieldElement D = B.multiplyOutOfPlace(xPrecomputation)
                                .add(Y1.square(), false)
                                .add(y)
                                .multiply(C)
                                .add(B.multiplyOutOfPlace(yPrecomputation), false);

        c1.projX = C;
        c1.projY = D;
        c1.projZ = B;
        return this_;
    }

    @Override
    public String toString() {
        return "L-D " + super.toString();
    }
}
