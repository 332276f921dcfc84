// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ASN.1 SEQUENCE of components.
 */
public class SEQUENCE extends ASN1Object {

  private final List<ASN1Object> components = new ArrayList<ASN1Object>();

  public void addComponent(ASN1Object component) {
    components.add(component);
  }

  @Override
  public ASN1Object getComponentAt(int index) {
    return components.get(index);
  }

  @Override
  public int countComponents() {
    return components.size();
  }

  @Override
  public ASN getAsnType() {
    return ASN.SEQUENCE;
  }

  @Override
  public Object getValue() {
    return components.toArray(new ASN1Object[0]);
  }

  @Override
  ASN1Primitive toBC() {
    ASN1EncodableVector v = new ASN1EncodableVector();
    for (ASN1Object c : components) {
      v.add(c.toBC());
    }
    return new DERSequence(v);
  }
}
