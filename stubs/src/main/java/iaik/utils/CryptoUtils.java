// Stand-in for a class of the outside JCE library (iaik.utils), which no registry serves.
package iaik.utils;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

/**
 * Block helpers.
 */
public final class CryptoUtils {

  private CryptoUtils() {
  }

  /** Returns (a + b) mod 2^(8 * blockLen) as blockLen big-endian bytes. */
  public static byte[] addModBlockSize(int blockLen, byte[] a, byte[] b) {
    BigInteger sum = new BigInteger(1, a).add(new BigInteger(1, b));
    return BigIntegers.asUnsignedByteArray(blockLen, sum.mod(BigInteger.ONE.shiftLeft(8 * blockLen)));
  }

  /** Compares two arrays in time that does not depend on where they differ. */
  public static boolean equalsBlock(long[] a, long[] b) {
    return a.length == b.length && equalsBlock(a, 0, b, 0, a.length);
  }

  /** Compares len words of a and b from the given offsets in constant time. */
  public static boolean equalsBlock(long[] a, int aOff, long[] b, int bOff, int len) {
    long diff = 0;
    for (int i = 0; i < len; i++) {
      diff |= a[aOff + i] ^ b[bOff + i];
    }
    return diff == 0;
  }
}
