package iaik.security.ec.math.curve;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the available standardized Barreto-Naehrig curve parameters.
 * 
 */
final class ParameterRegistry {

  /**
   * Shared parameter registry.
   */
  private static final ConcurrentHashMap registry = new ConcurrentHashMap();
  
  static {
    // Entries are keyed by name, and a repeated name keeps the last entry.
    for (final BarretoNaehrigStandardParameters candidate : BarretoNaehrigStandardParameters.allParameters) {
      registry.put (candidate.getName(), candidate);
    }
  }
  
  /**
   * Retrieves parameters associated with the specified curve name.
   * 
   * @param name the curve name
   * @return the Barreto-Naehrig curve parameters
   */
  static BarretoNaehrigCurveParameters findParameters (final String name) {
    // Unknown names return null. A null name throws NullPointerException, since ConcurrentHashMap
    // allows no null keys.
    return (BarretoNaehrigCurveParameters) registry.get (name); 
  }
}
