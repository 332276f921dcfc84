/*
 * Supplies the Barreto-Naehrig point and line arithmetic used in pairing evaluation, on points
 * kept as projective X, Y, Z. createPoint and precomputeAll turn ECPoints into
 * ProjectiveCoordinates with cloned coordinates. createLine doubles such a point in place and
 * returns the line built from its old coordinates. createLineWith adds a second point into the
 * first in place, or falls back to createLine when both are equal. Because each step overwrites
 * the point it is given, a caller that chains these calls carries one accumulator point through
 * the whole sequence.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Arithmetic implementation for Barreto-Naehrig curves based on projective coordinates (x, y, z).
 */
final class BarretoNaehrigArithmetic extends TwistMapper {

  /**
   * b coefficient of the curve.
   */
  private final PrimeCharacteristicFieldElement curveConstant;

  /**
   * @param curveParams
   *          the parameters of the curve.
   */
  BarretoNaehrigArithmetic(BarretoNaehrigCurveParameters curveParams) {
    super(curveParams);
    // Used as b in the 3*b*Z_0^2 term of the doubling formulas.
    this.curveConstant = curveParams.getExtensionElement();
  }

  // façade-methods
  /*
   * (non-Javadoc)
   * 
   * @see iaik.security.ec.math.curve.TwistMapper#createPoint(iaik.security.ec.math.curve.ECPoint)
   */
  @Override
  public final PointPairLike createPoint(ECPoint delegate) {
    PointPairLike point = delegate.scalePoint().coordinate;
    // Cloning matters because createLine squares X and adds into Y in place, which would otherwise
    // alter the delegate's own field elements.
    return new ProjectiveCoordinates(point.getX().clone(), point.getY().clone());
  }

  // basic operations
  // ------------------------------------------------------------------------
  @Override
  public final CachedLine createLine(PointPairLike delegate) {
    ProjectiveCoordinates point = (ProjectiveCoordinates) delegate;
    PrimeCharacteristicFieldElement projX = (PrimeCharacteristicFieldElement) point.projX;
    PrimeCharacteristicFieldElement projY = (PrimeCharacteristicFieldElement) point.projY;
    PrimeCharacteristicFieldElement projZ = (PrimeCharacteristicFieldElement) point.projZ;

    // z0Sqr ← Z_0^2, t000 ← X_0*Y_0 and t00 ← Y_0^2
    final PrimeCharacteristicFieldElement z0Sqr, t000, t00;

    // Out of place, since Z_0 is still read when Y_0 + Z_0 is formed.
    z0Sqr = projZ.squareOutOfPlace();
    t000 = projX.multiplyOutOfPlace(projY);
    t00 = projY.squareOutOfPlace();

    // z01 ← 2*Z_0^2, halfT000 ← X_0*Y_0/2, z011 ← Z_0^2 + Y_0^2 and t0 ← (3*b)*Z_0^2
    final PrimeCharacteristicFieldElement z01, halfT000, z011, t0;

    z01 = z0Sqr.multiplyBy2OutOfPlace();
    halfT000 = t000.divideBy2();
    // This must come before the next line, which turns z0Sqr into 3*Z_0^2 in place.
    z011 = z0Sqr.addOutOfPlace(t00);
    t0 = z0Sqr.add(z01).multiply(this.curveConstant);

    // x0Sqr ← X_0^2, t0Htw ← (9*b)*Z_0^2, t01 ← Y_0^2 − (9*b)*Z_0^2 and t3Line ← 3*X_0^2
    final PrimeCharacteristicFieldElement x0Sqr, t0Htw, x0SqrTwice, t01, t3Line, t0HtwPlusT00;

    // Squaring in place is allowed because X_0 is not read after t000 is formed.
    x0Sqr = projX.square();
    t0Htw = t0.multiplyBy2OutOfPlace().add(t0);
    x0SqrTwice = x0Sqr.multiplyBy2OutOfPlace();
    t01 = t00.subtractOutOfPlace(t0Htw);
    t3Line = x0SqrTwice.add(x0Sqr);
    t0HtwPlusT00 = t0Htw.add(t00);

    // x ← (Y_0^2 − (9*b)*Z_0^2) * X_0*Y_0/2 and y ← ((Y_0^2 + (9*b)*Z_0^2)/2)^2 − 3*((3*b)*Z_0^2)^2
    final PrimeCharacteristicFieldElement x, ySqr, t1, t1Twice, yPlusZ, t1Thrice, y0z0Twice, y, z,
        t4Line, t2Line;

    x = t01.multiply(halfT000);
    ySqr = t0HtwPlusT00.divideBy2().square();
    t1 = t0.squareOutOfPlace();
    t1Twice = t1.multiplyBy2OutOfPlace();
    // This overwrites projY in place; Y_0 is no longer needed because t00 and t000 already hold
    // what depends on it.
    yPlusZ = projY.add(projZ);
    t1Thrice = t1Twice.add(t1);
    // (Y_0 + Z_0)^2 − (Z_0^2 + Y_0^2) = 2*Y_0*Z_0
    y0z0Twice = yPlusZ.square().subtract(z011);
    y = ySqr.subtract(t1Thrice);
    z = t00.multiplyOutOfPlace(y0z0Twice);
    // t1 was taken from t0 out of place first, so t0 can now become (3*b)*Z_0^2 − Y_0^2 in place.
    t4Line = t0.subtract(t00);
    t2Line = y0z0Twice.negate();

    // The doubled point replaces the input, and the returned line refers to that same object.
    point.projX = x;
    point.projY = y;
    point.projZ = z;

    return new CachedLineImpl(this.formula, delegate, t4Line, t3Line, t2Line);
  }

