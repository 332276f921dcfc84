package iaik.security.ec.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.ECPoint;

/**
 * Collection of static utility functions.
 */
public final class Util {

  /**
   * Private constructor to prevent instantiation.
   */
  private Util() {
  }

  /**
   * Computes an initial estimate for the square root of the given BigInteger.
   * @param bigInt The BigInteger to compute the initial estimate for.
   * @return The computed initial estimate.
   */
  private static BigInteger initialSqrtEstimate(final BigInteger bigInt) {
    // The estimate is the power of two 2^(adaptedBitLength >>> 1). For 100 (7 bits) it is 2^3 = 8.
    // For 255 (8 bits, adapted to 7) it is also 8.
    final int bitLength = bigInt.bitLength();
    // make bitLength odd
    final int adaptedBitLength = (bitLength & 1) == 0 ? bitLength - 1 : bitLength;
    return Constants.BIG_0.setBit(adaptedBitLength >>> 1);
  }

  /**
   * Tests whether the given {@link SecureRandom} is a NIST SP800-90 PRNG offering at least the given
   * security strength.
   *
   * @param random The {@link SecureRandom} to test.
   * @param securityStrength The desired security strength.
   * @throws NullPointerException In case <code>random</code> or <code>securityStrength</code> is <code>null</code>.
   * @throws IllegalArgumentException In case the PRNG is not a SP800-90 PRNG or is too weak.
   */
  public static void checkSecureRandom(final SecureRandom random, final SecurityStrength securityStrength) {
    // Nulls are rejected before getAlgorithm is called on random.
    if(random == null || securityStrength == null) {
      throw new NullPointerException("At least one of random, securityStrength is null!");
    } else if(!random.getAlgorithm().endsWith("SP80090")) {
      throw new IllegalArgumentException("The PRNG is not a NIST SP800-90 PRNG!");
    } else if(!SecurityStrength.isStrengthSupported(random, securityStrength)) {
      throw new IllegalArgumentException("The PRNG does not have the required security strength of at least " +
                                         securityStrength.getBits() + " bits!");
    }
  }

  /**
   * Converts the the given <code>BigInteger</code> value into a octet string of at least <code>length</code> octets
   * length. This octet string will have the same length for all elements which have the same bitLength.
   *
   * @param elem   The <code>BigInteger</code> to encode into an octet string. Must be positive.
   * @param length The minimum length for the octet string, in bytes.
   * @return The encoded octet string.
   */
  public static byte[] intToOctetString(final BigInteger elem, final int length) {
    // toByteArray is two's complement, so a positive value with its top bit set gets a leading
    // 0x00. The byte[] overload strips that byte.
    return Util.intToOctetString(elem.toByteArray(), length);
  }

  /**
   * Converts the the given <code>byte[]</code> value - representing a positive BigInteger in big-endian encoding - into
   * an octet string of at least <code>length</code> octets length. This octet string will have the same length for all
   * elements which have the same bitLength.
   *
   * @param elem   The <code>byte[]</code> to encode into an octet string.
   * @param length The minimum length for the octet string, in bytes.
   * @return The encoded octet string.
   */
  public static byte[] intToOctetString(final byte[] elem, final int length) {
    if(elem == null) {
      throw new NullPointerException("elem is null");
    }
    // Only one leading zero byte is skipped. A result longer than length is never truncated.
    int elemLen = elem.length;
    int offset = 0;
    // skip a leading zero sign byte
    if(elem[0] == 0) {
      --elemLen;
      ++offset;
    }
    final int octetStringLength = elemLen < length ? length : elemLen;
    final byte[] result = new byte[octetStringLength];
    // Example: elem {0x00, 0xFF} with length 4 gives elemLen 1, offset 1 and addedBytes 4 - 2 + 1
    // = 3, so the result is {0, 0, 0, 0xFF}.
    final int addedBytes = octetStringLength - elem.length + offset;
    System.arraycopy(elem, offset, result, addedBytes, elem.length - offset);
    // "fill up" the result with zeros - this may not be necessary
    for(int i = 0; i < addedBytes; ++i) {
      result[i] = 0;
    }
    return result;
  }

  /**
   * Efficiently computes the square root for a given <code>BigInteger</code>.
   * Throws an {@link IllegalArgumentException} if the provided argument is negative.
   * Computation should converge quite fast because of the pretty good initial estimate.
   * @param number The <code>BigInteger</code> for which to compute the square root.
   * @return The computed square root.
   */
  public static BigDecimal sqrt(final BigInteger number) {
    // The result is a BigDecimal with 40 decimal places, not an integer root.
    if(number.signum() < 0) {
      throw new IllegalArgumentException();
    }
    final BigDecimal N = new BigDecimal(number);
    BigDecimal nextEstimate = Constants.BIG_DECIMAL_0;
    BigDecimal estimate = new BigDecimal(initialSqrtEstimate(number));
    int iterations = 0;
    do {
      // Newton iteration
      nextEstimate = N.divide(estimate, 40, BigDecimal.ROUND_HALF_UP).add(estimate).divide(Constants.BIG_DECIMAL_2,
          40, BigDecimal.ROUND_HALF_UP);
      // The error is exactly zero only if the estimate squares to N. A terminating decimal can do
      // that only when N is a perfect square, so for any other N the loop always runs the full 100
      // iterations.
      BigDecimal error = N.subtract(nextEstimate.multiply(nextEstimate));
      estimate = nextEstimate;
      if(++iterations >= 100 || error.abs().signum() <= 0) {
        break;
      }
    } while(true);
    return estimate;
  }

  /**
   * Returns a human readable representation of the provided Point on an elliptic curve.
   *
   * @param p The ECPoint to convert to a human-readable form.
   * @return The human-readable representation of the provided Point.
   * @throws NullPointerException In case <code>p</code> is <code>null</code>.
   */
  public static String toString(final ECPoint p) {
    if(p == null) {
      throw new NullPointerException("p is null!");
    }
    return "(" + p.getAffineX().toString(16) + ", " + p.getAffineY().toString(16) + ")";
  }
}
