/*
 * Extends LopezDahabCurve with two extra coefficients, F and G, and a ScalarDecomposer built for
 * the curve. Points are squared in place by squaring their projective coordinates. Cofactor and
 * sign follow from whether the inherited field x is zero. Fields of degree 384 or more switch to
 * different precomputed multipliers, and the remaining overrides delegate to the superclass and
 * are final.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

final class
BinaryCurveWithCoefficients extends LopezDahabCurve
        implements BinaryCurve {

  private final BigInteger coefficientF;
  private final BigInteger coefficientG;
  private final ScalarDecomposer precomputation;


  BinaryCurveWithCoefficients(BinaryField field, BigInteger a, BigInteger b,
                              BinaryProjectivePoint generator,
                              BigInteger shiftedF, BigInteger shiftedG) {
    super(field, a, Constants.BIG_1, b, generator);
    // If either supplied value is null, both F and G come from BigIntegerSequences.computeSequence
    // for this curve, so a single non-null value is discarded.
    if (shiftedF == null || shiftedG == null) {
      BigInteger[] coefficients = BigIntegerSequences.computeSequence(this);
      this.coefficientF = coefficients[0];
      this.coefficientG = coefficients[1];
    } else {
      this.coefficientF = shiftedF;
      this.coefficientG = shiftedG;
    }
    this.precomputation = new ScalarDecomposer(this);
  }


  @Override
  public final ECPoint squarePoint(ECPoint p) {
    // Mutates the coordinate object of p and returns that same instance; p must carry a
    // BinaryProjectivePoint or the cast throws ClassCastException.
    BinaryProjectivePoint coordinate = (BinaryProjectivePoint) p.coordinate;
    coordinate.projX = coordinate.projX.square();
    coordinate.projY = coordinate.projY.square();
    coordinate.projZ = coordinate.projZ.square();
    return p;
  }


  @Override
  public final PrecomputationMethod getMultiplyAlgorithm() {
    return super.getMultiplyAlgorithm();
  }


  @Override
  public final PrecomputedMultiplier createPrecomputedMultiplier(
          PrecomputationMethod method) {
    PrecomputedMultiplier result;
    // WNAF or null gives a WindowNafPrecomputer. Other methods use the superclass choice below
    // degree 384. At degree 384 or above, COMB gives NafWindowMultiplier and any other method
    // gives WindowedPointMultiplier; for example, COMB at degree 409 yields NafWindowMultiplier.
    if (method == PrecomputationMethod.WNAF || method == null) {
      result = new WindowNafPrecomputer(this, true);
    } else if (getFieldDegree() < 384) {
      result = super.createPrecomputedMultiplier(method);
    } else {
      switch (method) {
        case COMB:
          result = new NafWindowMultiplier(this);
          break;
        default:
          result = new WindowedPointMultiplier(this);
      }
    }
    return result;
  }


  @Override
  public final void setPrecomputationMode(ScalarRecoding method) {
    super.setPrecomputationMode(method);
  }


  @Override
  public final boolean isScaledTo(PointPairLike coordinates) {
    return super.isScaledTo(coordinates);
  }


  @Override
  public final ECPoint squarePointPartial(ECPoint p) {
    // Unlike squarePoint, Z is left unchanged.
    BinaryProjectivePoint coordinate = (BinaryProjectivePoint) p.coordinate;
    coordinate.projX = coordinate.projX.square();
    coordinate.projY = coordinate.projY.square();
    return p;
  }


  @Override
  public final PrecomputedMultiplier getDefaultMultiplier() {
    return super.getDefaultMultiplier();
  }


  @Override
  public final void setMultiplyAlgorithm(PrecomputationMethod
                                                 multiplyAlgorithm) {
    super.setMultiplyAlgorithm(multiplyAlgorithm);
  }


  @Override
  public final int getCofactor() {
    // Cofactor and sign both depend only on whether a (x) is zero: zero gives 4 and -1, nonzero gives
    // 2 and 1.
    return x.isZero() ? 4 : 2;
  }


  @Override
  public final int getFieldDegree() {
    // The degree is getM of the binary field held in field2.
    return field2.getM();
  }


  @Override
  public final int getSign() {
    return x.isZero() ? -1 : 1;
  }


  @Override
  public final BigInteger getCoefficientF() {
    return coefficientF;
  }


  @Override
  public final BigInteger getCoefficientG() {
    return coefficientG;
  }


  @Override
  public final ECPoint getGenerator() {
    return super.getGenerator();
  }


  @Override
  public final ScalarDecomposer getPrecomputer() {
    return precomputation;
  }
}
