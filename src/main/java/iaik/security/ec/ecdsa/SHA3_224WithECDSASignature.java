package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using SHA3-224 as hash-function implementation. Signature
 * values obtained with this engine are encoded as an ASN.1 SEQUENCE of the two INTEGER
 * components of the actual signature.
 *
 */
public final class SHA3_224WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA3_224WithECDSA signature object that uses the SHA3-224 hash
   * function.
   */
  public SHA3_224WithECDSASignature() {
    // SHA3-224 outputs 224 bits, so its collision strength, and the level passed here, is 112
    // bits.
    super("SHA3-224", SecurityStrength.S112_BITS);
  }

}
