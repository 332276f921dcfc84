package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using Secure Hashing Algorithm (SHA-512) as hash-function
 * implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA512WithPlainECDSASignature}, signature values obtained with this engine are
 * encoded as an ASN.1 SEQUENCE of the two INTEGER components of the actual signature.
 *
 */
public final class SHA512WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA512WithECDSA signature object that uses the SHA-512 hash function.
   */
  public SHA512WithECDSASignature() {
    // SHA-512 gives 512 output bits; half of that, 256, is the collision strength passed here as
    // the level.
    super("SHA-512", SecurityStrength.S256_BITS);
  }

}
