/*
 * Arithmetic of GF(p^2) for r = -2, which QuadraticExtensionField selects when the non-residue
 * equals -2. Multiplication is inherited from AbstractArithmetic, which calls multiplyByNonResidue
 * here, so a doubling and a negation stand in for a multiplication by r. The norm and squaring are
 * rewritten around the same shortcut.
 */
package iaik.security.ec.math.field;

final class MinusTwoArithmetic extends AbstractArithmetic {

  public MinusTwoArithmetic(QuadraticExtensionField field) {
    super(field);
  }

  @Override
  public final PrimeCharacteristicFieldElement multiplyByNonResidue(PrimeCharacteristicFieldElement a) {
    // r·a = -2a is a doubling followed by a negation.
    return a.multiplyBy2().negate();
  }

  @Override
  public final PrimeFieldElement norm(QuadraticExtensionFieldElement q) {
    // t = a^2 + 2*b^2 where r = nonResidue = -2
    final PrimeCharacteristicFieldElement a = q.realPart;
    final PrimeCharacteristicFieldElement b = q.imaginaryPart;
    // a^2 - r b^2 with r = -2 is a^2 + 2b^2; for 1 + x the norm is 1 + 2 = 3.
    return (PrimeFieldElement) a.squareOutOfPlace().add(b.squareOutOfPlace().multiplyBy2());
  }

  @Override
  public final PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(PrimeCharacteristicFieldElement a) {
    return a.multiplyBy2OutOfPlace().negate();
  }

  @Override
  public final QuadraticExtensionFieldElement squareElement(QuadraticExtensionFieldElement q) {
    final QuadraticExtensionFieldElement result = q;

    // (a + bx)^2 = (a^2 + r*b^2) + 2abx with r=-2
    final PrimeCharacteristicFieldElement a = result.realPart;
    // a^2 - 2b^2 is obtained as (a+b)(a-2b) + ab, so squaring needs two products: for 3 + x, e =
    // 4, f = 1, a' = 4 + 3 = 7 and b' = 6, matching (3+x)^2 = 9 - 2 + 6x.
    final PrimeCharacteristicFieldElement b = result.imaginaryPart;

    // ab
    final PrimeCharacteristicFieldElement ab = a.multiplyOutOfPlace(b);

    // a^2 - ab - 2*b^2 = (a+b)(a-2*b)
    final PrimeCharacteristicFieldElement e = a.addOutOfPlace(b);
    // ab and e are formed before this line, which computes f starting from a.
    final PrimeCharacteristicFieldElement f = a.subtract(b.multiplyBy2());

    result.realPart = e.multiply(f).add(ab);
    result.imaginaryPart = ab.multiplyBy2();

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement squareElementOutOfPlace(QuadraticExtensionFieldElement q) {
    final PrimeCharacteristicFieldElement ab;
    // (a + bx)^2 = (a^2 + r*b^2) + 2abx with r=-2
    final PrimeCharacteristicFieldElement a = q.realPart;
    final PrimeCharacteristicFieldElement b = q.imaginaryPart;

    // ab
    ab = a.multiplyOutOfPlace(b);

    // a^2 - ab - 2*b^2 = (a+b)(a-2*b)
    final PrimeCharacteristicFieldElement e = a.addOutOfPlace(b);
    // Here both the doubling and the subtraction use OutOfPlace forms, unlike squareElement, and
    // the parts go into a new element.
    final PrimeCharacteristicFieldElement f = a.subtractOutOfPlace(b.multiplyBy2OutOfPlace());

    final QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this.field);
    result.realPart = e.multiply(f).add(ab);
    result.imaginaryPart = ab.multiplyBy2();

    return result;
  }

}
