package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/* package */class JacobianCurve extends AbstractWeierstrassCurve {

    // Endomorphism of the curve if supported. If not supported this is null.
    // beta
    final PrimeFieldElement endomorphismFactor;

    // lambda of the endomorphism, null if not supported
    final BigInteger endomorphismLambda;

    /**
     * Creates a Weierstraß curve over a prime field in Jacobian coordinates.
     * 
     * @param field the underlying field
     * @param a the first coefficient
     * @param b the second coefficient
     * @param cofactor the cofactor of the curve
     * @param neutralCoordinates the coordinates for the neutral point
     */
    /* package */JacobianCurve(AbstractPrimeField field, PrimeFieldElement a,
            PrimeFieldElement b, BigInteger cofactor,
            GenericProjectivePoint neutralCoordinates) {
        // Delegates with no beta and lambda, so a curve built this way has no efficient
        // endomorphism and squarePoint throws.
        this(field, a, b, cofactor, neutralCoordinates, null, null);
    }

    /**
     * Creates a Weierstraß curve over a prime field in Jacobian coordinates.
     * 
     * @param field the underlying field
     * @param a the first coefficient
     * @param b the second coefficient
     * @param cofactor the cofactor of the curve
     * @param neutralCoordinates the coordinates for the neutral point
     * @param beta the beta factor of the endomorphism, or null
     * @param lambda the lambda factor of the endomorphism, or null
     */
    /*package*/JacobianCurve(AbstractPrimeField field, PrimeFieldElement a, PrimeFieldElement b,
            BigInteger cofactor, GenericProjectivePoint neutralCoordinates,
            BigInteger beta, BigInteger lambda) {
        // Over a prime field the Frobenius map is the identity, so the identity map is handed to
        // the super class.
        super(field, a, b, cofactor, neutralCoordinates, IdentityFrobeniusMap.getInstance());
        // Beta and lambda are used only as a pair: if either one is null, both fields stay null
        // and the endomorphism counts as unsupported.
        if (beta != null && lambda != null) {
            // Beta is turned into an element of this field once here, so squarePoint can multiply
            // by it directly.
            this.endomorphismFactor = field.newElement(beta);
            this.endomorphismLambda = lambda;
        } else {
            this.endomorphismFactor = null;
            this.endomorphismLambda = null;
        }
    }

    /**
     * Creates a Weierstraß curve over a prime field in Jacobian coordinates.
     * 
     * @param primeField the underlying field
     * @param a the first coefficient
     * @param b the second coefficient
     * @param cofactor the cofactor of the curve
     * @param neutralCoordinates the coordinates for the neutral point
     * @param beta the beta factor of the endomorphism, or null
     * @param lambda the lambda factor of the endomorphism, or null
     */
    /* package */JacobianCurve(AbstractPrimeField primeField, BigInteger a, BigInteger b,
            BigInteger cofactor, GenericProjectivePoint neutralCoordinates,
            BigInteger beta, BigInteger lambda) {
        super(primeField, a, b, cofactor, neutralCoordinates);

        // Same rule as the other prime-field constructor: beta and lambda are both needed, or
        // neither is kept.
        if (beta != null && lambda != null) {
            this.endomorphismFactor = primeField.newElement(beta);
            this.endomorphismLambda = lambda;
        } else {
            this.endomorphismFactor = null;
            this.endomorphismLambda = null;
        }

    }

    /**
     * Creates a curve with the given elements over the given extension field.
     * 
     * @param field the underlying extension field over which to compute the
     *            elliptic curve.
     * @param a the a-coefficient of the elliptic curve defined by the
     *            Weierstraß equation
     * @param b the b-coefficient of the elliptic curve defined by the
     *            Weierstraß Equation
     * @param cofactor the cofactor of the elliptic curve
     * @param coordinates the coordinates for the neutral point on the elliptic
     *            curve
     */
    /* package */JacobianCurve(ExtensionField field, ExtensionFieldElement a,
            ExtensionFieldElement b, BigInteger cofactor,
            GenericProjectivePoint coordinates) {
        // Extension-field curves never get an endomorphism; this constructor passes a null map to
        // the super class.
        super(field, a, b, cofactor, coordinates, null);

        endomorphismFactor = null;
        endomorphismLambda = null;
    }

    JacobianCurve(ExtensionField field, ExtensionFieldElement a, ExtensionFieldElement b, BigInteger cofactor,
            GenericProjectivePoint coordinates, PointTransformer transformer) {
        super(field, a, b, cofactor, coordinates, transformer);
        this.endomorphismFactor = null;
        this.endomorphismLambda = null;
    }


    /**
     * Creates a curve with the given elements over the given extension field.
     * 
     * @param field the underlying extension field over which to compute the
     *            elliptic curve.
     * @param a the a-coefficient of the elliptic curve defined by the
     *            Weierstraß equation
     * @param b the b-coefficient of the elliptic curve defined by the
     *            Weierstraß Equation
     * @param cofactor the cofactor of the elliptic curve
     * @param coordinates the coordinates for the neutral point on the elliptic
     *            curve
     */
    /* package */JacobianCurve(ExtensionField field, PrimeFieldElement a,
            PrimeFieldElement b, BigInteger cofactor,
            GenericProjectivePoint coordinates) {
        // The coefficients come from the prime field while the curve lies over the extension
        // field, so the projective Frobenius map is used.
        super(field, a, b, cofactor, coordinates, ProjectiveFrobeniusMap.getInstance());

        endomorphismFactor = null;
        endomorphismLambda = null;
    }


    /**
     * Creates a curve with the given elements over the given extension field.
     * 
     * @param field the underlying extension field
     * @param a the a-coefficient of the curve
     * @param b the b-coefficient of the curve
     * @param cofactor the cofactor of the curve
     * @param coordinates the coordinates for the neutral point
     * @param transformer the map passed on to the super class
     */
    /* package */JacobianCurve(ExtensionField field, PrimeFieldElement a,
            PrimeFieldElement b, BigInteger cofactor,
            GenericProjectivePoint coordinates, PointTransformer transformer) {
        super(field, a, b, cofactor, coordinates, transformer);

        endomorphismFactor = null;
        endomorphismLambda = null;
    }


    /**
     * Applies the efficient endomorphism of this curve to the given point by
     * multiplying its x-coordinate with beta.
     */
    @Override
    public ECPoint squarePoint(ECPoint point) {
        // Without a beta there is nothing to multiply by, so the call fails instead of returning
        // the point unchanged.
        if (this.endomorphismFactor == null) {
            throw new IllegalArithmeticalOperationException("No efficient "
                    + "endomorphism on this curve!");
        }
        // Works in place: the point passed in is changed and returned, not copied.
        GenericProjectivePoint coordinates = (GenericProjectivePoint) point.coordinate;
        // Since affine x = X / Z^2, multiplying X by beta multiplies affine x by beta; Y and Z
        // stay as they are.
        coordinates.projX = coordinates.projX.multiply(this.endomorphismFactor);
        return point;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * iaik.security.ec.math.curve.AbstractWeierstrassCurve#scaleWithInverse(
     * iaik.security.ec.math.curve.ECPoint,
     * iaik.security.ec.math.field.GenericFieldElement)
     */
    @Override
    /* package */ECPoint scaleWithInverse(ECPoint point,
            GenericFieldElement inverse) {
        // get projective coordinates of point
        GenericProjectivePoint pointCoordinates = (GenericProjectivePoint) point.coordinate;


        // The caller must pass inverse = Z^-1 of this point. Jacobian (X, Y, Z) stands for affine
        // (X / Z^2, Y / Z^3); for example Z = 2 and inverse = 1/2 give x = X / 4 and y = Y / 8.
        GenericFieldElement projX = pointCoordinates.projX;
        GenericFieldElement projY = pointCoordinates.projY;

        // calculate inverse squared as used in multiple computations
        GenericFieldElement squaredInverse = inverse.squareOutOfPlace();

        GenericFieldElement resultProjX, resultProjY;


        // X = X * Z^-2
        resultProjX = projX.multiply(squaredInverse);

        // Y = Y * Z^-2 * Z^-1
        resultProjY = projY.multiply(squaredInverse).multiply(inverse);
        // The result overwrites the point's own coordinates, and Z becomes one, so later code may
        // use the cheaper Z = 1 formulas.
        pointCoordinates.projX = resultProjX;
        pointCoordinates.projY = resultProjY;
        pointCoordinates.projZ = getPrimeField().getOne();

        return point;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * iaik.security.ec.math.curve.AbstractWeierstrassCurve#isScaledTo(iaik.security.ec.math.curve.PointPairLike
     * )
     */
    @Override
    /* package */boolean isScaledTo(PointPairLike coordinates) {
        GenericProjectivePoint projCoords = (GenericProjectivePoint) coordinates;
        // Z = 0 marks the neutral point, which has no affine form, so it is accepted without
        // testing the equation.
        PrimeCharacteristicFieldElement z = (PrimeCharacteristicFieldElement) projCoords.projZ;

        // the point at infinity is always scaled
        if (z.isZero()) {
            return true;
        } else {
            // Tests the Jacobian curve equation Y^2 = X^3 + a X Z^4 + b Z^6, written as (a X + b
            // Z^2) * Z^2 * Z^2 + X^3 to share the Z^2 product.
            PrimeCharacteristicFieldElement x = (PrimeCharacteristicFieldElement) projCoords.projX;
            // y^2
            GenericFieldElement y = projCoords.projY.squareOutOfPlace();
            PrimeCharacteristicFieldElement zSquare = z.squareOutOfPlace();

            // x^2
            GenericFieldElement xSquare = x.squareOutOfPlace();
            // y^2 == (a * x + b * z^2) * z^4 + x^3
            return y
                    .equals(ops.multiplyOutOfPlace(x, coefA).add(
                            ops.multiplyOutOfPlace(zSquare, coefB)).multiply(zSquare)
                            .multiply(zSquare).add(xSquare.multiply(x)));

        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * iaik.security.ec.math.curve.AbstractWeierstrassCurve#addPoint(iaik.security.ec.math.curve.ECPoint,
     * iaik.security.ec.math.curve.ECPoint)
     */
    @Override
    public ECPoint addPoint(ECPoint p1, ECPoint p2) {
        GenericProjectivePoint p1Coord, p2Coord;
        PrimeCharacteristicFieldElement U1;
        PrimeCharacteristicFieldElement X2;
        PrimeCharacteristicFieldElement Y1;
        GenericFieldElement Z1;
        PrimeCharacteristicFieldElement X1;
        PrimeCharacteristicFieldElement Y2;
        GenericFieldElement Z2;
        GenericFieldElement X3;
        GenericFieldElement Y3;
        GenericFieldElement Z3;
        GenericFieldElement z1Pow2;
        GenericFieldElement z2Pow2;
        PrimeCharacteristicFieldElement U2;
        PrimeCharacteristicFieldElement S2;
        PrimeCharacteristicFieldElement S1;
        PrimeCharacteristicFieldElement H;
        GenericFieldElement I;
        PrimeCharacteristicFieldElement J;
        PrimeCharacteristicFieldElement R;
        PrimeCharacteristicFieldElement V;

        // Adding the neutral point leaves p1 unchanged; p1 is returned as is.
        if (p2.isNeutralPoint()) {
            return p1;
        }

        if (p1.isNeutralPoint()) {
            // The result is still passed back through p1, which takes p2's coordinates.
            return p1.setCoordinate(p2.getCoordinate());
        }


        p1Coord = (GenericProjectivePoint) p1.coordinate;
        p2Coord = (GenericProjectivePoint) p2.coordinate;

        X1 = (PrimeCharacteristicFieldElement) p1Coord.projX;
        Y1 = (PrimeCharacteristicFieldElement) p1Coord.projY;
        Z1 = p1Coord.projZ;

        X2 = (PrimeCharacteristicFieldElement) p2Coord.projX;
        Y2 = (PrimeCharacteristicFieldElement) p2Coord.projY;
        Z2 = p2Coord.projZ;

        // Both points are brought to a common denominator: U1 = X1 Z2^2, U2 = X2 Z1^2, S1 = Y1
        // Z2^3, S2 = Y2 Z1^3.
        z1Pow2 = Z1.squareOutOfPlace();
        z2Pow2 = Z2.squareOutOfPlace();

        U1 = X1.multiplyOutOfPlace(z2Pow2);
        U2 = X2.multiplyOutOfPlace(z1Pow2);
        S1 = Y1.multiplyOutOfPlace(Z2).multiply(z2Pow2);
        S2 = Y2.multiplyOutOfPlace(Z1).multiply(z1Pow2);

        // H is zero when both points have the same affine x.
        H = U2.subtract(U1);

        // I = (2H)^2 = 4 H^2, J = H * I = 4 H^3, R = 2 (S2 - S1), V = U1 * I.
        I = (GenericFieldElement) (H.multiplyBy2OutOfPlace().square());
        J = H.multiplyOutOfPlace(I);
        R = S2.subtract(S1).multiplyBy2();
        V = U1.multiply(I);
        X3 = (GenericFieldElement) R.squareOutOfPlace().subtract(J)
                .subtract(V.multiplyBy2OutOfPlace());

        Y3 = (GenericFieldElement) V.subtract(X3).multiply(R)
                .subtract(S1.multiply(J).multiplyBy2());

        // When H and R are both zero the inputs are the same point. Then I, J and V vanish, X3 =
        // R^2 = 0 and Y3 = 0, so that case is passed to doublePoint. X3 zero with a non-zero Y3
        // yields the neutral point.
        if (X3.isZero()) {
            if (Y3.isZero()) {
                // Point doubling
                return doublePoint(p1);
            } else {
                return getNeutralPoint();
            }
        } else {
            // Z3 = ((Z1 + Z2).square() - z1Pow2 - z2Pow2) * H;
            Z3 = Z1.add(Z2).square()
                    .subtract(z1Pow2).subtract(z2Pow2).multiply(H);

        }
        // The sum overwrites p1's coordinates. Z3 = ((Z1 + Z2)^2 - Z1^2 - Z2^2) * H = 2 Z1 Z2 H.
        p1Coord.projX = X3;
        p1Coord.projY = Y3;
        p1Coord.projZ = Z3;
        return p1;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * iaik.security.ec.math.curve.AbstractWeierstrassCurve#createPointFromCoordinates
     * (iaik.security.ec.math.field.GenericFieldElement,
     * iaik.security.ec.math.field.GenericFieldElement)
     */
    @Override
    /* package */PointPairLike createPointFromCoordinates(GenericFieldElement x,
            GenericFieldElement y) {
        return newJacobianCoordinates(x, y);
    }


    @Override
    /* package */PointPairLike getNeutralRepresentation() {
        return neutralCoordinates();
    }


    /**
     * Create an instance of the implemented CoordinateSystem from two given
     * coordinates.
     * 
     * @param x coordinate x
     * @param y coordinate y
     * @return the projective coordinate representation of the point (x, y)
     */
    /* package */GenericProjectivePoint newJacobianCoordinates(GenericFieldElement x, GenericFieldElement y) {
        return new GenericProjectivePoint(x, y);
    }


    // returns the lambda of the endomorphism, null if not supported
    @Override
    public BigInteger getEndomorphismLambda() {
        return endomorphismLambda;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * iaik.security.ec.math.curve.AbstractWeierstrassCurve#doublePoint(iaik.
     * security.ec.math.curve.ECPoint)
     */
    @Override
    public ECPoint doublePoint(ECPoint p) {
        // A point with Z = 0 is the neutral point, and its double is itself, so it is returned
        // untouched.
        GenericProjectivePoint coordinates = (GenericProjectivePoint) p.coordinate;
        PrimeCharacteristicFieldElement Z1 = (PrimeCharacteristicFieldElement) coordinates.projZ;

        // if point is the neutral element then neutral element is the result
        // is handled by return p already
        if (!Z1.isZero()) {
            // point is not the neutral element

            PrimeCharacteristicFieldElement Y1 = (PrimeCharacteristicFieldElement) coordinates.projY;
            PrimeCharacteristicFieldElement X1 = (PrimeCharacteristicFieldElement) coordinates.projX;

            // S is built from squares only: 2((X1 + Y1^2)^2 - X1^2 - Y1^4) = 4 X1 Y1^2.
            PrimeCharacteristicFieldElement x1_Pow2 = X1
                    .squareOutOfPlace();
            PrimeCharacteristicFieldElement y1Pow2 = Y1
                    .squareOutOfPlace();
            PrimeCharacteristicFieldElement y1Pow4 = y1Pow2.squareOutOfPlace();
            PrimeCharacteristicFieldElement z1Pow2 = Z1
                    .squareOutOfPlace();

            // M carries the a Z1^4 term because Z1 may differ from one here; the a = 0 subclass
            // drops it.
            PrimeCharacteristicFieldElement resultX, resultY, resultZ;

            // 2 * ((X1 + Y1^2)^2 - X1_Pow2 - Y1_Pow4)
            PrimeCharacteristicFieldElement s = X1.add(y1Pow2).square()
                    .subtract(x1_Pow2).subtract(y1Pow4).multiplyBy2();

            // 3 * X1_Pow2 + a * Z1^4
            PrimeCharacteristicFieldElement m = x1_Pow2.multiplyBy3OutOfPlace()
                    .add(ops.multiply(z1Pow2.squareOutOfPlace(), coefA));

            // M^2 - 2S
            resultX = m.squareOutOfPlace().subtract(s.multiplyBy2OutOfPlace());

            // (S - X3) * M - 8 * Y1^4
            resultY = s.subtract(resultX).multiply(m).subtract(y1Pow4.multiplyByPowerOf2(3));

            // (Y1 + Z1)^2 - Y1^2 - Z1^2
            resultZ = Y1.add(Z1).square().subtract(y1Pow2)
                    .subtract(z1Pow2);

            // The double overwrites p's coordinates. Z3 = (Y1 + Z1)^2 - Y1^2 - Z1^2 = 2 Y1 Z1.
            coordinates.projX = resultX;
            coordinates.projY = resultY;
            coordinates.projZ = resultZ;
        }

        return p;
    }


    /* package */GenericProjectivePoint neutralCoordinates() {
        // The neutral point is (1, 1, 0). Only its zero Z matters to isNeutralPoint.
        return new GenericProjectivePoint(this.getPrimeField().getOne(), this
                .getPrimeField().getOne(), this.getPrimeField().getZero());
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * iaik.security.ec.math.curve.AbstractWeierstrassCurve#isNeutralPoint(
     * iaik.security.ec.math.curve.ECPoint)
     */
    @Override
    public final boolean isNeutralPoint(ECPoint point) {
        // Only Z is checked, so any X and Y with Z = 0 count as the neutral point.
        return ((ProjectiveCoordinates) point.coordinate).projZ.isZero();
    }


    @Override
    public ECPoint mixedAddPoint(ECPoint p1, ECPoint p2) {
        // Mixed addition: p2 must have Z = 1. Its z is never read, so a p2 with any other Z gives
        // a wrong sum.
        PrimeCharacteristicFieldElement U2;
        PrimeCharacteristicFieldElement S2;
        PrimeCharacteristicFieldElement H;
        PrimeCharacteristicFieldElement I;
        PrimeCharacteristicFieldElement J;
        PrimeCharacteristicFieldElement R;
        PrimeCharacteristicFieldElement V;
        PrimeCharacteristicFieldElement X1;
        PrimeCharacteristicFieldElement Y1;
        PrimeCharacteristicFieldElement Z1;
        PrimeCharacteristicFieldElement X2;
        PrimeCharacteristicFieldElement Y2;

        // Neutral inputs are handled first, because the formulas below do not cover them.
        if (p2.isNeutralPoint()) {
            return p1;
        }
        if (p1.isNeutralPoint()) {
            return p1.setCoordinate(p2.getCoordinate());
        }

        GenericProjectivePoint pointP1Coordinates = (GenericProjectivePoint) p1.coordinate;
        GenericProjectivePoint pointP2Coordinates = (GenericProjectivePoint) p2.coordinate;

        X1 = (PrimeCharacteristicFieldElement) pointP1Coordinates.projX;
        Y1 = (PrimeCharacteristicFieldElement) pointP1Coordinates.projY;
        Z1 = (PrimeCharacteristicFieldElement) pointP1Coordinates.projZ;

        X2 = (PrimeCharacteristicFieldElement) pointP2Coordinates.projX;
        Y2 = (PrimeCharacteristicFieldElement) pointP2Coordinates.projY;

        // save Z1^2 for use again as well as Z1^3
        PrimeCharacteristicFieldElement z1Pow2 = Z1
                .squareOutOfPlace();

        // With Z2 = 1, U1 is just X1 and S1 is just Y1, so only U2 and S2 need to be computed.
        U2 = X2.multiplyOutOfPlace(z1Pow2);
        S2 = Y2.multiplyOutOfPlace(Z1).multiply(z1Pow2);

        H = U2.subtract(X1);
        PrimeCharacteristicFieldElement HsquareOutOfPlace = H.squareOutOfPlace();
        I = HsquareOutOfPlace.multiplyByPowerOf2OutOfPlace(2);
        J = H.multiplyOutOfPlace(I);
        R = S2.subtract(Y1).multiplyBy2();
        V = X1.multiply(I);

        // X1 and Y1 are reused to hold X3 and Y3. Y3 reads the old Y1 only inside its own
        // expression.
        X1 = R.squareOutOfPlace().subtract(J)
                .subtract(V.multiplyBy2OutOfPlace());

        Y1 = V.subtract(X1).multiply(R)
                .subtract(Y1.multiply(J).multiplyBy2());

        // Both zero means p1 equals p2, so an affine copy of p2 is doubled, since
        // scaledDoublePoint relies on Z = 1. X3 zero alone gives the neutral point.
        if (X1.isZero()) {
            if (Y1.isZero()) {
                // Point doubling
                return scaledDoublePoint(p2.clone());
            } else {
                return getNeutralPoint();
            }
        } else {
            // Z3 = (Z1 + H)^2 - Z1^2 - H^2 = 2 Z1 H.
            Z1 = Z1.add(H).square()
                    .subtract(z1Pow2.add(HsquareOutOfPlace));

        }

        pointP1Coordinates.projX = X1;
        pointP1Coordinates.projY = Y1;
        pointP1Coordinates.projZ = Z1;

        return p1;
    }



    @Override
    public ECPoint mixedSubtractPoint(ECPoint p1, ECPoint p2) {
        // Computes p1 - p2 as p1 + (-p2) with the mixed-addition formulas. As there, p2 must have
        // Z = 1, and its y is negated only inside S2.
        PrimeCharacteristicFieldElement U2;
        PrimeCharacteristicFieldElement S2;
        PrimeCharacteristicFieldElement H;
        PrimeCharacteristicFieldElement I;
        PrimeCharacteristicFieldElement J;
        PrimeCharacteristicFieldElement R;
        PrimeCharacteristicFieldElement V;
        PrimeCharacteristicFieldElement X1;
        PrimeCharacteristicFieldElement Y1;
        PrimeCharacteristicFieldElement Z1;
        PrimeCharacteristicFieldElement X2;
        PrimeCharacteristicFieldElement Y2;

        if (p2.isNeutralPoint()) {
            return p1;
        }
        if (p1.isNeutralPoint()) {
            // negatePoint rewrites the y of the point it is given, so it works on a clone of p2;
            // the result -p2 goes back through p1.
            return p1.setCoordinate(negatePoint(p2.clone()).coordinate);
        }

        GenericProjectivePoint pointP1Coordinates = (GenericProjectivePoint) p1.coordinate;
        GenericProjectivePoint pointP2Coordinates = (GenericProjectivePoint) p2.coordinate;

        X1 = (PrimeCharacteristicFieldElement) pointP1Coordinates.projX;
        Y1 = (PrimeCharacteristicFieldElement) pointP1Coordinates.projY;
        Z1 = (PrimeCharacteristicFieldElement) pointP1Coordinates.projZ;

        X2 = (PrimeCharacteristicFieldElement) pointP2Coordinates.projX;
        Y2 = (PrimeCharacteristicFieldElement) pointP2Coordinates.projY;

        // save Z1^2 for use again as well as Z1^3
        PrimeCharacteristicFieldElement z1Pow2 = Z1
                .squareOutOfPlace();

        U2 = X2.multiplyOutOfPlace(z1Pow2);
        S2 = Y2.multiplyOutOfPlace(Z1).multiply(z1Pow2);

        H = U2.subtract(X1);
        PrimeCharacteristicFieldElement HsquareOutOfPlace = H.squareOutOfPlace();
        I = HsquareOutOfPlace.multiplyByPowerOf2OutOfPlace(2);
        J = H.multiplyOutOfPlace(I);
        // the negated y-coordinate of p2 is used
        R = S2.negate().subtract(Y1).multiplyBy2();
        V = X1.multiply(I);

        X1 = R.squareOutOfPlace().subtract(J)
                .subtract(V.multiplyBy2OutOfPlace());

        Y1 = V.subtract(X1).multiply(R)
                .subtract(Y1.multiply(J).multiplyBy2());

        // In the doubling branch p1 equals -p2, so the negated clone of p2 is doubled.
        if (X1.isZero()) {
            if (Y1.isZero()) {
                // Point doubling
                return scaledDoublePoint(negatePoint(p2.clone()));
            } else {
                return getNeutralPoint();
            }
        } else {
            // Z3 = 2 Z1 H, as in mixedAddPoint.
            Z1 = Z1.add(H).square()
                    .subtract(z1Pow2.add(HsquareOutOfPlace));

        }

        pointP1Coordinates.projX = X1;
        pointP1Coordinates.projY = Y1;
        pointP1Coordinates.projZ = Z1;

        return p1;
    }


    @Override
    public final ECPoint negatePoint(ECPoint point) {
        GenericProjectivePoint projCoords = (GenericProjectivePoint) point.coordinate;
        // In Jacobian form the negation of (X, Y, Z) is (X, -Y, Z). A neutral point keeps Z = 0
        // and so stays neutral.
        projCoords.projY = projCoords.projY.negate();//0 - Y
        return point;
    }


    @Override
    public ECPoint scaledAddPoint(ECPoint p1, ECPoint p2) {
        // Both inputs must have Z = 1. Neither z is read, and the result has Z = 2H, not one.
        if (p2.isNeutralPoint()) {
            return p1;
        }
        if (p1.isNeutralPoint()) {
            return p1.setCoordinate(p2.getCoordinate());
        }


        GenericProjectivePoint pointP1Coordinates = (GenericProjectivePoint) p1.coordinate;
        GenericProjectivePoint pointP2Coordinates = (GenericProjectivePoint) p2.coordinate;

        GenericFieldElement X1 = pointP1Coordinates.projX;
        GenericFieldElement Y1 = pointP1Coordinates.projY;

        // Equal affine x with equal y means p1 equals p2, so p1 is doubled. Equal x with different
        // y means p2 = -p1, so the sum is the neutral point.
        if(X1.equals(pointP2Coordinates.projX)) {
            if(Y1.equals(pointP2Coordinates.projY)) {
                return scaledDoublePoint(p1);
            } else {
                return p1.setNeutralPoint();
            }
        } else {
            PrimeCharacteristicFieldElement H;
            PrimeCharacteristicFieldElement I;
            PrimeCharacteristicFieldElement J;
            PrimeCharacteristicFieldElement R;
            PrimeCharacteristicFieldElement V;
            PrimeCharacteristicFieldElement X2;
            PrimeCharacteristicFieldElement Y2;
            GenericFieldElement X3;
            PrimeCharacteristicFieldElement Z3;
            GenericFieldElement Y3;

            X2 = (PrimeCharacteristicFieldElement) pointP2Coordinates.projX;
            Y2 = (PrimeCharacteristicFieldElement) pointP2Coordinates.projY;

            // These are the mixed-addition values with Z1 = Z2 = 1: H = X2 - X1, I = 4 H^2, J = 4
            // H^3, R = 2 (Y2 - Y1), V = X1 I.
            H = X2.subtractOutOfPlace(X1);
            I = H.squareOutOfPlace().multiplyByPowerOf2(2);
            J = H.multiplyOutOfPlace(I);
            R = Y2.subtractOutOfPlace(Y1).multiplyBy2();
            V = I.multiply(X1);

            X3 = (GenericFieldElement) R.squareOutOfPlace().subtract(J)
                    .subtract(V.multiplyBy2OutOfPlace());

            Y3 = (GenericFieldElement) V.subtract(X3).multiply(R)
                    .subtract(J.multiply(Y1).multiplyBy2());

            // With Z1 = Z2 = 1 the general Z3 = 2 Z1 Z2 H reduces to 2H.
            Z3 = H.multiplyBy2();

            pointP1Coordinates.projX = X3;
            pointP1Coordinates.projY = Y3;
            pointP1Coordinates.projZ = Z3;

            return p1;
        }

    }


    @Override
    public ECPoint scaledDoublePoint(ECPoint p) {
        // p must have Z = 1. The z coordinate is never read, and a neutral point is returned as
        // is.
        if (p.isNeutralPoint()) {
            return p;
        }

        PrimeCharacteristicFieldElement X1_Pow2;
        PrimeCharacteristicFieldElement Y1_Pow2;
        PrimeCharacteristicFieldElement Y1_Pow4;
        PrimeCharacteristicFieldElement S;
        PrimeCharacteristicFieldElement M;
        PrimeCharacteristicFieldElement X1;
        PrimeCharacteristicFieldElement Y1;
        PrimeCharacteristicFieldElement resultX;
        PrimeCharacteristicFieldElement resultY;
        PrimeCharacteristicFieldElement resultZ;

        GenericProjectivePoint coordinates = (GenericProjectivePoint) p.coordinate;
        
        Y1 = (PrimeCharacteristicFieldElement) coordinates.projY;
        X1 = (PrimeCharacteristicFieldElement) coordinates.projX;
        // point is not the neutral element
        X1_Pow2 = X1.squareOutOfPlace();
        Y1_Pow2 = Y1.squareOutOfPlace();
        Y1_Pow4 = Y1_Pow2.squareOutOfPlace();

        // 2 * ((X1 + Y1^2)^2 - X1_Pow2 - Y1_Pow4)
        S = X1.add(Y1_Pow2).square().subtract(X1_Pow2)
                .subtract(Y1_Pow4).multiplyBy2();

        // 3 * X1_Pow2 + a
        M = ops.add(X1_Pow2.multiplyBy3OutOfPlace(), coefA);

        // M^2 - 2S
        resultX = M.squareOutOfPlace().subtract(S.multiplyBy2OutOfPlace());

        // (S - X3) * M - 8 * Y1^4
        resultY = S.subtract(resultX).multiply(M)
                .subtract(Y1_Pow4.multiplyByPowerOf2(3));

        // 2 * Y1, since Z1 is one
        resultZ = Y1.multiplyBy2();
        // The double overwrites p's coordinates, and its Z is generally no longer one.
        coordinates.projX = resultX;
        coordinates.projY = resultY;
        coordinates.projZ = resultZ;

        return p;
    }


    /*
     * (non-Javadoc)
     * 
     * @see iaik.security.ec.math.curve.AbstractWeierstrassCurve#toString()
     */
    @Override
    public String toString() {
        return "Jacobian " + super.toString();
    }
}
