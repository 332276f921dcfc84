package iaik.security.ec.errorhandling;

/**
 * Exception indicating that a decoding error occurred.
 */
public final class DecodingException extends Exception {

  /** The serial version UID. */
  private static final long serialVersionUID = 2919824607011108385L;

  /**
   * Constructor.
   * 
   * @param message
   *          the error detail message
   */
  public DecodingException(final String message) {
    // Checked exception: callers must catch or declare it for malformed encoded input.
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
  public DecodingException(final String message, final Throwable cause) {
    // Keeps the underlying exception as the cause for stack traces.
    super(message, cause);
  }

}
