package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Plain ECDSA signature algorithm implementation using a raw "digest". As opposed to
 * {@link NONEWithECDSASignature}, signed values obtained with this engine are encoded
 * as a simple concatenation of the two INTEGER components of the actual signature.
 */
public final class NONEWithPlainECDSASignature extends DirectEcdsaSignature {

  /**
   * Create a new NONEwithPlainECDSA signature object that uses a raw digest engine.
   */
  public NONEWithPlainECDSASignature() {
    // Same arguments as NONEWithECDSASignature; with no real hash to bound it, the 80-bit strength
    // is a fixed choice.
    super(new RawDigest(), SecurityStrength.S80_BITS);
  }

}
