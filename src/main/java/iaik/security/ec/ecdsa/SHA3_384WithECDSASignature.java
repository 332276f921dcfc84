package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using SHA3-384 as hash-function implementation. Signature
 * values obtained with this engine are encoded as an ASN.1 SEQUENCE of the two INTEGER
 * components of the actual signature.
 *
 */
public final class SHA3_384WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA3_384WithECDSA signature object that uses the SHA3-384 hash
   * function.
   */
  public SHA3_384WithECDSASignature() {
    // SHA3-384 outputs 384 bits, so its collision strength, and the level passed here, is 192
    // bits.
    super("SHA3-384", SecurityStrength.S192_BITS);
  }

}
