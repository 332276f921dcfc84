// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

/**
 * Holds an ASN.1 value together with its DER encoding.
 */
public class ASN1 {

  private ASN1Object object;

  private byte[] encoding;

  public ASN1(byte[] encoding) throws CodingException {
    this.object = DerCoder.decode(encoding);
    this.encoding = encoding.clone();
  }

  public ASN1(ASN1Object object) {
    this.object = object;
  }

  public ASN1Object toASN1Object() {
    return object;
  }

  public byte[] toByteArray() {
    if (encoding == null) {
      encoding = DerCoder.encode(object);
    }
    return encoding.clone();
  }

  public ASN1Object getComponentAt(int index) {
    return object.getComponentAt(index);
  }

  public void clearByteArray() {
    encoding = null;
  }

  public void clearASN1Object() {
    object = null;
  }
}
