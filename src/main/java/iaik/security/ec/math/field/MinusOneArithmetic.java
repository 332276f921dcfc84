/*
 * Arithmetic of GF(p^2) for r = -1, which QuadraticExtensionField selects when the non-residue
 * equals -1. With x^2 = -1, multiplying by r becomes a negation and the norm becomes a sum of
 * squares. Multiplication uses three base-field products and squaring two. The in-place forms
 * write the result into the first argument's fields and return it, while the OutOfPlace forms
 * build a new element of the stored field.
 */
package iaik.security.ec.math.field;

final class MinusOneArithmetic implements ArithmeticStrategy {

  private final QuadraticExtensionField field;

  public MinusOneArithmetic(QuadraticExtensionField field) {
    this.field = field;
  }

  @Override
  public final PrimeCharacteristicFieldElement multiplyByNonResidue(PrimeCharacteristicFieldElement a) {
    // Negation is all that multiplying by r = -1 takes, so no multiplication by a stored
    // non-residue is needed.
    return a.negate();
  }

  @Override
  public final PrimeFieldElement norm(QuadraticExtensionFieldElement q) {
    // a^2 - r b^2 with r = -1 is a^2 + b^2; for 2 + 3x the norm is 4 + 9 = 13.
    return (PrimeFieldElement) q.realPart.squareOutOfPlace().add(q.imaginaryPart.squareOutOfPlace());
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyElements(QuadraticExtensionFieldElement s,
      QuadraticExtensionFieldElement t) {
    // The result object is s itself, so after the call s holds s·t; its parts are first read into
    // a and b.
    final QuadraticExtensionFieldElement result = s;
    final PrimeCharacteristicFieldElement u;
    final PrimeCharacteristicFieldElement v;

    // Three products replace four: for s = 1 + 2x and t = 3 + 4x, ac = 3, bd = 8 and (a+b)(c+d) =
    // 21, so b' = 21 - 11 = 10 and a' = 3 - 8 = -5, matching (1+2x)(3+4x) with x^2 = -1. The sum
    // ac + bd is taken out of place before a' = ac - bd is formed from ac.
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
    result.imaginaryPart = u.multiply(v).subtract(ac.addOutOfPlace(bd));

    // a' = ac - bd
    result.realPart = ac.subtract(bd);

    return result;
  }

  @Override
  public final PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(PrimeCharacteristicFieldElement a) {
    // The in-place negation runs on the object returned by clone rather than on the argument.
    return this.multiplyByNonResidue(a.clone());
  }

  @Override
  public final QuadraticExtensionFieldElement squareElement(QuadraticExtensionFieldElement q) {
    final QuadraticExtensionFieldElement result = q;

    // (a+bx)^2 = (a-b) * (a+b) + 2ab * x with r = -1
    final PrimeCharacteristicFieldElement a = result.realPart;
    // With r = -1, a^2 + r b^2 = (a+b)(a-b); for 2 + 3x, p = 5 and q2 = -1 give a' = -5, and b' =
    // 2·6 = 12.
    final PrimeCharacteristicFieldElement b = result.imaginaryPart;

    // a' = (a+b)(a-b)
    final PrimeCharacteristicFieldElement p = a.addOutOfPlace(b);
    // The sum and difference are formed before the product a·b, so both come from the original a
    // and b.
    final PrimeCharacteristicFieldElement q2 = a.subtractOutOfPlace(b);

    // b' = 2ab
    final PrimeCharacteristicFieldElement r = a.multiply(b);

    result.realPart = p.multiply(q2);
    result.imaginaryPart = r.multiplyBy2();

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyElementsOutOfPlace(QuadraticExtensionFieldElement s,
      QuadraticExtensionFieldElement t) {
    // Same three-product scheme as multiplyElements, but u is reused to carry a' = ac - bd and the
    // parts go into a new element.
    PrimeCharacteristicFieldElement u;
    PrimeCharacteristicFieldElement v;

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
    final PrimeCharacteristicFieldElement ad_bc = u.multiply(v).subtract(ac.addOutOfPlace(bd));

    // a' = ac - bd
    u = ac.subtract(bd);

    final QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this.field);
    result.realPart = u;
    result.imaginaryPart = ad_bc;

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement squareElementOutOfPlace(QuadraticExtensionFieldElement q) {
    // (a+bx)^2 = (a-b) * (a+b) + 2ab * x with r = -1
    final PrimeCharacteristicFieldElement a = q.realPart;
    final PrimeCharacteristicFieldElement b = q.imaginaryPart;

    // a' = (a+b)(a-b)
    final PrimeCharacteristicFieldElement p = a.addOutOfPlace(b);
    final PrimeCharacteristicFieldElement q2 = a.subtractOutOfPlace(b);

    // b' = 2ab
    final PrimeCharacteristicFieldElement r = a.multiplyOutOfPlace(b);

    // As in squareElement, except that the product uses multiplyOutOfPlace and the parts go into a
    // new element instead of q.
    final QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this.field);
    result.realPart = p.multiply(q2);
    result.imaginaryPart = r.multiplyBy2();

    return result;
  }

}
