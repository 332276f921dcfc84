// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

/**
 * An ASN.1 type: a universal type or a context-specific tag.
 */
public final class ASN {

  public static final ASN NULL = new ASN(0x05, false);
  public static final ASN ObjectID = new ASN(0x06, false);
  public static final ASN SEQUENCE = new ASN(0x10, false);

  private final int tag;
  private final boolean contextSpecific;

  ASN(int tag, boolean contextSpecific) {
    this.tag = tag;
    this.contextSpecific = contextSpecific;
  }

  /** Returns the tag number, for a context tag the number in brackets. */
  public int getTag() {
    return tag;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ASN && ((ASN) other).tag == tag && ((ASN) other).contextSpecific == contextSpecific;
  }

  @Override
  public int hashCode() {
    return contextSpecific ? ~tag : tag;
  }
}
