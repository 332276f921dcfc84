package iaik.security.ec.math.field;

/**
 * Arithmetic for an arbitrary non-residue r.
 */
final class GenericNonResidueArithmetic extends AbstractArithmetic {

  public GenericNonResidueArithmetic(QuadraticExtensionField field) {
    super(field);
  }

  @Override
  public final PrimeCharacteristicFieldElement multiplyByNonResidue(PrimeCharacteristicFieldElement b) {
    // A general field multiplication by the stored non-residue.
    return b.multiply(this.field.nonResidue);
  }

  @Override
  public final PrimeFieldElement norm(QuadraticExtensionFieldElement q) {
    final PrimeCharacteristicFieldElement a = q.realPart;
    final PrimeCharacteristicFieldElement b = q.imaginaryPart;

    // t = a^2 - r*b^2 where r = nonResidue
    return (PrimeFieldElement) a.squareOutOfPlace().subtract(
        this.multiplyByNonResidue(b.squareOutOfPlace()));
  }

  @Override
  public final PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(
      PrimeCharacteristicFieldElement b) {
    return b.multiplyOutOfPlace(this.field.nonResidue);

  }

  @Override
  public final QuadraticExtensionFieldElement squareElement(QuadraticExtensionFieldElement q) {
    // Overwrites q. ab and t = a + b are formed before result.b goes into the in-place
    // multiplyByNonResidue. (a+b)(r*b+a) = a^2 + r*b^2 + ab + r*ab, and the two subtractions leave
    // a^2 + r*b^2.
    final QuadraticExtensionFieldElement result = q;
    final PrimeCharacteristicFieldElement t;

    // (a + bx)^2 = (a^2 + r*b^2) + 2abx with r = nonResidue

    // common product ab
    final PrimeCharacteristicFieldElement ab = result.realPart.multiplyOutOfPlace(result.imaginaryPart);

    // a' = a^2+ r*b^2 = (a+b)(r*b+a) - ab - r*ab

    // (a+b)
    t = result.realPart.addOutOfPlace(result.imaginaryPart);

    // (r*b + a)
    result.realPart = t.multiply(this.multiplyByNonResidue(result.imaginaryPart).add(result.realPart)).subtract(
            ab).subtract(this.multiplyByNonResidueOutOfPlace(ab));

    // b' = 2ab
    result.imaginaryPart = ab.multiplyBy2();

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement squareElementOutOfPlace(QuadraticExtensionFieldElement q) {
    PrimeCharacteristicFieldElement t;
    final PrimeCharacteristicFieldElement ab;
    final PrimeCharacteristicFieldElement rb;

    // (a + bx)^2 = (a^2 + r*b^2) + 2abx with r = nonResidue
    final PrimeCharacteristicFieldElement a = q.realPart;
    final PrimeCharacteristicFieldElement b = q.imaginaryPart;

    // common product ab
    ab = a.multiplyOutOfPlace(b);

    // a' = a^2+ r*b^2 = (a+b)(r*b+a) - ab - r*ab

    // (a+b)
    t = a.addOutOfPlace(b);

    // (r*b + a)
    rb = this.multiplyByNonResidueOutOfPlace(b).add(a);

    // q.a and q.b are read only through OutOfPlace calls, so q is left unchanged.
    final QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this.field);

    // a' = (a+b)(r*b + a) - ab - r*ab
    result.realPart = t.multiply(rb).subtract(ab).subtract(
        this.multiplyByNonResidueOutOfPlace(ab));

    // b' = 2ab
    result.imaginaryPart = ab.multiplyBy2();

    return result;
  }

}
