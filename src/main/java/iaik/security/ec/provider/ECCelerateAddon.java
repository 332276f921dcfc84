package iaik.security.ec.provider;

/**
 * Marker class for the ECCelerate addon. Its string representation is the addon version, which
 * {@link ECCelerate#isAddonAvailable()} compares against the library version.
 */
public final class ECCelerateAddon {

  /**
   * Default constructor.
   */
  ECCelerateAddon() {
  }

  /**
   * Returns the global optimization level.
   * 
   * @return the global optimization level.
   * 
   * @deprecated use {@link ECCelerate#getOptimizationLevel()}.
   * @see ECCelerate#getOptimizationLevel()
   */
  @Deprecated
  public static OptimizationLevel getOptimizationLevel() {
    // This delegates, so both classes always share the single global optimization level.
    return ECCelerate.getOptimizationLevel();
  }

  /**
   * Sets the global optimization level.
   * 
   * @param opt
   *          the optimization level to use.
   * 
   * @deprecated use {@link ECCelerate#setOptimizationLevel(OptimizationLevel)}.
   * @see ECCelerate#setOptimizationLevel(OptimizationLevel)
   */
  @Deprecated
  public static void setOptimizationLevel(final OptimizationLevel opt) {
    ECCelerate.setOptimizationLevel(opt);
  }

  /**
   * Returns a string representation of this Addon.
   * 
   * @return A String which represents the version of the addon.
   */
  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder();

    // This must equal the version string that ECCelerate.isAddonAvailable compares against. Any
    // other value makes the addon report as unavailable.
    sb.append("4.0");

    return sb.toString();
  }
}
