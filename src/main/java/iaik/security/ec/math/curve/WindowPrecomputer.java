package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * This class implements width-w NAF point multiplication using a table of the
 * odd multiples of the point.
 */
final class WindowPrecomputer extends PrecomputedMultiplier {

  private final EllipticCurve curve;

  private final int width;


  /**
   * Creates a new <tt>WindowPrecomputer</tt> for {@code curve}.
   *
   * @param curve     the curve on which to operate
   * @param fixedBase {@code true} for the wider window of a fixed base point
   */
  WindowPrecomputer(final EllipticCurve curve, final boolean fixedBase) {
    this.curve = curve;
    // the widths the optimization level gives the Koblitz precomputer
    this.width = fixedBase ? WindowNafPrecomputer.alternateWindowWidth
        : WindowNafPrecomputer.defaultWindowWidth;
  }


  /**
   * Computes the width-w NAF of {@code k}: odd digits d with |d| &lt; 2<sup>w-1</sup> or zero,
   * least significant digit first, with no two nonzero digits among any w adjacent ones.
   *
   * @param k the non-negative scalar
   * @param w the width, at least 2
   * @return the digits of {@code k}
   */
  static int[] computeDigits(final BigInteger k, final int w) {
    final int modulus = 1 << w;
    final int[] digits = new int[k.bitLength() + 1];
    BigInteger rest = k;
    int i = 0;
    while (rest.signum() > 0) {
      if (rest.testBit(0)) {
        // the signed residue of rest modulo 2^w
        int digit = rest.intValue() & (modulus - 1);
        if (digit >= (modulus >>> 1)) {
          digit -= modulus;
        }
        digits[i] = digit;
        rest = rest.subtract(BigInteger.valueOf(digit));
      }
      rest = rest.shiftRight(1);
      i++;
    }
    return Arrays.copyOf(digits, i);
  }


  /**
   * Returns the width of the NAF used by this precomputer.
   *
   * @return the width w
   */
  int getWidth() {
    return width;
  }


  /**
   * Computes the table of the odd multiples <code>P, 3P, &hellip;, (2<sup>w-1</sup> - 1)P</code>
   * of {@code point}, scaled so that they can be added by mixed addition.
   *
   * @param point the point P
   * @return the table of {@code point}
   */
  WindowTable computeTable(final ECPoint point) {
    final ECPoint[] points = new ECPoint[1 << (width - 2)];
    points[0] = point.clone();
    if (points.length > 1) {
      final ECPoint twice = point.clone().doublePoint();
      for (int i = 1; i < points.length; i++) {
        points[i] = points[i - 1].clone().addPoint(twice);
      }
    }
    return new WindowTable(point.clone(), width, curve.scalePoints(points));
  }


  @Override
  final PrecomputationData computePrecomputation(final ECPoint point) {
    return computeTable(point);
  }


  /**
   * Multiplies the point of the given table by {@code scalar}, left to right: one doubling per
   * digit, then a mixed addition or subtraction of the table entry for each nonzero digit.
   *
   * @param precomputation the table of the point
   * @param scalar         the non-negative scalar
   * @return scalar times the point
   */
  @Override
  public final ECPoint multiplyWithData(final PrecomputationData precomputation, final BigInteger scalar) {
    final WindowTable table = (WindowTable) precomputation;
    final ECPoint[] points = table.getTablePoints();
    final int[] digits = computeDigits(scalar, table.getTableWidth());
    ECPoint result = curve.getNeutralPoint();
    for (int i = digits.length - 1; i >= 0; --i) {
      result = curve.doublePoint(result);
      final int digit = digits[i];
      if (digit > 0) {
        result = curve.mixedAddPoint(result, points[(digit - 1) >>> 1]);
      } else if (digit < 0) {
        result = curve.mixedSubtractPoint(result, points[(-digit - 1) >>> 1]);
      }
    }
    return result;
  }

} // class WindowPrecomputer
