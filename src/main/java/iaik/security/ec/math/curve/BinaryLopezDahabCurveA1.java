package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Package private class for binary curves using projective coordinates (X : Y : Z : Z^2).
 */
final class BinaryLopezDahabCurveA1 extends ExtendedBinaryCurve implements
    BinaryCurve {

  /**
   * The F coefficient of this curve.
   */
  private final BigInteger order4;

  /**
   * The G coefficient of this curve.
   */
  private final BigInteger cofactor;

  /**
   * Precomputer for this curve.
   */
  private final ScalarDecomposer pointFactory;

  /**
   * Create a new binary curve from the curve's order {@code n}.
   * 
   * @param field
   *          The field the curve points shall be defined over
   * @param order
   *          The (sub)-group order of this curve.
   * @param generator
   *          The generator of this curve.
   * @param n1
   *          The F coefficient of this curve, or {@code null} to compute it.
   * @param n2
   *          The G coefficient of this curve, or {@code null} to compute it.
   */
  BinaryLopezDahabCurveA1(BinaryField field, BigInteger order,
      BinaryExtendedProjectivePoint generator, BigInteger n1, BigInteger n2) {
    // Passes the constant 1 as the curve parameter.
    super(field, Constants.BIG_1, order, generator);

    // Both coefficients must be given. If either is null, both are recomputed.
    if ((n1 == null) || (n2 == null)) {
      BigInteger[] sequence = BigIntegerSequences.computeSequence(this);
      n1 = sequence[0];
      n2 = sequence[1];
    }
    this.order4 = n1;
    this.cofactor = n2;

    this.pointFactory = new ScalarDecomposer(this);
  }

  // facade-methods
  @Override
  public final ECPoint squarePoint(ECPoint point) {
    // Keeps the fourth coordinate equal to Z^2. Example: Z = z and W = z^2 become Z = z^2 and W =
    // z^4. projZ takes the old W before W is replaced by a new squared element, so the two do not
    // share one object.
    BinaryExtendedProjectivePoint internal = (BinaryExtendedProjectivePoint) point.coordinate;
    // x ← x^2
    internal.projX = internal.projX.square();
    // y ← y^2
    internal.projY = internal.projY.square();
    // z ← z^2
    internal.projZ = internal.fourthCoordinate;
    internal.fourthCoordinate = internal.fourthCoordinate.squareOutOfPlace();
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
    // Unlike squarePoint, Z and the fourth coordinate are left as they are here.
    BinaryExtendedProjectivePoint n = (BinaryExtendedProjectivePoint) point.coordinate;
    // x ← x^2
    n.projX = n.projX.square();
    // y ← y^2
    n.projY = n.projY.square();
    return point;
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
    // Fixed for this class, unlike BinaryAffineCurve, which picks 4 or 2 from a.
    return 2;
  }

  @Override
  public final int getFieldDegree() {
    return this.field2.getM();
  }

  @Override
  public final int getSign() {
    // Always positive here, with no dependence on a.
    return 1;
  }

  @Override
  public final BigInteger getCoefficientF() {
    return this.order4;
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
