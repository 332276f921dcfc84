package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm using Whirlpool as hash-function implementation.
 * Signature values obtained with this engine are encoded as a simple concatenation of
 * the two INTEGER components of the actual signature.
 *
 *
 */
public final class WhirlpoolWithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new WhirlpoolWithPlainECDSA signature object that uses the Whirlpool hash
   * function.
   */
  public WhirlpoolWithPlainECDSASignature() {
    // Same arguments as WhirlpoolWithECDSASignature; only the base class, which sets the
    // concatenated encoding, differs.
    super("WHIRLPOOL", SecurityStrength.S256_BITS);
  }

}
