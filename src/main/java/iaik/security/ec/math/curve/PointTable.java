package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Row 0 holds the odd multiples P, 3P, 5P and so on of the point. Row 1 holds the same multiples
 * of curve.squarePoint applied to a clone of the point.
 */
final class PointTable implements PrecomputationData {

  final int width;

  final ECPoint[][] points;

  private final int size;


  /**
   * Creates a new <tt>PointTable</tt> for {@code point} with the given {@code width}.
   *
   * @param curve  the curve on which to operate
   * @param point  the point for which the table will be created
   * @param width the width of the precomputation
   */
  PointTable(final AbstractWeierstrassCurve curve, final ECPoint point, final int width) {
    this.width = width;
    // width must be at least 1. For example, width 4 gives 8 points per row: P, 3P, up to 15P.
    size = 1 << (this.width - 1);
    ECPoint[] p = computePoints(curve, point, size);
    ECPoint[] p2 = computePoints(curve, curve.squarePoint(point.clone()), size);
    // compute the scales of the points
    ECPoint[] wrapper = new ECPoint[size << 1];
    System.arraycopy(p, 0, wrapper, 0, size);
    System.arraycopy(p2, 0, wrapper, size, size);
    ECPoint[] scaledPoints = curve.scalePoints(wrapper);
    // put the scaled points into the tables and store their values
    System.arraycopy(scaledPoints, 0, p, 0, size);
    System.arraycopy(scaledPoints, size, p2, 0, size);
    points = new ECPoint[][]{ p, p2 };
  } // PointTable(AbstractWeierstrassCurve, ECPoint, int)


  /**
   * Computes the points <code>P</code>, <code>3P</code>, <code>5P</code>,
   * <code>&hellip;</code>, <code>(2 &middot; tableSize - 1)P</code> of the
   * given {@code basePoint}.
   *
   * @param curve the curve on which to operate
   * @param basePoint  the point <code>P</code>
   * @param tableSize  the number of points to compute
   * @return the points <code>P</code>, <code>3P</code>, <code>5P</code>,
   *         <code>&hellip;</code>, <code>(2 &middot; tableSize - 1)P</code> of
   *         the given {@code basePoint}
   */
  private static ECPoint[] computePoints(AbstractWeierstrassCurve curve, final ECPoint basePoint, final int tableSize) {
    // The scaled branch writes points[1] directly, so tableSize must be at least 2 there.
    ECPoint[] points = new ECPoint[tableSize];
    int curIndex = 1;
    points[0] = basePoint.clone();
    // 2P
    ECPoint p2 = null;
    // A scaled base point lets 3P be formed by a mixed addition. The loop then starts at index 2
    // instead of 1.
    if (basePoint.isScaled()) {
      p2 = curve.scaledDoublePoint(basePoint.clone());
      points[1] = p2.clone().mixedAddPoint(basePoint);
      curIndex = 2;
    } else {
      p2 = basePoint.clone().doublePoint();
    }
    for (; curIndex < tableSize; curIndex++) {
      // Each entry is the previous one plus 2P, which keeps every entry an odd multiple.
      points[curIndex] = points[curIndex - 1].clone().addPoint(p2);
    }
    return points;
  }


  /**
   * Returns the precomputed points.
   *
   * @return the precomputed points
   */
  public final ECPoint[][] getPoints() {
    return points;
  }


  /**
   * Returns the base point.
   *
   * @return the base point <code>P</code>
   */
  public final ECPoint getBasePoint() {
    return points[0][0];
  }


  /*
   * Methods of PrecomputationData.
   */
  @Override
  public final Object getData() {
    return getPoints();
  }


  @Override
  public final int getDataSize() {
    // This is the number of points in one row, not in both rows.
    return size;
  }


  @Override
  public final Object getOriginalValue() {
    return getBasePoint();
  }

} // class PointTable
