/*
 * Fixed-width unsigned arithmetic on numbers stored as little-endian arrays of 32-bit words, where
 * words 0 to 12 hold the value and word 13 takes carries. Multiplication and squaring build a
 * fresh 26-word array holding the full product and install it as the result's words. Addition,
 * subtraction, shifts and doubling instead write into an existing array, in an order that still
 * works when result and operand are the same object. The 26-word products are then read by
 * addWithCarry, addTruncated and upperPartNew, each of which shifts the value down by 13 words.
 * shiftLeftInPlace also needs such an array, since it writes words 14 to 25. The many
 * MultiWordInteger overrides each forward to one of these word-unrolled helpers.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer field element class whose values are held in 14 int32 words.
 */
final class WordFieldElement2 extends MultiWordInteger {

  /**
   * Construct an empty instance; its words are assigned later.
   */
  private WordFieldElement2() {
  }

  /**
   * Construct an instance using the values from a BigInteger.
   * 
   * @param integer the BigInteger
   */
  WordFieldElement2(BigInteger integer) {
    // Zero gets a fresh all-zero 14-word array without calling wordsFromBytes. Any other value
    // goes through toByteArray, which is big-endian two's complement, so a positive value whose
    // top bit would be set arrives with an extra leading zero byte. The length of the array that
    // results is decided by wordsFromBytes, not here.
    words = (integer.signum() == 0) ? new int[14]
        : wordsFromBytes(integer.toByteArray());
  }

  /**
   * Construct an instance using the values in a byte array.
   * 
   * @param magnitude the value's bytes, from most to least significant
   */
  WordFieldElement2(byte[] magnitude) {
    // The word count of the new element comes from wordsFromBytes. Methods below index up to
    // words[13], or up to words[25] for the product-reading ones, so the array that helper returns
    // must be long enough for the methods later called.
    words = wordsFromBytes(magnitude);
  }

  /**
   * Construct an instance using an array of word values. The array will be used
   * directly without being copied.
   * 
   * @param values the words, from least to most significant
   */
  WordFieldElement2(int[] values) {
    // The caller's array becomes this element's storage, so in-place methods change what the
    // caller sees, and the caller's writes change this element. A 14-word array is enough for
    // addition, subtraction, shifts and comparison. addWithCarry, addTruncated, upperPartNew and
    // shiftLeftInPlace index words 14 to 25, so they need 26 words.
    words = values;
  }

  /**
   * Static: Add two elements into a result element.
   * 
   * @param result the result element
   * @param x the augend element
   * @param y the augend element
   * @return the result element
   */
  private static WordFieldElement2 addInto(WordFieldElement2 result,
      MultiWordInteger x, MultiWordInteger y) {
    // The arrays are read once up front. For each index i, rw[i] is written only after xw[i] and
    // yw[i] have been read, and those words are not read again. This lets result be the same
    // object as x or y, which is how addInPlace uses it.
    int[] rw = result.words;
    int[] xw = x.words;
    int[] yw = y.words;
    // Perform the addition of the ints:
    long sum;
    // Both words are masked to their unsigned value, so a sum with carry is at most 2*(2^32-1)+1,
    // below 2^33. The next step's sum >>> 32 is therefore a carry of 0 or 1. Example: 0xFFFFFFFF +
    // 0x00000001 gives 0x1_0000_0000, so rw[0] is 0 and a carry of 1 moves on to word 1.
    sum = (xw[0] & 0xffffffffL) + (yw[0] & 0xffffffffL);
    rw[0] = (int) sum;

    // Each later word adds the incoming carry to the two masked words. The cast to int keeps only
    // the low 32 bits, which is the sum word.
    sum = (sum >>> 32) + (xw[1] & 0xffffffffL) + (yw[1] & 0xffffffffL);
    rw[1] = (int) sum;

    sum = (sum >>> 32) + (xw[2] & 0xffffffffL) + (yw[2] & 0xffffffffL);
    rw[2] = (int) sum;

    sum = (sum >>> 32) + (xw[3] & 0xffffffffL) + (yw[3] & 0xffffffffL);
    rw[3] = (int) sum;

    sum = (sum >>> 32) + (xw[4] & 0xffffffffL) + (yw[4] & 0xffffffffL);
    rw[4] = (int) sum;

    sum = (sum >>> 32) + (xw[5] & 0xffffffffL) + (yw[5] & 0xffffffffL);
    rw[5] = (int) sum;

    sum = (sum >>> 32) + (xw[6] & 0xffffffffL) + (yw[6] & 0xffffffffL);
    rw[6] = (int) sum;

    sum = (sum >>> 32) + (xw[7] & 0xffffffffL) + (yw[7] & 0xffffffffL);
    rw[7] = (int) sum;

    sum = (sum >>> 32) + (xw[8] & 0xffffffffL) + (yw[8] & 0xffffffffL);
    rw[8] = (int) sum;

    sum = (sum >>> 32) + (xw[9] & 0xffffffffL) + (yw[9] & 0xffffffffL);
    rw[9] = (int) sum;

    sum = (sum >>> 32) + (xw[10] & 0xffffffffL) + (yw[10] & 0xffffffffL);
    rw[10] = (int) sum;

    sum = (sum >>> 32) + (xw[11] & 0xffffffffL) + (yw[11] & 0xffffffffL);
    rw[11] = (int) sum;

    sum = (sum >>> 32) + (xw[12] & 0xffffffffL) + (yw[12] & 0xffffffffL);
    rw[12] = (int) sum;

    // The carry out of word 13 is not stored anywhere, so the result is the 14-word sum modulo
    // 2^448.
    sum = (sum >>> 32) + (xw[13] & 0xffffffffL) + (yw[13] & 0xffffffffL);
    rw[13] = (int) sum;

    return result;
  }

