package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Table of the odd multiples <code>P, 3P, 5P, &hellip;</code> of a point, as used by the width-w
 * NAF multiplication of {@link WindowPrecomputer} and {@link WindowMultiplier}.
 */
final class WindowTable implements PrecomputationData {

  /**
   * The point the table was computed for.
   */
  private final ECPoint point;

  /**
   * The width of the NAF the table serves.
   */
  private final int width;

  /**
   * Slot i holds (2i + 1)P, scaled where the curve allows it.
   */
  private final ECPoint[] points;


  /**
   * Creates a new <tt>WindowTable</tt>.
   *
   * @param point  the point the table was computed for
   * @param width  the width of the NAF the table serves
   * @param points the odd multiples of {@code point}
   */
  WindowTable(final ECPoint point, final int width, final ECPoint[] points) {
    this.point = point;
    this.width = width;
    this.points = points;
  }


  /**
   * Returns the odd multiples of the point.
   *
   * @return the points <code>P, 3P, &hellip;, (2<sup>w-1</sup> - 1)P</code>
   */
  final ECPoint[] getTablePoints() {
    return points;
  }


  /**
   * Returns the width of the NAF this table serves.
   *
   * @return the width w
   */
  final int getTableWidth() {
    return width;
  }


  @Override
  public final Object getData() {
    return getTablePoints();
  }


  @Override
  public final int getDataSize() {
    return points.length;
  }


  @Override
  public final Object getOriginalValue() {
    return point;
  }

} // class WindowTable
