package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm using Secure Hashing Algorithm (SHA-384) as
 * hash-function implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA384WithECDSASignature}, signature values obtained with this engine are
 * encoded as a simple concatenation of the two INTEGER components of the actual
 * signature.
 *
 *
 */
public final class SHA384WithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new SHA384WithPlainECDSA signature object that uses the SHA-384 hash
   * function.
   */
  public SHA384WithPlainECDSASignature() {
    // Keep these arguments in step with SHA384WithECDSASignature; the two differ only in the base
    // class that sets the encoding.
    super("SHA-384", SecurityStrength.S192_BITS);
  }

}
