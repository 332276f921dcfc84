package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Class representing Weierstrass binary elliptic curves with standard
 * projective coordinates.
 * 
 */
class ProjectiveBinaryCurve extends AbstractBinaryCurve {

    /**
     * Points are (X, Y, Z) with affine x = X/Z and y = Y/Z on y^2 + x*y = x^3 + a*x^2 + b, and the
     * neutral point is (0, 1, 0). The five-argument super constructor allocates the cache for a,
     * and the formulas here multiply by that cache.
     */
    ProjectiveBinaryCurve(BinaryField field,
            BinaryFieldElement a, BinaryFieldElement b, BigInteger order, ProjectiveCoordinates projective) {
        super(field, a, b, order, projective);
    }

    ProjectiveBinaryCurve(BinaryField field, BigInteger a, BigInteger b,
            BigInteger order, ProjectiveCoordinates projectiveCoordinates) {
        this(field, field.newElement(a), field.newElement(b), order, projectiveCoordinates);
    }

    /**
     * This turns the point into affine form in place. zInverse must be 1/Z of this point;
     * afterwards X and Y hold x and y, and Z is one. The same object is returned.
     */
    @Override
    final ECPoint scaleWithInverse(ECPoint point, GenericFieldElement zInverse) {
        ProjectiveCoordinates P = (ProjectiveCoordinates)point.coordinate;
        PrecomputationData precomp = ((BinaryFieldElement)zInverse).getPrecomputationData();
        P.projX = ((BinaryFieldElement) P.projX).multiply(precomp);
        P.projY = ((BinaryFieldElement) P.projY).multiply(precomp);
        P.projZ = this.field2.getOne();
        return point;
    }

    ProjectiveCoordinates newCoordinates(GenericFieldElement x,
            GenericFieldElement y) {
        return new ProjectiveCoordinates(x, y);
    }

    @Override
    PointPairLike createPointFromCoordinates(GenericFieldElement x,
            GenericFieldElement y) {
        return newCoordinates(x, y);
    }

    @Override
    PointPairLike getNeutralRepresentation() {
        return neutralCoordinates();
    }

    /**
     * This tests the homogenized curve equation on m. Z == 0 is taken as the neutral point and is
     * accepted without checking X or Y.
     */
    @Override
    boolean isScaledTo(PointPairLike m) {
        ProjectiveCoordinates P = (ProjectiveCoordinates)m;
        BinaryFieldElement Z = (BinaryFieldElement) P.projZ;
        if (Z.isZero()) {
            return true;
        }
        BinaryFieldElement X = (BinaryFieldElement) P.projX;
        BinaryFieldElement Y = (BinaryFieldElement) P.projY;
        PrecomputationData precompX = X.getPrecomputationData();
        PrecomputationData precompZ = Z.getPrecomputationData();
        
        // checks Y^2 * Z + X * Y * Z == X^3 + a * X^2 * Z + b * Z^3
        BinaryFieldElement zNew1 = Y.multiplyOutOfPlace(precompX).add(Y.squareOutOfPlace(), false)
                .multiply(precompZ); // Z * (Y * X + Y^2)
        BinaryFieldElement zSquared = Z.squareOutOfPlace();
        BinaryFieldElement xSquared = X.squareOutOfPlace();
        // (X^2 * a + Z^2 * b) * Z + X^2 * X
        BinaryFieldElement xCopy = xSquared.multiplyOutOfPlace(xPrecomputation)
                .add(zSquared.multiply(yPrecomputation), false).multiply(precompZ)
                .add(xSquared.multiply(precompX), false);
        
        return zNew1.equals(xCopy);
    }

    /**
     * This is general projective addition, and the sum is written into P. The doubling and neutral
     * branches return other objects, so callers must use the return value.
     */
    @Override
    public final ECPoint addPoint(ECPoint P, ECPoint Q) {
        if (Q.isNeutralPoint()) {
            return P;
        } else if (P.isNeutralPoint()) {
            return P.setCoordinate(Q.getCoordinate());
        } else if (P == Q) {
            return doublePoint(P);
        }
        ProjectiveCoordinates p = (ProjectiveCoordinates)P.coordinate;
        ProjectiveCoordinates q = (ProjectiveCoordinates)Q.coordinate;
        BinaryFieldElement X1 = (BinaryFieldElement) p.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) p.projY;
        BinaryFieldElement Z1 = (BinaryFieldElement) p.projZ;
        BinaryFieldElement X2 = (BinaryFieldElement) q.projX;
        BinaryFieldElement Y2 = (BinaryFieldElement) q.projY;
        BinaryFieldElement Z2 = (BinaryFieldElement) q.projZ;
        PrecomputationData precomp1 = Z1.getPrecomputationData();
        PrecomputationData precomp2 = Z2.getPrecomputationData();
        
