// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * An ASN.1 INTEGER; its value is a BigInteger.
 */
public class INTEGER extends ASN1Object {

  private static final ASN TYPE = new ASN(0x02, false);

  private final BigInteger value;

  public INTEGER(int value) {
    this(BigInteger.valueOf(value));
  }

  public INTEGER(BigInteger value) {
    this.value = value;
  }

  @Override
  public ASN getAsnType() {
    return TYPE;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  ASN1Primitive toBC() {
    return new ASN1Integer(value);
  }
}
