/*
 * Returns one shared BinaryField per degree, built on the first request for that degree and served
 * from the cache afterwards.
 */
package iaik.security.ec.math.field;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one field per degree. The six listed degrees get their dedicated subclasses; any other
 * degree uses the default polynomial.
 */
public final class BinaryFieldByBitLengthFactory {
  private static final ConcurrentHashMap cache = new ConcurrentHashMap<>();

  private BinaryFieldByBitLengthFactory() {
  }

  public static BinaryField getField(int length) {
    BinaryField binaryField = (BinaryField)cache.get(length);
    // Two threads may both build a field for the same degree; putIfAbsent keeps the first one
    // stored, and the other caller returns that instance, so every caller sees the same object.
    if (binaryField == null) {
      BinaryField field = null;
      switch (length) {
      case 163:
        field = new Nist163BinaryField();
        break;
      case 193:
        field = new Sec2Curve193BinaryField();
        break;
      case 233:
        field = new Nist233BinaryField();
        break;
      case 283:
        field = new Nist283BinaryField();
        break;
      case 409:
        field = new Nist409BinaryField();
        break;
      case 571:
        field = new Nist571BinaryField();
        break;
      default:
        field = new BinaryField(length);
      }

      binaryField = (BinaryField) cache.putIfAbsent(length, field);
      if (binaryField == null) {
        binaryField = field;
      }
    }
    return binaryField;
  }
}
