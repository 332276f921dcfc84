package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * This class offers NAF-encoding (non-adjacent form) for big integers.
 */
final class NafEncoding {

  /**
   * The number to encode.
   */
  private final BigInteger value;

  /**
   * Three times the NAF encoded value.
   */
  private final BigInteger tripledValue;


  /**
   * Creates a new <tt>NafEncoding</tt> of a non-negative {@code input}.
   *
   * @param input the value to encode. It must be a non-negative number
   */
  public NafEncoding(final BigInteger input) {
    this.value = input;
    // Digit i is bit i of 3k minus bit i of k, so every digit is -1, 0 or 1. For k = 3: 3k = 1001b
    // and k = 0011b, giving digits 0, -1 at positions 2, 1, which means 3 = 4 - 1.
    this.tripledValue = input.multiply(Constants.BIG_3);
  } // NafEncoding(BigInteger)


  /**
   * Returns the number of digits required for the NAF encoding = max{numBits(k), numBits(3k)} - 1.
   *
   * @return the number of digits
   */
  public final int getDigitCount() {
    // For k = 5, 3k = 15 has 4 bits, giving 3 digits. For k = 0 the count is -1.
    return tripledValue.bitLength() - 1;
  }


  /**
   * Gets the digit at position {@code i} in the NAF of {@code value}.
   *
   * @param i the position
   * @return digit at position {@code i}
   */
  public final int getDigit(final int i) {
    return (tripledValue.testBit(i) ? 1 : 0) - (value.testBit(i) ? 1 : 0);
  }

} // class NafEncoding
