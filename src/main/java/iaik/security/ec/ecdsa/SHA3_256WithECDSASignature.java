package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using SHA3-256 as hash-function implementation. Signature
 * values obtained with this engine are encoded as an ASN.1 SEQUENCE of the two INTEGER
 * components of the actual signature.
 *
 */
public final class SHA3_256WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA3_256WithECDSA signature object that uses the SHA3-256 hash
   * function.
   */
  public SHA3_256WithECDSASignature() {
    // SHA3-256 outputs 256 bits, so its collision strength, and the level passed here, is 128
    // bits.
    super("SHA3-256", SecurityStrength.S128_BITS);
  }

}
