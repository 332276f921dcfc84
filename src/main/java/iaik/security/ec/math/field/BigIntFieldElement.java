/*
 * Implements fixed-width unsigned arithmetic on little-endian arrays of 32-bit words: addition,
 * subtraction, shifts, doubling, halving, multiplication, squaring, comparison and word moves.
 * Values normally span 21 words, while multiplication and squaring replace the array with a
 * 40-word product, which the upper-half helpers then read past index 20. Static kernels take an
 * explicit destination and operands. The public methods choose either the receiver or a fresh
 * element as that destination, and the MultiWordInteger overrides only forward to them. Every word
 * is widened with the UNSIGNED mask, and carries or borrows ripple through a long accumulator.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Each instance wraps the inherited words array. In-place methods overwrite that array, or swap in
 * a new one, so any other holder of the same array sees the change.
 */
final class BigIntFieldElement
    extends MultiWordInteger
{

  // mask for reading a word as an unsigned value
  private static final long UNSIGNED = 0xffffffffL;


  /**
   * Leaves words unset. Only multiplyNew and squareNew use this constructor, and their kernels
   * assign a fresh 40-word array before the element is returned.
   */
  private BigIntFieldElement()
  {
  // empty
  }


  /**
   * A zero value gets a fresh 21-word array of zeros. Any other value is passed to the inherited
   * wordsFromBytes as the big-endian two's-complement bytes that toByteArray produces.
   */
  BigIntFieldElement(final BigInteger x)
  {
    words = (x.signum() != 0) ? wordsFromBytes(x.toByteArray()) : new int[21];
  } // BigIntFieldElement()


  /**
   * The byte layout and the array length are whatever the inherited wordsFromBytes produces.
   */
  BigIntFieldElement(final byte[] bytes)
  {
    words = wordsFromBytes(bytes);
  } // BigIntFieldElement()


  /**
   * Stores the caller's array as is, so later in-place operations on this element write into that
   * same array.
   */
  BigIntFieldElement(final int[] words)
  {
    this.words = words;
  } // BigIntFieldElement()


  /**
   * Ripple-carry addition of 21 words, giving the sum modulo 2^672. Each step adds a carry of 0 or
   * 1 to two unsigned words, so it stays below 2^33 and fits easily in a long. Example: a[0] =
   * 0xFFFFFFFF and b[0] = 1 give s = 0x100000000, so r[0] = 0 and a carry of 1 moves into word 1.
   * Word i of each operand is read before r[i] is written, so result may be left or right itself.
   */
  private static BigIntFieldElement addInto(final BigIntFieldElement result, final MultiWordInteger left,
                                            final MultiWordInteger right)
  {
    final int[] r = result.words;
    final int[] a = left.words;
    final int[] b = right.words;

    long s = (a[0] & UNSIGNED) + (b[0] & UNSIGNED); r[0] = (int) s;
    s = (s >>> 32) + ((a[1] & UNSIGNED) + (b[1] & UNSIGNED)); r[1] = (int) s;
    s = (s >>> 32) + ((a[2] & UNSIGNED) + (b[2] & UNSIGNED)); r[2] = (int) s;
    s = (s >>> 32) + ((a[3] & UNSIGNED) + (b[3] & UNSIGNED)); r[3] = (int) s;
    s = (s >>> 32) + ((a[4] & UNSIGNED) + (b[4] & UNSIGNED)); r[4] = (int) s;
    s = (s >>> 32) + ((a[5] & UNSIGNED) + (b[5] & UNSIGNED)); r[5] = (int) s;
    s = (s >>> 32) + ((a[6] & UNSIGNED) + (b[6] & UNSIGNED)); r[6] = (int) s;
    s = (s >>> 32) + ((a[7] & UNSIGNED) + (b[7] & UNSIGNED)); r[7] = (int) s;
    s = (s >>> 32) + ((a[8] & UNSIGNED) + (b[8] & UNSIGNED)); r[8] = (int) s;
    s = (s >>> 32) + ((a[9] & UNSIGNED) + (b[9] & UNSIGNED)); r[9] = (int) s;
    s = (s >>> 32) + ((a[10] & UNSIGNED) + (b[10] & UNSIGNED)); r[10] = (int) s;
    s = (s >>> 32) + ((a[11] & UNSIGNED) + (b[11] & UNSIGNED)); r[11] = (int) s;
    s = (s >>> 32) + ((a[12] & UNSIGNED) + (b[12] & UNSIGNED)); r[12] = (int) s;
    s = (s >>> 32) + ((a[13] & UNSIGNED) + (b[13] & UNSIGNED)); r[13] = (int) s;
    s = (s >>> 32) + ((a[14] & UNSIGNED) + (b[14] & UNSIGNED)); r[14] = (int) s;
    s = (s >>> 32) + ((a[15] & UNSIGNED) + (b[15] & UNSIGNED)); r[15] = (int) s;
    s = (s >>> 32) + ((a[16] & UNSIGNED) + (b[16] & UNSIGNED)); r[16] = (int) s;
    s = (s >>> 32) + ((a[17] & UNSIGNED) + (b[17] & UNSIGNED)); r[17] = (int) s;
    s = (s >>> 32) + ((a[18] & UNSIGNED) + (b[18] & UNSIGNED)); r[18] = (int) s;
    s = (s >>> 32) + ((a[19] & UNSIGNED) + (b[19] & UNSIGNED)); r[19] = (int) s;
    // The carry out of word 20 is not kept, so overflow past 21 words wraps around.
    s = (s >>> 32) + ((a[20] & UNSIGNED) + (b[20] & UNSIGNED));
    r[20] = (int) s;

    return result;
  } // addInto()


  /**
   * Squares the low 20 words of a into a new 40-word array and installs it in r; word 20 of a is
   * not read. The method first sums each cross product z[i]*z[j] with i < j once, then doubles
   * that total and adds the diagonal squares z[j]^2. This needs about half the word products of a
   * general multiply.
   */
  static BigIntFieldElement square(final BigIntFieldElement r, final BigIntFieldElement a)
  {
    // z keeps the old array, and r.words is replaced only at the end. Because of that, r may be a
    // itself, as in squareAssign.
    final int[]  z = a.words;
    final int[]  x = new int[40];
    // Accumulate the cross products z[i] * z[j] with i < j.

    squareRowAccumulate(x, z, (z[0] & UNSIGNED), 0);
    // Row k adds z[k]*z[j] for every j > k at index k+j. No call for row 19 is needed, because no
    // j above 19 exists and that row would only store a zero carry into x[39], which is already
    // zero.
    squareRowAccumulate(x, z, (z[1] & UNSIGNED), 1);
    squareRowAccumulate(x, z, (z[2] & UNSIGNED), 2);
    squareRowAccumulate(x, z, (z[3] & UNSIGNED), 3);
    squareRowAccumulate(x, z, (z[4] & UNSIGNED), 4);
    squareRowAccumulate(x, z, (z[5] & UNSIGNED), 5);
    squareRowAccumulate(x, z, (z[6] & UNSIGNED), 6);
    squareRowAccumulate(x, z, (z[7] & UNSIGNED), 7);
    squareRowAccumulate(x, z, (z[8] & UNSIGNED), 8);
    squareRowAccumulate(x, z, (z[9] & UNSIGNED), 9);
    squareRowAccumulate(x, z, (z[10] & UNSIGNED), 10);
    squareRowAccumulate(x, z, (z[11] & UNSIGNED), 11);
    squareRowAccumulate(x, z, (z[12] & UNSIGNED), 12);
    squareRowAccumulate(x, z, (z[13] & UNSIGNED), 13);
    squareRowAccumulate(x, z, (z[14] & UNSIGNED), 14);
    squareRowAccumulate(x, z, (z[15] & UNSIGNED), 15);
    squareRowAccumulate(x, z, (z[16] & UNSIGNED), 16);
    squareRowAccumulate(x, z, (z[17] & UNSIGNED), 17);
    squareRowAccumulate(x, z, (z[18] & UNSIGNED), 18);

    // Double the cross products and add the squares on the diagonal.
    long   carry = 0L;
    // prevHigh holds the undoubled word just below the current position, so its top bit can be
    // shifted up into the doubled word.
    int    prevHigh = 0;

    // For each j, words 2j and 2j+1 are doubled by a one-bit left shift across the array, then
    // z[j]^2 and the running carry are added. Example: low = 0x80000001 with the top bit of
    // prevHigh set doubles to 0x00000003, and the top bit of low moves up into word 2j+1.
    for (int j = 0; j < 20; ++j) {
      final long zj = z[j] & UNSIGNED;
      final int  lowIndex = j << 1;
      final int  low = x[lowIndex];
      // The sum is at most 1 + (2^32-1)^2 + (2^32-1), which is below 2^64. As a long it may read
      // as negative, but the unsigned shift >>> on the next line still gives the correct high
      // part.
      long s0 = carry + (zj * zj + (((prevHigh >>> 31) | (low << 1)) & UNSIGNED));
      x[lowIndex] = (int) s0;
      // The original word 2j+1 is saved before it is overwritten. The next iteration needs its
      // undoubled top bit.
      prevHigh = x[lowIndex + 1];
      s0 = (s0 >>> 32) + (((low >>> 31) | (prevHigh << 1)) & UNSIGNED);
      x[lowIndex + 1] = (int) s0;
      // The second step adds at most two words below 2^32, so this carry is 0 or 1.
      carry = s0 >>> 32;
    }

    // Replaces the receiver's array, so r now holds 40 words. Any array it held before is no
    // longer referenced by r.
    r.words = x;
    return r;
  } // square()


  /**
   * Shifts the low 20 words of thiz left by bits and writes 21 words; word 20 receives the bits
   * pushed out of word 19, and the old word 20 of thiz is not read. Java uses only the low five
   * bits of an int shift count, so bits = 0 would make m = 32 act as a shift by 0. Callers
   * therefore need 1 ≤ bits ≤ 31. Example: bits = 4 and t[19] = 0xF0000001 give r[20] = 0xF.
   */
  private static BigIntFieldElement shiftLeftBits(final BigIntFieldElement result, final BigIntFieldElement thiz,
                                                  final int bits)
  {
    final int[] r = result.words;
    final int[] t = thiz.words;
    final int   m = 32 - bits;

    // Writing from the top word down means each t[i] is still unread-safe when r[i+1] and r[i] use
    // it, so result may be thiz, as in multiplyPowerOfTwo.
    r[20] = t[19] >>> m;
    r[19] = (t[19] << bits) | (t[18] >>> m);
    r[18] = (t[18] << bits) | (t[17] >>> m);
    r[17] = (t[17] << bits) | (t[16] >>> m);
    r[16] = (t[16] << bits) | (t[15] >>> m);
    r[15] = (t[15] << bits) | (t[14] >>> m);
    r[14] = (t[14] << bits) | (t[13] >>> m);
    r[13] = (t[13] << bits) | (t[12] >>> m);
    r[12] = (t[12] << bits) | (t[11] >>> m);
    r[11] = (t[11] << bits) | (t[10] >>> m);
    r[10] = (t[10] << bits) | (t[9] >>> m);
    r[9] = (t[9] << bits) | (t[8] >>> m);
    r[8] = (t[8] << bits) | (t[7] >>> m);
    r[7] = (t[7] << bits) | (t[6] >>> m);
    r[6] = (t[6] << bits) | (t[5] >>> m);
    r[5] = (t[5] << bits) | (t[4] >>> m);
    r[4] = (t[4] << bits) | (t[3] >>> m);
    r[3] = (t[3] << bits) | (t[2] >>> m);
    r[2] = (t[2] << bits) | (t[1] >>> m);
    r[1] = (t[1] << bits) | (t[0] >>> m);
    r[0] = (t[0] << bits);

    return result;
  } // shiftLeftBits()


  /**
   * Schoolbook product of the low 20 words of left and right into a new 40-word array. Row i adds
   * u[i]*v starting at index i, and word 20 of either operand is never read. The product array is
   * new and is only installed at the end, so result may be either operand.
   */
  private static BigIntFieldElement multiplyWords(final BigIntFieldElement result,
                                                  final BigIntFieldElement left,
                                                  final BigIntFieldElement right)
  {
    final int[]  x = new int[40];
    final int[] u = left.words;
    final int[] v = right.words;

    multiplyRowAccumulate(x, v, (u[0] & UNSIGNED), 0);
    multiplyRowAccumulate(x, v, (u[1] & UNSIGNED), 1);
    multiplyRowAccumulate(x, v, (u[2] & UNSIGNED), 2);
    multiplyRowAccumulate(x, v, (u[3] & UNSIGNED), 3);
    multiplyRowAccumulate(x, v, (u[4] & UNSIGNED), 4);
    multiplyRowAccumulate(x, v, (u[5] & UNSIGNED), 5);
    multiplyRowAccumulate(x, v, (u[6] & UNSIGNED), 6);
    multiplyRowAccumulate(x, v, (u[7] & UNSIGNED), 7);
    multiplyRowAccumulate(x, v, (u[8] & UNSIGNED), 8);
    multiplyRowAccumulate(x, v, (u[9] & UNSIGNED), 9);
    multiplyRowAccumulate(x, v, (u[10] & UNSIGNED), 10);
    multiplyRowAccumulate(x, v, (u[11] & UNSIGNED), 11);
    multiplyRowAccumulate(x, v, (u[12] & UNSIGNED), 12);
    multiplyRowAccumulate(x, v, (u[13] & UNSIGNED), 13);
    multiplyRowAccumulate(x, v, (u[14] & UNSIGNED), 14);
    multiplyRowAccumulate(x, v, (u[15] & UNSIGNED), 15);
    multiplyRowAccumulate(x, v, (u[16] & UNSIGNED), 16);
    multiplyRowAccumulate(x, v, (u[17] & UNSIGNED), 17);
    multiplyRowAccumulate(x, v, (u[18] & UNSIGNED), 18);
    multiplyRowAccumulate(x, v, (u[19] & UNSIGNED), 19);

    result.words = x;
    return result;
  } // multiplyWords()


  /**
   * Adds a * b[0..19] into acc[k..k+19] and stores the final carry at acc[k+20]. Each step sums an
   * accumulator word, a 32x32-bit product and a carry. The total is at most (2^32-1) + (2^32-1)^2
   * + (2^32-1) = 2^64 - 1, so it fits as an unsigned long, and the shift >>>= keeps it unsigned.
   */
  private static void multiplyRowAccumulate(final int[] acc, final int[] b,
                                            final long a, int k)
  {
    long ac = 0L;
    ac += (acc[k] & UNSIGNED) + (b[0] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[1] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[2] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[3] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[4] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[5] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[6] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[7] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[8] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[9] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[10] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[11] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[12] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[13] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[14] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[15] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[16] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[17] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[18] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;
    ac += (acc[k] & UNSIGNED) + (b[19] & UNSIGNED) * a; acc[k++] = (int) ac; ac >>>= 32;

    // The carry is stored here, not added, because the rows run with k increasing. No earlier row
    // reaches index k+20, so that word still holds the zero of the new array.
    acc[k] = (int) ac;
  } // multiplyRowAccumulate()


  /**
   * Subtracts small from large word by word with borrow. Each difference lies between -2^32 and
   * 2^32-1, so shifting it right arithmetically by 63 gives -1 after a borrow and 0 otherwise, and
   * that value feeds into the next word. Example: a[0] = 0 and b[0] = 1 give -1, so r[0] =
   * 0xFFFFFFFF and -1 is carried into word 1. As in addInto, result may be either operand.
   */
  private static BigIntFieldElement subtractInto(final BigIntFieldElement result, final MultiWordInteger large,
                                                final MultiWordInteger small)
  {
    final int[] r = result.words;
    final int[] a = large.words;
    final int[] b = small.words;

    long difference = (a[0] & UNSIGNED) - (b[0] & UNSIGNED); r[0] = (int) difference; difference >>= 63;
    difference += (a[1] & UNSIGNED) - (b[1] & UNSIGNED); r[1] = (int) difference; difference >>= 63;
    difference += (a[2] & UNSIGNED) - (b[2] & UNSIGNED); r[2] = (int) difference; difference >>= 63;
    difference += (a[3] & UNSIGNED) - (b[3] & UNSIGNED); r[3] = (int) difference; difference >>= 63;
    difference += (a[4] & UNSIGNED) - (b[4] & UNSIGNED); r[4] = (int) difference; difference >>= 63;
    difference += (a[5] & UNSIGNED) - (b[5] & UNSIGNED); r[5] = (int) difference; difference >>= 63;
    difference += (a[6] & UNSIGNED) - (b[6] & UNSIGNED); r[6] = (int) difference; difference >>= 63;
    difference += (a[7] & UNSIGNED) - (b[7] & UNSIGNED); r[7] = (int) difference; difference >>= 63;
    difference += (a[8] & UNSIGNED) - (b[8] & UNSIGNED); r[8] = (int) difference; difference >>= 63;
    difference += (a[9] & UNSIGNED) - (b[9] & UNSIGNED); r[9] = (int) difference; difference >>= 63;
    difference += (a[10] & UNSIGNED) - (b[10] & UNSIGNED); r[10] = (int) difference; difference >>= 63;
    difference += (a[11] & UNSIGNED) - (b[11] & UNSIGNED); r[11] = (int) difference; difference >>= 63;
    difference += (a[12] & UNSIGNED) - (b[12] & UNSIGNED); r[12] = (int) difference; difference >>= 63;
    difference += (a[13] & UNSIGNED) - (b[13] & UNSIGNED); r[13] = (int) difference; difference >>= 63;
    difference += (a[14] & UNSIGNED) - (b[14] & UNSIGNED); r[14] = (int) difference; difference >>= 63;
    difference += (a[15] & UNSIGNED) - (b[15] & UNSIGNED); r[15] = (int) difference; difference >>= 63;
    difference += (a[16] & UNSIGNED) - (b[16] & UNSIGNED); r[16] = (int) difference; difference >>= 63;
    difference += (a[17] & UNSIGNED) - (b[17] & UNSIGNED); r[17] = (int) difference; difference >>= 63;
    difference += (a[18] & UNSIGNED) - (b[18] & UNSIGNED); r[18] = (int) difference; difference >>= 63;
    difference += (a[19] & UNSIGNED) - (b[19] & UNSIGNED); r[19] = (int) difference; difference >>= 63;
    difference += (a[20] & UNSIGNED) - (b[20] & UNSIGNED);
    r[20] = (int) difference; difference >>= 63;
    // This is true only when a borrow leaves word 20, that is, when small exceeds large across all
    // 21 words and the result has wrapped modulo 2^672.
    result.modified = (difference != 0);

    return result;
  } // subtractInto()


  /**
   * Equivalent to shiftLeftBits with a shift of 1. The bit shifted out of word 19 lands in word
   * 20, and the old word 20 of thiz is not read. Writing from the top down lets result be thiz.
   */
  private static BigIntFieldElement doubleValue(final BigIntFieldElement result, final BigIntFieldElement thiz)
  {

    final int[] r = result.words;
    final int[] t = thiz.words;

    r[20] = t[19] >>> 31;
    r[19] = (t[19] << 1) | (t[18] >>> 31);
    r[18] = (t[18] << 1) | (t[17] >>> 31);
    r[17] = (t[17] << 1) | (t[16] >>> 31);
    r[16] = (t[16] << 1) | (t[15] >>> 31);
    r[15] = (t[15] << 1) | (t[14] >>> 31);
    r[14] = (t[14] << 1) | (t[13] >>> 31);
    r[13] = (t[13] << 1) | (t[12] >>> 31);
    r[12] = (t[12] << 1) | (t[11] >>> 31);
    r[11] = (t[11] << 1) | (t[10] >>> 31);
    r[10] = (t[10] << 1) | (t[9] >>> 31);
    r[9] = (t[9] << 1) | (t[8] >>> 31);
    r[8] = (t[8] << 1) | (t[7] >>> 31);
    r[7] = (t[7] << 1) | (t[6] >>> 31);
    r[6] = (t[6] << 1) | (t[5] >>> 31);
    r[5] = (t[5] << 1) | (t[4] >>> 31);
    r[4] = (t[4] << 1) | (t[3] >>> 31);
    r[3] = (t[3] << 1) | (t[2] >>> 31);
    r[2] = (t[2] << 1) | (t[1] >>> 31);
    r[1] = (t[1] << 1) | (t[0] >>> 31);
    r[0] = (t[0] << 1);

    return result;
  } // doubleValue()


  /**
   * Adds a*b[j] into acc[k+j] for each j from k+1 to 19, so each cross product is counted once.
   * The carry goes into acc[k+20]. As in multiplyRowAccumulate, the rows run with k increasing, so
   * that index is still zero. The same 2^64 - 1 bound keeps the accumulator in range.
   */
  private static void squareRowAccumulate(final int[] acc, final int[] b, final long a, final int k)
  {
    long ac = 0L;

    for (int j = k + 1; j < 20; ++j) {
      ac += (acc[k + j] & UNSIGNED) + (b[j] & UNSIGNED) * a;
      acc[k + j] = (int) ac;
      ac >>>= 32;
    }

    acc[k + 20] = (int) ac;
  } // squareRowAccumulate()


  public final BigIntFieldElement highWordOnly()
  {
    // The new element has only word 0 set, to this element's word 20. It is therefore the value of
    // word 20 as a one-word number.
    final int[] x = new int[21];

    x[0] = words[20];

    return new BigIntFieldElement(x);
  } // highWordOnly()


  public final BigIntFieldElement shiftWordsRight()
  {
    // Moves words down one place in ascending order, so each word is read before it is
    // overwritten. Old word 0 is dropped, and words 19 and 20 both end up zero.
    words[0] = words[1];
    words[1] = words[2];
    words[2] = words[3];
    words[3] = words[4];
    words[4] = words[5];
    words[5] = words[6];
    words[6] = words[7];
    words[7] = words[8];
    words[8] = words[9];
    words[9] = words[10];
    words[10] = words[11];
    words[11] = words[12];
    words[12] = words[13];
    words[13] = words[14];
    words[14] = words[15];
    words[15] = words[16];
    words[16] = words[17];
    words[17] = words[18];
    words[18] = words[19];
    words[19] = 0;
    words[20] = 0;

    return this;
  } // shiftWordsRight()


  public final BigIntFieldElement copy19()
  {
    // Only words 0 to 19 are copied, so word 20 of the copy is zero. The new array always has 21
    // words, even when the source holds a 40-word product.
    final int[] x = new int[21];

    System.arraycopy(words, 0, x, 0, 20);

    return new BigIntFieldElement(x);
  } // copy19()


  /**
   * Always throws; this class provides no scaled addition.
   */
  @Override
  public final MultiWordInteger addScaled(final long scale, final MultiWordInteger large)
  {
    throw new UnsupportedOperationException();
  } // addScaled()


  /**
   * The overrides from here on only forward to this class's named methods. The mapping is not
   * one-to-one by name: for example, addAndShiftDown goes to addInPlace, and addLowAndShiftDown
   * goes to addInPlaceReduced.
   */
  @Override
  public final MultiWordInteger addAndShiftDown(final MultiWordInteger other)
  {
    return this.addInPlace(other);
  } // addAndShiftDown()


  @Override
  public final MultiWordInteger multiplyThis(final FieldOperand other)
  {
    return multiplyAssign(other);
  } // multiplyThis()


  @Override
  public final MultiWordInteger shiftLeft(final int k)
  {
    return this.shiftLeftInPlace(k);
  } // shiftLeft()


  @Override
  public final MultiWordInteger addLowAndShiftDown(final MultiWordInteger other)
  {
    return this.addInPlaceReduced(other);
  } // addLowAndShiftDown()


  @Override
  public final MultiWordInteger multiplyOutOfPlace(final FieldOperand other)
  {
    return multiplyNew(other);
  } // multiplyOutOfPlace()


  @Override
  public final MultiWordInteger addOutOfPlace(final MultiWordInteger other)
  {
    return this.sumNew(other);
  } // addOutOfPlace()


  /**
   * The receiver's array is replaced with the 40-word product. A non-BigIntFieldElement argument
   * fails the cast with a ClassCastException.
   */
  public final BigIntFieldElement multiplyAssign(final FieldOperand other)
  {
    return multiplyWords(this, this, (BigIntFieldElement) other);
  } // multiplyAssign()


  @Override
  public final Object clone()
  {
    // Goes through copy19, so the clone has word 20 cleared.
    return copy19();
  } // clone()


  @Override
  public final int compareTo(final Object other)
  {
    // Any argument that is not a MultiWordInteger fails the cast with a ClassCastException.
    return compareMagnitude((MultiWordInteger) other);
  } // compareTo()


  @Override
  public final MultiWordInteger square()
  {
    // In place, so the receiver ends up holding a 40-word array.
    return this.squareAssign();
  } // square()


  @Override
  public final MultiWordInteger addToThis(final MultiWordInteger other)
  {
    return addSelf(other);
  } // addToThis()


  public final BigIntFieldElement multiplyNew(final FieldOperand other)
  {
    // The receiver keeps its array; only the new element holds the 40-word product.
    return multiplyWords(new BigIntFieldElement(), this, (BigIntFieldElement) other);
  } // multiplyNew()


  @Override
  public final MultiWordInteger squareOutOfPlace()
  {
    return this.squareNew();
  } // squareOutOfPlace()


  @Override
  public final MultiWordInteger shiftLeftThis(final int k)
  {
    // Shifts in place within 21 words, with the same 1 to 31 bit range as shiftLeftBits.
    return multiplyPowerOfTwo(k);
  } // shiftLeftThis()


  @Override
  public final MultiWordInteger subtractFromThis(final MultiWordInteger other)
  {
    return subtractInPlace(other);
  } // subtractFromThis()


  @Override
  public final boolean equals(Object other)
  {
    // This also returns false for null, because instanceof is false for null.
    if (!(other instanceof BigIntFieldElement)) {
      return false;
    }
    final int[] o = ((BigIntFieldElement) other).words;
    // Only words 0 to 19 are compared, so two elements that differ only in word 20 compare as
    // equal.
    return (words[0] == o[0]) && (words[1] == o[1]) && (words[2] == o[2]) && (words[3] == o[3])
      && (words[4] == o[4]) && (words[5] == o[5]) && (words[6] == o[6]) && (words[7] == o[7])
      && (words[8] == o[8]) && (words[9] == o[9]) && (words[10] == o[10]) && (words[11] == o[11])
      && (words[12] == o[12]) && (words[13] == o[13]) && (words[14] == o[14]) && (words[15] == o[15])
      && (words[16] == o[16]) && (words[17] == o[17]) && (words[18] == o[18]) && (words[19] == o[19]);
  } // equals()


  @Override
  public final int computeWordCount()
  {
    // Fixed at 21, whatever the actual length of the array.
    return 21;
  } // computeWordCount()


  @Override
  public final MultiWordInteger shiftLeftOutOfPlace(final int bits)
  {
    return this.shiftLeftNew(bits);
  } // shiftLeftOutOfPlace()


  @Override
  public final MultiWordInteger subtractOutOfPlace(final MultiWordInteger other)
  {
    return this.subtractNew(other);
  }


  @Override
  public final int compareMagnitude(final MultiWordInteger other)
  {
    // unsigned comparison, most significant word first
    for (int k = 20; k >= 0; --k) {
      // Flipping the sign bit maps unsigned order onto signed order, with 0 becoming MIN_VALUE and
      // 0xFFFFFFFF becoming MAX_VALUE. Example: 0x80000000 against 0x7FFFFFFF becomes 0 against
      // -1, so the first is reported as larger. Both arrays need at least 21 words.
      final int x = words[k] ^ 0x80000000;
      final int y = other.words[k] ^ 0x80000000;
      if (x < y) {
        return -1;
      }
      if (x > y) {
        return +1;
      }
    }
    return 0;
  } // compareMagnitude()


  @Override
  public final MultiWordInteger shiftRight(final int k)
  {
    return this.shiftRightInPlace(k);
  } // shiftRight()


  @Override
  public final boolean isOne()
  {
    // Word 0 must be 1 and words 1 to 19 zero; word 20 is not examined.
    return (((((((((((((((((((words[0] == 1) && (words[1] ==
      0)) && (words[2] ==
      0)) && (words[3] ==
      0)) && (words[4] ==
      0)) && (words[5] ==
      0)) && (words[6] ==
      0)) && (words[7] ==
      0)) && (words[8] ==
      0)) && (words[9] ==
      0)) && (words[10] ==
      0)) && (words[11] ==
      0)) && (words[12] ==
      0)) && (words[13] ==
      0)) && (words[14] ==
      0)) && (words[15] ==
      0)) && (words[16] ==
      0)) && (words[17] ==
      0)) && (words[18] ==
      0)) && (words[19] == 0);
  } // isOne()


  @Override
  public final int getWord(final int n)
  {
    // n is a bit index: word is the index of the word that holds it, and rem is the bit offset
    // inside that word.
    final int word = n >>> 5;
    final int rem = (n & 0x1f);

    switch (word) {
      case 19:
        // Returns the 32 bits starting at bit n. The shift of words[20] is split into (<< 1) <<
        // (31 - rem), so that rem = 0 gives a total shift of 32 and contributes zero, where a
        // single << 32 would shift by 0 in Java. Example: n = 610 gives word 19 and rem 2, so the
        // result is words[19] >>> 2 | words[20] << 30.
        return ((words[20] << 1) << (31 - rem)) | (words[19] >>> rem);
      default:
        // Any word index other than 19 returns words[20] unchanged.
        return words[20];
    }
  } // getWord()


  /**
   * Both arrays need at least 40 words. The receiver becomes the upper half of the 40-word sum:
   * word 20 onward of this plus large, plus the carry out of their low 20 words. The result is
   * written into words 0 to 20. Words 21 to 39 keep their old values.
   */
  public final BigIntFieldElement addInPlace(final MultiWordInteger large)
  {
    final int[] b = large.words;

    // carry out of the low 20 word sums goes into the sum of word 20
    long acc = ((words[0] & UNSIGNED) + (b[0] & UNSIGNED)) >>> 32;
    acc = (acc + (words[1] & UNSIGNED) + (b[1] & UNSIGNED)) >>> 32;
    acc = (acc + (words[2] & UNSIGNED) + (b[2] & UNSIGNED)) >>> 32;
    acc = (acc + (words[3] & UNSIGNED) + (b[3] & UNSIGNED)) >>> 32;
    acc = (acc + (words[4] & UNSIGNED) + (b[4] & UNSIGNED)) >>> 32;
    acc = (acc + (words[5] & UNSIGNED) + (b[5] & UNSIGNED)) >>> 32;
    acc = (acc + (words[6] & UNSIGNED) + (b[6] & UNSIGNED)) >>> 32;
    acc = (acc + (words[7] & UNSIGNED) + (b[7] & UNSIGNED)) >>> 32;
    acc = (acc + (words[8] & UNSIGNED) + (b[8] & UNSIGNED)) >>> 32;
    acc = (acc + (words[9] & UNSIGNED) + (b[9] & UNSIGNED)) >>> 32;
    acc = (acc + (words[10] & UNSIGNED) + (b[10] & UNSIGNED)) >>> 32;
    acc = (acc + (words[11] & UNSIGNED) + (b[11] & UNSIGNED)) >>> 32;
    acc = (acc + (words[12] & UNSIGNED) + (b[12] & UNSIGNED)) >>> 32;
    acc = (acc + (words[13] & UNSIGNED) + (b[13] & UNSIGNED)) >>> 32;
    acc = (acc + (words[14] & UNSIGNED) + (b[14] & UNSIGNED)) >>> 32;
    acc = (acc + (words[15] & UNSIGNED) + (b[15] & UNSIGNED)) >>> 32;
    acc = (acc + (words[16] & UNSIGNED) + (b[16] & UNSIGNED)) >>> 32;
    acc = (acc + (words[17] & UNSIGNED) + (b[17] & UNSIGNED)) >>> 32;
    acc = (acc + (words[18] & UNSIGNED) + (b[18] & UNSIGNED)) >>> 32;
    acc = (acc + (words[19] & UNSIGNED) + (b[19] & UNSIGNED)) >>> 32;
    // Word 20 is the lowest word of the upper half. From here on, each sum is also stored instead
    // of only being carried.
    acc = acc + (words[20] & UNSIGNED) + (b[20] & UNSIGNED);
    // Every write goes to an index below 20 that has already been read, or to word 20 after its
    // value is already in acc. That makes the downward move in place possible without losing data.
    words[0] = (int) acc;

    acc = (acc >>> 32) + (words[21] & UNSIGNED) + (b[21] & UNSIGNED);
    words[1] = (int) acc;

    acc = (acc >>> 32) + (words[22] & UNSIGNED) + (b[22] & UNSIGNED);
    words[2] = (int) acc;

    acc = (acc >>> 32) + (words[23] & UNSIGNED) + (b[23] & UNSIGNED);
    words[3] = (int) acc;

    acc = (acc >>> 32) + (words[24] & UNSIGNED) + (b[24] & UNSIGNED);
    words[4] = (int) acc;

    acc = (acc >>> 32) + (words[25] & UNSIGNED) + (b[25] & UNSIGNED);
    words[5] = (int) acc;

    acc = (acc >>> 32) + (words[26] & UNSIGNED) + (b[26] & UNSIGNED);
    words[6] = (int) acc;

    acc = (acc >>> 32) + (words[27] & UNSIGNED) + (b[27] & UNSIGNED);
    words[7] = (int) acc;

    acc = (acc >>> 32) + (words[28] & UNSIGNED) + (b[28] & UNSIGNED);
    words[8] = (int) acc;

    acc = (acc >>> 32) + (words[29] & UNSIGNED) + (b[29] & UNSIGNED);
    words[9] = (int) acc;

    acc = (acc >>> 32) + (words[30] & UNSIGNED) + (b[30] & UNSIGNED);
    words[10] = (int) acc;

    acc = (acc >>> 32) + (words[31] & UNSIGNED) + (b[31] & UNSIGNED);
    words[11] = (int) acc;

    acc = (acc >>> 32) + (words[32] & UNSIGNED) + (b[32] & UNSIGNED);
    words[12] = (int) acc;

    acc = (acc >>> 32) + (words[33] & UNSIGNED) + (b[33] & UNSIGNED);
    words[13] = (int) acc;

    acc = (acc >>> 32) + (words[34] & UNSIGNED) + (b[34] & UNSIGNED);
    words[14] = (int) acc;

    acc = (acc >>> 32) + (words[35] & UNSIGNED) + (b[35] & UNSIGNED);
    words[15] = (int) acc;

    acc = (acc >>> 32) + (words[36] & UNSIGNED) + (b[36] & UNSIGNED);
    words[16] = (int) acc;

    acc = (acc >>> 32) + (words[37] & UNSIGNED) + (b[37] & UNSIGNED);
    words[17] = (int) acc;

    acc = (acc >>> 32) + (words[38] & UNSIGNED) + (b[38] & UNSIGNED);
    words[18] = (int) acc;

    acc = (acc >>> 32) + (words[39] & UNSIGNED) + (b[39] & UNSIGNED);
    words[19] = (int) acc;

    // The final carry, 0 or 1, becomes word 20 of the result.
    acc >>>= 32;
    words[20] = (int) acc;
    return this;
  } // addInPlace()


  @Override
  public final boolean isZero()
  {
    return (((((((((((((((((((words[0] == 0) && (words[1] ==
      0)) && (words[2] ==
      0)) && (words[3] ==
      0)) && (words[4] ==
      0)) && (words[5] ==
      0)) && (words[6] ==
      0)) && (words[7] ==
      0)) && (words[8] ==
      0)) && (words[9] ==
      0)) && (words[10] ==
      0)) && (words[11] ==
      0)) && (words[12] ==
      0)) && (words[13] ==
      0)) && (words[14] ==
      0)) && (words[15] ==
      0)) && (words[16] ==
      0)) && (words[17] ==
      0)) && (words[18] ==
      0)) && (words[19] == 0);
  } // isZero()


  /**
   * Like addInPlace, but large contributes only the carry out of its low 20 words; words 20 to 39
   * of large are never read. The receiver needs 40 words and becomes its own upper half plus that
   * carry, stored in words 0 to 20.
   */
  public final BigIntFieldElement addInPlaceReduced(final MultiWordInteger large)
  {
    final int[] b = large.words;

    // only the carry of the low 20 word sums is used, added to word 20
    long acc = ((words[0] & UNSIGNED) + (b[0] & UNSIGNED)) >>> 32;
    acc = (acc + (words[1] & UNSIGNED) + (b[1] & UNSIGNED)) >>> 32;
    acc = (acc + (words[2] & UNSIGNED) + (b[2] & UNSIGNED)) >>> 32;
    acc = (acc + (words[3] & UNSIGNED) + (b[3] & UNSIGNED)) >>> 32;
    acc = (acc + (words[4] & UNSIGNED) + (b[4] & UNSIGNED)) >>> 32;
    acc = (acc + (words[5] & UNSIGNED) + (b[5] & UNSIGNED)) >>> 32;
    acc = (acc + (words[6] & UNSIGNED) + (b[6] & UNSIGNED)) >>> 32;
    acc = (acc + (words[7] & UNSIGNED) + (b[7] & UNSIGNED)) >>> 32;
    acc = (acc + (words[8] & UNSIGNED) + (b[8] & UNSIGNED)) >>> 32;
    acc = (acc + (words[9] & UNSIGNED) + (b[9] & UNSIGNED)) >>> 32;
    acc = (acc + (words[10] & UNSIGNED) + (b[10] & UNSIGNED)) >>> 32;
    acc = (acc + (words[11] & UNSIGNED) + (b[11] & UNSIGNED)) >>> 32;
    acc = (acc + (words[12] & UNSIGNED) + (b[12] & UNSIGNED)) >>> 32;
    acc = (acc + (words[13] & UNSIGNED) + (b[13] & UNSIGNED)) >>> 32;
    acc = (acc + (words[14] & UNSIGNED) + (b[14] & UNSIGNED)) >>> 32;
    acc = (acc + (words[15] & UNSIGNED) + (b[15] & UNSIGNED)) >>> 32;
    acc = (acc + (words[16] & UNSIGNED) + (b[16] & UNSIGNED)) >>> 32;
    acc = (acc + (words[17] & UNSIGNED) + (b[17] & UNSIGNED)) >>> 32;
    acc = (acc + (words[18] & UNSIGNED) + (b[18] & UNSIGNED)) >>> 32;
    acc = (acc + (words[19] & UNSIGNED) + (b[19] & UNSIGNED)) >>> 32;
    // Only the receiver's upper words are added from here on. The single carry from the low halves
    // is what can ripple upward.
    acc = acc + (words[20] & UNSIGNED);
    words[0] = (int) acc;

    acc = (acc >>> 32) + (words[21] & UNSIGNED);
    words[1] = (int) acc;

    acc = (acc >>> 32) + (words[22] & UNSIGNED);
    words[2] = (int) acc;

    acc = (acc >>> 32) + (words[23] & UNSIGNED);
    words[3] = (int) acc;

    acc = (acc >>> 32) + (words[24] & UNSIGNED);
    words[4] = (int) acc;

    acc = (acc >>> 32) + (words[25] & UNSIGNED);
    words[5] = (int) acc;

    acc = (acc >>> 32) + (words[26] & UNSIGNED);
    words[6] = (int) acc;

    acc = (acc >>> 32) + (words[27] & UNSIGNED);
    words[7] = (int) acc;

    acc = (acc >>> 32) + (words[28] & UNSIGNED);
    words[8] = (int) acc;

    acc = (acc >>> 32) + (words[29] & UNSIGNED);
    words[9] = (int) acc;

    acc = (acc >>> 32) + (words[30] & UNSIGNED);
    words[10] = (int) acc;

    acc = (acc >>> 32) + (words[31] & UNSIGNED);
    words[11] = (int) acc;

    acc = (acc >>> 32) + (words[32] & UNSIGNED);
    words[12] = (int) acc;

    acc = (acc >>> 32) + (words[33] & UNSIGNED);
    words[13] = (int) acc;

    acc = (acc >>> 32) + (words[34] & UNSIGNED);
    words[14] = (int) acc;

    acc = (acc >>> 32) + (words[35] & UNSIGNED);
    words[15] = (int) acc;

    acc = (acc >>> 32) + (words[36] & UNSIGNED);
    words[16] = (int) acc;

    acc = (acc >>> 32) + (words[37] & UNSIGNED);
    words[17] = (int) acc;

    acc = (acc >>> 32) + (words[38] & UNSIGNED);
    words[18] = (int) acc;

    acc = (acc >>> 32) + (words[39] & UNSIGNED);
    words[19] = (int) acc;

    acc >>>= 32;
    words[20] = (int) acc;
    return this;
  } // addInPlaceReduced()


  public final BigIntFieldElement multiplyPowerOfTwo(final int k)
  {
    // In place, with k limited to 1 to 31 by shiftLeftBits. Word 20 is replaced by the bits
    // shifted out of word 19.
    return shiftLeftBits(this, this, k);
  } // multiplyPowerOfTwo()


  public final BigIntFieldElement sumNew(final MultiWordInteger large)
  {
    // The receiver is unchanged; the sum modulo 2^672 goes into a new 21-word element.
    return addInto(new BigIntFieldElement(new int[21]), this, large);
  } // sumNew()


  @Override
  public final MultiWordInteger doubleThis()
  {
    return this.doubleAssign();
  } // doubleThis()


  public final BigIntFieldElement shiftLeftNew(final int k)
  {
    // The receiver is unchanged. The same 1 to 31 bit range applies.
    final BigIntFieldElement result = new BigIntFieldElement(new int[21]);
    return shiftLeftBits(result, this, k);
  } // shiftLeftNew()


  public final BigIntFieldElement addSelf(final MultiWordInteger right)
  {
    // In place; addInto can alias because it reads each word before writing it.
    return addInto(this, this, right);
  } // addSelf()


  @Override
  public final MultiWordInteger doubleOutOfPlace()
  {
    return doubleNew();
  } // doubleOutOfPlace()


  public final BigIntFieldElement shiftLeftInPlace(final int bits)
  {
    // word counts whole 32-bit words of the shift, and rem is the offset within a word. The array
    // needs at least 40 words, and the highest index written, word + 20, or word + 19 when rem is
    // 0, must stay within the array.
    final int word = bits >>> 5;
    final int rem = (bits & INDEX_MASK);

    // The words above 20 are cleared first, so every position that the shifted value does not
    // reach reads as zero. Only words 0 to 19 are used as sources, so clearing first does not lose
    // data.
    words[39] = 0;
    words[38] = 0;
    words[37] = 0;
    words[36] = 0;
    words[35] = 0;
    words[34] = 0;
    words[33] = 0;
    words[32] = 0;
    words[31] = 0;
    words[30] = 0;
    words[29] = 0;
    words[28] = 0;
    words[27] = 0;
    words[26] = 0;
    words[25] = 0;
    words[24] = 0;
    words[23] = 0;
    words[22] = 0;
    words[21] = 0;
    // A zero offset needs its own branch. Otherwise m would be 32, which Java treats as a shift by
    // 0 and which would OR whole neighbouring words together.
    if (rem > 0) {
      final int  m = 32 - rem;

      // Writing from the top down with a destination index at or above the source index means each
      // source word is read before it can be overwritten.
      words[word + 20] = words[19] >>> m;
      words[word + 19] = (words[19] << rem) | (words[18] >>> m);
      words[word + 18] = (words[18] << rem) | (words[17] >>> m);
      words[word + 17] = (words[17] << rem) | (words[16] >>> m);
      words[word + 16] = (words[16] << rem) | (words[15] >>> m);
      words[word + 15] = (words[15] << rem) | (words[14] >>> m);
      words[word + 14] = (words[14] << rem) | (words[13] >>> m);
      words[word + 13] = (words[13] << rem) | (words[12] >>> m);
      words[word + 12] = (words[12] << rem) | (words[11] >>> m);
      words[word + 11] = (words[11] << rem) | (words[10] >>> m);
      words[word + 10] = (words[10] << rem) | (words[9] >>> m);
      words[word + 9] = (words[9] << rem) | (words[8] >>> m);
      words[word + 8] = (words[8] << rem) | (words[7] >>> m);
      words[word + 7] = (words[7] << rem) | (words[6] >>> m);
      words[word + 6] = (words[6] << rem) | (words[5] >>> m);
      words[word + 5] = (words[5] << rem) | (words[4] >>> m);
      words[word + 4] = (words[4] << rem) | (words[3] >>> m);
      words[word + 3] = (words[3] << rem) | (words[2] >>> m);
      words[word + 2] = (words[2] << rem) | (words[1] >>> m);
      words[word + 1] = (words[1] << rem) | (words[0] >>> m);
      words[word] = (words[0] << rem);
    } else {
      words[word + 19] = (words[19]);
      words[word + 18] = (words[18]);
      words[word + 17] = (words[17]);
      words[word + 16] = (words[16]);
      words[word + 15] = (words[15]);
      words[word + 14] = (words[14]);
      words[word + 13] = (words[13]);
      words[word + 12] = (words[12]);
      words[word + 11] = (words[11]);
      words[word + 10] = (words[10]);
      words[word + 9] = (words[9]);
      words[word + 8] = (words[8]);
      words[word + 7] = (words[7]);
      words[word + 6] = (words[6]);
      words[word + 5] = (words[5]);
      words[word + 4] = (words[4]);
      words[word + 3] = (words[3]);
      words[word + 2] = (words[2]);
      words[word + 1] = (words[1]);
      words[word + 0] = (words[0]);
    }
    // Clears the word positions vacated below the shifted value.
    for (int k = (0); k < (word); ++k) {
      words[k] = 0;
    }
    return this;
  } // shiftLeftInPlace()


  public final BigIntFieldElement subtractInPlace(final MultiWordInteger large)
  {
    // In place; modified records whether the subtraction borrowed past word 20.
    return subtractInto(this, this, large);
  } // subtractInPlace()


  @Override
  public final MultiWordInteger shiftUpOneWord()
  {
    return shiftWordsUp();
  } // shiftUpOneWord()


  public final BigIntFieldElement shiftRightInPlace(final int bits)
  {
    // Java uses only the low five bits of an int shift count, so bits acts within one word. If the
    // in-word offset is zero, m = 32 acts as a shift by 0 and merges whole neighbouring words.
    final int  m = 32 - (bits & INDEX_MASK);

    // Ascending order lets each word read its higher neighbour before that neighbour is shifted.
    // The bits shifted out of word 0 are lost.
    words[0] = (words[0] >>> bits) | (words[1] << m);
    words[1] = (words[1] >>> bits) | (words[2] << m);
    words[2] = (words[2] >>> bits) | (words[3] << m);
    words[3] = (words[3] >>> bits) | (words[4] << m);
    words[4] = (words[4] >>> bits) | (words[5] << m);
    words[5] = (words[5] >>> bits) | (words[6] << m);
    words[6] = (words[6] >>> bits) | (words[7] << m);
    words[7] = (words[7] >>> bits) | (words[8] << m);
    words[8] = (words[8] >>> bits) | (words[9] << m);
    words[9] = (words[9] >>> bits) | (words[10] << m);
    words[10] = (words[10] >>> bits) | (words[11] << m);
    words[11] = (words[11] >>> bits) | (words[12] << m);
    words[12] = (words[12] >>> bits) | (words[13] << m);
    words[13] = (words[13] >>> bits) | (words[14] << m);
    words[14] = (words[14] >>> bits) | (words[15] << m);
    words[15] = (words[15] >>> bits) | (words[16] << m);
    words[16] = (words[16] >>> bits) | (words[17] << m);
    words[17] = (words[17] >>> bits) | (words[18] << m);
    words[18] = (words[18] >>> bits) | (words[19] << m);
    words[19] = (words[19] >>> bits) | (words[20] << m);
    words[20] >>>= bits;

    return this;
  } // shiftRightInPlace()


  public final BigIntFieldElement subtractNew(final MultiWordInteger rest)
  {
    final BigIntFieldElement result = new BigIntFieldElement(new int[21]);
    // The receiver is unchanged; the new element carries the modified flag for a borrow past word
    // 20.
    return subtractInto(result, this, rest);
  } // subtractNew()


  @Override
  public final MultiWordInteger halveThis()
  {
    return this.halveAssign();
  } // halveThis()


  @Override
  public final MultiWordInteger shiftDownOneWord()
  {
    return this.shiftWordsRight();
  } // shiftDownOneWord()


  @Override
  public final MultiWordInteger highWordValue()
  {
    return this.highWordOnly();
  } // highWordValue()


  @Override
  public final MultiWordInteger upperHalfValue()
  {
    // Needs a receiver holding at least 40 words, such as a product left by multiplyWords or
    // square.
    return this.upperWords();
  } // upperHalfValue()


  @Override
  public final MultiWordInteger copy()
  {
    return this.copy19();
  } // copy()


  public final BigIntFieldElement squareAssign()
  {
    // The receiver's array is replaced by the 40-word square of its low 20 words.
    return square(this, this);
  } // squareAssign()


  public final BigIntFieldElement squareNew()
  {
    // The no-argument constructor suffices because square installs a new array in result.
    final BigIntFieldElement result = new BigIntFieldElement();
    return square(result, this);
  } // squareNew()


  public final BigIntFieldElement doubleAssign()
  {
    // In place; the doubled value stays within 21 words because old word 20 is not read.
    return doubleValue(this, this);
  } // doubleAssign()


  public final BigIntFieldElement doubleNew()
  {
    // The receiver is unchanged; the new element holds twice its low 20 words in 21 words.
    final BigIntFieldElement result = new BigIntFieldElement(new int[21]);
    return doubleValue(result, this);
  } // doubleNew()


  public final BigIntFieldElement shiftWordsUp()
  {
    // Multiplies by 2^32 within 21 words, so old word 20 is lost. Descending order moves each word
    // before the one below it is copied upward.
    words[20] = words[19];
    words[19] = words[18];
    words[18] = words[17];
    words[17] = words[16];
    words[16] = words[15];
    words[15] = words[14];
    words[14] = words[13];
    words[13] = words[12];
    words[12] = words[11];
    words[11] = words[10];
    words[10] = words[9];
    words[9] = words[8];
    words[8] = words[7];
    words[7] = words[6];
    words[6] = words[5];
    words[5] = words[4];
    words[4] = words[3];
    words[3] = words[2];
    words[2] = words[1];
    words[1] = words[0];
    words[0] = 0;

    return this;
  } // shiftWordsUp()


  public final BigIntFieldElement halveAssign()
  {
    // Shifts all 21 words right by one bit, in ascending order so each word reads its higher
    // neighbour before that neighbour changes. The lowest bit is dropped, so odd values round
    // down.
    words[0] = (words[0] >>> 1) | (words[1] << 31);
    words[1] = (words[1] >>> 1) | (words[2] << 31);
    words[2] = (words[2] >>> 1) | (words[3] << 31);
    words[3] = (words[3] >>> 1) | (words[4] << 31);
    words[4] = (words[4] >>> 1) | (words[5] << 31);
    words[5] = (words[5] >>> 1) | (words[6] << 31);
    words[6] = (words[6] >>> 1) | (words[7] << 31);
    words[7] = (words[7] >>> 1) | (words[8] << 31);
    words[8] = (words[8] >>> 1) | (words[9] << 31);
    words[9] = (words[9] >>> 1) | (words[10] << 31);
    words[10] = (words[10] >>> 1) | (words[11] << 31);
    words[11] = (words[11] >>> 1) | (words[12] << 31);
    words[12] = (words[12] >>> 1) | (words[13] << 31);
    words[13] = (words[13] >>> 1) | (words[14] << 31);
    words[14] = (words[14] >>> 1) | (words[15] << 31);
    words[15] = (words[15] >>> 1) | (words[16] << 31);
    words[16] = (words[16] >>> 1) | (words[17] << 31);
    words[17] = (words[17] >>> 1) | (words[18] << 31);
    words[18] = (words[18] >>> 1) | (words[19] << 31);
    words[19] = (words[19] >>> 1) | (words[20] << 31);
    words[20] >>>= 1;

    return this;
  } // halveAssign()


  // copies words 20..39 into a new element
  public final BigIntFieldElement upperWords()
  {
    // The source needs at least 40 words. Word 20 of the new 21-word array stays zero.
    final int[] x = new int[21];
    System.arraycopy(words, 20, x, 0, 20);
    return new BigIntFieldElement(x);
  } // upperWords()

} // class BigIntFieldElement