  @Override
  public final CachedLine createLineWith(PointPairLike left, PointPairLike rightDelegate) {
    CachedLine line;
    // Equal points take the doubling path, since the addition formulas would give t0 = 0 there.
    if (left.equals(rightDelegate)) {
      line = this.createLine(left);
    } else {
      ProjectiveCoordinates leftPoint = (ProjectiveCoordinates) left;
      ProjectiveCoordinates rightPoint = (ProjectiveCoordinates) rightDelegate;
      PrimeCharacteristicFieldElement leftPointX =
          (PrimeCharacteristicFieldElement) leftPoint.projX;
      PrimeCharacteristicFieldElement leftPointY =
          (PrimeCharacteristicFieldElement) leftPoint.projY;
      PrimeCharacteristicFieldElement leftPointZ =
          (PrimeCharacteristicFieldElement) leftPoint.projZ;

      final PrimeCharacteristicFieldElement x, z, t0, y;

      // x ← X_1 * Z_0 and z ← Y_1 * Z_0
      x = ((PrimeCharacteristicFieldElement) rightPoint.projX).multiplyOutOfPlace(leftPointZ);
      z = ((PrimeCharacteristicFieldElement) rightPoint.projY).multiplyOutOfPlace(leftPointZ);

      // t0 ← X_0 − X_1 * Z_0 and y ← Y_0 − Y_1 * Z_0
      t0 = leftPointX.subtractOutOfPlace(x);
      y = leftPointY.subtractOutOfPlace(z);

      final GenericFieldElement t0Sqr, t1, l2, l3, t2;

      t0Sqr = t0.squareOutOfPlace();
      t1 = t0Sqr.multiplyOutOfPlace(leftPointX);
      l2 = y.squareOutOfPlace();
      l3 = t0Sqr.multiply(t0);
      // t2 ← (Y_0 − Y_1*Z_0)^2 * Z_0 + t0^3 − 2*X_0*t0^2.
      t2 = l2.multiply(leftPointZ).add(l3).subtract(t1).subtract(t1);

      final PrimeCharacteristicFieldElement newY =
          y.multiplyOutOfPlace(t1.subtract(t2)).subtractOutOfPlace(l3.multiplyOutOfPlace(leftPointY));
      final PrimeCharacteristicFieldElement newX = t0.multiplyOutOfPlace(t2);
      final GenericFieldElement newZ = l3.multiplyOutOfPlace(leftPointZ);

      // Cloned first, because y is multiplied in place on the next statement.
      PrimeCharacteristicFieldElement l4 = y.clone().negate();

      PrimeCharacteristicFieldElement l5 =
          y.multiply(rightPoint.projX).subtract(rightPoint.getY().multiplyOutOfPlace(t0));

      leftPoint.projX = newX;
      leftPoint.projY = newY;
      leftPoint.projZ = newZ;

      // Like createLine, the line refers to the left point, which now holds the sum.
      line = new CachedLineImpl(this.formula, left, l5, l4, t0);
    }
    return line;
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.security.ec.math.curve.TwistMapper#precomputeAll(iaik.security.ec.math.curve.AbstractWeierstrassCurve ,
   * iaik.security.ec.math.curve.ECPoint[] )
   */
  @Override
  public final PointPairLike[] precomputeAll(
      AbstractWeierstrassCurve curve,
      ECPoint[] delegates) {
    // All points are scaled in one call before their coordinates are copied.
    ECPoint[] preCoordinates = curve.scalePoints(delegates);
    ProjectiveCoordinates[] precompute = new ProjectiveCoordinates[preCoordinates.length];
    for (int i = preCoordinates.length - 1; i >= 0; --i) {
      PointPairLike point = preCoordinates[i].coordinate;
      // Cloned for the same reason as in createPoint: later line steps change these elements in
      // place.
      precompute[i] = new ProjectiveCoordinates(point.getX().clone(), point.getY().clone());
    }
    return precompute;
  }

}
