package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * This class represents finite prime fields over {@link BigInteger}s where the modulus is relatively close to a power
 * of two.
 */
final class SpecialModulusPrimeField extends AbstractPrimeField
{
  /**
   * Thrown when trying to construct a {@link SpecialModulusPrimeField}'s instance with an invalid modulus.
   */
  public static final class InvalidPrimeException extends Exception
  {
    private static final long serialVersionUID = -8203083095776264381L;
  }

  /** The lowest 32-bit word of 2^bitLength - p. */
  private final long montgomeryInverse;

  /**
   * Construct an {@link SpecialModulusPrimeField} with the given prime modulus.
   * 
   * @param newModulus
   *          The prime modulus to use for this field.
   * @throws SpecialModulusPrimeField.InvalidPrimeException
   *           Thrown if the given modulus is an invalid prime for this field implementation.
   */
  SpecialModulusPrimeField(final BigInteger newModulus) throws SpecialModulusPrimeField.InvalidPrimeException
  {
    this(newModulus, true);
  }

  /**
   * Construct an {@link SpecialModulusPrimeField} with the given prime modulus.
   * 
   * @param newModulus
   *          The prime modulus to use for this field.
   * @param checkModulus
   *          Flag passed on to the superclass constructor.
   * @throws SpecialModulusPrimeField.InvalidPrimeException
   *           Thrown if the given modulus is an invalid prime for this field implementation.
   */
  SpecialModulusPrimeField(final BigInteger newModulus, final boolean checkModulus)
      throws SpecialModulusPrimeField.InvalidPrimeException
  {
    // The superclass constructor runs first and alone receives checkModulus. The shape check below
    // always runs, whatever that flag is.
    super(newModulus, checkModulus);

    if (!isValidModulus(newModulus))
    {
      throw new SpecialModulusPrimeField.InvalidPrimeException();
    }

    // r = 2^bitLength, so r - p is the positive gap below that power of two; for a valid modulus
    // it has 33 bits.
    final BigInteger r = BigInteger.ZERO.setBit(bitLength);
    // Only the lowest 32-bit word of r - p is kept, masked to an unsigned value held in a long.
    montgomeryInverse = elementFactory.fromBigInteger(r.subtract(getP())).words[0] & 0xFFFFFFFFL;
  }

  @SuppressWarnings("PMD.AvoidBranchingStatementAsLastInLoop")
  private MultiWordInteger montgomeryReduce(final MultiWordInteger oldValue, final MultiWordInteger maskedValue)
  {
    MultiWordInteger result = oldValue.clearTopWord();
    // At most three addScaled passes, ending early once maskedValue is zero.
    for (int i = 0; i < 3; i++)
    {
      if (maskedValue.isZero())
      {
        break;
      }
      result = maskedValue.addScaled(montgomeryInverse, result);
    }

    // Repeats until the magnitude is below the modulus.
    while (result.compareMagnitude(modulus) >= 0)
    {
      result = result.subtractFromThis(modulus);
    }

    return result;
  }

  /**
   * @param newModulus
   *          The modulus to check.
   * @return true if the bit length n of the given modulus is a multiple of 32 and <tt>2^n - modulus</tt> has exactly
   *         33 bits.
   */
  static boolean isValidModulus(final BigInteger newModulus)
  {
    // Example: a 256-bit p passes only when 2^256 - p lies in [2^32, 2^33 - 1]. A bit length such
    // as 255 fails at once, and so do sizes outside 160 to 256 bits, whose element classes have no
    // addScaled for the reduction.
    boolean result = false;
    final int bitSize = newModulus.bitLength();
    if ((bitSize % 32) == 0 && bitSize >= 160 && bitSize <= 256)
    {
      final BigInteger delta = newModulus.subtract(Constants.BIG_0.setBit(bitSize));
      if (delta.signum() < 0)
      {
        final BigInteger negated = delta.negate();
        if (negated.bitLength() == 33)
        {
          result = true;
        }
      }
    }
    return result;
  }

  @Override
  final MultiWordInteger reduceAfterShift(final MultiWordInteger sum)
  {
    return montgomeryReduce(sum, sum.highWordValue());
  }

  @Override
  final MultiWordInteger reduceProduct(final MultiWordInteger product)
  {
    return montgomeryReduce(product, product.upperHalfValue());
  }
}
