package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;

/**
 * Sparse multiplication for line values with non-zero coefficients 0, 2 and 3 of the sextic extension field.
 *
 */
final class Sparse023Multiplier implements SparseLineMultiplier {

  /**
   * Created on first use by getInstance. The class holds no state, so all callers share one
   * instance.
   */
  private static Sparse023Multiplier instance = null;
  
  /**
   * Private constructor.
   */
  private Sparse023Multiplier() {
  }
  
  /**
   * Singleton access.
   * 
   * @return the instance reference to the class
   */
  static Sparse023Multiplier getInstance() {
    if (instance == null) {
      instance = new Sparse023Multiplier();
    }
    return instance;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final SexticExtensionFieldElement multiplyDenseSparse (final SexticExtensionFieldElement denseElement,
                                                                final ExtensionFieldElement sparseElement) {
    // Used for every twist type other than TYPE_D, as selected by OptimalAtePairing.
    return denseElement.multiplyDenseSparse023 (sparseElement);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final SexticExtensionFieldElement multiplySparse (final SexticExtensionFieldElement sparseElement1,
                                                          final ExtensionFieldElement sparseElement2) {
    return sparseElement1.multiplySparse023 (sparseElement2);
  }

}
