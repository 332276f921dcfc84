// Stand-in for a class of the outside JCE library (iaik.utils), which no registry serves.
package iaik.utils;

/**
 * Signals an error that should never happen.
 */
public class InternalErrorException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public InternalErrorException(String message) {
    super(message);
  }

  public InternalErrorException(Throwable cause) {
    super(cause);
  }
}
