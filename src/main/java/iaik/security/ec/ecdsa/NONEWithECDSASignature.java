package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * ECDSA signature algorithm implementation using a raw "digest". As opposed to
 * {@link NONEWithPlainECDSASignature}, signature values obtained with this engine are
 * encoded as an ASN.1 SEQUENCE of the two INTEGER components of the actual signature.
 */
public final class NONEWithECDSASignature extends TruncatingEcdsaSignature {

  /**
   * Create a new NONEwithECDSA signature object that uses a raw digest engine.
   */
  public NONEWithECDSASignature() {
    // Same digest and 80-bit strength as the plain variant; only the base class, and so the
    // encoding, differs.
    super(new RawDigest(), SecurityStrength.S80_BITS);
  }

}
