package iaik.security.ec.errorhandling;

/**
 * Exception indicating an arithmetical error.
 */
public final class IllegalArithmeticalOperationException extends RuntimeException {

  /** The serial version UID. */
  private static final long serialVersionUID = -6423959760247259273L;

  /**
   * Constructor.
   * 
   * @param message
   *          the error detail message
   */
  public IllegalArithmeticalOperationException(final String message) {
    // Unchecked, since it extends RuntimeException, so arithmetic code can throw it without
    // declaring it.
    super(message);
  }

  /**
   * Constructor.
   * 
   * @param message
   *          the error detail message
   * @param cause
   *          the cause of the error
   */
  public IllegalArithmeticalOperationException(final String message, final Throwable cause) {
    // Preserves the underlying failure as the cause.
    super(message, cause);
  }
}
