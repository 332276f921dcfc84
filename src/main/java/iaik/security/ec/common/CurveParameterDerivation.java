package iaik.security.ec.common;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldElement;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.utils.CryptoUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Derives the curve parameter b of a user-defined elliptic curve from a seed.
 */
final class CurveParameterDerivation {

  /** The value one as byte array, added to the seed for each further block. */
  private static final byte[] oneByte = {1};

  /** The constant 27 used in the non-singularity check. */
  private static final BigInteger curveOffset = BigInteger.valueOf(27);

  /**
   * The domain label.
   */
  private static final byte[] domainLabel = iaik.utils.Util.toByteArray("4261736520706F696E74");

  /**
   * Derives a (pseudo-)random curve parameter <code>b</code> from the given seed such that the resulting curve
   * is non-singular. The seed is hashed block by block (incrementing the seed for each further block), the
   * concatenated hash values are truncated to the field size, and for prime fields <code>b</code> is computed as
   * the square root of <code>a^3 / r</code>, where <code>r</code> is the truncated hash value.
   *
   * @param field The field.
   * @param a The curve parameter a.
   * @param seed The seed from which to derive b.
   * @param hashFunction The hash function to use.
   * @return A (pseudo-)random b such that the resulting Curve is non-singular.
   * @throws InvalidCurveException In case no non-singular curve can be created from the given seed or
   * no b can be derived from it.
   */
  static BigInteger deriveCurveB(final Field field, final BigInteger a, final byte[] seed,
                                 final MessageDigest hashFunction) throws InvalidCurveException {
    final FieldTypes fieldType = field.getFieldType();
    final int derEncSeedLen = seed.length;
    // the bitsize of b is the same as q's bitsize
    final int fieldBitLength = field.getFieldSize();
    final int hashBitLength = hashFunction.getDigestLength() << 3;
    // number of hash blocks following the first one
    final int shiftCount = (fieldBitLength - 1) / hashBitLength;
    final int tmpBitLength = shiftCount * hashBitLength;
    // maskLength denotes the number of rightmost bits to get from the hash digest
    final int maskLength = fieldType == FieldTypes.BINARY_FIELD ? fieldBitLength - tmpBitLength :
            (fieldBitLength - tmpBitLength) - 1;
    // start with the original seed to derive its first block
    byte[] derivedSeed = seed.clone();
    BigInteger temp = Constants.BIG_0;
    for(int i = 0; i <= shiftCount; ++i) {
      final byte[] hashValue = hashFunction.digest(derivedSeed);
      // Blocks are concatenated with the first hash as the most significant part.
      temp = temp.add(new BigInteger(1, hashValue));
      if(i == shiftCount) {
        break;
      }
      temp = temp.shiftLeft(hashBitLength);
      // add one to the seed for the next block
      derivedSeed = CryptoUtils.addModBlockSize(derEncSeedLen, derivedSeed, oneByte);
    }
    // Only the rightmost maskLength + tmpBitLength bits are kept. In the 521-bit SHA-512 case, 520
    // of the 1024 hashed bits remain.
    BigInteger result = temp.mod(Constants.BIG_0.setBit(maskLength + tmpBitLength));
    // check the requirements for non-singular curves
    if(fieldType == FieldTypes.BINARY_FIELD) {
      // In a binary field the only requirement checked is that b is non-zero.
      if(result.signum() == 0) {
        throw new InvalidCurveException("Unable to create a non-singular curve from the given seed!");
      }
    } else {
      // A zero a is treated as a caller error, not as a bad seed. With a = 0, a^3 / r would be 0
      // as well.
      if(a.signum() == 0) {
        throw new IllegalArgumentException("a must not be 0!");
      }

      final FieldElement b = field.newElement(result);
      // 4*r + 27 must not be 0
      if(((PrimeFieldElement) b).multiplyByPowerOf2OutOfPlace(2).add(field.newElement(curveOffset)).isZero()) {
        throw new InvalidCurveException("Unable to create a non-singular curve from the given seed!");
      }
      final FieldElement mA = field.newElement(a);
      FieldElement bSquare = mA.multiply(mA.squareOutOfPlace());
      bSquare = bSquare.divide(b);
      final FieldElement root = bSquare.squareRoot();
      // A null root means a^3 / r has no square root in the field, so this seed cannot yield b.
      if(root == null) {
        throw new InvalidCurveException("Unable to derive b from the given seed!");
      }
      result = root.toBigInteger();
    }
    // this result is a suitable b
    return result;
  }
}
