package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/* package */final class ZeroAJacobianCurve extends JacobianCurve {

    /**
     * Create a curve with coefficient a = 0 over the given field
     * 
     * @param field the field over which to create the curve
     * @param b the b-coefficient of the curve
     * @param cofactor the cofactor of the elliptic curve
     * @param neutralPointCoordinates the projective coordinates of the
     *            point at infinity
     */
    /*package*/ZeroAJacobianCurve(AbstractPrimeField field, PrimeFieldElement b, BigInteger cofactor,
            GenericProjectivePoint neutralPointCoordinates) {
        // The a coefficient is fixed to zero of the given field; only b is taken from the caller.
        super(field, field.getZero(), b, cofactor, neutralPointCoordinates);
    }

    /**
     * Create a curve with coefficient a = 0 over the given field
     * 
     * @param field the field over which to create the curve
     * @param b the b-coefficient of the curve
     * @param cofactor the cofactor of the elliptic curve
     * @param neutralPointCoordinates the projective coordinates of the
     *            point at infinity
     * @param beta the beta factor used for computing the endomorphism
     * @param lambda the lambda factor used for computing the endomorphism
     */
    /*package*/ZeroAJacobianCurve(AbstractPrimeField field, BigInteger b,
            BigInteger cofactor, GenericProjectivePoint neutralPointCoordinates,
            BigInteger beta, BigInteger lambda) {
        // Beta and lambda go to JacobianCurve unchanged, which keeps them only if both are
        // non-null.
        super(field, Constants.BIG_0, b, cofactor, neutralPointCoordinates, beta, lambda);
    }

    /**
     * Create a curve with coefficient a = 0 over the given extension field
     * 
     * @param field the field over which to create the curve
     * @param b the b-coefficient of the curve
     * @param cofactor the cofactor of the elliptic curve
     * @param neutralPointCoordinates the projective coordinates of the
     *            point at infinity
     */
    /*package*/ZeroAJacobianCurve(ExtensionField field, ExtensionFieldElement b, BigInteger cofactor,
            GenericProjectivePoint neutralPointCoordinates) {
        super(field, field.getZero(), b, cofactor, neutralPointCoordinates);
    }

    /*package*/ZeroAJacobianCurve(ExtensionField field, ExtensionFieldElement b, BigInteger cofactor,
            GenericProjectivePoint neutralPointCoordinates, PointTransformer transformer) {
        super(field, field.getZero(), b, cofactor, neutralPointCoordinates, transformer);
    }

    /**
     * Create a curve with coefficient a = 0 over the given extension field
     * 
     * @param field the field over which to create the curve
     * @param b the b-coefficient of the curve
     * @param cofactor the cofactor of the elliptic curve
     * @param neutralPointCoordinates the projective coordinates of the
     *            point at infinity
     */
    /*package*/ZeroAJacobianCurve(ExtensionField field, PrimeFieldElement b, BigInteger cofactor,
            GenericProjectivePoint neutralPointCoordinates) {
        // a is the zero of b's own prime field, so both coefficients lie in the prime field while
        // the curve is over the extension field.
        super(field, b.getField().getZero(), b, cofactor, neutralPointCoordinates);
    }

    /*
     * (non-Javadoc)
     * 
     * @see iaik.security.ec.math.curve.JacobianCurve#isScaledTo(iaik.security.ec.math.curve.PointPairLike)
     */
    @Override
    final boolean isScaledTo(PointPairLike coordinates) {
        GenericProjectivePoint projCoords = (GenericProjectivePoint) coordinates;
        PrimeCharacteristicFieldElement z = (PrimeCharacteristicFieldElement) projCoords.projZ;


        // Z = 0 is the neutral point and is accepted without checking the equation.
        if (z.isZero()) {
            return true;
        } else {
            // With a = 0 the a X Z^4 term drops, and the check becomes Y^2 = X^3 + b Z^6.
            GenericFieldElement x = projCoords.projX;
            // y^2
            GenericFieldElement y = projCoords.projY.squareOutOfPlace();
            PrimeCharacteristicFieldElement zSquare = z.squareOutOfPlace();

            // x^2
            GenericFieldElement xSquare = x.squareOutOfPlace();
            // y^2 == b * z^6 + x^3
            return y.equals(ops.multiplyOutOfPlace(zSquare, coefB)
                    .multiply(zSquare).multiply(zSquare).add(xSquare.multiply(x)));

        }
    }

    /**
     * Doubles a point P on a special Jacobian elliptic curve with a = 0. If
     * the Z coordinate of P is zero, P is returned unchanged.
     * 
     * @param p an elliptic curve point in the format specified by the used
     *            coordinate system with coefficient a = 0
     * @return the given point, doubled in place
     */
    @Override
    public final ECPoint doublePoint(ECPoint p) {
        GenericProjectivePoint coordinates = (GenericProjectivePoint) p.coordinate;
        PrimeCharacteristicFieldElement Z1 = (PrimeCharacteristicFieldElement) coordinates.projZ;

        // A neutral point (Z = 0) is returned unchanged, since its double is itself.
        if (!Z1.isZero()) {
            // point is not the neutral element

            PrimeCharacteristicFieldElement Y1 = (PrimeCharacteristicFieldElement) coordinates.projY;
            PrimeCharacteristicFieldElement X1 = (PrimeCharacteristicFieldElement) coordinates.projX;

            // With a = 0 the Z1^4 term of the general doubling drops, which saves two squarings
            // and the coefficient multiply.
            PrimeCharacteristicFieldElement x1_Pow2 = X1.squareOutOfPlace();
            PrimeCharacteristicFieldElement y1_Pow2 = Y1.squareOutOfPlace();
            PrimeCharacteristicFieldElement y1Pow4 = y1_Pow2.squareOutOfPlace();

            // S reads x1_Pow2 before M is formed from it with the in-place multiplyBy3, so S has
            // to stay ahead of M.
            PrimeCharacteristicFieldElement coordA, coordB, coordC;

            // 2 * ((X1 + Y1^2)^2 - X1_Pow2 - Y1_Pow4)
            PrimeCharacteristicFieldElement S = X1.add(y1_Pow2).square()
                    .subtract(x1_Pow2.addOutOfPlace(y1Pow4))
                    .multiplyBy2();

            // 3 * X1_Pow2
            PrimeCharacteristicFieldElement M = x1_Pow2.multiplyBy3();

            // M^2 - 2S
            coordA = M.squareOutOfPlace().subtract(S.multiplyBy2OutOfPlace());

            // M * (S - X3) - 8 * Y1^4
            coordB = M.multiply(S.subtract(coordA))
                    .subtract(y1Pow4.multiplyByPowerOf2(3));

            // 2 * Y1 * Z1
            coordC = Z1.multiply(Y1).multiplyBy2();

            // The double overwrites p's coordinates. The new Z is 2 Y1 Z1, computed directly,
            // without the square-and-subtract form used by the general curve.
            coordinates.projX = coordA;
            coordinates.projY = coordB;
            coordinates.projZ = coordC;
        }
        return p;
    }
}
