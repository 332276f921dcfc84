package iaik.security.ec.ecdsa;

import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.errorhandling.DecodingException;

import java.math.BigInteger;

/**
 * Encoder/decoder for ASN.1-formatted signatures. Signature are encoded as an ASN.1
 * SEQUENCE of two INTEGER of the signature R/S parts.
 *
 *
 */
final class DerSignatureCoder implements SignatureFormat {

  /**
   * The singleton instance of this encoder.
   */
  private static DerSignatureCoder instance;

  /**
   * Create a new signature encoder/decoder.
   */
  private DerSignatureCoder() {
    // nothing to do
  }

  /**
   * Get the one and only instance of this encoder/decoder.
   *
   * @return the singleton instance used to encode/decode ASN.1-formatted
   *          signatures.
   */
  public static DerSignatureCoder getInstance() {
    // The coder has no instance fields, so any instance created here behaves the same.
    if (instance == null) {
      instance = new DerSignatureCoder();
    }
    return instance;
  }

  /*
   * (non-Javadoc)
   *
   * @see iaik.security.ec.ecdsa.SignatureFormat#encode(java.math.BigInteger,
   * java.math.BigInteger)
   */
  @Override
  public final byte[] encode(final BigInteger r, final BigInteger s) {
    final SEQUENCE seq = new SEQUENCE();
    // R comes before S; decode reads them back from components 0 and 1 in that same order.
    seq.addComponent(new INTEGER(r));
    seq.addComponent(new INTEGER(s));
    return DerCoder.encode(seq);
  }

  /*
   * (non-Javadoc)
   *
   * @see iaik.security.ec.ecdsa.SignatureFormat#decode(byte[])
   */
  @Override
  public final BigInteger[] decode(final byte[] signature)
      throws DecodingException {
    try {
      // The casts expect a SEQUENCE of two INTEGERs; DER parse errors and well-formed DER of
      // another shape are both reported as DecodingException.
      final SEQUENCE seq = (SEQUENCE) DerCoder.decode(signature);
      return new BigInteger[] {
          (BigInteger) ((INTEGER) seq.getComponentAt(0)).getValue(),
          (BigInteger) ((INTEGER) seq.getComponentAt(1)).getValue() };
    } catch (final CodingException | RuntimeException e) {
      throw new DecodingException("Error decoding ASN1 encoded signature", e);
    }
  }

}
