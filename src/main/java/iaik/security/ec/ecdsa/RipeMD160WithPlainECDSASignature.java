package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm using RipeMd160 as hash-function implementation as
 * specified in ANSI X9.62. As opposed to {@link RipeMD160WithECDSASignature}, signed
 * values obtained with this engine are encoded as a simple concatenation of the two
 * INTEGER components of the actual signature.
 *
 *
 */
public final class RipeMD160WithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new RipeMd160WithPlainECDSA signature object that uses the RipeMd160 hash
   * function.
   */
  public RipeMD160WithPlainECDSASignature() {
    // Keep these arguments in step with RipeMD160WithECDSASignature; the two differ only in the
    // base class that sets the encoding.
    super("RIPEMD160", SecurityStrength.S80_BITS);
  }

}
