package iaik.security.ec.errorhandling;

/**
 * Exception indicating that the IAIK ECCelerate Addon is not available.
 */
public final class AddonNotAvailableException extends RuntimeException {

  /** The serial version UID. */
  private static final long serialVersionUID = -961252632659865665L;

  /**
   * Constructor.
   * 
   * @param classCause
   *          the name of the class that caused the exception to be thrown
   */
  public AddonNotAvailableException(final String classCause) {
    // A null class name leaves the message ending right after the colon.
    super("The IAIK ECCelerate Addon was not found: " + ((classCause == null) ? "" : classCause));
  }
}
