package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

import java.security.MessageDigest;

/**
 * The hash-to-point-handler of a curve.
 */
final class HashToPointMapper implements PointDecoder {

  /**
   * The parent curve
   */
  private final AbstractWeierstrassCurve curve;

  /**
   * The field of the curve.
   */
  private final PrimeCharacteristicField field;

  /**
   * The digest engine.
   */
  private final MessageDigest digest;

  /**
   * The precomputed square root of -3.
   */
  private final PrimeCharacteristicFieldElement sqrtNegThree;

  /**
   * The root-half-shift value.
   */
  private final PrimeCharacteristicFieldElement rootHalfShift;

  /**
   * Creates a new hash-to-point handler for the given curve.
   * @param curve  The output curve. Must not be {@code null}.
   * @param digest The digest algorithm to use. Must not be {@code null}.
   */
  public HashToPointMapper(final AbstractWeierstrassCurve curve, final MessageDigest digest) {
    this.curve = curve;
    this.field = curve.getPrimeField();
    this.digest = digest;

    // -3 must be a square in the prime field, or this root does not exist.
    this.sqrtNegThree = field.getOne().multiplyBy3().negate().squareRoot(false);
    // (sqrt(-3) - 1) / 2 is a nontrivial cube root of unity. It is the shift that the first x
    // candidate starts from.
    this.rootHalfShift = sqrtNegThree.subtractOutOfPlace(this.field.getOne()).divideBy2();
  }

  /**
   * The input is treated as a message to hash, not as an encoded point. The result depends only on
   * the input, because the random blinding below never changes a quadratic character.
   */
  @Override
  public ECPoint decompress(final byte[] binaryEncodedPoint) {
    // Hash the input message:
    final PrimeCharacteristicFieldElement t = this.field.toElement(this.digest.digest(binaryEncodedPoint));
    // Calculate w = (sqrt(-3) * t) / (1 + b + t^2):
    // NOTE: Reuse t^2 by multiplying in place:
    final PrimeCharacteristicFieldElement w = t.squareOutOfPlace().add(this.curve.getCoefB()).add(this.field.getOne()).invert().multiply(t).multiply(this.sqrtNegThree);
    // Calculate the fields x-coordinate candidates:
    final PrimeCharacteristicFieldElement x1 = this.rootHalfShift.subtractOutOfPlace(w.multiplyOutOfPlace(t));
    // The second candidate is -1 - x1.
    final PrimeCharacteristicFieldElement x2 = field.getOne().add(x1).negate();

    // Take three uniformly random values:
    final PrimeCharacteristicFieldElement r1 = this.field.getUniformlyRandomNonZeroElement();
    // Nonzero randomness is required. Multiplying by r^2 with r nonzero keeps the quadratic
    // character, so the blinding leaves the choice of candidate unchanged.
    final PrimeCharacteristicFieldElement r2 = this.field.getUniformlyRandomNonZeroElement();
    final PrimeCharacteristicFieldElement r3 = this.field.getUniformlyRandomNonZeroElement();

    final PrimeCharacteristicFieldElement r1Square = r1.square();
    final PrimeCharacteristicFieldElement r2Square = r2.square();
    final PrimeCharacteristicFieldElement r3Square = r3.square();

    // Compute the quadratic characters of x^3 + b for the first two candidates, blinded by random squares:
    final PrimeCharacteristicFieldElement x1Cubed = x1.clone().exponentiate(3);
    // Same character as x1^3 + b, because r1Square is a nonzero square.
    final int z1 = x1Cubed.addOutOfPlace(this.curve.getCoefB()).multiply(r1Square).getQuadraticCharacter();
    final PrimeCharacteristicFieldElement x2Cubed = x2.clone().exponentiate(3);
    final int z2 = x2Cubed.addOutOfPlace(this.curve.getCoefB()).multiply(r2Square).getQuadraticCharacter();
    PrimeCharacteristicFieldElement x3Cubed = null;

    // Maps the characters to a candidate. Java's % can be negative, so 3 is added before the final
    // % 3. Examples: z1 = 1 gives 0; z1 = -1, z2 = 1 gives ((-2 % 3) + 3) % 3 = 1; z1 = z2 = -1
    // gives 2.
    final int index = ((((z1 - 1) * z2) % 3) + 3) % 3;
    PrimeCharacteristicFieldElement x3 = null;
    // x3 and its cube are computed only when selected. They stay null otherwise.
    if (index == 2) {
      x3 = w.square().invert().add(this.field.getOne());
      x3Cubed = x3.clone().exponentiate(3);
    }

    // Entries for x3 may be null, but index only reaches slot 2 when x3 has been set.
    final PrimeCharacteristicFieldElement[] xzList = new PrimeCharacteristicFieldElement[]{x1, x2, x3};
    final PrimeCharacteristicFieldElement[] xCubedzList = new PrimeCharacteristicFieldElement[]{x1Cubed, x2Cubed, x3Cubed};

    // r3Square is a nonzero square, so this has the same character as t. The sign of y therefore
    // follows t.
    final PrimeCharacteristicFieldElement yCandidate = (r3Square.multiply(t));
    // Calculate the square root of x^3 + b, and, if yCandidate is not a square, negate it:
    PrimeCharacteristicFieldElement y = xCubedzList[index].add(this.curve.getCoefB()).squareRoot(false);
    // Negating when t is a non-square picks one of the two roots from t, so both signs of y can
    // occur.
    y = yCandidate.getQuadraticCharacter() < 0 ? y.negate() : y;

    return this.curve.newPoint(xzList[index], y);
  }
}
