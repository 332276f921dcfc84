package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using Whirlpool as hash-function implementation. Signature
 * values obtained with this engine are encoded as an ASN.1 SEQUENCE of the two INTEGER
 * components of the actual signature.
 *
 */
public final class WhirlpoolWithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new WhirlpoolWithECDSA signature object that uses the Whirlpool hash
   * function.
   */
  public WhirlpoolWithECDSASignature() {
    // Whirlpool outputs 512 bits, so half of that, 256 bits, is the strength level passed with it.
    super("WHIRLPOOL", SecurityStrength.S256_BITS);
  }

}
