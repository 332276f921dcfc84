// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

/**
 * An ASN.1 OCTET STRING; its value is the raw bytes.
 */
public class OCTET_STRING extends ASN1Object {

  private static final ASN TYPE = new ASN(0x04, false);

  private final byte[] value;

  public OCTET_STRING(byte[] value) {
    this.value = value.clone();
  }

  @Override
  public ASN getAsnType() {
    return TYPE;
  }

  @Override
  public Object getValue() {
    return value.clone();
  }

  @Override
  ASN1Primitive toBC() {
    return new DEROctetString(value);
  }
}
