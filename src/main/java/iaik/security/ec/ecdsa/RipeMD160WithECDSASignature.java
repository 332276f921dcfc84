package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using RipeMd160 as hash-function implementation as specified
 * in ANSI X9.62. As opposed to {@link RipeMD160WithPlainECDSASignature}, signature
 * values obtained with this engine are encoded as an ASN.1 SEQUENCE of the two INTEGER
 * components of the actual signature.
 *
 */
public final class RipeMD160WithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new RipeMd160WithECDSA signature object that uses the RipeMD160 hash
   * function.
   */
  public RipeMD160WithECDSASignature() {
    // RIPEMD-160 has a 160-bit output, and half of that gives the 80-bit strength passed along
    // with it.
    super("RIPEMD160", SecurityStrength.S80_BITS);
  }

}