        BinaryFieldElement A = Y1.multiplyOutOfPlace(precomp2); // A = Y1 * Z2
        BinaryFieldElement B = X1.multiplyOutOfPlace(precomp2); // B = X1 * Z2
        BinaryFieldElement C = Y2.multiplyOutOfPlace(
                precomp1).add(A); // C = Y2 * Z1 + A
        BinaryFieldElement D = X2.multiplyOutOfPlace(
                precomp1).add(B); // D = X2 * Z1 + B
        PrecomputationData precompD = D.getPrecomputationData();
        PrecomputationData precompC = C.addOutOfPlace(D).getPrecomputationData(); // C + D
        BinaryFieldElement E = D.squareOutOfPlace(); // E = D^2
        PrecomputationData precompE = E.getPrecomputationData();
        PrecomputationData precompZ1Z2 
            = Z1.multiplyOutOfPlace(precomp2).getPrecomputationData(); // Z1 * Z2
        // F is D^3. It is reused as the factor of Z3 = D^3 * Z1 * Z2.
        BinaryFieldElement F = D.multiplyOutOfPlace(precompE); // F = D * E
        // newZ = [C * (C + D) + E * a] * Z1 * Z2 + F
        BinaryFieldElement newZ = C.multiplyOutOfPlace(precompC).add(
                E.multiplyOutOfPlace(xPrecomputation), false).multiply(precompZ1Z2).add(F);
        // newZ is an intermediate shared by X3 and Y3; it is not the output Z.
        BinaryFieldElement newX = newZ.multiplyOutOfPlace(precompD); // X3 = newZ * D
        // Y3 = (C * B + A * D) * E + newZ * (C + D)
        BinaryFieldElement newY = (C.multiply(B)).add(A.multiply(precompD), false).
                multiply(precompE).add(newZ.multiply(precompC), false);
            
