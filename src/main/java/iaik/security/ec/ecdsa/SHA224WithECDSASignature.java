package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using Secure Hashing Algorithm (SHA-224) as hash-function
 * implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA224WithPlainECDSASignature}, signature values obtained with this engine are
 * encoded as an ASN.1 SEQUENCE of the two INTEGER components of the actual signature.
 *
 */
public final class SHA224WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA224WithECDSA signature object that uses the SHA-224 hash function.
   */
  public SHA224WithECDSASignature() {
    // SHA-224 gives 224 output bits; half of that, 112, is the collision strength passed here as
    // the level.
    super("SHA-224", SecurityStrength.S112_BITS);
  }

}
