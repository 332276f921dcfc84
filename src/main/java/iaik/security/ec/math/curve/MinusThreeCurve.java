package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.FieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Curve with \(a = -3\). This allows some additional optimizations.
 * 
 */
final class MinusThreeCurve extends ExtendedCoordinatesCurve {

  /**
   * Instantiate a {@link MinusThreeCurve} with \(a = -3\).
   * 
   * @param field
   *          the underlying prime field
   * @param coefficientB
   *          the curve's coefficient b
   * @param theCoFactor
   *          the cofactor
   * @param neutralPoint
   *          the neutral point
   * @param lambda
   *          the curve's lambda, if known
   * @param omega
   *          the curve's omega, if known
   */
  MinusThreeCurve(AbstractPrimeField field, PrimeFieldElement coefficientB, BigInteger theCoFactor,
      PrimeExtendedJacobianPoint neutralPoint, BigInteger lambda, BigInteger omega) {
    super(field, minusThree(field), coefficientB, theCoFactor, neutralPoint, lambda, omega);
  }

  /**
   * Instantiate a {@link MinusThreeCurve} with \(a = -3\).
   * 
   * @param field
   *          the underlying prime field
   * @param coefficientB
   *          the curve's coefficient b
   * @param theCoFactor
   *          the cofactor
   * @param neutralPoint
   *          the neutral point
   * @param lambda
   *          the curve's lambda, if known
   * @param omega
   *          the curve's omega, if known
   */
  MinusThreeCurve(AbstractPrimeField field, BigInteger coefficientB, BigInteger theCoFactor,
      PrimeExtendedJacobianPoint neutralPoint, BigInteger lambda, BigInteger omega) {
    this(field, field.newElement(coefficientB), theCoFactor, neutralPoint, lambda, omega);
  }

  /**
   * a = -3 as an element of the field, that is p - 3.
   */
  private static PrimeFieldElement minusThree(AbstractPrimeField field) {
    return field.newElement(Constants.BIG_3).negate();
  }

  /**
   * Evaluated as (-3*X + b*W)*W*W + X^2*X. A point with W = 0 counts as the neutral element.
   */
  @Override
  final boolean isScaledTo(PointPairLike pointCoordinates) {
    PrimeExtendedJacobianPoint extendedJacobianCoordinates = (PrimeExtendedJacobianPoint) pointCoordinates;
    FieldElement scaleFactor = (FieldElement) extendedJacobianCoordinates.fourthCoordinate;
    if (scaleFactor.isZero()) {
      // is neutral element on the curve
      return true;
    }
    // (-3) == a equation Y^2 = X^3 - 3*X*W^2 + b*W^3 with W = Z^2
    FieldElement x = (FieldElement) extendedJacobianCoordinates.projX;
    FieldElement ySquare = ((FieldElement) extendedJacobianCoordinates.projY).squareOutOfPlace();
    FieldElement xSquare = x.squareOutOfPlace();
    return ySquare.equals(((PrimeFieldElement) x).multiplyBy3OutOfPlace().negate()
        .add(scaleFactor.multiplyOutOfPlace(coefB)).multiply(scaleFactor).multiply(scaleFactor)
        .add(xSquare.multiply(x)));
  }

  /**
   * With a = -3, 3*X^2 + a*Z^4 factors as 3*(X - W)*(X + W), using W = Z^2. For X = 2, W = 1:
   * 3*1*3 = 9 = 3*4 - 3*1.
   */
  @Override
  // 3M + 5SQ
  public final ECPoint doublePoint(ECPoint pointToDoublePoint) {
    PrimeExtendedJacobianPoint pointCoordinates =
        (PrimeExtendedJacobianPoint) pointToDoublePoint.coordinate;

    PrimeFieldElement pointZ = (PrimeFieldElement) pointCoordinates.projZ;
    if (!pointZ.isZero()) {
      PrimeFieldElement pointY = (PrimeFieldElement) pointCoordinates.projY;
      PrimeFieldElement pointX = (PrimeFieldElement) pointCoordinates.projX;
      PrimeFieldElement pointW = (PrimeFieldElement) pointCoordinates.fourthCoordinate;

      // The stored Z and Y are squared in place, so a aliases Z and b aliases Y. Both are replaced
      // at the end.
      PrimeFieldElement a = pointZ.add(pointY).square();
      PrimeFieldElement b = pointY.square();
      PrimeFieldElement c = pointX.multiplyOutOfPlace(b);
      // pointX.add(pointW) changes the stored X in place, so c = X*Y^2 and the out-of-place X - W
      // must be formed before it.
      PrimeFieldElement d = pointX.subtractOutOfPlace(pointW).multiply(pointX.add(pointW)).multiplyBy3();
      PrimeFieldElement e = d.squareOutOfPlace().subtract(c.multiplyByPowerOf2OutOfPlace(3));
      // NOTE: pointX_new := d^2 – 8*X1*Y1^2
      PrimeFieldElement f = a.subtract(b).subtract(pointW);
      pointY = c.multiplyByPowerOf2(2).subtract(e).multiply(d);
      // b is squared in place only after its last use as Y^2 in c and f, giving 8*Y^4.
      b = b.square().multiplyByPowerOf2(3);
      pointY = pointY.subtract(b);
      // NOTE: pointY_new := (4*X1*Y1^2 – pointX_new)*d – 8*Y1^4

      pointX = e;
      pointZ = f;
      pointW = f.squareOutOfPlace();

      /* store the result in pointToDouble */
      pointCoordinates.projX = pointX;
      pointCoordinates.projY = pointY;
      pointCoordinates.projZ = pointZ;
      pointCoordinates.fourthCoordinate = pointW;
    }
    return pointToDoublePoint;
  }
}
