// Stand-in for a class of the outside JCE library (iaik.asn1), which no registry serves.
package iaik.asn1;

/**
 * Signals a value that can't be ASN.1 encoded or decoded.
 */
public class CodingException extends Exception {

  private static final long serialVersionUID = 1L;

  public CodingException(String message) {
    super(message);
  }
}
