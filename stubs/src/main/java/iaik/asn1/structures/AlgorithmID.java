// Stand-in for a class of the outside JCE library (iaik.asn1.structures), which no registry serves.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.security.provider.IAIK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An AlgorithmIdentifier: an OID and optional parameters. Two IDs are equal when their OIDs are.
 */
public class AlgorithmID implements Cloneable {

  public static final AlgorithmID sha = new AlgorithmID("1.3.14.3.2.26", "SHA-1");
  public static final AlgorithmID sha1 = new AlgorithmID("1.3.14.3.2.26", "SHA-1");
  public static final AlgorithmID sha224 = new AlgorithmID("2.16.840.1.101.3.4.2.4", "SHA-224");
  public static final AlgorithmID sha256 = new AlgorithmID("2.16.840.1.101.3.4.2.1", "SHA-256");
  public static final AlgorithmID sha384 = new AlgorithmID("2.16.840.1.101.3.4.2.2", "SHA-384");
  public static final AlgorithmID sha512 = new AlgorithmID("2.16.840.1.101.3.4.2.3", "SHA-512");
  public static final AlgorithmID ecPublicKey = new AlgorithmID("1.2.840.10045.2.1", "EC");
  public static final AlgorithmID mgf1 = new AlgorithmID("1.2.840.113549.1.1.8", "MGF1");

  /**
   * In this stub, only these five digests are known to getAlgorithmID and
   * getMessageDigestInstance. The IAIK library's AlgorithmID registers many more algorithms.
   */
  private static final AlgorithmID[] DIGESTS = { sha1, sha224, sha256, sha384, sha512 };

  private final ObjectID algorithm;

  private ASN1Object parameter;

  /** The JCA name of a constant, or {@code null}. */
  private String name;

  private AlgorithmID(String oid, String name) {
    this(new ObjectID(oid), null);
    this.name = name;
  }

  public AlgorithmID(ObjectID algorithm, ASN1Object parameter) {
    this.algorithm = algorithm;
    this.parameter = parameter;
  }

  /** Parses {@code SEQUENCE { OID, parameters OPTIONAL }}. */
  public AlgorithmID(ASN1Object obj) throws CodingException {
    try {
      this.algorithm = (ObjectID) obj.getComponentAt(0);
      this.parameter = obj.countComponents() > 1 ? obj.getComponentAt(1) : null;
    } catch (RuntimeException e) {
      throw new CodingException("Invalid AlgorithmIdentifier: " + e);
    }
  }

  /** Returns the ID of the digest with the given JCA name, such as "SHA1" or "SHA-256". */
  public static AlgorithmID getAlgorithmID(String digestName) {
    String wanted = digestName.replace("-", "").toUpperCase();
    for (AlgorithmID id : DIGESTS) {
      if (id.name.replace("-", "").equals(wanted) || ("SHA".equals(wanted) && id == sha1)) {
        return (AlgorithmID) id.clone();
      }
    }
    throw new IllegalArgumentException("Unknown algorithm: " + digestName);
  }

  public ASN1Object getParameter() {
    return parameter;
  }

  public void setParameter(ASN1Object parameter) {
    this.parameter = parameter;
  }

  public ASN1Object toASN1Object() {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(algorithm);
    if (parameter != null) {
      seq.addComponent(parameter);
    }
    return seq;
  }

  /** Returns the message digest this ID names. */
  public MessageDigest getMessageDigestInstance() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(digestName(), IAIK.getInstance());
  }

  private String digestName() {
    for (AlgorithmID id : DIGESTS) {
      if (id.algorithm.equals(algorithm)) {
        return id.name;
      }
    }
    return algorithm.getID();
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof AlgorithmID && ((AlgorithmID) other).algorithm.equals(algorithm);
  }

  @Override
  public int hashCode() {
    return algorithm.hashCode();
  }

  @Override
  public String toString() {
    return algorithm.getID() + (parameter == null || parameter.isA(ASN.NULL) ? "" : " " + parameter);
  }
}
