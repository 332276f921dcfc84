// Stand-in for a class of the outside JCE library (iaik.utils), which no registry serves.
package iaik.utils;

import org.bouncycastle.util.encoders.Hex;

/**
 * Byte and string helpers.
 */
public final class Util {

  private Util() {
  }

  /** Parses a hexadecimal string; spaces and colons between the digits are ignored. */
  public static byte[] toByteArray(String hex) {
    return Hex.decode(hex.replaceAll("[\\s:]", ""));
  }
}
