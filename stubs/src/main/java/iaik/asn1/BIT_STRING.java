// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;

/**
 * An ASN.1 BIT STRING of whole bytes; its value is the bytes.
 */
public class BIT_STRING extends ASN1Object {

  private static final ASN TYPE = new ASN(0x03, false);

  private final byte[] value;

  public BIT_STRING(byte[] value) {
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
    return new DERBitString(value);
  }
}
