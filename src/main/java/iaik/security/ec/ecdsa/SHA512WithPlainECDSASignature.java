package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm using Secure Hashing Algorithm (SHA-512) as
 * hash-function implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA512WithECDSASignature}, signature values obtained with this engine are
 * encoded as a simple concatenation of the two INTEGER components of the actual
 * signature.
 *
 *
 */
public final class SHA512WithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new SHA512WithPlainECDSA signature object that uses the SHA-512 hash
   * function.
   */
  public SHA512WithPlainECDSASignature() {
    // Keep these arguments in step with SHA512WithECDSASignature; the two differ only in the base
    // class that sets the encoding.
    super("SHA-512", SecurityStrength.S256_BITS);
  }

}
