package iaik.security.ec.math.curve;

/**
 * This enum defines the different supported scalar recoding methods.
 */
enum ScalarRecoding {
  /**
   * createMultiplier treats a null recoding as WNAF.
   */
  NAF,
  WNAF;
}
