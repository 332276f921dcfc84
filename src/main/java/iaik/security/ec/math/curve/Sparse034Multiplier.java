package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;

/**
 * Sparse multiplication for line values with non-zero coefficients 0, 3 and 4 of the sextic extension field.
 *
 */
final class Sparse034Multiplier implements SparseLineMultiplier {

  /**
   * Created on first use by getInstance. The class holds no state, so all callers share one
   * instance.
   */
  private static Sparse034Multiplier instance = null;
  
  /**
   * Private constructor.
   */
  private Sparse034Multiplier() {
  }
  
  /**
   * Singleton access.
   * 
   * @return the instance reference to the class
   */
  static Sparse034Multiplier getInstance() {
    if (instance == null) {
      instance = new Sparse034Multiplier();
    }
    return instance;
  }
 
  /**
   * {@inheritDoc}
   */
  @Override
  public final SexticExtensionFieldElement multiplyDenseSparse (final SexticExtensionFieldElement denseElement,
      final ExtensionFieldElement sparseElement) {
    // Used for TYPE_D twists, as selected by OptimalAtePairing.
    return denseElement.multiplyDenseSparse034 (sparseElement);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final SexticExtensionFieldElement multiplySparse (final SexticExtensionFieldElement sparseElement1, final ExtensionFieldElement sparseElement2) {
    return sparseElement1.multiplySparse034 (sparseElement2);
  }

}
