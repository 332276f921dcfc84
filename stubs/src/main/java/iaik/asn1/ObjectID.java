// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;

/**
 * An ASN.1 OBJECT IDENTIFIER; its value is the dotted string.
 */
public class ObjectID extends ASN1Object {

  private final String id;

  public ObjectID(String id) {
    this.id = new ASN1ObjectIdentifier(id).getId();
  }

  public static ObjectID getObjectID(String id) {
    return new ObjectID(id);
  }

  /** Returns the registered name of a named curve's OID, or {@code null}. */
  public static String getRegisteredName(String id) {
    return ECNamedCurveTable.getName(new ASN1ObjectIdentifier(id));
  }

  public String getID() {
    return id;
  }

  @Override
  public ASN getAsnType() {
    return ASN.ObjectID;
  }

  @Override
  public Object getValue() {
    return id;
  }

  @Override
  ASN1Primitive toBC() {
    return new ASN1ObjectIdentifier(id);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ObjectID && ((ObjectID) other).id.equals(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
