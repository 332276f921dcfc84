// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Base of the ASN.1 values. DER coding is handed on to Bouncy Castle through {@link #toBC()}.
 */
public abstract class ASN1Object {

  /** Returns the type of this value. */
  public abstract ASN getAsnType();

  /** Returns the Java value: a BigInteger, byte[], dotted OID string or inner ASN1Object. */
  public abstract Object getValue();

  /** Returns the Bouncy Castle form of this value. */
  abstract ASN1Primitive toBC();

  public boolean isA(ASN type) {
    return getAsnType().equals(type);
  }

  /** Returns a component of a constructed value. */
  public ASN1Object getComponentAt(int index) {
    throw new UnsupportedOperationException("not a constructed ASN.1 type");
  }

  /** Returns the number of components of a constructed value. */
  public int countComponents() {
    throw new UnsupportedOperationException("not a constructed ASN.1 type");
  }

  @Override
  public String toString() {
    return String.valueOf(toBC());
  }
}
