package iaik.security.ec.errorhandling;

/**
 * Exception indicating that there is no optimal normal basis available for the requested field.
 */
public final class NoSuchBasisException extends Exception {

  /** The serial version UID. */
  private static final long serialVersionUID = -1432711745806309717L;

  /**
   * Constructor.
   * 
   * @param degree
   *          the degree of the field
   */
  public NoSuchBasisException(final int degree) {
    // Example: degree 163 produces the message ending "F_2^163".
    super("There is no optimal normal basis for the field F_2^" + degree);
  }
}
