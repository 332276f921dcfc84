package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Implementation of binary curves with cofactor 2 or 4.
 *
 */
final class BinaryHomogeneousCurve extends ProjectiveBinaryCurve implements BinaryCurve {

  /**
   * The coefficient F.
   */
  private final BigInteger polyA;

  /**
   * The coefficient G.
   */
  private final BigInteger polyB;

  /**
   * The scalar decomposer for this curve.
   */
  private final ScalarDecomposer frobeniusHelper;

  /**
   * Create a binary curve. If <code>f</code> or <code>g</code> is
   * <code>null</code>, both coefficients are computed from the curve.
   *
   * @param field
   *          The finite field of the curve.
   * @param order
   *          The order of the generator.
   * @param coefficientB
   *          coefficient B.
   * @param generator
   *          The generator.
   * @param f
   *          coefficient F, or <code>null</code>.
   * @param g
   *          coefficient G, or <code>null</code>.
   */
  BinaryHomogeneousCurve(BinaryField field, BigInteger order, BigInteger coefficientB,
          ProjectiveCoordinates generator, BigInteger f, BigInteger g) {
    // For this class the coefficient A is always Constants.BIG_1.
    super(field, order, Constants.BIG_1,
            coefficientB, generator);

    // If either F or G is null, both are recomputed from the curve, and the one that was given is
    // discarded.
    if (f == null || g == null) {
      BigInteger[] polyAandB = BigIntegerSequences.computeSequence(this);
      this.polyA = polyAandB[0];
      this.polyB = polyAandB[1];
    } else {
      this.polyA = f;
      this.polyB = g;
    }

    // This is built after F and G are assigned, so both are set by the time this curve is passed
    // in.
    this.frobeniusHelper = new ScalarDecomposer(this);
  }

  @Override
  public final ECPoint squarePoint(ECPoint point) {
    // The point's coordinates are squared in place, and the same object is returned.
    ProjectiveCoordinates coords = (ProjectiveCoordinates) point.coordinate;

    // X' = X^2
    coords.projX = coords.projX.square();

    // Y' = Y^2
    coords.projY = coords.projY.square();

    // Z' = Z^2
    coords.projZ = coords.projZ.square();

    return point;
  }

  @Override
  public final PrecomputationMethod getMultiplyAlgorithm() {
    return super.getMultiplyAlgorithm();
  }

  @Override
  public final PrecomputedMultiplier createPrecomputedMultiplier(PrecomputationMethod method) {
    final PrecomputedMultiplier multiplier;

    // WNAF or null always gives WindowNafPrecomputer, whatever the field degree. Other methods use
    // the base class choice below degree 384. From 384 upward, COMB maps to NafWindowMultiplier
    // and anything else to WindowedPointMultiplier.
    if ((method == PrecomputationMethod.WNAF) || (method == null)) {
      multiplier = new WindowNafPrecomputer(this, true);
    } else if (this.getFieldDegree() < 384) {
      multiplier = super.createPrecomputedMultiplier(method);
    } else {
      switch (method) {
        case COMB:
          multiplier = new NafWindowMultiplier(this);
          break;
        default:
          multiplier = new WindowedPointMultiplier(this);
      }
    }

    return multiplier;
  }

  @Override
  public final void setPrecomputationMode(final ScalarRecoding method) {
    super.setPrecomputationMode(method);
  }

  @Override
  public final boolean isScaledTo(PointPairLike point) {
    return super.isScaledTo(point);
  }

  @Override
  public final ECPoint squarePointPartial(ECPoint point) {
    // Only X and Y are squared, and the same point object is modified and returned.
    ProjectiveCoordinates coords = (ProjectiveCoordinates) point.coordinate;

    // X' = X^2
    coords.projX = coords.projX.square();

    // Y' = Y^2
    coords.projY = coords.projY.square();

    // Z is left unchanged
    return point;
  }

  @Override
  public final PrecomputedMultiplier getDefaultMultiplier() {
    return super.getDefaultMultiplier();
  }

  @Override
  public final void setMultiplyAlgorithm(final PrecomputationMethod method) {
    super.setMultiplyAlgorithm(method);
  }

  @Override
  public final int getCofactor() {
    // The cofactor and the sign both depend on x being zero: 4 and -1 if it is zero, otherwise 2
    // and 1.
    return this.x.isZero() ? 4 : 2;
  }

  @Override
  public final int getFieldDegree() {
    return this.field2.getM();
  }

  @Override
  public final int getSign() {
    return this.x.isZero() ? -1 : 1;
  }

  @Override
  public final BigInteger getCoefficientF() {
    return this.polyA;
  }

  @Override
  public final BigInteger getCoefficientG() {
    return this.polyB;
  }

  @Override
  public final ECPoint getGenerator() {
    return super.getGenerator();
  }

  @Override
  public final ScalarDecomposer getPrecomputer() {
    return this.frobeniusHelper;
  }
}
