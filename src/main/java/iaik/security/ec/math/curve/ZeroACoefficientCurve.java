package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Curve with a = 0.
 * 
 */
final class ZeroACoefficientCurve extends ExtendedCoordinatesCurve {

  /**
   * Instantiate {@link ZeroACoefficientCurve}. Will have \(a = 0\).
   * 
   * @param primeField
   *          the underlying field
   * @param coefficientB
   *          the curve's coefficient b
   * @param theCoFactor
   *          the cofactor
   * @param neutralPoint
   *          the neutral point
   */
  ZeroACoefficientCurve(AbstractPrimeField primeField, PrimeFieldElement coefficientB,
      BigInteger theCoFactor, PrimeExtendedJacobianPoint neutralPoint) {
    // a is set to the field's zero, and lambda and omega end up null.
    super(
        primeField,
        primeField.getZero(),
        coefficientB,
        theCoFactor,
        neutralPoint);
  }


  /**
   * Instantiate {@link ZeroACoefficientCurve}. Will have \(a = 0\).
   * 
   * @param primeField
   *          the underlying field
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
  ZeroACoefficientCurve(AbstractPrimeField primeField, BigInteger coefficientB,
      BigInteger theCoFactor, PrimeExtendedJacobianPoint neutralPoint, BigInteger lambda,
      BigInteger omega) {
    super(
        primeField,
        Constants.BIG_0,
        coefficientB,
        theCoFactor,
        neutralPoint,
        lambda,
        omega);
  }

  /**
   * Create a extension field-based curve with a = 0.
   * 
   * @param extensionField
   *          the extension field
   * @param curveCoordinateB
   *          the curve's b
   * @param rParameterOfCurve
   *          the curve's \(r\)
   * @param neutralPoint
   *          the neutral point
   * @param transformer
   *          the point transformer
   */
  ZeroACoefficientCurve(ExtensionField extensionField, ExtensionFieldElement curveCoordinateB,
      BigInteger rParameterOfCurve, PrimeExtendedJacobianPoint neutralPoint,
      PointTransformer transformer) {
    super(
        extensionField,
        extensionField.getZero(),
        curveCoordinateB,
        rParameterOfCurve,
        neutralPoint,
        transformer);
  }

  /**
   * Evaluated as (b*W)*W*W + X^2*X. Points with W = 0 count as the neutral element.
   */
  @Override
  final boolean isScaledTo(PointPairLike pointCoordinates) {
    PrimeExtendedJacobianPoint extendedJacobianCoordinates = (PrimeExtendedJacobianPoint) pointCoordinates;
    PrimeCharacteristicFieldElement scaleFactor =
        (PrimeCharacteristicFieldElement) extendedJacobianCoordinates.fourthCoordinate;
    if (scaleFactor.isZero()) {
      // is neutral element on the curve
      return true;
    }
    // equation Y^2 = X^3 + b*W^3 with W = Z^2
    GenericFieldElement x = extendedJacobianCoordinates.projX;
    GenericFieldElement ySquare = extendedJacobianCoordinates.projY.squareOutOfPlace();
    GenericFieldElement xSquare = x.squareOutOfPlace();
    return ySquare.equals(ops.multiplyOutOfPlace(scaleFactor, coefB)
        .multiply(scaleFactor).multiply(scaleFactor).add(xSquare.multiply(x)));
  }

  /**
   * With a = 0 the a*Z^4 term vanishes, so the tangent factor is just e = 3*X^2 and W is read only
   * for Z3. Points with Z = 0 are returned unchanged.
   */
  @Override
  public final ECPoint doublePoint(ECPoint pointToDoublePoint) {
    PrimeExtendedJacobianPoint pointCoordinates =
        (PrimeExtendedJacobianPoint) pointToDoublePoint.coordinate;

    GenericFieldElement pointZ = pointCoordinates.projZ;
    if (!pointZ.isZero()) {
      PrimeCharacteristicFieldElement pointX =
          (PrimeCharacteristicFieldElement) pointCoordinates.projX;
      PrimeCharacteristicFieldElement pointY =
          (PrimeCharacteristicFieldElement)pointCoordinates.projY;
      GenericFieldElement pointW = pointCoordinates.fourthCoordinate;
      PrimeCharacteristicFieldElement a = pointX.squareOutOfPlace();

      PrimeCharacteristicFieldElement b = pointY.squareOutOfPlace();
      PrimeCharacteristicFieldElement c = b.squareOutOfPlace();
      // addOutOfPlace keeps a intact for e = 3*X^2 on the next line. pointX.add(b) changes the
      // stored X in place, so a has to be taken before it.
      PrimeCharacteristicFieldElement d =
          pointX.add(b).square().subtract(a.addOutOfPlace(c)).multiplyBy2();

      PrimeCharacteristicFieldElement e = a.multiplyBy3();

      pointX = e.squareOutOfPlace().subtract(d.multiplyBy2OutOfPlace());
      // The Z step below adds into the stored Y and into b in place, so it must follow the last
      // use of both.
      PrimeCharacteristicFieldElement newY = e.multiply(d.subtract(pointX)).subtract(c.multiplyByPowerOf2(3));
      // pointZ_new := (Y + Z)^2 - Y^2 - Z^2 = 2*Y*Z
      pointZ = pointY.add(pointZ).square().subtract(b.add(pointW));
      // W3 = Z3^2 keeps the invariant the inherited formulas read.
      pointW = pointZ.squareOutOfPlace();

      /* store the result in pointToDouble */
      pointCoordinates.projX = pointX;
      pointCoordinates.projY = newY;
      pointCoordinates.projZ = pointZ;
      pointCoordinates.fourthCoordinate = pointW;
    }
    return pointToDoublePoint;
  }
}
