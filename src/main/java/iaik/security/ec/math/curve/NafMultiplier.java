package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * This class implements the naive (not wNAF) multiplication of a point.
 */
final class NafMultiplier implements PointMultiplier {

  private static NafMultiplier instance;

  // Prohibit external entities from opening new NafMultipliers!
  private NafMultiplier() {
  }


  /**
   * Returns the singleton instance of this class.
   *
   * @return the singleton instance of this class
   */
  public static NafMultiplier getInstance() {
    // The instance is created on the first call and returned from then on.
    if (instance == null) {
      instance = new NafMultiplier();
    }
    return instance;
  }


  @Override
  public final ECPoint multiplyPoint(final ECPoint point, final BigInteger scalar) {
    ECPoint result = null;
    // The point is scaled so that mixed additions can be used. Its negation is prepared once for
    // the -1 digits.
    ECPoint basePoint = point.scalePoint();
    ECPoint negBasePoint = basePoint.clone().negatePoint();
    // encode the scalar in non-adjacent form
    NafEncoding nafEncoding = new NafEncoding(scalar);
    int nafLength = nafEncoding.getDigitCount();
    // The result starts at P for the leading digit, and the loop stops above position 0. For k = 5
    // (3k = 15, 3 digits): P, then 2P, then 4P + P = 5P. scalar must be positive.
    result = basePoint.clone();
    for (int i = nafLength - 1; i > 0; --i) {
      result = result.doublePoint();
      int currentDigit = nafEncoding.getDigit(i);
      if (currentDigit > 0) {
        result = result.mixedAddPoint(basePoint);
      } else if (currentDigit < 0) {
        result = result.mixedAddPoint(negBasePoint);
      }
    }
    return result;
  }

} // class NafMultiplier
