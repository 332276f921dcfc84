// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;

/**
 * The ASN.1 NULL value.
 */
public final class NULL extends ASN1Object {

  @Override
  public ASN getAsnType() {
    return ASN.NULL;
  }

  @Override
  public Object getValue() {
    return null;
  }

  @Override
  ASN1Primitive toBC() {
    return DERNull.INSTANCE;
  }
}
