package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm using Secure Hashing Algorithm (SHA-256) as
 * hash-function implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA256WithECDSASignature}, signed values obtained with this engine are encoded
 * as a simple concatenation of the two INTEGER components of the actual signature.
 *
 *
 */
public final class SHA256WithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new SHA256WithPlainECDSA signature object that uses the SHA-256 hash
   * function.
   */
  public SHA256WithPlainECDSASignature() {
    // Keep these arguments in step with SHA256WithECDSASignature; the two differ only in the base
    // class that sets the encoding.
    super("SHA-256", SecurityStrength.S128_BITS);
  }

}
