package iaik.security.ec.math.curve;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * List that drops its oldest elements when it grows too large.
 * 
 */
final class LastThreeList extends ArrayList {

  private static final long serialVersionUID = -4801246427052369161L;

  /**
   * Adds the specified value and drops the oldest values beyond the last three.
   * 
   * @param value the value
   * @return the result of adding the value to the list
   */
  public final boolean addBounded (final BigInteger value) {
    final boolean result = super.add (value);
    // List stores at most the last three elements
    if (size() > 3) {
      // Keeps the last three values, so at size 4 index 0 is removed.
      removeRange (0, size() - 3);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean add (final Object o) {
    // Every add goes through the bound, and a non-BigInteger raises ClassCastException.
    return addBounded ((BigInteger) o);
  }

}
