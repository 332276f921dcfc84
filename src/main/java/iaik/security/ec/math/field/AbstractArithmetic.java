package iaik.security.ec.math.field;

/**
 * Multiplication shared by the arithmetic strategies that only differ in the non-residue.
 */
abstract class AbstractArithmetic implements ArithmeticStrategy {

  final QuadraticExtensionField field;

  public AbstractArithmetic(QuadraticExtensionField field) {
    this.field = field;
  }

  @Override
  public QuadraticExtensionFieldElement multiplyElements(
      QuadraticExtensionFieldElement s,
      QuadraticExtensionFieldElement t) {
    // Karatsuba form: three base multiplications instead of four, plus one by r. Overwrites s, so
    // u and v must be formed before the in-place products ac and bd reuse s's coefficients.
    final QuadraticExtensionFieldElement result = s;
    final PrimeCharacteristicFieldElement u;
    final PrimeCharacteristicFieldElement v;

    final PrimeCharacteristicFieldElement a = s.realPart;
    final PrimeCharacteristicFieldElement b = s.imaginaryPart;
    final PrimeCharacteristicFieldElement c = t.realPart;
    final PrimeCharacteristicFieldElement d = t.imaginaryPart;

    // s = a + b x
    // t = c + d x
    // u = a+b
    u = a.addOutOfPlace(b);
    // v = c+d
    v = c.addOutOfPlace(d);
    // ac
    final PrimeCharacteristicFieldElement ac = a.multiply(c);
    // bd
    final PrimeCharacteristicFieldElement bd = b.multiply(d);

    // b' = (ad+bc) = (a+b)(c+d) - ac - bd
    result.imaginaryPart = u.multiply(v).subtract(ac).subtract(bd);

    // a' = ac + r.bd
    result.realPart = this.multiplyByNonResidue(bd).add(ac);

    return result;
  }

  @Override
  public QuadraticExtensionFieldElement multiplyElementsOutOfPlace(
      QuadraticExtensionFieldElement s,
      QuadraticExtensionFieldElement t) {
    final QuadraticExtensionFieldElement result;
    final PrimeCharacteristicFieldElement u;
    final PrimeCharacteristicFieldElement v;

    // s = a + b x
    // t = c + d x
    final PrimeCharacteristicFieldElement a = s.realPart;
    final PrimeCharacteristicFieldElement b = s.imaginaryPart;
    final PrimeCharacteristicFieldElement c = t.realPart;
    final PrimeCharacteristicFieldElement d = t.imaginaryPart;

    // u = a+b
    u = a.addOutOfPlace(b);
    // v = c+d
    v = c.addOutOfPlace(d);
    // ac
    final PrimeCharacteristicFieldElement ac = a.multiplyOutOfPlace(c);
    // bd
    final PrimeCharacteristicFieldElement bd = b.multiplyOutOfPlace(d);
    // b' = (ad+bc) = (a+b)(c+d) - ac - bd
    final PrimeCharacteristicFieldElement ad_bc = u.multiply(v).subtract(ac).subtract(bd);
    // Every intermediate here is fresh, so s and t are left unchanged.
    result = new QuadraticExtensionFieldElement(this.field);
    result.imaginaryPart = ad_bc;
    // a' = ac + r.bd
    result.realPart = this.multiplyByNonResidue(bd).add(ac);

    return result;
  }

}
