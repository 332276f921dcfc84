package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Package private base class for binary elliptic curves of form {@code y^2 + x*y = x^3 + a*x^2 + b},
 * using affine coordinates.
 */
class BinaryCurveBase extends AbstractBinaryCurve {

  /**
   * Create a new elliptic curve in Weierstrass normal-form from the given binary parameters {@code a} and
   * {@code b}.
   * 
   * @param field
   *          The field that over which this curve is defined.
   * @param a
   *          The binary Weierstrass parameter of this curve.
   * @param b
   *          The Weierstrass parameter {@code b} of this curve.
   * @param order
   *          The (sub)-group order of the curve.
   * @param generator
   *          The generator of this curve.
   */
  BinaryCurveBase(BinaryField field, BigInteger a, BigInteger b, BigInteger order,
      AffinePoint generator) {
    this(field, field.newElement(a), field.newElement(b), order, generator);
  }

  /**
   * Create a new elliptic curve in Weierstrass normal-form from the given binary field elements {@code a} and
   * {@code b}.
   * 
   * @param field
   *          The field that over which this curve is defined.
   * @param a
   *          The binary Weierstrass parameter of this curve.
   * @param b
   *          The Weierstrass parameter {@code b} of this curve.
   * @param order
   *          The (sub)-group order of the curve.
   * @param generator
   *          The generator of this curve.
   */
  BinaryCurveBase(BinaryField field, BinaryFieldElement a, BinaryFieldElement b, BigInteger order,
      AffinePoint generator) {
    super(field, a, b, order, generator);
  }

  /**
   * Doubles the given affine point in place.
   * 
   * @param p
   *          The affine coordinates of the point to double.
   * @return The double of the given point.
   */
  private AffinePoint doubleAffinePoint(AffinePoint p) {
    // A point with x = 0 equals its own negative (y + x = y), so its double is the neutral point.
    BinaryFieldElement x1 = (BinaryFieldElement) p.x;
    if (x1.isZero()) {
      p = this.neutralPoint();
    } else {
      BinaryFieldElement y1 = (BinaryFieldElement) p.y;
      // lambda ← (y_1/x_1) + x_1
      BinaryFieldElement lambda = y1.clone().divide(x1).add(x1);
      // x_3 ← lambda^2 + lambda + a
      BinaryFieldElement x3 = lambda.squareOutOfPlace().add(lambda).add(this.x);
      // y_3 ← (x_1 + x_3)*λ + x_3 + y_1
      BinaryFieldElement y3 = x1.add(x3).multiply(lambda).add(x3).add(y1, false);
      // p is updated in place and returned. On the x = 0 branch, the neutral null is returned
      // instead and p is left as it was.
      p.x = x3;
      p.y = y3;
    }
    return p;
  }

  // implementation of abstract methods

  @Override
  ECPoint scaleWithInverse(ECPoint point, GenericFieldElement z) {
    // for affine coordinates, this is a no-op
    return point;
  }

  AffinePoint newPoint2(GenericFieldElement x, GenericFieldElement y) {
    return new AffinePoint(x, y);
  }

  @Override
  boolean isScaledTo(PointPairLike point) {
    // The neutral point is null, so it is found by reference. Any other point is accepted only
    // when y^2 + x*y equals x^3 + a*x^2 + b, with this.y holding b.
    boolean identified = (point == this.neutralPoint());
    if (!identified) {
      AffinePoint internal = (AffinePoint) point;
      BinaryFieldElement x = (BinaryFieldElement) internal.x;
      BinaryFieldElement y = (BinaryFieldElement) internal.y;
      PrecomputationData x_precomp = x.getPrecomputationData();
      BinaryFieldElement y2_plus_xy = y.multiplyOutOfPlace(x_precomp).add(y.squareOutOfPlace(), false);
      BinaryFieldElement x2 = x.squareOutOfPlace();
      BinaryFieldElement x3_plus_ax2_plus_b =
          x2.multiplyOutOfPlace(this.xPrecomputation).add(this.y).add(x2.multiply(x_precomp), false);
      identified = y2_plus_xy.equals(x3_plus_ax2_plus_b);
    }
    return identified;
  }

  AffinePoint neutralPoint() {
    return null;
  }

