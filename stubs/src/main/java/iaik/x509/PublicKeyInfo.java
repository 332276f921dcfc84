// Stand-in for a class of the outside JCE library (iaik.x509), which no registry serves.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

/**
 * A public key in SubjectPublicKeyInfo form: {@code SEQUENCE { AlgorithmIdentifier, BIT STRING }}.
 * Subclasses decode and encode the key bits.
 */
public abstract class PublicKeyInfo implements PublicKey {

  private static final long serialVersionUID = 1L;

  protected AlgorithmID public_key_algorithm;

  private byte[] encoded;

  public PublicKeyInfo() {
  }

  public PublicKeyInfo(ASN1Object publicKeyInfo) throws InvalidKeyException {
    try {
      public_key_algorithm = new AlgorithmID(publicKeyInfo.getComponentAt(0));
      decode((byte[]) publicKeyInfo.getComponentAt(1).getValue());
      encoded = DerCoder.encode(publicKeyInfo);
    } catch (CodingException | RuntimeException e) {
      throw new InvalidKeyException("Invalid SubjectPublicKeyInfo: " + e, e);
    }
  }

  public PublicKeyInfo(byte[] encoding) throws InvalidKeyException {
    this(parse(encoding));
  }

  public PublicKeyInfo(InputStream in) throws IOException, InvalidKeyException {
    this(in.readAllBytes());
  }

  static ASN1Object parse(byte[] encoding) throws InvalidKeyException {
    try {
      return DerCoder.decode(encoding);
    } catch (CodingException e) {
      throw new InvalidKeyException(e.getMessage(), e);
    }
  }

  /** Decodes the subjectPublicKey bits. */
  protected abstract void decode(byte[] publicKey) throws InvalidKeyException;

  /** Encodes the subjectPublicKey bits. */
  protected abstract byte[] encode();

  /** Rebuilds the SubjectPublicKeyInfo from the algorithm and {@link #encode()}. */
  protected void createPublicKeyInfo() {
    SEQUENCE spki = new SEQUENCE();
    spki.addComponent(public_key_algorithm.toASN1Object());
    spki.addComponent(new BIT_STRING(encode()));
    encoded = DerCoder.encode(spki);
  }

  @Override
  public byte[] getEncoded() {
    if (encoded == null) {
      createPublicKeyInfo();
    }
    return encoded.clone();
  }

  @Override
  public String getFormat() {
    return "X.509";
  }

  /**
   * Parses a SubjectPublicKeyInfo with the KeyFactory for its algorithm OID, from the named
   * provider if that is installed, else from any.
   */
  public static PublicKey getPublicKey(byte[] spki, String provider) throws InvalidKeyException {
    try {
      ASN1Object algorithm = parse(spki).getComponentAt(0).getComponentAt(0);
      String oid = (String) algorithm.getValue();
      KeyFactory factory = Security.getProvider(provider) != null ? KeyFactory.getInstance(oid, provider)
          : KeyFactory.getInstance(oid);
      return factory.generatePublic(new X509EncodedKeySpec(spki));
    } catch (GeneralSecurityException | RuntimeException e) {
      throw new InvalidKeyException("Unable to parse the public key: " + e, e);
    }
  }
}
