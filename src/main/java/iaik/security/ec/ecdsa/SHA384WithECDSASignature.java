package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using Secure Hashing Algorithm (SHA-384) as hash-function
 * implementation as specified in ANSI X9.62. As opposed to
 * {@link SHA384WithPlainECDSASignature}, signature values obtained with this engine are
 * encoded as an ASN.1 SEQUENCE of the two INTEGER components of the actual signature.
 *
 */
public final class SHA384WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA384WithECDSA signature object that uses the SHA-384 hash function.
   */
  public SHA384WithECDSASignature() {
    // SHA-384 gives 384 output bits; half of that, 192, is the collision strength passed here as
    // the level.
    super("SHA-384", SecurityStrength.S192_BITS);
  }

}