  // basic operations ---------------------------------------------------------------------------

  @Override
  public ECPoint addPoint(ECPoint left, ECPoint right) {
    // A neutral right operand leaves left unchanged. A neutral left takes over right's coordinate.
    if (!right.isNeutralPoint()) {
      if (left.isNeutralPoint()) {
        left = left.setCoordinate(right.getCoordinate());
      } else {
        AffinePoint leftPoint = (AffinePoint) left.coordinate;
        AffinePoint rightPoint = (AffinePoint) right.coordinate;
        // The same point must go to doubling, since the chord formula would divide by x1 + x2 = 0.
        if ((left == right) || (leftPoint == rightPoint)) {
          // optimized doubleAffinePoint
          left = left.setCoordinate(doubleAffinePoint(leftPoint));
        } else {
          BinaryFieldElement x1 = (BinaryFieldElement) leftPoint.x;
          BinaryFieldElement y1 = (BinaryFieldElement) leftPoint.y;
          BinaryFieldElement x2 = (BinaryFieldElement) rightPoint.x;
          BinaryFieldElement y2 = (BinaryFieldElement) rightPoint.y;
          // Only out-of-place results are taken from x2 and y2, so the right point is never
          // changed. Only left's coordinates are replaced.
          if (!x1.equals(x2)) {
            // λ ← (y_0 + y_1) * (x_0 + x_1)^-1
            BinaryFieldElement x1PlusX2 = x2.addOutOfPlace(x1);
            BinaryFieldElement lambda = y2.addOutOfPlace(y1).divide(x1PlusX2);
            // x_2 ← λ^2 + λ + x_0 + x_1 + a
            BinaryFieldElement xOut =
                lambda.squareOutOfPlace().add(lambda).add(x1PlusX2, false).add(this.x);
            // y_2 ← λ * (x_0 + x_2) + x_2 + y_0
            BinaryFieldElement yOut = x1.add(xOut).multiply(lambda).add(xOut).add(y1, false);
            leftPoint.x = xOut;
            leftPoint.y = yOut;
          } else {
            // Equal x leaves two cases. With equal y the point is doubled. Otherwise y2 = y1 + x1,
            // so q = −p and the sum is neutral. With x1 = 0 the point is its own negative, so it
            // is also neutral.
            if (y1.equals(y2) && !x1.isZero()) {
              left = left.setCoordinate(doubleAffinePoint(leftPoint));
            } else {
              // p = -q
              left = left.setNeutralPoint();
            }
          }
        }
      }
    }
    return left;
  }

  @Override
  PointPairLike createPointFromCoordinates(GenericFieldElement x, GenericFieldElement y) {
    return this.newPoint2(x, y);
  }

  @Override
  PointPairLike getNeutralRepresentation() {
    return this.neutralPoint();
  }

  @Override
  public ECPoint doublePoint(ECPoint point) {
    return !point.isNeutralPoint() ? point.setCoordinate(doubleAffinePoint((AffinePoint) point
        .coordinate)) : point;
  }

  @Override
  public int hashCode() {
    // Combines the field, a (this.x) and b (this.y).
    return (this.field2.hashCode() << 16) + (this.x.hashCode() << 8) + this.y.hashCode();
  }

  @Override
  public boolean isNeutralPoint(ECPoint point) {
    // The neutral point is the one with a null coordinate.
    return (point.coordinate == null);
  }

  @Override
  public ECPoint mixedAddPoint(ECPoint left, ECPoint right) {
    // With affine coordinates the mixed sum is the ordinary sum.
    return this.addPoint(left, right);
  }

  @Override
  public ECPoint negatePoint(ECPoint point) {
    if (!point.isNeutralPoint()) {
      AffinePoint affPt = (AffinePoint) point.coordinate;
      // y = -y - x = y + x in binary field
      affPt.y = affPt.y.add(affPt.x);
    }
    return point;
  }

  @Override
  public ECPoint scaledAddPoint(ECPoint left, ECPoint right) {
    // affine = scaled in the case of binary curves
    return this.addPoint(left, right);
  }

  @Override
  public ECPoint scaledDoublePoint(ECPoint point) {
    // affine = scaled in the case of binary curves
    return this.doublePoint(point);
  }

}
