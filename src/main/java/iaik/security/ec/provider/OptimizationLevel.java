package iaik.security.ec.provider;

/**
 * Optimization levels, each associated with a window size.
 */
public enum OptimizationLevel {

  /**
   * Window sizes rise from 4 to 13 as the levels move from LIMITED_MEMORY to FULL_SPEED.
   * Declaration order fixes the ordinals.
   */
  LIMITED_MEMORY(4),

  MEMORY(5),

  /**
   * This is the default optimization level.
   */
  DEFAULT(7),

  SPEED(9),

  IMPROVED_SPEED(11),

  FULL_SPEED(13);

  /** The window size. */
  private final int w;

  /**
   * Private Constructor.
   * 
   * @param window
   *          The window size to use.
   */
  private OptimizationLevel(final int window) {
    this.w = window;
  }

  /**
   * This method returns the window size regarding this optimization level.
   * 
   * @return The window size.
   */
  @Deprecated
  public final int getW() {
    return this.w;
  }
}
