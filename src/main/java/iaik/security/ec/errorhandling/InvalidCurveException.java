package iaik.security.ec.errorhandling;

/**
 * Exception indicating that a curve is invalid.
 */
public final class InvalidCurveException extends Exception {

  /** The serial version UID. */
  private static final long serialVersionUID = -6150636155403837840L;

  /**
   * Constructor.
   * 
   * @param message
   *          the error detail message
   */
  public InvalidCurveException(final String message) {
    // Checked exception: callers must handle a rejected curve explicitly.
    super(message);
  }

  /**
   * Constructor.
   * 
   * @param message
   *          the error detail message
   * @param cause
   *          the underlying exception thrown
   */
  public InvalidCurveException(final String message, final Throwable cause) {
    // Keeps the underlying exception as the cause for diagnosis.
    super(message, cause);
  }

}
