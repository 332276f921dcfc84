package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm using Secure Hashing Algorithm (SHA-1) as hash-function
 * implementation as specified in ANSI X9.62. As opposed to
 * {@link SHAWithPlainECDSASignature}, signature values obtained with this engine are
 * encoded as an ASN.1 SEQUENCE of the two INTEGER components of the actual signature.
 *
 */
public final class SHAWithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new SHAWithECDSA signature object that uses the SHA-1 hash function.
   */
  public SHAWithECDSASignature() {
    // "SHA" is the standard JCA name for SHA-1, whose 160-bit output gives the 80-bit strength
    // passed here.
    super("SHA", SecurityStrength.S80_BITS);
  }

}
