package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm using Secure Hashing Algorithm (SHA-1) as hash-function
 * implementation as specified in ANSI X9.62. As opposed to
 * {@link SHAWithECDSASignature}, signed values obtained with this engine are encoded as a
 * simple concatenation of the two INTEGER components of the actual signature.
 *
 *
 */
public final class SHAWithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new SHAWithPlainECDSA signature object that uses the SHA-1 hash function.
   */
  public SHAWithPlainECDSASignature() {
    // Keep these arguments in step with SHAWithECDSASignature; the two differ only in the base
    // class that sets the encoding.
    super("SHA", SecurityStrength.S80_BITS);
  }

}
