package iaik.security.ec.errorhandling;

import java.security.spec.InvalidParameterSpecException;

/**
 * Exception indicating that curve parameters are invalid.
 */
public final class InvalidCurveParameterSpecException extends InvalidParameterSpecException {

  /** The serial version UID. */
  private static final long serialVersionUID = 8644107076404069957L;

  /**
   * Constructor.
   * 
   * @param message
   *          the error detail message
   */
  public InvalidCurveParameterSpecException(final String message) {
    // It extends InvalidParameterSpecException, so callers catching the JCA type also catch this
    // one.
    super(message);
  }

}
