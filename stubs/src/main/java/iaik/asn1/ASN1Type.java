// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

/**
 * A structure that converts to and from an ASN.1 value.
 */
public interface ASN1Type {

  void decode(ASN1Object obj) throws CodingException;

  ASN1Object toASN1Object() throws CodingException;
}
