package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;

/**
 * Multiplication of sextic extension field elements by sparse line values.
 *
 */
interface SparseLineMultiplier {

  /**
   * Multiplies an element with another (sparse) element.
   * 
   * @param denseElement the dense extension field element
   * @param sparseElement the sparse extension field element
   * @return \f$denseElement * sparseElement \f$
   */
  public SexticExtensionFieldElement multiplyDenseSparse (SexticExtensionFieldElement denseElement,
                                                          ExtensionFieldElement sparseElement);

  /**
   * Multiplies a sparse element with another (sparse) element.
   * 
   * @param sparseElement1 the first sparse extension field element
   * @param sparseElement2 the second sparse extension field element
   * @return sparseElement1 * sparseElement2
   */
  public SexticExtensionFieldElement multiplySparse (SexticExtensionFieldElement sparseElement1,
                                                     ExtensionFieldElement sparseElement2);

}
