package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Package private class for binary Koblitz curves in Weierstrass normal form
 * {@code y^2 + x*y = x^3 + a*x^2 + 1}.
 */
final class BinaryAffineCurve extends BinaryCurveBase implements
    BinaryCurve {

  /**
   * The F coefficient of this Koblitz curve.
   */
  private final BigInteger order3;
  /**
   * The G coefficient of this Koblitz curve.
   */
  private final BigInteger cofactor;

  /**
   * Precomputer for this curve.
   */
  private final ScalarDecomposer pointFactory;

  /**
   * Create a new Koblitz curve in Weierstrass normal-form from the given Weierstrass parameter {@code a}.
   * 
   * @param field
   *          The field that over which this curve is defined.
   * @param a
   *          The binary Weierstrass parameter of this curve.
   * @param curveOrder
   *          The (sub)-group order of this curve.
   * @param generator
   *          The generator of this curve.
   * @param n1
   *          The F coefficient of this curve, or {@code null} to compute it.
   * @param n2
   *          The G coefficient of this curve, or {@code null} to compute it.
   */
  BinaryAffineCurve(BinaryField field, BigInteger a, BigInteger curveOrder, AffinePoint generator,
      BigInteger n1, BigInteger n2) {
    // b is fixed to 1.
    super(field, a, Constants.BIG_1, curveOrder, generator);

    // Both coefficients must be supplied to be used. If either one is null, both are recomputed
    // and the other given value is ignored.
    if ((n1 == null) || (n2 == null)) {
      BigInteger[] sequence = BigIntegerSequences.computeSequence(this);
      this.order3 = sequence[0];
      this.cofactor = sequence[1];
    } else {
      this.order3 = n1;
      this.cofactor = n2;
    }

    this.pointFactory = new ScalarDecomposer(this);
  }

  // facade-methods
  @Override
  public final ECPoint squarePoint(ECPoint point) {
    // Squares both affine coordinates in place and returns the same object. The neutral point has
    // no coordinates and is returned unchanged.
    if (!point.isNeutralPoint()) {
      AffinePoint internal = (AffinePoint) point.coordinate;
      internal.x = internal.x.square();
      internal.y = internal.y.square();
    }
    return point;
  }

  @Override
  public final PrecomputationMethod getMultiplyAlgorithm() {
    return super.getMultiplyAlgorithm();
  }

  @Override
  public final PrecomputedMultiplier createPrecomputedMultiplier(
      PrecomputationMethod algorithm) {
    PrecomputedMultiplier multiplier;
    // A null algorithm is treated like WNAF.
    if ((algorithm == PrecomputationMethod.WNAF) || (algorithm == null)) {
      multiplier = new WindowNafPrecomputer(this, true);
    } else if (this.getFieldDegree() < 384) {
      multiplier = super.createPrecomputedMultiplier(algorithm);
    } else {
      // for bigger curves, we will prefer different methods
      switch (algorithm) {
        case COMB:
          multiplier = new NafWindowMultiplier(this);
          break;
        default:
          multiplier = new WindowedPointMultiplier(this);
          break;
      }
    }
    return multiplier;
  }

  @Override
  public final void setPrecomputationMode(ScalarRecoding mode) {
    super.setPrecomputationMode(mode);
  }

  @Override
  public final boolean isScaledTo(PointPairLike point) {
    return super.isScaledTo(point);
  }

  // basic operations
  @Override
  public final ECPoint squarePointPartial(ECPoint point) {
    // With affine coordinates there is no Z, so partial squaring is the same as full squaring.
    return this.squarePoint(point);
  }

  // additional methods
  @Override
  public final PrecomputedMultiplier getDefaultMultiplier() {
    return super.getDefaultMultiplier();
  }

  // accessors

  @Override
  public final void setMultiplyAlgorithm(PrecomputationMethod mode) {
    super.setMultiplyAlgorithm(mode);
  }

  @Override
  public final int getCofactor() {
    // this.x holds the coefficient a, so this gives 4 when a is zero and 2 otherwise.
    return this.x.isZero() ? 4 : 2;
  }

  @Override
  public final int getFieldDegree() {
    return this.field2.getM();
  }

  @Override
  public final int getSign() {
    // Negative exactly when a is zero, matching the cofactor rule above.
    return this.x.isZero() ? -1 : 1;
  }

  @Override
  public final BigInteger getCoefficientF() {
    return this.order3;
  }

  @Override
  public final BigInteger getCoefficientG() {
    return this.cofactor;
  }

  @Override
  public final ECPoint getGenerator() {
    return super.getGenerator();
  }

  @Override
  public final ScalarDecomposer getPrecomputer() {
    return this.pointFactory;
  }

}