        // If P and Q are equal in value, C and D are both zero, so X3 and Y3 vanish and the
        // doubling branch runs. A point with X = 0 is its own negative (Y + X = Y), so it also
        // lands here, and doublePoint then yields Z3 = 0.
        if (newX.isZero()) { 
            if (newY.isZero()) { // doubling needed
                return this.doublePoint(P);
            } else { // neutral point needed
                return this.getNeutralPoint(); // P = -Q hits this
            }
        } else {
            BinaryFieldElement newZZ = F.multiply(precompZ1Z2); // Z3 = F * Z1 * Z2
            // the coordinates of P are updated in place
            p.projX = newX;
            p.projY = newY;
            p.projZ = newZZ;
            return P;
        }
        
    }

    /**
     * Each call builds a new (0, 1, 0) triple. Z = 0 is what isNeutralPoint tests.
     */
    ProjectiveCoordinates neutralCoordinates() {
        return new ProjectiveCoordinates(
                this.field2.getZero(), this.field2.getOne(), this.field2.getZero());
    }

    /**
     * This is projective doubling, and the result is written into P. Z1 == 0 is the neutral point,
     * which is returned as is. X1 = 0 makes C, E and therefore Z3 zero, so such a point doubles to
     * the neutral point.
     */
    @Override
    public final ECPoint doublePoint(ECPoint P) {
        ProjectiveCoordinates p = (ProjectiveCoordinates)P.coordinate;
        BinaryFieldElement oneOverZ1 = (BinaryFieldElement) p.projZ;
        if (oneOverZ1.isZero()) {
            return P;
        }
        BinaryFieldElement X1 = (BinaryFieldElement) p.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) p.projY;
        PrecomputationData precompOneOverZ1 = oneOverZ1.getPrecomputationData();
        BinaryFieldElement A = X1.squareOutOfPlace(); // A = X1^2
        BinaryFieldElement B = Y1.multiply(precompOneOverZ1).add(A); // B = Y1 * Z1 + A
        BinaryFieldElement C = X1.multiply(precompOneOverZ1); // C = X1 * Z1
        PrecomputationData precompC = C.getPrecomputationData();
        PrecomputationData precompBC = B.addOutOfPlace(C).getPrecomputationData(); // B + C
        BinaryFieldElement E = C.squareOutOfPlace(); // E = C^2
        BinaryFieldElement F = B.multiply(precompBC).add(
                E.multiplyOutOfPlace(this.xPrecomputation), false); // F = B * (C + B) + E *
                                                        // xPrecomputation
        BinaryFieldElement X3 = F.multiplyOutOfPlace(precompC); // X3 = F * C
        BinaryFieldElement Y3 = F.multiply(precompBC).
                add(A.square().multiply(precompC), false); // Y3 = F * (B + C) + A^2 * C
        BinaryFieldElement Z3 = E.multiply(precompC); // Z3 = E * C
        p.projX = X3;
        p.projY = Y3;
        p.projZ = Z3;
        return P;
    }

    /**
     * Only Z decides; X and Y of a neutral point are not inspected.
     */
    @Override
    public final boolean isNeutralPoint(ECPoint P) {
        return (((ProjectiveCoordinates)P.coordinate)).projZ.isZero();
    }

    /**
     * Adds the affine point Q to the projective point P.
     * 
     * @param P first point
     * @param Q second point, must be in affine coordinates
     * @return sum of the points P and Q
     */
    @Override
    public final ECPoint mixedAddPoint(ECPoint P, ECPoint Q) {
        // Q's Z is taken as one, which drops the Z2 factors used in addPoint. The result lands in
        // P unless another object is returned.
        if (Q.isNeutralPoint()) {
            return P;
        } else if (P.isNeutralPoint()) {
            return P.setCoordinate(Q.getCoordinate());
        }
        ProjectiveCoordinates p = (ProjectiveCoordinates)P.coordinate;
        ProjectiveCoordinates q = (ProjectiveCoordinates)Q.coordinate;
        BinaryFieldElement X1 = (BinaryFieldElement) p.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) p.projY;
        BinaryFieldElement Z1 = (BinaryFieldElement) p.projZ;
        BinaryFieldElement X2 = (BinaryFieldElement) q.projX;
        BinaryFieldElement Y2 = (BinaryFieldElement) q.projY;
        PrecomputationData precompZ1inv = Z1.getPrecomputationData();
        BinaryFieldElement C = Z1.multiply(Y2).add(Y1); // C = Y2*Z1 + Y1
        BinaryFieldElement D = X2.multiplyOutOfPlace(precompZ1inv).add(X1); // D = X2*Z1 + X1
        
        PrecomputationData precompC = C.getPrecomputationData();
        PrecomputationData precompD = D.getPrecomputationData();
        BinaryFieldElement E = C.addOutOfPlace(D); // E = C + D
        BinaryFieldElement F = D.squareOutOfPlace(); // F = D^2
        BinaryFieldElement G = F.multiplyOutOfPlace(precompD); // G = F * D
        // H = Z1 * ( E * C + F * xPrecomputation ) + G
        BinaryFieldElement H = E.multiplyOutOfPlace(precompC).add(
                    F.multiplyOutOfPlace(xPrecomputation), false).multiply(precompZ1inv).add(G);
        
        BinaryFieldElement E3 = H.multiplyOutOfPlace(precompD); // X3 = H * D
        BinaryFieldElement X1C = X1.multiply(precompC); // X1 * C
        // Y3 = (Y1 * D + X1 * C) * F + E * H
        BinaryFieldElement F3 = Y1.multiply(precompD).addOutOfPlace(X1C).
                multiplyOutOfPlace(F).add(E.multiply(H), false);
            
        // Q is cloned because scaledDoublePoint writes its result into its argument and expects an
        // affine input, which Q is and P is not.
        if (E3.isZero() && F3.isZero()) { //  doubling needed
            return this.scaledDoublePoint(Q.clone());
        } else if (!E3.isZero()) { 
            BinaryFieldElement G3 = G.multiply(precompZ1inv); // Z3 = G * Z1
            // the coordinates of P are updated in place
            p.projX = E3;
            p.projY = F3;
            p.projZ = G3;
            return P;
        } else { // E3.isZero() && !F3.isZero()
            return this.getNeutralPoint(); // P = -Q hits this
        }
        
    }

    /**
     * Subtracts the affine point Q from the projective point P.
     * 
     * @param P first point
     * @param Q second point, must be in affine coordinates
     * @return difference of the points P and Q
     */
    @Override
    public final ECPoint mixedSubtractPoint(ECPoint P, ECPoint Q) {
        if (Q.isNeutralPoint()) {
            return P;
        } else if (P.isNeutralPoint()) {
            // A clone is negated because negatePoint changes the Y of its argument.
            return P.setCoordinate(this.negatePoint((Q.clone())).coordinate);
        }
        ProjectiveCoordinates p = (ProjectiveCoordinates)P.coordinate;
        ProjectiveCoordinates q = (ProjectiveCoordinates)Q.coordinate;
        BinaryFieldElement X1 = (BinaryFieldElement) p.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) p.projY;
        BinaryFieldElement Z1 = (BinaryFieldElement) p.projZ;
        BinaryFieldElement X2 = (BinaryFieldElement) q.projX;
        // Q.y + Q.x is the y of -Q. From here on, the steps match mixedAddPoint.
        BinaryFieldElement Y2 = (BinaryFieldElement) q.projY.addOutOfPlace(X2); // Y2 = Q.Y + Q.X
        PrecomputationData precompZ1inv = Z1.getPrecomputationData();
        BinaryFieldElement C = Z1.multiply(Y2).add(Y1); // C = Y2*Z1 + Y1
        PrecomputationData precompC = C.getPrecomputationData();
        BinaryFieldElement D = X2.multiplyOutOfPlace(precompZ1inv).add(X1); // D = X2*Z1 + X1
        PrecomputationData precompD = D.getPrecomputationData();
        BinaryFieldElement E = C.addOutOfPlace(D); // E = C + D
        BinaryFieldElement F = D.squareOutOfPlace(); // F = D^2
        BinaryFieldElement G = F.multiplyOutOfPlace(precompD); // G = F * D
        // H = Z1 * ( E * C + F * xPrecomputation ) + G
        BinaryFieldElement H = E.multiplyOutOfPlace(precompC).add(
            F.multiplyOutOfPlace(xPrecomputation), false).multiply(precompZ1inv).add(G);
        
        BinaryFieldElement E3 = H.multiplyOutOfPlace(precompD); // X3 = H * D
        BinaryFieldElement X1C = X1.multiply(precompC); // X1 * C
        BinaryFieldElement F3 = Y1.multiply(precompD).addOutOfPlace(X1C).
                multiplyOutOfPlace(F).add(E.multiply(H), false); // Y3 = (Y1 * D + X1 * C) * F + E * H
        // Here P equals -Q, so the result is 2 * (-Q), computed on a negated clone of Q.
        if (E3.isZero() && F3.isZero()) { 
            // doubling needed
            return this.scaledDoublePoint(this.negatePoint(Q.clone()));
        } else if (!E3.isZero()) {
            BinaryFieldElement G3 = G.multiply(precompZ1inv); // Z3 = G * Z1
            // the coordinates of P are updated in place
            p.projX = E3;
            p.projY = F3;
            p.projZ = G3;
            return P;
        } else { // E3.isZero() && !F3.isZero() -> neutral point
            return this.getNeutralPoint();
        }
        
    }

    /**
     * Compute inverse point of this point.
     * @param P this point
     * @return inverted point
     */
    @Override
    public final ECPoint negatePoint(ECPoint P) {
        // This changes P itself. The neutral point (0, 1, 0) maps to itself, since X is zero.
        ProjectiveCoordinates p = (ProjectiveCoordinates)P.coordinate;
        p.projY = p.projY.add(p.projX); // -(X, Y, Z) = (X, Y + X, Z)
        return P;
    }

    /**
     * Adds the affine points P and Q; the result is in projective coordinates.
     * 
     * @param P first point
     * @param Q second point
     * @return sum of P and Q
     */
    @Override
    public final ECPoint scaledAddPoint(ECPoint P, ECPoint Q) {
        // Both inputs must be affine, because Z is ignored here. The result gets Z3 = B^3.
        if (Q.isNeutralPoint()) {
            return P;
        } else if (P.isNeutralPoint()) {
            return P.setCoordinate(Q.getCoordinate());
        }
        ProjectiveCoordinates p = (ProjectiveCoordinates)P.coordinate;
        ProjectiveCoordinates q = (ProjectiveCoordinates)Q.coordinate;
        BinaryFieldElement X1 = (BinaryFieldElement) p.projX;
        BinaryFieldElement Y1 = (BinaryFieldElement) p.projY;
        // Comparing x directly is valid only because both points are affine. For a given x the
        // curve has at most the two y values y and y + x, so a different y means Q = -P.
        if (X1.equals(q.projX)) {
            if (Y1.equals(q.projY)) { // P = Q?
                return this.scaledDoublePoint(P);
            } else { // Y1 != Y2 -> neutral point
                return P.setNeutralPoint();
            }
        }
        BinaryFieldElement X2 = (BinaryFieldElement) q.projX;
        // A = Y1 + Y2
        BinaryFieldElement Y2 = ((BinaryFieldElement) q.projY).addOutOfPlace(Y1); 
        // B = X1 + X2
        BinaryFieldElement C = X2.addOutOfPlace(X1); 
        PrecomputationData precompC = C.getPrecomputationData();
        PrecomputationData precompD = Y2.addOutOfPlace(C).getPrecomputationData(); // A + B
        BinaryFieldElement E = C.squareOutOfPlace(); // B^2
        BinaryFieldElement F = E.multiplyOutOfPlace(precompC); // B^3
        // H = A * (A + B) + B^2 * xPrecomputation + B^3
        BinaryFieldElement H =
                Y2.multiplyOutOfPlace(precompD).add(E.multiplyOutOfPlace(xPrecomputation), false).add(F);
        BinaryFieldElement newX = H.multiplyOutOfPlace(precompC); // X3 = H * B
        // Y3 = (A * X1 + Y1 * B) * B^2 + H * (A + B)
        BinaryFieldElement newY = Y2.multiply(X1).add(Y1.multiply(precompC), false).multiply(E).
                add(H.multiply(precompD), false);
        p.projX = newX;
        p.projY = newY;
        p.projZ = F;
        return P;
    }

    /**
     * Doubles the affine point P; the result is in projective coordinates.
     * 
     * @param P point
     * @return 2P
     */
    @Override
    public final ECPoint scaledDoublePoint(ECPoint P) {
        // P must be affine, since Z1 is taken as one. The neutral point is returned unchanged, and
        // X1 = 0 gives Z3 = X1^3 = 0, which is the neutral point.
        if (!P.isNeutralPoint()) {
            ProjectiveCoordinates p = (ProjectiveCoordinates)P.coordinate;
            BinaryFieldElement X1 = (BinaryFieldElement) p.projX;
            BinaryFieldElement Y1 = (BinaryFieldElement) p.projY;
            PrecomputationData precompX1 = X1.getPrecomputationData();
            BinaryFieldElement A = X1.squareOutOfPlace(); // A = X1^2
            BinaryFieldElement E = Y1.add(A); // E = Y1 + X1^2
            // T = E * X1 + A * xPrecomputation + E^2
            PrecomputationData precompT = E.multiplyOutOfPlace(precompX1)
                    .add(A.multiplyOutOfPlace(xPrecomputation), false).add(E.squareOutOfPlace(), false)
                    .getPrecomputationData();
            BinaryFieldElement X3 = X1.multiplyOutOfPlace(precompT); // X3 = X1 * T
            // Y3 = (E + X1) * T + A^2 * X1
            BinaryFieldElement Y3 = 
                E.add(X1).multiply(precompT).add(A.squareOutOfPlace().multiply(precompX1), false);
            BinaryFieldElement Z3 = A.multiply(precompX1); // Z3 = X1^3
            p.projX = X3;
            p.projY = Y3;
            p.projZ = Z3;
        }
        return P;
    }

    @Override
    public String toString() {
        return "proj. " + super.toString();
    }

}
