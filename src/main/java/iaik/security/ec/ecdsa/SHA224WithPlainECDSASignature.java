package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm using Secure Hashing Algorithm (SHA-224) as
 * hash-function implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA224WithECDSASignature}, signed values obtained with this engine are encoded
 * as a simple concatenation of the two INTEGER components of the actual signature.
 *
 *
 */
public final class SHA224WithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new SHA224WithPlainECDSA signature object that uses the SHA-224 hash
   * function.
   */
  public SHA224WithPlainECDSASignature() {
    // Keep these arguments in step with SHA224WithECDSASignature; the two differ only in the base
    // class that sets the encoding.
    super("SHA-224", SecurityStrength.S112_BITS);
  }

}
