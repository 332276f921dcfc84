package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using Secure Hashing Algorithm (SHA-256) as hash-function
 * implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA256WithPlainECDSASignature}, signature values obtained with this engine are
 * encoded as an ASN.1 SEQUENCE of the two INTEGER components of the actual signature.
 *
 */
public final class SHA256WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA256WithECDSA signature object that uses the SHA-256 hash function.
   */
  public SHA256WithECDSASignature() {
    // SHA-256 gives 256 output bits; half of that, 128, is the collision strength passed here as
    // the level.
    super("SHA-256", SecurityStrength.S128_BITS);
  }

}
