/*
 * Computes two-point and multi-point products by running separate single-point multiplications and
 * adding the results. The generator term uses the precomputed table taken from the curve's default
 * multiplier, which makeAffine refreshes. makeProjective stores a second base, which addScalars
 * needs, so it must be called first.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * This class computes combined point multiplications from single point
 * multiplications. Only the {@code fixedBaseTable} is precomputed.
 */
final class DualMultiplier implements PointArithmetic {

  private final EllipticCurve curve;
  private final PrecomputedMultiplier fixedBaseTable;
  private final PointMultiplier scalarMultiplier;
  private ECPoint secondBase;

  public DualMultiplier(final EllipticCurve curve) {
    this.curve = curve;
    this.fixedBaseTable = curve.getDefaultMultiplier();
    this.scalarMultiplier = curve.getMultiplier();
    this.secondBase = null;
  }


  @Override
  public final ECPoint simultaneousMultiply(
      final ECPoint pointP,
      final BigInteger scalarK,
      final ECPoint pointQ,
      final BigInteger scalarL
  ) {
    // kP and lQ are computed independently and then added with one point addition.
    return scalarMultiplier.multiplyPoint(pointP, scalarK).addPoint(scalarMultiplier.multiplyPoint(pointQ, scalarL));
  }


  @Override
  public final ECPoint multiplyAdd(final BigInteger scalarU, final ECPoint pointP, final BigInteger scalarV) {
    // scalarU multiplies the table's precomputed base, while scalarV multiplies pointP.
    return scalarMultiplier.multiplyPoint(pointP, scalarV).addPoint(fixedBaseTable.multiplyBase(scalarU));
  }


  @Override
  public final ECPoint addScalars(final BigInteger scalarU, final BigInteger scalarV) {
    return multiplyAdd(scalarU, secondBase, scalarV);
  }


  @Override
  public final ECPoint multiplySum(final BigInteger[] scalars, final ECPoint[] points) {
    ECPoint result = curve.getNeutralPoint();
    // Empty arrays yield the neutral point; points must be at least as long as scalars, or
    // indexing fails.
    for (int i = scalars.length - 1; i >= 0; --i) {
      result = result.addPoint(scalarMultiplier.multiplyPoint(points[i].clone(), scalars[i]));
    }
    return result;
  } // multiplySum(BigInteger[], ECPoint[])


  @Override
  public final void makeAffine(final ECPoint point) {
    fixedBaseTable.updatePrecomputation(point);
  }


  @Override
  public final void makeProjective(final ECPoint point) {
    this.secondBase = point;
  }

} // class DualMultiplier
