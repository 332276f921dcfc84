/*
 * Arithmetic on elements a + b x of GF(p^2) with x^2 = r for one fixed non-residue r;
 * QuadraticExtensionField picks an implementation in its constructor and forwards products,
 * squares and norms to it.
 */
package iaik.security.ec.math.field;

/**
 * Arithmetic in GF(p^2) = GF(p)[x]/(x^2 - r) for a fixed non-residue r.
 */
interface ArithmeticStrategy {

  PrimeCharacteristicFieldElement multiplyByNonResidue(PrimeCharacteristicFieldElement b);

  /**
   * Returns a^2 - r b^2, by which QuadraticExtensionField.invert divides the conjugate.
   */
  PrimeFieldElement norm(QuadraticExtensionFieldElement q);

  QuadraticExtensionFieldElement multiplyElements(QuadraticExtensionFieldElement s,
      QuadraticExtensionFieldElement t);

  PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(PrimeCharacteristicFieldElement a);

  QuadraticExtensionFieldElement squareElement(QuadraticExtensionFieldElement q);

  QuadraticExtensionFieldElement multiplyElementsOutOfPlace(QuadraticExtensionFieldElement s,
      QuadraticExtensionFieldElement t);

  QuadraticExtensionFieldElement squareElementOutOfPlace(QuadraticExtensionFieldElement q);

}
