// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * A context-specific [n] tag, explicit, around one value. A decoded tag keeps its content, so that
 * {@link #forceImplicitlyTagged(ASN)} can read it again as the content of another type.
 */
public class CON_SPEC extends ASN1Object {

  private final ASN type;

  private ASN1Object value;

  private final ASN1TaggedObject decoded;

  public CON_SPEC(int tag, ASN1Object value) {
    this.type = new ASN(tag, true);
    this.value = value;
    this.decoded = null;
  }

  CON_SPEC(ASN1TaggedObject tagged) throws CodingException {
    this.type = new ASN(tagged.getTagNo(), true);
    this.decoded = tagged;
    this.value = DerCoder.fromBC(tagged.getExplicitBaseObject().toASN1Primitive());
  }

  /** Reads the tagged content as the content of the given type (only SEQUENCE is supported). */
  public void forceImplicitlyTagged(ASN asnType) throws CodingException {
    if (!ASN.SEQUENCE.equals(asnType)) {
      throw new CodingException("Only SEQUENCE can be implicitly tagged here");
    }
    if (decoded != null) {
      value = DerCoder.fromBC(ASN1Sequence.getInstance(decoded, false));
    } else {
      SEQUENCE content = new SEQUENCE();
      content.addComponent(value);
      value = content;
    }
  }

  @Override
  public ASN getAsnType() {
    return type;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  ASN1Primitive toBC() {
    return new DERTaggedObject(true, type.getTag(), value.toBC());
  }
}