  /**
   * Static: Square an element and place the result in another element.
   * 
   * @param result the result is placed here
   * @param x value to square
   * @return result
   */
  static WordFieldElement2 square(WordFieldElement2 result,
      WordFieldElement2 x) {

    // A new zeroed array of 26 words receives the square. xw keeps a reference to the old array,
    // so squaring in place (result == x) reads unchanged input until result.words is replaced at
    // the end. Only xw[0] to xw[12] are read, so word 13 of the operand plays no part.
    int product[] = new int[2 * 13];
    int[] xw = x.words;

    //
    // Add in off diagonal longwords.
    //
    {
      // The first phase sums every cross product xw[i]*xw[j] with i < j at position i+j. Row i
      // runs over j = i+1..12, so its first product lands at product[2i+1] and its last carry at
      // product[i+13]. product[0] is left at zero for the diagonal phase.
      long lcarry = 0L;
      long multiplicand = xw[0] & 0xffffffffL;

      // A product of two unsigned 32-bit words is at most 2^64-2^33+1. Adding a carry below 2^32
      // keeps the total within 2^64-1, so the long holds it exactly as an unsigned value. >>> then
      // moves the high half down as the next carry.
      lcarry += ((xw[1] & 0xffffffffL) * multiplicand);
      product[1] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[2] & 0xffffffffL) * multiplicand);
      product[2] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[3] & 0xffffffffL) * multiplicand);
      product[3] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[4] & 0xffffffffL) * multiplicand);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[5] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[6] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[7] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[8] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[9] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[10] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[11] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((xw[12] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      // Nothing has written product[13] yet, so the row's final carry is stored, not added.
      product[13] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 1 starts at product[3], the position of xw[1]*xw[2]. From here on each step also adds
      // the partial sum already present. Existing word, product and carry together are at most
      // (2^32-1) + (2^32-1)^2 + (2^32-1) = 2^64-1, so no bits are lost.
      long multiplicand = xw[1] & 0xffffffffL;

      lcarry += (product[3] & 0xffffffffL)
          + ((xw[2] & 0xffffffffL) * multiplicand);
      product[3] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[4] & 0xffffffffL)
          + ((xw[3] & 0xffffffffL) * multiplicand);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[5] & 0xffffffffL)
          + ((xw[4] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[6] & 0xffffffffL)
          + ((xw[5] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((xw[6] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((xw[7] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((xw[8] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      // product[14] is beyond every earlier row's reach (row 0 ended at 13), so the carry is
      // assigned directly.
      product[14] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 2 follows the same pattern as the rows above: it adds xw[2]*xw[j] for j = 3..12 into
      // product[5..14] and puts its final carry in the untouched product[15].
      long multiplicand = xw[2] & 0xffffffffL;

      lcarry += (product[5] & 0xffffffffL)
          + ((xw[3] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[6] & 0xffffffffL)
          + ((xw[4] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((xw[5] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((xw[6] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((xw[7] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((xw[8] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      // Each row's last carry goes to product[i+13], the first word no earlier row wrote.
      product[15] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 3 starts at product[7] = 2*3+1, the slot of xw[3]*xw[4].
      long multiplicand = xw[3] & 0xffffffffL;

      lcarry += (product[7] & 0xffffffffL)
          + ((xw[4] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((xw[5] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((xw[6] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((xw[7] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((xw[8] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      product[16] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 4 starts at product[9]. Each row is one step shorter than the previous one because
      // only j > i is visited.
      long multiplicand = xw[4] & 0xffffffffL;

      lcarry += (product[9] & 0xffffffffL)
          + ((xw[5] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((xw[6] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((xw[7] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((xw[8] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      product[17] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 5 starts at product[11] and ends with a carry into product[18].
      long multiplicand = xw[5] & 0xffffffffL;

      lcarry += (product[11] & 0xffffffffL)
          + ((xw[6] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((xw[7] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((xw[8] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      product[18] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 6 starts at product[13] and ends with a carry into product[19].
      long multiplicand = xw[6] & 0xffffffffL;

      lcarry += (product[13] & 0xffffffffL)
          + ((xw[7] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((xw[8] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      product[19] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 7 starts at product[15], the slot of xw[7]*xw[8].
      long multiplicand = xw[7] & 0xffffffffL;

      lcarry += (product[15] & 0xffffffffL)
          + ((xw[8] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      product[20] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 8 starts at product[17] and covers xw[9] to xw[12].
      long multiplicand = xw[8] & 0xffffffffL;

      lcarry += (product[17] & 0xffffffffL)
          + ((xw[9] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[20] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      product[21] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 9 starts at product[19] and covers three cross products.
      long multiplicand = xw[9] & 0xffffffffL;

      lcarry += (product[19] & 0xffffffffL)
          + ((xw[10] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[20] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[21] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[21] = (int) lcarry;
      lcarry >>>= 32;
      product[22] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 10 starts at product[21] and covers xw[11] and xw[12].
      long multiplicand = xw[10] & 0xffffffffL;

      lcarry += (product[21] & 0xffffffffL)
          + ((xw[11] & 0xffffffffL) * multiplicand);
      product[21] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[22] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[22] = (int) lcarry;
      lcarry >>>= 32;
      product[23] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 11 has the single cross product xw[11]*xw[12] at product[23], with its carry in
      // product[24]. product[25] is still zero when the second phase begins.
      long multiplicand = xw[11] & 0xffffffffL;

      lcarry += (product[23] & 0xffffffffL)
          + ((xw[12] & 0xffffffffL) * multiplicand);
      product[23] = (int) lcarry;
      lcarry >>>= 32;
      product[24] = (int) lcarry;
    }
    //
    // Shift product left 1 and add in the squares of the words
    //
    {
      // The square equals twice the sum of cross products plus each xw[i]^2 at position 2i. This
      // pass doubles the cross-product sum by shifting the whole array left one bit, word by word,
      // and adds the squares in the same carry chain. w holds the previous word so that its top
      // bit can be moved into the next one. Example with a one-word value 3: there are no cross
      // products, and product[0] becomes 9.
      long lcarry = 0L;
      long multiplioad = xw[0] & 0xffffffffL;
      int w = product[0];
      int next;

      // product[0] is still zero here, so the shifted term is zero and this step stores the low
      // word of xw[0] squared. Its high word moves on in lcarry.
      lcarry += ((w << 1) & 0xffffffffL) + (multiplioad * multiplioad);
      product[0] = (int) lcarry;
      lcarry >>>= 32;

      next = product[1];
      // Odd positions receive only the shifted word and the carry, since each square xw[i]^2
      // begins at the even index 2i.
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[1] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[1] & 0xffffffffL;
      next = product[2];
      // The shifted word, the square and the carry are at most (2^32-1) + (2^64-2^33+1) + (2^32-1)
      // = 2^64-1, so even the worst case fits the long as an unsigned value.
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[2] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      // next is read from product before that slot is overwritten. w = next carries the unshifted
      // old word forward so its top bit can enter the following position.
      next = product[3];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[3] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[2] & 0xffffffffL;
      next = product[4];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[5];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[3] & 0xffffffffL;
      next = product[6];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[7];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[4] & 0xffffffffL;
      next = product[8];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[9];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[5] & 0xffffffffL;
      next = product[10];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[11];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[6] & 0xffffffffL;
      next = product[12];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[13];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[7] & 0xffffffffL;
      next = product[14];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[15];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[8] & 0xffffffffL;
      next = product[16];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[17];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[9] & 0xffffffffL;
      next = product[18];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[19];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[10] & 0xffffffffL;
      next = product[20];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[21];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[21] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      multiplioad = xw[11] & 0xffffffffL;
      next = product[22];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[22] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[23];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL);
      product[23] = (int) lcarry;
      lcarry >>>= 32;
      w = next;
      // The last square, xw[12]^2, lands at product[24], the highest even index.
      multiplioad = xw[12] & 0xffffffffL;
      next = product[24];
      lcarry += ((w >>> 31 | next << 1) & 0xffffffffL)
          + (multiplioad * multiplioad);
      product[24] = (int) lcarry;
      lcarry >>>= 32;
      w = next;

      next = product[25];
      // The last word takes the remaining carry plus the shifted top bit of product[24]. The
      // square of a number below 2^416 is below 2^832, so there is no carry beyond product[25].
      product[25] = (int) (lcarry + ((w >>> 31 | next << 1) & 0xffffffffL));
    }
    // The element now holds a 26-word array. The array it held before is left as it was, so any
    // other holder of that array keeps the old value.
    result.words = product;
    return result;
  }

  /**
   * Static: Shift the source element left by the specified number of bits
   * (within one word) and place the result in the result element.
   * 
   * @param result the result element
   * @param source the element to shift
   * @param shiftAmount number of bits to shift
   * @return the result element
   */
  private static WordFieldElement2 shiftLeftInto(WordFieldElement2 result,
      WordFieldElement2 source, int shiftAmount) {
    // The shift stays within one word and is meant for shiftAmount from 1 to 31. Java uses only
    // the low five bits of an int shift distance, so at 0 the 32 in upperBitsAmount would act as 0
    // and OR each word with its whole lower neighbour. Words are written from the top down, so
    // each source word is read before it is overwritten, and result may be the same object as
    // source.
    int[] rw = result.words;
    int[] sw = source.words;
    int upperBitsAmount = 32 - shiftAmount;
    // Only the bits shifted out of word 12 reach word 13. The old sw[13] is never read, so
    // anything above 13 words is dropped. Example with shiftAmount 4 and sw[12] = 0xF0000001:
    // rw[13] becomes 0xF.
    rw[13] = sw[12] >>> upperBitsAmount;
    rw[12] = (sw[12] << shiftAmount) | (sw[11] >>> upperBitsAmount);
    rw[11] = (sw[11] << shiftAmount) | (sw[10] >>> upperBitsAmount);
    rw[10] = (sw[10] << shiftAmount) | (sw[9] >>> upperBitsAmount);
    rw[9] = (sw[9] << shiftAmount) | (sw[8] >>> upperBitsAmount);
    rw[8] = (sw[8] << shiftAmount) | (sw[7] >>> upperBitsAmount);
    rw[7] = (sw[7] << shiftAmount) | (sw[6] >>> upperBitsAmount);
    rw[6] = (sw[6] << shiftAmount) | (sw[5] >>> upperBitsAmount);
    rw[5] = (sw[5] << shiftAmount) | (sw[4] >>> upperBitsAmount);
    rw[4] = (sw[4] << shiftAmount) | (sw[3] >>> upperBitsAmount);
    rw[3] = (sw[3] << shiftAmount) | (sw[2] >>> upperBitsAmount);
    rw[2] = (sw[2] << shiftAmount) | (sw[1] >>> upperBitsAmount);
    // This is the same combination as the rows above, with the OR operands swapped.
    rw[1] = (sw[0] >>> upperBitsAmount) | (sw[1] << shiftAmount);
    // Vacated low bits fill with zeros from the left shift.
    rw[0] = sw[0] << shiftAmount;
    return result;
  }

  /**
   * Static: Multiply two elements and place the full 26 word product in the
   * result element.
   * 
   * @param result the result is placed here
   * @param x the multiplicand
   * @param y the multiplier
   * @return result
   */
  private static WordFieldElement2 multiplyInto(WordFieldElement2 result,
      WordFieldElement2 x, WordFieldElement2 y) {

    // A schoolbook 13-by-13-word product goes into a fresh 26-word array. Because result.words is
    // replaced only at the end, result may be the same object as x or y. Only words 0 to 12 of
    // each operand are read.
    int product[] = new int[2 * 13];
    int[] xw = x.words;
    int[] yw = y.words;

    {
      // Row 0 multiplies every yw[j] by xw[0]. product is freshly zeroed here, so the row stores
      // without adding old contents.
      long lcarry = 0L;
      long multiplicand = xw[0] & 0xffffffffL;

      // An unsigned 32x32-bit product plus a carry below 2^32 stays within 2^64-1, so the long
      // never loses bits. >>> treats it as unsigned when extracting the carry.
      lcarry += ((yw[0] & 0xffffffffL) * multiplicand);
      product[0] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[1] & 0xffffffffL) * multiplicand);
      product[1] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[2] & 0xffffffffL) * multiplicand);
      product[2] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[3] & 0xffffffffL) * multiplicand);
      product[3] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[4] & 0xffffffffL) * multiplicand);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[5] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[6] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[7] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[8] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[9] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[10] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[11] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += ((yw[12] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      // Nothing has touched product[13] yet, so row 0's final carry is assigned.
      product[13] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row i adds xw[i]*yw[j] into product[i+j] for j = 0..12 and puts its final carry into
      // product[i+13], which no earlier row wrote. Old word, product and carry total at most
      // 2^64-1.
      long multiplicand = xw[1] & 0xffffffffL;

      lcarry += (product[1] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[1] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[2] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[2] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[3] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[3] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[4] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[5] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[6] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      product[14] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 2 covers product[2..14] and ends with its carry in product[15].
      long multiplicand = xw[2] & 0xffffffffL;

      lcarry += (product[2] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[2] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[3] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[3] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[4] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[5] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[6] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      product[15] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 3 covers product[3..15].
      long multiplicand = xw[3] & 0xffffffffL;

      lcarry += (product[3] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[3] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[4] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[5] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[6] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      product[16] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 4 covers product[4..16].
      long multiplicand = xw[4] & 0xffffffffL;

      lcarry += (product[4] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[4] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[5] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[6] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      product[17] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 5 covers product[5..17].
      long multiplicand = xw[5] & 0xffffffffL;

      lcarry += (product[5] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[5] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[6] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      product[18] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 6 covers product[6..18].
      long multiplicand = xw[6] & 0xffffffffL;

      lcarry += (product[6] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[6] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[7] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      product[19] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 7 covers product[7..19].
      long multiplicand = xw[7] & 0xffffffffL;

      lcarry += (product[7] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[7] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[8] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      product[20] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 8 covers product[8..20].
      long multiplicand = xw[8] & 0xffffffffL;

      lcarry += (product[8] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[8] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[9] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[20] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      product[21] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 9 covers product[9..21].
      long multiplicand = xw[9] & 0xffffffffL;

      lcarry += (product[9] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[9] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[10] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[20] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[21] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[21] = (int) lcarry;
      lcarry >>>= 32;
      product[22] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 10 covers product[10..22].
      long multiplicand = xw[10] & 0xffffffffL;

      lcarry += (product[10] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[10] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[11] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[20] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[21] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[21] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[22] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[22] = (int) lcarry;
      lcarry >>>= 32;
      product[23] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // Row 11 covers product[11..23].
      long multiplicand = xw[11] & 0xffffffffL;

      lcarry += (product[11] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[11] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[12] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[20] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[21] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[21] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[22] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[22] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[23] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[23] = (int) lcarry;
      lcarry >>>= 32;
      product[24] = (int) lcarry;
    }
    {
      long lcarry = 0L;
      // The last row covers product[12..24], and its carry fills the top word product[25].
      long multiplicand = xw[12] & 0xffffffffL;

      lcarry += (product[12] & 0xffffffffL)
          + ((yw[0] & 0xffffffffL) * multiplicand);
      product[12] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[13] & 0xffffffffL)
          + ((yw[1] & 0xffffffffL) * multiplicand);
      product[13] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[14] & 0xffffffffL)
          + ((yw[2] & 0xffffffffL) * multiplicand);
      product[14] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[15] & 0xffffffffL)
          + ((yw[3] & 0xffffffffL) * multiplicand);
      product[15] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[16] & 0xffffffffL)
          + ((yw[4] & 0xffffffffL) * multiplicand);
      product[16] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[17] & 0xffffffffL)
          + ((yw[5] & 0xffffffffL) * multiplicand);
      product[17] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[18] & 0xffffffffL)
          + ((yw[6] & 0xffffffffL) * multiplicand);
      product[18] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[19] & 0xffffffffL)
          + ((yw[7] & 0xffffffffL) * multiplicand);
      product[19] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[20] & 0xffffffffL)
          + ((yw[8] & 0xffffffffL) * multiplicand);
      product[20] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[21] & 0xffffffffL)
          + ((yw[9] & 0xffffffffL) * multiplicand);
      product[21] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[22] & 0xffffffffL)
          + ((yw[10] & 0xffffffffL) * multiplicand);
      product[22] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[23] & 0xffffffffL)
          + ((yw[11] & 0xffffffffL) * multiplicand);
      product[23] = (int) lcarry;
      lcarry >>>= 32;
      lcarry += (product[24] & 0xffffffffL)
          + ((yw[12] & 0xffffffffL) * multiplicand);
      product[24] = (int) lcarry;
      lcarry >>>= 32;
      product[25] = (int) lcarry;
    }
    // The 26 words hold the whole product, which is below 2^832 because each factor is below
    // 2^416. The result's previous array is not modified.
    result.words = product;
    return result;
  }

  /**
   * Static: Subtract two elements into a result element and record whether
   * the result went below zero.
   * 
   * @param result the result element
   * @param x the minuend element
   * @param y the subtrahend element
   * @return the result element
   */
  private static WordFieldElement2 subtractInto(WordFieldElement2 result,
      MultiWordInteger x, MultiWordInteger y) {
    // Word i of x and y is read before rw[i] is written, so result may alias either operand, as
    // subtractInPlace relies on.
    int[] rw = result.words;
    int[] xw = x.words;
    int[] yw = y.words;
    // The arithmetic shift by 63 propagates the borrow as -1 or 0
    long diff;
    // The masked operands lie in 0..2^32-1, so diff lies in -(2^32-1)..2^32-1, and its low 32 bits
    // are the difference word. Example: 0 - 1 gives diff = -1, rw[0] = 0xFFFFFFFF, and the sign
    // bit marks a borrow.
    diff = (xw[0] & 0xffffffffL) - (yw[0] & 0xffffffffL);
    rw[0] = (int) diff;

    // diff >> 63 is -1 after a negative step and 0 otherwise, so adding it subtracts the borrow.
    // The new diff stays within -2^32..2^32-1, so its sign again shows whether this word borrowed.
    diff = (diff >> 63) + ((xw[1] & 0xffffffffL) - (yw[1] & 0xffffffffL));
    rw[1] = (int) diff;

    diff = (diff >> 63) + ((xw[2] & 0xffffffffL) - (yw[2] & 0xffffffffL));
    rw[2] = (int) diff;

    diff = (diff >> 63) + ((xw[3] & 0xffffffffL) - (yw[3] & 0xffffffffL));
    rw[3] = (int) diff;

    diff = (diff >> 63) + ((xw[4] & 0xffffffffL) - (yw[4] & 0xffffffffL));
    rw[4] = (int) diff;

    diff = (diff >> 63) + ((xw[5] & 0xffffffffL) - (yw[5] & 0xffffffffL));
    rw[5] = (int) diff;

    diff = (diff >> 63) + ((xw[6] & 0xffffffffL) - (yw[6] & 0xffffffffL));
    rw[6] = (int) diff;

    diff = (diff >> 63) + ((xw[7] & 0xffffffffL) - (yw[7] & 0xffffffffL));
    rw[7] = (int) diff;

    diff = (diff >> 63) + ((xw[8] & 0xffffffffL) - (yw[8] & 0xffffffffL));
    rw[8] = (int) diff;

    diff = (diff >> 63) + ((xw[9] & 0xffffffffL) - (yw[9] & 0xffffffffL));
    rw[9] = (int) diff;

    diff = (diff >> 63) + ((xw[10] & 0xffffffffL) - (yw[10] & 0xffffffffL));
    rw[10] = (int) diff;

    diff = (diff >> 63) + ((xw[11] & 0xffffffffL) - (yw[11] & 0xffffffffL));
    rw[11] = (int) diff;

    diff = (diff >> 63) + ((xw[12] & 0xffffffffL) - (yw[12] & 0xffffffffL));
    rw[12] = (int) diff;

    // The terms are in a different order, but the computation matches the steps above. This final
    // diff is negative only when the whole 14-word subtraction borrows out of the top.
    diff = (xw[13] & 0xffffffffL) - (yw[13] & 0xffffffffL) + (diff >> 63);
    rw[13] = (int) diff;

    // modified becomes true exactly when x < y as 14-word unsigned numbers. rw then holds x - y +
    // 2^448. A false value means the words are the true difference.
    result.modified = diff < 0L;
    return result;
  }

  /**
   * Static: Shift the source element left one bit and place the result in the
   * result element.
   * 
   * @param result the result element
   * @param source the element to double
   * @return the result element
   */
  private static WordFieldElement2 doubleInto(WordFieldElement2 result,
      WordFieldElement2 source) {
    // Words are written from the top down, so each source word is read before it is overwritten.
    // This makes doubleAssign (result == source) work. sw[13] is not read, so only the 13-word
    // value is doubled.
    int[] rw = result.words;
    int[] sw = source.words;
    // The top bit of word 12 becomes word 13. For a 13-word input the doubling therefore loses
    // nothing.
    rw[13] = sw[12] >>> 31;
    rw[12] = (sw[12] << 1) | (sw[11] >>> 31);
    rw[11] = (sw[11] << 1) | (sw[10] >>> 31);
    rw[10] = (sw[10] << 1) | (sw[9] >>> 31);
    rw[9] = (sw[9] << 1) | (sw[8] >>> 31);
    rw[8] = (sw[8] << 1) | (sw[7] >>> 31);
    rw[7] = (sw[7] << 1) | (sw[6] >>> 31);
    rw[6] = (sw[6] << 1) | (sw[5] >>> 31);
    rw[5] = (sw[5] << 1) | (sw[4] >>> 31);
    rw[4] = (sw[4] << 1) | (sw[3] >>> 31);
    rw[3] = (sw[3] << 1) | (sw[2] >>> 31);
    rw[2] = (sw[2] << 1) | (sw[1] >>> 31);
    rw[1] = (sw[1] << 1) | (sw[0] >>> 31);
    // The lowest word shifts in a zero bit.
    rw[0] = sw[0] << 1;
    return result;
  }

  /**
   * Copy the top word of this element into a newly created element.
   * 
   * @return lowerElement the newly created element
   */
  public final WordFieldElement2 highPartNew() {
    // The new 14-word element keeps only word 13, moved to position 0. For a 14-word value this is
    // the value divided by 2^416, rounded down.
    int[] lowerElement = new int[14];
    lowerElement[0] = words[13];
    return new WordFieldElement2(lowerElement);
  }

  /**
   * Shift the values in this element down 1 int32 value.
   * 
   * @return this
   */
  public final WordFieldElement2 shiftWordsDownInPlace() {

    // Ascending order reads each word before the step that overwrites it. words[13] is not moved
    // into words[12]: both are cleared. The result is therefore the low 13 words shifted right by
    // 32 bits, and the carry word is discarded.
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
    words[12] = 0;
    words[13] = 0;
    return this;
  }

  /**
   * Create a copy of the lower 13 words of this element and return it.
   * 
   * @return the copy
   */
  public final WordFieldElement2 copy14() {
    // Only words 0 to 12 are copied, so the copy's word 13 is zero even if this element's is not,
    // and words 14 and up are never copied. The copy gets its own array, so later changes to
    // either element do not reach the other.
    int[] cp = new int[14];
    System.arraycopy(words, 0, cp, 0, 13);
    return new WordFieldElement2(cp);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addScaled(long scale, MultiWordInteger input) {
    // Every call throws, so this type cannot be used where scaled addition is needed.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addAndShiftDown(MultiWordInteger augend) {
    // addWithCarry reads words 14 to 25 of both operands, so both need 26-word arrays such as a
    // product installs.
    return addWithCarry(augend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger multiplyThis(FieldOperand y) {
    // The operand is cast to WordFieldElement2, so any other FieldOperand type raises
    // ClassCastException. After the call this element holds a 26-word product.
    return multiplyInPlace(y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeft(int n) {
    // shiftLeftInPlace clears and may write words up to index 25, so this needs a 26-word array.
    return shiftLeftInPlace(n);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addLowAndShiftDown(MultiWordInteger addend) {
    // addTruncated reads words 13 to 25 of this element and words 0 to 12 of the addend.
    return addTruncated(addend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger multiplyOutOfPlace(FieldOperand y) {
    // This element is left unchanged. The product comes back in a new element with a 26-word
    // array.
    return multiplyCopy(y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addOutOfPlace(MultiWordInteger multiplier) {
    // The sum goes into a fresh 14-word array. The carry out of word 13 is dropped there.
    return addCopy(multiplier);
  }

  /**
   * Multiply this element by the specified operand and store the product in
   * this element.
   * 
   * @param y the multiplier
   * @return {@code this}
   */
  public final WordFieldElement2 multiplyInPlace(FieldOperand y) {
    // Passing this as both result and multiplicand works because multiplyInto reads from the
    // original array and only then replaces this.words.
    return multiplyInto(this, this, (WordFieldElement2) y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Object clone() {
    // The copy comes from copy14, not Object.clone, so word 13 and any words above it are not
    // carried over.
    return copy14();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int compareTo(Object o) {
    // The argument is cast to MultiWordInteger, so other types raise ClassCastException. Order is
    // unsigned magnitude over words 0 to 13.
    return compareMagnitude((MultiWordInteger) o);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger square() {
    // After this call the element holds a 26-word array with the full square.
    return squareInPlace();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger addToThis(MultiWordInteger divisor) {
    // This is a 14-word in-place addition that keeps no carry out of word 13.
    return addInPlace(divisor);
  }

  /**
   * Multiply this element by the specified operand and return the product in
   * a newly created element.
   * 
   * @param y the multiplier
   * @return new result element
   */
  public final WordFieldElement2 multiplyCopy(FieldOperand y) {
    // The private constructor leaves words unassigned. multiplyInto fills them with the new
    // product array before returning, so the element is complete when the caller receives it.
    return multiplyInto(new WordFieldElement2(), this, (WordFieldElement2) y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger squareOutOfPlace() {
    // squareNew leaves this element as it is and returns the square in a new 26-word element.
    return squareNew();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeftThis(int arg) {
    // shiftLeftByBits is limited to a shift within one word.
    return shiftLeftByBits(arg);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger subtractFromThis(MultiWordInteger modulus) {
    // subtractInPlace records in modified whether the subtraction borrowed out of word 13.
    return subtractInPlace(modulus);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean equals(Object x) {
    // instanceof is false for null, so equals(null) returns false without dereferencing anything.
    if (!(x instanceof WordFieldElement2)) {
      return false;
    }
    int[] xw = ((WordFieldElement2) x).words;
    // Only words 0 to 12 are compared, so word 13 and any higher words have no effect here.
    // compareMagnitude, by contrast, starts at word 13.
    return words[0] == xw[0] && words[1] == xw[1] && words[2] == xw[2]
        && words[3] == xw[3] && words[4] == xw[4] && words[5] == xw[5]
        && words[6] == xw[6] && words[7] == xw[7] && words[8] == xw[8]
        && words[9] == xw[9] && words[10] == xw[10] && words[11] == xw[11]
        && words[12] == xw[12];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int computeWordCount() {
    // The count is fixed at 14 and does not follow the array length, which is 26 once a product
    // has been installed.
    return 14;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftLeftOutOfPlace(int m) {
    // The shifted value goes into a new 14-word element. This element is left unchanged.
    return shiftLeftNew(m);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger subtractOutOfPlace(MultiWordInteger subtrahend) {
    // The difference goes into a new 14-word element, and the borrow flag is set on that element.
    return subtractCopy(subtrahend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int compareMagnitude(MultiWordInteger y) {
    // Each pair of words is compared as unsigned, starting at the top word, and the first pair
    // that differs decides the result.
    int indexA, indexB;

    // Flipping the sign bit maps unsigned order onto Java's signed int order. Example: 0xFFFFFFFF
    // becomes 0x7FFFFFFF, the largest int, and 0 becomes 0x80000000, the smallest, so 0xFFFFFFFF
    // still compares above 0.
    indexA = (words[13]) ^ 0x80000000;
    indexB = (y.words[13]) ^ 0x80000000;
    // A lower word is looked at only when all higher words are equal, so a higher word always
    // outranks any difference below it.
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    // Word 12 is reached only when the word-13 values matched.
    indexA = (words[12]) ^ 0x80000000;
    indexB = (y.words[12]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[11]) ^ 0x80000000;
    indexB = (y.words[11]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[10]) ^ 0x80000000;
    indexB = (y.words[10]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[9]) ^ 0x80000000;
    indexB = (y.words[9]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[8]) ^ 0x80000000;
    indexB = (y.words[8]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[7]) ^ 0x80000000;
    indexB = (y.words[7]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[6]) ^ 0x80000000;
    indexB = (y.words[6]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[5]) ^ 0x80000000;
    indexB = (y.words[5]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[4]) ^ 0x80000000;
    indexB = (y.words[4]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[3]) ^ 0x80000000;
    indexB = (y.words[3]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[2]) ^ 0x80000000;
    indexB = (y.words[2]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[1]) ^ 0x80000000;
    indexB = (y.words[1]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    indexA = (words[0]) ^ 0x80000000;
    indexB = (y.words[0]) ^ 0x80000000;
    if (indexA < indexB) {
      return -1;
    }
    if (indexA > indexB) {
      return 1;
    }

    // All 14 words are equal. Words above 13, present after a multiply, are not compared.
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftRight(int n) {
    // The element is shifted right in place, dropping bits below word 0.
    return shiftRightInPlace(n);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isOne() {
    // The value 1 means word 0 is 1 and words 1 to 12 are zero. Word 13 is not checked.
    return (words[0] == 1 && words[1] == 0 && words[2] == 0 && words[3] == 0
        && words[4] == 0 && words[5] == 0 && words[6] == 0 && words[7] == 0
        && words[8] == 0 && words[9] == 0 && words[10] == 0 && words[11] == 0
        && words[12] == 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int getWord(int n) {

    // inverse is the left-shift distance for the word-13 bits that fill in above the bits taken
    // from word 12.
    int inverse = 32 - (0x1f & n);

    // Only n with n >>> 5 equal to 12, that is n from 384 to 415, takes the extraction path. For
    // any other n, words[13] comes back unchanged. Example: n = 0 returns words[13].
    if ((n >>> 5) != 12) {
      return words[13];
    }

    // Example: for n = 400, n & 0x1f is 16 and inverse is 16, giving (words[12] >>> 16) |
    // (words[13] << 16), the 32 bits starting at bit 400. For n = 384, inverse is 32. The ternary
    // then yields 0, because a Java shift by 32 acts as 0 and would OR in all of words[13].
    return (words[12] >>> (n & 0x1f))
        | ((inverse == 32) ? 0 : (words[13]) << inverse);
  }

  /**
   * Adds the specified FieldElement (with carry) to this instance.
   * 
   * @param value the value to add
   * @return {@code this}
   */
  public final WordFieldElement2 addWithCarry(MultiWordInteger value) {

    // The sum of two 26-word values is shifted down by 13 words. Words 0 to 12 of the sum matter
    // only through their carry into word 13, so they are computed but not stored. Both arrays must
    // hold at least 26 words.
    int[] valueWords = value.words;
    long sum;

    // Each step adds two masked words and the previous carry. The total is below 2^33, so sum >>>
    // 32 is 0 or 1.
    sum = (words[0] & 0xffffffffL) + (valueWords[0] & 0xffffffffL);
    sum = (sum >>> 32) + (words[1] & 0xffffffffL)
        + (valueWords[1] & 0xffffffffL);
    sum = (sum >>> 32) + (words[2] & 0xffffffffL)
        + (valueWords[2] & 0xffffffffL);
    sum = (sum >>> 32) + (words[3] & 0xffffffffL)
        + (valueWords[3] & 0xffffffffL);
    sum = (sum >>> 32) + (words[4] & 0xffffffffL)
        + (valueWords[4] & 0xffffffffL);
    sum = (sum >>> 32) + (words[5] & 0xffffffffL)
        + (valueWords[5] & 0xffffffffL);
    sum = (sum >>> 32) + (words[6] & 0xffffffffL)
        + (valueWords[6] & 0xffffffffL);
    sum = (sum >>> 32) + (words[7] & 0xffffffffL)
        + (valueWords[7] & 0xffffffffL);
    sum = (sum >>> 32) + (words[8] & 0xffffffffL)
        + (valueWords[8] & 0xffffffffL);
    sum = (sum >>> 32) + (words[9] & 0xffffffffL)
        + (valueWords[9] & 0xffffffffL);
    sum = (sum >>> 32) + (words[10] & 0xffffffffL)
        + (valueWords[10] & 0xffffffffL);
    sum = (sum >>> 32) + (words[11] & 0xffffffffL)
        + (valueWords[11] & 0xffffffffL);
    sum = (sum >>> 32) + (words[12] & 0xffffffffL)
        + (valueWords[12] & 0xffffffffL);
    // This is the sum at word 13, including the carry from everything below it. It becomes the
    // lowest word of the result.
    sum = (sum >>> 32) + (words[13] & 0xffffffffL)
        + (valueWords[13] & 0xffffffffL);

    // From here on, sum word k is stored at words[k-13]. Since k-13 < k and the lower words were
    // already read, no input word is overwritten before it is used. The result is (this + value)
    // >>> 416.
    words[0] = (int) sum;
    // words[14] to words[25] keep their old contents after this method. Only indexes 0 to 13 hold
    // the shifted sum.
    sum = (sum >>> 32) + (words[14] & 0xffffffffL)
        + (valueWords[14] & 0xffffffffL);
    words[1] = (int) sum;
    sum = (sum >>> 32) + (words[15] & 0xffffffffL)
        + (valueWords[15] & 0xffffffffL);
    words[2] = (int) sum;
    sum = (sum >>> 32) + (words[16] & 0xffffffffL)
        + (valueWords[16] & 0xffffffffL);
    words[3] = (int) sum;
    sum = (sum >>> 32) + (words[17] & 0xffffffffL)
        + (valueWords[17] & 0xffffffffL);
    words[4] = (int) sum;
    sum = (sum >>> 32) + (words[18] & 0xffffffffL)
        + (valueWords[18] & 0xffffffffL);
    words[5] = (int) sum;
    sum = (sum >>> 32) + (words[19] & 0xffffffffL)
        + (valueWords[19] & 0xffffffffL);
    words[6] = (int) sum;
    sum = (sum >>> 32) + (words[20] & 0xffffffffL)
        + (valueWords[20] & 0xffffffffL);
    words[7] = (int) sum;
    sum = (sum >>> 32) + (words[21] & 0xffffffffL)
        + (valueWords[21] & 0xffffffffL);
    words[8] = (int) sum;
    sum = (sum >>> 32) + (words[22] & 0xffffffffL)
        + (valueWords[22] & 0xffffffffL);
    words[9] = (int) sum;
    sum = (sum >>> 32) + (words[23] & 0xffffffffL)
        + (valueWords[23] & 0xffffffffL);
    words[10] = (int) sum;
    sum = (sum >>> 32) + (words[24] & 0xffffffffL)
        + (valueWords[24] & 0xffffffffL);
    words[11] = (int) sum;
    sum = (sum >>> 32) + (words[25] & 0xffffffffL)
        + (valueWords[25] & 0xffffffffL);
    words[12] = (int) sum;
    // The final carry, 0 or 1, becomes word 13, so the full shifted sum fits in 14 words.
    words[13] = (int) (sum >>> 32);

    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isZero() {
    // Zero means words 0 to 12 are all zero. Word 13 and any higher words are not checked.
    return (words[0] == 0 && words[1] == 0 && words[2] == 0
        && words[3] == 0 && words[4] == 0 && words[5] == 0
        && words[6] == 0 && words[7] == 0 && words[8] == 0
        && words[9] == 0 && words[10] == 0 && words[11] == 0
        && words[12] == 0);

  }

  /**
   * Adds the specified FieldElement to this by the column method ignoring the
   * carry out of the top.
   * 
   * @param value the value to add
   * @return {@code this}
   */
  public final WordFieldElement2 addTruncated(MultiWordInteger value) {

    // This element contributes all 26 words, but value contributes only words 0 to 12. The result
    // is (this + (value mod 2^416)) >>> 416, so value needs at least 13 words and this needs 26.
    int[] valueW = value.words;
    long sum;

    // Words 0 to 12 of the sum feed only the carry into word 13 and are not stored.
    sum = (words[0] & 0xffffffffL) + (valueW[0] & 0xffffffffL);
    sum = (sum >>> 32) + (words[1] & 0xffffffffL)
        + (valueW[1] & 0xffffffffL);
    sum = (sum >>> 32) + (words[2] & 0xffffffffL)
        + (valueW[2] & 0xffffffffL);
    sum = (sum >>> 32) + (words[3] & 0xffffffffL)
        + (valueW[3] & 0xffffffffL);
    sum = (sum >>> 32) + (words[4] & 0xffffffffL)
        + (valueW[4] & 0xffffffffL);
    sum = (sum >>> 32) + (words[5] & 0xffffffffL)
        + (valueW[5] & 0xffffffffL);
    sum = (sum >>> 32) + (words[6] & 0xffffffffL)
        + (valueW[6] & 0xffffffffL);
    sum = (sum >>> 32) + (words[7] & 0xffffffffL)
        + (valueW[7] & 0xffffffffL);
    sum = (sum >>> 32) + (words[8] & 0xffffffffL)
        + (valueW[8] & 0xffffffffL);
    sum = (sum >>> 32) + (words[9] & 0xffffffffL)
        + (valueW[9] & 0xffffffffL);
    sum = (sum >>> 32) + (words[10] & 0xffffffffL)
        + (valueW[10] & 0xffffffffL);
    sum = (sum >>> 32) + (words[11] & 0xffffffffL)
        + (valueW[11] & 0xffffffffL);
    sum = (sum >>> 32) + (words[12] & 0xffffffffL)
        + (valueW[12] & 0xffffffffL);
    // From word 13 on, value adds nothing. Each step adds the carry to this element's own word,
    // and sum word k goes to words[k-13], after that slot's old word was already consumed.
    sum = (sum >>> 32) + (words[13] & 0xffffffffL);
    words[0] = (int) sum;
    sum = (sum >>> 32) + (words[14] & 0xffffffffL);
    words[1] = (int) sum;
    sum = (sum >>> 32) + (words[15] & 0xffffffffL);
    words[2] = (int) sum;
    sum = (sum >>> 32) + (words[16] & 0xffffffffL);
    words[3] = (int) sum;
    sum = (sum >>> 32) + (words[17] & 0xffffffffL);
    words[4] = (int) sum;
    sum = (sum >>> 32) + (words[18] & 0xffffffffL);
    words[5] = (int) sum;
    sum = (sum >>> 32) + (words[19] & 0xffffffffL);
    words[6] = (int) sum;
    sum = (sum >>> 32) + (words[20] & 0xffffffffL);
    words[7] = (int) sum;
    sum = (sum >>> 32) + (words[21] & 0xffffffffL);
    words[8] = (int) sum;
    sum = (sum >>> 32) + (words[22] & 0xffffffffL);
    words[9] = (int) sum;
    sum = (sum >>> 32) + (words[23] & 0xffffffffL);
    words[10] = (int) sum;
    sum = (sum >>> 32) + (words[24] & 0xffffffffL);
    words[11] = (int) sum;
    sum = (sum >>> 32) + (words[25] & 0xffffffffL);
    words[12] = (int) sum;
    // A carry that reaches past word 25 becomes word 13. Words 14 to 25 keep their old contents.
    words[13] = (int) (sum >>> 32);
    return this;
  }

  /**
   * Left shift to this element by the specified number of bits.
   * 
   * @param shiftAmount number of bits to shift. This must non-negative.
   * @return {@code this}
   */
  public final WordFieldElement2 shiftLeftByBits(int shiftAmount) {
    // This and the result are the same object, which works because shiftLeftInto writes from the
    // top down. The shift must be 1 to 31 bits. The old word 13 is overwritten by the bits shifted
    // out of word 12.
    return shiftLeftInto(this, this, shiftAmount);
  }

  /**
   * Adds the values in the specified {@code cop} to this element and return
   * the sum in a newly created element.
   * 
   * @param cop the augend
   * @return new result element
   */
  public final WordFieldElement2 addCopy(MultiWordInteger cop) {
    // A fresh 14-word array receives the sum. The carry out of word 13 is dropped.
    WordFieldElement2 cop2 = new WordFieldElement2(new int[14]);
    return addInto(cop2, this, cop);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger doubleThis() {
    // The element is doubled in place, losing only what was in word 13.
    return doubleAssign();
  }

  /**
   * Shift the values in this field element left by the specified number of
   * bits. Return the shifted value in a newly created element. Excess bits
   * may be lost.
   * 
   * @param shiftAmount number of places to shift
   * @return the shifted result
   */
  public final WordFieldElement2 shiftLeftNew(int shiftAmount) {
    // The result is a new 14-word element. shiftLeftInto needs shiftAmount from 1 to 31.
    WordFieldElement2 lcop = new WordFieldElement2(new int[14]);
    return shiftLeftInto(lcop, this, shiftAmount);
  }

  /**
   * Add the values in the specified augend to this element and store the
   * result in this element.
   * 
   * @param augend left operand of addition
   * @return this new value of this element
   */
  public final WordFieldElement2 addInPlace(MultiWordInteger augend) {
    // addInto writes this element's own array. The carry out of word 13 is not kept.
    return addInto(this, this, augend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger doubleOutOfPlace() {
    // A new 14-word element holds the doubled value, and this element is unchanged.
    return doubledCopy();
  }

  /**
   * Perform a left shift of the contents of this element. Excess bits may be
   * lost.
   * 
   * @param shiftAmount number of places to shift.
   * @return new value of source element after the shift.
   */
  public final WordFieldElement2 shiftLeftInPlace(int shiftAmount) {
    // wordShiftAmount counts whole words to move, for example 2 when shiftAmount is 64. bitsAmount
    // is the remaining sub-word shift, selected by INDEX_MASK.
    int wordShiftAmount = shiftAmount >>> 5;
    int bitsAmount = (INDEX_MASK & shiftAmount);

    // Words 14 to 25 are cleared first, so positions above the moved value read as zero
    // afterwards. This needs a 26-word array, and because the highest write is
    // words[wordShiftAmount + 13], wordShiftAmount may be at most 12.
    words[25] = 0;
    words[24] = 0;
    words[23] = 0;
    words[22] = 0;
    words[21] = 0;
    words[20] = 0;
    words[19] = 0;
    words[18] = 0;
    words[17] = 0;
    words[16] = 0;
    words[15] = 0;
    words[14] = 0;

    // The whole-word branch avoids computing a shift of 32 bits, which Java would treat as a shift
    // of 0.
    if (bitsAmount > 0) {
      int upperBitsAmount = 32 - bitsAmount;
      // Targets are written from the highest down. Each target index is at least as large as the
      // sources it reads, so every source word is still intact when it is read.
      words[wordShiftAmount + 13] = (words[12] >>> upperBitsAmount);
      words[wordShiftAmount + 12] = (words[12]
          << bitsAmount)
          | (words[11] >>> upperBitsAmount);

      words[wordShiftAmount + 11] = (words[11]
          << bitsAmount)
          | (words[10] >>> upperBitsAmount);

      words[wordShiftAmount + 10] = (words[10]
          << bitsAmount)
          | (words[9] >>> upperBitsAmount);

      words[wordShiftAmount + 9] = (words[9]
          << bitsAmount)
          | (words[8] >>> upperBitsAmount);

      words[wordShiftAmount + 8] = (words[8]
          << bitsAmount)
          | (words[7] >>> upperBitsAmount);

      words[wordShiftAmount + 7] = (words[7]
          << bitsAmount)
          | (words[6] >>> upperBitsAmount);

      words[wordShiftAmount + 6] = (words[6]
          << bitsAmount)
          | (words[5] >>> upperBitsAmount);

      words[wordShiftAmount + 5] = (words[5]
          << bitsAmount)
          | (words[4] >>> upperBitsAmount);

      words[wordShiftAmount + 4] = (words[4]
          << bitsAmount)
          | (words[3] >>> upperBitsAmount);

      words[wordShiftAmount + 3] = (words[3]
          << bitsAmount)
          | (words[2] >>> upperBitsAmount);

      words[wordShiftAmount + 2] = (words[2]
          << bitsAmount)
          | (words[1] >>> upperBitsAmount);

      words[wordShiftAmount + 1] = (words[1]
          << bitsAmount)
          | (words[0] >>> upperBitsAmount);

      // The lowest word only shifts left and gets zeros in its vacated bits.
      words[wordShiftAmount] = words[0] << bitsAmount;
    } else {
      // Whole words move up by wordShiftAmount, again from the top down. This branch does not
      // write words[wordShiftAmount + 13].
      words[wordShiftAmount + 12] = words[12];
      words[wordShiftAmount + 11] = words[11];
      words[wordShiftAmount + 10] = words[10];
      words[wordShiftAmount + 9] = words[9];
      words[wordShiftAmount + 8] = words[8];
      words[wordShiftAmount + 7] = words[7];
      words[wordShiftAmount + 6] = words[6];
      words[wordShiftAmount + 5] = words[5];
      words[wordShiftAmount + 4] = words[4];
      words[wordShiftAmount + 3] = words[3];
      words[wordShiftAmount + 2] = words[2];
      words[wordShiftAmount + 1] = words[1];
      words[wordShiftAmount + 0] = words[0];
    }

    // Words below the moved value are cleared, so the vacated low positions read as zero.
    for (int k = 0; k < wordShiftAmount; ++k) {
      words[k] = 0;
    }
    return this;
  }

  /**
   * Subtract the value in the specified operand from this element and store
   * the result in this element.
   * 
   * @param minuend the operand to subtract from this.
   * @return {@code this}
   */
  public final WordFieldElement2 subtractInPlace(MultiWordInteger minuend) {
    // The borrow out of word 13 is recorded in modified. When it is set, the words hold this -
    // minuend + 2^448.
    return subtractInto(this, this, minuend);
  }

  /**
   * Subtract the minuend value in the specified operand from this element
   * and store the value in a newly created element.
   * 
   * @param minuend the operand to subtract from this.
   * @return new result element.
   */
  public final WordFieldElement2 subtractCopy(MultiWordInteger minuend) {
    WordFieldElement2 cop2 = new WordFieldElement2(new int[14]);
    // The difference is written to a fresh 14-word array, so this element stays unchanged. The
    // borrow flag is set on the new element.
    return subtractInto(cop2, this, minuend);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftUpOneWord() {
    // The words move up one position, which multiplies by 2^32 and drops the old word 13.
    return shiftWordsUpInPlace();
  }

  /**
   * Perform a right shift of the contents of this element. Excess bits may be
   * lost.
   * 
   * @param shiftAmount number of places to shift.
   * @return new value of source element after the shift.
   */
  public final WordFieldElement2 shiftRightInPlace(int shiftAmount) {

    // The left shift uses bitsAmount, but each >>> below uses the raw shiftAmount, of which Java
    // keeps only the low five bits. With a zero sub-word part, upperBitsAmount is 32, which Java
    // treats as 0.
    int bitsAmount = (INDEX_MASK & shiftAmount);
    int upperBitsAmount = 32 - bitsAmount;
    // Ascending order reads words[k+1] before the later step that overwrites it, so the shift can
    // be done in place.
    words[0] = (words[0] >>> shiftAmount)
        | (words[1] << upperBitsAmount);

    words[1] = (words[1] >>> shiftAmount)
        | ((words[2]) << upperBitsAmount);

    words[2] = (words[2] >>> shiftAmount)
        | ((words[3]) << upperBitsAmount);

    words[3] = (words[3] >>> shiftAmount)
        | ((words[4]) << upperBitsAmount);

    words[4] = (words[4] >>> shiftAmount)
        | ((words[5]) << upperBitsAmount);

    words[5] = (words[5] >>> shiftAmount)
        | ((words[6]) << upperBitsAmount);

    words[6] = (words[6] >>> shiftAmount)
        | ((words[7]) << upperBitsAmount);

    words[7] = (words[7] >>> shiftAmount)
        | ((words[8]) << upperBitsAmount);

    words[8] = (words[8] >>> shiftAmount)
        | ((words[9]) << upperBitsAmount);

    words[9] = (words[9] >>> shiftAmount)
        | ((words[10]) << upperBitsAmount);

    words[10] = (words[10] >>> shiftAmount)
        | ((words[11]) << upperBitsAmount);

    words[11] = (words[11] >>> shiftAmount)
        | ((words[12]) << upperBitsAmount);

    words[12] = (words[12] >>> shiftAmount)
        | ((words[13]) << upperBitsAmount);
    // The top word shifts in zeros, as an unsigned shift does.
    words[13] = (words[13] >>> shiftAmount);

    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger halveThis() {
    // The value is halved in place by a one-bit right shift, and the lowest bit is lost.
    return shiftRightOne();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger shiftDownOneWord() {
    // The words move down one position, and words 12 and 13 are cleared.
    return shiftWordsDownInPlace();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger highWordValue() {
    // The result is a new element holding only the old word 13.
    return highPartNew();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger upperHalfValue() {
    // upperPartNew reads words 13 to 25, so it needs a 26-word product array.
    return upperPartNew();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final MultiWordInteger copy() {
    // The copy holds words 0 to 12 only, with word 13 zero.
    return copy14();
  }

  /**
   * Square this element and return this element.
   * 
   * @return the square value of this element.
   */
  public final WordFieldElement2 squareInPlace() {
    // square captures the old array before installing the 26-word result, so squaring in place
    // works.
    return square(this, this);
  }

  /**
   * Square this element and return a new element containing the result.
   * 
   * @return new result element.
   */
  public final WordFieldElement2 squareNew() {
    // The private constructor leaves words unassigned, and square assigns the new product array
    // before returning.
    WordFieldElement2 sq = new WordFieldElement2();
    return square(sq, this);
  }

  /**
   * Double this element in place and return a reference to this element.
   * 
   * @return this element
   */
  public final WordFieldElement2 doubleAssign() {
    // doubleInto writes from the top down, so doubling in place reads every source word before it
    // changes.
    return doubleInto(this, this);
  }

  /**
   * Double this element and put the result in a newly created element.
   * 
   * @return new result element
   */
  public final WordFieldElement2 doubledCopy() {
    // A fresh 14-word array receives the doubled 13-word value.
    WordFieldElement2 result = new WordFieldElement2(new int[14]);
    return doubleInto(result, this);
  }

  /**
   * Move the contents of this element up one word.
   * 
   * @return this other than the bit fields are all shifted up one word.
   */
  public final WordFieldElement2 shiftWordsUpInPlace() {

    // Descending order copies each word before it is overwritten. The old words[13] is lost, and
    // the word-0 slot is cleared, so the result is the value times 2^32 modulo 2^448.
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
  }

  /**
   * Shift the contents of this element right one bit.
   * 
   * @return this after being shifted
   */
  public final WordFieldElement2 shiftRightOne() {

    // Ascending order lets each word take the low bit of the next word before that word changes.
    // Example: words[0] = 0 and words[1] = 1 give words[0] = 0x80000000 and words[1] = 0.
    words[0] = (words[0] >>> 1)
        | (words[1] << 31);

    words[1] = (words[1] >>> 1)
        | (words[2] << 31);

    words[2] = (words[2] >>> 1)
        | (words[3] << 31);

    words[3] = (words[3] >>> 1)
        | (words[4] << 31);

    words[4] = (words[4] >>> 1)
        | (words[5] << 31);

    words[5] = (words[5] >>> 1)
        | (words[6] << 31);

    words[6] = (words[6] >>> 1)
        | (words[7] << 31);

    words[7] = (words[7] >>> 1)
        | (words[8] << 31);

    words[8] = (words[8] >>> 1)
        | (words[9] << 31);

    words[9] = (words[9] >>> 1)
        | (words[10] << 31);

    words[10] = (words[10] >>> 1)
        | (words[11] << 31);

    words[11] = (words[11] >>> 1)
        | (words[12] << 31);

    words[12] = (words[12] >>> 1)
        | (words[13] << 31);

    // The top word shifts in a zero, so the shift is unsigned.
    words[13] = (words[13] >>> 1);
    return this;
  }

  /**
   * Calculate and return high part of this element.
   * 
   * @return new result element
   */
  public final WordFieldElement2 upperPartNew() {
    // words[13] to words[25] move to positions 0 to 12 of a new 14-word array, and word 13 of the
    // copy is zero. For a 26-word product this is the product divided by 2^416, rounded down. It
    // needs at least 26 words.
    int[] cop = new int[14];
    System.arraycopy(words, 13, cop, 0, 13);
    return new WordFieldElement2(cop);
  }
}
