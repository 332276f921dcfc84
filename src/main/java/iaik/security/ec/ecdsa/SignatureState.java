package iaik.security.ec.ecdsa;

/**
 * Enum representing the internal state of a signature engine.
 *
 */
enum SignatureState {

  /**
   * Uninitialized
   */
  UNINITIALIZED,

  /**
   * Initialized for signing
   */
  INITIALIZED_FOR_SIGNING,

  /**
   * Initialized for verification
   */
  INITIALIZED_FOR_VERIFICATION;

}
