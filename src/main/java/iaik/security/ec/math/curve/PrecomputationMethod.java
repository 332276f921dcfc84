package iaik.security.ec.math.curve;

/**
 * This enum defines the different supported precomputation methods.
 *
 */
enum PrecomputationMethod {
  /**
   * WNAF is also the default branch in createPrecomputedMultiplier.
   */
  WNAF,
  COMB,
  COMB2;
}
