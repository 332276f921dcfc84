package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using SHA3-512 as hash-function implementation. Signature
 * values obtained with this engine are encoded as an ASN.1 SEQUENCE of the two INTEGER
 * components of the actual signature.
 *
 */
public final class SHA3_512WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHA3_512WithECDSA signature object that uses the SHA3-512 hash
   * function.
   */
  public SHA3_512WithECDSASignature() {
    // SHA3-512 outputs 512 bits, so its collision strength, and the level passed here, is 256
    // bits.
    super("SHA3-512", SecurityStrength.S256_BITS);
  }

}
