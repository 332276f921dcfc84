// Stand-in for a class of the outside JCE library (iaik.pkcs.pkcs8), which no registry serves.
package iaik.pkcs.pkcs8;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * A private key in PKCS#8 form: {@code SEQUENCE { INTEGER 0, AlgorithmIdentifier, OCTET STRING }}.
 * Subclasses decode and encode the content of the OCTET STRING.
 */
public abstract class PrivateKeyInfo implements PrivateKey {

  private static final long serialVersionUID = 1L;

  protected AlgorithmID private_key_algorithm;

  private byte[] encoded;

  public PrivateKeyInfo() {
  }

  public PrivateKeyInfo(byte[] encoding) throws InvalidKeyException {
    try {
      ASN1Object info = DerCoder.decode(encoding);
      private_key_algorithm = new AlgorithmID(info.getComponentAt(1));
      decode((byte[]) info.getComponentAt(2).getValue());
      encoded = encoding.clone();
    } catch (CodingException | RuntimeException e) {
      throw new InvalidKeyException("Invalid PrivateKeyInfo: " + e, e);
    }
  }

  /** Decodes the privateKey content. */
  protected abstract void decode(byte[] privateKey) throws InvalidKeyException;

  /** Encodes the privateKey content. */
  protected abstract byte[] encode();

  /** Rebuilds the PrivateKeyInfo from the algorithm and {@link #encode()}. */
  protected void createPrivateKeyInfo() {
    SEQUENCE info = new SEQUENCE();
    info.addComponent(new INTEGER(0));
    info.addComponent(private_key_algorithm.toASN1Object());
    info.addComponent(new OCTET_STRING(encode()));
    encoded = DerCoder.encode(info);
  }

  @Override
  public byte[] getEncoded() {
    if (encoded == null) {
      createPrivateKeyInfo();
    }
    return encoded.clone();
  }

  @Override
  public String getFormat() {
    return "PKCS#8";
  }

  /**
   * Parses a PKCS#8 key with the KeyFactory for its algorithm OID, from the named provider if that
   * is installed, else from any.
   */
  public static PrivateKey getPrivateKey(byte[] pkcs8, String provider) throws InvalidKeyException {
    try {
      String oid = (String) DerCoder.decode(pkcs8).getComponentAt(1).getComponentAt(0).getValue();
      KeyFactory factory = Security.getProvider(provider) != null ? KeyFactory.getInstance(oid, provider)
          : KeyFactory.getInstance(oid);
      return factory.generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    } catch (GeneralSecurityException | CodingException | RuntimeException e) {
      throw new InvalidKeyException("Unable to parse the private key: " + e, e);
    }
  }
}
